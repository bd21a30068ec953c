package ralsano;

import android.content.Context;

/**
 * Stand-in for the image pipeline's initialiser (obfuscated name kept). There is no pipeline
 * here: it keeps the last config it was given.
 */
public class bhx {

    private static bjw sConfig;

    public static void a(Context context, bjw config) {
        sConfig = config;
    }
}

package ralsano;

import android.content.Context;

/**
 * Stand-in for the image pipeline's initialiser (obfuscated name kept). There is no pipeline
 * here, so initialising it does nothing.
 */
public class bhx {

    public static void a(Context context, bjw config) {
    }
}

/*
 * Builds the path of a named folder under the app's private files directory; the folder itself is
 * not created.
 */
package ralsano;

import android.content.Context;

import java.io.File;

/**
 * Named folders of the keyboard's private files ("tmp", "imoji", ...).
 */
public class FileDirs {

    public static File getDir(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }
}

/*
 * Recursive deletion and stream copying on plain java.io files.
 */
package ralsano;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations of the keyboard part.
 */
public class FileHelper {

    /**
     * Deletes a file, or a folder with everything in it. A missing file is no error.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, which skips the loop. Children go first because
        // a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only this last deletion decides the result; a child that failed leaves the folder
        // non-empty, so this one fails too.
        return file.delete();
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            // Opening the target truncates an existing file. The nested try blocks close the
            // output and then the input, even when reading or writing throws.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

/*
 * Builds the path of an "image" subfolder under the app's cache path; this method does not create
 * the folder.
 */
package ralsano;

import java.io.File;

/**
 * Base folder of the image pipeline's disk cache, inside the keyboard's cache folder.
 */
public class ImageCacheDir {

    public static File get() {
        return new File(CacheDirs.getCacheDirPath(AppHolder.getApplication()), "image");
    }
}

/*
 * Locates the user dictionary files under the app's files directory and deletes them all on reset.
 * The reset flag is a volatile static that the next DictionaryFacilitator.loadDictionaries takes
 * and clears. reset does not set the flag, so deleting the files and setting the flag are separate
 * calls.
 */
package ralsano;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Where the user dictionaries (the words the user typed, with their counts) are stored, and their
 * reset when the app upgrades across a dictionary format change: the files are deleted and the
 * reset flag tells the dictionaries loaded next to start empty instead of writing back the words
 * they still hold.
 */
public final class DictionaryManager {
    private static final String DIR = "dicts";
    private static volatile boolean resetFlag;

    private DictionaryManager() {
    }

    public static void setResetFlag(boolean reset) {
        resetFlag = reset;
    }

    /**
     * Whether a reset is pending for the loaded dictionaries; the flag is cleared.
     */
    static boolean consumeResetFlag() {
        // Because the flag is read and then cleared, only the first load after a set sees true.
        boolean reset = resetFlag;
        resetFlag = false;
        return reset;
    }

    /**
     * Deletes every user dictionary.
     */
    public static void reset() {
        // Without an application context, nothing is deleted.
        Context app = AppHolder.getApplication();
        if (app != null) {
            FileHelper.delete(getDirectory(app));
        }
    }

    static File getDirectory(Context context) {
        return new File(context.getFilesDir(), DIR);
    }

    static File getUserDictionaryFile(Context context, Locale locale) {
        // Only the language is used in the file name, so en_US and en_GB share user_en.txt.
        return new File(getDirectory(context), "user_" + locale.getLanguage() + ".txt");
    }
}

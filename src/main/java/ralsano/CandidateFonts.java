/*
 * Maps the stored font choice to one of four built-in typefaces. NAMES and TYPEFACES share
 * indices, so the two arrays must change together.
 */
package ralsano;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the candidate area's labels, chosen in the settings panel's font list. The
 * choice is stored under "key_candidatemushroom_font" and read from there on each use.
 */
public final class CandidateFonts {
    public static final String[] NAMES = {"Default", "Bold", "Serif", "Monospace"};
    private static final Typeface[] TYPEFACES = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
            Typeface.SERIF, Typeface.MONOSPACE};

    private CandidateFonts() {
    }

    /**
     * The font list stores the choice before it calls this, so there is nothing left to do.
     */
    public static void setCurrentFont(int index) {
    }

    public static Typeface getTypeface(Context context) {
        int current = BoolPrefsHelper.getInt(context, "key_candidatemushroom_font", 0);
        // The stored index is clamped into range: 7 gives 3 (Monospace) and -1 gives 0 (Default).
        return TYPEFACES[Math.max(0, Math.min(current, TYPEFACES.length - 1))];
    }
}

/*
 * Stores the current time under the function's enum name, so each use overwrites the previous one;
 * apply writes in the background.
 */
package ralsano;

import android.content.Context;

/**
 * Records when each function was last used (preferences "function_use").
 */
public class FunctionTracker {

    public static void recordUse(Context context, ScanFunction function) {
        context.getSharedPreferences("function_use", Context.MODE_PRIVATE).edit()
                .putLong(function.name(), System.currentTimeMillis()).apply();
    }
}

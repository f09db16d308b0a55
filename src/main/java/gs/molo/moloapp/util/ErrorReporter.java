package gs.molo.moloapp.util;

import android.util.Log;

/**
 * Reports an exception that was caught and handled, so it shows in the log with its stack.
 */
public final class ErrorReporter {

    public static void report(Throwable throwable) {
        // String.valueOf gives "null" for a null throwable instead of throwing.
        Log.e("ErrorReporter", String.valueOf(throwable), throwable);
    }
}

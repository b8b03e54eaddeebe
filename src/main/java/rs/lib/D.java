/*
 * Static logging helpers that write to the Android log under one shared tag.
 */
package rs.lib;

import android.util.Log;

public class D {
    private static final String TAG = "yo";
    public static boolean debug = false;

    public static void p(String message) {
        Log.d(TAG, message);
    }

    public static void severe(String message) {
        Log.e(TAG, message);
    }

    public static void severeStackTrace(String message) {
        // The Throwable is only created, not thrown, so the error entry also carries the caller's
        // stack trace.
        Log.e(TAG, message, new Throwable(message));
    }
}

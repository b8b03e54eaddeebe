/*
 * Checks whether an intent can be started: true when the package manager lists at least one
 * activity matching it.
 */
package rs.lib.util;

import android.content.Context;
import android.content.Intent;

public class RsAndroidUtil {
    /** Whether some activity resolves the intent. */
    public static boolean isCallable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}

/*
 * Formats the message with String.format() and logs it at verbose level under the tag.
 */
package yo.host.ui.radar.utils;

import android.util.Log;

public class Logger {

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }
}

package rs.lib;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceProfile {
    public static boolean isTablet = false;
    public static boolean isTv = false;

    /** A tablet is a large or extra large screen. */
    public static void init(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

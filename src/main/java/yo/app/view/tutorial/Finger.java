package yo.app.view.tutorial;

import rs.lib.DeviceProfile;

/**
 * The tutorial's pointing finger image.
 */
public class Finger {
    public static float getDefaultScale() {
        return DeviceProfile.isTablet ? 1f : 0.5f;
    }
}

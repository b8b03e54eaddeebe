/*
 * Builds one medium font style from the tutorial's tablet or phone font size, multiplied by
 * dpiScale. The forecast panel text uses this style.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.font.FontStyle;

import yo.app.view.tutorial.TutorialController;

/**
 * The app's UiManager theme: the font styles its screens share.
 */
public class YoTheme {
    private FontStyle myMediumFontStyle;

    public YoTheme(float dpiScale) {
        int size = DeviceProfile.isTablet ? TutorialController.TABLET_FONT_SIZE : TutorialController.PHONE_FONT_SIZE;
        myMediumFontStyle = new FontStyle(size * dpiScale);
    }

    public FontStyle getMediumFontStyle() {
        return myMediumFontStyle;
    }
}

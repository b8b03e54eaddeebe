/*
 * Sets a popup window's elevation, its shadow depth, through PopupWindow.setElevation.
 */
package rs.lib.ui;

import android.widget.PopupWindow;

public class RsUiUtil {
    public static void setElevation(PopupWindow popup, float value) {
        popup.setElevation(value);
    }
}

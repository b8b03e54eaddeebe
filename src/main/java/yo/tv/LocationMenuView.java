package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import rs.lib.locale.RsLocale;

/**
 * The menu beside the selected location row: up, down and delete.
 */
public class LocationMenuView extends LinearLayout {
    public LocationMenuButton deleteBetaButton;
    public LocationMenuButton upButton;
    public LocationMenuButton downButton;
    public LocationMenuButton deleteButton;

    public LocationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        upButton = addButton(RsLocale.get("Up"));
        downButton = addButton(RsLocale.get("Down"));
        deleteBetaButton = addButton(RsLocale.get("Delete"));
        deleteButton = addButton(RsLocale.get("Delete"));
        // The fragment shows and hides deleteBetaButton, which removes the location; deleteButton
        // is never shown.
        deleteButton.setHidden(true);
    }

    private LocationMenuButton addButton(String text) {
        LocationMenuButton button = new LocationMenuButton(getContext(), text);
        addView(button);
        return button;
    }
}

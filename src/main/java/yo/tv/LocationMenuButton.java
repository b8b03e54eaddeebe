package yo.tv;

import android.content.Context;
import android.widget.Button;

/**
 * A button of the location menu; a hidden button takes no room.
 */
public class LocationMenuButton extends Button {

    public LocationMenuButton(Context context, String text) {
        super(context);
        setText(text);
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }
}

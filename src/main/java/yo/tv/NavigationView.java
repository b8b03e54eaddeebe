package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The root view of the navigation panel. Focus leaves the panel to the right only when the
 * fragment allows it.
 */
public class NavigationView extends FrameLayout {
    public NavigationFragment fragment;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View found = super.focusSearch(focused, direction);
        if (found == null || direction != FOCUS_RIGHT || fragment.canMoveFocusRight()) {
            return found;
        }
        // Inside the panel, e.g. from a row to its menu, focus moves freely.
        for (ViewParent p = found.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return found;
            }
        }
        return null;
    }
}

/*
 * A FrameLayout whose focus search first asks an optional listener for the next view, and falls
 * back to the standard search when no listener is set or the listener returns null.
 */
package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The panel's content; its focus search asks the listener first.
 */
public class NavigationContentLayout extends FrameLayout {
    private OnFocusSearchListener myOnFocusSearchListener;

    public NavigationContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        myOnFocusSearchListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A listener returns null for any move it leaves alone, and the normal search then decides
        // that move.
        View found = myOnFocusSearchListener == null ? null : myOnFocusSearchListener.onFocusSearch(focused, direction);
        return found != null ? found : super.focusSearch(focused, direction);
    }

    public interface OnFocusSearchListener {
        View onFocusSearch(View focused, int direction);
    }
}

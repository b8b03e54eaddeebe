// Stands in for leanback's VerticalGridView (android.support.v17.leanback.widget), written from
// its callers: the RecyclerView stand-in with a selected row that takes the focus given to the
// grid, scrolling to the focused row, and the flags the app sets around transitions.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class VerticalGridView extends RecyclerView {
    private int mySelectedPosition;
    private int myChildrenVisibility = View.VISIBLE;
    private boolean myIsScrollEnabled = true;
    private boolean myIsFocusSearchDisabled;

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the row at this position; it takes the focus when the grid is focused. */
    public void setSelectedPosition(int position) {
        mySelectedPosition = position;
        View row = getChildAt(position);
        if (row != null && hasFocus()) {
            row.requestFocus();
        }
    }

    public void setChildrenVisibility(int visibility) {
        myChildrenVisibility = visibility;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    public void setAnimateChildLayout(boolean animate) {
        myAnimateChildLayout = animate;
    }

    public void setScrollEnabled(boolean enabled) {
        myIsScrollEnabled = enabled;
    }

    /** Every row is kept here, so there are no rows out of view to prune. */
    public void setPruneChild(boolean prune) {
    }

    public void setFocusSearchDisabled(boolean disabled) {
        myIsFocusSearchDisabled = disabled;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(myChildrenVisibility);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View row = getChildAt(mySelectedPosition);
        if (row != null && row.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mySelectedPosition = indexOfChild(child);

        // Scrolls just enough to show the focused row.
        int dy = 0;
        if (child.getBottom() - getScrollY() > getHeight()) {
            dy = child.getBottom() - getHeight() - getScrollY();
        } else if (child.getTop() < getScrollY()) {
            dy = child.getTop() - getScrollY();
        }
        if (myIsScrollEnabled && dy != 0) {
            scrollBy(0, dy);
            dispatchScrolled(0, dy);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return myIsFocusSearchDisabled ? focused : super.focusSearch(focused, direction);
    }
}

// Stands in for leanback's SearchOrbView (android.support.v17.leanback.widget), written from its
// callers: a round focusable image button in the given colour, grown while focused; the icon is
// the platform's search icon until one is set.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SearchOrbView extends ImageView {

    public SearchOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(android.R.drawable.ic_menu_search);
    }

    public void setOrbColors(Colors colors) {
        ShapeDrawable orb = new ShapeDrawable(new OvalShape());
        orb.getPaint().setColor(colors.myColor);
        setBackground(orb);
    }

    public void setOrbIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setOnOrbClickedListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? 1.2f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    /** The orb's colours. */
    public static class Colors {
        private final int myColor;

        public Colors(int color) {
            myColor = color;
        }
    }
}

/*
 * Positions children along one row and reports the resulting size to its owner, which
 * RsFlowContainer uses as its box size. Hidden children take no place and add no gap.
 */
package rs.lib.controls.layout;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

/**
 * Places the visible children of a container in a row, gap apart, inside the paddings; right to
 * left when supportsRtl and the locale is rtl.
 */
public class HorizontalLayout {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int CENTER = 2;
    public boolean supportsRtl = false;
    private float myGap = 0;
    private float myPaddingLeft = 0;
    private float myPaddingRight = 0;
    private float myPaddingTop = 0;
    private float myPaddingBottom = 0;
    /**
     * Any value other than TOP or BOTTOM centres the children.
     */
    private int myVerticalAlign = TOP;

    public void setGap(float value) {
        myGap = value;
    }

    public void setPaddingLeft(float value) {
        myPaddingLeft = value;
    }

    public void setPaddingRight(float value) {
        myPaddingRight = value;
    }

    public void setPaddingTop(float value) {
        myPaddingTop = value;
    }

    public void setPaddingBottom(float value) {
        myPaddingBottom = value;
    }

    /** TOP, BOTTOM or CENTER. */
    public void setVerticalAlign(int value) {
        myVerticalAlign = value;
    }

    /** Places the children and returns the container's size, paddings included. */
    public PointF apply(DisplayObjectContainer container) {
        ArrayList<DisplayObject> items = new ArrayList<DisplayObject>();
        float rowHeight = 0;
        for (DisplayObject child : container.children) {
            if (!child.isVisible()) continue;
            items.add(child);
            // The row height is the tallest visible child, using scaled heights.
            rowHeight = Math.max(rowHeight, DisplayUtil.hackGetHeight(child));
        }
        // Under rtl only the order is reversed; x still runs from the left padding.
        if (supportsRtl && RsLocale.rtl) Collections.reverse(items);
        float x = myPaddingLeft;
        for (DisplayObject item : items) {
            float space = rowHeight - DisplayUtil.hackGetHeight(item);
            // For example, with a row 20 high and a child 10 high, TOP gives 0, BOTTOM gives 10
            // and CENTER gives 5.
            float y = myVerticalAlign == TOP ? 0 : myVerticalAlign == BOTTOM ? space : space / 2;
            item.setX(x);
            item.setY(myPaddingTop + y);
            // With left padding 12, gap 4 and widths 30 and 50, the children sit at x = 12 and 46,
            // and x ends at 100.
            x += DisplayUtil.hackGetWidth(item) + myGap;
        }
        // This removes the trailing gap, so in the example the width is 96 plus the right padding
        // of 12, which gives 108; with no visible children the width is just the two paddings.
        if (!items.isEmpty()) x -= myGap;
        return new PointF(x + myPaddingRight, myPaddingTop + rowHeight + myPaddingBottom);
    }
}

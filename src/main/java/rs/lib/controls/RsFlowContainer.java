/*
 * A control whose size comes from its HorizontalLayout each time the box lays itself out.
 */
package rs.lib.controls;

import android.graphics.PointF;

import rs.lib.controls.layout.HorizontalLayout;

/**
 * A control sized and laid out by its layout.
 */
public class RsFlowContainer extends RsControl {
    private HorizontalLayout myLayout;

    public RsFlowContainer(HorizontalLayout layout) {
        myLayout = layout;
    }

    public HorizontalLayout getLayout() {
        return myLayout;
    }

    @Override
    protected void doLayout() {
        PointF size = myLayout.apply(this);
        // Assigned directly rather than through setSize, so the box does not invalidate itself
        // during layout.
        myWidth = size.x;
        myHeight = size.y;
    }
}

package rs.lib.controls;

import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.event.Signal;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;

/**
 * A box that takes touches: the stage sends it the motions of a touch that went down on it.
 */
public class RsControl extends RsBox implements IPressable {
    public Signal onMotion = new Signal();
    /** Mirror under an rtl locale. */
    public boolean supportsRtl = false;
    private boolean myIsHit = false;
    private boolean myIsFocusable = false;
    private boolean myIsFocused = false;

    /** Whether the last motion given to the control was inside it. */
    public boolean isHit() {
        return myIsHit;
    }

    /** Shows the pressed state; a plain control has none. */
    public void setPressed(boolean value) {
    }

    public void setFocusable(boolean value) {
        myIsFocusable = value;
    }

    public boolean isFocused() {
        return myIsFocused;
    }

    public void setFocused(boolean value) {
        myIsFocused = value;
    }

    public boolean containsGlobal(float x, float y) {
        Point p = DisplayUtil.globalToLocal(this, new Point(x, y));
        return p.x >= 0 && p.y >= 0 && p.x < getLocalWidth() && p.y < getLocalHeight();
    }

    public void handleMotion(RsMotionEvent e) {
        myIsHit = containsGlobal(e.getX(), e.getY());
        onMotion.dispatch(e);
    }
}

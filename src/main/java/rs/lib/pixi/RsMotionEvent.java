/*
 * Carries one touch action and its coordinates. The Stage uses it to pick and release the
 * capturing control.
 */
package rs.lib.pixi;

import android.view.MotionEvent;

import rs.lib.event.Event;

/**
 * A touch in stage coordinates; action is a MotionEvent action (ACTION_DOWN, ACTION_MOVE,
 * ACTION_UP, ACTION_CANCEL).
 */
public class RsMotionEvent extends Event {
    private int myAction;
    private float myX;
    private float myY;

    public RsMotionEvent(int action, float x, float y) {
        super("motion");
        myAction = action;
        myX = x;
        myY = y;
    }

    public boolean isDown() {
        return myAction == MotionEvent.ACTION_DOWN;
    }

    /**
     * Actions other than down, move and up, such as cancel, match none of the three checks and
     * must be read through getAction().
     */
    public boolean isMove() {
        return myAction == MotionEvent.ACTION_MOVE;
    }

    /**
     * A cancel is not an up, so a button gives no action for it; the stage releases its capture by
     * checking getAction() for ACTION_CANCEL.
     */
    public boolean isUp() {
        return myAction == MotionEvent.ACTION_UP;
    }

    public int getAction() {
        return myAction;
    }

    public float getX() {
        return myX;
    }

    public float getY() {
        return myY;
    }
}

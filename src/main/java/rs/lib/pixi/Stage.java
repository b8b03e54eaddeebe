package rs.lib.pixi;

import android.view.MotionEvent;

import rs.lib.controls.RsControl;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Root of the display tree, living on the main thread. Motion events go to the top-most visible
 * interactive control under the point (the deepest one where controls nest); while a touch is
 * down that control gets the moves and the up. Every motion also goes to the stage's onMotion.
 */
public class Stage extends DisplayObjectContainer {
    private static Stage ourThreadInstance;
    /** Scratch array, e.g. for colour transforms. */
    public float[] scratchColorTransform = new float[20];
    public Signal onResize = new Signal();
    public Signal onMotion = new Signal();
    private UiManager myUiManager;
    private int myWidth = 0;
    private int myHeight = 0;
    private RsControl myCapture;

    public Stage(UiManager uiManager) {
        myUiManager = uiManager;
        stage = this;
        ourThreadInstance = this;
    }

    /** The stage created last. */
    public static Stage getThreadInstance() {
        return ourThreadInstance;
    }

    public UiManager getUiManager() {
        return myUiManager;
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    @Override
    public float getLocalWidth() {
        return myWidth;
    }

    @Override
    public float getLocalHeight() {
        return myHeight;
    }

    public void setSize(int width, int height) {
        if (myWidth == width && myHeight == height) return;
        myWidth = width;
        myHeight = height;
        onResize.dispatch(new Event("resize"));
    }

    public void dispatchMotion(RsMotionEvent e) {
        if (e.isDown()) myCapture = hitTest(this, e.getX(), e.getY());
        RsControl target = myCapture;
        if (e.isUp() || e.getAction() == MotionEvent.ACTION_CANCEL) myCapture = null;
        if (target != null) target.handleMotion(e);
        onMotion.dispatch(e);
    }

    private RsControl hitTest(DisplayObjectContainer container, float x, float y) {
        for (int i = container.children.size() - 1; i >= 0; i--) {
            DisplayObject child = container.children.get(i);
            if (!child.isVisible() || !child.isInteractive()) continue;
            if (child instanceof DisplayObjectContainer) {
                RsControl result = hitTest((DisplayObjectContainer) child, x, y);
                if (result != null) return result;
            }
            if (child instanceof RsControl && ((RsControl) child).containsGlobal(x, y)) return (RsControl) child;
        }
        return null;
    }
}

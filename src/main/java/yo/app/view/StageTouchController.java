package yo.app.view;

import android.text.format.DateUtils;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;

import yo.app.model.Moment;

/**
 * A horizontal drag anywhere on the stage moves the shown moment through time, one hour per
 * 200 stage units, 100 dp (rightwards is later; mirrored under RTL).
 */
public class StageTouchController {
    private static final float DRAG_THRESHOLD = 20;
    private static final float UNITS_PER_HOUR = 200;
    public Signal onHorizontalSwipeStart = new Signal();
    public Signal onHorizontalSwipeEnd = new Signal();
    /**
     * Cleared by the tutorial during its first two steps. The stage has no action besides the
     * time swipe, which the first step teaches, so the swipe does not depend on it.
     */
    public boolean actionsEnabled = true;
    private Stage myStage;
    private Moment myMoment;
    private boolean myIsDown = false;
    private boolean myIsDragging = false;
    private float myDownX;
    private float myDownY;
    private long myStartGmt;

    private EventListener onMotion = new EventListener() {
        @Override
        public void onEvent(Event event) {
            RsMotionEvent e = (RsMotionEvent) event;
            if (e.isDown()) {
                myIsDown = true;
                myDownX = e.getX();
                myDownY = e.getY();
            } else if (e.isMove() && myIsDown) {
                drag(e.getX() - myDownX, e.getY() - myDownY);
            } else if (e.isUp()) {
                stop();
            }
        }
    };

    public StageTouchController(Stage stage, Moment moment) {
        myStage = stage;
        myMoment = moment;
        stage.onMotion.add(onMotion);
    }

    public void dispose() {
        myStage.onMotion.remove(onMotion);
    }

    private void drag(float dx, float dy) {
        float dpiScale = myStage.getUiManager().dpiScale;
        if (!myIsDragging) {
            // A drag becomes a swipe once it goes beyond the threshold, more sideways than up or down.
            if (Math.abs(dx) < DRAG_THRESHOLD * dpiScale || Math.abs(dx) < Math.abs(dy)) return;
            myIsDragging = true;
            myStartGmt = myMoment.requestGmt().getTime();
            onHorizontalSwipeStart.dispatch(new Event("swipeStart"));
        }
        if (RsLocale.rtl) dx = -dx;
        myMoment.setGmt(new Date(myStartGmt + (long) (dx / (UNITS_PER_HOUR * dpiScale) * DateUtils.HOUR_IN_MILLIS)));
    }

    /**
     * Ends the touch; a swipe in progress dispatches onHorizontalSwipeEnd.
     */
    public void stop() {
        myIsDown = false;
        if (!myIsDragging) return;
        myIsDragging = false;
        onHorizontalSwipeEnd.dispatch(new Event("swipeEnd"));
    }
}

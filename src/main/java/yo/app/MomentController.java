package yo.app;

import rs.lib.event.Signal;

import yo.app.model.Moment;

/**
 * Moves the shown moment. Going live is immediate here, so no live transition is ever pending
 * and onLiveTransitionStateChange is not dispatched.
 */
public class MomentController {
    public Signal onLiveTransitionStateChange = new Signal();
    private Moment myMoment;

    public MomentController(Moment moment) {
        myMoment = moment;
    }

    public void goLive() {
        myMoment.setLive();
    }

    public boolean isLiveTransitionPending() {
        return false;
    }
}

package yo.app.view.tutorial;

import rs.lib.event.Event;

public class TutorialEvent extends Event {
    /**
     * True when the step completed, false when it was cancelled.
     */
    public boolean result;

    public TutorialEvent(boolean result) {
        super("finish");
        this.result = result;
    }
}

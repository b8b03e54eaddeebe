package yo.app.view.tutorial;

import rs.lib.event.Signal;

/**
 * One tutorial step. It finishes once per start: complete() or cancel() runs doFinish() and
 * dispatches onFinish with the result; later calls do nothing.
 */
public abstract class TutorialStepController {
    public Signal onFinish = new Signal();
    protected TutorialController myHost;
    private boolean myIsRunning = false;

    public TutorialStepController(TutorialController controller) {
        myHost = controller;
    }

    public void start() {
        myIsRunning = true;
        doStart();
    }

    public void complete() {
        finish(true);
    }

    public void cancel() {
        finish(false);
    }

    private void finish(boolean result) {
        if (!myIsRunning) return;
        myIsRunning = false;
        doFinish();
        onFinish.dispatch(new TutorialEvent(result));
    }

    protected abstract void doStart();

    protected abstract void doFinish();
}

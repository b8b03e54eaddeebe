/*
 * Shows a LIVE button while the displayed moment is not live and no live transition is pending,
 * sliding it between a visible and an invisible x position. Moment changes and live-transition
 * state changes both call updateLiveButton, which acts only when that visibility flips and builds
 * the view lazily if needed. Pressing the button stops stage touch handling and asks the moment
 * controller to go live; dispose removes both listeners.
 */
package yo.app.view.screen;

import rs.lib.DeviceProfile;
import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsButton;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;

public class LiveButtonController {
    private AppScreen myHost;
    private RsButton myView;
    private boolean myIsVisible;
    private ObjectAnimator myXAnimator;
    private final EventListener onLiveRequest = new EventListener() {
        @Override
        public void onEvent(Event e) {
            updateLiveButton();
        }
    };

    private EventListener onModelMomentChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            updateLiveButton();
        }
    };

    private EventListener onLiveAction = new EventListener() {
        @Override
        public void onEvent(Event e) {
            myHost.getApp().getView().screen.getStageTouchController().stop();
            myHost.getApp().getMomentController().goLive();
            // On TV, if the button held focus, focus moves to the forecast panel instead of
            // staying on the button.
            if (DeviceProfile.isTv && myView.isFocused()) {
                myHost.getForecastPanelController().getView().setFocused(true);
            }
        }
    };
    private int myVisibleX = 0;
    private int myInvisibleX = 0;
    /**
     * NaN equals nothing, so the first setTargetX call always goes through.
     */
    private float myTargetX = Float.NaN;
    /**
     * Keeps the interactive state requested before the view exists; createView applies it.
     */
    private boolean myInitInteractive = true;

    public LiveButtonController(AppScreen host) {
        myHost = host;
        host.getApp().getModel().getMomentModel().moment.onChange.add(onModelMomentChange);
        myHost.getApp().getMomentController().onLiveTransitionStateChange.add(onLiveRequest);
    }

    public void dispose() {
        myHost.getApp().getModel().getMomentModel().moment.onChange.remove(onModelMomentChange);
        myHost.getApp().getMomentController().onLiveTransitionStateChange.remove(onLiveRequest);
    }

    public RsButton createView() {
        RsButton v = new RsButton();
        myView = v;
        v.name = "yo-live-button";
        v.touchTransparent = true;


        v.init();

        v.setHudReadConflict(myHost.getHudReadConflict());
        v.getLabel().setText(RsLocale.get("LIVE"));
        v.onAction.add(onLiveAction);
        v.setInteractive(myInitInteractive);

        return v;
    }

    private void updateLiveButton() {
        boolean isVisible = !myHost.getApp().getModel().getMomentModel().moment.isLive() && !myHost.getApp().getMomentController().isLiveTransitionPending();
        // Returns early unless visibility changed; since myIsVisible starts false, a first event
        // that leaves the button hidden does nothing.
        if (myIsVisible == isVisible) return;
        myIsVisible = isVisible;
        myHost.invalidate();
        if (isVisible) {
            if (myView == null) {
                createView();
            }
            myView.setFocusable(true);
            // The slide-in target is set only once the button is attached to a parent.
            if (myView.parent != null) {
                setTargetX(myVisibleX);
            }
        } else {
            // A view that was never created has nothing to hide.
            if (myView != null) {
                myView.setFocusable(false);
                setTargetX(myInvisibleX);
            }
        }
    }

    public boolean isVisible() {
        return myIsVisible;
    }

    /**
     * The first call creates the 500 ms animator but places the button at x at once; later calls
     * retarget the animator, cancelling a running animation before restarting it.
     */
    private void setTargetX(float x) {
        if (myTargetX == x) return;
        myTargetX = x;
        if (myXAnimator == null) {
            ObjectAnimator a = ObjectAnimator.ofFloat(myView, "x");
            a.setDuration(500);
            myXAnimator = a;
            myView.setX(x);
        } else {
            myXAnimator.setFloatValues(x);
            if (myXAnimator.isRunning()) {
                myXAnimator.cancel();
            }
            myXAnimator.start();
        }
    }

    public RsButton getView() {
        return myView;
    }

    /**
     * Before createView, the value is only stored in myInitInteractive.
     */
    public void setInteractive(boolean value) {
        if (myView == null) {
            myInitInteractive = value;
        } else {
            myView.setInteractive(value);
        }
    }

    /**
     * A new visible position moves the button only while it is visible; setInvisibleX does the
     * same for the hidden position.
     */
    public void setVisibleX(int x) {
        if (myVisibleX == x) return;
        myVisibleX = x;
        if (myIsVisible) {
            setTargetX(x);
        }
    }

    public void setInvisibleX(int x) {
        if (myInvisibleX == x) return;
        myInvisibleX = x;
        if (!myIsVisible) {
            setTargetX(x);
        }
    }
}

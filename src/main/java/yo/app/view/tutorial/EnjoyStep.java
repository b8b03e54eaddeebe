/*
 * Ends the tutorial. doStart adds a localized message to the host text layer and starts a read
 * timer, whose tick hooks tickFade onto the fade timer. Each fade tick sets the overlay alpha from
 * the time since the fade began. doFinish detaches both listeners, stops both timers and removes
 * the text.
 */
package yo.app.view.tutorial;

import rs.lib.DeviceProfile;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Stage;
import rs.lib.util.Timer;

import yo.host.view.YoTheme;

/**
 * Final step: shows a closing message, waits READ_DELAY ms, then fades the host overlay from alpha
 * 1 to 0 over FADE_DURATION ms and completes.
 */
public class EnjoyStep extends TutorialStepController {
	private static final long READ_DELAY = 2000;
	private static final long FADE_DURATION = 2000;
	private TextField myTxt;

	public EnjoyStep(TutorialController controller) {
		super(controller);
	}
	
	protected void doStart() {
    YoTheme theme = (YoTheme)myHost.getApp().getView().getStage().getUiManager().theme;
		myTxt = new TextField(theme.getMediumFontStyle());
		myHost.getTextSprite().addChild(myTxt);
		myTxt.setText(RsLocale.get("Watch weather with pleasure"));
		
		myReadTimer = new Timer(READ_DELAY, 1);
		myReadTimer.onTick.add(onReadTime);
		myReadTimer.start();

		layout();
	}

	private void onFadeComplete() {
		complete();
	}

	private void fadeOutToFinish() {
		// Taken just before the fade timer starts. tickFade derives alpha from this wall-clock
		// origin, not from a tick count, so the fade length does not depend on how often the timer
		// ticks.
		myStartFadeMs = System.currentTimeMillis();
		myFadeTimer.onTick.add(tickFade);
		myFadeTimer.start();
	}
	
	private EventListener onReadTime = new EventListener() {

		@Override
		public void onEvent(Event event) {
			fadeOutToFinish();
		}
		
	};
	private Timer myReadTimer;
	private EventListener tickFade = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// Fraction of FADE_DURATION elapsed, e.g. 1000 ms gives 0.5 and overlay alpha 0.5. It is
			// clamped to 1 so alpha never drops below 0. completion happens on the first tick past
			// FADE_DURATION.
			float ease = (System.currentTimeMillis() - myStartFadeMs) / (float) FADE_DURATION;
			boolean end = false;
			if(ease > 1) {
				ease = 1;
				end = true;
			}
			
			myHost.getOverlay().setAlpha(1-ease);
			
			if(end) {
				onFadeComplete();
			}
		}
		
	};
	private long myStartFadeMs;
	private Timer myFadeTimer = new Timer(1);

	protected void doFinish() {
		// Removing the listeners keeps a late tick from starting the fade or calling complete()
		// after the step has ended.
		myReadTimer.onTick.remove(onReadTime);
		myReadTimer.stop();
		myFadeTimer.stop();
		myFadeTimer.onTick.remove(tickFade);
		myHost.getTextSprite().removeChild(myTxt);
	}

	public void layout() {
		Stage stage = myHost.getApp().getView().getStage();
		UiManager ui = stage.getUiManager();
		float dpiScale = ui.dpiScale;
		int sw = stage.getWidth();
		boolean isPortrait = stage.getWidth() < stage.getHeight();
		float maxTextWidth = 1200;
		// Offsets are in design units, chosen by orientation and device type and then scaled. A
		// portrait phone with dpiScale 2 puts the text top at floor(490 * 2) = 980.
		float y = isPortrait ? (DeviceProfile.isTablet ? 1000 : 490) : (DeviceProfile.isTablet ? 800 : 250);
		float margin = 20;
		TextField txt = myTxt;
		// The wrap width is the screen less 20 dp, capped at 1200 dp. An sw of 1080 with dpiScale
		// 2 gives min(1040, 2400) = 1040.
		txt.setMaxWidth(Math.min(sw - margin * dpiScale,maxTextWidth * dpiScale));
        txt.setX((float) Math.floor(sw / 2.0f - txt.getWidth() / 2));
        txt.setY((float) Math.floor(y * dpiScale));
    
		y = y * dpiScale + txt.getHeight();
	}

}

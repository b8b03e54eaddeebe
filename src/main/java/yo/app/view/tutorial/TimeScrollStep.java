/*
 * First tutorial step, showing that horizontal swipes scroll time. doStart adds a hint text, a
 * pulsing arrow and a finger to the host overlay, and subscribes to swipe start and end, moment
 * changes and stage resize. It also starts myTimer, whose ticks drive the animation in tick. The
 * first finished swipe swaps the hint for a second text, and validateFinish runs on every swipe
 * end and moment change. doFinish removes every subscription and child and re-enables the LIVE
 * button.
 */
package yo.app.view.tutorial;

import android.text.format.DateUtils;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.TimerEvent;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.StageTouchController;
import yo.host.view.YoTheme;

public class TimeScrollStep extends TutorialStepController {
	private TextField myTxt;
	private TextField myAgainTxt;
	/**
	 * Counts finished horizontal swipes. It only ever grows by 1, and zero means the first hint is
	 * still up.
	 */
	private float myStageSwipeCount = 0;
	private Sprite myArrowMc;
	private DisplayObjectContainer myFingerImage;
	private float mySpriteScale;
	private Timer myTimer = new Timer(16);
	private long myStartMs;

	public TimeScrollStep(TutorialController controller) {
		super(controller);
	}
	
	@Override
	protected void doStart() {
		AppModel model = myHost.getApp().getModel();
		AppView view = myHost.getApp().getView();

		UiManager ui = view.getStage().getUiManager();
		YoTheme theme = (YoTheme)ui.theme;
		float dpiScale = ui.dpiScale;

		mySpriteScale = Finger.getDefaultScale();
		
		myTxt = new TextField(theme.getMediumFontStyle());
		myHost.getTextSprite().addChild(myTxt);
		myTxt.setText(RsLocale.get("Swipe the screen to see weather changes over time"));

		myAgainTxt = new TextField(theme.getMediumFontStyle());
		myAgainTxt.setText(RsLocale.get("And one more time"));

		TextureAtlas atlas = myHost.getApp().tutorialAtlasTask.getAtlas();
		myArrowMc = atlas.createImage("swipe_arrow");
		// Centring the pivot lets layout place the arrow by its middle. The negative x scale for
		// right-to-left locales mirrors the arrow about that middle.
		myArrowMc.setPivotX(myArrowMc.getWidth() / 2);
		float arrowScale = dpiScale * mySpriteScale;
		myArrowMc.setScaleX(arrowScale);
		if(RsLocale.rtl) myArrowMc.setScaleX(-arrowScale);
		myArrowMc.setScaleY(arrowScale);
		myHost.getOverlay().addChild(myArrowMc);
		myFingerImage = atlas.createImage("finger");
		myFingerImage.setPivotX(72);
		myFingerImage.setPivotY(7);
		
		myFingerImage.setRotation((float) (Math.PI / 6));

		myFingerImage.setScaleX(dpiScale * mySpriteScale);
		myFingerImage.setScaleY(dpiScale * mySpriteScale);
		myHost.getOverlay().addChild(myFingerImage);

		StageTouchController touchController = view.screen.getStageTouchController();
		touchController.onHorizontalSwipeStart.add(onStageSwipeStart);
		touchController.onHorizontalSwipeEnd.add(onStageSwipeEnd);

		model.getMomentModel().moment.onChange.add(onMomentChange);
		layout();
		myStartMs = System.currentTimeMillis();
		myTimer.start();
		myTimer.onTick.add(tickAdapter );
		// The LIVE button is non-interactive for this step; doFinish restores it.
		view.screen.getLiveButtonController().setInteractive(false);
		view.getStage().onResize.add(onStageResize);
	}
	
	private EventListener onMomentChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			validateFinish();
		}
		
	};
	
	private EventListener tickAdapter = new EventListener() {

		@Override
		public void onEvent(Event event) {
			tick((TimerEvent)event);
		}
		
	};

	private void validateFinish() {
		// whole hours between the shown moment and now
		float distanceToNowHours = (myHost.getApp().getModel().getMomentModel().moment.requestGmt().getTime() - TimeUtil.createGmt().getTime()) / DateUtils.HOUR_IN_MILLIS;
		// Finishing needs two finished swipes and the shown moment more than 5 whole hours ahead.
		// The long division truncates, so 5 h 59 min ahead gives 5 and fails while 6 h passes, and
		// any past moment gives zero or less.
		if(myStageSwipeCount >= 2 && distanceToNowHours > 5) {
            complete();
		}
	}

	private EventListener onStageSwipeStart = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			myFingerImage.setVisible(false);
		}
	};

	private EventListener onStageSwipeEnd = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// Only the first swipe end swaps in the second text, hides the first and brings the
			// finger back. Later swipes leave the finger hidden by onStageSwipeStart.
			if(myStageSwipeCount == 0) {
				myHost.getTextSprite().addChild(myAgainTxt);
				myTxt.setVisible(false);
				myFingerImage.setVisible(true);
				layout();
			}
			myStageSwipeCount++;
			// The check runs after counting, so the second swipe can finish the step at once if
			// the time is already far enough ahead.
			validateFinish();
		}
	};

	@Override
	protected void doFinish() {
		AppModel model = myHost.getApp().getModel();
		AppView view = myHost.getApp().getView();
		myTimer.stop();
		myTimer.onTick.remove(tickAdapter );
		view.getStage().onResize.remove(onStageResize);
		view.screen.getStageTouchController().onHorizontalSwipeStart.remove(onStageSwipeStart);
		view.screen.getStageTouchController().onHorizontalSwipeEnd.remove(onStageSwipeEnd);
		model.getMomentModel().moment.onChange.remove(onMomentChange);
		myHost.getTextSprite().removeChild(myTxt);
		// The second text is attached only after a first swipe.
		if(myAgainTxt.parent != null) {
			myHost.getTextSprite().removeChild(myAgainTxt);
		}
		myHost.getOverlay().removeChild(myArrowMc);
		myHost.getOverlay().removeChild(myFingerImage);
		// Reset so that a later doStart counts from zero.
		myStageSwipeCount = 0;
		view.screen.getLiveButtonController().setInteractive(true);
	}
	
	private void layout() {
		Stage stage = myHost.getApp().getView().getStage();
		UiManager ui = stage.getUiManager();
		float dpiScale = ui.dpiScale;
		int sw = stage.getWidth();
		boolean isPortrait = stage.getWidth() < stage.getHeight();
		float maxTextWidth = 1000;
		// Values are in design units before dpiScale. Tablets use y 1000 in portrait or 700 in
		// landscape, with 1000-wide text; phones use 490 or 200, with 550-wide text.
		float y = 1000;
		if (!DeviceProfile.isTablet) {
			y = isPortrait ? 490 : 200;
			maxTextWidth = 550;
		} else {
			if (!isPortrait) {
				y = 700;
			}			
		}
		TextField txt = myTxt;
		txt.setMaxWidth(maxTextWidth * dpiScale);
        txt.setX((int)(sw / 2.0f - txt.getWidth() / 2));
        txt.setY((float) Math.floor(y * dpiScale));
    
		y = y * dpiScale + txt.getHeight();
		// The arrow goes 10 dp below the text's bottom and is centred on the screen through its
		// pivot.
		y += 10 * dpiScale;
		myArrowMc.setY(y);
		myArrowMc.setX(sw / 2.0f);
		if (myAgainTxt.parent != null) {
			txt = myAgainTxt;
			txt.setX((int)(sw / 2.0f - txt.getWidth() / 2));
			// The second text is bottom-aligned with the first, so it takes the first one's place
			// even at a different height.
			txt.setY((int)(myTxt.getY() + myTxt.getHeight() - txt.getHeight()));
		}
		// This is only a rest position; while the finger is visible, tick overwrites it on every
		// tick.
		myFingerImage.setY(y + myArrowMc.getHeight() / 2);
		myFingerImage.setX(myArrowMc.getX() + 40 * dpiScale);
	}

	private void tick(TimerEvent event) {
		Stage stage = myHost.getApp().getView().getStage();
		UiManager ui = stage.getUiManager();
		int sw = stage.getWidth();
		float dpiScale = ui.dpiScale;
		// one second is full cycle
		float ease = Math.abs(System.currentTimeMillis() % 1000 / 1000.0f - 0.5f) * 2;
		float alpha = 0.5f + 0.5f * ease;
		float[] ct = Stage.getThreadInstance().scratchColorTransform;
		CtvUtil.alphaTransform(ct, alpha);
		myArrowMc.setColorTransform(ct);
		long time = System.currentTimeMillis() - myStartMs;
		if (myFingerImage.isVisible()) {
			 float cycleDuration=4000;
	         float scale = 1.3f;
	         // Phases of the 4000 ms cycle: 0-5% rest, 5-10% press (scale 1.3 to 1), 10-70% slide
	         // from x to xe, 70-75% lift (1 to 1.3), then rest at xe. At 2200 ms phase is 0.55, so
	         // the finger is 75% along.
	         float phase = Math.abs(time % cycleDuration / cycleDuration);
	         // The slide runs from 40 dp inside the arrow's left end to 20 dp past its right end,
	         // at half the arrow's height below its y.
	         float x = myArrowMc.getX() - myArrowMc.getWidth() / 2 + 40 * dpiScale;
	         float xe = myArrowMc.getX() + myArrowMc.getWidth() / 2;
	         xe += 20 * dpiScale;
	         float y = myArrowMc.getY() + myArrowMc.getHeight() / 2;
	         if (phase < 0.05) {
	             // finger rests raised at the start point
	         }
	         else if (phase < 0.1) {
	             float progress = (phase - 0.05f) / 0.05f;
	             scale = 1.3f - 0.3f * progress;
	         }
	         else if (phase < 0.7) {
	             float progress = (phase - 0.1f) / 0.6f;
	             scale = 1;
	             x = (xe - x) * progress + x;
	         }
	         else if (phase < 0.75) {
	             float progress = (phase - 0.7f) / 0.05f;
	             scale = 1 + 0.3f * progress;
	             x = xe;
	         }
	         else {
	             x = xe;
	         }
	         // Right-to-left locales mirror the path across the screen to match the flipped arrow;
	         // sw 1080 and x 400 give 680.
	         if (RsLocale.rtl) {
	             x = sw - x;
	         }
	         myFingerImage.setX(x);
	         myFingerImage.setY(y);
	         // A scale of 1.3 draws the finger larger while raised and 1 while pressed, on top of
	         // the default sprite scale and dpiScale.
	         myFingerImage.setScaleX(scale * mySpriteScale * dpiScale);
	         myFingerImage.setScaleY(scale * mySpriteScale * dpiScale);
		}
	}

    private EventListener onStageResize = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// A resize re-places the text and arrow. tick reads the arrow's position on every
			// tick, so the finger path follows.
			layout();
		}
    	
    };

}

/*
 * Second tutorial step: points a finger image at the LIVE button, puts a hint beside it and shows
 * the host mask around the button. It completes as soon as the moment model reports live time.
 * doStart validates the screen before the first layout, then re-runs layout on each
 * world-transform change of the button. doFinish undoes each subscription and child, hides the
 * mask and sets the button alpha back to 1.
 */
package yo.app.view.tutorial;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsButton;
import rs.lib.controls.UiManager;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.screen.AppScreen;
import yo.host.view.YoTheme;

public class LiveStep extends TutorialStepController {
	private TextField myTxt;
	private Sprite myFingerImage;
	private float mySpriteScale;

	public LiveStep(TutorialController controller) {
		super(controller);
	}
	
	protected void doStart() {
		AppModel model = myHost.getApp().getModel();
		AppView view = myHost.getApp().getView();
		UiManager ui = view.getStage().getUiManager();
		YoTheme theme = (YoTheme)ui.theme;
		float dpiScale = ui.dpiScale;
		mySpriteScale = Finger.getDefaultScale();		
		myTxt = new TextField(theme.getMediumFontStyle());
		myHost.getTextSprite().addChild(myTxt);
		myTxt.setText(RsLocale.get("Press the 'LIVE' button to return to current time"));

		TextureAtlas atlas = myHost.getApp().tutorialAtlasTask.getAtlas();
		myFingerImage = atlas.createImage("finger");
		// The pivot is in unscaled image pixels. layout places this point at the target, and
		// scaling happens around it.
		myFingerImage.setPivotX(72);
		myFingerImage.setPivotY(6);
		
		myFingerImage.setScaleX(dpiScale * mySpriteScale);
		myFingerImage.setScaleY(dpiScale * mySpriteScale);
		
		myHost.getOverlay().addChild(myFingerImage);
		
		model.getMomentModel().moment.onChange.add(onMomentChange);
		
		AppScreen screen = view.screen;
		// Invalidating and applying the screen first makes the LIVE button's position and size
		// current before layout reads them.
		screen.invalidate();
		screen.apply();
		layout();
		screen.getLiveButtonController().getView().getOnWorldTransformChange().add(onControlTransform);
		// The shown mask, combined with the underlay's GL_NOTEQUAL stencil, leaves the button area
		// undimmed.
		myHost.getMask().setVisible(true);
		layoutMask();
	}
	
	private EventListener onMomentChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			boolean isLive = myHost.getApp().getModel().getMomentModel().moment.isLive();
			// Only the switch to live time completes the step; other moment changes are ignored.
			if(isLive) {
				complete();
			}
		}
		
	};

	protected void doFinish() {
		AppView view = myHost.getApp().getView();
		AppScreen screen = view.screen;
		myHost.getMask().setVisible(false);
		myHost.getApp().getModel().getMomentModel().moment.onChange.remove(onMomentChange);
		myHost.getTextSprite().removeChild(myTxt);
		myHost.getOverlay().removeChild(myFingerImage);
		RsButton liveButton = screen.getLiveButtonController().getView();
		liveButton.getOnWorldTransformChange().remove(onControlTransform);
		liveButton.setAlpha(1);
	}

	private void layout() {
		AppView view = myHost.getApp().getView();
		Stage stage = view.getStage();
		UiManager ui = stage.getUiManager();
		float dpiScale = ui.dpiScale;
		int sw = stage.getWidth();
		int sh = stage.getHeight();
		float margin = 10 * dpiScale;
		RsButton liveButton = view.screen.getLiveButtonController().getView();
		myFingerImage.setVisible(liveButton != null);
		
		if (myFingerImage.isVisible()) {
			liveButton.validate();
			
			// The button's bottom-centre is taken from its parent's space to global and then into
			// the finger's parent space, because the two sit in different containers. The finger
			// then goes margin below that point.
			Point p = new Point(liveButton.getX() + liveButton.getWidth() / 2, liveButton.getY() + liveButton.getHeight());
			DisplayUtil.localToGlobal(liveButton.parent, p, p);
			p = DisplayUtil.globalToLocal(myFingerImage.parent, p);
			myFingerImage.setX(p.x);
			myFingerImage.setY(p.y + margin);
		}
		TextField txt = myTxt;
		// This is the left edge of the scaled finger (x minus pivot times scale), plus its width,
		// plus margin, so the text starts to the right of the finger.
		txt.setX(myFingerImage.getX() - myFingerImage.getPivotX() * myFingerImage.getScaleX() + myFingerImage.getWidth() + margin);
		// The text wraps in the room right of where it starts, less the margin, at most 800 dp.
		txt.setMaxWidth(Math.min(sw - txt.getX() - margin, 800 * dpiScale));
		txt.setWidth(sw - txt.getX());
		if (DeviceProfile.isTablet) {
			// On tablets the text sits at 900 dp unless that overflows the screen. With sh 1600,
			// dpiScale 1.5 and text height 300, the check is 300 + 1350 + 15 > 1600, so y becomes
			// 1600 - 315 = 1285.
			float y = 900 * dpiScale;
			if (txt.getHeight() + y + margin > sh) {
				y = sh - (txt.getHeight() + margin);
			}
			txt.setY(y);
		} else {
			// On phones the text is centred vertically on the finger image: the image top (y minus
			// pivot times scale) plus half its height, less half the text height.
			txt.setY(myFingerImage.getY() - myFingerImage.getPivotY() * myFingerImage.getScaleY() + myFingerImage.getHeight() / 2 - txt.getHeight() / 2);
		}
		layoutMask();
	}

	private void layoutMask() {
		AppView view = myHost.getApp().getView();
		RsButton liveButton = view.screen.getLiveButtonController().getView();
		Quad mask = myHost.getMask();
		UiManager ui = view.getStage().getUiManager();
		float dpiScale = ui.dpiScale;
		// The gap is 4 dp truncated to whole pixels. The rect starts one gap left of and above the
		// button and is two gaps taller and four gaps wider. dpiScale 2 with a 100 x 60 button at
		// (300, 50) gives a 132 x 76 rect at (292, 42).
		int gap = (int)(4 * dpiScale);
		mask.setX(liveButton.getX() - gap);
		mask.setY(liveButton.getY() - gap);
		mask.setSize(liveButton.getWidth() + gap * 4, liveButton.getHeight() + gap * 2);
	}

	private EventListener onControlTransform = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// layout also calls layoutMask, so both the finger and the mask follow the button.
			layout();
		}
		
	};

}

/*
 * Runs the tutorial as a fixed chain: TimeScrollStep, then LiveStep, then EnjoyStep, each started
 * only when the one before reports a true result through onFinish. start builds an overlay holding
 * a dimmed, stencil-masked underlay and a text layer, which the steps reach through the getters. A
 * non-null myOverlay marks a running tutorial. finish sends a tracker event, detaches the overlay
 * and hands control back through the app's handleTutorialFinish.
 */
package yo.app.view.tutorial;

import com.google.android.gms.analytics.HitBuilders;

import javax.microedition.khronos.opengles.GL10;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.view.AppView;
import yo.host.Host;
import yo.host.model.options.OptionsGeneral;

public class TutorialController {
	public static int PHONE_FONT_SIZE = 35;
	public static int TABLET_FONT_SIZE = 70;
	public static float FOREGROUND_ALPHA = 1f;
	private App myApp;
	private TutorialStepController myCurrentStep;
	private DisplayObjectContainer myOverlay;
	private DisplayObjectContainer myUnderlay;
	private Quad myBack;
	private DisplayObjectContainer myTextSprite;
	private Quad myMask;

	public TutorialController(App app) {
		myApp = app;
	}
	
	public void dispose() {
		// Unlike cancel, this skips finish: the overlay stays on the stage, handleTutorialFinish
		// is not called and the generic UI is not re-enabled.
		if(myCurrentStep != null) myCurrentStep.cancel();
		myCurrentStep = null;
		myApp.getView().getStage().onResize.remove(onStageResize);
	}
	
	public void start() {
		Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Tutorial").setAction("start").build());

		// A start while an overlay exists only tears down the running tutorial; it does not
		// restart it. The start event above is tracked either way.
		if(myOverlay != null) cancel();
		else {
			AppView view = myApp.getView();
			myOverlay = new DisplayObjectContainer();
			DisplayObjectContainer sceneContainer = view.getStage();
			int index = sceneContainer.children.indexOf(view.waitScreen);
			// Inserted at the wait screen's index, so the overlay comes just before the wait
			// screen in the child list.
			sceneContainer.addChildAt(myOverlay, index);
			myUnderlay = new DisplayObjectContainer();
			myUnderlay.name = "underlay";
			myOverlay.addChild(myUnderlay);
			myOverlay.setInteractive(false);
			myOverlay.name = "overlay";
			myTextSprite = new DisplayObjectContainer();
			// Added after the underlay, so the texts draw above the dimming quad.
			myOverlay.addChild(myTextSprite);
			myBack = new Quad();
			myBack.setColor(0x000000);
			myBack.setAlpha(0.25f);
			myMask = new Quad();
			myMask.setColor(0xFFFFFF);
			// A placeholder rect. It stays hidden until a step shows it and sets its bounds, as
			// LiveStep does.
			myMask.setX(200);
			myMask.setY(200);
			myMask.setSize(500,400);
			myUnderlay.mask = myMask;
			// GL_NOTEQUAL: the underlay is drawn everywhere except the mask area
			myUnderlay.maskStencilFunction = GL10.GL_NOTEQUAL;
			myMask.setVisible(false);
			myUnderlay.addChild(myMask);
			myUnderlay.addChild(myBack);
			
			view.getStage().onResize.add(onStageResize);
			layout();
			// The general UI stays off through the first two steps; onLiveFinish or cancel turns
			// it back on.
			setGenericUiInteractive(false);
			startFirstStep();
		}
	}
	
	private void cancel() {
		if(myCurrentStep != null) myCurrentStep.cancel();
		finish();
		setGenericUiInteractive(true);
	}

	private void finish() {
    	Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Tutorial").setAction("finish").build());

    	AppView view = myApp.getView();
		DisplayObjectContainer sceneContainer = view.getStage();
		// Only the overlay, the underlay and the step are cleared. Since start tests myOverlay, a
		// later start builds a fresh tree.
		if (myOverlay != null) sceneContainer.removeChild(myOverlay);
		
		view.getStage().onResize.remove(onStageResize);
		if (myUnderlay != null && myBack != null) {
			myUnderlay.removeChild(myBack);
		}
		myOverlay = null;
		myCurrentStep = null;
		myUnderlay = null;
		myApp.handleTutorialFinish();
	}	

	private void layout() {
		Stage stage = myApp.getView().getStage();
		int sw = stage.getWidth();
		int sh = stage.getHeight();
		// The dimming quad covers the whole stage, and this is re-run on each resize while the
		// tutorial runs.
		myBack.setSize(sw, sh);
	}
		
	private void startFirstStep() {
		myCurrentStep = new TimeScrollStep(this);
		EventListener finishListener = new EventListener() {
			
			@Override
			public void onEvent(Event event) {
				TutorialEvent te = (TutorialEvent)event;
				// The listener removes itself, so it handles only one finish event; the next step
				// then replaces myCurrentStep.
				myCurrentStep.onFinish.remove(this);
				onTimeScrollFinish(te.result);
			}
		};

		myCurrentStep.onFinish.add(finishListener);
		myCurrentStep.start();
	}

	private void onTimeScrollFinish(boolean result)
	{
		// A false result stops the chain here without calling finish.
		if (!result) return;
		myCurrentStep = new LiveStep(this);
		EventListener finishListener = new EventListener() {
			
			@Override
			public void onEvent(Event event) {
				TutorialEvent te = (TutorialEvent)event;
				myCurrentStep.onFinish.remove(this);
				onLiveFinish(te.result);
			}
		};

		myCurrentStep.onFinish.add(finishListener);
		myCurrentStep.start();
	}

	private void onLiveFinish(boolean result)
	{
		if (!result) return;
		setGenericUiInteractive(true);
		// The tutorial counts as complete once LiveStep succeeds, before EnjoyStep's closing fade.
		OptionsGeneral.setTutorialComplete(true);
		myCurrentStep = new EnjoyStep(this);
		EventListener finishListener = new EventListener() {
			
			@Override
			public void onEvent(Event event) {
				TutorialEvent te = (TutorialEvent)event;
				myCurrentStep.onFinish.remove(this);
				onEnjoyFinish(te.result);
			}
		};

		myCurrentStep.onFinish.add(finishListener);
		myCurrentStep.start();
	}

	private void onEnjoyFinish(boolean result)
	{
		if (!result) return;
		finish();
	}

	private void setGenericUiInteractive(boolean value) {
		AppView view = myApp.getView();
		// Covers both the stage touch actions and the screen's own UI.
		view.screen.getStageTouchController().actionsEnabled = value;
		view.screen.setUiEnabled(value);
	}
	
	private EventListener onStageResize = new EventListener() {

		@Override
		public void onEvent(Event event) {
			layout();
		}
		
	};

	public App getApp() {
		return myApp;
	}

	public DisplayObjectContainer getOverlay() {
		return myOverlay;
	}

	public DisplayObjectContainer getUnderlay() {
		return myUnderlay;
	}

	public Quad getMask() {
		return myMask;
	}

	public DisplayObjectContainer getTextSprite() {
		return myTextSprite;
	}

}

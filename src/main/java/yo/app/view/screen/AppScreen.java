package yo.app.view.screen;

import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.view.StageTouchController;

/**
 * The main screen over the sky: header, forecast panel and LIVE button.
 */
public class AppScreen extends DisplayObjectContainer {
    private App myApp;
    private Header myHeader;
    private ForecastPanelController myForecastPanelController;
    private LiveButtonController myLiveButtonController;
    private StageTouchController myStageTouchController;
    private boolean myIsInvalid = false;

    public AppScreen(App app) {
        myApp = app;
        name = "screen";
        myHeader = new Header(this);
        addChild(myHeader);
        myForecastPanelController = new ForecastPanelController(this);
        addChild(myForecastPanelController.getView());
        myLiveButtonController = new LiveButtonController(this);
        addChild(myLiveButtonController.createView());
        myStageTouchController = new StageTouchController(app.getView().getStage(), app.getModel().getMomentModel().moment);
    }

    public void dispose() {
        myHeader.dispose();
        myForecastPanelController.dispose();
        myLiveButtonController.dispose();
        myStageTouchController.dispose();
    }

    /**
     * Lays the screen out again on the next turn of the main looper.
     */
    public void invalidate() {
        if (myIsInvalid) return;
        myIsInvalid = true;
        myApp.glThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (myIsInvalid) apply();
            }
        });
    }

    public void apply() {
        myIsInvalid = false;
        Stage stage = myApp.getView().getStage();
        float margin = 20 * stage.getUiManager().dpiScale;

        RsControl locationButton = myHeader.getLocationButtonController().getView();
        locationButton.validate();
        myHeader.setY(margin);

        RsControl panel = myForecastPanelController.getView();
        panel.validate();
        panel.setX(margin);
        panel.setY(myHeader.getY() + locationButton.getHeight() + margin);

        // LIVE sits at the left margin under the panel, so LiveStep's finger and text fit on its
        // right; hidden, it waits just off-screen to the left.
        RsButton liveButton = myLiveButtonController.getView();
        liveButton.validate();
        liveButton.setY(panel.getY() + panel.getHeight() + margin);
        myLiveButtonController.setVisibleX((int) margin);
        myLiveButtonController.setInvisibleX((int) -Math.ceil(liveButton.getWidth()));
    }

    /**
     * Header location button and forecast panel; the LIVE button is left as it is.
     */
    public void setUiEnabled(boolean value) {
        myHeader.getLocationButtonController().getView().setInteractive(value);
        myForecastPanelController.getView().setInteractive(value);
    }

    /**
     * The plain sky keeps the white HUD text readable, so no dense backgrounds are needed.
     */
    public boolean getHudReadConflict() {
        return false;
    }

    public App getApp() {
        return myApp;
    }

    public Header getHeader() {
        return myHeader;
    }

    public ForecastPanelController getForecastPanelController() {
        return myForecastPanelController;
    }

    public LiveButtonController getLiveButtonController() {
        return myLiveButtonController;
    }

    public StageTouchController getStageTouchController() {
        return myStageTouchController;
    }
}

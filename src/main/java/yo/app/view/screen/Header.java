/*
 * Top bar that holds the location button controller, which is made with the app and this header. A
 * change inside the button calls invalidate(), which is passed up to the screen, so the whole
 * screen is laid out again. Its font style is 40 units scaled by the stage's dpiScale.
 */
package yo.app.view.screen;

import rs.lib.RsThreadController;
import rs.lib.font.FontStyle;
import rs.lib.pixi.DisplayObjectContainer;

/**
 * The top bar of the screen; holds the location button.
 */
public class Header extends DisplayObjectContainer {
    public FontStyle fontStyle;
    private AppScreen myScreen;
    private HeaderLocationButtonController myLocationButtonController;

    public Header(AppScreen screen) {
        myScreen = screen;
        fontStyle = new FontStyle(40 * screen.getApp().getView().getStage().getUiManager().dpiScale);
        myLocationButtonController = new HeaderLocationButtonController(screen.getApp(), this);
        addChild(myLocationButtonController.getView());
    }

    public void dispose() {
        myLocationButtonController.dispose();
    }

    /**
     * Reached through the screen's app, so this is the same controller that AppScreen.invalidate()
     * queues its layout on.
     */
    public RsThreadController getThreadController() {
        return myScreen.getApp().glThreadController;
    }

    public void invalidate() {
        myScreen.invalidate();
    }

    public HeaderLocationButtonController getLocationButtonController() {
        return myLocationButtonController;
    }
}

package yo.app.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;
import rs.lib.pixi.StageRenderer;
import rs.lib.pixi.StageView;

import yo.app.view.screen.AppScreen;
import yo.host.view.YoTheme;

/**
 * The stage with its sky, the screen and, on top, the wait screen, shown by a StageView.
 */
public class AppView {
    public AppScreen screen;
    public DisplayObject waitScreen;
    private Stage myStage;
    private StageView myStageView;
    private Quad mySky;

    private EventListener onStageResize = new EventListener() {
        @Override
        public void onEvent(Event event) {
            mySky.setSize(myStage.getWidth(), myStage.getHeight());
            if (screen != null) screen.apply();
        }
    };

    public AppView(Context context) {
        // The layout sizes in the code are in pixels of a 2x (xhdpi) screen, e.g. the tutorial's
        // 550-px text width, so 1 dp is half a unit.
        float dpiScale = context.getResources().getDisplayMetrics().density / 2;
        UiManager uiManager = new UiManager(dpiScale);
        uiManager.theme = new YoTheme(dpiScale);
        HashMap<String, Number> scheme = new HashMap<String, Number>();
        scheme.put("color", 0xffffff);
        scheme.put("alpha", 1f);
        scheme.put("highlightColor", 0xff8c00);
        // Skins of the location and LIVE buttons
        scheme.put("backgroundColor", 0x000000);
        scheme.put("backgroundAlpha", 0.3f);
        scheme.put("pressedBackgroundColor", 0x000000);
        scheme.put("pressedBackgroundAlpha", 0.6f);
        scheme.put("denseBackgroundAlpha", 0.6f);
        uiManager.setScheme(scheme);

        myStage = new Stage(uiManager);
        mySky = new Quad();
        mySky.name = "sky";
        mySky.setColor(0x2f5f8f);
        myStage.addChild(mySky);
        waitScreen = new DisplayObjectContainer();
        waitScreen.name = "wait-screen";
        myStage.addChild(waitScreen);
        myStage.onResize.add(onStageResize);
        myStageView = new StageView(context, myStage);
    }

    public void dispose() {
        myStage.onResize.remove(onStageResize);
    }

    /**
     * Puts the screen beneath the wait screen.
     */
    public void setScreen(AppScreen value) {
        screen = value;
        myStage.addChildAt(value, myStage.children.indexOf(waitScreen));
        value.apply();
    }

    public Stage getStage() {
        return myStage;
    }

    public StageRenderer getRenderer() {
        return myStageView.getRenderer();
    }

    public View getStageView() {
        return myStageView;
    }
}

/*
 * Checks touch dispatch on a Stage. An RsButton at 10,10 inside a layer fires onAction only when a
 * touch both starts and ends over it. It fires none once its parent layer is made non-interactive.
 */
package rs.lib.pixi;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.controls.RsButton;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
    private int myActions = 0;

    @Test
    public void buttonActsOnReleaseOverItOnlyAndHiddenSubtreesTakeNoTouch() {
        Stage stage = new Stage(new UiManager(1));
        DisplayObjectContainer layer = new DisplayObjectContainer();
        stage.addChild(layer);
        RsButton button = new RsButton();
        button.init();
        button.getLabel().setText("LIVE");
        button.setX(10);
        button.setY(10);
        layer.addChild(button);
        button.onAction.add(new EventListener() {
            @Override
            public void onEvent(Event event) {
                myActions++;
            }
        });
        // 15,15 lies inside the button placed at 10,10; 900,900 lies outside it.
        tap(stage, MotionEvent.ACTION_DOWN, 15, 15, MotionEvent.ACTION_UP, 15, 15);
        assertEquals(1, myActions);
        // Dragged off before the release.
        tap(stage, MotionEvent.ACTION_DOWN, 15, 15, MotionEvent.ACTION_UP, 900, 900);
        // Down outside, released over it.
        tap(stage, MotionEvent.ACTION_DOWN, 900, 900, MotionEvent.ACTION_UP, 15, 15);
        // Turning off the parent layer alone is enough to keep the child button from getting
        // touches.
        layer.setInteractive(false);
        tap(stage, MotionEvent.ACTION_DOWN, 15, 15, MotionEvent.ACTION_UP, 15, 15);
        assertEquals(1, myActions);
    }

    /**
     * Sends a move to the release point before the release, so a drag off or onto the button
     * arrives as movement rather than only as an up somewhere else.
     */
    private void tap(Stage stage, int a1, float x1, float y1, int a2, float x2, float y2) {
        stage.dispatchMotion(new RsMotionEvent(a1, x1, y1));
        stage.dispatchMotion(new RsMotionEvent(MotionEvent.ACTION_MOVE, x2, y2));
        stage.dispatchMotion(new RsMotionEvent(a2, x2, y2));
    }
}

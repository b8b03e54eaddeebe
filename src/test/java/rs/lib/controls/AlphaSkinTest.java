/*
 * Robolectric tests of how AlphaSkin picks its body's color and alpha. The values can come from a
 * UiManager scheme through four scheme ids, from explicit defaults, or from the dense alpha.
 * Pressed values are animated to on the main looper. Each test adds the skin to a Stage built on
 * the shared UiManager and checks the body through assertBody.
 */
package rs.lib.controls;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Stage;

@RunWith(RobolectricTestRunner.class)
public class AlphaSkinTest {
    private UiManager myUi = new UiManager(1);
    private Stage myStage = new Stage(myUi);
    private AlphaSkin mySkin = new AlphaSkin();

    @Before
    public void setUp() {
        // Base scheme: body 0x112233 at 0.3, pressed 0x445566 at 0.8, dense alpha 0.6.
        myUi.setScheme(scheme(0x112233, 0.3f));
        mySkin.setColorSchemeId("bg");
        mySkin.setAlphaSchemeId("bgAlpha");
        mySkin.setPressedColorSchemeId("pressedBg");
        mySkin.setPressedAlphaSchemeId("pressedBgAlpha");
    }

    /**
     * Only the default color and alpha change between schemes, so a changed body shows that the
     * skin reread those two entries.
     */
    private static HashMap<String, Number> scheme(int color, float alpha) {
        HashMap<String, Number> result = new HashMap<String, Number>();
        result.put("bg", color);
        result.put("bgAlpha", alpha);
        result.put("pressedBg", 0x445566);
        result.put("pressedBgAlpha", 0.8f);
        result.put("denseBackgroundAlpha", 0.6f);
        return result;
    }

    private void assertBody(int color, float alpha) {
        DisplayObject body = mySkin.getBody();
        // Compared as hex strings, so a failure prints readable colors.
        assertEquals(Integer.toHexString(color), Integer.toHexString(body.getColor()));
        assertEquals(alpha, body.getAlpha(), 0.001f);
    }

    @Test
    public void explicitValuesWinOverSchemeAndDenseOverSchemeAlpha() {
        myStage.addChild(mySkin);
        assertBody(0x112233, 0.3f);
        mySkin.setDense(true);
        // Dense uses denseBackgroundAlpha 0.6 in place of bgAlpha 0.3; the color stays 0x112233.
        assertBody(0x112233, 0.6f);
        mySkin.setDefaultColor(0xff0000);
        mySkin.setDefaultAlpha(0.5f);
        mySkin.updateBackground();
        assertBody(0xff0000, 0.5f);
    }

    @Test
    public void pressingAnimatesToPressedValues() {
        myStage.addChild(mySkin);
        mySkin.setPressed(true);
        // Animated, not snapped: the body still shows the default values until the looper runs.
        assertBody(0x112233, 0.3f);
        // One second of looper time is enough here for the press animation to finish in both
        // directions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertBody(0x445566, 0.8f);
        mySkin.setPressed(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertBody(0x112233, 0.3f);
    }

    @Test
    public void schemeChangeUpdatesWhileOnStage() {
        myStage.addChild(mySkin);
        myUi.setScheme(scheme(0x00ff00, 0.9f));
        assertBody(0x00ff00, 0.9f);
        myStage.removeChild(mySkin);
        myUi.setScheme(scheme(0x0000ff, 0.1f));
        // Once off the stage, a scheme change leaves the body at the last values it took while on
        // it.
        assertBody(0x00ff00, 0.9f);
    }

    @Test
    public void switchingAndThenClearingEverySchemeIdStopsSchemeUpdates() {
        myStage.addChild(mySkin);
        // Switching an id before clearing all four checks that nothing left from the switch still
        // follows the scheme; the body keeps the setUp values.
        mySkin.setColorSchemeId("pressedBg");
        mySkin.setColorSchemeId(null);
        mySkin.setAlphaSchemeId(null);
        mySkin.setPressedColorSchemeId(null);
        mySkin.setPressedAlphaSchemeId(null);
        myUi.setScheme(scheme(0x00ff00, 0.9f));
        assertBody(0x112233, 0.3f);
    }

    @Test
    public void unsetValuesFallBackToWhiteAndOpaque() {
        // A skin with no scheme ids, so only the fallbacks apply; mySkin is replaced so that
        // assertBody reads this skin.
        AlphaSkin skin = new AlphaSkin();
        mySkin = skin;
        myStage.addChild(skin);
        assertBody(0xffffff, 1);
        skin.setPressed(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no pressed values either, pressing still gives white and opaque.
        assertBody(0xffffff, 1);
    }
}

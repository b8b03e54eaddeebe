package rs.lib.controls;

import java.util.HashMap;
import java.util.Map;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Ui settings of a stage. The scheme maps ids to colours (0xRRGGBB) and alphas; the skins of
 * RsSkinnedContainer and RsButton read "backgroundColor", "backgroundAlpha",
 * "pressedBackgroundColor", "pressedBackgroundAlpha" and "denseBackgroundAlpha".
 */
public class UiManager {
    public float dpiScale;
    public Object theme;
    public Signal onSchemeChange = new Signal();
    private Map<String, Number> myScheme = new HashMap<String, Number>();

    public UiManager(float dpiScale) {
        this.dpiScale = dpiScale;
    }

    /** -1 when the id is absent. */
    public int getSchemeInt(String id) {
        Number value = myScheme.get(id);
        return value == null ? -1 : value.intValue();
    }

    /** NaN when the id is absent. */
    public float getSchemeFloat(String id) {
        Number value = myScheme.get(id);
        return value == null ? Float.NaN : value.floatValue();
    }

    public void setScheme(Map<String, Number> value) {
        myScheme = value;
        onSchemeChange.dispatch(new Event("schemeChange"));
    }
}

/*
 * Static accessors over keys in the shared Options JSON. Every setter goes through save(), which
 * puts the value and then writes the whole file.
 */
package yo.host.model.options;

/** General options kept in Options; the setters save. */
public class OptionsGeneral {
    public static void setRateClickedGmt() {
        save("rateClickedGmt", System.currentTimeMillis());
    }

    /** True once rate was clicked. */
    public static boolean isRateClickedExpired() {
        // Only the key's presence is checked; the stored time itself is never read.
        return Options.geti().getJson().has("rateClickedGmt");
    }

    public static int getLaunchCount() {
        // Zero when the key is absent, as on the first launch before it is counted.
        return Options.geti().getJson().optInt("launchCount");
    }

    /** Called once per app start. */
    public static void countLaunch() {
        save("launchCount", getLaunchCount() + 1);
    }

    public static void setTutorialComplete(boolean b) {
        save("tutorialComplete", b);
    }

    /**
     * False while the key is absent.
     */
    public static boolean isTutorialComplete() {
        return Options.geti().getJson().optBoolean("tutorialComplete");
    }

    private static void save(String key, Object value) {
        Options.geti().put(key, value);
        Options.geti().invalidate();
    }
}

package android.support.v7.app;

/**
 * Stands in for the support library's compat delegate switch for vector drawables from
 * resources. The platform loads drawables itself here, so there is nothing to switch.
 */
public class AppCompatDelegate {

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}

package android.support.v7.a;

/**
 * Stands in for the support library's compat delegate switch for vector drawables from
 * resources. The platform loads drawables itself here, so there is nothing to switch.
 */
public class h {

    public static void a(boolean enabled) {
    }
}

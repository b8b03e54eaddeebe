/*
 * Picks AMAZON for the "amazon" store flavor and PLAY for any other.
 */
package yo.host.model;

import yo.app.BuildConfig;

public class Version {
    public static final HostModel.Store STORE = "amazon".equals(BuildConfig.FLAVOR_store) ? HostModel.Store.AMAZON : HostModel.Store.PLAY;
}

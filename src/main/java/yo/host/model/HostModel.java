/*
 * Holds the host's LocationManager, made once with the model, along with a store enum and a
 * store-linking flag.
 */
package yo.host.model;

import yo.lib.model.location.LocationManager;

public class HostModel {
    public enum Store {PLAY, AMAZON}

    public static boolean AVOID_STORE_LINKING = false;

    private final LocationManager myLocationManager = new LocationManager();

    public LocationManager getLocationManager() {
        return myLocationManager;
    }
}

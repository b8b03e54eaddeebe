/*
 * Declares the weather layer choices (only rain) and a country-based location category used as
 * WSUtils field defaults.
 */
package yo.host.ui.radar.tile.utils;

public class WeatherTimeLineUtils {


    public enum Layer {RAIN};

    public enum LocationCategory {CANADA, UNITED_STATES, OTHER}
}

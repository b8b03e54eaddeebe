/*
 * Event of type "configurationChange" carrying the new Configuration, so listeners can read what
 * changed.
 */
package yo.app.activity;

import android.content.res.Configuration;

import rs.lib.event.Event;

/**
 * Dispatched by AppActivity.onConfigurationChanged.
 */
public class ConfigurationChangeEvent extends Event {
    public Configuration newConfig;

    public ConfigurationChangeEvent(Configuration newConfig) {
        super("configurationChange");
        this.newConfig = newConfig;
    }
}

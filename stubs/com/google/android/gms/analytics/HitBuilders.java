package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the analytics library's hit builders: ScreenViewBuilder builds a screen view,
 * EventBuilder an event; build() makes the hit a map for the Tracker.
 */
public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> myHit = new HashMap<String, String>();

        public EventBuilder() {
            myHit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            myHit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            myHit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            myHit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(myHit);
        }
    }
}

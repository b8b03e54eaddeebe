package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the analytics library's hit builders (obfuscated name b_2): a_2 builds a screen
 * view, b_3 an event; a() builds the hit as a map for the tracker d_2.
 */
public class b_2 {
    public static class a_2 {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class b_3 {
        private final Map<String, String> myHit = new HashMap<String, String>();

        public b_3() {
            myHit.put("type", "event");
        }

        public b_3 a(String category) {
            myHit.put("category", category);
            return this;
        }

        public b_3 b(String action) {
            myHit.put("action", action);
            return this;
        }

        public b_3 c(String label) {
            myHit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(myHit);
        }
    }
}

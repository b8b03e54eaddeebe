package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;

/**
 * Stands in for the analytics library's tracker (obfuscated name d_2): keeps the hits it is sent
 * in a list and logs them; sends nothing.
 */
public class d_2 {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String myScreenName;

    /** Sets the screen name the following hits are sent for. */
    public void a(String screenName) {
        myScreenName = screenName;
        D.p("tracker screen: " + screenName);
    }

    public void a(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        kept.put("screen", myScreenName);
        hits.add(kept);
        D.p("tracker hit: " + kept);
    }
}

package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;

/**
 * Stands in for the analytics library's tracker: keeps the hits it is sent
 * in a list and logs them; sends nothing.
 */
public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String myScreenName;

    /** Sets the screen name the following hits are sent for. */
    public void setScreenName(String screenName) {
        myScreenName = screenName;
        D.p("tracker screen: " + screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        kept.put("screen", myScreenName);
        hits.add(kept);
        D.p("tracker hit: " + kept);
    }
}

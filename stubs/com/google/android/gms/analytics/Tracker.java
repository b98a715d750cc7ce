// Stand-in for Google Analytics' Tracker: keeps the hits it is given (with the current screen name), sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> SENT = new ArrayList<>();
    private String screenName;

    public void setScreenName(String name) { screenName = name; }

    /**
     * Records only; the real tracker dispatches hits.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("&cd", screenName);
        synchronized (SENT) { SENT.add(hit); }
    }
}

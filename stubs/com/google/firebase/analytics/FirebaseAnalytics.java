// Stand-in for Firebase Analytics: records logged events in this process (EVENTS), sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> EVENTS = new ArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    /**
     * Only records a copy; real logging uploads events.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (EVENTS) { EVENTS.add(new Pair<>(name, params == null ? null : new Bundle(params))); }
    }
}

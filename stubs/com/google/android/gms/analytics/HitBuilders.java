// Stand-in for Google Analytics' HitBuilders: builds the hit parameter maps a Tracker records.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> m = new HashMap<>();
            m.put("&t", "screenview");
            return m;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> m = new HashMap<>();

        public EventBuilder() { m.put("&t", "event"); }
        public EventBuilder setCategory(String v) { m.put("&ec", v); return this; }
        public EventBuilder setAction(String v) { m.put("&ea", v); return this; }
        public EventBuilder setLabel(String v) { m.put("&el", v); return this; }
        public Map<String, String> build() { return new HashMap<>(m); }
    }
}

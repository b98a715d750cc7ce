// Stand-in for Firebase Crashlytics: keeps the user id and custom keys it is given, reports nothing.
package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final Map<String, String> customKeys = new ConcurrentHashMap<>();
    private volatile String userId;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setUserId(String id) { userId = id; }

    public String getUserId() { return userId; }

    public void setCustomKey(String key, String value) { customKeys.put(key, value); }
}

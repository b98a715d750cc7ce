// Stand-in for Firebase Remote Config (no server): fetchAndActivate() reads the properties file named by the
// system property securefile.remoteconfig.file (if any); values not set there answer with the static defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "securefile.remoteconfig.file";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private volatile Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    /** Result is true when the fetched values were newly activated. */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(FILE_PROPERTY);
        Properties fetched = new Properties();
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                fetched.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) { return active.getProperty(key, ""); }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return getString(key).trim().matches("(?i)1|true|t|yes|y|on");
    }
}

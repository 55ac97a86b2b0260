// Stand-in for Firebase Remote Config: fetchAndActivate reads the server's template from
// remote_config.properties on the classpath (a missing file fails the task); the getters read the
// activated values, with the SDK's defaults ("", false, 0) for unknown keys.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Properties activated = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The interval is only logged, and each fetchAndActivate rereads the file, while the real
        // SDK serves cached values inside the interval.
        Log.d(TAG, "minimumFetchIntervalInSeconds " + settings.minimumFetchIntervalInSeconds);
        return new Task<>(null, null);
    }

    public Task<Boolean> fetchAndActivate() {
        try (InputStream template = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
            if (template == null) {
                throw new IOException("remote_config.properties not found");
            }
            Properties fetched = new Properties();
            fetched.load(template);
            activated = fetched;
            Log.d(TAG, "fetched and activated " + fetched.size() + " values");
            return new Task<>(true, null);
        } catch (IOException e) {
            Log.e(TAG, "fetch failed: " + e.getMessage());
            return new Task<>(null, e);
        }
    }

    public String getString(String key) {
        return activated.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here, while the real SDK also accepts values such
        // as "1", "yes" and "on".
        return Boolean.parseBoolean(activated.getProperty(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(activated.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

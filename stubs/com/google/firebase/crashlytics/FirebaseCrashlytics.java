// Stand-in for Firebase Crashlytics: each call logs its name and values in place of the upload.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }

    public void log(String message) {
        Log.d(TAG, "log " + message);
    }

    public void recordException(Throwable throwable) {
        Log.d(TAG, "recordException " + throwable);
    }
}

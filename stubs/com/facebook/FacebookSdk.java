// Stand-in for the Facebook SDK's settings: each call logs its name and value.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private FacebookSdk() { }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.d(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setLimitEventAndDataUsage(Context context, boolean limited) {
        Log.d(TAG, "setLimitEventAndDataUsage " + limited);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setAdvertiserIDCollectionEnabled " + enabled);
    }

    /**
     * This only logs; the real call completes the SDK's deferred initialization.
     */
    public static void fullyInitialize() {
        Log.d(TAG, "fullyInitialize");
    }
}

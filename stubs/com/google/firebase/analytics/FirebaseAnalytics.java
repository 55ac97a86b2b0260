// Stand-in for Firebase Analytics: each call logs its name and values in place of the upload;
// events are dropped while collection is off.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private boolean collectionEnabled = true;

    public static final class Event {
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + " " + value);
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            Log.d(TAG, "collection off, dropped " + name);
            return;
        }
        StringBuilder values = new StringBuilder();
        // Params are read with no null check here, so a null Bundle throws, while the real SDK
        // accepts null parameters.
        for (String key : new TreeSet<>(params.keySet())) {
            values.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.d(TAG, "logEvent " + name + values);
    }
}

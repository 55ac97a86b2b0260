// Stand-in for AppLovin's privacy settings: each setter logs the flag it was given.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinPrivacySettings";

    private AppLovinPrivacySettings() { }

    /**
     * This only logs; the real setter stores the flag for the SDK.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d(TAG, "setHasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.d(TAG, "setDoNotSell " + doNotSell);
    }
}

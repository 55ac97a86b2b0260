// Stand-in for the AppsFlyer SDK: each call logs its name and values in place of the upload.
// Events are dropped after stopTracking(true) until tracking starts again. The validation service
// can't be reached, so every purchase validation fails.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean stopped;
    private String uid;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, Object conversionListener, Context context) {
        Log.d(TAG, "init " + devKey);
    }

    public void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    public void startTracking(Application application) {
        stopped = false;
        Log.d(TAG, "startTracking");
    }

    public void stopTracking(boolean stop, Context context) {
        stopped = stop;
        Log.d(TAG, "stopTracking " + stop);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (stopped) {
            Log.d(TAG, "tracking stopped, dropped " + eventName);
            return;
        }
        Log.d(TAG, "trackEvent " + eventName + " " + new TreeMap<>(eventValues));
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
            String purchaseData, String price, String currency, Map<String, String> additionalParameters) {
        Log.d(TAG, "validateAndTrackInAppPurchase " + price + " " + currency + " " + additionalParameters);
        Log.d(TAG, "onValidateInAppFailure: validation service unreachable");
        // Every validation reports failure here, whatever the inputs, while the real SDK checks
        // the purchase with AppsFlyer's servers and can report success.
        validatorListener.onValidateInAppFailure("validation service unreachable");
    }

    public String getAppsFlyerUID(Context context) {
        if (uid == null) {
            // The ID is held only in memory and changes on each process start; the real SDK keeps
            // its ID across launches.
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public void setCustomerUserId(String userId) {
        Log.d(TAG, "setCustomerUserId " + userId);
    }
}

// Stand-in for the GameAnalytics SDK: each call logs its name and values in place of the upload.
// As the SDK documents, a resource event whose currency or item type was not configured before
// initialization is rejected (logged and dropped).
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static List<String> resourceCurrencies = Arrays.asList();
    private static List<String> resourceItemTypes = Arrays.asList();

    private GameAnalytics() { }

    public static void configureBuild(String build) {
        Log.d(TAG, "configureBuild " + build);
    }

    public static void configureAvailableResourceCurrencies(String... currencies) {
        // This is accepted at any time here and replaces the whole list, while the real SDK
        // ignores it once initialized.
        resourceCurrencies = Arrays.asList(currencies);
        Log.d(TAG, "configureAvailableResourceCurrencies " + resourceCurrencies);
    }

    public static void configureAvailableResourceItemTypes(String... itemTypes) {
        resourceItemTypes = Arrays.asList(itemTypes);
        Log.d(TAG, "configureAvailableResourceItemTypes " + resourceItemTypes);
    }

    public static void configureAvailableCustomDimensions01(String... dimensions) {
        Log.d(TAG, "configureAvailableCustomDimensions01 " + Arrays.asList(dimensions));
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        Log.d(TAG, "setEnabledVerboseLog " + enabled);
    }

    public static void setEnabledManualSessionHandling(boolean enabled) {
        Log.d(TAG, "setEnabledManualSessionHandling " + enabled);
    }

    /**
     * This only logs: keys are not checked, and events are accepted whether or not it ran, while
     * the real SDK drops events sent before initialization.
     */
    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        Log.d(TAG, "initializeWithGameKey " + gameKey);
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }

    public static void setCustomDimension01(String dimension) {
        Log.d(TAG, "setCustomDimension01 " + dimension);
    }

    public static void setCustomDimension02(String dimension) {
        Log.d(TAG, "setCustomDimension02 " + dimension);
    }

    public static void setCustomDimension03(String dimension) {
        Log.d(TAG, "setCustomDimension03 " + dimension);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        Log.d(TAG, "addDesignEventWithEventId " + eventId + " " + value);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        // The receipt and signature are ignored here, so no receipt is validated as the real SDK
        // would.
        Log.d(TAG, "addBusinessEventWithCurrency " + currency + " " + amount + " " + itemType + " " + itemId
                + " " + cartType + " " + store);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
            String progression02, String progression03) {
        Log.d(TAG, "addProgressionEventWithProgressionStatus " + status + " " + progression01 + " "
                + progression02 + " " + progression03);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount,
            String itemType, String itemId) {
        if (!resourceCurrencies.contains(currency) || !resourceItemTypes.contains(itemType)) {
            Log.w(TAG, "resource event rejected: currency " + currency + " or item type " + itemType
                    + " not configured");
            return;
        }
        Log.d(TAG, "addResourceEventWithFlowType " + flowType + " " + currency + " " + amount + " " + itemType
                + " " + itemId);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement) {
        Log.d(TAG, "addAdEvent " + action + " " + type + " " + sdkName + " " + placement);
    }

    public static void addErrorEventWithSeverity(GAErrorSeverity severity, String message) {
        Log.d(TAG, "addErrorEventWithSeverity " + severity + " " + message);
    }
}

/*
 * Bridges the AppLovin MAX SDK to Lua. invoke reads an action name plus four more string
 * arguments: the interstitial, rewarded and banner unit ids and a logging flag. It then
 * initializes the SDK, drives one of three ad objects, or sets privacy flags. The "init" action
 * creates the three ad objects only inside the SDK's initialization callback, so the other ad
 * actions do nothing, or report false, until that callback has run. Every listener turns SDK
 * callbacks into Lua Runtime events through sendToCorona and sendRuntimeEvent, which hand the work
 * to the Corona runtime thread. Each retry counter is shared between its ad's load-success and
 * load-failure callbacks.
 */
package com.calvavik.tilepuzzle;

import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApplovinMaxAdsFuncs implements NamedJavaFunction {
    
    // Retry attempts interstitial
    private int retryAttempt = 0;
    
    // Retry attempts rewarded
    private int retryAttemptRewarded = 0;
    
    // MAX Ad Objects
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxAdView adView;
    
    /**
     * Queues a task on the Corona runtime thread that calls Runtime:dispatchEvent with a table
     * whose name field is eventName and whose other fields come from the parameters entries. If no
     * Corona activity exists, the event is silently dropped. Entries are set after name and as Lua
     * strings, so a parameter keyed "name" would replace the event name.
     */
    private static void sendRuntimeEvent(final String eventName, final Map<String, String> parameters) {
        
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity != null) {
            coronaActivity.getRuntimeTaskDispatcher().send(
                    new CoronaRuntimeTask() {
                        @Override
                        public void executeUsing(CoronaRuntime runtime) {
                            LuaState L = runtime.getLuaState();
                            
                            // Add to the Runtime event global Runtime.dispatchEvent parameters
                            L.getGlobal("Runtime");
                            L.getField(-1, "dispatchEvent");
                            L.pushValue(-2); // push the Runtime table onto the stack
                            
                            L.newTable(); // add the event table to the stack
                            // The table's absolute index is kept because each pushString raises
                            // the top. With Runtime, dispatchEvent, Runtime and the new table on
                            // the stack, top is the table's slot, and each setField pops only the
                            // value just pushed.
                            int top = L.getTop();
                            L.pushString(eventName);
                            L.setField(top, "name");
                            
                            if (parameters != null) {
                                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                                    L.pushString(entry.getValue());
                                    L.setField(top, entry.getKey()); // event[entry.getKey()] = entry.getValue()
                                }
                            }
                            // Two arguments (Runtime, event table), no results; then the
                            // original Runtime table from getGlobal is popped.
                            L.call(2, 0);
                            L.pop(1);
                        }
                    }
            );
        }
    }
    
    /**
     * Always sets status, and sets extras only when it is non-null. Every caller in this file
     * passes null extras, so for example sendToCorona("BannerEvent", "didLoadAd", null) reaches
     * Lua as an event with name "BannerEvent" and status "didLoadAd".
     */
    private static void sendToCorona(String eventName, String status, String extras) {
        
        Map<String, String> parameters = new HashMap<>();
        parameters.put("status", status);
        
        if (extras != null) {
            parameters.put("extras", extras);
        }
        
        sendRuntimeEvent(eventName, parameters);
    }
    
    /**
     * Arguments 1 to 5 are checked as strings for every action, so even "consent" or
     * "showDebugger" must be called with five string arguments or checkString raises a Lua error.
     * argumentCount is read before anything is pushed, so the returned count covers only the
     * action's own results.
     */
    @Override
    public int invoke(LuaState L) {
        
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final int argumentCount = L.getTop();
        final String action = L.checkString(1);
        final String interstitial_id_string = L.checkString(2);
        final String rewarded_id_string = L.checkString(3);
        final String banner_id_string = L.checkString(4);
        final String loggingFlag = L.checkString(5);
    
        if (action.equals("init")) {
            
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            
            if (loggingFlag.equals("true")) {
                // Logging flag is currently ignored
            }
            
            // The three ad fields stay null until this callback runs, which is why every later
            // action tests them for null before use.
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    interstitialAd = new MaxInterstitialAd(interstitial_id_string, activity);
                    
                    interstitialAd.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad)
                        {
                            // Reset retry attempt
                            retryAttempt = 0;
                            ApplovinMaxAdsFuncs.sendToCorona("InterstitialVideoEvent", "onAvailable", null);
                        }
    
                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error)
                        {
                            // Interstitial ad failed to load.
                            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                            
                            retryAttempt++;
                            // Worked delays: attempt 1 gives 2^1 = 2 s (2000 ms), attempt 3 gives
                            // 8 s, and attempt 6 or any later one is capped at 2^6 = 64 s.
                            // onAdLoaded resets the counter, so the next failure starts again at 2
                            // s.
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
    
                            // A Handler built with no arguments binds to the looper of the thread
                            // running this callback, so the delayed reload runs on that same
                            // thread.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    interstitialAd.loadAd();
                                }
                            }, delayMillis);
                            // Lua hears of the failure at once, before the scheduled retry fires.
                            ApplovinMaxAdsFuncs.sendToCorona("InterstitialVideoEvent", "onFailedToFetch", null);
                        }
    
                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error)
                        {
                            // Interstitial ad failed to display. Load the next ad
                            interstitialAd.loadAd();
                            ApplovinMaxAdsFuncs.sendToCorona("InterstitialVideoEvent", "onFailedToShow", null);
                        }
    
                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("InterstitialVideoEvent", "onShow", null);
                        }
    
                        @Override
                        public void onAdClicked(MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("InterstitialVideoEvent", "onClick", null);
                        }
    
                        // Reloading on hide keeps an ad queued, so a later showInterstitialVideo
                        // can find one ready.
                        @Override
                        public void onAdHidden(MaxAd ad)
                        {
                            // Interstitial ad is hidden. Pre-load the next ad
                            interstitialAd.loadAd();
                            ApplovinMaxAdsFuncs.sendToCorona("InterstitialVideoEvent", "onHide", null);
                        }
                    });
                    
                    // The first load starts only after the listener is attached, so its onAdLoaded
                    // or onAdLoadFailed result is sure to reach Lua.
                    interstitialAd.loadAd();
    
                    rewardedAd = MaxRewardedAd.getInstance(rewarded_id_string, activity);
                    rewardedAd.setListener(new MaxRewardedAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad)
                        {
                            // Rewarded ad is ready to be shown.
                            // Reset retry attempt
                            retryAttemptRewarded = 0;
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onAvailable", null);
                        }
    
                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error)
                        {
                            // Rewarded ad failed to load
                            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                            
                            retryAttemptRewarded++;
                            // Same backoff as the interstitial, but with its own counter, so
                            // failures of one ad type do not lengthen the other's delays.
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptRewarded)));
    
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    rewardedAd.loadAd();
                                }
                            }, delayMillis);
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onFailedToFetch", null);
                        }
    
                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error)
                        {
                            // Rewarded ad failed to display. Load the next ad
                            rewardedAd.loadAd();
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onFailedToShow", null);
                        }
    
                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            // For rewarded ads, the display callback sends onDidDisplay and the
                            // video-start callback sends onShow; the interstitial sends onShow
                            // from its display callback.
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onDidDisplay", null);
                        }
    
                        @Override
                        public void onAdClicked(MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onClick", null);
                        }
    
                        @Override
                        public void onAdHidden(MaxAd ad)
                        {
                            // rewarded ad is hidden. Pre-load the next ad
                            rewardedAd.loadAd();
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onHide", null);
                        }
    
                        @Override
                        public void onRewardedVideoStarted(MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onShow", null);
                        }
    
                        @Override
                        public void onRewardedVideoCompleted(MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onCompleteVideoWatch", null);
                        }
    
                        @Override
                        public void onUserRewarded(MaxAd ad, MaxReward reward) {
                            // onComplete marks the granted reward, while onCompleteVideoWatch only
                            // marks that the video finished playing.
                            ApplovinMaxAdsFuncs.sendToCorona("RewardedVideoEvent", "onComplete", null);
                        }
                    });
                    
                    rewardedAd.loadAd();
                    
                    // The banner is only created and given a listener here; showBanner attaches it
                    // to the layout and starts loading.
                    adView = new MaxAdView(banner_id_string, activity);
                    adView.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(final MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didExpandAd", null);
                        }
    
                        @Override
                        public void onAdCollapsed(final MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didCollapseAd", null);
                        }
    
                        @Override
                        public void onAdLoaded(final MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didLoadAd", null);
                        }
    
                        @Override
                        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                            // Unlike the full-screen ads, no retry is scheduled here; further
                            // banner loads come from showBanner and its auto refresh.
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didFailToLoadAdForAdUnitIdentifier", null);
                        }
    
                        @Override
                        public void onAdDisplayed(final MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didDisplayAd", null);
                        }
    
                        @Override
                        public void onAdHidden(final MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didHideAd", null);
                        }
    
                        @Override
                        public void onAdClicked(final MaxAd ad) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didClickAd", null);
                        }
                        
                        @Override
                        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                            ApplovinMaxAdsFuncs.sendToCorona("BannerEvent", "didFailToDisplayAd", null);
                        }
                    });
                }
            });
        } else if (action.equals("preloadInterstitialVideo")) {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        } else if (action.equals("showInterstitialVideo")) {
            // Showing does nothing when no ad is ready or init has not finished, and no event is
            // sent to Lua in that case.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            }
        } else if (action.equals("stopRequestingInterstitialVideo")) {
            // Not Implemented
        } else if (action.equals("isInterstitialAvailable")) {
            // Pushes exactly one boolean; most other actions push nothing and so return nothing.
            if (interstitialAd != null && interstitialAd.isReady()) {
                L.pushBoolean(true);
            } else {
                L.pushBoolean(false);
            }
        } else if (action.equals("showBanner")) {
            // View changes must run on the UI thread, so the work is posted there and invoke
            // returns before the banner appears.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        // The banner spans the full width at the height of the banner_height
                        // dimension resource. Bottom gravity in FrameLayout params pins it to the
                        // bottom of the content view.
                        int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        layoutParams.gravity = Gravity.BOTTOM;
                        adView.setLayoutParams(layoutParams);
                        
                        ViewGroup rootView = activity.findViewById(android.R.id.content);
                        // Adding a view that already has a parent throws, so a banner that is
                        // already shown is not added again.
                        if (adView.getParent() == null) {
                            rootView.addView(adView);
                        }
                        
                        // A repeat showBanner while the banner is attached skips the add but still
                        // restarts refresh and requests a new ad.
                        adView.startAutoRefresh();
                        adView.loadAd();
                    }
                }
            });
        } else if (action.equals("hideBanner")) {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        ViewGroup rootView = activity.findViewById(android.R.id.content);
                        // Refresh is stopped before the view is removed. adView itself is kept, so
                        // a later showBanner re-attaches the same view.
                        adView.stopAutoRefresh();
                        rootView.removeView(adView);
                    }
                }
            });
        } else if (action.equals("preloadRewardedVideo")) {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        } else if (action.equals("showRewardedVideo")) {
            if (rewardedAd != null && rewardedAd.isReady()) {
                rewardedAd.showAd();
            }
        } else if (action.equals("isRewardedAvailable")) {
            if (rewardedAd != null && rewardedAd.isReady()) {
                L.pushBoolean(true);
            } else {
                L.pushBoolean(false);
            }
        } else if (action.equals("consent")) {
            // The four privacy actions only set AppLovin privacy flags and do not depend on init:
            // consent and noconsent set user consent, while dooptout and clearoptout set or clear
            // do-not-sell.
            AppLovinPrivacySettings.setHasUserConsent(true, activity);
        } else if (action.equals("noconsent")) {
            AppLovinPrivacySettings.setHasUserConsent(false, activity);
        } else if (action.equals("clearoptout")) {
            AppLovinPrivacySettings.setDoNotSell(false, activity);
        } else if (action.equals("dooptout")) {
            AppLovinPrivacySettings.setDoNotSell(true, activity);
        } else if (action.equals("enableLogging")) {
            // Not Implemented
        } else if (action.equals("showDebugger")) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        }
        
        // Returns only the values this action pushed.
        return L.getTop() - argumentCount;
    }
    
    /**
     * Lua reaches this function as PluginsCalvavik.ApplovinMaxAdsFuncs once CoronaApplication
     * registers it.
     */
    @Override
    public String getName() {
        return "ApplovinMaxAdsFuncs";
    }
}

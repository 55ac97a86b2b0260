// Stand-in for AppLovin MAX's rewarded ad (see FullscreenAd): one shared object per ad unit id; a
// shown ad is watched to the end and rewarded.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (!INSTANCES.containsKey(adUnitId)) {
            INSTANCES.put(adUnitId, new MaxRewardedAd(adUnitId));
        }
        return INSTANCES.get(adUnitId);
    }

    @Override
    void watched() {
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() { });
    }
}

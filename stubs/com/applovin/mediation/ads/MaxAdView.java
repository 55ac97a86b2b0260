// Stand-in for AppLovin MAX's banner view: a plain FrameLayout that loads when its ad unit id is
// not empty (callbacks on the main looper); no ad network is reached.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FullscreenAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError() { });
                } else {
                    listener.onAdLoaded(new MaxAd() { });
                }
            }
        });
    }

    /**
     * This only logs; the real view refreshes its banner by itself.
     */
    public void startAutoRefresh() {
        Log.d("MaxAdView", "startAutoRefresh " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.d("MaxAdView", "stopAutoRefresh " + adUnitId);
    }
}

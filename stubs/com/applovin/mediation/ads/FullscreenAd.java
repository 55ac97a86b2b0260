// Part of the AppLovin MAX stand-in (no ad network is reached): a full-screen ad that loads when
// its ad unit id is not empty and, shown, plays through to closed. Callbacks come on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd<L extends MaxAdListener> {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final MaxAd ad = new MaxAd() { };
    private final String adUnitId;
    L listener;
    private boolean ready;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * The load fails here only on an empty id; the real SDK loads from the network.
     */
    public void loadAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError() { });
                } else {
                    ready = true;
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                watched();
                listener.onAdHidden(ad);
            }
        });
    }

    /** Called between display and hide, as the ad plays. */
    void watched() { }
}

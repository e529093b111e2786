/*
 * Wraps a StartAppAd. loadAds starts a load, and the listener's onAdLoaded runs when an ad is
 * received. A failed load calls nothing, so the listener may never hear back. The listener is
 * called without a null check, so it must be set.
 */
package com.torririx.utils;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.torririx.interfaces.AdListener;

/**
 * Loads the banner ad and tells its listener when one is there to show.
 */
public class AdManager {

    private StartAppAd startAppAd;
    private AdListener listener;

    public AdManager(Context context, AdListener listener) {
        this.startAppAd = new StartAppAd(context);
        this.listener = listener;
    }

    public void loadAds() {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}

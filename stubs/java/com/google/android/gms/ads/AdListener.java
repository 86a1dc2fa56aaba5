/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the events
 * of a banner, native express or interstitial ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}

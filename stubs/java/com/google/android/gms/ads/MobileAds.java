/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): keeps the app
 * id it was initialized with, and hands out one rewarded video ad per activity.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String s_appId;
    private static RewardedVideo s_rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        s_appId = applicationCode;
    }

    /**
     * @return the app id of the last initialize call
     */
    public static String getAppId() {
        return s_appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (s_rewardedVideoAd == null || s_rewardedVideoAd.getContext() != context)
            s_rewardedVideoAd = new RewardedVideo(context);
        return s_rewardedVideoAd;
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the reward of
 * a rewarded video.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}

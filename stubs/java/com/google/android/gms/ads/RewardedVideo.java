/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the rewarded
 * video ad of an activity. It loads through AdServer; showing a loaded one opens it, starts it,
 * rewards, completes and closes it, and uses it up; once destroyed it tells nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideo implements RewardedVideoAd {
    public static final int REWARD_AMOUNT = 1;
    public static final String REWARD_TYPE = "reward";

    private final Context m_context;
    private RewardedVideoAdListener m_listener;
    private boolean m_loaded;
    private boolean m_paused;
    private boolean m_destroyed;

    RewardedVideo(Context context) {
        m_context = context;
    }

    Context getContext() {
        return m_context;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        AdServer.load(adUnitId, request, new AdServer.Answer() {
            @Override
            public void loaded() {
                if (m_destroyed)
                    return;
                m_loaded = true;
                if (m_listener != null)
                    m_listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                if (!m_destroyed && m_listener != null)
                    m_listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return m_loaded;
    }

    /**
     * Here every event fires at once inside show(), with a fixed reward of 1 "reward". The SDK
     * instead shows a full-screen ad and reports these events as it plays.
     */
    @Override
    public void show() {
        if (!m_loaded)
            return;
        m_loaded = false;
        if (m_listener != null) {
            m_listener.onRewardedVideoAdOpened();
            m_listener.onRewardedVideoStarted();
            m_listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return REWARD_TYPE;
                }

                @Override
                public int getAmount() {
                    return REWARD_AMOUNT;
                }
            });
            m_listener.onRewardedVideoCompleted();
            m_listener.onRewardedVideoAdClosed();
        }
    }

    /**
     * Only sets a flag for isPaused, a method the SDK interface lacks. The context is ignored.
     */
    @Override
    public void pause(Context context) {
        m_paused = true;
    }

    @Override
    public void resume(Context context) {
        m_paused = false;
    }

    @Override
    public void destroy(Context context) {
        m_destroyed = true;
        m_loaded = false;
        m_listener = null;
    }

    public boolean isPaused() {
        return m_paused;
    }

    public boolean isDestroyed() {
        return m_destroyed;
    }
}

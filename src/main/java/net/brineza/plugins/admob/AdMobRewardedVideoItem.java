/*
 * Loads and shows a rewarded video through a rewarded ad instance and forwards its events to
 * native code by the item's native id. The constructor fetches the instance and registers
 * m_listener on the UI thread; loadRewardedVideo and showRewardedVideoIfLoaded post their work
 * there too, so a show takes effect only once a load has completed. Native code learns an ad is
 * ready either from the listener or, when one is already loaded, directly from doLoadAd.
 */
package net.brineza.plugins.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import net.brineza.plugins.Utils;

public class AdMobRewardedVideoItem extends AdMobItem {

    /**
     * Rewarded ad object fetched in the constructor and never replaced.
     */
    private RewardedVideoAd m_ad;

    public AdMobRewardedVideoItem(long id) {
        super(id);

        m_ad = MobileAds.getRewardedVideoAdInstance(Utils.getQtActivity());

        // m_listener is a field initializer, which runs before this constructor body, so it is
        // already set when the posted task registers it.
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_ad.setRewardedVideoAdListener(m_listener);
            }
        });
    }

    public static native void rewardedVideoRewarded(long id, int amount, String type);
    public static native void rewardedVideoReceived(long id);
    public static native void rewardedVideoFailedToReceive(long id);
    public static native void rewardedVideoOpened(long id);
    public static native void rewardedVideoStarted(long id);
    public static native void rewardedVideoClosed(long id);
    public static native void rewardedVideoLeftApplication(long id);

    public void loadRewardedVideo()
    {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadAd();
            }
        });
    }

    public void showRewardedVideoIfLoaded()
    {
        // Does nothing and sends no event when no ad is loaded, so callers learn an ad is ready
        // only through rewardedVideoReceived.
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (m_ad != null && m_ad.isLoaded())
                    m_ad.show();

            }
        });
    }

    @Override
    public void onPluginResume()
    {
        m_ad.resume(Utils.getQtActivity());
    }

    @Override
    public void onPluginPause()
    {
        m_ad.pause(Utils.getQtActivity());
    }

    @Override
    public void onPluginDestroy()
    {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                m_ad.destroy(Utils.getQtActivity());
            }
        });
    }

    // HELPERS
    private void doLoadAd()
    {
        if (m_ad != null)
        {
            // An ad that is already loaded is not requested again; native code still receives the
            // received event right away.
            if (!m_ad.isLoaded())
            {
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                // Same request options as the native ad item: a fixed test device, the test
                // devices supplied by native code, and the two audience flags.
                adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                for (String deviceId : getTestDeviceIds(m_nativeRef))
                    adBuilder.addTestDevice(deviceId);
                if (isDesignedForFamilies(m_nativeRef)) {
                    log("Designed for families...");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_designed_for_families", true);
                    adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                }
                if (isChildDirectedTreatment(m_nativeRef)) {
                    log("Tag for child directed treatment...");
                    adBuilder.tagForChildDirectedTreatment(true);
                }

                m_ad.loadAd(getAdUnitId(m_nativeRef), adBuilder.build());
            }
            else
                rewardedVideoReceived(m_nativeRef);
        }
    }

    RewardedVideoAdListener m_listener = new RewardedVideoAdListener()
    {
        @Override
        public void onRewarded(RewardItem rewardItem)
        {
            log("onRewarded! currency: " + rewardItem.getType()
                    + "  amount: " + rewardItem.getAmount());

            // Amount and type are passed on exactly as the reward item reports them.
            rewardedVideoRewarded(m_nativeRef, rewardItem.getAmount(), rewardItem.getType());
        }

        @Override
        public void onRewardedVideoAdLeftApplication()
        {
            rewardedVideoLeftApplication(m_nativeRef);
        }

        @Override
        public void onRewardedVideoAdClosed()
        {
            rewardedVideoClosed(m_nativeRef);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode)
        {
            // The error code is not passed on; native code learns only that loading failed.
            rewardedVideoFailedToReceive(m_nativeRef);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            rewardedVideoReceived(m_nativeRef);
        }

        @Override
        public void onRewardedVideoAdOpened()
        {
            rewardedVideoOpened(m_nativeRef);
        }

        @Override
        public void onRewardedVideoStarted()
        {
            rewardedVideoStarted(m_nativeRef);
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };
}

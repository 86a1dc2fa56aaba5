/*
 * Loads and shows a full-screen AdMob interstitial for a native owner identified by m_nativeRef.
 * Loading is posted to the UI thread: it creates the InterstitialAd once, reuses it afterwards,
 * and reports load, failure, open, close and leave events through the native methods. Showing is a
 * separate call that does nothing unless an ad has finished loading. The expected order is
 * loadInterstitial, then wait for interstitialReceived, then showInterstitialIfLoaded.
 */
package net.brineza.plugins.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.brineza.plugins.Utils;

public class AdMobInterstitialItem extends AdMobItem {

    private InterstitialAd m_interstitialAd;

    public AdMobInterstitialItem(long nativeRef) {
        super(nativeRef);
    }

    /* Qt methods */

    public void loadInterstitial() {
        log("loadInterstitial() called");
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips all work if the item was destroyed between posting and running.
                if (m_nativeRef == 0)
                    return;
                // The ad object is made once and kept, so repeated loads reuse its listener and ad
                // unit id.
                if (m_interstitialAd == null) {
                    createInterstitial();
                }
                doLoadAd();
            }
        });
    }

    @Override
    public void onPluginDestroy() {
        super.onPluginDestroy();
        // With the reference dropped, later show calls do nothing, and the zeroed m_nativeRef
        // makes later loads return early.
        m_interstitialAd = null;
    }

    /* Private methods */

    private void createInterstitial() {
        log("Load interstitial...");
        m_interstitialAd = new InterstitialAd(Utils.getQtActivity());
        m_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("Interstitial loaded");
                interstitialReceived(m_nativeRef);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("Interstitial failed: " + errorCode);
                interstitialFailedToReceive(m_nativeRef);
            }

            @Override
            public void onAdOpened() {
                interstitialOpened(m_nativeRef);
            }

            @Override
            public void onAdClosed() {
                interstitialClosed(m_nativeRef);
            }

            @Override
            public void onAdLeftApplication() {
                interstitialLeftApplication(m_nativeRef);
            }
        });

        // The ad unit id is read only here, when the ad object is created.
        m_interstitialAd.setAdUnitId(getAdUnitId(m_nativeRef));
    }

    public void showInterstitialIfLoaded() {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show only when an ad has been loaded
                if (m_interstitialAd != null && m_interstitialAd.isLoaded())
                    m_interstitialAd.show();
            }
        });
    }

    private void doLoadAd() {
        if (m_interstitialAd != null) {
            // An ad that is already loaded is not requested again; its readiness is reported
            // straight away instead.
            if (!m_interstitialAd.isLoaded()) {
                // The request is built the same way as the banner's: test devices, plus family and
                // child-directed flags taken from the native owner.
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                // Add public emulator ad unit test
                String emulatorTestId = "B3EEABB8EE11C2BE770B684D95219ECB";
                adBuilder.addTestDevice(emulatorTestId);

                // Add testdevice/s
                for (String deviceTestId : getTestDeviceIds(m_nativeRef)) {
                    adBuilder.addTestDevice(deviceTestId);
                }
                // Add family restrictions
                if (isDesignedForFamilies(m_nativeRef)) {
                    log("Designed for families...");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_designed_for_families", true);
                    adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                }
                if(isChildDirectedTreatment(m_nativeRef)) {
                    log("Tag for child directed treatment...");
                    adBuilder.tagForChildDirectedTreatment(true);
                }
                m_interstitialAd.loadAd(adBuilder.build());
            } else {
                // already loaded
                interstitialReceived(m_nativeRef);
            }
        }
    }

    /**
     * Callbacks into native code, each given m_nativeRef to identify the owner.
     */
    public static native void interstitialReceived(long nativeRef);
    public static native void interstitialFailedToReceive(long nativeRef);
    public static native void interstitialOpened(long nativeRef);
    public static native void interstitialClosed(long nativeRef);
    public static native void interstitialLeftApplication(long nativeRef);

}

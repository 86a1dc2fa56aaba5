/*
 * Shows one AdMob banner for a native owner identified by m_nativeRef, driven by calls from Qt and
 * by activity events relayed through the plugin helper. requestAd builds a fresh AdView of the
 * size the native side reports. That view is added to the window only once an ad loads; it is then
 * placed at the last saved position and its measured size is reported back. Hiding the banner, a
 * final load failure or destruction tears the view down, and a later request creates a new one.
 * View work is posted to the UI thread, and most posted tasks recheck m_nativeRef or m_adView,
 * because the item may have been destroyed in between.
 */
package net.brineza.plugins.admob;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.brineza.plugins.Utils;

public class AdMobBannerItem extends AdMobItem {
    // Banner size values as returned by getBannerSize()
    private static final int Standard320x50    = 1;
    /**
     * getBannerSize values outside 1 to 5 make getAdSize return null, and requestAd then creates
     * no view.
     */
    private static final int MediumRect300x250 = 2;
    private static final int Large468x60       = 3;
    private static final int LeaderBoard728x90 = 4;
    private static final int Smart             = 5;

    private AdView m_adView;
    /**
     * Last position passed to updateBannerPosition, kept so that onAdLoaded can place a view that
     * is added after the position was set.
     */
    private int m_x, m_y;
    /**
     * Size the current view was requested with. bannerChanged compares against it, and a null
     * value forces that comparison to differ.
     */
    private AdSize m_lastAdSize;
    /**
     * Set to false after the first failed load and never set back, so over this item's life only
     * one failure triggers a second request.
     */
    private boolean retry = true;

    public AdMobBannerItem(long nativeRef) {
        super(nativeRef);
    }

    @Override
    public void onPluginResume() {
        if (m_adView != null) {
            m_adView.resume();
        }
    }

    @Override
    public void onPluginPause() {
        if (m_adView != null) {
            m_adView.pause();
        }
    }

    @Override
    public void onPluginDestroy() {
        // The superclass unregisters this item and zeroes m_nativeRef first, so tasks already
        // queued see the item as destroyed.
        super.onPluginDestroy();

        // Teardown is posted because Android views may only be touched on the UI thread.
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_adView != null) {
                    // Destroy the view and detach it from its parent
                    FrameLayout parentView = (FrameLayout) m_adView.getParent();
                    m_adView.pause();
                    m_adView.destroy();
                    if (parentView != null)
                        parentView.removeView(m_adView);
                    m_adView = null;
                }
            }
        });
    }

    @Override
    public void onPluginConfigurationChanged(Configuration newConfig) {
        log("Configuration changed, reload banner");
        // Only smart banners reload, since their size follows the screen width. Clearing
        // m_lastAdSize makes bannerChanged see a change even when getAdSize returns the same
        // constant.
        if (m_adView != null && m_lastAdSize == AdSize.SMART_BANNER) {
            log("Really reload!");
            m_lastAdSize = null; // force reload
            bannerChanged();
        }
    }

    /* Qt methods */

    public void setVisible(final boolean visible) {
        // m_nativeRef is tested here and again inside the task, because destruction can happen
        // between posting and running.
        if (m_nativeRef != 0) {
            Utils.getQtActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_nativeRef != 0) {
                        // Showing with no view starts a request, and the view it creates is then
                        // resumed by the branch below.
                        if (m_adView == null && visible) {
                            requestAd();
                        }

                        if (m_adView != null) {
                            if (visible) {
                                m_adView.resume();
                            } else {
                                m_adView.pause();
                                m_adView.destroy();
                                if (m_adView.getParent() != null)
                                    ((ViewGroup) m_adView.getParent()).removeView(m_adView);
                                // Hiding destroys the view; the next visible=true requests a new ad.
                                m_adView = null;
                            }
                        }
                    }
                }
            });
        }
    }

    public void bannerChanged() {
        log("bannerChanged() called");
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_adView != null) {
                    AdSize newSize = getAdSize();
                    // AdSize constants are compared by reference, and getAdSize returns the shared
                    // constants, so an unchanged size keeps the current ad.
                    if (m_lastAdSize != newSize) {
                        requestAd();
                    }
                }
            }
        });
    }

    public void updateBannerPosition(final int x, final int y) {
        // Save pos
        m_x = x;
        // Saved even when there is no view yet, so the next onAdLoaded can apply it.
        m_y = y;

        // Notify AdView(if any) with new pos
        if (m_adView != null) {
            Utils.getQtActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A hide, reload or destroy queued before this task may have dropped the view.
                    if (m_adView == null || m_nativeRef == 0)
                        return;
                    // NOTE: AdView is positioned with top/left margins
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_adView.getLayoutParams();
                    // Layout params stay null until the view is attached, which onAdLoaded does
                    // through addContentView, so a view that isn't attached is not moved here.
                    if (params != null) {
                        // TOP|LEFT gravity makes the margins offsets from the content's top-left
                        // corner. For example, x=0, y=100 puts the banner at the left edge, 100
                        // pixels down.
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        params.leftMargin = x;
                        params.topMargin = y;
                        m_adView.setLayoutParams(params);
                        m_adView.invalidate();
                        m_adView.forceLayout();

                        Display display = Utils.getQtActivity().getWindowManager().getDefaultDisplay();
                        // Measuring right away makes a size available to report without waiting
                        // for the next layout pass.
                        m_adView.measure(display.getWidth(), display.getHeight());

                        // Notify qt instance with the measured size
                        sizeUpdated(m_nativeRef, m_adView.getMeasuredWidth(), m_adView.getMeasuredHeight());
                    }
                }
            });
        }
    }


    // Private methods

    private void requestAd() {
        if (m_nativeRef == 0)
            return; // destroyed

        m_lastAdSize = getAdSize();
        if (m_lastAdSize == null)
            return; // invalid size

        // The previous view is paused, destroyed and detached before the new one replaces it, so
        // at most one banner is attached at a time.
        if (m_adView != null) {
            FrameLayout parentView = (FrameLayout) m_adView.getParent();
            m_adView.pause();
            m_adView.destroy();
            if (parentView != null)
                parentView.removeView(m_adView);
            m_adView = null;
        }

        // Create the adView
        m_adView = new AdView(Utils.getQtActivity());
        // The listener reads the m_adView field, not the view it was set on, so its callbacks act
        // on whichever view is current.
        m_adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("Ad loaded");
                // Add the view to the window only once an ad has loaded
                if (m_adView != null && m_adView.getParent() == null) {
                    Utils.getQtActivity().getWindow().addContentView(m_adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    // updateBannerPosition also reports the measured size back to native code.
                    updateBannerPosition(m_x, m_y);
                }
                adReceived(m_nativeRef);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Retry once before reporting the failure
                if (retry) {
                    retry = false;
                    // The retry goes through requestAd, which destroys the failed view and builds
                    // a new one.
                    requestAd();
                } else {
                    log("Ad failed: " + error);
                    adFailedToReceive(m_nativeRef);
                    // Destroy and remove the view when no ad could be loaded
                    if (m_adView != null) {
                        m_adView.destroy();
                        if (m_adView.getParent() != null)
                            ((ViewGroup) m_adView.getParent()).removeView(m_adView);
                    }
                    m_adView = null;
                }
            }
            @Override
            public void onAdOpened() {
                adOpened(m_nativeRef);
            }
            @Override
            public void onAdClosed() {
                adClosed(m_nativeRef);
            }
            @Override
            public void onAdLeftApplication() {
                log("Java ad left application");
                adLeftApplication(m_nativeRef);
            }
        });
        // The ad unit id, test devices and family and child-directed flags are all obtained
        // through calls that take m_nativeRef.
        m_adView.setAdUnitId(getAdUnitId(m_nativeRef));
        m_adView.setAdSize(m_lastAdSize);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Add public emulator ad unit test
        String emulatorTestId = "B3EEABB8EE11C2BE770B684D95219ECB";
        adBuilder.addTestDevice(emulatorTestId);

        // Add testdevice/s
        for(String deviceTestId : getTestDeviceIds(m_nativeRef)) {
            adBuilder.addTestDevice(deviceTestId);
        }
        // Add family restrictions
        if(isDesignedForFamilies(m_nativeRef)) {
            log("Designed for families...");
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_designed_for_families", true);
            // The families flag reaches the AdMob adapter as a network extras bundle rather than
            // as a builder option.
            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        if(isChildDirectedTreatment(m_nativeRef)) {
            log("Tag for child directed treatment...");
            adBuilder.tagForChildDirectedTreatment(true);
        }
        // Start loading the ad
        m_adView.loadAd(adBuilder.build());
    }


    private AdSize getAdSize() {
        AdSize size = null;
        int adSize = getBannerSize(m_nativeRef);
        // Maps the native size code to an AdSize. For example, 3 gives FULL_BANNER (468x60), and 0
        // or 6 fall through to null.
        switch (adSize) {
            case Standard320x50:
                size = AdSize.BANNER;
                break;
            case Large468x60:
                size = AdSize.FULL_BANNER;
                break;
            case MediumRect300x250:
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            case LeaderBoard728x90:
                size = AdSize.LEADERBOARD;
                break;
            case Smart:
                size = AdSize.SMART_BANNER;
                break;
        }

        return size;
    }




    /**
     * Callbacks into native code, each given m_nativeRef to identify the owner.
     */
    public static native void adReceived(long nativeRef);
    public static native void adFailedToReceive(long nativeRef);
    public static native void adOpened(long nativeRef);
    public static native void adClosed(long nativeRef);
    public static native void adLeftApplication(long nativeRef);

    public static native void sizeUpdated(long nativeRef, int width, int height);

    /**
     * Native query for the size code that getAdSize translates.
     */
    public static native int getBannerSize(long nativeRef);
}

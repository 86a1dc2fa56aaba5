/*
 * Shows a native express ad inside a container laid over the activity's content, and forwards
 * lifecycle and ad events to native code by the item's native id. requestAd builds a fresh
 * container and view and sends the request, but the view is attached only when onAdLoaded fires;
 * that callback then applies the geometry last stored by updateBannerGeometry. setVisible,
 * updateBannerGeometry and onPluginDestroy post their view work to the UI thread, and all of these
 * share the m_adContainer and m_adView fields with the ad callbacks. A failed load is retried
 * once; after that the view is dropped and native code is told.
 */
package net.brineza.plugins.admob;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import net.brineza.plugins.Utils;

public class AdMobNativeItem extends AdMobItem {

    /**
     * Full-window layer added to the activity content on the first successful load, with the ad
     * view inside it; each requestAd replaces it, and a final load failure sets it to null.
     */
    private FrameLayout m_adContainer;
    /**
     * Null before the first request and after hiding, destruction or a final load failure;
     * setVisible(true) treats null as the signal to request a new ad.
     */
    private NativeExpressAdView m_adView;
    /**
     * Ad view offset inside the container, in pixels, from the last updateBannerGeometry call; all
     * eight geometry fields start at 0.
     */
    private int m_x;
    private int m_y;
    /**
     * requestAd also reads these, converted to density-independent units, as the requested ad
     * size.
     */
    private int m_width;
    private int m_height;
    /**
     * Container offset and size in pixels, applied to the container's layout params.
     */
    private int m_parentX;
    private int m_parentY;
    private int m_parentWidth;
    private int m_parentHeight;

    /**
     * Allows one retry on load failure; it is cleared on first use and nothing sets it back, so
     * only the first failure in the item's lifetime is retried.
     */
    private boolean m_retry = true;

    public AdMobNativeItem(long id) {
        super(id);
    }

    public static native String getAppId(long id);

    /**
     * Event hooks into native code, each called with m_nativeRef from the ad listener built in
     * requestAd.
     */
    public static native void adReceived(long id);
    public static native void adFailedToReceive(long id);
    public static native void adOpened(long id);
    public static native void adClosed(long id);
    public static native void adLeftApplication(long id);

    @Override
    public void onPluginCreate(Bundle savedInstanceState)
    {
        // Initializes the Mobile Ads SDK with the app id that native code supplies for this item.
        MobileAds.initialize(Utils.getQtActivity(), getAppId(m_nativeRef));
    }

    @Override
    public void onPluginResume()
    {
        // Nothing to forward when no ad has been requested or the view was dropped.
        if (m_adView != null)
            m_adView.resume();
    }

    @Override
    public void onPluginPause()
    {
        if (m_adView != null)
            m_adView.pause();
    }

    @Override
    public void onPluginDestroy()
    {
        // Parent teardown runs on the calling thread, while the view teardown is posted to the UI
        // thread, where views are handled.
        super.onPluginDestroy();
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (m_adView != null)
                {
                    // The parent is read before destroy so the view can still be detached
                    // afterwards; only the ad view is removed, and the container stays in the
                    // content layer.
                    FrameLayout layout = (FrameLayout)m_adView.getParent();

                    m_adView.pause();
                    m_adView.destroy();

                    if (layout != null)
                        layout.removeView(m_adView);

                    m_adView = null;
                }

            }
        });
    }

    /**
     * Hiding destroys, detaches and drops the view, so showing it again builds a new view and sends
     * a new request.
     */
    public void setVisible(final boolean visible)
    {
        // Checked before posting and again inside the task, because the task runs later on the UI
        // thread and reads the field again at that point.
        if (m_nativeRef != 0)
        {
            Utils.getQtActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (m_nativeRef != 0)
                    {
                        // Only a show request rebuilds a missing view; requestAd sets m_adView at
                        // once, so the resume below reaches the new, not yet loaded view.
                        if (m_adView == null && visible)
                            requestAd();

                        if (m_adView != null)
                        {
                            if (visible)
                            {
                                m_adView.resume();
                            }
                            else
                            {
                                // The view is paused and destroyed before being detached from the
                                // container; the container itself stays attached until the next
                                // requestAd removes it.
                                m_adView.pause();
                                m_adView.destroy();
                                if (m_adView.getParent() != null)
                                    ((ViewGroup)m_adView.getParent()).removeView(m_adView);

                                m_adView = null;
                            }
                        }
                    }

                }
            });
        }
    }

    public void updateBannerGeometry(final int x, final int y, final int width, final int height,
                                     final int pX, final int pY, final int pWidth, final int pHeight)
    {
        log("updateBannerGeometry " + pX + ", " + pY + ", " + x + ", " + y);

        // Values are stored on the calling thread so that requestAd and onAdLoaded can use them
        // later, even when no view exists yet and nothing is posted.
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
        m_parentX = pX;
        m_parentY = pY;
        m_parentWidth = pWidth;
        m_parentHeight = pHeight;

        if (m_adView != null)
        {
            Utils.getQtActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A hide or destroy queued before this task may have dropped the view.
                    if (m_adView == null)
                        return;
                    // Layout params stay null until onAdLoaded attaches the view, so a call made
                    // while a request is pending only stores values; onAdLoaded then calls this
                    // method again to apply them.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)m_adView.getLayoutParams();
                    FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams)m_adContainer.getLayoutParams();
                    if (layoutParams != null && parentParams != null)
                    {
                        Display display = Utils.getQtActivity().getWindowManager().getDefaultDisplay();

                        // The container is pinned top-left at the parent offset and sized to the
                        // parent rectangle, and the view is offset inside it; for example, a
                        // parent at (0, 100) and an item at (20, 30) place the ad at (20, 130).
                        parentParams.gravity = Gravity.TOP | Gravity.LEFT;
                        parentParams.width = m_parentWidth;
                        parentParams.height = m_parentHeight;
                        parentParams.leftMargin = pX;
                        parentParams.topMargin = pY;
                        m_adContainer.setLayoutParams(parentParams);
                        m_adContainer.invalidate();
                        m_adContainer.forceLayout();
                        m_adContainer.measure(display.getWidth(), display.getHeight());

                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        // The view wraps its content, so its drawn size follows the ad size set in
                        // requestAd rather than m_width and m_height.
                        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.leftMargin = x;
                        layoutParams.topMargin = y;
                        m_adView.setLayoutParams(layoutParams);
                        m_adView.invalidate();
                        m_adView.forceLayout();
                        m_adView.measure(display.getWidth(), display.getHeight());
                    }

                }
            });
        }
    }

    // HELPERS
    private void requestAd()
    {
        // Any earlier container and view are torn down first, so each request starts with a fresh
        // pair.
        if (m_nativeRef != 0)
        {
            if (m_adContainer != null)
            {
                FrameLayout layout = (FrameLayout)m_adContainer.getParent();
                if (m_adView != null)
                {
                    m_adView.pause();
                    m_adView.destroy();
                }

                if (layout != null)
                    layout.removeView(m_adContainer);

                m_adContainer = null;
                m_adView = null;
            }

            m_adContainer = new FrameLayout(getActivity());
            m_adContainer.setBackgroundColor(0xFF0000);

            m_adView = new NativeExpressAdView(Utils.getQtActivity());
            m_adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    log("Ad loaded");

                    // The parent check keeps a reload from attaching the same view twice; only the
                    // first load adds the container to the window and the view to the container.
                    if (m_adView != null && m_adView.getParent() == null)
                    {
                        Utils.getQtActivity().getWindow().addContentView(m_adContainer,
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        m_adContainer.addView(m_adView,
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                        // Reapplies the stored geometry now that the view has layout params.
                        updateBannerGeometry(m_x, m_y, m_width, m_height, m_parentX, m_parentY, m_parentWidth, m_parentHeight);
                    }

                    // Reported on every load, including reloads of a view that is already
                    // attached.
                    adReceived(m_nativeRef);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // The retry calls requestAd, which discards this container and view and builds
                    // new ones.
                    if (m_retry)
                    {
                        m_retry = false;
                        requestAd();
                    }
                    else
                    {
                        log("Ad failed: " + errorCode);
                        adFailedToReceive(m_nativeRef);
                        // After the retry is spent the view is destroyed and dropped; a later
                        // setVisible(true) starts over.
                        if (m_adView != null)
                            m_adView.destroy();
                        if (m_adContainer.getParent() != null)
                            ((ViewGroup)m_adContainer.getParent()).removeView(m_adContainer);
                        m_adContainer = null;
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
            m_adView.setAdUnitId(getAdUnitId(m_nativeRef));

            // Geometry is stored in pixels and divided by the screen density to get the size
            // AdSize takes; for example, 640 by 200 pixels at density 2.0 asks for a 320 by 100
            // ad, and the int cast truncates any fraction.
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            m_adView.setAdSize(new AdSize((int)(m_width/metrics.density), (int)(m_height/ metrics.density)));

            AdRequest.Builder adBuilder = new AdRequest.Builder();
            // A fixed test device id is added before the ids supplied by native code.
            adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            for (String deviceId : getTestDeviceIds(m_nativeRef))
                adBuilder.addTestDevice(deviceId);
            // The families flag goes in as an AdMob network extras bundle, while child-directed
            // treatment uses the builder's own tag.
            if (isDesignedForFamilies(m_nativeRef))
            {
                log("Designed for families...");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_designed_for_families", true);
                adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }
            if (isChildDirectedTreatment(m_nativeRef))
            {
                log("Tag for child directed treatment...");
                adBuilder.tagForChildDirectedTreatment(true);
            }

            // Loading is asynchronous; the result arrives through the listener set above.
            m_adView.loadAd(adBuilder.build());
        }
    }
}

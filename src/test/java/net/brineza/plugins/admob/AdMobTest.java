/*
 * Robolectric tests for the four AdMob item classes, driven the way the native side drives them.
 * Each test stores per-id settings in NativeSide, creates an item with that id and calls it. It
 * then checks the views in the activity's content view, the requests kept by AdServer and the
 * callbacks recorded by NativeSide, in order. Ad answers are posted to the main looper, so most
 * steps call idle() before checking. Several tests also step the activity through controller to
 * check that ads pause, resume and are destroyed with it, and that no request follows destruction.
 */
package net.brineza.plugins.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.RewardedVideo;

import net.brineza.AppTestCase;

import java.util.Arrays;
import java.util.List;

import nativeside.NativeSide;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdMobTest extends AppTestCase {
    /**
     * Test device id that every request is expected to carry first, ahead of the ids from the
     * native side's settings.
     */
    private static final String EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    /** The native side's settings for item id: an ad unit id and, for a banner, a size code. */
    private static void settings(long id, String adUnitId, int bannerSize) {
        NativeSide.item(id).adUnitId = adUnitId;
        NativeSide.item(id).bannerSize = bannerSize;
    }

    /**
     * Finds only direct children of the content view, so the native ad, which sits inside its own
     * container, is never returned here.
     */
    private AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdView)
                return (AdView) content.getChildAt(i);
        return null;
    }

    /** Runs calls on another thread, as the native side makes them, and then the UI tasks they post. */
    private static void fromQtThread(Runnable calls) throws InterruptedException {
        // Joining before idle() means every call has been made, and so has posted its work, before
        // any of that work runs.
        Thread qt = new Thread(calls);
        qt.start();
        qt.join();
        idle();
    }

    /**
     * With a non-empty unit id and a known size code, the banner has been requested and answered
     * by the time this returns.
     */
    private AdMobBannerItem shownBanner(int bannerSize) {
        settings(1, "banner", bannerSize);
        AdMobBannerItem item = new AdMobBannerItem(1);
        item.setVisible(true);
        idle();
        return item;
    }

    @Test
    public void bannerShowsMovesAndHides() throws Exception {
        // Code 1 maps to AdSize.BANNER, and the native side hears the 320 by 50 size before the ad
        // is received.
        final AdMobBannerItem item = shownBanner(1);
        AdView view = banner();
        assertSame(AdSize.BANNER, view.getAdSize());
        assertEquals(Arrays.asList("sizeUpdated(1, 320, 50)", "adReceived(1)"), NativeSide.calls());

        // Moving the banner sets its margins and reports the size once more, as the third
        // callback.
        item.updateBannerPosition(30, 40);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);
        assertEquals("sizeUpdated(1, 320, 50)", NativeSide.calls().get(2));

        view.performClick();
        assertEquals(Arrays.asList("adOpened(1)", "adLeftApplication(1)"), NativeSide.calls().subList(3, 5));

        controller.pause();
        assertTrue(view.isPaused());
        controller.resume();
        assertFalse(view.isPaused());

        // The position update is queued behind the hide.
        fromQtThread(new Runnable() {
            @Override
            public void run() {
                item.setVisible(false);
                item.updateBannerPosition(50, 60);
            }
        });
        // Hiding removes the banner, and showing it again builds a new AdView and sends a second
        // request instead of reusing the old one.
        assertNull(banner());
        item.setVisible(true);
        idle();
        AdView shownAgain = banner();
        assertNotSame(view, shownAgain);
        assertEquals(2, AdServer.requests().size());

        // Destroying the activity destroys and detaches the view, and a later show sends no
        // request, so the count stays at 2.
        controller.pause().stop().destroy();
        assertTrue(shownAgain.isDestroyed());
        assertNull(shownAgain.getParent());
        item.setVisible(true);
        idle();
        assertEquals(2, AdServer.requests().size());
    }

    @Test
    public void bannerSizeCodes() {
        AdSize[] sizes = {AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.FULL_BANNER, AdSize.LEADERBOARD, AdSize.SMART_BANNER};
        // Each banner is hidden before the next so that banner() finds the new one and not the
        // previous one.
        for (int code = 1; code <= 5; code++) {
            AdMobBannerItem item = shownBanner(code);
            assertSame(sizes[code - 1], banner().getAdSize());
            item.setVisible(false);
            idle();
        }
        // Code 6 has no size: no banner appears and no request is sent, so the five requests
        // remain.
        shownBanner(6);
        assertNull(banner());
        assertEquals(5, AdServer.requests().size());
    }

    @Test
    public void bannerFailureIsRetriedOnceThenReported() {
        // An empty unit id makes AdServer answer with an error, and the item is expected to try
        // once more before it reports one failure.
        settings(2, "", 1);
        new AdMobBannerItem(2).setVisible(true);
        idle();
        assertEquals(2, AdServer.requests().size());
        assertEquals(Arrays.asList("adFailedToReceive(2)"), NativeSide.calls());
        assertNull(banner());
    }

    @Test
    public void bannerReloadsOnNewSizeAndSmartOnRotation() {
        AdMobBannerItem item = shownBanner(1);
        // With the code unchanged, bannerChanged sends no request, and a configuration change does
        // not reload a fixed-size banner.
        item.bannerChanged();
        idle();
        assertEquals(1, AdServer.requests().size());
        controller.configurationChange(new Configuration());
        assertEquals(1, AdServer.requests().size());

        // Code 5 reloads as a smart banner, and then each configuration change sends one more
        // request: 2, then 3.
        NativeSide.item(1).bannerSize = 5;
        item.bannerChanged();
        idle();
        assertSame(AdSize.SMART_BANNER, banner().getAdSize());
        assertEquals(2, AdServer.requests().size());
        controller.configurationChange(new Configuration());
        idle();
        assertEquals(3, AdServer.requests().size());
        assertSame(AdSize.SMART_BANNER, banner().getAdSize());
    }

    @Test
    public void interstitialLoadsAndShows() {
        settings(2, "interstitial", 0);
        AdMobInterstitialItem item = new AdMobInterstitialItem(2);
        // Show before load does nothing. The second load sends no request but still reports
        // interstitialReceived. The second show finds the ad used up.
        item.showInterstitialIfLoaded();
        item.loadInterstitial();
        idle();
        item.loadInterstitial();
        idle();
        assertEquals(1, AdServer.requests().size());
        item.showInterstitialIfLoaded();
        item.showInterstitialIfLoaded();
        assertEquals(Arrays.asList("interstitialReceived(2)", "interstitialReceived(2)", "interstitialOpened(2)",
                "interstitialClosed(2)"), NativeSide.calls());

        // A fresh item with an empty unit id reports interstitialFailedToReceive as the fifth
        // callback.
        NativeSide.item(2).adUnitId = "";
        new AdMobInterstitialItem(2).loadInterstitial();
        idle();
        assertEquals("interstitialFailedToReceive(2)", NativeSide.calls().get(4));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeAdSizedByDensityAndPlaced() throws Exception {
        settings(3, "native", 0);
        NativeSide.item(3).appId = "app-3";
        // The item is created between stopApp() and launch(), and after launch the SDK is expected
        // to hold item 3's app id.
        stopApp();
        final AdMobNativeItem item = new AdMobNativeItem(3);
        controller = launch();
        activity = (net.brineza.helper.VPlayActivity) controller.get();
        assertEquals("app-3", MobileAds.getAppId());

        // Under xhdpi (density 2) the 640 by 200 pixel ad becomes an AdSize of 320 by 100. The
        // last four numbers place the container at 0, 50 with size 800 by 400. The first two place
        // the ad inside it at 10, 20.
        item.updateBannerGeometry(10, 20, 640, 200, 0, 50, 800, 400);
        item.setVisible(true);
        idle();
        assertEquals("adReceived(3)", NativeSide.calls().get(0));
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout container = (FrameLayout) content.getChildAt(0);
        NativeExpressAdView view = (NativeExpressAdView) container.getChildAt(0);
        assertEquals(320, view.getAdSize().getWidth());
        assertEquals(100, view.getAdSize().getHeight());
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Arrays.asList(0, 50, 800, 400), Arrays.asList(placed.leftMargin, placed.topMargin, placed.width, placed.height));
        placed = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(10, 20), Arrays.asList(placed.leftMargin, placed.topMargin));

        view.performClick();
        controller.pause();
        assertTrue(view.isPaused());
        // The geometry update is queued behind the hide.
        fromQtThread(new Runnable() {
            @Override
            public void run() {
                item.setVisible(false);
                item.updateBannerGeometry(10, 20, 640, 200, 0, 60, 800, 400);
            }
        });
        // Hiding detaches the view, and the queued geometry update adds no callback.
        assertNull(view.getParent());
        assertEquals(Arrays.asList("adReceived(3)", "adOpened(3)", "adLeftApplication(3)"), NativeSide.calls());

        // The empty unit id fails twice, as requests 2 and 3, before adFailedToReceive follows as
        // the fourth callback.
        NativeSide.item(3).adUnitId = "";
        item.setVisible(true);
        idle();
        assertEquals(3, AdServer.requests().size());
        assertEquals("adFailedToReceive(3)", NativeSide.calls().get(3));

        // After stop and destroy, showing sends no request.
        controller.stop().destroy();
        item.setVisible(true);
        idle();
        assertEquals(3, AdServer.requests().size());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        settings(4, "rewarded", 0);
        AdMobRewardedVideoItem item = new AdMobRewardedVideoItem(4);
        // Show before load does nothing. The second load, made without idle(), sends no request
        // yet still reports rewardedVideoReceived at once.
        item.showRewardedVideoIfLoaded();
        item.loadRewardedVideo();
        idle();
        item.loadRewardedVideo();
        assertEquals(1, AdServer.requests().size());
        // The stub also fires a completion event, but no callback is recorded for it.
        item.showRewardedVideoIfLoaded();
        assertEquals(Arrays.asList("rewardedVideoReceived(4)", "rewardedVideoReceived(4)", "rewardedVideoOpened(4)",
                "rewardedVideoStarted(4)", "rewardedVideoRewarded(4, 1, reward)", "rewardedVideoClosed(4)"), NativeSide.calls());

        NativeSide.item(4).adUnitId = "";
        item.loadRewardedVideo();
        idle();
        assertEquals("rewardedVideoFailedToReceive(4)", NativeSide.calls().get(6));

        // MobileAds hands out one instance per activity, so this is the ad the item used.
        RewardedVideo ad = (RewardedVideo) MobileAds.getRewardedVideoAdInstance(activity);
        controller.pause();
        assertTrue(ad.isPaused());
        controller.resume();
        assertFalse(ad.isPaused());
        controller.pause().stop().destroy();
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void requestsCarryTheNativeSideSettings() {
        // Items 1 to 4 ask for family and child-directed handling, and item 5 asks for neither.
        for (long id = 1; id <= 5; id++) {
            settings(id, "unit", 1);
            NativeSide.item(id).testDeviceIds = new String[]{"device-a", "device-b"};
            NativeSide.item(id).designedForFamilies = id < 5;
            NativeSide.item(id).childDirectedTreatment = id < 5;
        }
        // Each call is expected to send one request at once, in call order, with no idle() needed.
        new AdMobBannerItem(1).setVisible(true);
        new AdMobInterstitialItem(2).loadInterstitial();
        new AdMobNativeItem(3).setVisible(true);
        new AdMobRewardedVideoItem(4).loadRewardedVideo();
        new AdMobBannerItem(5).setVisible(true);

        List<AdRequest> requests = AdServer.requests();
        assertEquals(5, requests.size());
        for (AdRequest request : requests) {
            assertEquals(Arrays.asList(EMULATOR, "device-a", "device-b"), request.getTestDevices());
        }
        for (AdRequest request : requests.subList(0, 4)) {
            // The families flag travels in the AdMobAdapter network extras bundle.
            Bundle families = request.getNetworkExtrasBundle(AdMobAdapter.class);
            assertTrue(families.getBoolean("is_designed_for_families"));
            assertEquals(Boolean.TRUE, request.isTaggedForChildDirectedTreatment());
        }
        // Without those settings the request has no extras bundle and no child-directed tag at
        // all, rather than a false one.
        assertNull(requests.get(4).getNetworkExtrasBundle(AdMobAdapter.class));
        assertNull(requests.get(4).isTaggedForChildDirectedTreatment());
    }
}

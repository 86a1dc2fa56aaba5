/*
 * Stand-in for the app's native side: receives the callbacks of AdMobRewardedVideoItem (see NativeSide).
 */
package nativeside;

import net.brineza.plugins.admob.AdMobRewardedVideoItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces AdMobRewardedVideoItem's static callbacks under Robolectric; each is only recorded in
 * NativeSide with its arguments, including the reward amount and type.
 */
@Implements(AdMobRewardedVideoItem.class)
public class ShadowAdMobRewardedVideoItem {

    @Implementation
    protected static void rewardedVideoRewarded(long id, int amount, String type) {
        NativeSide.record("rewardedVideoRewarded", id, amount, type);
    }

    @Implementation
    protected static void rewardedVideoReceived(long id) {
        NativeSide.record("rewardedVideoReceived", id);
    }

    @Implementation
    protected static void rewardedVideoFailedToReceive(long id) {
        NativeSide.record("rewardedVideoFailedToReceive", id);
    }

    @Implementation
    protected static void rewardedVideoOpened(long id) {
        NativeSide.record("rewardedVideoOpened", id);
    }

    @Implementation
    protected static void rewardedVideoStarted(long id) {
        NativeSide.record("rewardedVideoStarted", id);
    }

    @Implementation
    protected static void rewardedVideoClosed(long id) {
        NativeSide.record("rewardedVideoClosed", id);
    }

    @Implementation
    protected static void rewardedVideoLeftApplication(long id) {
        NativeSide.record("rewardedVideoLeftApplication", id);
    }
}

/*
 * Stand-in for the app's native side: receives the callbacks of AdMobNativeItem and answers its
 * app id (see NativeSide).
 */
package nativeside;

import net.brineza.plugins.admob.AdMobNativeItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces AdMobNativeItem's static methods under Robolectric: callbacks are only recorded in
 * NativeSide, and getAppId reads NativeSide.item(id).
 */
@Implements(AdMobNativeItem.class)
public class ShadowAdMobNativeItem {

    @Implementation
    protected static void adReceived(long id) {
        NativeSide.record("adReceived", id);
    }

    @Implementation
    protected static void adFailedToReceive(long id) {
        NativeSide.record("adFailedToReceive", id);
    }

    @Implementation
    protected static void adOpened(long id) {
        NativeSide.record("adOpened", id);
    }

    @Implementation
    protected static void adClosed(long id) {
        NativeSide.record("adClosed", id);
    }

    @Implementation
    protected static void adLeftApplication(long id) {
        NativeSide.record("adLeftApplication", id);
    }

    @Implementation
    protected static String getAppId(long id) {
        return NativeSide.item(id).appId;
    }
}

/*
 * Stand-in for the app's native side: receives the callbacks of AdMobBannerItem and answers its
 * banner size (see NativeSide).
 */
package nativeside;

import net.brineza.plugins.admob.AdMobBannerItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdMobBannerItem.class)
public class ShadowAdMobBannerItem {

    @Implementation
    protected static void adReceived(long nativeRef) {
        NativeSide.record("adReceived", nativeRef);
    }

    @Implementation
    protected static void adFailedToReceive(long nativeRef) {
        NativeSide.record("adFailedToReceive", nativeRef);
    }

    @Implementation
    protected static void adOpened(long nativeRef) {
        NativeSide.record("adOpened", nativeRef);
    }

    @Implementation
    protected static void adClosed(long nativeRef) {
        NativeSide.record("adClosed", nativeRef);
    }

    @Implementation
    protected static void adLeftApplication(long nativeRef) {
        NativeSide.record("adLeftApplication", nativeRef);
    }

    @Implementation
    protected static void sizeUpdated(long nativeRef, int width, int height) {
        NativeSide.record("sizeUpdated", nativeRef, width, height);
    }

    @Implementation
    protected static int getBannerSize(long nativeRef) {
        return NativeSide.item(nativeRef).bannerSize;
    }
}

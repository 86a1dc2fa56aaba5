/*
 * Stand-in for the app's native side: receives the callbacks of AdMobInterstitialItem (see NativeSide).
 */
package nativeside;

import net.brineza.plugins.admob.AdMobInterstitialItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces AdMobInterstitialItem's static callbacks under Robolectric; each call is only recorded
 * in NativeSide with its reference.
 */
@Implements(AdMobInterstitialItem.class)
public class ShadowAdMobInterstitialItem {

    @Implementation
    protected static void interstitialReceived(long nativeRef) {
        NativeSide.record("interstitialReceived", nativeRef);
    }

    @Implementation
    protected static void interstitialFailedToReceive(long nativeRef) {
        NativeSide.record("interstitialFailedToReceive", nativeRef);
    }

    @Implementation
    protected static void interstitialOpened(long nativeRef) {
        NativeSide.record("interstitialOpened", nativeRef);
    }

    @Implementation
    protected static void interstitialClosed(long nativeRef) {
        NativeSide.record("interstitialClosed", nativeRef);
    }

    @Implementation
    protected static void interstitialLeftApplication(long nativeRef) {
        NativeSide.record("interstitialLeftApplication", nativeRef);
    }
}

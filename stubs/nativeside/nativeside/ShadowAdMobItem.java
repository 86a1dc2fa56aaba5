/*
 * Stand-in for the app's native side: answers the settings getters of every AdMob item from
 * NativeSide.item(id).
 */
package nativeside;

import net.brineza.plugins.admob.AdMobItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces AdMobItem's settings getters under Robolectric; each returns a field of
 * NativeSide.item(id).
 */
@Implements(AdMobItem.class)
public class ShadowAdMobItem {

    @Implementation
    protected static String getAdUnitId(long id) {
        return NativeSide.item(id).adUnitId;
    }

    @Implementation
    protected static String[] getTestDeviceIds(long id) {
        return NativeSide.item(id).testDeviceIds;
    }

    @Implementation
    protected static boolean isChildDirectedTreatment(long id) {
        return NativeSide.item(id).childDirectedTreatment;
    }

    @Implementation
    protected static boolean isDesignedForFamilies(long id) {
        return NativeSide.item(id).designedForFamilies;
    }
}

/*
 * Adds static native queries, each keyed by an item's native id, for the ad unit id, test device
 * ids and the two audience flags that ad requests read.
 */
package net.brineza.plugins.admob;

import net.brineza.plugins.AbstractPluginItem;

public class AdMobItem extends AbstractPluginItem
{
    public AdMobItem(long id)
    {
        super(id);
    }

    public static native String getAdUnitId(long id);
    public static native String[] getTestDeviceIds(long id);
    public static native boolean isChildDirectedTreatment(long id);
    public static native boolean isDesignedForFamilies(long id);

}

package net.brineza.plugins;

import android.util.Log;

/**
 * The helper's Utils for plugin items, with logging under the item's tag.
 */
public class Utils extends net.brineza.helper.Utils {

    /**
     * Logs at debug level under the tag the caller gives.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

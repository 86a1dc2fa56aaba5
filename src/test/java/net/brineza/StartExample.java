package net.brineza;

import android.app.AlertDialog;

import net.brineza.helper.NativeUtils;
import net.brineza.plugins.admob.AdMobBannerItem;

import nativeside.NativeSide;

import org.junit.Test;

/**
 * The start: Android starts the app's launcher activity; then, acting as the native side, this shows
 * a message box and presses OK, and shows a banner, printing every callback that comes back.
 */
public class StartExample extends AppTestCase {

    @Test
    public void start() {
        System.out.println("Started " + activity.getClass().getName());

        NativeUtils.displayMessageBox(1, "Welcome", "The app has started.", 1);
        // Message box type 1 offers only the positive button.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer reaches the native side only once posted work has run.
        idle();

        // Set on the native side before the item is built.
        NativeSide.item(2).bannerSize = 1;
        NativeSide.item(2).adUnitId = "banner-unit";
        AdMobBannerItem banner = new AdMobBannerItem(2);
        banner.setVisible(true);
        idle();
        banner.updateBannerPosition(0, 100);

        for (String call : NativeSide.calls())
            System.out.println(call);
    }
}

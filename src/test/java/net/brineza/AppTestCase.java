package net.brineza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.android.gms.ads.AdServer;

import net.brineza.helper.VPlayActivity;

import java.lang.reflect.Field;
import java.util.Map;

import nativeside.NativeSide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the manifest's launcher activity as Android does, with the native side's and the ad
 * server's records cleared, and destroys it afterwards so that no plugin outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<? extends Activity> controller;
    protected VPlayActivity activity;

    @Before
    public void startApp() throws Exception {
        // Each test starts with no native calls or item state left from the last one.
        NativeSide.clear();
        AdServer.clear();
        // FileProvider keeps its path roots per authority across tests, while each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so only reflection can reach it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup takes the activity through create, start and resume before the test body runs.
        controller = launch();
        activity = (VPlayActivity) controller.get();
    }

    @After
    public void stopApp() {
        // A test may already have destroyed the activity itself; it is then not taken through its
        // lifecycle again.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    /**
     * Builds the launcher activity that the manifest names, before it is created.
     */
    protected static ActivityController<? extends Activity> build() throws ClassNotFoundException {
        // Null when the manifest names no launcher activity; the next line then throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent lets the activity read it as Android would hand it over.
        return Robolectric.buildActivity(launcher, launch);
    }

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        return build().setup();
    }

    public static void idle() {
        // Runs posted main-thread work, such as answers sent after a button press; without it
        // those calls are not yet recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        // Null when no dialog has been shown yet.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}

/*
 * Checks how the launcher activity, VPlayApplication and VPlayHelper work together. Application
 * listeners hear of creation, every plugin gets each lifecycle and result callback in order, the
 * back key is offered to every plugin, and a new intent replaces the activity's intent. The
 * plugins are Recorder items that log their callbacks as strings, so each test compares a log
 * against an expected list. Extra activities built here are torn down inside the test, because the
 * base class destroys only its own.
 */
package net.brineza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import net.brineza.AppTestCase;
import net.brineza.plugins.AbstractPluginItem;
import net.brineza.plugins.IApplicationListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ActivityTest extends AppTestCase {

    /** A plugin item that records every callback it gets, and consumes the back key when asked to. */
    static class Recorder extends AbstractPluginItem {
        /**
         * Each callback adds one word, and the result and permission callbacks add their request
         * code too. The list's string form therefore shows both the order and the arguments.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * This is the value onPluginBackPressed returns. It is false unless a test sets it, so by
         * default the key passes on to the activity.
         */
        boolean consumeBack;

        Recorder() {
            // The tests rely on construction alone to reach the plugin callbacks, since no
            // Recorder here is registered in any other way.
            super(1);
        }

        @Override public void onPluginCreate(Bundle savedInstanceState) { events.add("create"); }
        @Override public void onPluginStart() { events.add("start"); }
        @Override public void onPluginResume() { events.add("resume"); }
        @Override public void onPluginPause() { events.add("pause"); }
        @Override public void onPluginStop() { events.add("stop"); }
        @Override public void onSaveInstanceState(Bundle bundle) { events.add("save"); }
        @Override public void onPluginActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
        @Override public void onPluginRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("permissions " + requestCode); }
        @Override public void onPluginConfigurationChanged(Configuration newConfig) { events.add("configuration"); }
        @Override public boolean onPluginBackPressed() { events.add("back"); return consumeBack; }

        @Override
        public void onPluginDestroy() {
            events.add("destroy");
            super.onPluginDestroy();
        }
    }

    @Test
    public void startCreatesApplicationAndActivity() throws Exception {
        final List<VPlayApplication> told = new ArrayList<VPlayApplication>();
        IApplicationListener listener = new IApplicationListener() {
            @Override
            public void onApplicationCreate(VPlayApplication application) {
                told.add(application);
            }
        };
        // The listener is added only for the one manual onCreate call below and is removed
        // straight afterwards. That way it cannot hear an application creation in any other test.
        VPlayHelper.getInstance().addApplicationListener(listener);
        VPlayApplication application = (VPlayApplication) RuntimeEnvironment.getApplication();
        // The application was already created when the test started, so this second onCreate is
        // the only creation the new listener can hear, which is why exactly one notice is
        // expected.
        application.onCreate();
        VPlayHelper.getInstance().removeApplicationListener(listener);
        assertEquals(1, told.size());
        assertSame(application, told.get(0));
        // QtNative reports the same instance that the base class launched.
        assertSame(activity, QtNative.activity());

        ActivityController<? extends Activity> landscape = build();
        // The orientation is requested before setup, so it is already in place during creation and
        // getDefaultOrientation reports it afterwards.
        landscape.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landscape.setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((VPlayActivity) landscape.get()).getDefaultOrientation());
        // This teardown happens here because stopApp handles only the activity from startApp.
        landscape.pause().stop().destroy();
    }

    @Test
    public void lifecycleReachesEveryPlugin() throws Exception {
        ActivityController<? extends Activity> second = build();
        VPlayActivity vplay = (VPlayActivity) second.get();
        Recorder one = new Recorder();
        // The recorders are made after build() but before setup(), so they hear this activity's
        // create.
        Recorder two = new Recorder();

        second.setup();
        assertTrue(vplay.isVisible());
        // The state is saved before the pause, which is why "save" comes before "pause" in the
        // expected log.
        second.saveInstanceState(new Bundle()).pause();
        assertFalse(vplay.isVisible());
        // These are called directly on the activity because the controller has no step for them.
        // Each one must still reach every plugin along with its request code.
        vplay.onActivityResult(7, Activity.RESULT_OK, null);
        vplay.onRequestPermissionsResult(8, new String[0], new int[0]);
        second.configurationChange(new Configuration());
        second.stop().destroy();

        String expected = "[create, start, resume, save, pause, result 7, permissions 8, configuration, stop, destroy]";
        // Both recorders must hold the full sequence, which shows that every plugin gets every
        // callback and not just the first one made.
        assertEquals(expected, one.events.toString());
        assertEquals(expected, two.events.toString());
        // Destroy emptied the set: a later event reaches no one.
        VPlayHelper.getInstance().notifyPluginsResume();
        assertEquals(expected, one.events.toString());
    }

    @Test
    public void backKeyIsOfferedToEveryPlugin() {
        Recorder one = new Recorder();
        Recorder two = new Recorder();

        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, event));
        // Not consumed: the activity's own handling starts tracking the key.
        assertTrue((event.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);

        // Only the second plugin consumes the key now, yet the first still logs a second "back".
        // Every plugin is offered the key before the combined answer decides whether the
        // activity's own handling runs.
        two.consumeBack = true;
        event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, event));
        assertEquals(0, event.getFlags() & KeyEvent.FLAG_START_TRACKING);
        assertEquals("[back, back]", one.events.toString());
        assertEquals("[back, back]", two.events.toString());
    }

    @Test
    public void newIntentReplacesIntent() {
        Intent intent = new Intent("net.brineza.OPEN");
        // The controller delivers the intent through onNewIntent, and the activity has to keep it
        // for getIntent to return it.
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());
    }
}

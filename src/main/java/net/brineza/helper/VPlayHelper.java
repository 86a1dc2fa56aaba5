/*
 * Process-wide registry that fans out application and activity events to registered plugin
 * listeners. Listeners add and remove themselves. Each notifyPlugins method is called from the
 * matching activity callback and passes its arguments unchanged to every activity listener. Both
 * sets are HashSets, so a listener is held once however often it is added, and the order in which
 * listeners are called is not defined.
 */
package net.brineza.helper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.brineza.plugins.IApplicationListener;
import net.brineza.plugins.IPluginActivity;

public class VPlayHelper {
    public static final String LOG_TAG = "VPlayHelper-Java";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static VPlayHelper instance = null;
    private Set<IPluginActivity> activityListeners;
    private Set<IApplicationListener> applicationListeners;

    private VPlayHelper() {
        activityListeners = new HashSet<IPluginActivity>();
        applicationListeners = new HashSet<IApplicationListener>();
    }

    public static VPlayHelper getInstance() {
        if (instance == null) {
            instance = new VPlayHelper();
        }
        return instance;
    }

    public void addPluginActivityListener(IPluginActivity listener) {
        activityListeners.add(listener);
    }

    public void removePluginActivityListener(IPluginActivity listener) {
        activityListeners.remove(listener);
    }

    public void addApplicationListener(IApplicationListener listener) {
        applicationListeners.add(listener);
    }

    public void removeApplicationListener(IApplicationListener listener) {
        applicationListeners.remove(listener);
    }

    public void notifyApplicationCreate(VPlayApplication application) {
        for (IApplicationListener l : applicationListeners) {
            l.onApplicationCreate(application);
        }
    }

    /* Activity notification methods */

    public void notifyPluginsCreate(Bundle savedInstanceState) {
        // Listeners must not add or remove themselves from inside these callbacks. The for-each
        // loop over the HashSet throws ConcurrentModificationException if the set changes
        // mid-iteration.
        for (IPluginActivity a : activityListeners) {
            a.onPluginCreate(savedInstanceState);
        }
    }

    public void notifyPluginsResume() {
        for (IPluginActivity a : activityListeners) {
            a.onPluginResume();
        }
    }

    public void notifyPluginsPause() {
        for (IPluginActivity a : activityListeners) {
            a.onPluginPause();
        }
    }

    /**
     * Removes every plugin from the listeners and calls onPluginDestroy() on it
     */
    public void notifyPluginsDestroy() {
        // An explicit iterator is used because a plugin's onPluginDestroy may call
        // removePluginActivityListener. Removing the plugin through the iterator first turns that
        // later removal into a no-op, instead of changing the set during a for-each loop.
        for (Iterator<IPluginActivity> iterator = activityListeners.iterator(); iterator.hasNext();) {
            IPluginActivity a = iterator.next();
            iterator.remove();
            a.onPluginDestroy();
        }
    }

    public void notifyPluginsActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPluginActivity a : activityListeners) {
            a.onPluginActivityResult(requestCode, resultCode, data);
        }
    }

    public void notifyPluginsSaveInstanceState(Bundle outState) {
        for (IPluginActivity a : activityListeners) {
            a.onSaveInstanceState(outState);
        }
    }

    public boolean notifyPluginsOnBackPressed() {
        boolean eaten = false;
        for (IPluginActivity a : activityListeners) {
            // |= does not short-circuit, so every plugin hears the back press even after one has
            // consumed it. For example, results false, true, false give true.
            eaten |= a.onPluginBackPressed();
        }
        return eaten;
    }

    public void notifyPluginsStop() {
        for (IPluginActivity a : activityListeners) {
            a.onPluginStop();
        }
    }

    public void notifyPluginsStart() {
        for (IPluginActivity a : activityListeners) {
            a.onPluginStart();
        }
    }

    public void notifyPluginsOnConfigurationChanged(Configuration newConfig) {
        for (IPluginActivity a : activityListeners) {
            a.onPluginConfigurationChanged(newConfig);
        }
    }

    public void notifyPluginsRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (IPluginActivity a : activityListeners) {
            a.onPluginRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

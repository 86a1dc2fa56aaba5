package net.brineza.plugins;

import net.brineza.helper.VPlayApplication;

/**
 * Told by VPlayHelper when the application is created.
 */
public interface IApplicationListener {
    /**
     * Called with the app's VPlayApplication each time its onCreate runs, so a second call tells
     * listeners again.
     */
    void onApplicationCreate(VPlayApplication application);
}

package net.brineza.helper;

import android.app.Application;

/**
 * The app's Application; tells the registered application listeners once it is created.
 */
public class VPlayApplication extends Application {

    @Override
    public void onCreate() {
        // The platform's own setup runs before any listener is told of this application.
        super.onCreate();
        VPlayHelper.getInstance().notifyApplicationCreate(this);
    }
}

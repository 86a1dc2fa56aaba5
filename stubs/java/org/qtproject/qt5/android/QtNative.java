/*
 * Stand-in for Qt's Java side (QtNative), which no registry serves: only what the project calls.
 */
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {
    private static Activity m_activity = null;

    /**
     * @return the running Qt activity, or null before one is created
     */
    public static Activity activity() {
        return m_activity;
    }

    public static void setActivity(Activity activity) {
        m_activity = activity;
    }
}

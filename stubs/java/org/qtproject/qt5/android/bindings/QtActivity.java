/*
 * Stand-in for Qt's QtActivity, which no registry serves: an Activity that registers itself with
 * QtNative when it is created, so that QtNative.activity() returns it.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

import org.qtproject.qt5.android.QtNative;

public class QtActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QtNative.setActivity(this);
    }
}

/*
 * Qt host activity that relays each lifecycle, result, permission, configuration and back-key
 * event to the plugins registered with the VPlayHelper singleton. Most callbacks run the
 * superclass first and then notify the plugins. onDestroy reverses that order, so plugins are torn
 * down while the activity is still intact. It also tracks whether the activity is currently
 * resumed and keeps the orientation requested at creation time.
 */
package net.brineza.helper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import org.qtproject.qt5.android.bindings.QtActivity;

public class VPlayActivity extends QtActivity {
    private int m_defaultOrientation;
    private boolean m_visible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read after super.onCreate and before plugins are notified, so it holds the
        // orientation the activity started with.
        m_defaultOrientation = getRequestedOrientation();

        VPlayHelper.getInstance().notifyPluginsCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VPlayHelper.getInstance().notifyPluginsStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // m_visible is true only between onResume and the next onPause.
        m_visible = true;

        VPlayHelper.getInstance().notifyPluginsResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_visible = false;

        VPlayHelper.getInstance().notifyPluginsPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VPlayHelper.getInstance().notifyPluginsStop();
    }

    @Override
    protected void onDestroy() {
        // Plugins are notified before super.onDestroy, and this notification also empties the
        // helper's set of activity listeners.
        VPlayHelper.getInstance().notifyPluginsDestroy();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VPlayHelper.getInstance().notifyPluginsSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VPlayHelper.getInstance().notifyPluginsActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VPlayHelper.getInstance().notifyPluginsRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Notify on back pressed only if backkey
        if (keyCode == KeyEvent.KEYCODE_BACK && VPlayHelper.getInstance().notifyPluginsOnBackPressed())
            return true;

        // Reached for every key other than back, and for a back press that no plugin consumed.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing; the back key is handled in onKeyDown
     */
    @Override
    public void onBackPressed() { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VPlayHelper.getInstance().notifyPluginsOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // created the activity.
        super.onNewIntent(intent);

        // Update intent
        setIntent(intent);
    }

    public boolean isVisible() {
        return m_visible;
    }

    /**
     * @return Activity orientation when activity created
     */
    public int getDefaultOrientation() {
        return m_defaultOrientation;
    }
}

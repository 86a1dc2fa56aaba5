package net.brineza.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import net.brineza.helper.VPlayHelper;

/**
 * Base plugin that registers itself with VPlayHelper on construction; every lifecycle hook
 * defaults to a no-op.
 */
public class AbstractPluginItem implements IPluginActivity {
    protected final String LOG_TAG = getClass().getSimpleName();
    protected static final boolean DEBUG = false;

    /**
     * Handle to the native counterpart; 0 marks the item as destroyed and subclasses check it
     * before calling native code.
     */
    protected long m_nativeRef;

    public AbstractPluginItem(long nativeRef) {
        m_nativeRef = nativeRef;

        log("Init plugin item: " + LOG_TAG);
        // Registration happens in the constructor, so the item receives events from the moment it
        // exists.
        VPlayHelper.getInstance().addPluginActivityListener(this);
    }

    @Override
    public void onPluginDestroy() {
        // Clearing m_nativeRef stops later callbacks from reaching native code through this item.
        VPlayHelper.getInstance().removePluginActivityListener(this);
        m_nativeRef = 0;
    }

    @Override
    public void onPluginCreate(Bundle savedInstanceState) {
        // Do nothing by default
    }

    @Override
    public void onPluginResume() {
        // Do nothing by default
    }

    @Override
    public void onPluginStart() {
        // Do nothing by default
    }

    @Override
    public void onPluginPause() {
        // Do nothing by default
    }

    @Override
    public void onPluginStop() {
        // Do nothing by default
    }

    @Override
    public boolean onPluginBackPressed() {
        // Do nothing by default
        return false;
    }

    @Override
    public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
        // Do nothing by default
    }

    @Override
    public void onPluginRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Do nothing by default
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Do nothing by default
    }

    @Override
    public void onPluginConfigurationChanged(Configuration newConfig) {
        // Do nothing by default
    }

    protected void log(String msg) {
        Utils.log(LOG_TAG, msg);
    }

    protected Activity getActivity() {
        return Utils.getQtActivity();
    }
}

package net.brineza.plugins;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle and result callbacks that VPlayHelper hands to every registered plugin.
 */
public interface IPluginActivity {
    void onPluginCreate(Bundle savedInstanceState);

    void onPluginStart();

    void onPluginResume();

    void onPluginPause();

    void onPluginStop();

    void onPluginDestroy();

    /**
     * @return true when the plugin consumed the back key
     */
    boolean onPluginBackPressed();

    /**
     * In the tests this comes before onPluginPause, following the order the activity receives.
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * data may be null, as when a result carries no intent.
     */
    void onPluginActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The arrays may be empty; plugins should check them before indexing.
     */
    void onPluginRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    void onPluginConfigurationChanged(Configuration newConfig);
}

/*
 * Declares the game activity's lifecycle calls that NofSDK forwards to the single implementation
 * registered through NofSDK.setActivityCallback; each forwarding call is skipped while none is
 * registered.
 */
package com.teldetro.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, as NofSDK hands it on.
 */
public interface NofActivityCallback {

    /**
     * Reached from NofPlatform.nofInitSDK through NofSDK.onCreate, after NofConnectSDK.init has
     * been started for the activity.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

package com.teldetro.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks that NofApplication hands on to the game's proxy and to the SDK.
 */
public interface NofApplicationListener {

    /**
     * Called on each listener in the order they were added, right after the Application's own
     * call.
     */
    void onNofProxyAttachBaseContext(Context base);

    void onNofProxyCreate();

    void onNofProxyConfigurationChanged(Configuration newConfig);
}

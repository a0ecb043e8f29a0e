/*
 * Singleton that gives access to the SDK's settings.
 */
package com.teldetro.game.sdk;

import android.content.Context;

public class NofPluginFactory {

    private static final NofPluginFactory instance = new NofPluginFactory();

    private NofPluginFactory() {
    }

    public static NofPluginFactory getInstance() {
        return instance;
    }

    /**
     * The same settings as NofSDK.getSDKParams().
     */
    public NofSDKParams getSDKParams(Context context) {
        // The context is not read; the settings come from the application NofSDK holds.
        return NofSDK.getInstance().getSDKParams();
    }
}

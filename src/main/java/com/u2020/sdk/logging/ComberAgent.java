/*
 * Exposes the SDK's public static entry points. Each one forwards straight to SdkFacade and adds
 * no logic of its own. The @Keep marks stop shrinkers from renaming or removing these members, so
 * host code can call them by name.
 */
package com.u2020.sdk.logging;

import android.support.annotation.AnyThread;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.facade.SdkFacade;

import org.json.JSONObject;

/**
 * Comber SDK's API
 */
@Keep
public final class ComberAgent {

    @AnyThread
    @Keep
    public static void init(@NonNull InitConfig config) {
        // Takes a config already produced by InitConfig.Builder.build; no checks are done here.
        SdkFacade.init(config);
    }

    @Keep
    public static void setMediaChannel(String channel) {
        // The channel string is handed to the facade as the media site id.
        SdkFacade.setMediaSiteId(channel);
    }

    @Keep
    public static void registerOAIDObserver(@NonNull OAIDObserver observer) {
        SdkFacade.registerOaidObserver(observer);
    }

    @Keep
    public static void unRegisterOAIDObserver() {
        SdkFacade.unregisterOaidObserver();
    }

    @Keep
    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions, @NonNull int[] grantResults) {
        SdkFacade.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Keep
    public static void onAction(String action) {
        // Sends no parameters; the facade receives null.
        onAction(action, null);
    }

    @Keep
    public static void onAction(String action, @Nullable JSONObject params) {
        SdkFacade.onAction(action, params);
    }

    @Keep
    public static void onIntervalAction(String action) {
        // Interval actions take a separate facade path from onAction, again with null parameters
        // in this overload.
        onIntervalAction(action, null);
    }

    @Keep
    public static void onIntervalAction(String action, @Nullable JSONObject params) {
        SdkFacade.onIntervalAction(action, params);
    }

}

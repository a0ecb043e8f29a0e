/*
 * Holds the SDK's process-wide state in one eagerly created singleton: the application set during
 * NofApplication.attachBaseContext, the manifest settings loaded lazily from it, the current login
 * token and one activity callback. NofPlatform calls the lifecycle methods, and they forward to
 * that callback only when one is registered. runOnMainThread lets background code reach the UI
 * thread.
 */
package com.teldetro.game.sdk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.utils.NofLogUtils;

/**
 * The SDK's process-wide state: the application, its settings, the login token, and the game
 * activity's lifecycle handed on to the SDK.
 */
public class NofSDK {

    private static final String SDK_VERSION_CODE = "100";
    /**
     * Returned by the version getters; nofPrintVersion logs them as "1.0.0 (100)".
     */
    private static final String SDK_VERSION_NAME = "1.0.0";

    private static final NofSDK instance = new NofSDK();

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private NofSDKParams sdkParams;
    private NofUToken uToken;
    private NofActivityCallback activityCallback;

    private NofSDK() {
    }

    public static NofSDK getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
        // Dropping the cached settings makes the next getSDKParams read the new application's
        // meta-data.
        this.sdkParams = null;
    }

    /**
     * The application's manifest meta-data, read once.
     */
    public NofSDKParams getSDKParams() {
        // Loaded once and then cached until setApplication resets it.
        if (sdkParams == null) {
            Bundle metaData = null;
            try {
                // Precondition: setApplication has already run, because application is
                // dereferenced here.
                metaData = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                NofLogUtils.e("no meta-data: " + e);
            }
            // A missing package or absent meta-data still yields a params object, backed by an
            // empty Bundle, so every lookup returns null, false or 0 instead of throwing.
            sdkParams = new NofSDKParams(metaData);
        }
        return sdkParams;
    }

    public String getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * The token of the logged-in account, null while logged out.
     */
    public NofUToken getUToken() {
        return uToken;
    }

    public void setUToken(NofUToken uToken) {
        // NofLoginControl passes a token here only when it succeeded and passes null otherwise;
        // NofConnectSDK.nofLogout clears it.
        this.uToken = uToken;
    }

    /**
     * The second skin (NOF_CHANGE_SDK in the meta-data).
     */
    public boolean changeSDK() {
        return getSDKParams().getBoolean("NOF_CHANGE_SDK");
    }

    /**
     * Whether the channel's own login ways are offered (NOF_SHOW_THIRD_LOGIN in the meta-data).
     */
    public boolean showThirdLoginType() {
        return getSDKParams().getBoolean("NOF_SHOW_THIRD_LOGIN");
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; on any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void setActivityCallback(NofActivityCallback activityCallback) {
        // One callback at a time: a new one replaces the old, and null turns every forwarding
        // method into a no-op.
        this.activityCallback = activityCallback;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Every forwarding method below uses this guard, so calls made before setActivityCallback
        // are dropped, not queued.
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) {
            activityCallback.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

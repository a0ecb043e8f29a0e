/*
 * Entry point the game calls. Each method forwards to an SDK controller: NofConnectSDK for init
 * and logout, NofLoginControl for login, NofPayControl for pay, and NofSDK for the activity
 * lifecycle, which NofSDK passes to the registered activity callback. nofSetScreenOrientation
 * takes effect only if it is called before nofInitSDK. nofInitSDK must run before login, because
 * login and logout results go to the callback it stores.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofLoginControl;
import com.teldetro.gamesdk.connect.NofPayControl;
import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.net.model.NofLoginInfoBean;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofLoginInfoUtils;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * The SDK as the game calls it.
 */
public class NofPlatform {

    private static final NofPlatform instance = new NofPlatform();

    /**
     * Starts at 0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so an activity initialised without
     * nofSetScreenOrientation is forced to landscape.
     */
    private int screenOrientation;

    private NofPlatform() {
    }

    public static NofPlatform getInstance() {
        return instance;
    }

    /**
     * The game's orientation (NOF_SCREEN_ORIENTATION in the meta-data, an ActivityInfo constant).
     */
    public int getScreenPort() {
        // Read straight from the meta-data and independent of nofSetScreenOrientation; a missing
        // key gives 0.
        return NofSDK.getInstance().getSDKParams().getInt("NOF_SCREEN_ORIENTATION");
    }

    /**
     * The orientation that init gives the game's activity.
     */
    public void nofSetScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void nofPrintVersion() {
        // With the constants in NofSDK this logs "nof sdk version: 1.0.0 (100)".
        NofLogUtils.e("nof sdk version: " + NofSDK.getInstance().getSDKVersionName()
                + " (" + NofSDK.getInstance().getSDKVersionCode() + ")");
    }

    public void nofInitSDK(Activity activity, Bundle savedInstanceState, NofConnectSDK.NofSDKCallBack callBack) {
        // The orientation is applied first, then NofConnectSDK stores the callback and starts
        // init, and only then does the lifecycle callback see onCreate.
        activity.setRequestedOrientation(screenOrientation);
        NofConnectSDK.getInstance().init(activity, callBack);
        NofSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Logs in by itself with the saved account when auto login is on, else shows the login.
     */
    public void nofLogin(Activity activity) {
        NofBaseInfo.activity = activity;
        NofLoginInfoBean last = NofLoginInfoUtils.getLastLoginInfo(activity);
        // Auto login needs the stored flag, a non-empty saved name and password, and no login
        // request in flight. A password saved as "" because saving was off falls through to the
        // login view.
        if (NofSharedPreferencesUtils.getBool(activity, Constants.NOF_XML, Constants.NOF_IS_AUTO_LOGIN)
                && !last.getU().isEmpty() && !last.getP().isEmpty() && !NofLoginControl.getInstance().isLogining()) {
            NofLoginControl.getInstance().autoLogin(last.getU(), last.getP());
        } else {
            NofViewControl.getInstance().showLoginView();
        }
    }

    public void nofLogout(Activity activity) {
        // Not forced; the game receives onLogoutResult(8) through the callback stored at init.
        NofConnectSDK.getInstance().nofLogout(false);
    }

    public void nofPay(Activity activity, NofPayParams payParams) {
        // The activity argument is not passed on.
        NofPayControl.getInstance().pay(payParams);
    }

    public void submitExtendData(Activity activity, NofUserExtraData extraData) {
        NofExtensionFunc.getInstance().submitExtendData(extraData);
    }

    /**
     * Real-name verification asked for by the game, with an identity card.
     */
    public void setFcm(final Activity activity, String name, String idCard) {
        NofApi.getInstance().fcm(name, idCard, "1", new NofHttpCallBack<NofBaseBean>() {
            @Override
            public void onSuccess(NofBaseBean result) {
                super.onSuccess(result);
                // The server's message is shown whatever the outcome; only ret 1 marks the user as
                // verified.
                NofUtils.showToast(activity, result.getMsg());
                if (result.getRet() == 1) {
                    NofUserInfoManager.getInstance().onUserInfoChanged(NofUserInfoManager.REAL_NAME_VERIFIED);
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A transport failure shows the error view, with the exception's message appended
                // under the fixed text.
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，实名认证异常，如有需要请联系客服。\n" + e.getMessage());
            }
        });
    }

    public void nofExit(Activity activity) {
        NofViewControl.getInstance().showExitDialog();
    }

    public void nofOnConfigurationChanged(Configuration newConfig) {
        NofSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void nofOnActivityResult(int requestCode, int resultCode, Intent data) {
        NofSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void nofOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NofSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity callback sees the permission result before the extension does.
        NofExtensionFunc.getInstance().onReadPhoneStatePermissionResult(requestCode, permissions, grantResults);
    }

    public void nofOnDestroy() {
        NofSDK.getInstance().onDestroy();
        // The SDK's views are torn down after the callback's onDestroy.
        NofViewControl.getInstance().destroy();
    }

    public void nofOnNewIntent(Intent intent) {
        NofSDK.getInstance().onNewIntent(intent);
    }

    public void nofOnPause() {
        // These lifecycle methods forward only to NofSDK, so each is a no-op until an activity
        // callback is registered.
        NofSDK.getInstance().onPause();
    }

    public void nofOnRestart() {
        NofSDK.getInstance().onRestart();
    }

    public void nofOnResume() {
        NofSDK.getInstance().onResume();
    }

    public void nofOnSaveInstanceState(Bundle outState) {
        NofSDK.getInstance().onSaveInstanceState(outState);
    }

    public void nofOnStart() {
        NofSDK.getInstance().onStart();
    }

    public void nofOnStop() {
        NofSDK.getInstance().onStop();
    }
}

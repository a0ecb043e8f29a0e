package com.teldetro.game.sdk.connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofSDKParams;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.connect.reporter.NofEventReporter;
import com.teldetro.gamesdk.heartbeat.NofHeartbeatUtils;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofAliyunDomainUtils;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofFloatButton;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.dialog.NofUserAgreementDialog;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

/**
 * Starts the SDK for the game and tells the game its results. Init runs: the first-run agreement,
 * the domains, then the server's key and config; it is decided once both have answered.
 */
public class NofConnectSDK implements NofUserAgreementDialog.UserActionCallback {

    private static final NofConnectSDK instance = new NofConnectSDK();

    /** The server's key has come (getprivkey). */
    public boolean hasInit;
    /** The server's config has come (gameOptions). */
    public boolean hasGetConfig;
    /** The user agreed to the agreements in this run, for the first time. */
    public boolean isFirstRun;

    private NofSDKCallBack callBack;
    /**
     * How many of the two init requests have yet to answer. It is set when the domains have been
     * parsed.
     */
    private int pendingAnswers;
    private String initError;
    /**
     * Makes sure the extension's listener is started only once, however often init runs.
     */
    private boolean listening;

    private NofConnectSDK() {
    }

    public static NofConnectSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, NofSDKCallBack callBack) {
        this.callBack = callBack;
        NofBaseInfo.activity = activity;
        NofSDKParams params = NofSDK.getInstance().getSDKParams();
        // These are read again on every init; a missing key leaves its id null.
        NofBaseInfo.appId = params.getString("NOF_APP_ID");
        NofBaseInfo.channelId = params.getString("NOF_CHANNEL_ID");
        NofBaseInfo.agentId = params.getString("NOF_AGENT_ID");
        NofBaseInfo.siteId = params.getString("NOF_SITE_ID");
        if (!listening) {
            listening = true;
            NofExtensionFunc.getInstance().initListener();
        }
        // Until the agreement has been read, init waits for the dialog and goes on in userAgree.
        if (NofSharedPreferencesUtils.getBool(activity, Constants.NOF_XML, Constants.NOF_HAS_READ_USERAGREEMENT)) {
            initDomains();
        } else {
            NofViewControl.getInstance().showUserAgreementNoticeFirstRun();
        }
    }

    /**
     * The user agreed on the first run: init goes on.
     */
    @Override
    public void userAgree() {
        // Set before the domains so that initDone sends the activation on this run only.
        isFirstRun = true;
        initDomains();
    }

    private void initDomains() {
        NofAliyunDomainUtils.getInstance().init(NofSDK.getInstance().getApplication());
        NofDomainUtils.getInstance().init(new NofDomainUtils.DomainParseListener() {
            @Override
            public void parseDomainComplete() {
                // Only the flags not yet set are counted; with both set, init is done at once.
                // Clearing initError keeps an old error from showing again.
                pendingAnswers = (hasInit ? 0 : 1) + (hasGetConfig ? 0 : 1);
                initError = null;
                NofApi.getInstance().init(NofBaseInfo.getActivity());
                if (pendingAnswers == 0) {
                    initDone();
                }
            }
        });
    }

    /**
     * One of the two init requests has answered: initOk and configOk are the flags as they stand
     * now. Once both have answered, init succeeds or shows the last errorMsg.
     */
    public void checkInitSuccess(boolean initOk, boolean configOk, String errorMsg) {
        // The flags are taken as the caller sends them, so a later answer can clear a flag that an
        // earlier one set.
        hasInit = initOk;
        hasGetConfig = configOk;
        if (!(initOk && configOk)) {
            initError = errorMsg;
        }
        // With both flags unset the count starts at 2: the first answer leaves 1, and the second
        // leaves 0 and ends init. Any answer after that calls initDone again.
        if (--pendingAnswers <= 0) {
            initDone();
        }
    }

    private void initDone() {
        // The progress dialog is hidden whether init succeeded or not.
        NofProgressDialogUtils.getInstance().hideProgressDialog();
        if (hasInit && hasGetConfig) {
            NofExtensionFunc.getInstance().onInitResult();
            NofEventReporter.getInstance().onInit();
            if (isFirstRun) {
                // Activation is sent only on the run where the agreement was first accepted.
                NofApi.getInstance().activate(new NofHttpCallBack<String>());
                NofExtensionFunc.getInstance().activate();
            }
            callBack.onInitResult(1);
        } else {
            // On failure the error view shows first, then the game gets 0.
            NofViewControl.getInstance().showErrorInfoView(initError);
            callBack.onInitResult(0);
        }
    }

    public void onLoginResult(NofUToken uToken) {
        callBack.onLoginResult(uToken);
    }

    /**
     * The device's IMEI, "" when the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            TelephonyManager manager = (TelephonyManager) NofSDK.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A device with no telephony service gives null here, which also reads as "".
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Switch account, as the user asks for it.
     */
    public void logout() {
        nofLogout(false);
    }

    /**
     * Logs out: forced when the server has put the account offline. The game is told with 8 and
     * shows the login again.
     */
    public void nofLogout(boolean forced) {
        // forced only changes this log line; both kinds of logout run the same steps.
        NofLogUtils.i("logout, forced: " + forced);
        NofExtensionFunc.getInstance().logout();
        // The extension and the heartbeat stop and the float button goes before the token and
        // login are cleared and the game is told.
        NofHeartbeatUtils.getInstance().stopHeartbeat(NofBaseInfo.getActivity());
        NofFloatButton.getInstance().destroy();
        NofSDK.getInstance().setUToken(null);
        NofBaseInfo.loginBean = null;
        callBack.onLogoutResult(8);
    }

    /**
     * The SDK's own platform, as against a channel's (NOF_BASE_PLATFORM in the meta-data).
     */
    public boolean isNofBasePlatform() {
        return NofSDK.getInstance().getSDKParams().getBoolean("NOF_BASE_PLATFORM");
    }

    /**
     * The game's side of the SDK.
     */
    public interface NofSDKCallBack {
        /** 1 when init succeeded. */
        void onInitResult(int code);

        /**
         * When the login failed, the token passed here has isSuc false.
         */
        void onLoginResult(NofUToken uToken);

        void onPayResult(int code);

        /** 8: logged out, the login is to be shown again. */
        void onLogoutResult(int logoutType);

        void onExit(boolean bExitSDK);
    }
}

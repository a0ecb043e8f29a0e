/*
 * Sends the login requests through NofApi with a shared LoginCallBack, which shows progress,
 * tracks the in-flight flag and routes failures. After an account or phone login, loginSuccess
 * stores the login, notifies the listeners, then fetches the game token. authorize passes the
 * outcome to NofSDK, the extension and the game, even when the token request fails. Registration
 * ends by showing the new account and does not call loginSuccess.
 */
package com.teldetro.gamesdk.connect;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.net.model.NofTokenBean;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofLoginInfoUtils;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofFloatButton;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.dialog.NofLoginDialog;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in by account, phone code or registration. A login sets NofBaseInfo.loginBean, saves the
 * account, tells the listeners, gets the game's token into NofSDK and hands it to the extension
 * and to the game. A registration shows the new account, which then logs in by itself.
 */
public class NofLoginControl {

    private static final NofLoginControl instance = new NofLoginControl();

    private final List<OnLoginCallbackListener> listeners = new ArrayList<>();
    /**
     * True from a login request's onStart until its success or failure; nofLogin reads it to skip
     * auto login while a request is in flight.
     */
    private boolean logining;

    private NofLoginControl() {
    }

    public static NofLoginControl getInstance() {
        return instance;
    }

    public void addOnLoginCallbackListener(OnLoginCallbackListener listener) {
        // Listeners that are equal to one already registered are ignored, so adding the same
        // listener twice does not double its callbacks.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isLogining() {
        return logining;
    }

    public void loginAccount(final String account, final String password, final boolean savePass, final boolean autoLogin) {
        NofApi.getInstance().login(account, password, new LoginCallBack("登录中...") {
            @Override
            void onLogin(NofLoginBean bean) {
                // The password is stored only when savePass is set; otherwise "" is saved, and
                // that later blocks auto login in nofLogin.
                NofLoginInfoUtils.saveLoginInfo(NofBaseInfo.getActivity(), account, savePass ? password : "");
                NofSharedPreferencesUtils.setParam(NofBaseInfo.getActivity(), Constants.NOF_XML, Constants.NOF_IS_SAVE, savePass);
                NofSharedPreferencesUtils.setParam(NofBaseInfo.getActivity(), Constants.NOF_XML, Constants.NOF_IS_AUTO_LOGIN, autoLogin);
                loginSuccess(account, bean);
            }
        });
    }

    public void loginPhone(final String phone, String code, String phpSessionId) {
        NofApi.getInstance().loginPhone(phone, code, phpSessionId, new LoginCallBack("登录中...") {
            @Override
            void onLogin(NofLoginBean bean) {
                // Phone logins save no account or flags; the phone number becomes the token's SDK
                // account name.
                loginSuccess(phone, bean);
            }
        });
    }

    public void loginRegister(final String account, final String password, final boolean isRandomAccount) {
        NofApi.getInstance().register(account, password, new LoginCallBack("注册中...") {
            @Override
            void onLogin(NofLoginBean bean) {
                // Listeners hear of the registration before the login dialog is hidden and the
                // success view shows the new credentials.
                for (OnLoginCallbackListener listener : listeners) {
                    listener.onRegisterSuccess(bean, isRandomAccount);
                }
                NofViewControl.getInstance().hide(NofLoginDialog.class);
                NofViewControl.getInstance().showRegSuccessView(account, password);
            }
        });
    }

    /**
     * Logs in with a saved or just registered account, keeping its password.
     */
    public void autoLogin(String account, String password) {
        // Always saves the password again and keeps the stored auto login flag as it is.
        loginAccount(account, password, true, NofSharedPreferencesUtils.getBool(NofBaseInfo.getActivity(),
                Constants.NOF_XML, Constants.NOF_IS_AUTO_LOGIN));
    }

    private void loginSuccess(final String account, final NofLoginBean bean) {
        // Stored before the listeners run, so they can read it from NofBaseInfo.
        NofBaseInfo.loginBean = bean;
        NofViewControl.getInstance().hide(NofLoginDialog.class);
        for (OnLoginCallbackListener listener : listeners) {
            listener.onLoginSuccess(bean);
        }
        NofApi.getInstance().getToken(new NofHttpCallBack<NofTokenBean>() {
            @Override
            public void onSuccess(NofTokenBean result) {
                super.onSuccess(result);
                // A token answer with ret 1 builds a successful token from the login's uid and
                // uname, the name the user entered and the server's token; any other ret yields
                // the failed token from the no-argument constructor.
                NofUToken uToken = result.getRet() == 1
                        ? new NofUToken(bean.getUid(), account, bean.getUname(), result.getToken()) : new NofUToken();
                authorize(uToken);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A failed token request still reaches the game as a failed token and does not
                // call onLoginFail.
                authorize(new NofUToken());
            }
        });
    }

    private void authorize(NofUToken uToken) {
        // NofSDK keeps only a successful token; a failed one replaces any earlier token with null.
        NofSDK.getInstance().setUToken(uToken.isSuc() ? uToken : null);
        if (uToken.isSuc()) {
            NofFloatButton.getInstance().show(NofBaseInfo.getActivity());
        }
        // The extension hears the result before the game's onLoginResult.
        NofExtensionFunc.getInstance().onAuthResult(uToken);
        NofConnectSDK.getInstance().onLoginResult(uToken);
    }

    /**
     * Shows progress while a login call runs; a refusal is told to the user and the listeners.
     */
    private abstract class LoginCallBack extends NofHttpCallBack<NofLoginBean> {

        private final String progress;

        LoginCallBack(String progress) {
            this.progress = progress;
        }

        abstract void onLogin(NofLoginBean bean);

        @Override
        public void onStart() {
            super.onStart();
            logining = true;
            NofProgressDialogUtils.getInstance().showProgressDialog(NofBaseInfo.getActivity(), progress);
        }

        @Override
        public void onSuccess(NofLoginBean bean) {
            super.onSuccess(bean);
            logining = false;
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            // ret 1 means success; any other value shows the server's message as a toast and calls
            // the listeners' onLoginFail.
            if (bean.getRet() == 1) {
                onLogin(bean);
            } else {
                NofUtils.showToast(NofBaseInfo.getActivity(), bean.getMsg());
                loginFail();
            }
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            // Cleared in both outcomes, so a failed request does not block later auto logins.
            logining = false;
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            // Transport errors show the error view, with the exception's message under the fixed
            // text, instead of a toast.
            NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，登录异常，如有需要请联系客服。\n" + e.getMessage());
            loginFail();
        }
    }

    private void loginFail() {
        for (OnLoginCallbackListener listener : listeners) {
            listener.onLoginFail();
        }
    }

    public interface OnLoginCallbackListener {
        void onLoginFail();

        void onLoginSuccess(NofLoginBean loginBean);

        void onRegisterSuccess(NofLoginBean loginBean, boolean isRandomAccount);
    }
}

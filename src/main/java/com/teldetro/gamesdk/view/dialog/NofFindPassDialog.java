/*
 * Runs the forgot-password form and its submit flow, with the hooks title, msgType, account, send
 * and changed, which a subclass replaces to reuse the same checks and callback for another
 * request. initDialog binds the fields and wires the button to submit. submit checks the input in
 * order and sends it. The callback shows progress, reports the server's msg and, on ret 1, calls
 * changed and closes. The account, password and code-view fields are protected so subclasses can
 * read or hide them.
 */
package com.teldetro.gamesdk.view.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofLoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;
import com.teldetro.gamesdk.view.widget.NofPhoneAndCodeView;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

/**
 * Forgotten password: the account, a code sent to its bound phone and a new password. On success
 * the account is saved with it and the login dialog switches to account login (change 3).
 */
public class NofFindPassDialog extends NofBaseDialogFragment {

    protected EditText etAccount;
    protected EditText etNewPassword;
    protected NofPhoneAndCodeView phoneAndCodeView;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_find_pass";
    }

    @Override
    protected void initDialog(View view) {
        etAccount = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_account"));
        etNewPassword = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_new_password"));
        phoneAndCodeView = (NofPhoneAndCodeView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_pass"));
        ((NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"))).setTitle(title());
        // The code view is told which kind of code to request, taken from the msgType hook so a
        // subclass can change it.
        phoneAndCodeView.setMsgType(msgType());
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit hands the trimmed account to the code view, keeping it in step with what
            // the user typed.
            @Override
            public void afterTextChanged(Editable s) {
                phoneAndCodeView.setUName(s.toString().trim());
            }
        });
        view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected String title() {
        return "找回密码";
    }

    protected String msgType() {
        return NofPhoneAndCodeView.NOF_GET_FIND_PASS_CODE;
    }

    protected String account() {
        return etAccount.getText().toString().trim();
    }

    /**
     * Default request: the account, phone, code and new password, plus the code view's session id.
     */
    protected void send(String account, String password, NofHttpCallBack<NofBaseBean> callBack) {
        NofApi.getInstance().findPassword(account, phoneAndCodeView.getPhone(), phoneAndCodeView.getCode(), password,
                phoneAndCodeView.getSessionId(), callBack);
    }

    /**
     * Runs only after the server answers ret 1: it saves the account with its new password and
     * reports user-info change 3.
     */
    protected void changed(String account, String password) {
        NofLoginInfoUtils.saveLoginInfo(context, account, password);
        NofUserInfoManager.getInstance().onUserInfoChanged(3);
    }

    /**
     * The checks run in order and stop at the first failure. An empty account toasts, then the
     * code view's own verified check runs, then a trimmed password shorter than six characters
     * toasts. For example, "abc12" (5) is refused and "abc123" passes.
     */
    private void submit() {
        final String account = account();
        final String password = etNewPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            NofUtils.showToast(context, "请输入账号");
            return;
        }
        if (!phoneAndCodeView.verified()) {
            return;
        }
        if (password.length() < 6) {
            NofUtils.showToast(context, "新密码至少6位");
            return;
        }
        // account and password are final so the callback can pass the same values to changed.
        send(account, password, new NofHttpCallBack<NofBaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                NofProgressDialogUtils.getInstance().showProgressDialog(context, title() + "...");
            }

            @Override
            public void onSuccess(NofBaseBean result) {
                super.onSuccess(result);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                NofUtils.showToast(context, result.getMsg());
                // Only ret 1 saves and closes; any other ret leaves the dialog open with the
                // server's msg shown, so the user can correct the input and resubmit.
                if (result.getRet() == 1) {
                    changed(account, password);
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                // On a request failure the progress is hidden and the error dialog shows the
                // hook's title with the exception message.
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，" + title() + "异常，如有需要请联系客服。\n" + e.getMessage());
            }
        });
    }
}

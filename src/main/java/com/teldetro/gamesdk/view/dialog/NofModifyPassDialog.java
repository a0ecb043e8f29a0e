/*
 * Reuses the forgot-password form and submit flow for the logged-in account by overriding its
 * hooks.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofLoginInfoUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.widget.NofPhoneAndCodeView;

/**
 * New password for the logged-in account, confirmed by a code sent to its bound phone; the saved
 * account gets the new password.
 */
public class NofModifyPassDialog extends NofFindPassDialog {

    @Override
    protected void initDialog(View view) {
        // The parent must bind the fields first, or etAccount would still be null on the next
        // line.
        super.initDialog(view);
        // Hidden because account() takes the name from the logged-in user's token, not from this
        // field.
        etAccount.setVisibility(View.GONE);
    }

    @Override
    protected String title() {
        return "修改密码";
    }

    @Override
    protected String msgType() {
        return NofPhoneAndCodeView.NOF_GET_MODIFY_PASS_CODE;
    }

    @Override
    protected String account() {
        return NofSDK.getInstance().getUToken().getUsername();
    }

    /**
     * The account argument is not sent; the request carries only the phone, code, new password and
     * session id.
     */
    @Override
    protected void send(String account, String password, NofHttpCallBack<NofBaseBean> callBack) {
        NofApi.getInstance().modifyPassword(phoneAndCodeView.getPhone(), phoneAndCodeView.getCode(), password,
                phoneAndCodeView.getSessionId(), callBack);
    }

    /**
     * Saves the new password without the user-info change report that the parent's version makes.
     */
    @Override
    protected void changed(String account, String password) {
        NofLoginInfoUtils.saveLoginInfo(context, account, password);
    }
}

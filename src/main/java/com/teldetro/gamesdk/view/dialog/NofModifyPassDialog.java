package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teldetro.game.sdk.NofSDK;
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
 * New password for the logged-in account, confirmed by a code sent to its bound phone; the saved
 * account gets the new password.
 */
public class NofModifyPassDialog extends NofBaseDialogFragment {

    private EditText etNewPassword;
    private NofPhoneAndCodeView phoneAndCodeView;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_find_pass";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        etNewPassword = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_new_password"));
        phoneAndCodeView = (NofPhoneAndCodeView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_pass"));
        Button btnSure = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_account")).setVisibility(View.GONE);
        titleBar.setTitle("修改密码");
        phoneAndCodeView.setMsgType(NofPhoneAndCodeView.NOF_GET_MODIFY_PASS_CODE);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String password = etNewPassword.getText().toString().trim();
        if (!phoneAndCodeView.verified()) {
            return;
        }
        if (password.length() < 6) {
            NofUtils.showToast(context, "新密码至少6位");
            return;
        }
        NofApi.getInstance().modifyPassword(phoneAndCodeView.getPhone(), phoneAndCodeView.getCode(), password,
                phoneAndCodeView.getSessionId(), new NofHttpCallBack<NofBaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        NofProgressDialogUtils.getInstance().showProgressDialog(context, "修改密码...");
                    }

                    @Override
                    public void onSuccess(NofBaseBean result) {
                        super.onSuccess(result);
                        NofProgressDialogUtils.getInstance().hideProgressDialog();
                        NofUtils.showToast(context, result.getMsg());
                        if (result.getRet() == 1) {
                            NofLoginInfoUtils.saveLoginInfo(context, NofSDK.getInstance().getUToken().getUsername(), password);
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        NofProgressDialogUtils.getInstance().hideProgressDialog();
                        NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，修改密码异常，如有需要请联系客服。\n" + e.getMessage());
                    }
                });
    }
}

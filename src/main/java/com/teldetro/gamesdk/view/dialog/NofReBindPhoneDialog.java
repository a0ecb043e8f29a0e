/*
 * Changes the bound phone in two steps, with the current step held in type: step 1 verifies a code
 * for the old phone, and step 2 binds a new phone. The same code view and the same callback serve
 * both steps. Each click sends the code with the current type. A ret 1 answer either moves on to
 * step 2 or, in step 2, reports the bound phone and closes.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;

import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;
import com.teldetro.gamesdk.view.widget.NofPhoneAndCodeView;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

/**
 * Changes the bound phone in two steps: a code to the old phone (type 1), then one to the new
 * phone (type 2). Without the old phone, the appeal guide helps.
 */
public class NofReBindPhoneDialog extends NofBaseDialogFragment {

    private NofCommonTitleBar titleBar;
    private NofPhoneAndCodeView phoneAndCodeView;
    /**
     * 1 while verifying the old phone and 2 while binding the new one; only the success callback
     * changes it.
     */
    private int type = 1;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_rebind_phone";
    }

    @Override
    protected void initDialog(View view) {
        titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        phoneAndCodeView = (NofPhoneAndCodeView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_bind_phone"));
        Button btnBind = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_bind_phone_bind"));
        // Link for users without the old phone; it opens the guide view.
        view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_rebind_appeal")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofViewControl.getInstance().showGuideView(2);
            }
        });
        titleBar.setTitle("验证原手机");
        phoneAndCodeView.setMsgType(NofPhoneAndCodeView.NOF_GET_BIND_PHONE_CODE);
        // The code view gets the type as text, so its code requests match the current step.
        phoneAndCodeView.setType(String.valueOf(type));
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the code view's own verified check passes.
                if (phoneAndCodeView.verified()) {
                    NofApi.getInstance().bindPhone(phoneAndCodeView.getCode(), type, callBack);
                }
            }
        });
    }

    /**
     * One callback object serves both steps, so what it does depends on the value of type when the
     * answer arrives.
     */
    private final NofHttpCallBack<NofBaseBean> callBack = new NofHttpCallBack<NofBaseBean>() {
        @Override
        public void onStart() {
            super.onStart();
            NofProgressDialogUtils.getInstance().showProgressDialog(context, "验证中...");
        }

        @Override
        public void onSuccess(NofBaseBean result) {
            super.onSuccess(result);
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            NofUtils.showToast(context, result.getMsg());
            // Any ret other than 1 only toasts the server's msg and keeps type, so the user
            // retries the same step.
            if (result.getRet() != 1) {
                return;
            }
            // Step 1 success switches to step 2 and changes the title. It then cancels the
            // countdown and clears the phone and code, so a new code can be requested for the new
            // phone right away.
            if (type == 1) {
                type = 2;
                titleBar.setTitle("绑定新手机");
                phoneAndCodeView.setType(String.valueOf(type));
                phoneAndCodeView.downTimeCancel();
                phoneAndCodeView.setPhone("");
                phoneAndCodeView.setCode("");
            } else {
                // Step 2 success reports PHONE_BOUND and closes the dialog.
                NofUserInfoManager.getInstance().onUserInfoChanged(NofUserInfoManager.PHONE_BOUND);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            // A failure keeps type, so after the error dialog the user is still on the same step.
            NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，更换手机异常，如有需要请联系客服。\n" + e.getMessage());
        }
    };
}

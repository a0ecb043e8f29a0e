/*
 * Binds a phone number to the account. NofPhoneAndCodeView collects the phone and the verification
 * code, and the bind button reports a user action and then, if the view says its input is valid,
 * sends the code with bindPhone. The shared callBack field shows progress while the request runs.
 * On a ret of 1 it reports PHONE_BOUND to NofUserInfoManager and dismisses; on any other ret it
 * shows the server message, and on a failure it shows an error view.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;
import com.teldetro.gamesdk.view.widget.NofPhoneAndCodeView;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

public class NofBindPhoneDialog extends NofBaseDialogFragment implements View.OnClickListener {

    private INofTitleBar titleBar;
    private Button btnBindPhone;
    private NofPhoneAndCodeView phoneAndCodeView;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_bind_phone";
    }

    @Override
    protected void initDialog(View view) {

        titleBar = view.findViewById(NofUtils.addRInfo(context, "id", "nof_title_bind_phone"));
        btnBindPhone = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_bind_phone_bind"));
        phoneAndCodeView = view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_bind_phone"));
        // Configures the code view's message type and type value before the user asks for a code.
        phoneAndCodeView.setMsgType("bindPhoneCode");
        phoneAndCodeView.setType("0");
        btnBindPhone.setOnClickListener(this);

        // The "cancel" argument defaults to true; when it is false, back and outside touches
        // cannot close the dialog and the close button is hidden.
        boolean cancel = getArguments().getBoolean("cancel", true);
        this.setCancelable(cancel);
        if (!cancel) {
            titleBar.hideCloseBtn();
        }
    }

    @Override
    public void onClick(View v) {
        DataApi.getInstance().uploadUserAction("330", null);
        // When verified() returns false nothing is sent.
        if (phoneAndCodeView.verified()) {
            String code = phoneAndCodeView.getCode();
            // Only the code and 0 are passed; the phone number is not passed here.
            NofApi.getInstance().bindPhone(code, 0, callBack);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        DataApi.getInstance().uploadUserAction("310", null);
    }

    /**
     * Created once with the dialog and reused for every bind attempt, so repeated taps share the
     * same progress and result handling.
     */
    NofHttpCallBack<NofBaseBean> callBack = new NofHttpCallBack<NofBaseBean>() {
        @Override
        public void onStart() {
            super.onStart();
            NofProgressDialogUtils.getInstance().showProgressDialog(context, "绑定手机...");
        }

        @Override
        public void onSuccess(NofBaseBean result) {
            super.onSuccess(result);
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            if (result.getRet() == 1) {
                NofUtils.showToast(context, "绑定成功！");
                NofUserInfoManager.getInstance().onUserInfoChanged(NofUserInfoManager.PHONE_BOUND);
                dismiss();
            } else {
                // The failure leaves the dialog open so the user can retry with a new code.
                NofLogUtils.i("bind phone error:" + result.getRet() + "," + result.getMsg());
                NofUtils.showToast(context, result.getMsg());

            }
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，绑定手机异常，如有需要请联系客服。\n" + e.getMessage());
        }
    };

}

/*
 * Shows the account-management panel. It finds its buttons by resource name and labels them from
 * the current login state in NofBaseInfo.loginBean. Each click goes to a NofViewControl screen,
 * the platform logout or a web page, and most branches first report a user-action code to DataApi.
 * While open, it is registered with NofUserInfoManager, so a phone, real-name or email change made
 * in another dialog relabels its buttons live; onDismiss unregisters it. The switch-account row is
 * shown, and the window height left to wrap its content, only when NofSDK.changeSDK() returns
 * true.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofUserInfoChangeListener;
import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * 简述:账号管理对话框
 */
public class NofAccountDialog extends NofBaseDialogFragment implements View.OnClickListener, NofUserInfoChangeListener {
    private Button btnBindPhone;

    private Button btnBindEmail;
    private Button btnModifyPass;
    private Button btnFcm;
    private Button btnAppeal;
    private LinearLayout llSwitchAccount;
    private Button btnSwitchAccount;


    @Override
    protected String getLayoutId() {
        return "nof_dialog_account";
    }

    @Override
    protected void initDialog(View view) {
        // Ids are resolved by name through NofUtils.addRInfo and context, which the base class
        // sets in onAttach; initDialog runs only on a fresh start, so on a restore these fields
        // stay null and the base class dismisses the dialog.
        btnBindPhone = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_account_bind_phone"));
        btnBindEmail = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_account_bind_email"));
        btnModifyPass = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_account_modify_pass"));
        btnFcm = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_account_fcm"));
        btnAppeal = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_account_appeal"));
        btnSwitchAccount = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_account_switch"));
        llSwitchAccount = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_switch"));

        btnBindPhone.setOnClickListener(this);
        btnModifyPass.setOnClickListener(this);
        btnFcm.setOnClickListener(this);
        btnAppeal.setOnClickListener(this);
        btnSwitchAccount.setOnClickListener(this);
        btnBindEmail.setOnClickListener(this);
        // The switch row is made visible only here; otherwise it keeps whatever visibility the
        // layout gives it.
        if (NofSDK.getInstance().changeSDK()) {
            llSwitchAccount.setVisibility(View.VISIBLE);
        }
        // A value of 1 marks an item already done: the phone button then offers a reset, while the
        // real-name and email buttons are labelled done and disabled so they can no longer be
        // clicked.
        if (NofBaseInfo.loginBean.getBindPhone() == 1) {
            btnBindPhone.setText("重置号码");
        }
        if (NofBaseInfo.loginBean.getFcm() == 1) {
            btnFcm.setText("已认证");
            btnFcm.setEnabled(false);
        }
        if (NofBaseInfo.loginBean.getIs_email() == 1) {
            btnBindEmail.setText("已绑定");
            btnBindEmail.setEnabled(false);
        }
        // Registered only after every button field is set, because onUserInfoChanged writes to
        // them; the matching removal is in onDismiss.
        NofUserInfoManager.getInstance().addUserInfoChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity against the stored buttons, so any other view
        // passed here falls through all branches and does nothing.
        if (v == btnBindPhone) {
            // The branch follows the button's current label, not loginBean; once initDialog or
            // onUserInfoChanged has set the reset text, a click opens the rebind screen instead of
            // the bind screen.
            if ("立即绑定".equals(btnBindPhone.getText().toString())) {
                DataApi.getInstance().uploadUserAction("300", null);
                NofViewControl.getInstance().showBindPhoneView(true);
            } else {
                NofViewControl.getInstance().showReBindPhoneView();
            }

        } else if (v == btnModifyPass) {
            DataApi.getInstance().uploadUserAction("260", null);
            // Changing the password needs a bound phone; without one, code 270 is reported in
            // addition to 260 and the guide view is opened with argument 1 instead.
            if (NofBaseInfo.loginBean.getBindPhone() != 1) {
                NofLogUtils.i("to bind phone view");
                DataApi.getInstance().uploadUserAction("270", null);
                NofViewControl.getInstance().showGuideView(1);
            } else {
                NofViewControl.getInstance().showModifyPassView();
            }
        } else if (v == btnFcm) {
            DataApi.getInstance().uploadUserAction("340", null);
            NofViewControl.getInstance().showBindIDCardView(true);
        } else if (v == btnAppeal) {
            DataApi.getInstance().uploadUserAction("295", null);
            NofViewControl.getInstance().showBaseWebView(context, "账号申诉", NofBaseInfo.configBean.getData().getAppeal_url());
        } else if (v == btnSwitchAccount) {
            DataApi.getInstance().uploadUserAction("370", null);
            // The panel is closed before the logout call is made.
            dismissAllowingStateLoss();
            NofPlatform.getInstance().nofLogout(NofBaseInfo.getActivity());
        } else if (v == btnBindEmail) {
            // As with the phone button, the label rather than loginBean picks the branch.
            if ("立即绑定".equals(btnBindEmail.getText().toString())) {
                NofViewControl.getInstance().showBindEmailView();
            } else {
                NofViewControl.getInstance().showReBindPhoneView();
            }
        }
    }

    @Override
    public void onUserInfoChanged(int action, String... args) {
        // Actions not listed are ignored and args is never read; each case applies the same label
        // and enabled state that initDialog would give for that item.
        switch (action) {
            case NofUserInfoManager.PHONE_BOUND:
                btnBindPhone.setText("重置号码");
                break;
            case NofUserInfoManager.REAL_NAME_VERIFIED:
                btnFcm.setEnabled(false);
                btnFcm.setText("已认证");
                break;
            case NofUserInfoManager.EMAIL_BOUND:
                btnBindEmail.setEnabled(false);
                btnBindEmail.setText("已绑定");
                break;
        }
    }

    /**
     * For this dialog the changeSDK case returns WRAP_CONTENT, so the base class's 228 dp branch
     * never applies here; other cases keep the base height.
     */
    @Override
    public int getDialogHeight() {
        // WRAP_CONTENT lets the taller layout with the switch row size itself.
        return NofSDK.getInstance().changeSDK() ? ViewGroup.LayoutParams.WRAP_CONTENT : super.getDialogHeight();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in initDialog so the manager no longer calls into this
        // dialog after it closes.
        NofUserInfoManager.getInstance().removeUserInfoChangeListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Code 200 is reported on every call, right after the base class commits the add
        // transaction.
        DataApi.getInstance().uploadUserAction("200", null);
    }
}

/*
 * Asks the user to accept the changed agreements before going on. One click handler serves all
 * four views: the two links open web dialogs, agree needs the box checked, and refuse ends the
 * process. The dialog can't be cancelled and its close button is hidden, so agree and refuse are
 * the only ways out.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;

/**
 * The agreements have changed: their links come from the config; agreeing is remembered
 * (nof_has_read_new_useragreement), refusing leaves the game.
 */
public class NofUserAgreementNoticeDialog extends NofBaseDialogFragment implements View.OnClickListener {

    private TextView tvUserAgreement;
    private TextView tvPrivacyAgreement;
    private CheckBox cbAgree;
    private Button btnAgree;
    private Button btnDisagree;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_user_agreement";
    }

    @Override
    protected void initDialog(View view) {
        INofTitleBar titleBar = (INofTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_user_agreement"));
        tvUserAgreement = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_user_agreement"));
        tvPrivacyAgreement = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_privacy_agreement"));
        cbAgree = (CheckBox) view.findViewById(NofUtils.addRInfo(context, "id", "nof_cb_user_agreement_notice"));
        btnAgree = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_user_agreement_agree"));
        btnDisagree = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_user_agreement_disagree"));
        // The dialog itself listens to all four views, and onClick tells them apart by reference.
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        btnDisagree.setText("拒绝");
        // With cancelling off and the close button hidden, neither the back key nor an outside tap
        // closes the dialog.
        setCancelable(false);
        titleBar.hideCloseBtn();
    }

    @Override
    public void onClick(View v) {
        if (v == tvUserAgreement) {
            // Each agreement page opens in a separate web dialog, while this dialog stays open.
            NofViewControl.getInstance().showBaseWebView(context, "用户协议", NofBaseInfo.configBean.getData().getUser_reg_agree_url());
        } else if (v == tvPrivacyAgreement) {
            NofViewControl.getInstance().showBaseWebView(context, "隐私协议", NofBaseInfo.configBean.getData().getPrivacy_agree_url());
        } else if (v == btnAgree) {
            // If the box is unchecked, agree only toasts. If it is checked, agree stores the read
            // flag as true in preferences and closes, so the choice is kept across runs.
            if (cbAgree.isChecked()) {
                NofSharedPreferencesUtils.setParam(context, Constants.NOF_XML, Constants.NOF_HAS_READ_NEW_USERAGREEMENT, true);
                dismissAllowingStateLoss();
            } else {
                NofUtils.showToast(context, "请阅读并同意用户协议和隐私协议");
            }
        } else if (v == btnDisagree) {
            // The dialog is closed first, then System.exit(0) ends the whole process, the game
            // included.
            dismissAllowingStateLoss();
            System.exit(0);
        }
    }
}

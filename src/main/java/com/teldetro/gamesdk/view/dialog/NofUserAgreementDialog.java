/*
 * Non-cancelable user-agreement dialog with links to the user and privacy agreements, a consent
 * checkbox, and agree and refuse buttons. initDialog wires the four controls, hides the close
 * button and takes NofConnectSDK's instance as the UserActionCallback. Agreeing with the box
 * checked stores nof_has_read_useragreement as true in the nof_xml preferences, dismisses and then
 * calls userAgree. Refusing dismisses and ends the process.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPluginFactory;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;

/*
 *描述:用户协议
 */
public class NofUserAgreementDialog extends NofBaseDialogFragment implements View.OnClickListener {

    public static final String CALLBACK = "callback";
    private INofTitleBar titleBar;
    private TextView tvUserAgreement;
    private TextView tvPrivacyAgreement;
    private CheckBox cbAgree;
    private Button btnAgree;
    private Button btnDisagree;
    private UserActionCallback callback;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_user_agreement";
    }

    @Override
    protected void initDialog(View view) {
        titleBar = (INofTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_user_agreement"));
        tvUserAgreement = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_user_agreement"));
        tvPrivacyAgreement = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_privacy_agreement"));
        cbAgree = (CheckBox) view.findViewById(NofUtils.addRInfo(context, "id", "nof_cb_user_agreement_notice"));
        btnAgree = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_user_agreement_agree"));
        btnDisagree = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_user_agreement_disagree"));
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);

        btnDisagree.setText("拒绝");
        // With cancelling off and the close button hidden, the agree and refuse buttons are the
        // only way to leave the dialog.
        setCancelable(false);
        // When changeSDK returns true, the checkbox uses the nof_selector_checkbox_2 drawable.
        if (NofSDK.getInstance().changeSDK()) {
            cbAgree.setButtonDrawable(NofUtils.addRInfo(context, "drawable", "nof_selector_checkbox_2"));
        }
        titleBar.hideCloseBtn();
        NofLogUtils.i("user agreement dialog");
        // NofConnectSDK's instance is assigned as the UserActionCallback that receives userAgree.
        callback = NofConnectSDK.getInstance();
    }

    @Override
    public void onClick(View v) {
        if (v == tvUserAgreement) {
            // The agreement pages are loaded from the NOF_YHXY and NOF_YSXY SDK params.
            NofViewControl.getInstance().showBaseWebView(context, "用户协议", NofPluginFactory.getInstance().getSDKParams(context).getString("NOF_YHXY"));
        } else if (v == tvPrivacyAgreement) {
            NofViewControl.getInstance().showBaseWebView(context, "隐私协议", NofPluginFactory.getInstance().getSDKParams(context).getString("NOF_YSXY"));
        } else if (v == btnAgree) {
            if (cbAgree.isChecked()) {
                // The flag is written before dismiss and the callback, so userAgree runs with
                // consent already stored.
                NofSharedPreferencesUtils.setParam(context, "nof_xml", "nof_has_read_useragreement", true);
                dismiss();
                if (callback != null) {
                    callback.userAgree();
                }
            } else {
                // With the box unchecked, nothing is stored and the dialog stays open.
                NofUtils.showToast(context, "请阅读并同意用户协议和隐私协议");
            }
        } else if (v == btnDisagree) {
            dismiss();
            // Refusing calls no callback; System.exit(0) ends the whole process right after
            // dismiss.
            System.exit(0);
        }
    }

    /**
     * userAgree is called after dismiss each time agree is clicked with the box checked.
     */
    public interface UserActionCallback {
        void userAgree();
    }

}

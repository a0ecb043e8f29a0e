/*
 * Shows one of three guide variants, chosen by the integer "type" argument. initDialog first looks
 * up every view by resource name, then calls one configuring method for the matching type, which
 * sets the title, image and section visibility. For the first two types it also wires the action
 * button to dismiss this dialog and open the next screen through NofViewControl. When NofSDK
 * reports changeSDK() as true, the guide image is hidden and the dialog height wraps its content.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

public class NofGuideDialog extends NofBaseDialogFragment {

    /**
     * Values accepted in the "type" argument; any other value, including the 0 that getInt returns
     * when the key is absent, leaves the inflated layout unchanged.
     */
    public final static int GUIDETOBINDPHONE = 1;
    public final static int GUIDETOAPPEALACCOUNT = 2;
    public final static int GUIDETOSUCCESS = 3;

    private NofCommonTitleBar titleBar;
    private LinearLayout llAppealAccount;
    private LinearLayout llBindPhone;
    private TextView tvNotice;
    private Button btnAction;
    private ImageView ivGuide;
    private int type;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_guide";
    }



    @Override
    protected void initDialog(View v) {
        type = getArguments().getInt("type");
        // Ids are resolved at runtime from resource names through NofUtils.addRInfo rather than
        // compiled R constants, so each name must exist in the host package's resources.
        titleBar = (NofCommonTitleBar)v.findViewById(NofUtils.addRInfo(context, "id", "nof_tb_guide"));
        llAppealAccount = (LinearLayout)v.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_guide_appeal_account"));
        llBindPhone = (LinearLayout)v.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_guide_bind_phone"));
        tvNotice = (TextView)v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_guide_notice"));
        btnAction = (Button)v.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_guide_action"));
        ivGuide = (ImageView)v.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_guide"));

        if (type == GUIDETOBINDPHONE){
            guideToBindPhone();
        }else if (type == GUIDETOAPPEALACCOUNT){
            guideToAppealAccount();
        }else if (type == GUIDETOSUCCESS){
            guideToSuccess();
        }
        // Runs after the type branch, so the image is hidden for every type whenever changeSDK()
        // is true.
        if (NofSDK.getInstance().changeSDK()) {
            ivGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Bind-phone variant: hides the appeal section and makes the notice visible explicitly, which
     * the appeal variant does not do.
     */
    private void guideToBindPhone(){
        titleBar.setTitle("修改密码");
        ivGuide.setImageResource(NofUtils.addRInfo(context, "drawable", "nof_pic_2"));
        llAppealAccount.setVisibility(View.GONE);
        tvNotice.setText("为了您的账号安全，修改密码请先绑定手机");
        btnAction.setText("去绑定手机");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide closes before the bind-phone view is requested, so the two are not
                // shown together.
                dismiss();
                NofViewControl.getInstance().showBindPhoneView(true);
            }
        });
        tvNotice.setVisibility(View.VISIBLE);
    }

    /**
     * Appeal variant: the button opens a web view whose URL is read from NofBaseInfo.configBean at
     * click time, not when the dialog is built.
     */
    private void guideToAppealAccount(){
        titleBar.setTitle("账号申诉");
        ivGuide.setImageResource(NofUtils.addRInfo(context, "drawable", "nof_pic_3"));
        llAppealAccount.setVisibility(View.GONE);
        tvNotice.setText("通过账号申诉更换您绑定的手机号码");
        btnAction.setText("我要账号申诉");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NofViewControl.getInstance().showBaseWebView(context,"账号申诉",NofBaseInfo.configBean.getData().getAppeal_url());
            }
        });
    }

    /**
     * Success variant sets only the title and image and hides the bind-phone section; no click
     * listener is attached to btnAction here.
     */
    private void guideToSuccess(){
        titleBar.setTitle("账号申诉");
        ivGuide.setImageResource(NofUtils.addRInfo(context, "drawable", "nof_pic_4"));
        llBindPhone.setVisibility(View.GONE);
    }

    @Override
    public int getDialogHeight() {
        return NofSDK.getInstance().changeSDK() ? WindowManager.LayoutParams.WRAP_CONTENT : super.getDialogHeight();
    }
}

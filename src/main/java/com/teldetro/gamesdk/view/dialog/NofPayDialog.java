/*
 * Lets the player pick a payment method for the order held by NofPayControl. Two layouts are
 * supported, chosen by the config's payment page type. The usual layout has three tappable text
 * rows handled by onClick. The other has a radio group and a pay button whose listener reads the
 * checked id. show() resets NofPayControl.toPayStep and uploads action "700". onDismiss treats the
 * dialog as cancelled if that flag is still false, uploading "717" and an analytics event. The
 * dialog height also depends on the chosen style and on SDK parameters.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.plugin.NofAnalytics;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofPayControl;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofPayDialog extends NofBaseDialogFragment implements View.OnClickListener {

    /***
     * Style Usual
     */
    private TextView tvGameName;                                    // 游戏名
    private TextView tvProductPrice;                                // 商品价格
    private TextView tvProductName;                                 // 商品名
    private TextView tvWechat;
    private TextView tvAlipay;
    private TextView tvHuaBei;

    /***
     * Style Un-usual
     */
    private RadioGroup rgPayType;
    private Button btnPay;

    private NofPayParams nofPayParams;

    /**
     * Re-reads the config on every call instead of caching it. "0" gives false, any other value
     * (including null) gives true, and an exception such as a missing configBean gives false.
     */
    private boolean unUsualStyle(){
        boolean res = false;
        try {
            if (!"0".equals(NofBaseInfo.configBean.getData().getPayment_page_type())){
                res = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected String getLayoutId() {
        if (unUsualStyle()){
            return "nof_dialog_pay_style_two";
        }else {
            return "nof_dialog_pay";
        }
    }

    @Override
    protected void initDialog(View v) {
        nofPayParams = NofPayControl.getInstance().getNofPayParams();
        tvGameName = (TextView)v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_game_name"));
        tvProductPrice = (TextView)v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_product_price"));
        tvProductName = (TextView)v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_product_name"));
        tvGameName.setText(NofUtils.getAppName(context));
        // The price is shown through string concatenation, so it displays in Java's default number
        // format.
        tvProductPrice.setText(nofPayParams.getPrice()+"");
        // A null or empty product name leaves the layout's text as it is. Only the second style
        // adds the " /" prefix.
        if (!TextUtils.isEmpty(nofPayParams.getProductName())) {
            if (unUsualStyle()) {
                tvProductName.setText(String.format(" /【%s】", nofPayParams.getProductName()));
            } else {
                tvProductName.setText(String.format("【%s】", nofPayParams.getProductName()));
            }
        }
        if(unUsualStyle()){
            btnPay = (Button)v.findViewById(NofUtils.addRInfo(context,"id","nof_btn_pay"));
            rgPayType = (RadioGroup)v.findViewById(NofUtils.addRInfo(context,"id","nof_rg_pay_type"));
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no radio button is checked, getCheckedRadioButtonId returns -1, which
                    // matches neither id and falls through to WeChat.
                    if (NofUtils.addRInfo(context,"id","nof_rb_pay_zfb") == rgPayType.getCheckedRadioButtonId()){
                        NofPayControl.getInstance().payZhifubao();
                    }else if(NofUtils.addRInfo(context,"id","nof_rb_pay_hb") ==rgPayType.getCheckedRadioButtonId() ){
                        NofPayControl.getInstance().payHuabei();
                    }else{
                        NofPayControl.getInstance().payWeChat();
                    }
                }
            });
        }else{
            // Usual style: all three rows share this dialog as listener, and onClick tells them
            // apart by identity.
            tvWechat = (TextView) v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_wechat"));
            tvAlipay = (TextView) v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_alipay"));
            tvHuaBei = (TextView) v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_huabei"));
            tvWechat.setOnClickListener(this);
            tvAlipay.setOnClickListener(this);
            tvHuaBei.setOnClickListener(this);
        }
        //tong ji
        NofAnalytics.getInstance().onEvent(context,"jyw_show_pay_view");
    }

    @Override
    public void onClick(View v) {
        if (v == tvWechat){
            NofPayControl.getInstance().payWeChat();
        }else if (v == tvAlipay){
            NofPayControl.getInstance().payZhifubao();
        }else if (v == tvHuaBei){
            NofPayControl.getInstance().payHuabei();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The flag is cleared in show(). If it is still false here, the dismissal counts as a user
        // cancel.
        if (!NofPayControl.toPayStep){
            NofLogUtils.i("user cancel pay by back or close window");
            DataApi.getInstance().uploadUserAction("717", null);
            //tong ji
            NofAnalytics.getInstance().onEvent(context,"jyw_pay_cancel");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The dialog is shown first, then the step flag is reset so a previous attempt's value
        // does not suppress the cancel report.
        super.show(manager, tag);
        NofPayControl.toPayStep = false;
        DataApi.getInstance().uploadUserAction("700", null);
    }

    @Override
    public int getDialogHeight() {
        if (unUsualStyle()){
            if (NofSDK.getInstance().changeSDK()){
                return NofUtils.dp2px(300);
            }else {
                // With EXTRA_RES true, the height comes from EXTRA_HEIGHT in dp (for example 320
                // gives dp2px(320)); otherwise it is 290dp.
                return NofSDK.getInstance().getSDKParams().getBoolean("EXTRA_RES") ? NofUtils.dp2px(NofSDK.getInstance().getSDKParams().getInt("EXTRA_HEIGHT")) : NofUtils.dp2px(290);
            }
        }else {
            return super.getDialogHeight();
        }
    }
}

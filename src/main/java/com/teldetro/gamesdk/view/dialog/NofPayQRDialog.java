/*
 * Shows a payment QR image downloaded from the "imgUrl" argument. The notice line is chosen by
 * "payway": "qrpay_alipay" selects the Alipay text, and any other value, including a missing one,
 * selects the WeChat text. An empty image URL shows a toast and closes the dialog.
 */
package com.teldetro.gamesdk.view.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

public class NofPayQRDialog extends NofBaseDialogFragment {

    public final static String IMGURL = "imgUrl";

    private NofCommonTitleBar titleBar;
    private ImageView ivPayQr;
    private TextView tvNotice;
    public final static String PAYWAY = "payway";
    public final static String PAYALIPAY = "qrpay_alipay";
    public final static String PAYWECHAT = "qrpay_wx";

    @Override
    public int getDialogHeight() {
        return NofSDK.getInstance().changeSDK() ? WindowManager.LayoutParams.WRAP_CONTENT : super.getDialogHeight();
    }

    @Override
    protected String getLayoutId() {
        return "nof_dialog_pay_qr";
    }

    @Override
    protected void initDialog(View v) {
        titleBar = (NofCommonTitleBar)v.findViewById(NofUtils.addRInfo(context, "id", "nof_title_exit"));
        ivPayQr = (ImageView)v.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_pay_qr"));
        tvNotice = (TextView) v.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_pay_notice"));

        String imgUrl = getArguments().getString(IMGURL);
        String payWay = getArguments().getString(PAYWAY);
        if (PAYALIPAY.equals(payWay)){
            tvNotice.setText("请使用支付宝扫码支付");
        }else {
            tvNotice.setText("请使用微信扫码支付");
        }
        if (!TextUtils.isEmpty(imgUrl)){
            NofUtils.showImage(context, imgUrl, ivPayQr);
        }else{
            NofUtils.showToast(context, "支付链接错误，请重新下单！");
            // The state-loss variant avoids the exception that plain dismiss throws if the
            // fragment's state has already been saved.
            dismissAllowingStateLoss();
        }

    }
}

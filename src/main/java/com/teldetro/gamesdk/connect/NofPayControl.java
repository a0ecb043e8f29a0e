/*
 * Runs an in-game purchase as a chain of asynchronous server calls. A pay request first fetches an
 * order ID and records it. A charge-platform flag then decides whether the SDK's own pay view
 * opens or the NofPay plugin takes over. The wallet methods pick a payment type string based on
 * which apps are installed and on platform flags, then submit it through the three-argument pay.
 * That call routes the response to a web view, the WeChat mini-program plugin, or a QR-code view
 * with order polling. All state lives in one lazily created instance: the current params, the
 * flag, a guard against overlapping order requests, and the registered listeners.
 */
package com.teldetro.gamesdk.connect;

import android.widget.Toast;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.plugin.NofAnalytics;
import com.teldetro.game.sdk.plugin.NofPay;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofOrderIDBean;
import com.teldetro.gamesdk.net.model.NofPayOrderBean;
import com.teldetro.gamesdk.order.NofOrderStatesUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.List;

public class NofPayControl {
    private static NofPayControl instance;

    /**
     * Creates the instance on first call; every caller then shares the same params, flag and
     * listener list.
     */
    public static NofPayControl getInstance() {
        if (instance == null)
            instance = new NofPayControl();
        return instance;
    }

    /**
     * Forwards a pay outcome to each registered listener in order of registration; nothing in this
     * class calls it.
     */
    public void onPay(final int payState, final String errorCode) {
        for (OnPayActionListener onPayActionListener : onPayActionListeners) {
            onPayActionListener.onPay(payState, errorCode);
        }
    }

    /**
     * Label of the last wallet chosen; overwritten by each wallet method before its request goes
     * out.
     */
    private String payWay;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    /**
     * Params of the current purchase, replaced by each getOrderId that passes the guard and later
     * filled with order ID and extension. The wallet methods reuse this field, so they depend on
     * an earlier pay() having stored it.
     */
    private NofPayParams nofPayParams;

    public NofPayParams getNofPayParams() {
        return nofPayParams;
    }

    /**
     * Raw flag string from getChargePlatformFlag; null until the first flag arrives.
     */
    private String payType;

    //充值类型标识
    public String getPayType() {
        return payType;
    }

    /**
     * True only for "1", the same flag value that sends getChargePlatformFlag to doPay; null or
     * any other value gives false.
     */
    public boolean isNofBasePayType() {
        return "1".equals(payType);
    }

    /**
     * Set once a pay request goes out; NofPayDialog clears it each time it shows.
     */
    public static boolean toPayStep = false;

    /**
     * Only starts the order step; the flag lookup and any payment continue later in callbacks.
     */
    public void pay(NofPayParams nofPayParams) {
        getOrderId(nofPayParams);
    }

    private List<OnPayActionListener> onPayActionListeners = new ArrayList<>();

    /**
     * Null and already-present listeners (by equals) are ignored. There is no removal method, so
     * listeners stay for the life of the instance.
     */
    public void addOnPayActionListener(OnPayActionListener onPayActionListener) {
        if (!onPayActionListeners.contains(onPayActionListener) && onPayActionListener != null) {
            onPayActionListeners.add(onPayActionListener);
        }
    }


    public interface OnPayActionListener {
        void onGetOrder(NofOrderIDBean nofOrderIDBean);

        void onPay(int payState, String errorCode);
    }

    /**
     * Set in the order request's onStart and cleared when the flag request finishes, on a non-"1"
     * order result, or on either failure; while set, pay() only shows a wait toast.
     */
    private boolean isGettingOrder = false;

    private void getOrderId(final NofPayParams nofPayParams) {
        if (isGettingOrder) {
            NofUtils.showToast(NofBaseInfo.getActivity(), "订单获取中，请稍候...");
            return;
        }

        // Stored before the request so the callbacks update this same object through
        // NofPayControl.this.
        this.nofPayParams = nofPayParams;
        NofApi.getInstance().getOrderId(nofPayParams, new NofHttpCallBack<NofOrderIDBean>() {
            @Override
            public void onStart() {
                super.onStart();
                isGettingOrder = true;
                NofProgressDialogUtils.getInstance().showProgressDialog(NofBaseInfo.getActivity(), "正在获取订单...");
            }

            @Override
            public void onSuccess(NofOrderIDBean nofOrderIDBean) {
                super.onSuccess(nofOrderIDBean);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                // ret "1" means the order exists. Its ID and ext are copied into the params and
                // recorded, then the flag is requested. The guard stays set until that second
                // request completes.
                if ("1".equals(nofOrderIDBean.getRet())) {
                    String orderId = nofOrderIDBean.getData().getOrderID();
                    NofPayControl.this.nofPayParams.setOrderID(orderId);
                    NofPayControl.this.nofPayParams.setExtension(nofOrderIDBean.getData().getExt());
                    NofOrderStatesUtils.getInstance().recordOrderInfo(orderId, NofPayControl.this.nofPayParams);

                    getChargePlatformFlag();
                } else {
                    NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，获取订单号异常，如有需要请联系客服。\n" + "Code: " + nofOrderIDBean.getError() + "\n" + "Message: " + nofOrderIDBean.getMsg());
                    isGettingOrder = false;
                }
                // Listeners receive the bean on both the "1" and error branches, but not on a
                // network failure.
                for (OnPayActionListener onPayActionListener : onPayActionListeners) {
                    onPayActionListener.onGetOrder(nofOrderIDBean);
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                isGettingOrder = false;
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，获取订单号异常，如有需要请联系客服。\n" + e.getMessage());
            }
        });
    }

    //获取充值类型标识
    private void getChargePlatformFlag() {
        NofApi.getInstance().getChargePlatformFlag(new NofHttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Cleared first, so every outcome below unlocks further pay() calls.
                isGettingOrder = false;
                payType = s;
                // "-1" only shows an error toast. Otherwise the price must not exceed MAX_PRICE:
                // 10000 passes, 10001 is rejected. A flag of "1" then opens the SDK pay view, and
                // any other flag hands the params to the NofPay plugin.
                if ("-1".equals(s)) {
                    NofUtils.showToast(NofBaseInfo.getActivity(), "充值错误" + s);
                } else {
                    if (nofPayParams.getPrice() > MAX_PRICE) {
                        NofUtils.showToast(NofBaseInfo.getActivity(), "充值金额过大，请重新选择");
                    } else {
                        if ("1".equals(s)) doPay();
                        else NofPay.getInstance().pay(nofPayParams);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                isGettingOrder = false;
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，获取充值平台异常，如有需要请联系客服。\n" + e.getMessage());
            }
        });

    }

    /**
     * Inclusive upper bound on getPrice(), checked before any payment path is chosen.
     */
    private static final int MAX_PRICE = 10000;

    //花呗支付
    public void payHuabei() {
        // Huabei uses the same Alipay types as payZhifubao, but the app path passes pay_way "2".
        // Without Alipay installed it falls back to qrpay_alipay with no pay_way.
        DataApi.getInstance().uploadUserAction("718", null);
        setPayWay("huabei");
        if (!NofUtils.isAppInstalled(NofBaseInfo.getActivity(), "com.eg.android.AlipayGphone")) {
            NofUtils.showToast(NofBaseInfo.getActivity(), "您未安装支付宝，请扫码支付！");
            //二维码
            pay(nofPayParams, "qrpay_alipay", null);
        } else {
            NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), "jyw_click_pay_alipay");
            if (NofConnectSDK.getInstance().isNofBasePlatform()) {
                pay(nofPayParams, "sdk_heepay_alipay", "2");
            } else {
                if (isNofBasePayType()) {
                    if (!NofUtils.isAppInstalled(NofBaseInfo.getActivity(), "com.eg.android.AlipayGphone")) {
                        NofUtils.showToast(NofBaseInfo.getActivity(), "您未安装支付宝，请扫码支付！");
                        //二维码
                        pay(nofPayParams, "qrpay_alipay", null);
                    } else {
                        pay(nofPayParams, "sdk_heepay_alipay", "2");
                    }
                } else
                    //走厚易
                    pay(nofPayParams, "sdk_heepay_alipay", "2");
            }
        }
    }

    //支付宝支付
    public void payZhifubao() {
        //统计
        DataApi.getInstance().uploadUserAction("710", null);
        setPayWay("zhifubao");
        // Without Alipay installed the QR-code type is used. Every app path ends in
        // sdk_heepay_alipay with a null pay_way.
        if (!NofUtils.isAppInstalled(NofBaseInfo.getActivity(), "com.eg.android.AlipayGphone")) {
            NofUtils.showToast(NofBaseInfo.getActivity(), "您未安装支付宝，请扫码支付！");
            //二维码支付
            pay(nofPayParams, "qrpay_alipay", null);
        } else {
            NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), "jyw_click_pay_alipay");
            if (NofConnectSDK.getInstance().isNofBasePlatform()) {
                pay(nofPayParams, "sdk_heepay_alipay", null);
            } else {
                if (isNofBasePayType()) {
                    if (!NofUtils.isAppInstalled(NofBaseInfo.getActivity(), "com.eg.android.AlipayGphone")) {
                        NofUtils.showToast(NofBaseInfo.getActivity(), "您未安装支付宝，请扫码支付！");
                        //二维码
                        pay(nofPayParams, "qrpay_alipay", null);
                    } else {
                        pay(nofPayParams, "sdk_heepay_alipay", null);
                    }
                } else
                    //走厚易
                    pay(nofPayParams, "sdk_heepay_alipay", null);
            }
        }
    }

    //微信支付
    public void payWeChat() {
        //统计
        DataApi.getInstance().uploadUserAction("701", null);
        setPayWay("wechat");
        // No WeChat app gives qrpay_wx. The base platform or pay type "1" goes straight to
        // "weixin". Otherwise the server picks the channel.
        if (!NofUtils.isAppInstalled(NofBaseInfo.getActivity(), "com.tencent.mm")) {
            NofUtils.showToast(NofBaseInfo.getActivity(), "您未安装微信，请扫码支付！");
            //二维码
            pay(nofPayParams, "qrpay_wx", null);
        } else {
            NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), "jyw_click_pay_wechat");
            if (NofConnectSDK.getInstance().isNofBasePlatform()) {
                pay(nofPayParams, "weixin", null);
            } else {
                if (isNofBasePayType()) {
                    pay(nofPayParams, "weixin", null);
                } else {

                    //选择微信渠道
                    NofApi.getInstance().chooseWechatPayWay(new NofHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String wayFlag) {
                            super.onSuccess(wayFlag);
                            // "1" means "weixin" and "2" means the mini-program type. Any other
                            // value sends no request and shows nothing.
                            if ("1".equals(wayFlag))
                                pay(nofPayParams, "weixin", null);
                            else if ("2".equals(wayFlag))
                                pay(nofPayParams, "zft_wxmini", null);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            super.onFailure(e);
                            NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，支付异常，如有需要请联系客服。\n" + e.getMessage());
                        }
                    });
                }
            }
        }
    }

    /**
     * 支付
     *
     * @param nofPayParams
     * @param type         支付方式
     * @param pay_way      支付渠道，可为null
     */
    public void pay(final NofPayParams nofPayParams, String type, String pay_way) {
        // Set before the request and left true whatever the outcome.
        toPayStep = true;
        NofLogUtils.i("pay type:" + type);
        NofApi.getInstance().pay(nofPayParams, type, pay_way, new NofHttpCallBack<NofPayOrderBean>() {
            @Override
            public void onStart() {
                super.onStart();
                NofProgressDialogUtils.getInstance().showProgressDialog(NofBaseInfo.getActivity(), "请稍候...");
            }

            @Override
            public void onSuccess(NofPayOrderBean nofPayOrderBean) {
                super.onSuccess(nofPayOrderBean);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                // Runs on success and on failure alike, closing the current view before any next
                // view opens.
                NofViewControl.getInstance().back();

                // msg and orderid must both be present; pay_url and token_id are not checked here.
                if (nofPayOrderBean == null || nofPayOrderBean.getMsg() == null || nofPayOrderBean.getOrderid() == null) {
                    Toast.makeText(NofBaseInfo.getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // weixin and sdk_heepay_alipay open pay_url in a web view. zft_wxmini builds a
                    // RequestMsg from token_id and launches it through PayPlugin. The two QR types
                    // show pay_url as a code and are the only types that start an order check
                    // task. Any other type does nothing further.
                    if ("weixin".equals(type) || "sdk_heepay_alipay".equals(type))
                        NofViewControl.getInstance().showWebReView(nofPayOrderBean.getPay_url());
                    //微信小程序直连
                    else if ("zft_wxmini".equals(type)) {
                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(nofPayOrderBean.getToken_id());
                        msg.setAppId("YOUR_WECHAT_APP_ID");
                        msg.setMiniProgramId("YOUR_MINI_PROGRAM_ID");
                        msg.setMiniProgramType(0);
                        msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                        //启动微信SDK
                        PayPlugin.unifiedH5Pay(NofBaseInfo.getActivity(), msg);
                    }
                    //二维码
                    else if ("qrpay_alipay".equals(type) || "qrpay_wx".equals(type)) {
                        //显示二维码view
                        NofViewControl.getInstance().showPayQRCodeView(nofPayOrderBean.getPay_url(), type);
                        NofOrderStatesUtils.getInstance().addOrderCheckTask(nofPayOrderBean.getOrderid());
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                // Only the exact message "ext is empty" gets a toast; other failures just close
                // the dialog and view silently.
                if ("ext is empty".equals(e.getMessage())) {
                    NofUtils.showToast(NofBaseInfo.getActivity(), "充值太火爆了，请稍后重试");
                }
                NofViewControl.getInstance().back();
            }
        });
    }

    /**
     * Reached only when the charge-platform flag is "1".
     */
    private void doPay() {
        NofViewControl.getInstance().showPayView();
    }
}

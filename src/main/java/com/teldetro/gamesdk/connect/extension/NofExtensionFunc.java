/*
 * Glue singleton that turns SDK lifecycle, init, login, auth and payment events into analytics
 * events, reporter calls, server requests and popups. initListener registers this object with the
 * init, login, pay and auth controls and as the SDK's activity callback. The public on...Result
 * methods only forward results into those controls. Shared state sits mostly in static NofBaseInfo
 * fields: activity, config, login bean, session, and the role and server info written by
 * submitExtendData. The welfare popup is the one piece of state owned here: submitExtendData
 * schedules it on a Handler, and logout cancels it.
 */
package com.teldetro.gamesdk.connect.extension;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.plugin.NofAnalytics;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofLoginControl;
import com.teldetro.gamesdk.connect.NofPayControl;
import com.teldetro.gamesdk.connect.reporter.NofEventReporter;
import com.teldetro.gamesdk.heartbeat.NofHeartbeatUtils;
import com.teldetro.gamesdk.listener.NofActivityLifecycleCallbacks;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.net.model.NofLoginGiftBean;
import com.teldetro.gamesdk.net.model.NofOrderIDBean;
import com.teldetro.gamesdk.net.model.NofUserInfoBean;
import com.teldetro.gamesdk.net.model.NofVipQQBean;
import com.teldetro.gamesdk.net.model.NofWelfareBean;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.order.NofOrderStatesUtils;
import com.teldetro.gamesdk.plugin.NofJverification;
import com.teldetro.gamesdk.update.NofUpdate;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofExceptionHelper;
import com.teldetro.gamesdk.utils.NofGameDurationUtil;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.oaid.AppIdsUpdater;
import com.teldetro.gamesdk.utils.oaid.NofOaidHelper;
import com.teldetro.gamesdk.view.NofFloatButton;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.dialog.NofPopupsDialog;
import com.teldetro.gamesdk.view.dialog.NofWebReDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NofExtensionFunc extends NofGlobalListener {

    /**
     * Created lazily by the first getInstance call and returned by every later call.
     */
    private static NofExtensionFunc instance;

    /**
     * Null until the first successful welfare response. Each later response replaces it with a new
     * Handler() bound to the Looper of the thread running that callback.
     */
    private Handler welfareHandler;
    /**
     * Holds the last successful welfare response. logout sets it to null, so a welfareRunnable
     * that still runs afterwards shows nothing.
     */
    private NofWelfareBean welfareBean;
    /**
     * A single Runnable instance is posted and removed by identity, which is what lets
     * removeCallbacks in logout and submitExtendData cancel a pending popup.
     */
    private Runnable welfareRunnable = new Runnable() {
        @Override
        public void run() {
            if (welfareBean != null) {
                NofViewControl.getInstance().showPopDialog(welfareBean.getImg(), new NofPopupsDialog.PopupDialogOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // welfareBean.getUrl() is used as a prefix that must already end with "?"
                        // or "&", because the query string is appended directly. Role and server
                        // fields come from the last type-3 submitExtendData and may be null or "0"
                        // after a type-5 reset; names are URL-encoded.
                        String url = String.format("%sgame_id=%s&uid=%s&role_id=%s&role_name=%s&" +
                                        "server_id=%s&server_name=%s&sessionid=%s&user_name=%s",
                                welfareBean.getUrl(),
                                NofBaseInfo.appId,
                                NofBaseInfo.loginBean.getUid(),
                                NofBaseInfo.roleId,
                                Uri.encode(NofBaseInfo.roleName),
                                NofBaseInfo.serviceId,
                                Uri.encode(NofBaseInfo.serviceName),
                                NofBaseInfo.sessionid,
                                Uri.encode(NofBaseInfo.loginBean.getUname()));

                        // Opens the built URL only when the popup is clicked. Just scheduling or
                        // showing the popup opens nothing.
                        NofViewControl.getInstance().showHalfSizeWebView(url);
                    }
                });

            }
        }
    };

    /**
     * Registered on the Application in onNofProxyCreate. The same instance is reused on every
     * call.
     */
    private NofActivityLifecycleCallbacks nofActivityLifecycleCallbacks = new NofActivityLifecycleCallbacks();

    private NofExtensionFunc() {

    }

    /**
     * Must run before the controls' results can reach this object's onInit, onAuth, onPay and
     * related handlers, because this is where it registers itself as their listener.
     */
    public void initListener() {
        NofInitControl.getInstance().addOnInitListener(this);
        NofLoginControl.getInstance().addOnLoginCallbackListener(this);
        NofPayControl.getInstance().addOnPayActionListener(this);
        NofOnAuthControl.getInstance().addOnAuthListener(this);
        NofSDK.getInstance().setActivityCallback(this);
    }

    public static NofExtensionFunc getInstance() {
        if (instance == null) {
            instance = new NofExtensionFunc();
        }
        return instance;
    }

    /**
     * 初始化回调
     * 内部不用管
     */
    public void onInitResult() {
        // Forwards only. The control is what dispatches to registered listeners such as this
        // object's onInit.
        NofInitControl.getInstance().onInit();
    }

    public void onInitConfigResult(NofConfigBean configBean) {
        NofInitControl.getInstance().onInitConfig(configBean);
    }

    /**
     * 登录回调
     * 内部不用管
     */
    public void onAuthResult(NofUToken uToken) {
        NofOnAuthControl.getInstance().onAuth(uToken);
    }

    /**
     * 支付返回
     * 内部不用管
     */
    public void onPayResult(int status, String msg) {
        NofPayControl.getInstance().onPay(status, msg);
    }

    @Override
    public void onNofProxyCreate() {
        NofLogUtils.i("extension onNofProxyCreate");
        // The OAID lookup is asynchronous. NofBaseInfo.oaid keeps its earlier value until
        // onIdsAvalid stores the result and passes it to the reporter.
        NofSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(nofActivityLifecycleCallbacks);
        NofOaidHelper.getInstance().getOaid(NofSDK.getInstance().getApplication(), new AppIdsUpdater() {
            @Override
            public void onIdsAvalid(String oaid) {
                NofLogUtils.i("oaid callback:" + oaid);
                NofBaseInfo.oaid = oaid;
                NofEventReporter.getInstance().onOaid(oaid);
            }
        }, getClass().getClassLoader());
        // Runs right after the OAID request starts, so the app-create report does not wait for the
        // OAID callback.
        NofEventReporter.getInstance().onAppCreate(NofSDK.getInstance().getApplication());
        NofJverification.getInstance().init(NofSDK.getInstance().getApplication());
        NofUtils.closeAndroidPDialog();
    }

    @Override
    public void onNofProxyAttachBaseContext(Context base) {
        // The debug flag is set first, so the log line and helper setup that follow already use
        // it. NofOaidHelper is initialised here, ahead of its getOaid call in onNofProxyCreate,
        // under the usual attachBaseContext-before-onCreate order.
        NofLogUtils.debug = NofNormal.getInstance().log(base);
        NofLogUtils.i("extension onNofProxyAttachBaseContext");
        NofExceptionHelper.getInstance().init(base);
        NofOaidHelper.getInstance().init(base);
    }

    @Override
    public void onNofProxyConfigurationChanged(Configuration newConfig) {
        NofLogUtils.i("extension onNofProxyConfigurationChanged");
    }

    /**
     * 设备激活
     * 调激活接口
     */
    public void activate() {
        NofLogUtils.i("extension activate");
        // Device activation is reported through the reporter only. The analytics activate event is
        // sent separately in onInit.
        NofEventReporter.getInstance().onActive();
    }

    /**
     * 初始化成功
     */
    @Override
    public void onInit() {
        //激活事件上报
        if (NofConnectSDK.getInstance().isFirstRun) {
            NofLogUtils.i("first run this game");
            NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), "jyw_activate");
        }
    }

    private boolean isAvaliableUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    @Override
    public void onInitConfig(NofConfigBean configBean) {

        // The flag comes from shared preferences, and the agreement notice below appears only
        // while it is false.
        Boolean hasReadNewProtocol = NofSharedPreferencesUtils.getBool(NofBaseInfo.getActivity(), Constants.NOF_XML, Constants.NOF_HAS_READ_NEW_USERAGREEMENT);
        NofLogUtils.i("show user agree update view, has read:" + hasReadNewProtocol);
        // Both conditions must hold: the server sets user_agree_tan to "1" and the user has not
        // yet read the new agreement.
        if (configBean.getData() != null && "1".equals(configBean.getData().getUser_agree_tan()) && !hasReadNewProtocol) {//更新用户协议
            NofViewControl.getInstance().showUserAgreementNotice();
        }

        if (configBean.getData() != null && configBean.getData().getGame_version() != null) {
            String updateType = configBean.getData().getGame_version().getUpdate_type();
            NofLogUtils.i("update type:" + updateType);
            // Update types are compared as strings. "2" and "3" open the update dialog, "1"
            // downloads silently from download_url, and any other value, including null, does
            // nothing.
            if ("2".equals(updateType) || "3".equals(updateType)) {
                NofViewControl.getInstance().showUpdateDialog(updateType);
            } else if ("1".equals(updateType)) {
                String downloadUrl = configBean.getData().getGame_version().getDownload_url();
                NofUpdate.newBuilder().setUrl(downloadUrl).setSilence(true).download();//静默更新
            }
        }
    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onLoginSuccess(NofLoginBean loginBean) {

        //新用户上报
        if (1 == loginBean.getIsnew()) {
            NofLogUtils.i("new account,upload info to server");

            NofAnalytics.getInstance().registerEvent(NofBaseInfo.getActivity(), "phone", true);
            NofEventReporter.getInstance().onRegister("phone", false, true, loginBean);
        }

        // Requested on every successful login. The gift dialog is shown only when the response has
        // ret 1.
        NofApi.getInstance().getLoginGift(new NofHttpCallBack<NofLoginGiftBean>() {
            @Override
            public void onSuccess(NofLoginGiftBean nofLoginGiftBean) {
                super.onSuccess(nofLoginGiftBean);
                if (nofLoginGiftBean.getRet() == 1) {
                    NofViewControl.getInstance().showLoginGiftDialog(nofLoginGiftBean.getData().getImg(), nofLoginGiftBean.getData().getCode());
                }
            }
        });
    }

    @Override
    public void onRegisterSuccess(NofLoginBean loginBean, boolean isRandomAccount) {
        // The check below already requires ret == 1, so the success argument passed to onRegister
        // is always true.
        if (loginBean.getRet() == 1) {
            NofAnalytics.getInstance().registerEvent(NofBaseInfo.getActivity(), "account", true);

            NofEventReporter.getInstance().onRegister("account", isRandomAccount, loginBean.getRet() == 1, loginBean);
        }
    }

    /**
     * 登录结果回调
     */
    @Override
    public void onAuth(NofUToken uToken) {

        // Starts on every auth result, even a failed one. onDestroy stops it.
        NofHeartbeatUtils.getInstance().startHeartbeat(NofBaseInfo.getActivity());

        if (uToken.isSuc()) {
            String loginWay;
            //登录事件上报
            if (NofUtils.isPhone(uToken.getSdkUsername())) {//手机登录
                loginWay = "phone";
            } else {//账号登录
                loginWay = "account";
            }
            NofAnalytics.getInstance().loginEvent(NofBaseInfo.getActivity(), loginWay, uToken.isSuc());

            NofNormal.getInstance().bindName();
            NofNormal.getInstance().bindTel();

            //活动中心飞窗
            if (!TextUtils.isEmpty(NofBaseInfo.configBean.getData().getHd_tc_img())) {
                NofApi.getInstance().queryPhone(new NofHttpCallBack<NofUserInfoBean>() {

                    @Override
                    public void onSuccess(NofUserInfoBean result) {
                        super.onSuccess(result);

                        // Shown only when the user query succeeds with ret 1 and the server marks
                        // the user as registered today (isRegday).
                        if (result.getRet() == 1 && result.getData().isRegday()) {
                            NofViewControl.getInstance().showPopDialog(NofBaseInfo.configBean.getData().getHd_tc_img(), new NofPopupsDialog.PopupDialogOnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click action is uploaded first, whether or not a URL is
                                    // set. back() then runs in both cases.
                                    DataApi.getInstance().uploadUserAction("681", null);
                                    String url = NofBaseInfo.configBean.getData().getHd_tc_url();
                                    if (!TextUtils.isEmpty(url)) {
                                        NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), "jye_click_popwindow");
                                        NofViewControl.getInstance().showBaseWebView(NofBaseInfo.getActivity(), "活动中心", url);
                                    }
                                    NofViewControl.getInstance().back();
                                }
                            });
                        }

                    }
                });
            }
            //VIP飞窗
            NofApi.getInstance().getVipQQ(new NofHttpCallBack<NofVipQQBean>() {
                @Override
                public void onSuccess(NofVipQQBean nofVipQQBean) {
                    super.onSuccess(nofVipQQBean);
                    if (nofVipQQBean.getRet() == 1) {
                        NofViewControl.getInstance().showVIPQQView(nofVipQQBean.getMsg(), nofVipQQBean.getQq());
                    }
                }
            });

            //游戏时长统计
            NofGameDurationUtil.getInstance().startCount();

            NofEventReporter.getInstance().onAuth(uToken);
            //充值活动飞窗与图标
            changeFloatIcon();
        }
    }

    @Override
    public void onGetOrder(NofOrderIDBean orderIDBean) {
        String eventID;
        // ret is compared as the string "1". Any other value, including null, counts as a failed
        // order.
        if ("1".equals(orderIDBean.getRet())) {//获取订单成功
            eventID = "jyw_getorder_success";
        } else {
            eventID = "jyw_getorder_fail";
        }
        NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), eventID);

        // Reads the pay control's current params, which are passed to the reporter only when the
        // order succeeded.
        NofPayParams nofPayParams = NofPayControl.getInstance().getNofPayParams();

        if ("1".equals(orderIDBean.getRet())) {
            NofEventReporter.getInstance().onOrder(nofPayParams);
            // Success and failure upload different action codes, 705 and 707, with no extra data.
            DataApi.getInstance().uploadUserAction("705", null);
        } else {
            DataApi.getInstance().uploadUserAction("707", null);
        }
    }

    /**
     * 支付结果回调
     */
    @Override
    public void onPay(int status, String msg) {

        //正则表达过滤出orderId
        Pattern pattern = Pattern.compile("(?<=orderId:)(.*?)(?=,.*)");
        Matcher matcher = pattern.matcher(msg);
        boolean find = matcher.find();
        if (!find) {//没有orderId
            NofLogUtils.e("orderId error!");
        } else {//有orderId
            String orderId = matcher.group(1);
            // The payment is matched back to its order through the order-state store. An unknown
            // ID logs the store's debug info and reports nothing.
            NofPayParams mPayParams = NofOrderStatesUtils.getInstance().getPayParamsByOrderId(orderId);
            if (mPayParams == null) {
                NofLogUtils.e("mPayParams=null!");
                NofOrderStatesUtils.getInstance().printDebugInfo();
            } else {
                NofLogUtils.i("pay callback, pay params:" + mPayParams.toString());
                // Only PAID counts as success; every other status is reported as a failed payment.
                boolean result = status == NofOrderStatesUtils.PAID;
                NofEventReporter.getInstance().onPay(orderId, NofPayControl.getInstance().getPayWay(), result, mPayParams);
                NofAnalytics.getInstance().onEvent(NofBaseInfo.getActivity(), result ? "jyw_pay_success" : "jyw_pay_fail");

                // A successful payment with roleTurn 1 switches the floating button to the
                // money-activity drawable, the same icon changeFloatIcon uses.
                if (result && NofBaseInfo.configBean.getData().getRoleTurn() == 1) {
                    NofFloatButton.getInstance().changeIconImg(NofUtils.addRInfo(NofBaseInfo.getActivity(), "drawable", "nof_money_activity_1"));
                }

            }
        }
    }

    private void changeFloatIcon() {
        // hasChangeImg is a static flag on NofFloatButton. Once it is set, no further user query
        // is made.
        if (NofFloatButton.hasChangeImg) {
            NofLogUtils.i("has changed float img");
        } else {
            // The query runs only when the config has roleTurn 1. The icon changes only if the
            // user record reports first_money.
            if (NofBaseInfo.configBean.getData().getRoleTurn() == 1) {
                NofApi.getInstance().queryPhone(new NofHttpCallBack<NofUserInfoBean>() {
                    @Override
                    public void onSuccess(NofUserInfoBean result) {
                        super.onSuccess(result);

                        if (result.getRet() == 1 && result.getData().isFirst_money()) {
                            NofFloatButton.getInstance().changeIconImg(NofUtils.addRInfo(NofBaseInfo.getActivity(), "drawable", "nof_money_activity_1"));
                        }
                    }
                });
            }
        }
    }

    public void logout() {
        // Clearing the bean first means a runnable that escapes removal still shows nothing. The
        // handler itself is kept and reused by the next welfare response.
        welfareBean = null;
        if (welfareHandler != null) {
            welfareHandler.removeCallbacks(welfareRunnable);
            NofLogUtils.i("user logout, cancel timer task");
        }

        NofEventReporter.getInstance().onLogout();
    }

    /**
     * 退出游戏
     */
    public void onCloseAPP() {
        NofEventReporter.getInstance().onCloseAPP();
    }

    /**
     * 1、提交游戏数据
     */
    public void submitExtendData(NofUserExtraData nofUserExtraData) {
        // Every submission goes to the reporter before the type-specific handling. Types 2 and 4
        // get nothing beyond that report.
        NofEventReporter.getInstance().onSubmitExtendData(nofUserExtraData);

        if (2 == nofUserExtraData.getDataType()) {

        } else if (3 == nofUserExtraData.getDataType()) {
            // These type-3 values are what the welfare popup URL reads later, so they must be set
            // before scheduling.
            NofBaseInfo.roleId = nofUserExtraData.getRoleID();
            NofBaseInfo.serviceId = nofUserExtraData.getServerID();
            NofBaseInfo.roleName = nofUserExtraData.getRoleName();
            NofBaseInfo.serviceName = nofUserExtraData.getServerName();

            // The welfare notice is requested only when the config has roleTurn 1, and it is
            // requested again on each type-3 submission.
            if (NofBaseInfo.configBean.getData().getRoleTurn() == 1) {
                NofApi.getInstance().ifWelfareActivityNotice(new NofHttpCallBack<NofWelfareBean>() {
                    @Override
                    public void onSuccess(NofWelfareBean result) {
                        super.onSuccess(result);
                        if (result.getRet() == 1) {
                            welfareBean = result;//保存福利飞窗
                            // A popup still pending on the old Handler is cancelled before the new
                            // one replaces it, so logout cancels the one scheduled popup.
                            if (welfareHandler != null) {
                                welfareHandler.removeCallbacks(welfareRunnable);
                            }
                            welfareHandler = new Handler();
                            welfareHandler.postDelayed(welfareRunnable, result.getTime() * 1000);//比如30，延迟30s提示福利窗
                        }
                    }
                });
            }

        } else if (4 == nofUserExtraData.getDataType()) {

        } else if (5 == nofUserExtraData.getDataType()) {
            // The type-5 reset leaves roleId and the names null but sets serviceId to "0" rather
            // than null.
            NofBaseInfo.roleId = null;
            NofBaseInfo.serviceId = "0";
            NofBaseInfo.roleName = null;
            NofBaseInfo.serviceName = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two web payment request codes schedule an order-status check, using the order
        // ID from the pay control's current params. Every other request code is ignored.
        if (requestCode == NofWebReDialog.START_ALIPAY_FOR_RESULT || requestCode == NofWebReDialog.START_WECHAT_FOR_RESULT) {
            NofLogUtils.i("webre onActivityResult");
            NofLogUtils.i("requestCode:" + requestCode);
            NofLogUtils.i("resultCode:" + resultCode);

            NofOrderStatesUtils.getInstance().addOrderCheckTask(NofPayControl.getInstance().getNofPayParams().getOrderID());
        }

    }

    /**
     * 1、读取手机状态
     */
    public void onReadPhoneStatePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission results to the reporter unchanged. The
        // onRequestPermissionsResult override below does nothing.
        NofEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reporter is called only when NofBaseInfo already holds an activity. Otherwise the
        // callback is skipped.
        if (NofBaseInfo.getActivity() != null) {
            NofEventReporter.getInstance().onCreate(NofBaseInfo.getActivity(), savedInstanceState);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        // Analytics and the reporter are paused together, and only when an activity is available.
        if (NofBaseInfo.getActivity() != null) {
            NofAnalytics.getInstance().onPause(NofBaseInfo.getActivity());
            NofEventReporter.getInstance().onPause(NofBaseInfo.getActivity());
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause: both trackers resume only when NofBaseInfo holds an activity.
        if (NofBaseInfo.getActivity() != null) {
            NofAnalytics.getInstance().onResume(NofBaseInfo.getActivity());
            NofEventReporter.getInstance().onResume(NofBaseInfo.getActivity());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Stops the heartbeat that onAuth started, passing the current activity, which may be
        // null.
        NofHeartbeatUtils.getInstance().stopHeartbeat(NofBaseInfo.getActivity());
    }


    @Override
    public void onRestart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Empty. Moving the app to the foreground triggers no action here.
     */
    public void switchToForeground() {
    }

    /**
     * Empty. Moving the app to the background triggers no action here.
     */
    public void switchToBackground() {
    }

}

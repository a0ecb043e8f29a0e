/*
 * Builds and posts the SDK's account, activity and pay requests. Every request starts from
 * signedParams, which adds the signature, time, app and channel ids, session id, the optional do
 * action, and the logged-in account when there is one. BaseApi's common params come last. Each
 * public method then adds its own fields and posts to a URL from BaseApi through the shared
 * OkHttpClient, which hands the result to the caller's callback. pay alone can fail before
 * sending.
 */
package com.teldetro.gamesdk.net;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.model.NofAppControlBean;
import com.teldetro.gamesdk.net.model.NofBBSNoticeBean;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.net.model.NofFcmBean;
import com.teldetro.gamesdk.net.model.NofGiftBean;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.net.model.NofLoginGiftBean;
import com.teldetro.gamesdk.net.model.NofOrderIDBean;
import com.teldetro.gamesdk.net.model.NofOrderStateBean;
import com.teldetro.gamesdk.net.model.NofPayOrderBean;
import com.teldetro.gamesdk.net.model.NofRandomAccountBean;
import com.teldetro.gamesdk.net.model.NofTokenBean;
import com.teldetro.gamesdk.net.model.NofUserInfoBean;
import com.teldetro.gamesdk.net.model.NofVipQQBean;
import com.teldetro.gamesdk.net.model.NofWelfareBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;
import com.teldetro.gamesdk.utils.jsonparser.MD5;

import java.util.Map;

/**
 * The SDK's server calls. Each is a signed POST (sign = md5(KEY(appid) + time), time in seconds)
 * with the common params, and with the logged-in account (uid, uname, sessionid) once there is one.
 */
public class NofApi extends BaseApi {

    private static NofApi instance;

    private NofApi() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static NofApi getInstance() {
        if (instance == null) {
            instance = new NofApi();
        }
        return instance;
    }

    /**
     * A null action leaves out the do field. Those calls pick the server endpoint by URL alone.
     */
    private NofHttpParams signedParams(String action) {
        long time = System.currentTimeMillis() / 1000;
        NofHttpParams params = new NofHttpParams();
        // The KEY format from BaseApi is filled with the app id, and the time in seconds is
        // appended before hashing. The same time value is sent as time, so the server can rebuild
        // the sign.
        params.put("sign", MD5.getMD5String(String.format(KEY, NofBaseInfo.appId) + time));
        params.put("time", time + "");
        params.put("appid", NofBaseInfo.appId);
        params.put("channel_id", NofBaseInfo.channelId);
        params.put("PHPSESSID", NofBaseInfo.sessionid);
        if (action != null) {
            params.put("do", action);
        }
        // Before login this adds no account fields. Once loginBean is set, every call carries uid,
        // uname and sessionid.
        if (NofBaseInfo.loginBean != null) {
            params.put("uid", NofBaseInfo.loginBean.getUid());
            params.put("uname", NofBaseInfo.loginBean.getUname());
            params.put("sessionid", NofBaseInfo.loginBean.getSessionid());
        }
        // Called last, so BaseApi's common params go in after the signed ones.
        putCommonParams(params);
        return params;
    }

    private <T> void post(String url, NofHttpParams params, NofHttpCallBack<T> callBack) {
        OkHttpClient.getInstance().post(url, params, callBack);
    }

    // ---------------------------------------------------------------- account

    public void login(String account, String password, NofHttpCallBack<NofLoginBean> callBack) {
        NofHttpParams params = signedParams("login");
        // The typed account is put after signedParams, which may already have put a logged-in
        // uname, so this value is the later one.
        params.put("uname", account);
        params.put("pwd", password);
        post(BASE_URL, params, callBack);
    }

    public void loginPhone(String phone, String code, String phpSessionId, NofHttpCallBack<NofLoginBean> callBack) {
        NofHttpParams params = signedParams("phoneLogin");
        params.put("phone", phone);
        params.put("code", code);
        // The caller's session id is put after the one signedParams took from NofBaseInfo.
        params.put("PHPSESSID", phpSessionId);
        post(BASE_URL, params, callBack);
    }

    public void register(String account, String password, NofHttpCallBack<NofLoginBean> callBack) {
        NofHttpParams params = signedParams("register");
        params.put("uname", account);
        params.put("pwd", password);
        post(BASE_URL, params, callBack);
    }

    /**
     * The game's token for the logged-in account; the device id goes encrypted with the key from
     * init.
     */
    public void getToken(NofHttpCallBack<NofTokenBean> callBack) {
        NofHttpParams params = signedParams(null);
        try {
            // When encryption throws, the error is logged and the token request goes out without
            // udid.
            params.put("udid", encryptUDID());
        } catch (Exception e) {
            NofLogUtils.e("encrypt udid: " + e);
        }
        post(GET_TOKEN, params, callBack);
    }

    public void getRandomAccount(NofHttpCallBack<NofRandomAccountBean> callBack) {
        post(BASE_URL, signedParams("getRandomAccount"), callBack);
    }

    /**
     * Sends a phone code: params carry do (the code's purpose), phone and the captcha code.
     */
    public void getCheckCode(NofHttpParams codeParams, NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams(null);
        // Each of the caller's entries is put after the signed ones, so the caller supplies do,
        // phone and the captcha code.
        for (Map.Entry<String, String> entry : codeParams.getParams().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        post(BASE_URL, params, callBack);
    }

    /**
     * Image of a captcha for this session.
     */
    public String getVerifyCodeImageUrl() {
        // The millisecond time makes each URL different, so each call asks for a new image. The
        // session id ties the captcha to this session.
        return BASE_URL + "?do=getCheckImg&PHPSESSID=" + NofBaseInfo.sessionid + "&t=" + System.currentTimeMillis();
    }

    public void appControl(String account, NofHttpCallBack<NofAppControlBean> callBack) {
        NofHttpParams params = signedParams("appControl");
        params.put("account", account);
        post(SAFE_URL, params, callBack);
    }

    public void findPassword(String account, String phone, String code, String password, String phpSessionId,
                             NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams("findPwd");
        params.put("uname", account);
        params.put("phone", phone);
        params.put("code", code);
        params.put("pwd", password);
        params.put("PHPSESSID", phpSessionId);
        post(BASE_URL, params, callBack);
    }

    public void modifyPassword(String phone, String code, String password, String phpSessionId,
                               NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams("modifyPwd");
        params.put("phone", phone);
        params.put("code", code);
        params.put("pwd", password);
        params.put("PHPSESSID", phpSessionId);
        post(BASE_URL, params, callBack);
    }

    /**
     * type 0 binds a phone, 1 checks the old phone, 2 binds the new one.
     */
    public void bindPhone(String code, int type, NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams("bindPhone");
        params.put("code", code);
        // The type is sent as text, for example 2 becomes "2".
        params.put("type", type + "");
        post(BASE_URL, params, callBack);
    }

    public void getEmailCode(String email, NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams("getEmailCode");
        params.put("email", email);
        post(BASE_URL, params, callBack);
    }

    public void bindEmail(String email, String code, NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams("bindEmail");
        params.put("email", email);
        params.put("code", code);
        post(BASE_URL, params, callBack);
    }

    public void getFcmType(NofHttpCallBack<NofFcmBean> callBack) {
        // Endpoint names here and below are appended to BASE_API.
        post(BASE_API + "fcmType.php", signedParams(null), callBack);
    }

    /**
     * Real-name verification: name, document number and document type.
     */
    public void fcm(String name, String idNum, String typeId, NofHttpCallBack<NofBaseBean> callBack) {
        NofHttpParams params = signedParams("fcm");
        params.put("name", name);
        params.put("idcard", idNum);
        params.put("type_id", typeId);
        post(BASE_URL, params, callBack);
    }

    public void queryPhone(NofHttpCallBack<NofUserInfoBean> callBack) {
        post(BASE_DATAUP_URL, signedParams(null), callBack);
    }

    // ---------------------------------------------------------------- activities

    public void activate(NofHttpCallBack<String> callBack) {
        post(ACTIVATE_URL, signedParams(null), callBack);
    }

    public void getLoginGift(NofHttpCallBack<NofLoginGiftBean> callBack) {
        post(BASE_API + "loginGift.php", signedParams(null), callBack);
    }

    public void getGiftList(NofHttpCallBack<NofGiftBean> callBack) {
        post(BASE_API + "giftList.php", signedParams(null), callBack);
    }

    public void getAnnouncement(NofHttpCallBack<NofBaseBean> callBack) {
        post(BASE_API + "announcement.php", signedParams(null), callBack);
    }

    public void signIn(NofHttpCallBack<NofBaseBean> callBack) {
        post(BASE_API + "signIn.php", signedParams(null), callBack);
    }

    public void getVipQQ(NofHttpCallBack<NofVipQQBean> callBack) {
        post(BASE_API + "vipQQ.php", signedParams(null), callBack);
    }

    /**
     * Counts that the VIP QQ was offered; the answer is not needed.
     */
    public void tjVipQQShowCount() {
        post(BASE_API + "vipQQCount.php", signedParams(null), new NofHttpCallBack<String>());
    }

    /**
     * The welfare popup for the role in NofBaseInfo.
     */
    public void ifWelfareActivityNotice(NofHttpCallBack<NofWelfareBean> callBack) {
        NofHttpParams params = signedParams(null);
        // Uses the role and server last stored in NofBaseInfo, not values passed in.
        params.put("role_id", NofBaseInfo.roleId);
        params.put("server_id", NofBaseInfo.serviceId);
        post(BASE_API + "welfare.php", params, callBack);
    }

    public void getArticleNotice(NofHttpCallBack<NofBBSNoticeBean> callBack) {
        post(BBS_ARTICLE_NOTICE_URL, signedParams("articleNotice"), callBack);
    }

    // ---------------------------------------------------------------- pay

    /**
     * An order for params; the game's own order id goes as ext.
     */
    public void getOrderId(NofPayParams payParams, NofHttpCallBack<NofOrderIDBean> callBack) {
        NofHttpParams params = signedParams(null);
        // Numbers go out as text, for example a buy_num of 3 becomes "3".
        params.put("money", payParams.getPrice() + "");
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        params.put("product_desc", payParams.getProductDesc());
        params.put("buy_num", payParams.getBuyNum() + "");
        params.put("coin_num", payParams.getCoinNum() + "");
        params.put("role_id", payParams.getRoleId());
        params.put("role_name", payParams.getRoleName());
        params.put("role_level", payParams.getRoleLevel() + "");
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("vip", payParams.getVip());
        // The game's own order id travels as ext. pay needs this field to be set.
        params.put("ext", payParams.getExtension());
        post(GET_ORDER_URL, params, callBack);
    }

    /**
     * "1" pays through the SDK's pay view, "-1" can't pay, anything else through the channel.
     */
    public void getChargePlatformFlag(NofHttpCallBack<String> callBack) {
        post(BASE_PLATFORMSTATE, signedParams(null), callBack);
    }

    /**
     * "1" pays WeChat by the web page, "2" by the mini program.
     */
    public void chooseWechatPayWay(NofHttpCallBack<String> callBack) {
        post(PAY_WFT_WAY, signedParams(null), callBack);
    }

    /**
     * Pays the order in params by type (weixin, sdk_heepay_alipay, zft_wxmini, qrpay_alipay,
     * qrpay_wx); pay_way "2" is Huabei. An order without ext is refused before it is sent.
     */
    public void pay(NofPayParams payParams, String type, String payWay, NofHttpCallBack<NofPayOrderBean> callBack) {
        // Null and "" are both refused.
        if (payParams.getExtension() == null || payParams.getExtension().isEmpty()) {
            // The callback gets onStart and then onFailure with an IllegalArgumentException, and
            // no request is sent.
            callBack.onStart();
            callBack.onFailure(new IllegalArgumentException("ext is empty"));
            return;
        }
        NofHttpParams params = signedParams(null);
        // orderid comes from payParams, set from the order getOrderId returned.
        params.put("orderid", payParams.getOrderID());
        params.put("ext", payParams.getExtension());
        params.put("money", payParams.getPrice() + "");
        params.put("type", type);
        params.put("pay_way", payWay);
        post(BASE_PAY_URL, params, callBack);
    }

    /**
     * Asks the server for the state of one order by its id.
     */
    public void checkPayOrder(String orderId, NofHttpCallBack<NofOrderStateBean> callBack) {
        NofHttpParams params = signedParams(null);
        params.put("orderid", orderId);
        post(CHECK_PAY_ORDER, params, callBack);
    }
}

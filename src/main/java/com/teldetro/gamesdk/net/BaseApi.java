/*
 * Gets the SDK from a cold start to initialised with two signed POST requests to the passport
 * endpoint. One fetches a key and session, and the other fetches the game's remote configuration.
 * init checks NofConnectSDK's hasInit and hasGetConfig flags and starts only the requests still
 * needed. Both can be in flight at once, and their callbacks can arrive in either order. Each
 * callback reports to checkInitSuccess with its own part's result and the current flag of the
 * other part. Endpoint URLs are static fields rebuilt from NofDomainUtils when the class loads,
 * and putCommonParams adds the device and SDK fields both requests share.
 */
package com.teldetro.gamesdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.net.model.NofPrivateKeyBean;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.NofDeviceUtils;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;
import com.teldetro.gamesdk.utils.jsonparser.Base64;
import com.teldetro.gamesdk.utils.jsonparser.MD5;
import com.teldetro.gamesdk.utils.jsonparser.RuntimeContext;
import com.teldetro.gamesdk.utils.jsonparser.StringHelper;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import javax.crypto.Cipher;

public class BaseApi {
    /**
     * Signing template: %s takes NofBaseInfo.appId, and the request's time string is appended
     * before MD5, so sign = MD5(String.format(KEY, appId) + time). getPrivateKey, getBaseConfig
     * and both DataApi methods build it this way, so changing it changes every signature.
     */
    public static final String KEY = "YOUR_SIGN_KEY#%s#YOUR_SIGN_SALT";


    /**
     * Static initialisers run in text order, so these field values are set first and then
     * overwritten by the static block below; callers only ever see the block's values.
     */
    public static String BASE_DOMIN = "https://www.gameportal.example";

    public static String BASE_URL = BASE_DOMIN + "/user/sdk_passport2019.php";
    static String GET_TOKEN = BASE_DOMIN + "/user/getToken/";
    static String BASE_PAY_URL = BASE_DOMIN + "/pay/sdk/index.php";
    static String BASE_PLATFORMSTATE = BASE_DOMIN + "/user/state.php";
    static String PAY_WFT_WAY = BASE_DOMIN + "/pay/p_change.php";
    static String GET_ORDER_URL = BASE_DOMIN + "/pay/sdk/getOrderID.php";
    static String CHECK_PAY_ORDER = BASE_DOMIN + "/api/check_pay_order.php";
    static String BASE_DATAUP_URL = "https://msdk.gameportal.example/getUserInfo.php";
    static String ACTIVATE_URL = "https://tj.gameportal.example/tongji.php";
    static String BASE_API = BASE_DOMIN + "/api/";
    static String SAFE_URL;
    static String BBS_ARTICLE_NOTICE_URL;

    static {
        // Every URL must be reassigned here because the field initialisers above captured the
        // earlier BASE_DOMIN value. The main paths share the base domain, while data and
        // activation use their own hosts from NofDomainUtils.
        BASE_DOMIN = "https://" + NofDomainUtils.getInstance().getBaseDomain();
        BASE_URL = BASE_DOMIN + "/user/sdk_passport2019.php";
        GET_TOKEN = BASE_DOMIN + "/user/getToken/";
        BASE_PAY_URL = BASE_DOMIN + "/pay/sdk/index.php";
        BASE_PLATFORMSTATE = BASE_DOMIN + "/user/state.php";
        PAY_WFT_WAY = BASE_DOMIN + "/pay/p_change.php";
        GET_ORDER_URL = BASE_DOMIN + "/pay/sdk/getOrderID.php";
        CHECK_PAY_ORDER = BASE_DOMIN + "/api/check_pay_order.php";
        BASE_DATAUP_URL = "https://" + NofDomainUtils.getInstance().getDataDomain() + "/getUserInfo.php";
        ACTIVATE_URL = "https://" + NofDomainUtils.getInstance().getTjDomain() + "/tongji.php";
        BASE_API = BASE_DOMIN + "/api/";
        SAFE_URL = BASE_DOMIN + "/miniature/Api/IndexApi.php";
        // SAFE_URL and this one get their only value here; unlike the others, this host is fixed
        // and uses plain http.
        BBS_ARTICLE_NOTICE_URL = "http://bbs.gameforum.example/Api/IndexApi.php";
    }

    /**
     * Fills the fields the key and config requests share, reading the app version and network type
     * through NofBaseInfo.getActivity(). Device brand, model and OS version come from
     * NofDeviceUtils, and the simulator and root results come from NofNormal.
     */
    protected void putCommonParams(NofHttpParams params) {
        int versionCode = NofUtils.getVersionCode(NofBaseInfo.getActivity());
        String versionName = NofUtils.getVersionName(NofBaseInfo.getActivity());
        params.put("versionCode", versionCode + "");
        params.put("versionName", versionName);
        params.put("device_brand", NofDeviceUtils.getDeviceBrand());
        params.put("device_model", NofDeviceUtils.getDeviceModel());
        params.put("system_version", "Android " + NofDeviceUtils.getDeviceVersion());
        params.put("network", NofDeviceUtils.getNetWorkType(NofBaseInfo.getActivity()) + "");
        //sdk version
        params.put("sdk_version", NofSDK.getInstance().getSDKVersionCode());
        params.put("sdk_name", NofSDK.getInstance().getSDKVersionName());

        params.put("is_simulator", NofNormal.getInstance().machineTag() + "");
        params.put("root", NofNormal.getInstance().machineCrack() + "");
        params.put("os", "android");
        params.put("media_site_id", NofBaseInfo.mediaSiteId);
        // oaid is sent only on API level 28 and up (SDK_INT > 27); on older devices the key is
        // left out entirely.
        if (Build.VERSION.SDK_INT > 27) {
            params.put("oaid", NofBaseInfo.oaid);
        }
    }

    /**
     * rsa加密
     */
    String encryptUDID() throws Exception {
        // Both the key and UDID are set only on initPrivateKey's success path, so calling this
        // before that request completes throws IllegalArgumentException.
        if (ApplicationContext.getInstance().privateKey == null) {
            throw new IllegalArgumentException("私钥不能为空");
        }

        if (StringHelper.isBlank(ApplicationContext.getInstance().UDID)) {
            throw new IllegalArgumentException("UDID不能为空");
        }

        // RSA with PKCS#1 v1.5 padding takes at most the key size in bytes minus 11, e.g. 117
        // bytes for a 1024-bit key, which bounds the UDID length. The ciphertext is Base64 encoded
        // so it can travel as text.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.getInstance().privateKey);
        byte[] enBytes = cipher.doFinal(ApplicationContext.getInstance().UDID.getBytes());
        RuntimeContext.writeDebugMsg("PlatformSDK", new String(enBytes));
        String encrypted = Base64.encode(enBytes);
        RuntimeContext.writeDebugMsg("PlatformSDK", "encrypted:" + encrypted);
        return encrypted;
    }

    /**
     * isIniting is true from initPrivateKey until the key request's callback runs; isGetConfiging
     * spans the config request the same way.
     */
    boolean isIniting;
    boolean isGetConfiging;

    /**
     * Returns at once when both parts are done; otherwise it shows a progress dialog and starts
     * each missing part. The context is cast to Activity in the key callbacks, so it must be an
     * Activity whenever hasInit is false.
     */
    public void init(Context context) {
        if (NofConnectSDK.getInstance().hasInit && NofConnectSDK.getInstance().hasGetConfig) {
            return;
        }
        NofProgressDialogUtils.getInstance().showProgressDialog(context, "SDK初始化中...");
        if (!NofConnectSDK.getInstance().hasInit) {
            initPrivateKey(context);
        }
        if (!NofConnectSDK.getInstance().hasGetConfig) {
            getBaseConfig();
        }
    }

    /**
     * 初始化私钥
     */
    private void initPrivateKey(Context context) {
        isIniting = true;
        // When a UDID and a key both already exist, no request is sent and this method reports
        // nothing to checkInitSuccess.
        if (ApplicationContext.getInstance().UDID == null || ApplicationContext.getInstance().privateKey == null) {
            NofLogUtils.i("base init...");

            getPrivateKey(new NofHttpCallBack<NofPrivateKeyBean>() {
                @Override
                public void onSuccess(NofPrivateKeyBean t) {
                    super.onSuccess(t);
                    isIniting = false;
                    // ret == 1 is success. Any other value logs the response's error and msg
                    // fields and puts them into the failure message.
                    if (t.getRet() == 1) {
                        // Stored globally; DataApi.uploadInfo later sends it as session_id.
                        NofBaseInfo.sessionid = t.getSessionid();
                        //客户端生成RSA私钥
                        try {
                            // A failure here is only printed, and the flow still goes on to set
                            // the UDID and report success.
                            ApplicationContext.getInstance().constructPrivateKey(t.getPri_k2());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        //获取识别元(唯一识别元)
                        ApplicationContext.getInstance().UDID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID) + "-" + NofConnectSDK.getInstance().getIMEI();
                        // The UDID has been built as ANDROID_ID + "-" + IMEI, the same form
                        // getBaseConfig sends as device_id. The result is reported only while the
                        // Activity is neither finishing nor destroyed; otherwise no result is
                        // reported.
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            // Passes true for the key part together with whatever hasGetConfig
                            // holds at this moment.
                            NofConnectSDK.getInstance().checkInitSuccess(true, NofConnectSDK.getInstance().hasGetConfig, "获取游戏配置异常");
                        }
                    } else {
                        NofLogUtils.i("base init error:" + t.getError() + "," + t.getMsg());
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            NofConnectSDK.getInstance().checkInitSuccess(false, NofConnectSDK.getInstance().hasGetConfig, "亲爱的玩家，您好，SDK初始化异常，如有需要请联系客服。\nCode: " + t.getError() + "\nMessage: " + t.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    NofLogUtils.i("base init error: " + e.getMessage());
                    isIniting = false;
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        NofConnectSDK.getInstance().checkInitSuccess(false, NofConnectSDK.getInstance().hasGetConfig, "亲爱的玩家，您好，SDK初始化异常，如有需要请联系客服。\n" + e.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Signs with a millisecond timestamp: time 12345 gives sign = MD5(String.format(KEY, appId) +
     * "12345"). It then posts do=getprivkey, appid and the common params to BASE_URL, and the
     * reply is parsed as NofPrivateKeyBean.
     */
    private void getPrivateKey(final NofHttpCallBack<NofPrivateKeyBean> callBack) {
        final long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, NofBaseInfo.appId) + time);
        NofHttpParams params = new NofHttpParams();
        params.put("sign", sign);
        params.put("time", time + "");
        params.put("do", "getprivkey");
        params.put("appid", NofBaseInfo.appId);
        putCommonParams(params);
        OkHttpClient.getInstance().post(BASE_URL, params, callBack);
    }


    /**
     * 初始化远程配置
     */
    private void getBaseConfig() {
        // A cached configBean skips the request and reports the config part as done along with the
        // current hasInit value.
        if (NofBaseInfo.configBean != null) {
            NofLogUtils.i("has get config");
            NofConnectSDK.getInstance().checkInitSuccess(NofConnectSDK.getInstance().hasInit, true, "SDK初始化异常");
        } else {
            isGetConfiging = true;
            NofLogUtils.i("---getBaseConfig---");
            // This request uses seconds, unlike getPrivateKey's milliseconds, for both sign and
            // time. For example, 12345678 ms gives time 12345.
            final long time = System.currentTimeMillis() / 1000;
            // The expected value of the reply's cfb field is MD5("1" + appId + time), computed
            // from this request's own seconds value.
            String md5String = MD5.getMD5String("1" + NofBaseInfo.appId + time);
            final String sign = MD5.getMD5String(String.format(KEY, NofBaseInfo.appId) + time);
            NofHttpParams params = new NofHttpParams();
            params.put("sign", sign);
            params.put("do", "gameOptions");
            params.put("appid", NofBaseInfo.appId);
            params.put("time", time + "");
            // Built the same way as the UDID in initPrivateKey, though it is read here straight
            // from Settings, not from ApplicationContext.
            params.put("device_id", Settings.System.getString(NofBaseInfo.getActivity().getContentResolver(), Settings.System.ANDROID_ID) + "-" + NofConnectSDK.getInstance().getIMEI());
            params.put("channel_id", NofBaseInfo.channelId);
            params.put("game_id", NofBaseInfo.appId);
            params.put("agent_id", NofBaseInfo.agentId);
            params.put("site_id", NofBaseInfo.siteId);
            params.put("app_name", NofUtils.getAppName(NofBaseInfo.getActivity()));
            params.put("app_version", NofUtils.getVersionCode(NofBaseInfo.getActivity()) + "");
            params.put("ip", NofDeviceUtils.getStringIPAddress(NofBaseInfo.getActivity()));
            params.put("memory", NofDeviceUtils.getPhoneDiskSize("MemTotal") + "");
            params.put("remain_memory", NofDeviceUtils.getPhoneDiskSize("MemAvailable") + "");
            params.put("cpu_name", NofDeviceUtils.getCPUName());
            params.put("cpu_count", NofDeviceUtils.getCPUCount() + "");
            params.put("cpu_max_frequency", NofDeviceUtils.getCPUMaxFreqMHZ());
            params.put("disk_size", NofDeviceUtils.getAllDiskSize() + "");
            params.put("remain_disk_size", NofDeviceUtils.getFreeDiskSize() + "");
            params.put("resolution", NofDeviceUtils.getResolution(NofBaseInfo.getActivity()));
            int versionCode = NofUtils.getVersionCode(NofBaseInfo.getActivity());
            params.put("versions", versionCode + "");
            params.put("battery", NofUtils.getBatteryLevel(NofBaseInfo.getActivity()) + "");
            putCommonParams(params);
            OkHttpClient.getInstance().post(BASE_URL, params, new NofHttpCallBack<NofConfigBean>() {
                @Override
                public void onSuccess(NofConfigBean t) {
                    super.onSuccess(t);
                    isGetConfiging = false;
                    if (t.getRet() == 1) {
                        // Caching the response makes later getBaseConfig calls take the short path
                        // above. Extension hooks receive the config before checkInitSuccess
                        // reports.
                        NofBaseInfo.configBean = t;
                        // strictModel is true only when cfb equals the hash built from this
                        // request's time, so a reply computed for any other time yields false.
                        NofBaseInfo.strictModel = md5String.equals(t.getData().getCfb());
                        NofExtensionFunc.getInstance().onInitConfigResult(t);
                        NofConnectSDK.getInstance().checkInitSuccess(NofConnectSDK.getInstance().hasInit, true, "SDK初始化异常");
                    } else {
                        NofLogUtils.i("get base config error:" + t.getError() + "," + t.getMsg());
                        NofConnectSDK.getInstance().checkInitSuccess(NofConnectSDK.getInstance().hasInit, false, "亲爱的玩家，您好，获取游戏配置异常，如有需要请联系客服。\nCode: " + t.getError() + "\nMessage: " + t.getMsg());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    isGetConfiging = false;
                    NofLogUtils.i("get base config error:" + e.getMessage());
                    // On a network or parse failure, the config part is reported as false along
                    // with the exception message.
                    NofConnectSDK.getInstance().checkInitSuccess(NofConnectSDK.getInstance().hasInit, false, "亲爱的玩家，您好，获取游戏配置异常，如有需要请联系客服。\n" + e.getMessage());
                }
            });
        }

    }
}

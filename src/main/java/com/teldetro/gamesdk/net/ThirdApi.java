/*
 * Builds and sends signed order-report requests to five server scripts on the data domain, one
 * script for each public method. ThirdApi is a lazily created singleton. Each method reads the
 * current time in seconds and hashes user name, app id, money, that time and a fixed key with MD5.
 * It then fills an NofHttpParams with the signature and the order fields, adds the common fields
 * from BaseApi, and posts through the shared OkHttpClient. The five methods differ only in their
 * target URL, and the reply goes to the caller's NofHttpCallBack typed to NofLogSwitcher.
 */
package com.teldetro.gamesdk.net;

import com.teldetro.gamesdk.net.model.NofLogSwitcher;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;
import com.teldetro.gamesdk.utils.jsonparser.MD5;

public class ThirdApi extends BaseApi {
    /**
     * Holds the single instance; it is null until the first getInstance call.
     */
    private static ThirdApi instance;

    private ThirdApi() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls; the
     * private constructor leaves this as the only way to get one.
     */
    public static ThirdApi getInstance() {
        if (instance == null) {
            instance = new ThirdApi();
        }
        return instance;
    }


    /**
     * Built once, when the class is initialized, from the data domain NofDomainUtils reports at
     * that moment, so a domain set later does not change this URL; the other four URL fields are
     * built the same way.
     */
    private static String BAIDU_UPLOAD_PAY_INFO = "https://" + NofDomainUtils.getInstance().getDataDomain() + "/sy_baidu_get_order.php";

    public void isBaiduUploadPayInfo(String uName, String appId, String money, String agentId, String siteId, String mtype, String orderId, String pType, String status, NofHttpCallBack<NofLogSwitcher> callBack) {
        String key = "YOUR_SIGN_KEY";
        // Whole seconds since the epoch, truncated by integer division: 1234999 ms becomes 1234.
        // The same value is both signed and sent as time.
        long time = System.currentTimeMillis() / 1000;
        // Plain concatenation with no separators: for uName "a", appId "10", money "6" and time
        // 1234 the hashed text is "a1061234" followed by the key. A null argument joins as the
        // text "null". agentId, siteId, mtype, orderId, pType and status are sent but not signed.
        String md5Str = uName + appId + money + time + key;
        String sign = MD5.getMD5String(md5Str);
        NofHttpParams params = new NofHttpParams();
        params.put("uname", uName);
        params.put("appid", appId);
        params.put("money", money);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("mtype", mtype);
        // Sent as the decimal text of the same time that went into md5Str, so the time and sign
        // fields agree.
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("orderid", orderId);
        params.put("type", pType);
        params.put("status", status);
        // Adds the fields shared by BaseApi requests after this method's own fields.
        putCommonParams(params);
        // The method returns void, so the outcome reaches the caller only through callBack.
        OkHttpClient.getInstance().post(BAIDU_UPLOAD_PAY_INFO, params, callBack);

    }

    private static String UC_UPLOAD_PAY_INFO = "https://" + NofDomainUtils.getInstance().getDataDomain() + "/sy_uc_get_order.php";

    /**
     * Same signing and field set as isBaiduUploadPayInfo; only the target URL differs.
     */
    public void isUCUploadPayInfo(String uName, String appId, String money, String agentId, String siteId, String mtype, String orderId, String pType, String status, NofHttpCallBack<NofLogSwitcher> callBack) {
        String key = "YOUR_SIGN_KEY";
        long time = System.currentTimeMillis() / 1000;
        String md5Str = uName + appId + money + time + key;
        String sign = MD5.getMD5String(md5Str);
        NofHttpParams params = new NofHttpParams();
        params.put("uname", uName);
        params.put("appid", appId);
        params.put("money", money);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("mtype", mtype);
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("orderid", orderId);
        params.put("type", pType);
        params.put("status", status);
        putCommonParams(params);
        OkHttpClient.getInstance().post(UC_UPLOAD_PAY_INFO, params, callBack);

    }


    private static String GDT_UPLOAD_PAY_INFO = "https://" + NofDomainUtils.getInstance().getDataDomain() + "/sy_gdt_get_order.php";

    /**
     * Same signing and field set as isBaiduUploadPayInfo; only the target URL differs.
     */
    public void isGDTUploadPayInfo(String uName, String appId, String money, String agentId, String siteId, String mtype, String orderId, String pType, String status, NofHttpCallBack<NofLogSwitcher> callBack) {
        String key = "YOUR_SIGN_KEY";
        long time = System.currentTimeMillis() / 1000;
        String md5Str = uName + appId + money + time + key;
        String sign = MD5.getMD5String(md5Str);
        NofHttpParams params = new NofHttpParams();
        params.put("uname", uName);
        params.put("appid", appId);
        params.put("money", money);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("mtype", mtype);
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("orderid", orderId);
        params.put("type", pType);
        params.put("status", status);
        putCommonParams(params);
        OkHttpClient.getInstance().post(GDT_UPLOAD_PAY_INFO, params, callBack);

    }


    private static String KS_UPLOAD_PAY_INFO = "https://" + NofDomainUtils.getInstance().getDataDomain() + "/sy_ks_get_order.php";

    /**
     * Same signing and field set as isBaiduUploadPayInfo; only the target URL differs.
     */
    public void isKSUploadPayInfo(String uName, String appId, String money, String agentId, String siteId, String mtype, String orderId, String pType, String status, NofHttpCallBack<NofLogSwitcher> callBack) {
        String key = "YOUR_SIGN_KEY";
        long time = System.currentTimeMillis() / 1000;
        String md5Str = uName + appId + money + time + key;
        String sign = MD5.getMD5String(md5Str);
        NofHttpParams params = new NofHttpParams();
        params.put("uname", uName);
        params.put("appid", appId);
        params.put("money", money);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("mtype", mtype);
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("orderid", orderId);
        params.put("type", pType);
        params.put("status", status);
        putCommonParams(params);
        OkHttpClient.getInstance().post(KS_UPLOAD_PAY_INFO, params, callBack);

    }

    private static String TOUTIAO_UPLOAD_PAY_INFO = "https://" + NofDomainUtils.getInstance().getDataDomain() + "/sy_toutiao_get_order.php";

    /**
     * Same signing and field set as isBaiduUploadPayInfo; only the target URL differs.
     */
    public void isTTUploadPayInfo(String uName, String appId, String money, String agentId, String siteId, String mtype, String orderId, String pType, String status, NofHttpCallBack<NofLogSwitcher> callBack) {
        String key = "YOUR_SIGN_KEY";
        long time = System.currentTimeMillis() / 1000;
        String md5Str = uName + appId + money + time + key;
        String sign = MD5.getMD5String(md5Str);
        NofHttpParams params = new NofHttpParams();
        params.put("uname", uName);
        params.put("appid", appId);
        params.put("money", money);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("mtype", mtype);
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("orderid", orderId);
        params.put("type", pType);
        params.put("status", status);
        putCommonParams(params);
        OkHttpClient.getInstance().post(TOUTIAO_UPLOAD_PAY_INFO, params, callBack);

    }
}

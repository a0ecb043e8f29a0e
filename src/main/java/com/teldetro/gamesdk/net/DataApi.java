/*
 * Sends telemetry GET requests to the heartbeat host. uploadInfo reports a logged-in user's online
 * time and device state and can force a logout from the reply. uploadUserAction records a named
 * SDK step with optional caller fields. Both sign with BaseApi.KEY and a millisecond timestamp,
 * and each builds its own device fields instead of calling putCommonParams. The class is a lazily
 * created singleton with a private constructor.
 */
package com.teldetro.gamesdk.net;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.model.NofHeartbeatBean;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.NofDeviceUtils;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;
import com.teldetro.gamesdk.utils.jsonparser.MD5;
import com.teldetro.gamesdk.view.NofViewControl;

import java.util.Map;

public class DataApi extends BaseApi {
    private static DataApi instance;
    private static final String BASEDATAURL = "https://" + NofDomainUtils.getInstance().getHeartDomain() + "/";
    private static final String HEARTBEATURL = BASEDATAURL + "log.gif";
    private static final String USERACTIONURL = BASEDATAURL + "step.gif";

    private DataApi() {
    }

    /**
     * Creates the single instance on the first call and returns the same object after that.
     */
    public static DataApi getInstance() {
        if (instance == null) {
            instance = new DataApi();
        }
        return instance;
    }

    /**
     * 登录后上传用户数据
     */
    public void uploadInfo(final Context context, String heart_token, long online_time, long heart_time) {
        NofHttpParams params = new NofHttpParams();
        NofUToken uToken = NofSDK.getInstance().getUToken();
        // Without a logged-in user token, nothing is sent and the call only logs.
        if (uToken == null) {
            NofLogUtils.i("upload info error, user logout");
        } else {
            params.put("uid", uToken.getUserID() + "");
            params.put("user_name", uToken.getSdkUsername());
            // Set by the key response in BaseApi.initPrivateKey.
            params.put("session_id", NofBaseInfo.sessionid);
            final long time = System.currentTimeMillis();
            // The millisecond timestamp goes into the sign only; no time parameter is sent with
            // it.
            final String sign = MD5.getMD5String(String.format(KEY, NofBaseInfo.appId) + time);
            params.put("sign", sign);
            params.put("appid", NofBaseInfo.appId);
            // Here device_id is the IMEI value alone, not the ANDROID_ID-IMEI form that BaseApi
            // sends.
            params.put("device_id", NofConnectSDK.getInstance().getIMEI());
            params.put("channel_id", NofBaseInfo.channelId);
            params.put("game_id", NofBaseInfo.appId);
            params.put("agent_id", NofBaseInfo.agentId);
            params.put("site_id", NofBaseInfo.siteId);
            params.put("device_brand", NofDeviceUtils.getDeviceBrand());
            params.put("device_model", NofDeviceUtils.getDeviceModel());
            params.put("os", "android");
            params.put("system_version", "Android " + NofDeviceUtils.getDeviceVersion());
            params.put("network", NofDeviceUtils.getNetWorkType(context) + "");
            //sdk version
            params.put("sdk_version", NofSDK.getInstance().getSDKVersionCode());
            params.put("sdk_name", NofSDK.getInstance().getSDKVersionName());

            params.put("app_name", NofUtils.getAppName(context));
            params.put("app_version", NofUtils.getVersionCode(context) + "");
            params.put("ip", NofDeviceUtils.getStringIPAddress(context));
            params.put("memory", NofDeviceUtils.getPhoneDiskSize("MemTotal") + "");
            params.put("remain_memory", NofDeviceUtils.getPhoneDiskSize("MemAvailable") + "");
            params.put("cpu_name", NofDeviceUtils.getCPUName());
            params.put("cpu_count", NofDeviceUtils.getCPUCount() + "");
            params.put("cpu_max_frequency", NofDeviceUtils.getCPUMaxFreqMHZ());
            params.put("disk_size", NofDeviceUtils.getAllDiskSize() + "");
            params.put("remain_disk_size", NofDeviceUtils.getFreeDiskSize() + "");
            params.put("resolution", NofDeviceUtils.getResolution(context));

            // These three come straight from the caller and are sent as decimal strings.
            params.put("online_time", online_time + "");
            params.put("heart_token", heart_token);
            params.put("heart_time", heart_time + "");

            // The fixed activity value separates these heartbeat rows from the ods_sdk_step_log
            // rows sent by uploadUserAction.
            params.put("activity", "ods_sdk_heartbeat_log");
            params.put("platform", "915");
            params.put("server_id", NofBaseInfo.serviceId);
            params.put("role_id", NofBaseInfo.roleId);

            params.put("is_simulator", NofNormal.getInstance().machineTag() + "");
            params.put("root", NofNormal.getInstance().machineCrack() + "");
            if (Build.VERSION.SDK_INT > 27) {
                params.put("oaid", NofBaseInfo.oaid);
            }
            // Action is taken only on ret 1 with online == 0: the SDK logs the user out and shows
            // the reason from the reply. Any other reply changes nothing, and onFailure is not
            // overridden here.
            OkHttpClient.getInstance().get(HEARTBEATURL, params, new NofHttpCallBack<NofHeartbeatBean>() {
                @Override
                public void onSuccess(NofHeartbeatBean t) {
                    super.onSuccess(t);
                    if (t.getRet() == 1) {
                        if (t.getData().getOnline() == 0) {
                            NofConnectSDK.getInstance().nofLogout(true);
                            NofViewControl.getInstance().showErrorInfoView(t.getData().getReason());
                        }
                    }
                }
            });
        }
    }

    public void uploadUserAction(final String sdkActionId, @Nullable Map<String, String> extraParams) {
        // Without a current activity the step is dropped after an error log, since the network,
        // app and resolution fields below all need a Context.
        if (NofBaseInfo.activity == null) {
            NofLogUtils.e("upload user action error!!!");
            return;
        }
        final Context context = NofBaseInfo.activity;
        NofHttpParams params = new NofHttpParams();
        NofUToken uToken = NofSDK.getInstance().getUToken();
        // uid and user_name are added only while a user is logged in, so steps recorded before
        // login are sent without them.
        if (uToken != null) {
            NofLogUtils.i("login status: online");
            params.put("uid", uToken.getUserID() + "");
            params.put("user_name", uToken.getSdkUsername());
        }
        final long time = System.currentTimeMillis();
        final String sign = MD5.getMD5String(String.format(KEY, NofBaseInfo.appId) + time);
        params.put("sign", sign);
        params.put("appid", NofBaseInfo.appId);
        params.put("platform", "915");
        params.put("device_id", NofConnectSDK.getInstance().getIMEI());
        params.put("channel_id", NofBaseInfo.channelId);
        params.put("game_id", NofBaseInfo.appId);
        params.put("agent_id", NofBaseInfo.agentId);
        params.put("site_id", NofBaseInfo.siteId);
        params.put("device_brand", NofDeviceUtils.getDeviceBrand());
        params.put("device_model", NofDeviceUtils.getDeviceModel());
        params.put("os", "android");
        params.put("system_version", "Android " + NofDeviceUtils.getDeviceVersion());
        params.put("network", NofDeviceUtils.getNetWorkType(context) + "");
        //sdk version
        params.put("sdk_version", NofSDK.getInstance().getSDKVersionCode());
        params.put("sdk_name", NofSDK.getInstance().getSDKVersionName());
        params.put("app_name", NofUtils.getAppName(context));
        params.put("app_version", NofUtils.getVersionCode(context) + "");
        params.put("ip", NofDeviceUtils.getStringIPAddress(context));


        params.put("memory", NofDeviceUtils.getPhoneDiskSize("MemTotal") + "");
        params.put("remain_memory", NofDeviceUtils.getPhoneDiskSize("MemAvailable") + "");
        params.put("cpu_name", NofDeviceUtils.getCPUName());
        params.put("cpu_count", NofDeviceUtils.getCPUCount() + "");
        params.put("cpu_max_frequency", NofDeviceUtils.getCPUMaxFreqMHZ());
        params.put("disk_size", NofDeviceUtils.getAllDiskSize() + "");
        params.put("remain_disk_size", NofDeviceUtils.getFreeDiskSize() + "");
        params.put("resolution", NofDeviceUtils.getResolution(context));

        params.put("sdk_action_id", sdkActionId);
        // This is the same timestamp in whole seconds, so 12345678 ms gives 12345, while the sign
        // uses the full millisecond value.
        params.put("sdk_action_time", time / 1000 + "");
        params.put("activity", "ods_sdk_step_log");

        params.put("is_simulator", NofNormal.getInstance().machineTag() + "");
        params.put("root", NofNormal.getInstance().machineCrack() + "");
        if (Build.VERSION.SDK_INT > 27) {
            params.put("oaid", NofBaseInfo.oaid);
        }

        // Caller fields are put after all the built-in ones; a null map adds nothing.
        if (extraParams != null) {
            for (Map.Entry<String, String> extra : extraParams.entrySet()) {
                params.put(extra.getKey(), extra.getValue());
            }
        }

        // The reply is read as a plain String and nothing is done with it, so the call is
        // send-and-forget.
        OkHttpClient.getInstance().get(USERACTIONURL, params, new NofHttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }
        });
    }
}

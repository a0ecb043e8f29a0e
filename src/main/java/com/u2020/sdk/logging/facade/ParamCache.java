/*
 * Holds the common parameters attached to reports, in a map filled lazily with device, app and SDK
 * details on first access. getParams does the fill under the map's own lock with a double
 * emptiness check, and both put methods go through it. A first write therefore lands on an already
 * filled map and can overwrite a default. Endpoints gives request path and time helpers, and
 * ParamKeys names the JSON keys, event names and log paths used by the action classes.
 */
package com.u2020.sdk.logging.facade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.BuildInfo;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceInfo;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.HashUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 默认的参数加入类, 加入默认的上报参数
 *
 */
public class ParamCache implements CombParams {

  /**
   * Collections.synchronizedMap locks each call on the wrapper itself, the same lock getParams
   * takes for its fill, so a thread calling isEmpty or put waits until the fill is over.
   */
  private final Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());

  /**
   * batchEncryptPath is the path PullAction.post adds when needAggregate is set.
   */
  static public final class Endpoints {

    public static final int typeOne = 1;

    public static final int typeTwo = 2;

    public static final String host = "log-gateway.example";

    public static final String backupHost = "log-gateway.example";

    public static final String encryptPath = "encrypt_log.jsp";

    public static final String batchEncryptPath = "batch_encrypt_log.jsp";

    /**
     * Truncates milliseconds to whole seconds, e.g. 12345678 ms gives 12345; PullRequest.save
     * stamps each stored entry with it.
     */
    public static synchronized long currentTimeSeconds() {
      return System.currentTimeMillis() / 1000;
    }
  }

  /**
   * String constants used as JSON keys in report bodies, as event action names, and as log paths
   * passed to PullAction.post, as OnLineAction does with odsSdkHeartbeatLog.
   */
  static public final class ParamKeys {
    /**
     * 一些常用固定key，自动往参数放
     */
    static public final String gameId = "game_id";
    static public final String os = "os";
    static public final String deviceId = "device_id";
    static public final String deviceHash = "device_hash";
    static public final String appHash = "app_hash";
    static public final String deviceModel = "device_model";
    static public final String deviceBrand = "device_brand";
    static public final String systemVersion = "system_version";
    static public final String sdkInt = "sdk_int";
    /**
     * 设备信息
     */
    static public final String mac = "mac";
    static public final String rom = "rom";
    static public final String romVersion = "rom_version";
    static public final String cpuAbi = "cpu_abi";
    static public final String isRoot = "is_root";
    static public final String isSimulator = "is_simulator";
    static public final String densityDpi = "density_dpi";
    static public final String resolution = "resolution";
    static public final String buildSerial = "build_serial";
    static public final String memory = "memory";
    static public final String remainMemory = "remain_memory";
    static public final String cpuName = "cpu_name";
    static public final String cpuCount = "cpu_count";
    static public final String cpuMaxFrequency = "cpu_max_frequency";
    static public final String diskSize = "disk_size";
    static public final String remainDiskSize = "remain_disk_size";
    static public final String network = "network";
    static public final String packageName = "package";
    static public final String displayName = "display_name";
    static public final String appName = "app_name";
    static public final String appVersion = "app_version";
    static public final String sdkName = "sdk_name";
    static public final String sdkVersion = "sdk_version";
    static public final String platform = "platform";
    static public final String channelId = "channel_id";
    static public final String agentId = "agent_id";
    static public final String comberAppId = "COMBER_APP_ID";
    static public final String heartSec = "heart_sec";
    static public final String isBack = "is_back";
    /**
     * 公共参数
     */
    static public final String placeId = "place_id";
    static public final String oaid = "oaid";
    static public final String mediaSiteId = "media_site_id";
    static public final String uid = "uid";
    static public final String userName = "user_name";
    static public final String loginTime = "login_time";
    static public final String regTime = "reg_time";
    static public final String regType = "reg_type";
    static public final String actionTime = "action_time";
    static public final String actionId = "action_id";
    static public final String payTime = "pay_time";
    static public final String payMoney = "pay_money";
    static public final String productId = "product_id";
    static public final String productName = "product_name";
    static public final String productDesc = "product_desc";
    static public final String payWayId = "pay_way_id";
    static public final String orderId = "order_id";
    static public final String cpOrderId = "cp_order_id";
    static public final String orderStatusId = "order_status_id";
    static public final String remark = "remark";
    static public final String sdkActionId = "sdk_action_id";
    static public final String sdkActionTime = "sdk_action_time";
    static public final String customType = "custom_type";
    static public final String onlineTime = "online_time";
    static public final String heartToken = "heart_token";
    static public final String heartTime = "heart_time";


    /**
     * 网络请求参数秘钥及加密
     */
    static public final String cottonKey = "_cotton";
    static public final String comberAppKey = "COMBER_APP_KEY";
    static public final String comberAppSecret = "COMBER_APP_SECRET";

    /**
     * Action names; onCustom is also the action PushAction gives its custom-log batch.
     */
    static public final String onActivateEvent = "onActivate";
    static public final String onTattooEvent = "onTattoo";
    static public final String onCustomEvent = "onCustom";

    /**
     * 网络请求地址
     */
    static public final String odsDeviceActionLog = "ods_device_action_log";
    static public final String odsIsSimulatorLog = "ods_is_simulator_log";
    static public final String odsUidRegLog = "ods_uid_reg_log";
    static public final String odsUidLoginLog = "ods_uid_login_log";
    static public final String odsSdkHeartbeatLog = "ods_sdk_heartbeat_log";
    static public final String odsGameBehaviorLog = "ods_game_behavior_log";
    static public final String odsUserInfoLog = "ods_user_info_log";
    static public final String odsPayOrderLog = "ods_pay_order_log";
    static public final String odsSdkStepLog = "ods_sdk_step_log";
    static public final String odsPlatformCustomLog = "ods_platform_custom_log";
  }

  /**
   * Returns the live map, not a copy, so callers read and write the entries this instance holds. A
   * non-empty map counts as filled. The check is repeated inside the lock, so two threads that
   * find the map empty fill it only once.
   */
  @Override public Map<String, Object> getParams() {
    Map<String, Object> globals = params;

    if (!globals.isEmpty()) return globals;

    synchronized (globals) {
      if (!globals.isEmpty()) return globals;

      ComberLog.debug("init synchronized param");
      Context context = SdkFacade.getContext();

      globals.put(ParamKeys.gameId, SdkFacade.getAppId());
      globals.put(ParamKeys.os, DeviceUtils.getOsName());
      globals.put(ParamKeys.deviceId, DeviceUtils.getUniqueId(context));
      globals.put(ParamKeys.deviceHash, HashUtils.readCacheFile(context));
      globals.put(ParamKeys.appHash, DeviceUtils.getSignatureMd5(context));
      globals.put(ParamKeys.deviceModel, DeviceUtils.getModel());
      globals.put(ParamKeys.deviceBrand, DeviceUtils.getBrand());
      globals.put(ParamKeys.systemVersion, DeviceUtils.getOsVersion());
      globals.put(ParamKeys.sdkInt, Build.VERSION.SDK_INT);
      // Root state is stored as 1 or 0 rather than a boolean.
      globals.put(ParamKeys.isRoot, Tattoo.isRooted() ? 1 : 0);
      globals.put(ParamKeys.mac, Tattoo.getMacAddress(context));
      // The build details come back in a JSONObject; opt gives null for a missing key, and that
      // null is stored as the value.
      JSONObject build = Tattoo.putBuildInfo(new JSONObject());
      globals.put(ParamKeys.rom, build.opt("f"));
      globals.put(ParamKeys.romVersion, build.opt("g"));
      globals.put(ParamKeys.buildSerial, Tattoo.getSerialNumber(context));
      globals.put(ParamKeys.densityDpi, context.getResources().getDisplayMetrics().densityDpi);
      globals.put(ParamKeys.resolution, DeviceInfo.getScreenResolution(context));
      globals.put(ParamKeys.memory, DeviceInfo.getTotalMemory());
      globals.put(ParamKeys.cpuName, DeviceInfo.getCpuInfo());
      globals.put(ParamKeys.cpuCount, DeviceInfo.getCpuCount());
      globals.put(ParamKeys.cpuMaxFrequency, DeviceInfo.getCpuMaxFreq());
      globals.put(ParamKeys.diskSize, DeviceInfo.getTotalStorage());
      globals.put(ParamKeys.remainDiskSize, DeviceInfo.getAvailableStorage());
      globals.put(ParamKeys.network, DeviceInfo.getOperatorType(context));
      globals.put(ParamKeys.packageName, context.getPackageName());
      // The display name holds the version name, while appVersion holds the version code as a
      // string.
      globals.put(ParamKeys.displayName, DeviceUtils.getAppVersionName(context));
      globals.put(ParamKeys.appVersion, String.valueOf(DeviceUtils.getAppVersionCode(context)));
      globals.put(ParamKeys.appName, DeviceUtils.getAppName(context));
      globals.put(ParamKeys.sdkVersion, String.valueOf(BuildInfo.VERSION_CODE));
      // The SDK name is the version name prefixed with ComberLog_.
      globals.put(ParamKeys.sdkName, "ComberLog_" + BuildInfo.VERSION_NAME);
      globals.put(ParamKeys.platform, SdkFacade.getPlatform());
      globals.put(ParamKeys.channelId, SdkFacade.getChannelId());
      globals.put(ParamKeys.agentId, SdkFacade.getAgentId());
      globals.put(ParamKeys.placeId, SdkFacade.getSiteId());
      String mediaSiteId = SdkFacade.getMediaSiteId();
      // The media site id is added only when non-empty; PullRequest.save also adds it to each
      // event with putOpt.
      if (!TextUtils.isEmpty(mediaSiteId)) globals.put(ParamKeys.mediaSiteId, mediaSiteId);
    }

    return globals;
  }

  /**
   * Goes through getParams, so the defaults are filled first and the new value then replaces any
   * default under the same key, as OnActivateAction does for oaid.
   */
  @Override public void putParam(String key, Object value) {
    ComberLog.debug("add synchronized param");
    getParams().put(key, value);
  }

  /**
   * Works like putParam for each entry: the fill happens first and the given entries overwrite
   * matching defaults.
   */
  @Override public void putAllParams(Map<String, Object> params) {
    getParams().putAll(params);
  }

}

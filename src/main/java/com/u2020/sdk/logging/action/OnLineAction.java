/*
 * Sends one heartbeat report. The common parameters are copied into a JSON body and enriched with
 * the current user and the given heartbeat's timing and sign. The body is posted unaggregated to
 * the heartbeat log path, and the raw reply goes to the callback.
 */
package com.u2020.sdk.logging.action;

import com.u2020.sdk.logging.lifecycle.Callback;
import com.u2020.sdk.logging.lifecycle2.Flags;
import com.u2020.sdk.logging.entity.HeartbeatInfo;
import com.u2020.sdk.logging.facade.ParamCache;
import com.u2020.sdk.logging.facade.ParamCache.ParamKeys;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceUtils;

import org.json.JSONObject;

/**
 * 在线用户实现类
 *
 */
public class OnLineAction implements Runnable {

  private final Callback callback;

  private final HeartbeatInfo heartbeat;

  public OnLineAction(HeartbeatInfo heartbeat, Callback callback) {
    this.heartbeat = heartbeat;
    this.callback = callback;
  }

  @Override public void run() {
    try {
      ParamCache cache = (ParamCache) SdkFacade.getCombParam();
      JSONObject json = DeviceUtils.mergeJson(cache.getParams(), new JSONObject());
      long uid = SdkFacade.getUid();
      // A uid of 0 is left out of the body; putOpt below likewise skips a null user name.
      if (uid != 0) json.put(ParamKeys.uid, uid);
      String userName = SdkFacade.getUserName();
      json.putOpt(ParamKeys.userName, userName);
      json.put(ParamKeys.onlineTime, heartbeat.getOnlineTime());
      json.put(ParamKeys.heartSec, heartbeat.getSessionTime());
      json.put(ParamKeys.heartTime, heartbeat.getHeartbeatTime());
      json.put(ParamKeys.heartToken, heartbeat.getSign());
      // Reports 1 while the app is flagged as in the background, 0 otherwise.
      json.put(ParamKeys.isBack, Flags.inBackground ? 1 : 0);

      String result =
          PullAction.post(ParamKeys.odsSdkHeartbeatLog, json.toString(), false);
      // The reply may be null if the post failed; any exception before this line skips the
      // callback and is only logged.
      callback.onHeartbeat(result);
    } catch (Exception e) {
      ComberLog.error("OnLineAction", e);
    }
  }
}

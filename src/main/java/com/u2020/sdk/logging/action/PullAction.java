/*
 * Records a single event and tries to deliver it at once. PullRequest.save first stores the event
 * in the local table, merging user, memory and common parameters into it; only then is it
 * encrypted and posted to the path mapped from its action. A 200 http_code deletes the stored row;
 * any other outcome marks the row and leaves it for PushAction to resend. The static post method
 * is the shared encrypt-and-send routine also used by OnLineAction and PushAction.
 */
package com.u2020.sdk.logging.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.entity.CottonEntry;
import com.u2020.sdk.logging.facade.ParamCache;
import com.u2020.sdk.logging.facade.ParamCache.Endpoints;
import com.u2020.sdk.logging.facade.ParamCache.ParamKeys;
import com.u2020.sdk.logging.facade.ParamChecks;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.storage.DaoFactory;
import com.u2020.sdk.logging.task.HeartbeatThread;
import com.u2020.sdk.logging.task.http.HttpClient;
import com.u2020.sdk.logging.task.http.HttpRequestManager;
import com.u2020.sdk.logging.task.http.UrlRequest;
import com.u2020.sdk.logging.util.AesCipher;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceInfo;
import com.u2020.sdk.logging.util.DeviceUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取加入配置参数并发信息
 *
 */

public class PullAction implements Runnable {

  private JSONObject params;

  public PullAction(JSONObject params) {
    this.params = params;
  }

  /**
   * Encrypts data with AES keyed by the app secret and signs it with an MD5 of app key, secret and
   * ciphertext. It then posts the ciphertext with those values as headers; needAggregate selects
   * the batch path. Returns the raw reply, or null if anything throws before the reply arrives.
   */
  @Nullable static String post(String path, String data, boolean needAggregate) {
    final String IV = "1163079112928998";
    final String version = "1.0.0";
    UrlRequest urlRequest;
    if (needAggregate) {
      urlRequest = HttpRequestManager.getInstance()
          .createRequestWithPath(path, Endpoints.batchEncryptPath);
    } else {
      urlRequest = HttpRequestManager.getInstance().createRequest(path);
    }
    final Map<String, String> headers = new HashMap<>();
    String result = null;
    try {
      String appKey = SdkFacade.getAppKey();
      String appSecret = SdkFacade.getAppSecret();
      ComberLog.debug("http params: " + data);
      String aes = AesCipher.encryptAes(appSecret, IV, data);
      String token = DeviceUtils.md5(appKey + appSecret + aes);

      headers.put("x-zeda-appVersion", version);
      headers.put("x-zeda-appKey", appKey);
      headers.put("x-zeda-appToken", token);

      result = HttpClient.post(urlRequest.toString(), headers, aes.getBytes());
      JSONObject json = new JSONObject(result);
      // A JSON reply whose http_code is not 200 makes the request manager toggle its host; a
      // non-JSON reply throws here instead.
      if (json.optInt("http_code") != HttpURLConnection.HTTP_OK) HttpRequestManager.getInstance().toggleHost();
    } catch (Exception e) {
      ComberLog.debug("WeaveAction", e);
    }

    return result;
  }

  @Override public void run() {
    // Saving comes first so the event sits in the table before any network use and outlives a
    // failed send.
    final PullRequest req = new PullRequest(params, false).save();

    Context context = SdkFacade.getContext();

    long rowId = req.getId();

    CottonEntry entity = req.getEntry();
    String action = entity.getDetail();
    String data = entity.getSource();

    // An id of -1 means the insert failed; the event is then only logged and never sent.
    if (rowId != -1) {
      if (DeviceUtils.isNetworkAvailable(context)) {
        String result = post(ParamChecks.getTableForAction(action), data, false);
        try {
          JSONObject json = new JSONObject(result);
          int code = json.optInt("http_code");
          if (code == HttpURLConnection.HTTP_OK) {
            DaoFactory.get(context, DaoFactory.TAG)
                .delete("id= ?", new String[] { String.valueOf(rowId) });
            ComberLog.log(action + " done");
          } else {
            updateStatus(context, entity, rowId);
            // Schedules a PUSH run after the interval so the kept row is sent again later.
            SdkFacade.getStatsManager()
                .sendMessageDelayed(HeartbeatThread.MessageType.PUSH, null, SdkFacade.getIntervalTime());
          }
        } catch (Exception e) {
          updateStatus(context, entity, rowId);
          ComberLog.debug("WeaveAction", e);
        }
      } else {
        updateStatus(context, entity, rowId);
        ComberLog.log("NetWork is not Available!");
      }
    } else {
      ComberLog.log("WeaveAction CottonDao.insert(T t) return -1 by " + entity);
    }

    this.params = null;
  }

  /**
   * Sets the entry's count to 1 and writes the whole entry back over the row with that id, keeping
   * the event stored for a later resend.
   */
  private void updateStatus(Context context, CottonEntry entity, long rowId) {
    entity.setCount(1);
    DaoFactory.get(context, DaoFactory.TAG)
        .update(entity, "id= ?", new String[] { String.valueOf(rowId) });
  }

  /**
   * Builds the stored form of one event; getEntry and getId return null and 0 until save has run.
   */
  public static class PullRequest {

    private CottonEntry entry;

    private long id;

    private boolean prefer = true;

    private JSONObject params;

    public PullRequest(JSONObject params, boolean prefer) {
      this.params = params;
      this.prefer = prefer;
    }

    public CottonEntry getEntry() {
      return entry;
    }

    public long getId() {
      return id;
    }

    public PullRequest save() {

      Context context = SdkFacade.getContext();

      String key = params.optString(ParamKeys.cottonKey);

      // Login info is filled from the event key before uid and user name are read below.
      ParamChecks.fillLoginInfo(context, key);
      long uid = SdkFacade.getUid();
      String userName = SdkFacade.getUserName();
      try {
        // The key is taken out of the payload and kept only as the entry's own field.
        params.remove(ParamKeys.cottonKey);
        if (uid != 0) params.put(ParamKeys.uid, uid);
        params.putOpt(ParamKeys.userName, userName);
        params.putOpt(ParamKeys.mediaSiteId, SdkFacade.getMediaSiteId());
        params.put(ParamKeys.remainMemory, DeviceInfo.getAvailableMemory(context));
        Map<String, Object> commonParams = ((ParamCache) SdkFacade.getCombParam()).getParams();
        // On a JSONException the params gathered so far are still serialized and stored.
        params = DeviceUtils.mergeJson(commonParams, params);
      } catch (JSONException e) {
        ComberLog.debug("PullAction", e);
      }

      String data = params.toString();
      entry = new CottonEntry(uid, userName, key, Endpoints.currentTimeSeconds(), prefer ? 1 : 0, data);
      this.id = DaoFactory.get(context, DaoFactory.TAG).insert(entry);

      return this;
    }
  }
}

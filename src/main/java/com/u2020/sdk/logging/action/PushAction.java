/*
 * Drains the local event table. onView rows and custom-log rows are each sent as one aggregated
 * batch, and all other rows are posted one at a time; a row is deleted only after a 200 http_code.
 * With no rows it returns without rescheduling; otherwise, including when the network is down, it
 * posts another PUSH message after the interval, which keeps the cycle going.
 */
package com.u2020.sdk.logging.action;

import android.content.Context;

import com.u2020.sdk.logging.entity.CottonEntry;
import com.u2020.sdk.logging.facade.ParamChecks;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.storage.DaoFactory;
import com.u2020.sdk.logging.task.HeartbeatThread;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时发送本地sqlite
 */
public class PushAction implements Runnable {

  @Override public void run() {

    Context context = SdkFacade.getContext();

    List<CottonEntry> entities = DaoFactory.get(context, DaoFactory.TAG)
        .query(new String[] { "1", String.valueOf(SdkFacade.getDefaultDelay()) });

    if (entities.size() == 0) return;

    if (!DeviceUtils.isNetworkAvailable(context)) {
      SdkFacade.getStatsManager()
          .sendMessageDelayed(HeartbeatThread.MessageType.PUSH, null, SdkFacade.getIntervalTime());
      return;
    }

    StringBuilder onViewList = new StringBuilder();
    JSONArray onViewJsons = new JSONArray();
    StringBuilder onCustomList = new StringBuilder();
    JSONArray onCustomJsons = new JSONArray();
    List<CottonEntry> others = new ArrayList<>();
    for (CottonEntry entity : entities) {
      if ("onView".equals(entity.getDetail())) {
        // Each id is followed by a comma; a row whose source is not valid JSON is missing from the
        // array but stays in the id list, so a successful batch deletes it too.
        onViewList.append(entity.getId()).append(",");
        try {
          onViewJsons.put(new JSONObject(entity.getSource()));
        } catch (JSONException ignored) {
        }
      } else if (ParamChecks.isCustomLog(entity.getDetail())) {
        onCustomList.append(entity.getId()).append(",");
        try {
          onCustomJsons.put(new JSONObject(entity.getSource()));
        } catch (JSONException ignored) {
        }
      } else {
        others.add(entity);
      }
    }

    sendBatch(context, "onView", onViewList, onViewJsons);

    sendBatch(context, "onCustom", onCustomList, onCustomJsons);

    //其他事件逐条上传
    Iterator<CottonEntry> iterator = others.iterator();
    while (iterator.hasNext()) {
      CottonEntry entity = iterator.next();
      String action = entity.getDetail();
      String result =
          PullAction.post(ParamChecks.getTableForAction(action), entity.getSource(), false);

      try {
        JSONObject json = new JSONObject(result);
        int code = json.optInt("http_code");
        if (code == HttpURLConnection.HTTP_OK) {
          int delete = DaoFactory.get(context, DaoFactory.TAG)
              .delete("id= ?", new String[] { String.valueOf(entity.getId()) });
          if (delete != 0) iterator.remove();
          ComberLog.log(action + " is done");
        }
        // Waits one second between single uploads; any exception, a null reply included, is logged
        // and the loop moves on.
        Thread.sleep(1000);
      } catch (Exception e) {
        ComberLog.debug("PushActions", e);
      }
    }
    entities.clear();
    SdkFacade.getStatsManager()
        .sendMessageDelayed(HeartbeatThread.MessageType.PUSH, null, SdkFacade.getIntervalTime());
  }

  private void sendBatch(Context context, String action, StringBuilder ids, JSONArray jsons) {

    if (ids.toString().length() == 0) return;

    // Closes the trailing comma so the IN list is well formed, e.g. ids 12 and 15 give 12,15,-1.
    String idlist = ids.append("-1").toString();
    String result =
        PullAction.post(ParamChecks.getTableForAction(action), jsons.toString(), true);

    try {
      JSONObject json = new JSONObject(result);
      int code = json.optInt("http_code");
      if (code == HttpURLConnection.HTTP_OK) {
        DaoFactory.get(context, DaoFactory.TAG)
            .delete(" id IN (" + idlist + ")", null);
        ComberLog.log(action + " are done");
      }
      ComberLog.debug(idlist);
    } catch (JSONException ignored) {
    }
  }
}

package com.u2020.sdk.logging.action;

import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.task.HeartbeatThread;

import org.json.JSONObject;

/**
 * An interval action: queued as a row with interval=1, which the next push sends in its batch.
 */
public class IntervalTask implements Runnable {

  private final JSONObject params;

  public IntervalTask(JSONObject params) {
    this.params = params;
  }

  @Override public void run() {
    // The row is saved before the push is scheduled, and the push waits SdkFacade.getIntervalTime.
    // Rows saved in that wait go in the same batch.
    new PullAction.PullRequest(params, true).save();
    SdkFacade.getStatsManager()
        .sendMessageDelayed(HeartbeatThread.MessageType.PUSH, null, SdkFacade.getIntervalTime());
  }
}

package com.teldetro.game.sdk.plugin;

import android.content.Context;

import com.teldetro.gamesdk.utils.NofLogUtils;
import com.u2020.sdk.logging.ComberAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's analytics events, handed on to the analytics SDK as custom actions.
 */
public class NofAnalytics {

    private static final NofAnalytics instance = new NofAnalytics();

    private NofAnalytics() {
    }

    public static NofAnalytics getInstance() {
        return instance;
    }

    /**
     * The event id is passed as the action name, with no fields.
     */
    public void onEvent(Context context, String eventId) {
        ComberAgent.onAction(eventId);
    }

    /**
     * A registration; way is "phone" or "account".
     */
    public void registerEvent(Context context, String way, boolean success) {
        // Sent as jyw_register with way and success, e.g. {"way":"phone","success":true}.
        ComberAgent.onAction("jyw_register", result(way, success));
    }

    /**
     * A login; way is "phone" or "account".
     */
    public void loginEvent(Context context, String way, boolean success) {
        ComberAgent.onAction("jyw_login", result(way, success));
    }

    /**
     * Sessions: the analytics SDK follows the activities through its own lifecycle callbacks.
     */
    public void onPause(Context context) {
        NofLogUtils.i("analytics pause");
    }

    public void onResume(Context context) {
        NofLogUtils.i("analytics resume");
    }

    /**
     * If way is null, the key is left out, since JSONObject.put with a null value removes it; the
     * event is still sent.
     */
    private static JSONObject result(String way, boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put("way", way);
            json.put("success", success);
        } catch (JSONException e) {
            NofLogUtils.e("analytics: " + e);
        }
        return json;
    }
}

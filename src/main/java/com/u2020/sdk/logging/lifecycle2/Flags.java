/*
 * Activity lifecycle listener that counts started activities to drive the static inBackground
 * flag. Once SdkFacade is initialized, it also runs the Tattoo environment probe on a resume until
 * PrefsStore records that the probe has run. Loading the class queues an OnActivateAction on the
 * LogExecutor singleton. The probe's callback copies keys a and c into is_simulator and cpu_abi
 * and passes them to SdkFacade.onTattoo; a JSON error is dropped.
 */
package com.u2020.sdk.logging.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.facade.PrefsStore;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.task.LogExecutor;
import com.u2020.sdk.logging.action.OnActivateAction;
import com.u2020.sdk.logging.util.ComberLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Flags implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once every started activity has stopped again.
     */
    public static boolean inBackground;

    /**
     * Started minus stopped activities; a stop that brings it to 0 sets inBackground. A counter
     * rather than a boolean means switching between activities keeps the flag false, because the
     * new activity starts before the old one stops.
     */
    private int startedCount = 0;

    static {
        // Runs once, when the class is first initialized, not once per registration or per
        // activity.
        LogExecutor.getInstance().execute(new OnActivateAction());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        inBackground = false;
        ComberLog.debug(activity.getClass().getName() + " onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ComberLog.debug(activity.getClass().getName() + " onActivityResumed");
        if (SdkFacade.isInitialized() && !PrefsStore.isTattooed(activity)) {
            ComberLog.debug("isTattoo");
            Tattoo.env(activity, new Tattoo.CallBack() {
                @Override
                public void onComplete(JSONObject json) {
                    try {
                        String jsonStr = json.toString();
                        ComberLog.debug(jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONObject tattoo = new JSONObject();
                        tattoo.putOpt("is_simulator", jsonObject.optInt("a"));
                        tattoo.putOpt("cpu_abi", jsonObject.optString("c"));
                        SdkFacade.onTattoo(tattoo);
                    } catch (JSONException e) {
                        // Ignore error
                    }
                }
            });
            // Set right after the probe starts, not in onComplete, so later resumes skip the probe
            // even while its callback is still pending.
            PrefsStore.setTattooed(activity, true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        if (startedCount == 0) {
            inBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ComberLog.debug(activity.getClass().getName() + " onActivityCreated");
    }

}

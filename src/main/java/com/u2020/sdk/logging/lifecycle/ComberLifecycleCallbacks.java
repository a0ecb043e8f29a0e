/*
 * Extends the platform's activity lifecycle callbacks with a boolean query, an application init
 * hook, a permission-result hook and six hooks that each receive a JSONObject payload.
 */
package com.u2020.sdk.logging.lifecycle;

import android.app.Application;

import org.json.JSONObject;

public interface ComberLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {

    boolean onSelf();

    void onInit(Application application);

    void onStart(JSONObject jsonObject);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRegister(JSONObject jsonObject);

    void onLogin(JSONObject jsonObject);

    void onGameAction(JSONObject jsonObject);

    void onCheckout(JSONObject jsonObject);

    void onPurchase(JSONObject jsonObject);
}

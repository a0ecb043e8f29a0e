/*
 * Turns the SDK's lifecycle, account, role and pay events into calls on the com.u2020 analytics
 * SDK. Every method that reports anything first checks SdkFacade.isInitialized(), and drops the
 * event when it is false. Numeric ids arrive as strings and go through toLong. Role and server
 * fields are packed into JSON objects, either for game actions or by roleInfo for checkout and
 * purchase events. Closing the app is reported the same way as a logout.
 */
package com.teldetro.gamesdk.connect.reporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.CottonHelper;
import com.u2020.sdk.logging.CottonParam;
import com.u2020.sdk.logging.facade.SdkFacade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the SDK's events on to the analytics SDK (com.u2020). Does nothing until ComberAgent is
 * initialised.
 */
public class ComberReporter implements IReporter {

    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Reports a start each time an activity is created, and only once the analytics SDK is up.
        if (SdkFacade.isInitialized()) {
            CottonHelper.onStart();
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRegister(String way, boolean isRandomAccount, boolean success, NofLoginBean bean) {
        // A failed registration is not reported.
        if (SdkFacade.isInitialized() && success) {
            // Example: a way of "phone" gives PHONE whatever isRandomAccount is. Any other way
            // with isRandomAccount true gives RANDOM, and otherwise NORMAL.
            int regType = "phone".equals(way) ? CottonParam.RegType.PHONE
                    : isRandomAccount ? CottonParam.RegType.RANDOM : CottonParam.RegType.NORMAL;
            CottonHelper.onRegister(toLong(bean.getUid()), bean.getUname(), regType);
        }
    }

    @Override
    public void onAuth(NofUToken uToken) {
        // Only a successful token is reported. It is sent as a login followed by marking the user
        // online.
        if (SdkFacade.isInitialized() && uToken.isSuc()) {
            CottonHelper.onLogin(toLong(uToken.getUserID()), uToken.getSdkUsername());
            CottonHelper.onLine(true);
        }
    }

    @Override
    public void onOrder(NofPayParams payParams) {
        if (SdkFacade.isInitialized()) {
            // The order id comes from payParams here. In onPay it comes from the orderId argument
            // instead.
            CottonHelper.onCheckout(toLong(payParams.getProductId()), payParams.getProductName(),
                    payParams.getProductDesc(), payParams.getPrice(), payParams.getOrderID(), roleInfo(payParams));
        }
    }

    @Override
    public void onPay(String orderId, String payWay, boolean success, NofPayParams payParams) {
        if (SdkFacade.isInitialized()) {
            // The result is reported whether or not the payment succeeded. String.valueOf turns a
            // null payWay into the text "null".
            CottonHelper.onPurchase(toLong(payParams.getProductId()), payParams.getProductName(),
                    payParams.getProductDesc(), payParams.getPrice(), orderId, 0, success,
                    String.valueOf(payWay), roleInfo(payParams));
        }
    }

    /**
     * The analytics SDK reads the OAID itself.
     */
    @Override
    public void onOaid(String oaid) {
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (SdkFacade.isInitialized()) {
            ComberAgent.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActive() {
        if (SdkFacade.isInitialized()) {
            SdkFacade.activate();
        }
    }

    /**
     * Role data: dataType is the game action (2 create role, 3 enter game, 4 level up, 5 exit).
     */
    @Override
    public void onSubmitExtendData(NofUserExtraData data) {
        // Types below 1 or above 5 are dropped, so 0 or 6 returns here without sending anything.
        if (!SdkFacade.isInitialized() || data.getDataType() < 1 || data.getDataType() > 5) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(CottonParam.Key.ACTION_ID, data.getDataType());
            // putOpt leaves out a null server or role field. The put calls around it always write
            // their key.
            json.putOpt(CottonParam.Key.SERVER_ID, data.getServerID());
            json.putOpt(CottonParam.Key.SERVER_NAME, data.getServerName());
            json.putOpt(CottonParam.Key.ROLE_ID, data.getRoleID());
            json.putOpt(CottonParam.Key.ROLE_NAME, data.getRoleName());
            json.putOpt(CottonParam.Key.ROLE_LEVEL, data.getRoleLevel());
            json.put(CottonParam.Key.VIP, data.getVip());
            json.put(CottonParam.Key.FIGHT, data.getPower());
            json.put(CottonParam.Key.ROLE_CREATE_TIME, data.getRoleCreateTime());
            CottonHelper.onGameAction(json);
        } catch (JSONException e) {
            // When a field cannot be written, the game action is not sent at all.
            NofLogUtils.e("onSubmitExtendData: " + e);
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onCloseAPP() {
        // Closing the app marks the user offline exactly as onLogout does.
        onLogout();
    }

    @Override
    public void onLogout() {
        if (SdkFacade.isInitialized()) {
            CottonHelper.onLine(false);
        }
    }

    /**
     * Builds the role part of checkout and purchase events from payParams. If a field fails to go
     * in, the object built so far is still returned.
     */
    private static JSONObject roleInfo(NofPayParams payParams) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CottonParam.Key.SERVER_ID, payParams.getServerId());
            json.putOpt(CottonParam.Key.SERVER_NAME, payParams.getServerName());
            json.putOpt(CottonParam.Key.ROLE_ID, payParams.getRoleId());
            json.putOpt(CottonParam.Key.ROLE_NAME, payParams.getRoleName());
            json.put(CottonParam.Key.ROLE_LEVEL, payParams.getRoleLevel());
        } catch (JSONException e) {
            NofLogUtils.e("roleInfo: " + e);
        }
        return json;
    }

    /**
     * Example: "123" gives 123. Null, "abc", or a number too large for a long all throw
     * NumberFormatException and give 0.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

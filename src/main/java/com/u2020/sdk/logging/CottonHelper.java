/*
 * Turns host-game milestones into JSON payloads and hands them to SdkFacade: start, registration,
 * login, binding, game actions, checkout, payment steps, purchases and views. Start, register,
 * login, game actions, checkout and purchase pass the same object to both onLifecycle and the
 * action call. Bind and the two payment steps only reach onAction. onView and defined game events
 * use onIntervalAction. Each event method except onLine catches every exception and logs it, so a
 * bad payload never reaches the caller.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.facade.ParamCache;
import com.u2020.sdk.logging.facade.ParamChecks;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.util.ComberLog;

import org.json.JSONObject;

@Keep
public class CottonHelper {

    @Keep
    public static void onStart() {
        try {
            JSONObject params = new JSONObject();
            params.put("action_time",
                    ParamCache.Endpoints.currentTimeSeconds());
            params.put(CottonParam.Key.ACTION_ID, 2);
            SdkFacade.onLifecycle(CottonParam.Action.START, params);
            SdkFacade.onAction(CottonParam.Action.START, params);
        } catch (Exception e) {
            ComberLog.error("CottonHelper", e);
        }
    }

    @Keep
    public static void onRegister(long uid, String account, @CottonParam.RegType int regType) {
        try {
            // User info is stored before any event is sent for the registration.
            SdkFacade.saveUserInfo(uid, account);

            JSONObject params = new JSONObject();
            // One timestamp is reused, so reg_time and the automatic login's login_time and
            // reg_time are identical.
            long time = ParamCache.Endpoints.currentTimeSeconds();
            params.put("reg_time", time);
            params.put("reg_type", regType);
            SdkFacade.onLifecycle(CottonParam.Action.REGISTER, params);
            SdkFacade.onAction(CottonParam.Action.REGISTER, params);

            //Register success auto login.
            JSONObject loginParams = new JSONObject();
            loginParams.put("login_time", time);
            loginParams.put("reg_time", time);
            SdkFacade.onAction(CottonParam.Action.LOGIN, loginParams);
        } catch (Exception e) {
            ComberLog.error("CottonHelper", e);
        }
    }

    @Keep
    public static void onLogin(long uid, String account) {
        try {
            JSONObject params = new JSONObject();
            params.put("login_time",
                    ParamCache.Endpoints.currentTimeSeconds());
            // Unlike onRegister, the timestamp is taken before the user info is saved.
            SdkFacade.saveUserInfo(uid, account);
            SdkFacade.onLifecycle(CottonParam.Action.LOGIN, params);
            SdkFacade.onAction(CottonParam.Action.LOGIN, params);
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onLogin", e);
        }
    }

    @Keep
    public static void onLine(boolean instant) {
        // This call has no try/catch, so any exception from reportOnline reaches the caller.
        SdkFacade.reportOnline(instant);
    }

    @Keep
    public static void onBind(@NonNull JSONObject sdkRegisterInfo) {
        try {
            ParamChecks.requireNonNull(sdkRegisterInfo);
            // When validation fails, the bind event is dropped without a log entry.
            if (ParamChecks.validateUserInfo(sdkRegisterInfo)) {
                SdkFacade.onAction(CottonParam.Action.BIND, sdkRegisterInfo);
            }
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onBind", e);
        }

    }

    @Keep
    public static void onGameAction(@NonNull JSONObject sdkGameInfo) {
        try {
            ParamChecks.requireNonNull(sdkGameInfo);
            JSONObject params = ParamChecks.validateActionInfo(sdkGameInfo);
            params.put("action_time", ParamCache.Endpoints.currentTimeSeconds());
            // The lifecycle call comes before getInt below. If action_id is missing or not an int,
            // the lifecycle event has already gone out, and neither action call runs.
            SdkFacade.onLifecycle(CottonParam.Action.PLAY, params);
            // Only DEFINED_EVENT (6) takes the interval path; for example, action_id 3
            // (ENTER_GAME) goes to onAction.
            if (params.getInt(CottonParam.Key.ACTION_ID) == CottonParam.GameAction.DEFINED_EVENT) {
                SdkFacade.onIntervalAction(CottonParam.Action.PLAY, params);
            } else {
                SdkFacade.onAction(CottonParam.Action.PLAY, params);
            }
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onGameAction", e);
        }
    }

    @Keep
    public static void onCheckout(long productId, String productName,
                                  String productDesc, float payMoney, String orderId) {
        // Passes null roleInfo, leaving its handling to ParamChecks.validateRoleInfo.
        onCheckout(productId, productName, productDesc, payMoney, orderId, null);
    }

    @Keep
    public static void onCheckout(long productId, String productName,
                                  String productDesc, float payMoney, String orderId, @Nullable JSONObject roleInfo) {
        try {
            JSONObject params = ParamChecks.validateRoleInfo(roleInfo);
            params.put("pay_time",
                    ParamCache.Endpoints.currentTimeSeconds());
            // putOpt skips a null name or description; productId is a primitive, so it is always
            // stored.
            params.putOpt(CottonParam.Key.PRODUCT_ID, productId);
            params.putOpt(CottonParam.Key.PRODUCT_NAME, productName);
            params.putOpt(CottonParam.Key.PRODUCT_DESC, productDesc);
            // The float widens to double, so 0.1f is stored as 0.10000000149011612. NaN or
            // infinity makes put throw, and that is caught and logged below.
            params.put(CottonParam.Key.PAY_MONEY, payMoney);
            params.put(CottonParam.Key.ORDER_ID, orderId);
            params.put("order_status_id", CottonParam.OrdStat.CREATION);

            SdkFacade.onLifecycle(CottonParam.Action.CHECKOUT, params);
            SdkFacade.onAction(CottonParam.Action.CHECKOUT, params);
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onCheckout", e);
        }
    }

    @Keep
    public static void onViewPayment(@Nullable JSONObject roleInfo) {
        try {
            // Role info is checked first, and the payment check then runs on its result.
            JSONObject params = ParamChecks.validatePaymentInfo(ParamChecks.
                    validateRoleInfo(roleInfo));
            params.put("pay_time", ParamCache.Endpoints.currentTimeSeconds());
            params.put("order_status_id", CottonParam.OrdStat.PAY_VIEW);
            SdkFacade.onAction(CottonParam.Action.VIEW_PAYMENT, params);
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onViewPayment", e);
        }
    }

    @Keep
    public static void onAddPaymentChannel(int payWayId, @Nullable JSONObject roleInfo) {
        try {
            JSONObject params = ParamChecks.validatePaymentInfo(ParamChecks.
                    validateRoleInfo(roleInfo));
            params.put("pay_time", ParamCache.Endpoints.currentTimeSeconds());
            params.put("pay_way_id", payWayId);
            params.put("order_status_id", CottonParam.OrdStat.PAY_CHANNEL);
            SdkFacade.onAction(CottonParam.Action.ADD_PAYMENT_CHANNEL, params);
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onAddPaymentChannel", e);
        }
    }

    @Keep
    public static void onPurchase(long productId, String productName,
                                  String productDesc, float payMoney, String orderId, int payWayId,
                                  boolean payResult, String remark) {
        onPurchase(productId, productName, productDesc, payMoney, orderId, payWayId, payResult, remark, null);
    }

    @Keep
    public static void onPurchase(long productId, String productName,
                                  String productDesc, float payMoney, String orderId, int payWayId,
                                  boolean payResult, String remark, @Nullable JSONObject roleInfo) {
        try {
            JSONObject params = ParamChecks.validateRoleInfo(roleInfo);
            params.put("pay_time",
                    ParamCache.Endpoints.currentTimeSeconds());
            params.putOpt(CottonParam.Key.PRODUCT_ID, productId);
            params.putOpt(CottonParam.Key.PRODUCT_NAME, productName);
            params.putOpt(CottonParam.Key.PRODUCT_DESC, productDesc);
            params.put(CottonParam.Key.PAY_MONEY, payMoney);
            params.put(CottonParam.Key.ORDER_ID, orderId);
            params.put("pay_way_id", payWayId);
            // payResult true stores SUCCESS (1); false stores FAILURE (14).
            params.put("order_status_id", payResult ?
                    CottonParam.OrdStat.SUCCESS : CottonParam.OrdStat.FAILURE);
            params.putOpt("remark", remark);

            SdkFacade.onLifecycle(CottonParam.Action.PURCHASE, params);
            SdkFacade.onAction(CottonParam.Action.PURCHASE, params);
        } catch (Exception e) {
            // Uses ComberLog.log rather than error, unlike the other handlers.
            ComberLog.log("CottonHelper failed onPurchase", e);
        }
    }

    @Keep
    public static void onView(int actionId) {
        try {
            JSONObject params = new JSONObject();
            // View events use sdk_-prefixed keys, while the other events use action_time.
            params.put("sdk_action_id", actionId);
            params.put("sdk_action_time",
                    ParamCache.Endpoints.currentTimeSeconds());
            SdkFacade.onIntervalAction(CottonParam.Action.VIEW, params);
        } catch (Exception e) {
            ComberLog.error("CottonHelper failed onView", e);
        }
    }
}

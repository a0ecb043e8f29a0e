/*
 * Static checks and rules used by the facade: resolving init parameters, thread and caller checks,
 * routing actions to tables, gating reports and validating JSON payloads. The init resolvers
 * prefer a positive or non-empty value read through HashUtils from the context. They fall back to
 * the caller's value and throw InitialException when neither is usable. shouldReport keeps its
 * once-only and throttle state in PrefsStore, so its answer depends on earlier calls. The validate
 * methods rewrite known keys in place with their typed value, coercing where org.json allows, and
 * turn any failure into DataTypeException.
 */
package com.u2020.sdk.logging.facade;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.u2020.sdk.logging.CottonParam;
import com.u2020.sdk.logging.error.DataTypeException;
import com.u2020.sdk.logging.error.InitialException;
import com.u2020.sdk.logging.error.InvokeOnMainThreadException;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamChecks {

    public static <T> T requireNonNull(T obj) {
        return requireNonNull(obj, "Something is NULL");
    }

    /**
     * Returns obj unchanged so the check can sit inside an assignment, as init does for domain and
     * platform.
     */
    public static <T> T requireNonNull(T obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
        return obj;
    }

    //================================================================
    //
    //  初始化参数校验
    //
    //================================================================

    public static void checkInitialized() {
        // Reads the volatile flag that SdkFacade.init sets only after parameters are loaded and
        // the heartbeat thread is started.
        if(!SdkFacade.isInitialized()) {
            throw new InitialException("请先初始化Comber");
        }
    }

    /**
     * Scans the current thread's stack for the framework frame
     * Instrumentation.callApplicationOnCreate, which is present while Application.onCreate runs; a
     * call from an Activity or any later callback returns false.
     */
    public static boolean isCalledFromApplicationOnCreate() {
        Throwable tr = new Throwable();
        boolean found = false;
        for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
            if (stackTraceElement.getClassName().equals("android.app.Instrumentation")
                    && stackTraceElement.getMethodName().equals("callApplicationOnCreate")) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The value from HashUtils.getGameId wins whenever it is positive, and id is then ignored;
     * otherwise id itself must be at least 1. Example: getGameId gives 0 and id is 5, so the
     * result is 5; with id 0 instead, InitialException is thrown with msg.
     */
    public static int resolveAppId(Context context, int id, String msg) {
        int tmp = HashUtils.getGameId(context);
        if (tmp > 0) {
            id = tmp;
        } else if (id < 1) {
            throw new InitialException(msg);
        }
        return id;
    }

    /**
     * Unlike the resolve methods, nothing is read from context; id is returned as given if it is
     * at least 1.
     */
    public static int checkPositiveChannelId(Context context, int id, String msg) {
        if (id < 1) {
            throw new InitialException(msg);
        }
        return id;
    }

    /**
     * Same precedence as resolveAppId: a positive agent id from HashUtils, cast from long to int,
     * overrides the argument.
     */
    public static int resolveAgentId(Context context, int id, String msg) {
        int tmp = (int) HashUtils.getAgentId(context);
        if (tmp > 0) {
            id = tmp;
        } else if (id < 1) {
            throw new InitialException(msg);
        }
        return id;
    }

    /**
     * Site id follows the same precedence; the argument is only checked when HashUtils gives no
     * positive value.
     */
    public static int resolveSiteId(Context context, int id, String msg) {
        int tmp = (int) HashUtils.getSiteId(context);
        if (tmp > 0) {
            id = tmp;
        } else if (id < 1) {
            throw new InitialException(msg);
        }
        return id;
    }

    /**
     * A non-empty meta string read from context overrides key; when it is empty or missing, key is
     * kept and must itself be non-empty, so both null and an empty key throw.
     */
    public static String resolveAppKey(Context context, String key, String msg) {
        String tmp = HashUtils.readMetaString(context, "COMBER_APP_KEY");
        if (!TextUtils.isEmpty(tmp)) {
            key = tmp;
        } else if (TextUtils.isEmpty(key)) {
            throw new InitialException(msg);
        }
        return key;
    }

    /**
     * Mirrors resolveAppKey for the secret, using its own meta string name.
     */
    public static String resolveAppSecret(Context context, String secret, String msg) {
        String tmp = HashUtils.readMetaString(context, "COMBER_APP_SECRET");
        if (!TextUtils.isEmpty(tmp)) {
            secret = tmp;
        } else if (TextUtils.isEmpty(secret)) {
            throw new InitialException(msg);
        }
        return secret;
    }

    /**
     * Only logs; a failed permission check does not stop init.
     */
    public static void logIfPermissionsMissing(Context context, String msg) {
        if (!DeviceUtils.checkPermissions(context)) {
            ComberLog.log(msg);
        }
    }

    /**
     * Throws InvokeOnMainThreadException when the current thread is the main looper's thread;
     * blocking callers such as getCombParam and setCombParam use it as a guard.
     */
    public static void checkNotMainThread() {
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new InvokeOnMainThreadException();
        }
    }

    public static boolean isMainProcess(Context context) {
        return DeviceUtils.isMainProcess(context);
    }


    //=======================================================

    public static String getTableForAction(String action) {
        // Several actions can share one table; for example, onStart and onActivate both map to the
        // device action table.
        if("onStart".equals(action) || "onActivate".equals(action)) {
            return "ods_device_action_log";
        }
        if("onRegister".equals(action)) {
            return "ods_uid_reg_log";
        }
        if ("onLogin".equals(action)) {
            return "ods_uid_login_log";
        }
        if ("onBind".equals(action)) {
            return "ods_user_info_log";
        }
        if ("onGameAction".equals(action)) {
            return "ods_game_behavior_log";
        }
        if("onCheckout".equals(action) || "onViewPayment".equals(action) || "onAddPaymentChannel".equals(action) || "onPurchase".equals(action)) {
            return "ods_pay_order_log";
        }
        if("onTattoo".equals(action)) {
            return "ods_is_simulator_log";
        }
        if("onView".equals(action)) {
            return "ods_sdk_step_log";
        }
        // Any other action falls through to the custom log table, which isCustomLog tests for;
        // this includes null and every name not listed above.
        return "ods_platform_custom_log";
    }

    /**
     * Only the two device-level actions are gated; every other action is reported, even with null
     * content.
     */
    public static boolean shouldReport(Context context, String action, JSONObject content) {
        if ("onStart".equals(action)) {
            if (content == null) {
                ComberLog.log("param参数为空");
                return false;
            }
            // The start time is saved only when a start is accepted, so rejected starts do not
            // extend the window. Example: with the last accepted start at 1000 s, a start at 1025
            // s is rejected because 25 is not over 30, and one at 1031 s is accepted and saves
            // 1031.
            if(!PrefsStore.isActionStartTimeExpired(context)) {
                ComberLog.log("频繁的启动行为上报");
                ComberLog.debug("距离上次启动时间未超过30秒");
                return false;
            }
            ComberLog.debug("距离上次启动时间超过30秒");
            PrefsStore.saveActionStartTime(context);
            return true;
        }
        if ("onActivate".equals(action)) {
            if (content == null) {
                ComberLog.log("param参数为空");
                return false;
            }
            // The check and the mark run under one class lock, so two concurrent onActivate calls
            // cannot both see the flag unset. Only the first returns true; later calls return
            // false while the stored flag stays set.
            synchronized (ParamChecks.class) {
                if(isActivated(context)) {
                    return false;
                } else {
                    PrefsStore.markActivated(context);
                    return true;
                }
            }
        }

        return true;
    }

    public static boolean isActivated(Context context) {
        return PrefsStore.isActivated(context);
    }

    /**
     * Meant for worker threads: while no shared parameters exist, getCombParam throws on the main
     * thread and sleeps on any other.
     */
    @WorkerThread
    public static void fillLoginInfo(Context context, String action) {
        if ("onLogin".equals(action)) {
            //  登录后设置登录信息
            ParamCache combParams = (ParamCache) SdkFacade.getCombParam();
            if(combParams != null) {
                combParams.putParam("uid", PrefsStore.getUid(context));
                combParams.putParam("user_name", PrefsStore.getAccount(context));
            }
        }
    }

    /**
     * For custom actions, jcontent is changed in place: custom_type is set to the action name and
     * action_time to the current seconds. The method returns whether the action was custom; other
     * payloads are left unchanged.
     */
    public static boolean tryAddCustomType(@NonNull String action, @NonNull JSONObject jcontent){
        boolean isCustomLog = ParamChecks.isCustomLog(action);
        if(isCustomLog) {
            try {
                jcontent.putOpt("custom_type", action);
                //  上报时间
                jcontent.put("action_time", ParamCache.Endpoints.currentTimeSeconds());
            } catch (JSONException e) {
                // sneakyThrow throws the JSONException itself; the outer throw is never reached
                // and only tells the compiler that this path ends.
                throw ParamChecks.<RuntimeException>sneakyThrow(e);
            }
        }
        return isCustomLog;
    }

    public static boolean isCustomLog(@NonNull String action) {
        return "ods_platform_custom_log".equals(ParamChecks.getTableForAction(action));
    }

    /**
     * getString coerces numbers and booleans to text, so a uid of 42 is stored back as "42".
     * Returns false only when the object has no keys at all, whichever keys those are.
     */
    public static boolean validateUserInfo(JSONObject jcontent) {
        try {
            if (jcontent.has("uid")) {
                jcontent.put("uid", jcontent.getString("uid"));
            }
            if (jcontent.has("user_name")) {
                jcontent.put("user_name", jcontent.getString("user_name"));
            }
            if (jcontent.has("true_name")) {
                jcontent.put("true_name", jcontent.getString("true_name"));
            }
            if (jcontent.has("id_card")) {
                jcontent.put("id_card", jcontent.getString("id_card"));
            }
            if (jcontent.has("email")) {
                jcontent.put("email", jcontent.getString("email"));
            }
            if (jcontent.has("qq")) {
                jcontent.put("qq", jcontent.getString("qq"));
            }
            if (jcontent.has("phone_number")) {
                jcontent.put("phone_number", jcontent.getString("phone_number"));
            }
        } catch (Exception e) {
            throw new DataTypeException(e.getMessage());
        }
        return jcontent.length() != 0;
    }

    /**
     * A null argument yields a new empty object. Otherwise each known key present is replaced by
     * its typed value: ids, create time, fight and currency as long, level, sex and vip level as
     * int, and the rest as strings.
     */
    public static JSONObject validateRoleInfo(JSONObject jcontent) {
        if (jcontent == null) {
            jcontent = new JSONObject();
        } else {
            try {
                if (jcontent.has("server_id")) {
                    jcontent.putOpt("server_id", jcontent.getLong("server_id"));
                }
                if (jcontent.has("server_name")) {
                    jcontent.putOpt("server_name", jcontent.getString("server_name"));
                }
                if (jcontent.has("role_name")) {
                    jcontent.putOpt("role_name", jcontent.getString("role_name"));
                }
                if (jcontent.has("role_id")) {
                    jcontent.putOpt("role_id", jcontent.getLong("role_id"));
                }
                if (jcontent.has("role_level")) {
                    jcontent.putOpt("role_level", jcontent.getInt("role_level"));
                }
                if (jcontent.has("role_create_time")) {
                    jcontent.putOpt("role_create_time", jcontent.getLong("role_create_time"));
                }
                if (jcontent.has("role_career")) {
                    jcontent.putOpt("role_career", jcontent.getString("role_career"));
                }
                if (jcontent.has("role_sex")) {
                    // role_sex accepts only 1 or 2. The DataTypeException thrown here is
                    // unchecked, so the catch below rewraps it with the same message.
                    int sex = jcontent.getInt("role_sex");
                    if (sex == 1 || sex == 2) {
                        jcontent.put("role_sex", sex);
                    } else {
                        throw new DataTypeException("ROLE_SEX应为1(男)或2(女)");
                    }
                }
                if (jcontent.has("vip_level")) {
                    jcontent.putOpt("vip_level", jcontent.getInt("vip_level"));
                }
                if (jcontent.has("fight")) {
                    jcontent.putOpt("fight", jcontent.getLong("fight"));
                }
                if (jcontent.has("remain_currency")) {
                    jcontent.putOpt("remain_currency", jcontent.getLong("remain_currency"));
                }
                if (jcontent.has("cp_order_id")) {
                    jcontent.putOpt("cp_order_id", jcontent.getString("cp_order_id"));
                }
            } catch (Exception e) {
                throw new DataTypeException(e.getMessage());
            }
        }
        return jcontent;
    }

    public static JSONObject validateActionInfo(JSONObject jcontent) {
        // Role fields are validated first, so a null argument becomes an empty object and then
        // fails on the missing action_id.
        JSONObject json = validateRoleInfo(jcontent);
        try {
            if (json.has("action_id")) {
                int action = json.getInt("action_id");
                // Range check against the GameAction bounds; the upper bound, DEFINED_EVENT,
                // additionally requires event_type.
                if (action < CottonParam.GameAction.SELECT_SERVER || action > CottonParam.GameAction.DEFINED_EVENT) {
                    throw new DataTypeException("ACTION_ID is out of index");
                }
                if (action == CottonParam.GameAction.DEFINED_EVENT) {
                    if (json.has("event_type")) {
                        json.putOpt("event_type", json.getString("event_type"));
                    } else {
                        throw new DataTypeException("EVENT_TYPE necessary is needed when ACTION_ID is 6");
                    }
                }
                json.putOpt("action_id", action);
            } else {
                throw new DataTypeException("ACTION_ID necessary is needed");
            }
            if (json.has("action_param")) {
                // action_param must be text that parses as a JSON object. The parsed object is
                // discarded and the string itself is stored; a parse failure becomes
                // DataTypeException.
                String param = json.getString("action_param");
                // action_param must be a valid JSON object
                new JSONObject(param);
                json.putOpt("action_param", param);
            }
        } catch (Exception e) {
            throw new DataTypeException(e.getMessage());
        }
        return json;
    }

    /**
     * pay_money is coerced to double and product_id to long. A null argument makes has() throw
     * NullPointerException inside the try, which also ends in DataTypeException.
     */
    public static JSONObject validatePaymentInfo(JSONObject jcontent) {
        try {
            if (jcontent.has("product_id")) {
                jcontent.putOpt("product_id", jcontent.getLong("product_id"));
            }
            if (jcontent.has("product_name")) {
                jcontent.putOpt("product_name", jcontent.getString("product_name"));
            }
            if (jcontent.has("product_desc")) {
                jcontent.putOpt("product_desc", jcontent.getString("product_desc"));
            }
            if (jcontent.has("pay_money")) {
                jcontent.putOpt("pay_money", jcontent.getDouble("pay_money"));
            }
            if (jcontent.has("order_id")) {
                jcontent.putOpt("order_id", jcontent.getString("order_id"));
            }
            if (jcontent.has("cp_order_id")) {
                jcontent.putOpt("cp_order_id", jcontent.getString("cp_order_id"));
            }
        } catch (Exception e) {
            throw new DataTypeException(e.getMessage());
        }
        return jcontent;
    }

    /**
     * Substring test, so any action text containing either the simulator action name or its table
     * name counts as a simulator log.
     */
    public static boolean isNotSimulatorLog(@NonNull String action) {
        return !action.contains("onTattoo") && !action.contains("ods_is_simulator_log");
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception propagates without wrapping;
        // the call site infers T as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }
}

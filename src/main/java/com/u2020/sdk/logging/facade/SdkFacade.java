/*
 * Process-wide static entry point. init loads the configuration once, from Application.onCreate in
 * the main process, then starts the heartbeat thread and registers lifecycle callbacks. Events
 * enter through onAction, onIntervalAction and onTattoo, pass the ParamChecks gates in
 * prepareAction, and are posted to the heartbeat thread as RIGHT_NOW or INTERVAL messages. Shared
 * parameters are set once by setCombParam and read by getUid, getUserName and activate, with
 * PrefsStore values as the fallback. Events are also forwarded to the MCProxy callbacks, and OAID
 * observers are either queued in an ObserverRegistry or answered at once from observerState.
 */
package com.u2020.sdk.logging.facade;

import static com.u2020.sdk.logging.facade.ParamChecks.checkInitialized;
import static com.u2020.sdk.logging.facade.ParamChecks.checkNotMainThread;
import static com.u2020.sdk.logging.facade.ParamChecks.requireNonNull;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.u2020.sdk.logging.BuildInfo;
import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.lifecycle2.TrimMemoryCallbacks;
import com.u2020.sdk.logging.lifecycle2.Flags;
import com.u2020.sdk.logging.lifecycle2.ObserverRegistry;
import com.u2020.sdk.logging.error.InvokeOnMainThreadException;
import com.u2020.sdk.logging.lifecycle.ComberLifecycleCallbacks;
import com.u2020.sdk.logging.lifecycle.MCProxy;
import com.u2020.sdk.logging.task.HeartbeatThread;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.HashUtils;
import com.u2020.sdk.logging.util.OaidHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkFacade {

    /**
     * Set last in init's loading, after the heartbeat thread starts; it is volatile so the
     * unlocked first check in init and checkInitialized see the write.
     */
    private static volatile boolean initialized;

    private static volatile int appId;

    private static volatile String appKey;

    private static volatile String appSecret;

    private static volatile String domain;

    private static volatile String platform;

    private static volatile int channelId;

    private static volatile int agentId;

    private static volatile int siteId;

    private static volatile boolean skipSession;

    private static volatile long sessionTime;

    private static volatile long intervalTime;

    /**
     * Written once by setCombParam and null until then, a case getCombParam and the user getters
     * handle.
     */
    private static volatile CombParams combParam;

    /**
     * Assigned in init before the main-process check, so it is non-null even in a process where
     * init returned early.
     */
    private static Application application;

    private static HeartbeatThread statsManager;

    private static final OAIDObserver oaidObserver = new ObserverRegistry();

    private static final ComberLifecycleCallbacks mcProxy = new MCProxy();

    /**
     * Lets onPermissionResult act only on its first call.
     */
    private static AtomicBoolean permissionHandled = new AtomicBoolean();

    /**
     * Null until some code sets it; registerOaidObserver reads its oaid and ready fields to choose
     * between queuing and answering.
     */
    public static volatile OaidHelper.Holder.State observerState;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The int app id, widened to long.
     */
    public static long getAppId() {
        return appId;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getPlatform() {
        return platform;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static int getAgentId() {
        return agentId;
    }

    public static int getSiteId() {
        return siteId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static boolean isSkipSession() {
        return skipSession;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static long getIntervalTime() {
        return intervalTime;
    }

    public static long getDefaultDelay() {
        return 20L;
    }

    public static Context getContext() {
        return application;
    }

    public static HeartbeatThread getStatsManager() {
        return statsManager;
    }

    public static void init(InitConfig config) {
        // Fast path outside the lock; the check is repeated inside because another thread may
        // finish init in between.
        if (initialized) {
            ComberLog.log("Comber已初始化");
            return;
        }
        synchronized (SdkFacade.class) {
            //  避免重复初始化
            if (initialized) {
                return;
            }
            //  仅允许在ApplicationOnCreate中初始化
            if (!ParamChecks.isCalledFromApplicationOnCreate()) {
                ComberLog.error("初始化失败，请在ApplicationOnCreate中初始化Comber");
                return;
            }

            requireNonNull(config, "初始化失败，init方法的参数不能为null");
            requireNonNull(config.getContext(), "初始化失败，InitConfig的context不能为null");
            // Keeps the application context rather than the given one, so an Activity passed in
            // config is not held by this field.
            application = (Application) config.getContext().getApplicationContext();

            // In other processes init returns here with initialized still false, so prepareAction
            // throws there and each report is only logged.
            if (!ParamChecks.isMainProcess(application)) {
                return;
            }

            //  初始化参数加载
            appId = ParamChecks.resolveAppId(application, config.getAppId(), "初始化失败，InitConfig的appId不能小于1");
            // Each resolve or requireNonNull call here throws on a bad value and aborts init with
            // initialized still false, leaving the fields assigned before it.
            appKey = ParamChecks.resolveAppKey(application, config.getAppKey(), "初始化失败，InitConfig的appKey不能为null");
            appSecret = ParamChecks.resolveAppSecret(application, config.getAppSecret(), "初始化失败，InitConfig的appSecret不能为null");
            domain = requireNonNull(config.getDomain(), "初始化失败，InitConfig的domain不能为null");
            platform = requireNonNull(config.getPlatform(), "初始化失败，InitConfig的platform不能为null");
            channelId = ParamChecks.checkPositiveChannelId(application, config.getChannel(), "初始化失败，InitConfig的channelId不能小于1");
            agentId = ParamChecks.resolveAgentId(application, config.getAgent(), "初始化失败，InitConfig的agent不能小于1");
            siteId = ParamChecks.resolveSiteId(application, config.getSite(), "初始化失败，InitConfig的site不能小于1");
            skipSession = config.skipSession();
            sessionTime = config.getSessionTime();
            intervalTime = config.getIntervalTime();

            //  日志管理
            ComberLog.init(config.getLogger(), BuildInfo.VERSION_NAME);
            // Uses the config's own context; a missing permission is only logged.
            ParamChecks.logIfPermissionsMissing(config.getContext(), "初始化失败，请检测配置权限清单是缺失权限或损坏");

            //  辅助工具包初始化
            try {
                // Throwable is caught so that any failure here, including a linkage error, is
                // logged and init continues.
                JLibrary.InitEntry(application);
            } catch (Throwable throwable) {
                ComberLog.error("JLibrary.InitEntry Of MSA ID", throwable);
            }

            // 开启心跳线程
            statsManager = HeartbeatThread.getInstance();
            // The heartbeat thread must be running before initialized is set, because once the
            // flag is true any thread may call onAction.
            statsManager.start();

            initialized = true;

            //  注册跟踪器
            application.registerActivityLifecycleCallbacks(new Flags());
            application.registerComponentCallbacks(new TrimMemoryCallbacks());

            //  输出初始化参数
            ComberLog.log("init params, appId:" + appId + ", domain:" + domain + ", platform:" + platform);
            ComberLog.log("channel:" + channelId + ", agent:" + agentId + ", site:" + siteId);
            ComberLog.log("init done");

            //  传递初始化消息
            onLifecycleInit();
        }
    }


    //=================================================
    //
    //  推广统计
    //
    //==================================================

    public static String getMediaSiteId() {
        // application is set only by init, so this throws NullPointerException before init.
        requireNonNull(application, "请先初始化Comber");
        return PrefsStore.getMediaSiteId(application);
    }

    public static void setMediaSiteId(String mediaSiteId) {
        requireNonNull(mediaSiteId);
        requireNonNull(application, "请先初始化Comber");
        PrefsStore.saveMediaSiteId(application, mediaSiteId);
    }


    //=================================================
    //
    //  OAID相关
    //
    //==================================================

    public static void registerOaidObserver(OAIDObserver observer) {
        requireNonNull(observer);

        // The observer is queued while no state exists, or while the state has neither an oaid nor
        // ready set. Otherwise valid is called at once on this thread, and the oaid passed can be
        // null when ready is true.
        if (observerState == null || (observerState.oaid == null && observerState.ready == false)) {
            // Frame 0 is this method and frame 1 its caller, so the key is the class of the
            // caller's caller. unregisterOaidObserver uses the same depth, so both must be reached
            // through the same call depth for the keys to match.
            String clazz = new Throwable().getStackTrace()[2].getClassName();
            ((ObserverRegistry) oaidObserver).register(clazz, observer);
        } else {
            observer.valid(observerState.oaid);
        }
    }

    public static void unregisterOaidObserver() {
        String clazz = new Throwable().getStackTrace()[2].getClassName();
        ((ObserverRegistry) oaidObserver).unregister(clazz);
    }

    public static OAIDObserver getOaidObserver() {
        return oaidObserver;
    }


    //=================================================
    //
    //  通用相关
    //
    //==================================================

    public static ComberLifecycleCallbacks getMcProxy() {
        return mcProxy;
    }

    @NonNull
    @WorkerThread
    public static CombParams getCombParam() {
        // On the main thread this throws while nothing is set. A worker thread waits 1200 ms once,
        // without polling, and returns whatever is set then, which can still be null; an interrupt
        // ends the wait early and is swallowed.
        if (combParam == null) {
            checkNotMainThread();
            try {
                Thread.sleep(1200);
            } catch (InterruptedException ignore) {
            }
        }
        return combParam;
    }

    @WorkerThread
    public static void setCombParam(@NonNull CombParams params) {
        checkNotMainThread();
        // The first non-null params wins and later calls are ignored; a null argument leaves the
        // field open for a later call.
        if (combParam == null) {
            combParam = params;
            ComberLog.debug("set CombParam:" + (params == null ? "null" : params.toString()));
        }
    }

    public static void saveUserInfo(long uid, String account) {
        // Uses application, so it needs init to have run in this process.
        PrefsStore.saveUid(application, uid);
        PrefsStore.saveAccount(application, account);
    }

    public static long getUid() {
        // Only Long and Integer values are used: an Integer 7 yields 7L, while a String or any
        // other type falls back to the stored uid, whose default is 0.
        if (combParam != null && combParam.getParams().containsKey("uid")) {
            Object uid = combParam.getParams().get("uid");
            if (uid instanceof Long) {
                return (long) uid;
            }
            if (uid instanceof Integer) {
                return Long.parseLong(uid.toString());
            }
        }
        return PrefsStore.getUid(application);
    }

    public static String getUserName() {
        String userName = null;
        if (combParam != null && combParam.getParams().containsKey("user_name")) {
            // String.valueOf turns a null value into the text "null", which the check treats as
            // missing; the method then falls back to the stored account, or null.
            userName = String.valueOf(combParam.getParams().get("user_name"));
            if (!TextUtils.isEmpty(userName) && !userName.equals("null")) {
                return userName;
            }
        }
        userName = PrefsStore.getAccount(application);
        return userName;
    }

    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first call in the process forwards the result and calls activate; later calls
        // do nothing, whatever their codes.
        if (permissionHandled.compareAndSet(false, true)) {
            onLifecyclePermission(requestCode, permissions, grantResults);
            activate();
        }
    }

    public static void activate() {
        Context context = getContext();
        // Runs only while the stored activation flag is unset; shouldReport sets that flag when
        // the onActivate event is accepted.
        if (!ParamChecks.isActivated(context)) {
            String deviceInfo = DeviceUtils.getUniqueId(context);
            String deviceHash = DeviceUtils.md5(deviceInfo);
            // The hash from DeviceUtils.md5 is written to a cache file before the event is built.
            HashUtils.writeCacheFile(context, deviceHash);
            JSONObject jcontent = new JSONObject();
            // On a worker thread the device fields go into the shared parameters; on the main
            // thread getCombParam throws, and before the shared parameters are set it gives null:
            // then the fields are placed in this event's own payload instead.
            CombParams combParams = null;
            try {
                combParams = SdkFacade.getCombParam();
            } catch (InvokeOnMainThreadException e) {
                ComberLog.debug("onActivate", e);
            }
            if (combParams != null) {
                combParams.putParam("device_id", deviceInfo);
                combParams.putParam("device_hash", deviceHash);
            } else {
                try {
                    jcontent.put("device_id", deviceInfo);
                    jcontent.put("device_hash", deviceHash);
                } catch (JSONException e1) {
                    // do nothing
                }
            }
            try {
                //  上报时间
                jcontent.put("action_time", ParamCache.Endpoints.currentTimeSeconds());
                //  上报行为
                jcontent.put("action_id", 1);
            } catch (JSONException e) {
                // do nothing
            }

            // Sent without delay, as RIGHT_NOW.
            onAction("onActivate", jcontent);
        }
    }

    public static void onTattoo(JSONObject jcontent) {
        // Sent as RIGHT_NOW with a delay of 3 seconds.
        SdkFacade.sendAction("onTattoo", jcontent, HeartbeatThread.MessageType.RIGHT_NOW, 3L);
    }


    //=================================================
    //
    //  数据统计
    //
    //==================================================

    public static void onAction(String action, JSONObject jcontent) {
        try {
            // prepareAction runs first, so InitialException before init and NullPointerException
            // for a null action are caught below and only logged; callers never see them.
            SdkFacade.getStatsManager().sendMessage(HeartbeatThread.MessageType.RIGHT_NOW, prepareAction(action, jcontent));
        } catch (Exception e) {
            ComberLog.log("onAction", e);
        }
    }

    public static void onIntervalAction(String action, JSONObject jcontent) {
        // INTERVAL is delayed by the configured intervalTime.
        SdkFacade.sendAction(action, jcontent, HeartbeatThread.MessageType.INTERVAL, intervalTime);
    }

    private static void sendAction(String action, JSONObject jcontent, @HeartbeatThread.MessageType int type, long delay) {
        try {
            SdkFacade.getStatsManager().sendMessageDelayed(type, prepareAction(action, jcontent), delay);
        } catch (Exception e) {
            ComberLog.log("onAction", e);
        }
    }

    /**
     * Changes the caller's jcontent, adding the custom fields and _cotton set to the action name.
     * When shouldReport rejects the event the payload becomes null, and that null is still handed
     * to the heartbeat thread.
     */
    private static JSONObject prepareAction(String action, JSONObject jcontent) throws JSONException {
        checkInitialized();
        requireNonNull(action, "行为类型不能为空");
        // shouldReport runs before a null payload is replaced, so a null onStart or onActivate
        // payload is rejected, while other actions get an empty object.
        if (!ParamChecks.shouldReport(application, action, jcontent)) {
            jcontent = null;
        } else {
            jcontent = jcontent == null ? new JSONObject() : jcontent;
            ParamChecks.tryAddCustomType(action, jcontent);
            jcontent.put("_cotton", action);
        }
        return jcontent;
    }


    //=================================================
    //
    //  在线统计
    //
    //==================================================

    public static void reportOnline(boolean addCount) {
        try {
            // ONLINE is sent when a count is to be added, STOP otherwise; both carry no payload.
            SdkFacade.getStatsManager().sendMessage(addCount ? HeartbeatThread.MessageType.ONLINE : HeartbeatThread.MessageType.STOP, null);
        } catch (Exception e) {
            ComberLog.log("onLine", e);
        }
    }


    //=============================================
    //
    //  生命周期监听
    //
    //=============================================

    /*
     * 初始化消息
     */
    private static void onLifecycleInit() {
        try {
            // Each forwarder acts only when mcProxy.onSelf() is true, and logs any exception
            // instead of throwing it.
            if (mcProxy.onSelf()) {
                mcProxy.onInit(application);
            }
        } catch (Exception e) {
            ComberLog.error("onLifecycleInit", e);
        }
    }

    /*
     * 申请权限结果消息
     */
    private static void onLifecyclePermission(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mcProxy.onSelf()) {
                mcProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            ComberLog.error("onLifecyclePermission", e);
        }
    }

    /*
     * 行为事件转发
     */
    public static void onLifecycle(String action, JSONObject jcontent) {
        try {
            if (mcProxy.onSelf()) {
                // Each receiver gets a copy made by a toString round trip, so its changes do not
                // reach the caller's object, and a null jcontent throws here and is logged.
                // Actions other than these six are not forwarded.
                switch (action) {
                    case "onStart":
                        mcProxy.onStart(new JSONObject(jcontent.toString()));
                        break;
                    case "onRegister":
                        mcProxy.onRegister(new JSONObject(jcontent.toString()));
                        break;
                    case "onLogin":
                        mcProxy.onLogin(new JSONObject(jcontent.toString()));
                        break;
                    case "onGameAction":
                        mcProxy.onGameAction(new JSONObject(jcontent.toString()));
                        break;
                    case "onCheckout":
                        mcProxy.onCheckout(new JSONObject(jcontent.toString()));
                        break;
                    case "onPurchase":
                        mcProxy.onPurchase(new JSONObject(jcontent.toString()));
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            ComberLog.error("onLifecycle", e);
        }
    }
}

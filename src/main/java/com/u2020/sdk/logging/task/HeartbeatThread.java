/*
 * Runs one background looper thread that drives the logging SDK's periodic work through handler
 * messages. Once the looper is ready, it schedules a first PUSH after five seconds. Each ONLINE
 * message reschedules itself every session interval, refreshes a shared HeartbeatInfo and runs
 * OnLineAction with this object as its callback. STOP drops that session and cancels the pending
 * ONLINE tick, while RIGHT_NOW and INTERVAL hand their JSON payload to LogExecutor. Messages sent
 * before the looper has created the handler are dropped.
 */
package com.u2020.sdk.logging.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.u2020.sdk.logging.lifecycle.Callback;
import com.u2020.sdk.logging.facade.ParamCache;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.entity.HeartbeatInfo;
import com.u2020.sdk.logging.action.IntervalTask;
import com.u2020.sdk.logging.action.OnLineAction;
import com.u2020.sdk.logging.action.PullAction;
import com.u2020.sdk.logging.action.PushAction;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.LazySingleton;
import com.u2020.sdk.logging.util.memory.GarbageCollector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatThread extends HandlerThread implements Handler.Callback, Callback
{
    private static LazySingleton<HeartbeatThread> instanceHolder = new LazySingleton<HeartbeatThread>()
    {
        @Override
        protected HeartbeatThread create()
        {
            return new HeartbeatThread();
        }
    };
    /**
     * Set by getInstance; the constructor checks it, so constructing again after the first lookup
     * throws.
     */
    private static HeartbeatThread instance;
    /**
     * Shared between handleMessage and onHeartbeat; it is null until the first ONLINE message is
     * handled, and again after STOP.
     */
    private volatile HeartbeatInfo session;
    /**
     * Created on the looper thread in onLooperPrepared; while it is null, both send methods do
     * nothing.
     */
    private Handler handler;

    private HeartbeatThread()
    {
        super(HeartbeatThread.class.getSimpleName());
        if (instance != null) {
            throw new RuntimeException("no more Weaver's entity!");
        }
    }

    public static HeartbeatThread getInstance()
    {
        instance = instanceHolder.get();
        return instance;
    }

    @Override
    protected void onLooperPrepared()
    {
        super.onLooperPrepared();
        if (handler == null) {
            handler = new Handler(getLooper(), this);
            // The first PUSH is posted 5 × 1000 = 5000 ms after the looper is ready.
            handler.sendEmptyMessageDelayed(MessageType.PUSH,
                    TimeUnit.SECONDS.toMillis(HEARTBEAT_DELAY_SECONDS));
        }
    }

    @Override
    public void onHeartbeat(String response)
    {
        try {
            // optInt gives 0 when http_code is absent, so only a response carrying 200 counts;
            // text that is not JSON is ignored by the catch.
            int code = new JSONObject(response).optInt("http_code");
            if (HttpURLConnection.HTTP_OK == code) {
                ComberLog.log("onHeartbeat done");
                session.setHeartbeatTime(ParamCache.Endpoints.currentTimeSeconds());
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what) {
            case MessageType.PUSH:
                ComberLog.debug("MSG_PUSH");
                LogExecutor.getInstance().execute(new PushAction());
                break;
            case MessageType.ONLINE:
                // While sessions are skipped, nothing is reported; the tick is only rescheduled
                // after getSessionTime seconds, so checking resumes later.
                if (SdkFacade.isSkipSession()) {
                    sendMessageDelayed(MessageType.ONLINE, null, SdkFacade.getSessionTime());
                } else {
                    final long now = ParamCache.Endpoints.currentTimeSeconds();
                    ComberLog.debug("MSG_ONLINE:" + now);
                    // A new session gets a sign built from the current time and starts both its gc
                    // and report clocks now.
                    if (session == null) {
                        session = new HeartbeatInfo();
                        session.setSign(buildSign(now));
                        session.setGcTime(now);
                        session.setReportTime(now);
                    }
                    // renew the sign once the last report is more than 5 minutes old
                    if (session.getReportTime() != 0 && now - session.getReportTime() > 5 * 60) {
                        session.setSign(buildSign(now));
                        session.setReportTime(now);
                    }
                    session.setOnlineTime(now);
                    session.setSessionTime(SdkFacade.getSessionTime());

                    // The next tick is queued before the action runs, and sendMessageDelayed first
                    // removes any pending ONLINE, so one tick stays queued.
                    sendMessageDelayed(MessageType.ONLINE, null, SdkFacade.getSessionTime());

                    // Runs synchronously on this looper thread, passing this object as its
                    // Callback.
                    new OnLineAction(session, this).run();

                    // GC runs at most once per 15 minutes: with gcTime 1000, now 1899 skips it,
                    // and now 1900 triggers it and restarts the clock.
                    if (now - session.getGcTime() >= 15 * 60) {
                        ComberLog.debug("GcTrigger");
                        session.setGcTime(now);
                        GarbageCollector.runGc();
                    }
                }
                break;
            case MessageType.STOP:
                // Clearing the session makes the next ONLINE build a new sign and reset its
                // clocks; removing pending ONLINE ends the self-rescheduling loop until ONLINE is
                // sent again.
                session = null;
                handler.removeMessages(MessageType.ONLINE);
                ComberLog.log("heart stop!");
                break;
            case MessageType.RIGHT_NOW:
                ComberLog.debug("MSG_RIGHT_NOW");
                // The payload is cast to JSONObject; a message without a payload is ignored.
                if (message.obj != null) {
                    LogExecutor.getInstance().execute(new PullAction((JSONObject) message.obj));
                }
                break;
            case MessageType.INTERVAL:
                if (message.obj != null) {
                    ComberLog.debug("MSG_INTERVAL");
                    LogExecutor.getInstance().execute(new IntervalTask((JSONObject) message.obj));
                }
                break;
            default:
                break;
        }
        // Returning true tells the Handler the message was consumed.
        return true;
    }

    /**
     * Overridden to return false without calling the superclass, so the looper is not stopped
     * through quit or quitSafely.
     */
    @Override
    public boolean quit()
    {
        return false;
    }

    @Override
    public boolean quitSafely()
    {
        return false;
    }

    /**
     * ONLINE and PUSH are deduplicated: a pending message of the same type is removed first, so
     * sending either one twice leaves one queued. RIGHT_NOW and INTERVAL messages accumulate.
     */
    public void sendMessage(@MessageType int what, JSONObject jsonObject)
    {
        if (handler != null) {
            if (what == MessageType.ONLINE || what == MessageType.PUSH) {
                handler.removeMessages(what);
            }
            Message message = Message.obtain(handler);
            message.what = what;
            message.obj = jsonObject;
            message.sendToTarget();
        }
    }

    /**
     * Deduplicates like sendMessage; delaySeconds is converted to milliseconds, so 30 becomes
     * 30000.
     */
    public void sendMessageDelayed(@MessageType int what, JSONObject jsonObject, long delaySeconds)
    {
        if (handler != null) {
            if (what == MessageType.ONLINE || what == MessageType.PUSH) {
                handler.removeMessages(what);
            }
            Message message = Message.obtain(handler);
            message.what = what;
            message.obj = jsonObject;
            handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delaySeconds));
        }
    }

    private String buildSign(long time)
    {
        // Without observer state, the oaid part is an empty string, and the hash covers the other
        // three parts.
        String oaid = SdkFacade.observerState == null ? "" : SdkFacade.observerState.value;
        // The time is part of the hashed input, so sessions signed at different seconds get
        // different inputs.
        return DeviceUtils.md5(DeviceUtils.getUniqueId(SdkFacade.getContext()) + oaid +
                SdkFacade.getUid() + time);
    }

    /**
     * Delay in seconds before the first PUSH after the looper starts.
     */
    private static final int HEARTBEAT_DELAY_SECONDS = 5;

    /**
     * CLASS retention keeps the annotation in class files but not at runtime; it marks which int
     * constants the send methods expect.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface MessageType
    {
        int RIGHT_NOW = 0x100;
        int INTERVAL = 0x101;
        int PUSH = 0x103;
        int ONLINE = 0x104;
        int STOP = 0x105;
    }
}

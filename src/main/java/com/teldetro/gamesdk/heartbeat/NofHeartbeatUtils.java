/*
 * Sends the online heartbeat through DataApi, at once and then every INTERVAL_MILLIS on the main
 * thread. startHeartbeat cancels any earlier beat and fixes a start time and a token for the new
 * run. Each beat then reports the seconds since that start. stopHeartbeat cancels the pending
 * beat. Only one beat chain exists at a time, because both methods share the beat field.
 */
package com.teldetro.gamesdk.heartbeat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.jsonparser.MD5;

/**
 * The online heartbeat: sent at once and then every minute while logged in. Its token is renewed
 * with each start; online_time counts the seconds since then.
 */
public class NofHeartbeatUtils {

    /**
     * 60 * 1000 ms, which is one minute between beats.
     */
    static final long INTERVAL_MILLIS = 60 * 1000;

    private static final NofHeartbeatUtils instance = new NofHeartbeatUtils();

    /**
     * Bound to the main looper, so every beat after the first runs on the main thread whatever
     * thread started it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable beat;

    private NofHeartbeatUtils() {
    }

    public static NofHeartbeatUtils getInstance() {
        return instance;
    }

    public void startHeartbeat(final Activity activity) {
        // Cancels the previous run first, so calling start twice never leaves two chains posting.
        stopHeartbeat(activity);
        final long start = System.currentTimeMillis() / 1000;
        // Example: user id "42" and start 1000 give md5("421000"). With no token, the hash is of
        // "1000" alone.
        final String token = MD5.getMD5String(NofSDK.getInstance().getUToken() == null ? String.valueOf(start)
                : NofSDK.getInstance().getUToken().getUserID() + start);
        beat = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis() / 1000;
                // The first beat reports 0. A beat one minute later reports about 60.
                DataApi.getInstance().uploadInfo(activity, token, now - start, now);
                // Each beat schedules the next, so the chain goes on until stopHeartbeat removes
                // it.
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        };
        // The first beat runs right away on the calling thread rather than through the handler.
        beat.run();
    }

    public void stopHeartbeat(Activity activity) {
        if (beat != null) {
            // Removes only the next scheduled beat. A beat that is already running has posted its
            // next one before this can run.
            handler.removeCallbacks(beat);
            beat = null;
        }
    }
}

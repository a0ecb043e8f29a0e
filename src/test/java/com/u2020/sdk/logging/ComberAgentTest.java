/*
 * Tests the analytics SDK as the application starts it, judged by what the server receives in its
 * log tables and what stays in the SDK's local queue. The await helper polls the server's logs for
 * a table and a piece of text, idling the main looper between tries. queued counts an action's
 * rows in the local database. advance moves the main looper's clock and then sleeps, so work
 * outside the looper can finish. The tests cover activation, the OAID wait, single, retried and
 * interval actions, the heartbeat, reporter events and the environment check.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.teldetro.game.sdk.plugin.NofAnalytics;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.reporter.NofEventReporter;
import com.teldetro.mobile.h5.AppTestBase;
import com.teldetro.standin.StandInServer;
import com.u2020.sdk.env.internal.ACheckService;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.util.OaidHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The analytics SDK as NofApplication starts it, uploading to the stand-in server.
 */
public class ComberAgentTest extends AppTestBase {

    /** Waits, letting the main looper run, until the table holds count uploads whose JSON has text. */
    private static List<StandInServer.LogEvent> await(String table, String text, int count) throws InterruptedException {
        // The list is rebuilt from all logs on each pass, so its size is the current total and
        // does not add up across passes.
        List<StandInServer.LogEvent> found = new ArrayList<>();
        // At most 300 tries about 20 ms apart, roughly 6 seconds plus idling. It returns what it
        // has even when fewer than count are found, so callers assert the size.
        for (int i = 0; i < 300; i++) {
            found.clear();
            for (StandInServer.LogEvent event : server.logs()) {
                if (event.table.equals(table) && event.json.contains(text)) {
                    found.add(event);
                }
            }
            if (found.size() >= count) {
                break;
            }
            Thread.sleep(20);
            // Idling the main looper lets posted upload work run between polls.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    private static int queued(String action) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                SdkFacade.getContext().getDatabasePath("data_hub_nof.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // This counts the cotton rows for the action whose interval column is 1. The database is
        // opened read-only, so the count leaves the queue as it is.
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM cotton WHERE cotton=? AND interval=1", new String[]{action})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // The database is closed after the cursor, whether the query succeeds or throws.
            db.close();
        }
    }

    private static void advance(long seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        // The real sleep gives threads outside the looper time to send what the clock advance
        // released.
        Thread.sleep(200);
    }

    @Test
    public void activationIsSentOncePerInstall() throws Exception {
        // Without READ_PHONE_STATE, activation waits for the app's first permission result.
        NofEventReporter.getInstance().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission result is enough for the activation upload the test expects.
        List<StandInServer.LogEvent> activations = await("ods_device_action_log", "\"action_id\":1", 1);
        assertEquals(1, activations.size());
        assertEquals("nof", new JSONObject(activations.get(0).json).getString("platform"));

        NofEventReporter.getInstance().onActive();
        Thread.sleep(500);
        // A second onActive must not add another activation, so the count stays 1.
        assertEquals(1, await("ods_device_action_log", "\"action_id\":1", 1).size());
    }

    @Test
    public void oaidAnswerWithoutAnIdEndsTheWait() {
        OaidHelper helper = new OaidHelper();
        helper.pending = true; // as after an asynchronous init result: the answer comes through the listener
        // The listener reports no support and no id.
        helper.listener.OnSupport(false, null);
        long start = System.currentTimeMillis();
        assertNull(helper.getOaid(RuntimeEnvironment.getApplication()).oaidValue);
        // getOaid returns a null value in under 1.5 seconds, which shows the listener's answer
        // ended the wait before any long timeout.
        assertTrue(System.currentTimeMillis() - start < 1500);
    }

    @Test
    public void actionIsUploadedAndLeavesTheQueue() throws Exception {
        ComberAgent.onAction("jyw_test_action", new JSONObject().put("k", "v"));
        List<StandInServer.LogEvent> events = await("ods_platform_custom_log", "jyw_test_action", 1);
        assertEquals(1, events.size());
        assertTrue(events.get(0).json.contains("\"k\":\"v\""));
        // After the upload, the action is no longer in the local queue.
        assertEquals(0, queued("jyw_test_action"));
    }

    @Test
    public void failedUploadStaysQueuedAndIsRetried() throws Exception {
        // With HTTP stopped, the upload fails and the action stays queued. The loop below waits up
        // to about 2 seconds for its row to appear.
        server.stopHttp();
        ComberAgent.onAction("jyw_retry_action");
        for (int i = 0; i < 100 && queued("jyw_retry_action") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, queued("jyw_retry_action"));

        server.startForApp();
        // The failure switched to the backup host: the first push fails there and switches back.
        for (int i = 0; i < 3 && queued("jyw_retry_action") == 1; i++) {
            // There are up to three 31-second advances, stopping as soon as the row leaves the
            // queue.
            advance(31);
        }
        assertEquals(1, await("ods_platform_custom_log", "jyw_retry_action", 1).size());
        assertEquals(0, queued("jyw_retry_action"));
    }

    @Test
    public void intervalActionIsSentOnItsInterval() throws Exception {
        ComberAgent.onIntervalAction("jyw_interval_action");
        Thread.sleep(300);
        // Nothing is sent right after the call.
        assertEquals(0, await("ods_platform_custom_log", "jyw_interval_action", 1).size());
        advance(31);
        advance(31);
        List<StandInServer.LogEvent> events = await("ods_platform_custom_log", "jyw_interval_action", 1);
        assertEquals(1, events.size());
        // Interval actions are uploaded as a JSON array.
        assertTrue(events.get(0).json.startsWith("["));
    }

    @Test
    public void onlineHeartbeatIsSent() throws Exception {
        CottonHelper.onLine(true);
        List<StandInServer.LogEvent> beats = await("ods_sdk_heartbeat_log", "heart_token", 1);
        assertEquals(1, beats.size());
        // Another 61 seconds brings a second heartbeat.
        advance(61);
        assertEquals(2, await("ods_sdk_heartbeat_log", "heart_token", 2).size());
    }

    @Test
    public void sdkEventsReachItThroughTheReporter() throws Exception {
        // The uid string "42" arrives in the login log as a number.
        NofEventReporter.getInstance().onAuth(new NofUToken("42", "player42", "player42", "token"));
        NofAnalytics.getInstance().onEvent(RuntimeEnvironment.getApplication(), "jyw_show_pay_view");
        JSONObject login = new JSONObject(await("ods_uid_login_log", "login_time", 1).get(0).json);
        assertEquals(42, login.getLong("uid"));
        assertEquals("player42", login.getString("user_name"));
        assertEquals(1, await("ods_platform_custom_log", "jyw_show_pay_view", 1).size());
    }

    @Test
    public void environmentCheckRunsThroughTheCheckService() throws Exception {
        // The device binds the service: Robolectric is told which binder the app gets.
        ACheckService service = Robolectric.setupService(ACheckService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ACheckService.class), service.onBind(null));
        // Setting up an activity starts the check, which then gets 4 seconds of looper time.
        Robolectric.buildActivity(Activity.class).setup();
        advance(4);
        JSONObject tattoo = new JSONObject(await("ods_is_simulator_log", "cpu_abi", 1).get(0).json);
        assertEquals(0, tattoo.getInt("is_simulator"));
        // The service stops itself once the check is done.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

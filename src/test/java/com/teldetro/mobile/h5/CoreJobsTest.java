/*
 * Drives the SDK from app start through each login path to the game page, then the page's JS
 * bridge calls, the heartbeat and exit. Results are checked on the server, in the SDK's token and
 * in toasts. Most tests share loggedIn, which adds an account on the server, starts the app, logs
 * in and waits for the WebView to load the login-skip URL. awaitGamePage is that last wait alone.
 * Each test then acts through dialogs found by class, views found by id name and the js() bridge,
 * using await wherever the SDK works asynchronously.
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.view.dialog.NofErrorInfoDialog;
import com.teldetro.gamesdk.view.dialog.NofExitDialog;
import com.teldetro.gamesdk.view.dialog.NofRegSuccessDialog;
import com.teldetro.standin.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's core jobs from the app's start: init, each way of logging in, the game page, the JS
 * bridge's account calls, heartbeat and exit.
 */
public class CoreJobsTest extends AppTestBase {

    private void awaitGamePage() {
        // loadedUrl() is read twice, so the null check guards the contains call while no page has
        // loaded yet.
        await(() -> loadedUrl() != null && loadedUrl().contains("/h5/login_skip.php"), "the game page");
    }

    private void loggedIn(String uname, String pwd) {
        // The account has to exist on the server before login, since the login request is checked
        // against it.
        server.game.addAccount(uname, pwd);
        start();
        loginAccount(uname, pwd);
        awaitGamePage();
    }

    @Test
    public void accountLoginLoadsTheGamePage() {
        loggedIn("player01", "secret01");
        String uid = server.game.account("player01").uid;
        // The game URL carries the uid the server assigned, the user name, app id 1001 and a
        // session id. Only the prefix is checked, because the test does not fix what follows
        // sessionid=.
        assertTrue(loadedUrl(), loadedUrl().startsWith("https://localhost:18443/h5/login_skip.php?uid=" + uid
                + "&uname=player01&appid=1001&sessionid="));
        assertEquals("player01", NofSDK.getInstance().getUToken().getUsername());
        // The /log.gif request is checked at once, but the analytics event is awaited because its
        // upload happens asynchronously.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/log.gif")));
        await(() -> server.logs().stream().anyMatch(e -> e.table.equals("ods_uid_login_log") && e.json.contains("\"user_name\":\"player01\"")),
                "the login event at the analytics server");
    }

    @Test
    public void loginRefusalsAndEmptyFieldsAreShown() {
        server.game.addAccount("player02", "secret02");
        start();
        loginAccount("player02", "wrong-pass");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        loginAccount("", "");
        // The empty fields are refused without a server round trip, so the toast is read right
        // away with no wait. The login dialog stays open.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(loginView());
    }

    @Test
    public void phoneCodeLogin() {
        start();
        View login = loginView();
        click(login, "nof_rb_login_phone");
        type(login, "nof_et_account", "13800138000");
        click(login, "nof_btn_get_code");
        await(() -> server.game.codes().containsKey("13800138000"), "the code");
        // The code is read from what the server recorded for that phone number.
        type(login, "nof_et_password", server.game.codes().get("13800138000"));
        click(login, "nof_btn_login_phone");
        awaitGamePage();
        assertEquals("13800138000", NofSDK.getInstance().getUToken().getSdkUsername());
    }

    @Test
    public void randomAccountRegistersThenLogsIn() {
        start();
        View login = loginView();
        // The account field is filled asynchronously, so the test waits for any text before
        // reading it.
        await(() -> ((EditText) view(login, "nof_et_account")).length() > 0, "a random account");
        String account = ((EditText) view(login, "nof_et_account")).getText().toString();
        click(login, "nof_cb_action2");
        int shown = ((EditText) view(login, "nof_et_password")).getInputType();
        // Ticking the checkbox switches the password field to visible text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, shown);
        click(login, "nof_btn_login_phone");
        await(() -> Device.dialog(activity, NofRegSuccessDialog.class) != null, "the registration");
        click(Device.dialog(activity, NofRegSuccessDialog.class).getView(), "nof_btn_in_game");
        awaitGamePage();
        assertEquals(account, NofSDK.getInstance().getUToken().getUsername());
    }

    @Test
    public void jsLogoutBlanksThePageAndTheSavedAccountLogsInAgain() {
        loggedIn("player03", "secret03");
        js().logout();
        // Both must hold at once: logout blanks the WebView and reopens the login dialog.
        await(() -> "about:blank".equals(loadedUrl()) && loginView() != null, "the blank page and the login");
        View login = loginView();
        // The account field is prefilled with the last user, and the login button is pressed
        // without typing anything.
        assertEquals("player03", ((EditText) view(login, "nof_et_account")).getText().toString());
        click(login, "nof_btn_login_phone");
        awaitGamePage();
    }

    @Test
    public void heartbeatOfflineAnswerLogsOut() {
        loggedIn("player04", "secret04");
        server.game.putOffline("player04");
        // This moves the main looper's clock ahead 61 seconds so the heartbeat runs and meets the
        // offline answer the server now gives.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        await(() -> Device.dialog(activity, NofErrorInfoDialog.class) != null && loginView() != null, "the logout");
        // The logout clears the SDK's token.
        assertEquals(null, NofSDK.getInstance().getUToken());
    }

    @Test
    public void jsRealNameRoleDataAndWebPage() {
        loggedIn("player05", "secret05");
        js().setFcm("张三", "11010119900307777X");
        await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()), "the verification");
        assertEquals(1, NofBaseInfo.loginBean.getFcm());

        // Of these many role fields, only the role id and the server name are checked below.
        js().submitExtendData("3", "s1", "区一", "勇者", "10", "r9", "100", "1700000000", "0", "", "0", "", "500",
                "1", "战士", "男", "1", "战士", "2", "0", "");
        await(() -> "r9".equals(NofBaseInfo.roleId), "the role");
        assertEquals("区一", NofBaseInfo.serviceName);

        js().openSystemWebView("https://localhost:18443/event.html");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null, "the web page");
        assertEquals(NofCommonWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyAsksToExit() {
        loggedIn("player06", "secret06");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> Device.dialog(activity, NofExitDialog.class) != null, "the exit dialog");
        click(Device.dialog(activity, NofExitDialog.class).getView(), "nof_btn_cancel");
        // Cancel dismisses the prompt, so the wait passes once no exit dialog is found.
        await(() -> Device.dialog(activity, NofExitDialog.class) == null, "the game again");
        // The system's back goes through the same prompt and leaves the game open.
        activity.onBackPressed();
        await(() -> Device.dialog(activity, NofExitDialog.class) != null, "the exit dialog after back");
        // The game stays running after back.
        assertFalse(activity.isFinishing());
    }
}

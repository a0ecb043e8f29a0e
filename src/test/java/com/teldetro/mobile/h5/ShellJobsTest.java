/*
 * Tests the H5 shell around the game page: the first-run agreement link and the domains it
 * resolves, and how the WebView client handles load errors and other sites' links. It also covers
 * the password reset reached from the login dialog. gamePage logs a new account in and gets the
 * game's WebView through findPage, which waits for a loaded URL and then searches the window. The
 * error test depends on the client's error callback blanking the page and on the retry button
 * reloading the URL recorded before the error.
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.view.dialog.NofFindPassDialog;
import com.teldetro.standin.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The H5 shell around the game page: the first-run agreement's link, its domains, the page-load
 * error and the retry, and the password found again from the login.
 */
public class ShellJobsTest extends AppTestBase {

    @Test
    public void domainsResolveAgainstTheStandIn() {
        View agreement = firstRun();
        click(agreement, "nof_tv_user_agreement");
        // The link opens the common web activity with the agreement URL in its url extra. Class
        // and URL are joined so that one assertion reports both.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NofCommonWebActivity.class.getName() + " https://localhost:18443/agreement/user.html",
                page.getComponent().getClassName() + " " + page.getStringExtra("url"));
        agree(agreement);
        await(() -> loginView() != null, "the login dialog");
        NofDomainUtils domains = NofDomainUtils.getInstance();
        // All four kinds of domain resolve to the same host and port.
        for (String domain : new String[]{domains.getBaseDomain(), domains.getDataDomain(), domains.getTjDomain(), domains.getHeartDomain()}) {
            assertEquals("localhost:18443", domain);
        }
        // The test expects at least four status probes, which it counts as one per domain.
        assertTrue(server.requests().stream().filter(r -> r.path.equals("/status.html")).count() >= 4);
    }

    /** Logs a new account in and returns the game page's WebView. */
    private WebView gamePage(String uname) {
        server.game.addAccount(uname, "secret00");
        start();
        loginAccount(uname, "secret00");
        await(() -> loadedUrl() != null && loadedUrl().contains("login_skip"), "the game page");
        return findPage();
    }

    @Test
    public void pageLoadErrorBlanksThePageAndRetryReloadsTheGame() {
        WebView page = gamePage("shell01");
        String game = loadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client's error callback is called directly for the game's own URL, as the WebView
        // would on a failed load.
        client.onReceivedError(page, -5, "proxy failed", game);
        await(() -> "about:blank".equals(loadedUrl()), "the blank page");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof H5ErrorDialog && error.isShowing());
        // The retry reloads the game URL that was recorded before the error.
        error.findViewById(R.id.nof_retry_button).performClick();
        assertEquals(game, loadedUrl());
    }

    @Test
    public void pagesOfOtherSitesOpenOutsideTheGamePage() {
        WebView page = gamePage("shell03");
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A URL on the game's host stays in the page, while another host is overridden and opened
        // in the common web activity.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://localhost:18443/h5/game.html?s=1"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/offer.html"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(NofCommonWebActivity.class.getName() + " https://elsewhere.example/offer.html",
                web.getComponent().getClassName() + " " + web.getStringExtra("url"));
    }

    private WebView findPage() {
        Device.runUntil(() -> loadedUrl() != null, 1000);
        // This searches the decor view's tree for the WebView.
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCode() {
        // A phone is set on the account so the reset can match the account with that phone.
        server.game.addAccount("shell02", "oldpass00").phone = "13500135000";
        start();
        click(loginView(), "nof_rb_login_account");
        click(loginView(), "nof_tv_forget_pass");
        await(() -> Device.dialog(activity, NofFindPassDialog.class) != null, "the find-password dialog");
        View find = Device.dialog(activity, NofFindPassDialog.class).getView();
        type(find, "nof_et_account", "shell02");
        type(find, "nof_et_common_phone", "13500135000");
        click(find, "nof_btn_common_get_code");
        await(() -> server.game.codes().containsKey("13500135000"), "the code");
        type(find, "nof_et_common_code", server.game.codes().get("13500135000"));
        type(find, "nof_et_new_password", "newpass00");
        click(find, "nof_btn_sure");
        // The dialog closing is taken as the sign that the reset was accepted.
        await(() -> Device.dialog(activity, NofFindPassDialog.class) == null, "the reset");
        assertEquals("newpass00", server.game.account("shell02").pwd);
        // After the reset, the new password is filled into the login dialog.
        assertEquals("newpass00", ((EditText) view(loginView(), "nof_et_password")).getText().toString());
        click(loginView(), "nof_btn_login_phone");
        await(() -> loadedUrl() != null && loadedUrl().contains("uname=shell02"), "the game page");
    }
}

/*
 * Base for the app-level tests. One server is started per test class and shared through a static
 * field. Each test builds H5MainActivity with Robolectric, and closeApp tears it down afterwards.
 * The helpers build on each other: firstRun starts the activity and waits for the agreement, agree
 * ticks the box and accepts, launch does both, start adds a wait for the login dialog, and
 * loginAccount fills that dialog. Every wait goes through await, which runs Device.runUntil for up
 * to 15 seconds and fails with a screen dump. Views are looked up by resource name through
 * NofUtils.addRInfo.
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.dialog.NofLoginDialog;
import com.teldetro.gamesdk.view.dialog.NofUserAgreementDialog;
import com.teldetro.standin.Device;
import com.teldetro.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Tests through the app as a user runs it: H5MainActivity started under Robolectric against the
 * stand-in server, the agreements accepted, then the SDK's own dialogs used by their views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The field is static so that it is shared by every test in a class: accounts, config and
     * codes added by one test are still there in later ones.
     */
    protected static StandInServer server;
    protected ActivityController<H5MainActivity> controller;
    protected H5MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeApp() {
        // JUnit makes a new instance for each test, so controller is null whenever a test never
        // started the app.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app and agrees to the agreements. */
    protected void launch() {
        agree(firstRun());
    }

    /** Starts the app and returns the first-run agreement's view. */
    protected View firstRun() {
        // setup() takes the activity through create, start and resume to visible before the
        // agreement is awaited.
        controller = Robolectric.buildActivity(H5MainActivity.class).setup();
        activity = controller.get();
        await(() -> Device.dialog(activity, NofUserAgreementDialog.class) != null, "the agreement");
        return Device.dialog(activity, NofUserAgreementDialog.class).getView();
    }

    protected void agree(View agreement) {
        ((CheckBox) view(agreement, "nof_cb_user_agreement_notice")).setChecked(true);
        click(agreement, "nof_btn_user_agreement_agree");
    }

    /** Starts the app, agrees to the agreements and waits for the login dialog. */
    protected void start() {
        launch();
        await(() -> loginView() != null, "the login dialog");
    }

    protected void await(BooleanSupplier done, String what) {
        // The 15000 ms limit applies to every wait. The failure message names what was awaited and
        // includes a dump of the current screen.
        assertTrue("waited for " + what + ", screen:\n" + Device.screen(activity), Device.runUntil(done, 15000));
    }

    protected View loginView() {
        NofLoginDialog dialog = Device.dialog(activity, NofLoginDialog.class);
        return dialog == null ? null : dialog.getView();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(View root, String id) {
        return (T) root.findViewById(NofUtils.addRInfo(activity, "id", id));
    }

    protected void click(View root, String id) {
        View view = view(root, id);
        // Asserting that the view exists and is shown fails with the id in the message, rather
        // than clicking a missing or hidden view.
        assertTrue(id + " shown", view != null && view.isShown());
        view.performClick();
        // Idling the main looper runs the work the click posted, so its effects are visible as
        // soon as click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    /** Logs in on the login dialog's account tab. */
    protected void loginAccount(String uname, String pwd) {
        View login = loginView();
        click(login, "nof_rb_login_account");
        type(login, "nof_et_account", uname);
        type(login, "nof_et_password", pwd);
        click(login, "nof_btn_login_phone");
    }

    /** The page the game's WebView loaded last. */
    protected String loadedUrl() {
        // Returns null when no WebView is in the window yet.
        WebView webView = find((ViewGroup) activity.getWindow().getDecorView());
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Searches depth-first in child order and returns the first WebView it finds, or null if there
     * is none.
     */
    protected static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's JavaScript bridge, as the page calls it. */
    protected H5MainActivity.WebViewJsInterface js() {
        // Returns the object the activity registered on its WebView under the name
        // AndroidCallBack, so tests can call it as the page's script would.
        return (H5MainActivity.WebViewJsInterface) shadowOf(find((ViewGroup) activity.getWindow().getDecorView()))
                .getJavascriptInterface("AndroidCallBack");
    }
}

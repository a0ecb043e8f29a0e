/*
 * Drives NofViewControl's show methods over a logged-in game and checks that each one attaches its
 * DialogFragment and that back() removes it again. It then walks the account flows (bind phone,
 * bind email, real name, change password, rebind phone) through the dialogs' own views, checking
 * results on the server's account record. Each test logs in a new account, either through loggedIn
 * or by the same steps by hand, and waits for each dialog through open. Verification codes are
 * read back from the server's codes map, keyed by phone number or email address, so every step
 * first waits until its code is present and only then types it.
 */
package com.teldetro.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.extra.wx.WXCommonBg;
import com.teldetro.gamesdk.view.dialog.*;
import com.teldetro.gamesdk.view.widget.NofCustomGiftButton;
import com.teldetro.gamesdk.view.widget.NofPhoneAndCodeView;
import com.teldetro.mobile.h5.AppTestBase;
import com.teldetro.standin.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every dialog as NofViewControl opens it over the logged-in game, with its views bound; the
 * account dialogs' jobs against the stand-in server.
 */
public class DialogsTest extends AppTestBase {

    private NofViewControl control() {
        return NofViewControl.getInstance();
    }

    /**
     * Adds the account with a fixed password, starts the app and logs in on the account tab. It
     * then waits until the login bean is set and the login dialog has gone, so that the next
     * dialog is not opened while the login dialog is still attached.
     */
    private void loggedIn(String uname) {
        server.game.addAccount(uname, "secret00");
        start();
        loginAccount(uname, "secret00");
        await(() -> NofBaseInfo.loginBean != null && loginView() == null, "the login");
    }

    /**
     * Polls through the base class's await until a fragment of cls is found in the activity, then
     * returns that fragment's root view. If the wait times out, the test fails with the class's
     * simple name and a screen dump.
     */
    private View open(Class<? extends DialogFragment> cls) {
        await(() -> Device.dialog(activity, cls) != null, cls.getSimpleName());
        return Device.dialog(activity, cls).getView();
    }

    @Test
    public void everyShowOpensItsDialogAndBackClosesIt() {
        loggedIn("viewer01");
        // The login gift dialog opens by itself after login, and its texts include "GIFT" followed
        // by the account's server-side uid.
        View gift = open(NofLoginGiftDialog.class);
        assertTrue(Device.texts(gift).contains("GIFT" + server.game.account("viewer01").uid));
        control().back();
        // A LinkedHashMap keeps the insertion order, so dialogs are opened in the listed order and
        // a failure names the first broken entry. Because keys are unique, each dialog class has
        // exactly one show call here.
        Map<Class<? extends DialogFragment>, Runnable> shows = new LinkedHashMap<>();
        shows.put(NofFindPassDialog.class, () -> control().showFindPassView());
        shows.put(NofBaseWebDialog.class, () -> control().showBaseWebView("https://localhost:18443/a.html", "活动"));
        shows.put(NofRegSuccessDialog.class, () -> control().showRegSuccessView("acc", "pwd"));
        shows.put(NofPersonalDialog.class, () -> control().showPersonalView());
        shows.put(NofAccountDialog.class, () -> control().showAccountView());
        shows.put(NofServiceDialog.class, () -> control().showServiceView());
        shows.put(NofBindPhoneDialog.class, () -> control().showBindPhoneView(true));
        shows.put(NofGiftDialog.class, () -> control().showGiftView());
        shows.put(NofGiftDetailDialog.class, () -> control().showGiftDetailView("https://localhost:18443/g.png", "礼包", "金币", "C1"));
        shows.put(NofModifyPassDialog.class, () -> control().showModifyPassView());
        shows.put(NofBindIDCardPromptDialog.class, () -> control().showBindIDCardView(true));
        shows.put(NofBindIDCardDialog.class, () -> control().showBindIDCard(true));
        shows.put(NofWebReDialog.class, () -> control().showWebReView("https://localhost:18443/pay/page.php"));
        shows.put(NofShowQRCodeDialog.class, () -> control().showQRCodeView());
        shows.put(NofReBindPhoneDialog.class, () -> control().showReBindPhoneView());
        shows.put(NofGuideDialog.class, () -> control().showGuideView(1));
        shows.put(NofAnnouncementDialog.class, () -> control().showAnnouncementView());
        shows.put(NofAppealDialog.class, () -> control().showAppealDialog());
        shows.put(NofAppealHistoryDialog.class, () -> control().showAppealHistoryDialog());
        shows.put(NofUserAgreementDialog.class, () -> control().showUserAgreementNoticeFirstRun());
        shows.put(NofUserAgreementNoticeDialog.class, () -> control().showUserAgreementNotice());
        shows.put(NofUpdateDialog.class, () -> control().showUpdateDialog("2"));
        shows.put(NofExitDialog.class, () -> control().showExitDialog());
        shows.put(NofPopupsDialog.class, () -> control().showPopDialog("https://localhost:18443/p.png", v -> { }));
        shows.put(NofGameDurationDialog.class, () -> control().showGameDurationDialog("已玩1小时"));
        shows.put(NofSignInDialog.class, () -> control().showSignInView());
        shows.put(NofLoginGiftDialog.class, () -> control().showLoginGiftDialog("https://localhost:18443/g.png", "C2"));
        shows.put(NofGifVerifyCode.class, () -> control().showGifVerifyView(code -> { }));
        shows.put(NofShowQQNumDialog.class, () -> control().showQQNumView("4000000001"));
        shows.put(NofErrorInfoDialog.class, () -> control().showErrorInfoView("出错了"));
        shows.put(NofBindEmailDialog.class, () -> control().showBindEmailView());
        shows.put(NofVIPQQDialog.class, () -> control().showVIPQQView("<b>VIP</b>", "4000000003"));
        shows.put(NofPayQRDialog.class, () -> control().showPayQRCodeView("https://localhost:18443/qr.png", "qrpay_wx"));
        shows.put(NofHalfSizeWebDialog.class, () -> control().showHalfSizeWebView("https://localhost:18443/h.html"));
        shows.put(NofPermissionDialog.class, () -> control().showPermissionView("权限", "需要存储", "android.permission.WRITE_EXTERNAL_STORAGE", "请允许", false));
        // Each turn shows a dialog, waits until it is attached, presses back and then waits until
        // it is detached. Without that last wait, a later entry could start while the previous
        // fragment is still in the activity.
        for (Map.Entry<Class<? extends DialogFragment>, Runnable> show : shows.entrySet()) {
            show.getValue().run();
            assertNotNull(show.getKey().getSimpleName(), open(show.getKey()));
            control().back();
            await(() -> Device.dialog(activity, show.getKey()) == null, "closing " + show.getKey().getSimpleName());
        }
    }

    @BeforeClass
    public static void configure() {
        server.game.setConfig("onKf", "https://localhost:18443/kf.html?channel=&lang=zh");
    }

    @Test
    public void serviceCenterOpensConsultationAndTheWeChatCode() {
        loggedIn("viewer04");
        control().showServiceView();
        View service = open(NofServiceDialog.class);
        click(service, "nof_service_tv_consultation");
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call would
        // not return this page again.
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The configured onKf address is passed through unchanged, with a timestamp parameter
        // appended after a '&'.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("https://localhost:18443/kf.html?channel=&lang=zh&timestamp="));
        click(service, "nof_service_tv_wx");
        // A long press before the code's image has loaded saves nothing.
        assertTrue(view(open(NofShowQRCodeDialog.class), "nof_iv_qrcode").performLongClick());
    }

    @Test
    public void titleBarAndWidgetsAreBuiltFromCode() {
        firstRun();
        // firstRun only brings the app up to the agreement; these widgets are built directly with
        // the activity as their context, so no login is needed.
        assertEquals("", ((TextView) view(new WXCommonBg(activity), "nof_tv_title")).getText().toString());
        assertEquals(2, new NofCustomGiftButton(activity).getChildCount());
        assertNotNull(view(new NofPhoneAndCodeView(activity), "nof_btn_common_get_code"));
    }

    @Test
    public void accountDialogBindsPhoneEmailAndRealName() {
        loggedIn("viewer02");
        control().showAccountView();
        View account = open(NofAccountDialog.class);
        click(account, "nof_btn_account_bind_phone");
        View bind = open(NofBindPhoneDialog.class);
        click(bind, "nof_btn_bind_phone_bind");
        // With the phone field empty, tapping bind only shows a toast and sends no request.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A seven-digit number is rejected as soon as a code is requested, and the rejection is
        // shown by a toast.
        type(bind, "nof_et_common_phone", "1380013");
        click(bind, "nof_btn_common_get_code");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(bind, "nof_et_common_phone", "13900139000");
        click(bind, "nof_btn_common_get_code");
        await(() -> server.game.codes().containsKey("13900139000"), "the code");
        type(bind, "nof_et_common_code", server.game.codes().get("13900139000"));
        click(bind, "nof_btn_bind_phone_bind");
        // Success is seen in two places: the account dialog's phone button changes its label, and
        // the server record holds the new number.
        await(() -> "重置号码".equals(((Button) view(account, "nof_btn_account_bind_phone")).getText().toString()), "the bound phone");
        assertEquals("13900139000", server.game.account("viewer02").phone);

        click(account, "nof_btn_account_bind_email");
        View email = open(NofBindEmailDialog.class);
        type(email, "nof_et_email", "first.last+game@example.com");
        click(email, "nof_btn_common_get_code");
        await(() -> server.game.codes().containsKey("first.last+game@example.com"), "the mail code");
        type(email, "nof_et_code", server.game.codes().get("first.last+game@example.com"));
        click(email, "nof_btn_bind_phone_bind");
        // Once the email is bound, the account dialog disables its email button, so waiting on
        // isEnabled is how this step is seen to finish.
        await(() -> !view(account, "nof_btn_account_bind_email").isEnabled(), "the bound email");

        // The real-name button first opens a prompt; agreeing to it opens the ID-card dialog.
        click(account, "nof_btn_account_fcm");
        click(open(NofBindIDCardPromptDialog.class), "nof_permission_agree");
        View idCard = open(NofBindIDCardDialog.class);
        type(idCard, "nof_et_bind_idcard_name", "李四");
        type(idCard, "nof_et_bind_idcard_num", "110101199003071234");
        click(idCard, "nof_btn_bind_idcard_submit");
        await(() -> "已认证".equals(((Button) view(account, "nof_btn_account_fcm")).getText().toString()), "the real name");
        assertTrue(server.game.account("viewer02").realName);
        // By the time the name is confirmed, the prompt dialog has also been removed.
        assertNull(Device.dialog(activity, NofBindIDCardPromptDialog.class));
    }

    @Test
    public void boundPhoneModifiesPasswordAndRebinds() {
        // addAccount returns the server's account record, so the phone can be set on it before the
        // app starts. That is why this test logs in by hand rather than through loggedIn.
        server.game.addAccount("viewer03", "secret00").phone = "13700137000";
        start();
        loginAccount("viewer03", "secret00");
        await(() -> NofBaseInfo.loginBean != null && loginView() == null, "the login");
        control().showAccountView();
        View account = open(NofAccountDialog.class);
        click(account, "nof_btn_account_modify_pass");
        View modify = open(NofModifyPassDialog.class);
        type(modify, "nof_et_common_phone", "13700137000");
        click(modify, "nof_btn_common_get_code");
        await(() -> server.game.codes().containsKey("13700137000"), "the code");
        type(modify, "nof_et_common_code", server.game.codes().get("13700137000"));
        type(modify, "nof_et_new_password", "newpass01");
        click(modify, "nof_btn_sure");
        // The password change is confirmed on the server record rather than on screen.
        await(() -> "newpass01".equals(server.game.account("viewer03").pwd), "the new password");

        click(account, "nof_btn_account_bind_phone");
        View rebind = open(NofReBindPhoneDialog.class);
        type(rebind, "nof_et_common_phone", "13700137000");
        server.game.codes().remove("13700137000"); // the modify step's code; a new one may repeat its value
        click(rebind, "nof_btn_common_get_code");
        await(() -> server.game.codes().containsKey("13700137000"), "the new code");
        type(rebind, "nof_et_common_code", server.game.codes().get("13700137000"));
        click(rebind, "nof_btn_bind_phone_bind");
        // Rebinding has two steps in the same dialog: a verified code for the old phone switches
        // the dialog's title to the second step, which then asks for the new phone.
        await(() -> "绑定新手机".equals(((TextView) view(rebind, "nof_tv_title")).getText().toString()), "step two");
        type(rebind, "nof_et_common_phone", "13600136000");
        click(rebind, "nof_btn_common_get_code");
        await(() -> server.game.codes().containsKey("13600136000"), "the new phone's code");
        type(rebind, "nof_et_common_code", server.game.codes().get("13600136000"));
        click(rebind, "nof_btn_bind_phone_bind");
        await(() -> "13600136000".equals(server.game.account("viewer03").phone), "the new phone");
        // After the new phone is stored, the rebind dialog closes by itself.
        await(() -> Device.dialog(activity, NofReBindPhoneDialog.class) == null, "the rebind dialog closed");
    }
}

package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.teldetro.gamesdk.view.dialog.NofGifVerifyCode;
import com.teldetro.gamesdk.view.dialog.NofHalfSizeWebDialog;
import com.teldetro.gamesdk.view.dialog.NofPopupsDialog;
import com.teldetro.standin.Device;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

/**
 * With the config's is_check_code on, a phone code needs the image captcha first; with roleTurn
 * on, entering the game brings the welfare popup.
 */
public class CaptchaTest extends AppTestBase {

    @BeforeClass
    public static void configure() {
        server.game.setConfig("is_check_code", "1");
        server.game.setConfig("roleTurn", "1");
    }

    @Test
    public void enteringTheGameSchedulesTheWelfarePopup() {
        server.game.addAccount("role01", "secret00");
        start();
        loginAccount("role01", "secret00");
        await(() -> loadedUrl() != null && loadedUrl().contains("login_skip"), "the game page");
        js().submitExtendData("3", "s1", "区一", "勇者", "10", "r9", "100", "1700000000", "0", "", "0", "", "500",
                "1", "战士", "男", "1", "战士", "2", "0", "");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return Device.dialog(activity, NofPopupsDialog.class) != null;
        }, "the welfare popup");
        click(Device.dialog(activity, NofPopupsDialog.class).getView(), "nof_iv_pop_img");
        await(() -> Device.dialog(activity, NofHalfSizeWebDialog.class) != null, "the welfare page");
    }

    @Test
    public void phoneCodeAsksForTheImageCaptchaFirst() {
        start();
        View login = loginView();
        click(login, "nof_rb_login_phone");
        type(login, "nof_et_account", "13300133000");
        click(login, "nof_btn_get_code");
        await(() -> Device.dialog(activity, NofGifVerifyCode.class) != null, "the captcha");
        View captcha = Device.dialog(activity, NofGifVerifyCode.class).getView();
        await(() -> server.game.codes().keySet().stream().anyMatch(k -> k.startsWith("captcha:")), "the captcha image");
        String answer = server.game.codes().entrySet().stream().filter(e -> e.getKey().startsWith("captcha:")).findFirst().get().getValue();
        type(captcha, "nof_et_verify_code", answer);
        click(captcha, "nof_btn_sure");
        await(() -> server.game.codes().containsKey("13300133000"), "the phone code");
        assertNotNull(loginView());
        assertEquals(null, Device.dialog(activity, NofGifVerifyCode.class));
    }
}

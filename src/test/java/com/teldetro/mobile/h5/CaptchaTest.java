package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.teldetro.gamesdk.view.dialog.NofGifVerifyCode;
import com.teldetro.standin.Device;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With the config's is_check_code on, a phone code needs the image captcha first.
 */
public class CaptchaTest extends AppTestBase {

    @BeforeClass
    public static void configure() {
        server.game.setConfig("is_check_code", "1");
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

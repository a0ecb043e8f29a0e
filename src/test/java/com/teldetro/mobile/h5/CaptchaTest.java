/*
 * Exercises both captchas and the welfare popup through the login dialog. tapCaptcha waits for the
 * showing NofVerificationDialog, prompt reads the characters it asks for, and tapInOrder taps
 * them. To find where each character is, tapInOrder renders the tap view onto a Canvas that
 * records where each character is drawn, then dispatches down and up touches at those points. The
 * image captcha's answer is read from the server's codes map under the first key that starts with
 * "captcha:".
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.view.dialog.NofGifVerifyCode;
import com.teldetro.gamesdk.view.dialog.NofHalfSizeWebDialog;
import com.teldetro.gamesdk.view.dialog.NofPopupsDialog;
import com.teldetro.gamesdk.view.verify.NofVerificationDialog;
import com.teldetro.standin.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * With the config's is_check_code on, a phone code needs the image captcha first; with jgVur on,
 * an account login needs the tap captcha; with roleTurn on, entering the game brings the welfare
 * popup. The config is read once per process, so these hold for every test here.
 */
public class CaptchaTest extends AppTestBase {

    /**
     * This runs after the base class starts the server and before any test starts the app, which
     * matters because the config is read only once per process.
     */
    @BeforeClass
    public static void configure() {
        server.game.setConfig("is_check_code", "1");
        server.game.setConfig("roleTurn", "1");
        server.game.setConfig("jgVur", "1");
    }

    @Test
    public void enteringTheGameSchedulesTheWelfarePopup() {
        server.game.addAccount("role01", "secret00");
        start();
        loginAccount("role01", "secret00");
        Dialog captcha = tapCaptcha();
        // Answering with the prompt's own order passes the captcha and lets the login go on into
        // the game.
        tapInOrder(captcha, prompt(captcha));
        await(() -> loadedUrl() != null && loadedUrl().contains("login_skip"), "the game page");
        // The bridge call with role data stands for the page entering the game, which is what
        // schedules the welfare popup.
        js().submitExtendData("3", "s1", "区一", "勇者", "10", "r9", "100", "1700000000", "0", "", "0", "", "500",
                "1", "战士", "男", "1", "战士", "2", "0", "");
        await(() -> {
            // Each poll advances the main looper's clock by one second, so a message posted with a
            // delay comes due; plain idling runs only messages that are already due.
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
        // The value stored under the captcha key is the answer the image shows.
        String answer = server.game.codes().entrySet().stream().filter(e -> e.getKey().startsWith("captcha:")).findFirst().get().getValue();
        type(captcha, "nof_et_verify_code", answer);
        click(captcha, "nof_btn_sure");
        await(() -> server.game.codes().containsKey("13300133000"), "the phone code");
        assertNotNull(loginView());
        // After the right answer, the image captcha dialog closes while the login dialog stays
        // open.
        assertEquals(null, Device.dialog(activity, NofGifVerifyCode.class));
    }

    @Test
    public void tapCaptchaRenewsOnAWrongOrderAndTheRightOrderLogsIn() {
        server.game.addAccount("tap01", "secret00");
        start();
        loginAccount("tap01", "secret00");
        Dialog captcha = tapCaptcha();
        String first = prompt(captcha);
        // Reversing the prompt gives a wrong order unless the prompt reads the same backwards.
        tapInOrder(captcha, new StringBuilder(first).reverse().toString());
        // A wrong order renews the captcha with a different prompt and keeps the dialog showing.
        assertNotEquals(first, prompt(captcha));
        assertTrue(captcha.isShowing());
        tapInOrder(captcha, prompt(captcha));
        await(() -> loadedUrl() != null && loadedUrl().contains("login_skip"), "the game page");
    }

    private Dialog tapCaptcha() {
        await(() -> ShadowDialog.getLatestDialog() instanceof NofVerificationDialog && ShadowDialog.getLatestDialog().isShowing(),
                "the tap captcha");
        return ShadowDialog.getLatestDialog();
    }

    /** The four characters that the captcha asks for, in order. */
    private String prompt(Dialog captcha) {
        // Takes the second space-separated token of the prompt text; for example, "tap ABCD" gives
        // "ABCD".
        return ((TextView) view(captcha.getWindow().getDecorView(), "nof_verify_text")).getText().toString().split(" ")[1];
    }

    /** Taps each character of {@code text} where the captcha draws it, on the middle of its glyph. */
    private void tapInOrder(Dialog captcha, String text) {
        View tapView = view(captcha.getWindow().getDecorView(), "nof_tap_verify_view");
        Map<String, float[]> drawn = new HashMap<>();
        // The overridden drawText records one point for each drawn string: x unchanged, and y
        // moved up by half the text size, from the baseline to about the middle of the glyph. If a
        // string is drawn twice, the last position wins, and text drawn through other drawText
        // overloads is not recorded.
        tapView.draw(new Canvas(Bitmap.createBitmap(tapView.getWidth(), tapView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.put(s, new float[]{x, y - paint.getTextSize() / 2});
            }
        });
        for (char c : text.toCharArray()) {
            float[] at = drawn.get(String.valueOf(c));
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same time and point make one tap at that character.
            tapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            tapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1], 0));
        }
        // Idling lets the view's response to the last tap run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Logs an account in, waits for the float button (a WXFloatPopup) to show, then for each of five
 * person-menu items opens the menu from the button and clicks that item. items and targets are
 * paired by index. A null target means the item starts NofCommonWebActivity. Any other target is a
 * dialog class, which is waited for and then closed with back(), so the next turn starts with no
 * dialog open.
 */
package com.teldetro.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.extra.wx.WXFloatPopup;
import com.teldetro.gamesdk.extra.wx.WXPersonPopView;
import com.teldetro.gamesdk.view.dialog.NofAccountDialog;
import com.teldetro.gamesdk.view.dialog.NofAnnouncementDialog;
import com.teldetro.gamesdk.view.dialog.NofGiftDialog;
import com.teldetro.gamesdk.view.dialog.NofServiceDialog;
import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.mobile.h5.AppTestBase;
import com.teldetro.standin.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The float button after login: it shows, and its person menu opens each item's target.
 */
public class FloatButtonTest extends AppTestBase {

    /**
     * Robolectric records the most recently shown PopupWindow on the application's shadow, so this
     * returns whichever came last: the float button or its menu.
     */
    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Sleeps 310 ms of real time before each click, just past the 300 ms spacing that the loop's
     * taps must keep. An interrupt is rethrown unchecked so that callers need no throws clause.
     */
    private static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    @Test
    public void floatButtonMenuOpensEachItem() {
        server.game.addAccount("floater1", "secret00");
        start();
        loginAccount("floater1", "secret00");
        // The wait checks both the popup's type and that it is showing, because another popup
        // could have been the latest one.
        await(() -> latestPopup() instanceof WXFloatPopup && latestPopup().isShowing(), "the float button");
        WXFloatPopup button = (WXFloatPopup) latestPopup();
        // The null entry belongs to the website item, which opens a page in an activity instead of
        // a dialog.
        Class<?>[] targets = {NofAccountDialog.class, null, NofAnnouncementDialog.class, NofGiftDialog.class, NofServiceDialog.class};
        String[] items = {"nof_btn_personal_account", "nof_btn_personal_website", "nof_btn_personal_notice",
                "nof_btn_personal_gift", "nof_btn_personal_service"};
        for (int i = 0; i < items.length; i++) {
            // A tap on the faded button only restores it; taps 300 ms apart count.
            shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
            tap(button.getContentView());
            tap(button.getContentView());
            // After the two taps, the latest popup should be the person menu, not the float button
            // itself.
            PopupWindow menu = latestPopup();
            assertTrue(items[i], menu instanceof WXPersonPopView && menu.isShowing());
            click(menu.getContentView(), items[i]);
            if (targets[i] == null) {
                // The website item is checked by the class name of the next started activity;
                // reading it removes that intent from the queue.
                assertEquals(NofCommonWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                // The cast is unchecked because targets is a Class<?> array; every non-null entry
                // in it is a DialogFragment subclass.
                @SuppressWarnings("unchecked") Class<? extends DialogFragment> target = (Class<? extends DialogFragment>) targets[i];
                await(() -> Device.dialog(activity, target) != null, target.getSimpleName());
                NofViewControl.getInstance().back();
            }
        }
        // After the whole menu has been walked, the session is still logged in.
        assertNotNull(NofBaseInfo.loginBean);
    }
}

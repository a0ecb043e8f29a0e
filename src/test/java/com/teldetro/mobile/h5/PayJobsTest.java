/*
 * Tests the pay flow from the page's pay() through the pay dialog and each way of paying, to the
 * order checks and the result given to a pay listener. loggedIn logs an account in and adds a
 * listener that records every onPay call as "state message" in results. awaitResult then moves the
 * main looper's clock until the first entry arrives. Orders are held on the server and stay unpaid
 * until markPaid is called. lastOrder takes the greatest order key as the newest.
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.teldetro.gamesdk.connect.NofPayControl;
import com.teldetro.gamesdk.net.model.NofOrderIDBean;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.dialog.NofHalfSizeWebDialog;
import com.teldetro.gamesdk.view.dialog.NofPayDialog;
import com.teldetro.gamesdk.view.dialog.NofPayQRDialog;
import com.teldetro.gamesdk.view.dialog.NofWebReDialog;
import com.teldetro.standin.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pay from the page's pay() to the result of the order check, against the stand-in's orders,
 * which stay unpaid unless the test marks one paid.
 */
public class PayJobsTest extends AppTestBase {

    /**
     * The listener fills this list and awaitResult reads its first entry. Tests clear it before a
     * pay whose result must come first.
     */
    private final List<String> results = new ArrayList<>();

    private void loggedIn(String uname) {
        server.game.addAccount(uname, "secret00");
        start();
        loginAccount(uname, "secret00");
        await(() -> loadedUrl() != null && loadedUrl().contains("login_skip"), "the game page");
        // onGetOrder is left empty, since only pay results are kept.
        NofPayControl.getInstance().addOnPayActionListener(new NofPayControl.OnPayActionListener() {
            @Override
            public void onGetOrder(NofOrderIDBean bean) {
            }

            @Override
            public void onPay(int payState, String message) {
                results.add(payState + " " + message);
            }
        });
    }

    private View payDialog(String money) {
        // The money argument is also used in the cp order id, so "6" gives "cp6".
        js().pay("1", "60", "cp" + money, money, "g1", "60钻石", "钻石", "r1", "10", "勇者", "s1", "区一", "0");
        await(() -> Device.dialog(activity, NofPayDialog.class) != null, "the pay dialog");
        return Device.dialog(activity, NofPayDialog.class).getView();
    }

    /** Lets the order checks run until one reports. */
    private String awaitResult() {
        await(() -> {
            // Each try moves the clock 3 seconds so timed order checks can run. await repeats this
            // until a result is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            return !results.isEmpty();
        }, "the order check");
        return results.get(0);
    }

    private String lastOrder() {
        // The greatest key by string order is taken as the newest order. get() throws
        // NoSuchElementException if no order exists.
        return server.game.orders().keySet().stream().max(String::compareTo).get();
    }

    @Test
    public void qrPayStaysUnpaidUntilMarkedPaid() {
        loggedIn("payer01");
        View pay = payDialog("6");
        assertTrue(Device.texts(pay).contains("【60钻石】"));
        click(pay, "nof_tv_pay_wechat");
        await(() -> Device.dialog(activity, NofPayQRDialog.class) != null, "the QR code");
        // An unpaid order reports state 0, followed by its order id.
        assertTrue(awaitResult().startsWith("0 orderId:" + lastOrder() + ","));

        results.clear();
        click(payDialog("12"), "nof_tv_pay_wechat");
        await(() -> Device.dialog(activity, NofPayQRDialog.class) != null, "the QR code");
        server.game.markPaid(lastOrder());
        // Once the order is marked paid, the check reports state 10 and exactly this message.
        assertEquals("10 orderId:" + lastOrder() + ",", awaitResult());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/sy_toutiao_get_order.php")));
    }

    @Test
    public void walletsOpenByDeepLinkAndTheirResultChecksTheOrder() {
        loggedIn("payer02");
        // Without the wallet on the device, the pay page's deep link says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        NofViewControl.getInstance().showWebReView("https://localhost:18443/pay/page.php");
        await(() -> Device.dialog(activity, NofWebReDialog.class) != null, "the pay page");
        WebView page = (WebView) Device.dialog(activity, NofWebReDialog.class).getView();
        // A true return means the page's client handled the wallet scheme itself instead of
        // loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=20000067"));
        assertEquals("尚未安装支付宝，请安装后重试", ShadowToast.getTextOfLatestToast());
        // The pay page is closed before the wallet packages are installed.
        NofViewControl.getInstance().back();
        shadowOf(activity.getApplication()).checkActivities(false);
        for (String app : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo wallet = new PackageInfo();
            wallet.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(wallet);
        }
        // Each row holds the button to click, the request code the wallet activity must be started
        // with, and the scheme its intent's data must start with.
        String[][] ways = {{"nof_tv_pay_alipay", "2134", "alipays://"}, {"nof_tv_pay_huabei", "2134", "alipays://"},
                {"nof_tv_pay_wechat", "3176", "weixin://"}};
        for (String[] way : ways) {
            results.clear();
            click(payDialog("6"), way[0]);
            await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, "the wallet");
            ShadowActivity.IntentForResult wallet = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Integer.parseInt(way[1]), wallet.requestCode);
            assertTrue(wallet.intent.getDataString().startsWith(way[2]));
            // A cancelled result still leads to an order check, which reports the order as unpaid.
            shadowOf(activity).receiveResult(wallet.intent, Activity.RESULT_CANCELED, null);
            assertTrue(awaitResult().startsWith("0 orderId:" + lastOrder()));
        }
        assertTrue(server.game.steps().stream().anyMatch(s -> "719".equals(s.get("sdk_action_id"))));
    }

    @Test
    public void badAmountIsDroppedRefusedPlatformShownChannelPays() {
        loggedIn("payer03");
        int orders = server.game.orders().size();
        js().pay("1", "60", "cpx", "six", "g1", "60钻石", "钻石", "r1", "10", "勇者", "s1", "区一", "0");
        // The condition never holds, so this just lets pending work run for the full timeout of
        // 500. A non-numeric amount then has created neither an order nor a dialog.
        Device.runUntil(() -> false, 500);
        assertEquals(orders, server.game.orders().size());
        assertFalse(Device.dialog(activity, NofPayDialog.class) != null);

        // With charge_flag -1 the pay is refused, and the toast carries the flag.
        server.game.setConfig("charge_flag", "-1");
        js().pay("1", "60", "cp6", "6", "g1", "60钻石", "钻石", "r1", "10", "勇者", "s1", "区一", "0");
        await(() -> "充值错误-1".equals(ShadowToast.getTextOfLatestToast()), "the refusal");

        server.game.setConfig("charge_flag", "2");
        js().pay("1", "60", "cp7", "7", "g1", "60钻石", "钻石", "r1", "10", "勇者", "s1", "区一", "0");
        await(() -> Device.dialog(activity, NofHalfSizeWebDialog.class) != null, "the channel's pay page");
        assertTrue(awaitResult().startsWith("0 orderId:" + lastOrder()));
        // charge_flag is set back to 1 after the channel case.
        server.game.setConfig("charge_flag", "1");
    }
}

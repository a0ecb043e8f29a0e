/*
 * Callback contract for receivers of SDK events: app and activity lifecycle, registration,
 * authentication, order, payment, device id, permission results, role data, init, logout and app
 * close. NofEventReporter keeps a list of implementations and forwards each of its calls, with the
 * arguments unchanged, to every one of them in the order they were registered.
 */
package com.teldetro.gamesdk.connect.reporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.net.model.NofLoginBean;

public interface IReporter {

    void onAppCreate(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * way is "phone" or "account". success and isRandomAccount are passed through unchanged, so
     * each implementation decides whether to report failed or random-account registrations.
     */
    void onRegister(String way, boolean isRandomAccount, boolean success, NofLoginBean bean);

    void onAuth(NofUToken uToken);

    void onOrder(NofPayParams payParams);

    /**
     * Called for both outcomes; success is the only flag that tells them apart.
     */
    void onPay(String orderId, String payWay, boolean success, NofPayParams payParams);

    void onOaid(String oaid);

    void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults);

    void onActive();

    void onSubmitExtendData(NofUserExtraData nofUserExtraData);

    void onInit();

    void onCloseAPP();

    void onLogout();
}

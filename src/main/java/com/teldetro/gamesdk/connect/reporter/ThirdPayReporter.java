/*
 * Forwards each pay result to the server call for one ad channel, chosen at construction. onPay
 * builds the shared fields once and then picks the ThirdApi method by matching the channel name:
 * baidu, uc, gdt, ks or toutiao. Any other name sends nothing. The account name comes from
 * NofBaseInfo.loginBean, and the app, agent and site ids come from NofBaseInfo at the time of the
 * call. Every other callback is empty.
 */
package com.teldetro.gamesdk.connect.reporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.ThirdApi;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.net.model.NofLogSwitcher;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;

/**
 * Hands each pay result on to the ad channel the game is promoted on (baidu, uc, gdt, ks or
 * toutiao): the only event that channel takes.
 */
public class ThirdPayReporter implements IReporter {

    /**
     * Compared by exact, case-sensitive string match in onPay. For example, "Baidu" matches no
     * case and nothing is sent.
     */
    private final String channel;

    public ThirdPayReporter(String channel) {
        this.channel = channel;
    }

    @Override
    public void onPay(String orderId, String payWay, boolean success, NofPayParams payParams) {
        // With nobody logged in, the result is still sent, with an empty account name.
        String uname = NofBaseInfo.loginBean == null ? "" : NofBaseInfo.loginBean.getUname();
        String money = String.valueOf(payParams.getPrice());
        // A success is sent as "1" and a failure as "0", alongside the price as text.
        String status = success ? "1" : "0";
        // This plain callback overrides nothing, so the server's answer is not acted on.
        NofHttpCallBack<NofLogSwitcher> callBack = new NofHttpCallBack<NofLogSwitcher>();
        ThirdApi api = ThirdApi.getInstance();
        switch (channel) {
            case "baidu":
                // The five branches pass the same arguments in the same order and differ only in
                // the ThirdApi method called.
                api.isBaiduUploadPayInfo(uname, NofBaseInfo.appId, money, NofBaseInfo.agentId, NofBaseInfo.siteId, "1", orderId, payWay, status, callBack);
                break;
            case "uc":
                api.isUCUploadPayInfo(uname, NofBaseInfo.appId, money, NofBaseInfo.agentId, NofBaseInfo.siteId, "1", orderId, payWay, status, callBack);
                break;
            case "gdt":
                api.isGDTUploadPayInfo(uname, NofBaseInfo.appId, money, NofBaseInfo.agentId, NofBaseInfo.siteId, "1", orderId, payWay, status, callBack);
                break;
            case "ks":
                api.isKSUploadPayInfo(uname, NofBaseInfo.appId, money, NofBaseInfo.agentId, NofBaseInfo.siteId, "1", orderId, payWay, status, callBack);
                break;
            case "toutiao":
                api.isTTUploadPayInfo(uname, NofBaseInfo.appId, money, NofBaseInfo.agentId, NofBaseInfo.siteId, "1", orderId, payWay, status, callBack);
                break;
            default:
                break;
        }
    }

    /**
     * Every method from here on is left empty. This reporter acts on pay results alone.
     */
    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRegister(String way, boolean isRandomAccount, boolean success, NofLoginBean bean) {
    }

    @Override
    public void onAuth(NofUToken uToken) {
    }

    @Override
    public void onOrder(NofPayParams payParams) {
    }

    @Override
    public void onOaid(String oaid) {
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onSubmitExtendData(NofUserExtraData nofUserExtraData) {
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onCloseAPP() {
    }

    @Override
    public void onLogout() {
    }
}

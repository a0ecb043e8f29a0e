package com.teldetro.gamesdk.view.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldetro.gamesdk.connect.NofPayControl;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 用于webview充值
 */
public class NofWebReDialog  extends NofBaseDialogFragment{
    private WebView mWeb_Recharge;
    private static final String PAY_AL = "alipays://";// 支付宝scheme
    private static final String PAY_WX = "weixin:";// 微信scheme
    /**
     * Request codes come back to the host Activity's onActivityResult, letting it tell the two
     * payment launches apart.
     */
    public static final int START_ALIPAY_FOR_RESULT = 2134;
    public static final int START_WECHAT_FOR_RESULT = 3176;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(NofUtils.addRInfo(context, "color", "nof_transparent"));
        String urlLink = getArguments().getString("url");
        // An empty url is only logged; loadUrl still runs with it.
        if (TextUtils.isEmpty(urlLink)) {
            NofLogUtils.i("pay url is null!");
        }
        mWeb_Recharge = new WebView(context);
        // The WebView stays invisible over a transparent background and nothing in this class
        // shows it, so the page serves only to redirect into a payment app.
        mWeb_Recharge.setVisibility(View.INVISIBLE);
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
        mWeb_Recharge.loadUrl(urlLink);
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        return mWeb_Recharge;
    }

    @Override
    protected String getLayoutId() {
        return null;
    }

    @Override
    protected void initDialog(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy releases the WebView's resources; this assumes onCreateView has run, since
        // otherwise the field is still null here.
        mWeb_Recharge.destroy();
        mWeb_Recharge = null;
    }
        // This class prevents the Android default web browser from popping up when external links are clicked
        private class SampleWebViewClient extends WebViewClient {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NofLogUtils.i("url: " + url);
                if (parseAlipayScheme(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        ((Activity) context).startActivityForResult(intent, START_ALIPAY_FOR_RESULT);
                    } catch (ActivityNotFoundException e) {
                        NofUtils.showToast(context, "尚未安装支付宝，请安装后重试");
                        // Returning true on failure stops the WebView from trying to load a scheme
                        // it cannot open.
                        return true;
                    }
                    // Pay way "huabei" uploads 719, and any other way uploads 711.
                    String s = "huabei".equals(NofPayControl.getInstance().getPayWay()) ? "719" : "711";
                    DataApi.getInstance().uploadUserAction(s, null);
                    return true;
                } else if (url.startsWith(PAY_WX)) {
                    NofLogUtils.i("startActivityForResult:wx");
                    try {
                        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), START_WECHAT_FOR_RESULT);
                    } catch (ActivityNotFoundException e) {
                        NofUtils.showToast(context, "尚未安装微信，请安装后重试");
                        return true;
                    }
                    DataApi.getInstance().uploadUserAction("703", null);
                    return true;
                }
                // Other URLs fall through to the default handling, so ordinary pages load inside
                // this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            /**
             * Matches the scheme anywhere in the string, not only as a prefix; a miss is logged
             * before returning false.
             */
            private boolean parseAlipayScheme(String url) {
                if (url.contains(PAY_AL)) {
                    return true;
                }
                NofLogUtils.i("return fasle");
                return false;
            }

        }
}

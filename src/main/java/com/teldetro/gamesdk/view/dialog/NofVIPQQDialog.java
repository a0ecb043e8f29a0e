/*
 * Shows a contact dialog whose HTML message and target number come from the fragment arguments
 * under QQ_MSG and QQ_NUM, and whose button opens a chat with that number. The add button first
 * makes its tracking calls, then checks that the chat client is installed, then picks one of three
 * ways to open the chat based on the number. Closing through the title bar's right button or the
 * back key uploads one action code. Every show() call uploads another, so each stage of the dialog
 * is logged.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

import java.util.List;

public class NofVIPQQDialog extends NofBaseDialogFragment {

    /**
     * Argument keys: initDialog reads both from getArguments() without a null check, so a Bundle
     * holding them must be supplied before the dialog is shown.
     */
    public static final String QQ_NUM = "num";
    public static final String QQ_MSG = "msg";

    private NofCommonTitleBar titleBar;
    private TextView tvMsg;
    private String qqNum;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_vipqq";
    }

    @Override
    public int getDialogHeight() {
        return super.getDialogHeight();
    }

    @Override
    protected void initDialog(View view) {
        titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        tvMsg = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_qq_msg"));
        tvMsg.setText(Html.fromHtml(getArguments().getString(QQ_MSG)));
        qqNum = getArguments().getString(QQ_NUM);

        view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_add_qq")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the install check, so a tap is counted even when the client
                // is missing and only a toast follows.
                NofApi.getInstance().tjVipQQShowCount();
                DataApi.getInstance().uploadUserAction("729", null);
                boolean result = isQQClientAvailable(context);
                if (!result) {
                    NofUtils.showToast(context, "您未安装QQ,请安装后重试");
                } else {
                    try {
                        // Two specific numbers get their own handling: the first is passed to
                        // NofViewControl to display, the second goes through a web page that
                        // redirects into the app. Any other number is opened directly as a mqqwpa
                        // chat URI.
                        if ("4000676123".equals(qqNum)) {
                            NofViewControl.getInstance().showQQNumView(qqNum);
                        } else if ("4000666915".equals(qqNum)) {
                            WebView mWebView = new WebView(context);
                            String url = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qqNum;
                            mWebView.loadUrl(url);
                            mWebView.getSettings().setJavaScriptEnabled(true);
                            //设置可以支持缩放
                            mWebView.getSettings().setSupportZoom(true);
                            //设置出现缩放工具
                            mWebView.getSettings().setBuiltInZoomControls(true);

                            // Every navigation is consumed by returning true: mqqwpa links are
                            // handed to the system as ACTION_VIEW intents and anything else is
                            // loaded in the same WebView, so no external browser opens.
                            mWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    NofLogUtils.e("url:" + url);
                                    if (url.startsWith("mqqwpa")) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    } else {
                                        view.loadUrl(url);
                                    }
                                    return true;
                                }
                            });
                        } else {
                            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qqNum + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                            Intent siri = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(siri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NofUtils.showToast(NofBaseInfo.getActivity(), "尚未安装QQ，请安装后重试");
                    }
                }
            }
        });

        // The right title button and a back-key release both upload action 728, so either way of
        // closing is logged alike.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataApi.getInstance().uploadUserAction("728", null);
                NofVIPQQDialog.this.dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is logged, so one press counts once; returning false lets the
                // dialog still handle back and close.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    DataApi.getInstance().uploadUserAction("728", null);
                }
                return false;
            }
        });
    }

    /**
     * 判断是否安装了qq
     */
    private boolean isQQClientAvailable(Context context) {
        // Scans every installed package for an exact match on the one hard-coded package name; a
        // null or empty list yields false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Logs after super.show, so the event is uploaded on each call to show.
        super.show(manager, tag);
        DataApi.getInstance().uploadUserAction("727", null);
    }
}

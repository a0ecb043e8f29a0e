/*
 * Shows a web page in a dialog; subclasses change only the getTitle and getUrl hooks, which by
 * default read the "title" and "url" arguments.
 */
package com.teldetro.gamesdk.view.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * A web page in a dialog: arguments "title" and "url".
 */
public class NofBaseWebDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_web";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        FrameLayout flWeb = (FrameLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_fl_web"));
        titleBar.setTitle(getTitle());
        // The WebView is built in code and added to the nof_fl_web frame, filling it in both
        // directions.
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        flWeb.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Loading comes last, after the settings and client are set, so the first page already
        // runs with JavaScript and DOM storage on.
        webView.loadUrl(getUrl());
    }

    /**
     * Default hook: with it the dialog must be given arguments; a subclass that builds its own
     * title or URL overrides it instead.
     */
    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected String getUrl() {
        return getArguments().getString("url");
    }
}

/*
 * Shows a web page inside the SDK. The intent's title and url extras fill a title bar and a
 * WebView, which is built in code and added to the layout's container.
 */
package com.teldetro.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * A page of the SDK's: a title bar over a WebView that loads the extra "url"; the title is the
 * extra "title", and the bar's close button closes the page.
 */
public class NofCommonWebActivity extends Activity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and ids are resolved by name through NofUtils.addRInfo rather than through R
        // fields.
        setContentView(NofUtils.addRInfo(this, "layout", "nof_activity_common_web"));
        NofCommonTitleBar titleBar = (NofCommonTitleBar) findViewById(NofUtils.addRInfo(this, "id", "nof_titlebar"));
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here rather than in the layout, then added to nof_ll_web so that it fills the
        // container's width and height.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        ((LinearLayout) findViewById(NofUtils.addRInfo(this, "id", "nof_ll_web"))).addView(webView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

package com.teldetro.mobile.cachewebviewlib;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web cache. Until init, every request is loaded as it is.
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    private WebViewCacheInterceptor interceptor;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    /**
     * A second init replaces the interceptor and its OkHttp cache. Listing the assets here spares
     * the first request that cost.
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
        interceptor.initAssetsData();
    }

    /**
     * Lists the offline copies in the assets dir; before init there is no dir to list.
     */
    public void initAssetsData() {
        if (interceptor != null) {
            interceptor.initAssetsData();
        }
    }

    public void loadUrl(WebView webView, String url) {
        // Loads as it is; answers from the cache come only through interceptRequest.
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }
}

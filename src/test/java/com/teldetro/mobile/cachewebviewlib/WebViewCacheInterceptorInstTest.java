package com.teldetro.mobile.cachewebviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldetro.mobile.h5.AppTestBase;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The web cache as the app's start (H5ApplicationProxy.initCache) sets it up from cache_types.json.
 */
public class WebViewCacheInterceptorInstTest extends AppTestBase {

    private static String read(WebResourceResponse response) throws IOException {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void cachedExtensionsComeFromAssetsThenNetworkThenCache() throws Exception {
        server.route("/cdn/main.js", request -> "var build = '" + request.params.get("v") + "';");
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();

        WebResourceResponse asset = cache.interceptRequest("https://localhost:18443/cdn/game/version.json");
        assertEquals("{\"version\":\"1.0.0\"}", read(asset).trim());
        assertEquals(0, server.requests().size());

        String js = "https://localhost:18443/cdn/main.js?v=7";
        assertEquals("var build = '7';", read(cache.interceptRequest(js)));
        assertEquals("text/javascript", cache.interceptRequest(js).getMimeType());
        server.stop();
        assertEquals("var build = '7';", read(cache.interceptRequest(js)));
    }

    @Test
    public void otherUrlsLoadAsTheyAre() {
        assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest("https://localhost:18443/index.html"));
        assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest("file:///android_asset/a.js"));
    }
}

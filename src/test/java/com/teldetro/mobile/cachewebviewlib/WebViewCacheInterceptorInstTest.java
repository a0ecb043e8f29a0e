/*
 * Checks the order in which WebViewCacheInterceptorInst finds a response. A file bundled in assets
 * is served with no request. A cacheable URL is fetched once and then served from disk after the
 * server stops. A gzip-encoded disk entry is decoded and its files are released. Other URLs give
 * null, so the WebView loads them itself. The interceptor is a process-wide instance obtained
 * through getInstance, and these tests never call start() before using it.
 */
package com.teldetro.mobile.cachewebviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldetro.mobile.h5.AppTestBase;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import okio.ByteString;

/**
 * The web cache as the app's start (H5ApplicationProxy.initCache) sets it up from cache_types.json.
 */
public class WebViewCacheInterceptorInstTest extends AppTestBase {

    /**
     * Drains the response's stream in 1 KB chunks and decodes the bytes as UTF-8. It does not
     * close the stream; the gzip test closes it itself before counting open handles.
     */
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
        // The route echoes its v parameter into the script, so the body shows which query reached
        // the server.
        server.route("/cdn/main.js", request -> "var build = '" + request.params.get("v") + "';");
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();

        WebResourceResponse asset = cache.interceptRequest("https://localhost:18443/cdn/game/version.json");
        assertEquals("{\"version\":\"1.0.0\"}", read(asset).trim());
        // No request was recorded, which shows that the asset copy was served locally.
        assertEquals(0, server.requests().size());

        String js = "https://localhost:18443/cdn/main.js?v=7";
        assertEquals("var build = '7';", read(cache.interceptRequest(js)));
        assertEquals("text/javascript", cache.interceptRequest(js).getMimeType());
        // With the server stopped, the third response can only come from the disk copy made by the
        // first fetch.
        server.stop();
        assertEquals("var build = '7';", read(cache.interceptRequest(js)));
    }

    /** How many of this process's open file handles are on file (Linux). */
    private static long handlesOn(File file) throws IOException {
        // Each entry under /proc/self/fd is a symlink to the file that descriptor has open.
        // Entries that vanish or cannot be read while listing count as not matching.
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(file.getAbsolutePath());
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void gzipCopyInTheCacheIsReadOfflineAndItsFilesLetGo() throws Exception {
        String url = "https://localhost:18443/cdn/packed.js";
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nof_cache");
        // The entry is written by hand. Both file names come from the MD5 hex of the URL: .0 holds
        // the URL, method, a zero vary-header count, the status line, a header count of 2 and the
        // two headers; .1 holds the gzipped body.
        String key = ByteString.encodeUtf8(url).md5().hex();
        File metadata = new File(dir, key + ".0");
        File body = new File(dir, key + ".1");
        dir.mkdirs();
        Files.write(metadata.toPath(), (url + "\nGET\n0\nHTTP/1.1 200 OK\n2\nContent-Type: text/javascript\nContent-Encoding: gzip\n")
                .getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(body))) {
            out.write("var packed = 1;".getBytes(StandardCharsets.UTF_8));
        }
        // The server is stopped so that only the hand-written disk entry can answer.
        server.stop();
        WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        assertEquals("var packed = 1;", read(response));
        response.getData().close();
        // Once the data stream is closed, no descriptor may remain open on either entry file.
        assertEquals(0, handlesOn(metadata) + handlesOn(body));
    }

    @Test
    public void otherUrlsLoadAsTheyAre() {
        // Both calls return null, meaning the interceptor leaves these URLs for the WebView to
        // load.
        assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest("https://localhost:18443/index.html"));
        assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest("file:///android_asset/a.js"));
    }
}

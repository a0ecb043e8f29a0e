/*
 * Answers a WebView resource request from the first of three sources that has it: a file under
 * assetsDir in the app's assets, a network fetch through an OkHttp client with a disk cache at
 * cachePath, then the cached file that OKHttpFile reads. Only URLs starting with "http" whose
 * extension the CacheExtensionConfig accepts are handled; for anything else it returns null and
 * the WebView loads the URL itself. The asset list is built once, under the object's lock, by
 * walking the assets tree. Builder gathers the settings, and the constructor makes the client.
 */
package com.teldetro.mobile.cachewebviewlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.teldetro.mobile.cachewebviewlib.config.CacheExtensionConfig;
import com.teldetro.mobile.cachewebviewlib.utils.MimeTypeMapUtils;
import com.teldetro.mobile.cachewebviewlib.utils.OKHttpFile;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers the page's requests for cacheable files: from the offline copies in the assets dir,
 * else over the network through OkHttp's disk cache, else, offline, from what that cache holds.
 */
public class WebViewCacheInterceptor {

    /**
     * 100 * 1024 * 1024 bytes, the size limit given to OkHttp's Cache.
     */
    private static final long CACHE_SIZE = 100 * 1024 * 1024;

    private final Context context;
    private final String assetsDir;
    private final File cachePath;
    private final CacheExtensionConfig extensionConfig;
    private final boolean assetsSuffixMod;
    private final OkHttpClient client;
    /**
     * Null until initAssetsData runs; afterwards it holds the full path of every leaf under
     * assetsDir.
     */
    private List<String> assetFiles;

    private WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        assetsDir = builder.assetsDir;
        cachePath = builder.cachePath;
        extensionConfig = builder.extensionConfig;
        assetsSuffixMod = builder.assetsSuffixMod;
        // Cache directory and size are fixed here; fetch uses this client.
        client = new OkHttpClient.Builder().cache(new Cache(cachePath, CACHE_SIZE)).build();
    }

    /**
     * Lists the files under the assets dir, once.
     */
    synchronized void initAssetsData() {
        // synchronized, so concurrent first calls build the list once; without an assetsDir the
        // list stays empty and no asset matches.
        if (assetFiles == null) {
            assetFiles = new ArrayList<>();
            if (assetsDir != null) {
                listAssets(context.getAssets(), assetsDir, assetFiles);
            }
        }
    }

    private static void listAssets(AssetManager assets, String dir, List<String> into) {
        try {
            String[] names = assets.list(dir);
            // An empty listing is taken as a file and recorded as a leaf, e.g. dir "web" holding
            // "js/a.js" yields "web/js/a.js".
            if (names == null || names.length == 0) {
                into.add(dir);
                return;
            }
            for (String name : names) {
                listAssets(assets, dir + "/" + name, into);
            }
        } catch (IOException e) {
            // An error here drops only this branch; the caller's loop goes on with its siblings.
            Log.e("nof", "list assets " + dir + ": " + e);
        }
    }

    /**
     * The answer for url, or null when the WebView is to load it as it is: not http, not a
     * cacheable extension, or neither the assets, the network nor the cache have it.
     */
    public WebResourceResponse interceptRequest(String url) {
        // startsWith("http") admits both http and https.
        if (url == null || !url.startsWith("http")
                || !extensionConfig.canCache(MimeTypeMapUtils.getFileExtensionFromUrl(url))) {
            return null;
        }
        String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(url);
        // Each later source is tried only when the one before it gave nothing.
        InputStream data = openAsset(url);
        if (data == null) {
            data = fetch(url);
        }
        if (data == null) {
            // Reached when the fetch failed, e.g. offline or a non-2xx reply.
            data = OKHttpFile.getCacheFile(cachePath, url);
        }
        // UTF-8 is given as the encoding for every type.
        return data == null ? null : new WebResourceResponse(mimeType, "UTF-8", data);
    }

    /**
     * The offline copy of url: in suffix mode the asset whose path below the assets dir ends the
     * URL's path, else the asset at the URL's path below the assets dir.
     */
    private InputStream openAsset(String url) {
        initAssetsData();
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        for (String asset : assetFiles) {
            // Strips the assetsDir prefix: asset "web/js/a.js" with assetsDir "web" leaves
            // "/js/a.js", which has the leading "/" of a URL path.
            String relative = asset.substring(assetsDir.length());
            // In suffix mode "/static/v2/js/a.js" matches "/js/a.js"; otherwise the path must be
            // exactly "/js/a.js". The first match in list order wins, and if it fails to open, the
            // next match is tried.
            if (assetsSuffixMod ? path.endsWith(relative) : path.equals(relative)) {
                try {
                    return context.getAssets().open(asset);
                } catch (IOException e) {
                    Log.e("nof", "open asset " + asset + ": " + e);
                }
            }
        }
        return null;
    }

    private InputStream fetch(String url) {
        // A synchronous call that blocks the calling thread; try-with-resources closes the
        // response once the body has been read.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // The whole body is read into memory, so the stream still works after the response is
            // closed.
            return new ByteArrayInputStream(response.body().bytes());
        } catch (IOException e) {
            Log.i("nof", "fetch " + url + ": " + e);
            return null;
        }
    }

    public static class Builder {

        private final Context context;
        private String assetsDir;
        private File cachePath;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        private boolean assetsSuffixMod;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in.
            this.context = context.getApplicationContext();
            // Default cache directory: web_cache under the app's cache dir.
            this.cachePath = new File(context.getCacheDir(), "web_cache");
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }

        /**
         * Chooses suffix or exact path matching in openAsset.
         */
        public Builder isAssetsSuffixMod(boolean assetsSuffixMod) {
            this.assetsSuffixMod = assetsSuffixMod;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}

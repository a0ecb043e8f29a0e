/*
 * Sets up the WebView resource cache when the SDK's application is created. The setup reads a JSON
 * asset that lists which file extensions to cache and which assets folder serves them. The builder
 * is configured from that JSON, the interceptor singleton loads its asset data, and only then is
 * init given the builder.
 */
package com.teldetro.mobile.h5;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.teldetro.game.sdk.NofApplicationListener;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.mobile.cachewebviewlib.WebViewCacheInterceptor;
import com.teldetro.mobile.cachewebviewlib.WebViewCacheInterceptorInst;
import com.teldetro.mobile.cachewebviewlib.config.CacheExtensionConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5ApplicationProxy implements NofApplicationListener {

  @Override
  public void onNofProxyAttachBaseContext(Context base) {

  }

  @Override
  public void onNofProxyCreate() {
    initCache();
  }

  private void initCache() {
    String config = null;
    try {
      // If the asset is missing or unreadable, config stays null and the cache is silently left
      // unconfigured.
      InputStream is = NofSDK.getInstance().getApplication().getAssets().open("cache_types.json");
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      StringBuilder sb = new StringBuilder();
      String line;
      while((line = reader.readLine()) != null) {
        sb.append(line);
      }
      reader.close();
      config = sb.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (!TextUtils.isEmpty(config)) {
      Log.i("nof", "cache config:" + config);
      try {
        // Expects, for example, {"cacheTypes":["js","png"],"cacheDir":"h5"}. A missing key throws
        // JSONException, which is caught below, so init is never reached.
        JSONObject configJson = new JSONObject(config);
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(NofSDK.getInstance().getApplication());

        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        JSONArray arr = configJson.getJSONArray("cacheTypes");
        for (int i = 0; i < arr.length(); i++) {
          cacheExtensionConfig.addExtension(arr.getString(i));
        }

        Log.i("nof", "H5 cache dir:" + configJson.getString("cacheDir"));
        // cacheDir names a folder inside the APK assets, not the on-disk cache; that cache goes to
        // nof_cache under the app's cache directory. The value build() returns is not kept, and
        // init receives the builder itself.
        builder.setAssetsDir(configJson.getString("cacheDir"))
                .setCachePath(new File(NofSDK.getInstance().getApplication().getCacheDir(), "nof_cache"))
                .setCacheExtensionConfig(cacheExtensionConfig)
                .isAssetsSuffixMod(true)
                .build();
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
        WebViewCacheInterceptorInst.getInstance().init(builder);
      } catch(JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onNofProxyConfigurationChanged(Configuration newConfig) {

  }
}

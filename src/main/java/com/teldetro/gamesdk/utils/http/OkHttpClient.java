/*
 * Runs each request in three steps: onStart on the calling thread, send on a pool worker, then
 * onSuccess or onFailure posted to the main looper. send builds the URL, opens an
 * HttpURLConnection with fixed timeouts, writes the form body for POST and returns the UTF-8 body
 * of a 200 reply. convert then turns that body into the callback's type. Any exception from
 * sending or converting is logged and handed to onFailure instead of onSuccess.
 */
package com.teldetro.gamesdk.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.teldetro.gamesdk.utils.NofLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: POST sends the params as a form, GET appends them to the URL. The
 * request runs on a worker thread and its result is handed to the callback on the main thread.
 */
public class OkHttpClient {

    /**
     * Timeouts are in milliseconds: 10 s to connect and 15 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private static final OkHttpClient instance = new OkHttpClient();

    /**
     * A cached pool starts a thread whenever none is idle, so requests don't queue behind each
     * other and can finish in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient() {
    }

    public static OkHttpClient getInstance() {
        return instance;
    }

    public <T> void post(String url, NofHttpParams params, NofHttpCallBack<T> callBack) {
        request("POST", url, params, callBack);
    }

    public <T> void get(String url, NofHttpParams params, NofHttpCallBack<T> callBack) {
        request("GET", url, params, callBack);
    }

    private <T> void request(final String method, final String url, final NofHttpParams params,
                             final NofHttpCallBack<T> callBack) {
        // onStart runs synchronously before the work is queued, so any UI it touches requires the
        // caller to be on the main thread.
        callBack.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null params become "", which leaves a GET URL unchanged and sends an empty
                    // POST body.
                    final T result = callBack.convert(send(method, url, params == null ? "" : params.encode()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // The log names the method and URL so a failure can be traced without the
                    // callback.
                    NofLogUtils.e(method + " " + url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static String send(String method, String url, String query) throws IOException {
        boolean post = "POST".equals(method);
        String target = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        // POST bodies are logged after the URL, and only while debug logging is on.
        NofLogUtils.i(method + " " + target + (post ? " " + query : ""));
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written before getResponseCode, which is the call that sends the
                // request and waits for the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Any status other than 200, including 201 or 204, fails. The message carries the URL
            // without the appended query.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                String text = body.toString("UTF-8");
                NofLogUtils.i("response " + text);
                return text;
            }
        } finally {
            // disconnect runs in finally, so the connection is released on success, on a bad
            // status and on I/O errors.
            connection.disconnect();
        }
    }
}

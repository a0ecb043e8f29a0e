/*
 * Runs the download on a new thread named nof-update. It opens the URL, fails on any status other
 * than 200, and reports the content length. It then streams the body into dir/fileName in 8 KB
 * chunks and reports progress, then success or an error. Every callback is posted to a handler on
 * the main looper, so callbacks may touch views; the worker thread never calls the callback
 * itself.
 */
package com.teldetro.gamesdk.update.proxy;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads over HTTP on a worker thread into dir/fileName.
 */
public class NofUpdateHttpServices implements INofUpdateHttpServices {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void download(final String url, final String dir, final String fileName, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Waits up to 10 s to connect and 30 s between reads; a timeout throws and
                    // ends in onError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // Is -1 when the server sends no length; onGetFileSize then gets -1 and
                    // progress stays at 0.
                    final int size = connection.getContentLength();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onGetFileSize(size);
                        }
                    });
                    // try-with-resources closes both streams before onSuccess is posted, so the
                    // file is complete by then; an existing file of that name is overwritten.
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        // long, so done * 100 cannot overflow; as an int it would pass
                        // Integer.MAX_VALUE past about 21 MB.
                        long done = 0;
                        int len;
                        int lastPercent = -1;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // For example, 5,000,000 of 20,000,000 bytes gives 25.
                            final int percent = size > 0 ? (int) (done * 100 / size) : 0;
                            // Only a change in percent is posted, so the main thread gets one call
                            // per percent step, not one per chunk.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null", so onError
                            // never receives null.
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    // Runs on both success and error, so the connection is always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "nof-update").start();
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}

/*
 * Performs blocking HTTP GET and POST calls and reports the outcome as a string instead of
 * throwing. A 200 response whose length is below 10240 bytes, or unknown, is read into JSON with
 * http_code, http_response_message and http_response_content; it is gunzipped when the server
 * marks it as gzip. Any other status gives only http_code and the message. A larger body gives a
 * plain text notice, and an exception gives JSON whose err_message holds the stack trace. The
 * http_code key matches the one HeartbeatThread.onHeartbeat reads.
 */
package com.u2020.sdk.logging.task.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.u2020.sdk.logging.util.ComberLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClient
{
    private static int METHOD_GET = 0;
    private static int METHOD_POST = 1;
    /**
     * Indexed by the method constants, so GET must stay 0 and POST 1.
     */
    private static String[] METHOD_NAMES = new String[]{"GET", "POST"};

    @WorkerThread
    @NonNull
    private static String executeRequest(int method, String url, Map<String, String> headers, byte[] body)
    {
        HttpURLConnection httpConn = null;
        DataOutputStream out = null;
        BufferedReader reader = null;
        String result = null;
        try {
            httpConn = (HttpURLConnection) new URL(url).openConnection();

            // GET sends no body; POST enables output and declares a text/plain body before any
            // caller headers are added.
            if (method == METHOD_GET) {
                httpConn.setDoOutput(false);
            } else if (method == METHOD_POST) {
                httpConn.setDoOutput(true);
                httpConn.setRequestProperty("Content-Type", "text/plain");
            }
            httpConn.setRequestMethod(METHOD_NAMES[method]);

            // 加入headers
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Entries with an empty or null key or value are logged and skipped, not sent.
                    boolean isValid = !(TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()));
                    if (isValid) {
                        httpConn.addRequestProperty(entry.getKey(), entry.getValue());
                        ComberLog.debug("header key:" + entry.getKey() + " value:" + entry.getValue());
                    } else {
                        ComberLog.debug("the key and value of http headers should not be empty");
                    }
                }
            }
            // Set after the caller's headers, so it replaces any Accept-Encoding they supplied.
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            // Only a non-empty body opens the output stream, so a POST with an empty array writes
            // nothing.
            if (body != null && body.length > 0) {
                out = new DataOutputStream(httpConn.getOutputStream());
                out.write(body);
                out.flush();
                out.close();
            }

            int responseCode = httpConn.getResponseCode();
            String responseMessage = httpConn.getResponseMessage();
            // A non-200 status skips reading the body; putOpt leaves out the message key when the
            // server gave none.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                ComberLog.log("HttpServer ResponseCode: " + responseCode);
                result = new JSONObject().put("http_code", responseCode)
                        .putOpt("http_response_message", responseMessage).toString();
            } else {
                int contentLength = httpConn.getContentLength();
                // getContentLength returns -1 when the length is unknown, so such responses are
                // read too; a length of 20000 takes the else branch.
                if (contentLength < 10 * 1024) {
                    InputStream results = httpConn.getInputStream();
                    // Decompresses only when the server marked the body as gzip, which the
                    // Accept-Encoding header invites.
                    if ("gzip".equalsIgnoreCase(httpConn.getContentEncoding())) {
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(results)));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(results));
                    }
                    // available() only sets the builder's starting size; the loop grows it as
                    // needed.
                    StringBuilder response = new StringBuilder(results.available());
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line ends, so each line is rejoined with a newline and
                        // the content ends with one.
                        response.append(line).append("\n");
                    }
                    JSONObject json = new JSONObject();
                    json.put("http_code", responseCode);
                    json.put("http_response_message", responseMessage);
                    json.put("http_response_content", response.toString());
                    result = json.toString();
                } else {
                    result = "The data size of http response is more than 10m\n";
                    ComberLog.debug(result);
                }
            }

        } catch (Throwable e) {
            try {
                // Any failure here, such as a connection error or a malformed URL, becomes JSON
                // that carries the full stack trace as err_message.
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(buf);
                e.printStackTrace(ps);
                String errorMessage = buf.toString();
                result = new JSONObject().put("err_message", errorMessage).toString();
            } catch (JSONException e1) {
                ComberLog.log("HttpServer", e1);
            }
        } finally {
            // After a successful write, out is already closed; closing it here covers a write that
            // threw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        ComberLog.debug("http response: " + result);
        return result;
    }

    @WorkerThread
    @NonNull
    public static String post(String url, @Nullable Map<String, String> headers, @NonNull byte[] body)
    {
        ComberLog.debug("http url: " + url);
        // Reads body.length before the request, so the body must not be null.
        ComberLog.debug("length of the data: " + body.length);
        return executeRequest(METHOD_POST, url, headers, body);
    }

    @WorkerThread
    public static String get(String url, @Nullable Map<String, String> headers)
    {
        ComberLog.debug("http url: " + url);
        // Passes no body, so nothing is written to the connection.
        return executeRequest(METHOD_GET, url, headers, null);
    }
}

/*
 * Picks a working server domain and IP using Alibaba Cloud HTTPDNS. init must run first to create
 * the shared HttpDnsService; setPreResolveHosts and useAliyunHttpdns then read domain lists from a
 * Base64-encoded JSON asset keyed by domain type. For each candidate domain, useAliyunHttpdns asks
 * HTTPDNS for an IP, polls briefly while none is available, and probes that IP over HTTPS with
 * testIP. It returns the first domain and IP pair that answers "ok", and the probe checks the
 * certificate against the domain through NofHostnameVerifier.
 */
package com.teldetro.gamesdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.jsonparser.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NofAliyunDomainUtils {

    /**
     * Eagerly created singleton; the HttpDnsService inside stays null until init runs.
     */
    private static NofAliyunDomainUtils instance = new NofAliyunDomainUtils();

    private HttpDnsService httpdns;

    public static NofAliyunDomainUtils getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Repeated init calls keep the first service and its settings.
        if (httpdns == null) {
            httpdns = HttpDns.getService(application, NofNormal.getInstance().aliAccountID());
            httpdns.setLogEnabled(NofLogUtils.debug);//设置是否开启日志
            httpdns.setExpiredIPEnabled(true);  //设置是否开启失效IP，开启后如果缓存的IP过期了将返回已经过期的IP并异步更新IP，否则同步更新IP
            httpdns.setPreResolveAfterNetworkChanged(true);  //设置在网络发生变化时是否自动重新进行解析,开启后在网络切换重新解析指定的域名
        }

    }


    public void setPreResolveHosts() {
        if (httpdns == null) {
            NofLogUtils.e("HttpDnsService should init first!!!");
        } else {
            JSONObject jsonObject = getDomainObject();
            try {
                JSONArray ips = jsonObject.getJSONArray(DomainType.baseDomain.name());
                // Reads the private "values" list of the org.json JSONArray through reflection, so
                // the host names reach setPreResolveHosts as an ArrayList.
                Field data = ips.getClass().getDeclaredField("values");
                data.setAccessible(true);
                ArrayList<String> values = (ArrayList<String>) data.get(ips);
                System.out.println(values.toString());
                httpdns.setPreResolveHosts(values);
                NofLogUtils.i("httpdns set pre host");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, String> useAliyunHttpdns(String domainType) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONArray defBaseDomainArray = getDomainObject().getJSONArray(domainType);
            for (int i = 0; i < defBaseDomainArray.length(); i++) {
                String d = defBaseDomainArray.getString(i);
                String ip = getIpByHostAsync(d);
                // Each domain gets one lookup plus up to two retries 500 ms apart: time becomes
                // 500, then 1000, and the loop stops, so there is about one second of waiting per
                // domain at most.
                int time = 0;
                while (TextUtils.isEmpty(ip) && time < 1000) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time += 500;
                    NofLogUtils.i("wait for " + d + "'s ip result for " + time + " millisecond");

                    ip = getIpByHostAsync(d);
                }
                // The first domain whose IP is non-empty and passes the probe wins, and the map
                // then holds KEY_DOMAIN and KEY_IP; if none passes, or the JSON lacks the
                // requested key, the map comes back empty.
                if (!TextUtils.isEmpty(ip) && testIP(ip, d)) {
                    NofLogUtils.i("default base domain:" + d);
                    NofLogUtils.i("default base ip:" + ip);
                    map.put(NofDomainUtils.KEY_DOMAIN, d);
                    map.put(NofDomainUtils.KEY_IP, ip);
                    return map;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public String getIpByHostAsync(String host) {
        // The async lookup may return null or empty while HTTPDNS resolves in the background,
        // which is why useAliyunHttpdns polls it.
        return httpdns.getIpByHostAsync(host);
    }

    private JSONObject getDomainObject() {
        // The asset holds Base64 text; the result is null when the asset is missing or empty, or
        // when the decoded text is not valid JSON.
        String nofPrivate = NofUtils.readFromAssets("nofPrivate.ini");
        if (nofPrivate == null || "".equals(nofPrivate)) {
            return null;
        }
        byte[] decode = Base64.decode(nofPrivate);
        String decodeStr = new String(decode);
        try {
            return new JSONObject(decodeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * useAliyunHttpdns passes the resolved IP as the first argument and the domain as the second.
     */
    private boolean testIP(String domain, String host) {
        HttpsURLConnection conn = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = null;
        try {
            // The URL targets the IP directly while the Host header carries the domain, so the
            // server can still route the request by name.
            URL url = new URL("https://" + domain + "/status.html");
            NofLogUtils.i("start test ip:" + domain);
            conn = (HttpsURLConnection) url.openConnection();
            // Wrapping the domain in a URL and taking getHost strips any port or path, so the
            // verifier compares the certificate against the bare host name.
            conn.setHostnameVerifier(new NofHostnameVerifier(new URL("https://" + host).getHost()));
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Host", host);
            int code = conn.getResponseCode();
            if (code == HttpsURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                sb = new StringBuilder();
                String readline;
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                NofLogUtils.i(domain + " test ip result :" + sb.toString());
                // Only an HTTP 200 whose body, with its lines joined and trimmed, equals "ok" in
                // any letter case counts as passing; other status codes and IO errors return
                // false.
                return "ok".equalsIgnoreCase(sb.toString().trim());
            }
        } catch (IOException e) {
            NofLogUtils.e("request ip " + domain + " error:" + e.getLocalizedMessage());
        } finally {
            // Streams are closed before the connection is dropped, and close failures are only
            // printed.
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 连接的是IP，证书按域名校验：只用于这一个连接，系统的证书校验不变
     */
    private static class NofHostnameVerifier implements HostnameVerifier {
        /**
         * Domain name that the server certificate has to match.
         */
        private final String host;

        NofHostnameVerifier(String host) {
            this.host = host;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The hostname argument is the IP that the URL used, so the stored domain is passed to
            // the default verifier in its place.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    }
}

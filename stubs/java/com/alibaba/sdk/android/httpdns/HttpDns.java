/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One service per account. */
public class HttpDns {

    private static final Map<String, HttpDnsService> services = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new HttpDnsService(accountId);
            services.put(accountId, service);
        }
        return service;
    }
}

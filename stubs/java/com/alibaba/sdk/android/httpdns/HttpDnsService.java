/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.cache.CacheManager;
import com.alibaba.sdk.android.httpdns.cache.DegradationManager;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves hosts in the background into the cache. A host may carry a port ("host:port"): the
 * port is kept on the answer ("ip:port").
 */
public class HttpDnsService {

    private static final int TTL_SECONDS = 60;

    private final CacheManager cacheManager = new CacheManager();
    private final DegradationManager degradationManager;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private boolean logEnabled;
    private boolean expiredIPEnabled;

    HttpDnsService(String accountId) {
        degradationManager = new DegradationManager(new HttpDnsConfig(accountId));
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    /** Networks don't change here, so there is nothing to resolve again. */
    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setPreResolveHosts(List<String> hosts) {
        for (String host : hosts) {
            resolveAsync(host);
        }
    }

    /**
     * The cached IP of host, or null while it is being resolved; an expired IP is returned only
     * when expired IPs are enabled, and is then resolved again.
     */
    public String getIpByHostAsync(String host) {
        HTTPDNSResult result = cacheManager.getCache(null).getResult(host, RequestIpType.v4);
        if (result == null || result.getIps().length == 0) {
            resolveAsync(host);
            return null;
        }
        if (result.isExpired()) {
            resolveAsync(host);
            if (!expiredIPEnabled) {
                return null;
            }
        }
        return result.getIps()[0];
    }

    private void resolveAsync(final String host) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int colon = host.lastIndexOf(':');
                String name = colon < 0 ? host : host.substring(0, colon);
                String port = colon < 0 ? "" : host.substring(colon);
                try {
                    String[] ips = degradationManager.getResolver().resolve(name);
                    for (int i = 0; i < ips.length; i++) {
                        ips[i] += port;
                    }
                    cacheManager.getCache(null).addEntry(null, host, RequestIpType.v4, null, null, ips, TTL_SECONDS);
                } catch (Exception e) {
                    if (logEnabled) {
                        System.err.println("httpdns: " + host + ": " + e);
                    }
                }
            }
        });
    }
}

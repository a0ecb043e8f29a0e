/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

/** The HTTP DNS query: each failure degrades the service, each answer recovers it. */
public class HttpResolver extends Resolver {

    private final DegradeStrategy strategy;

    public HttpResolver(HttpDnsConfig config, DegradeStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public String[] resolve(String host) throws Exception {
        try {
            String[] ips = super.resolve(host);
            strategy.recover();
            return ips;
        } catch (Exception e) {
            strategy.degrade();
            throw e;
        }
    }
}

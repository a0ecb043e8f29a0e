/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

/** The local DNS that answers once HTTP DNS is disabled. */
public class FallbackResolver extends Resolver {

    public FallbackResolver(HttpDnsConfig config, DegradeStrategy strategy) {
    }
}

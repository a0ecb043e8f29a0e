/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns;

/** Tells which hosts skip HTTP DNS. */
public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String hostName);
}

/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns;

/** The address families of a query; ResultCache compares ordinal() with HostRecord.getType(). */
public enum RequestIpType {
    v4,
    v6,
    both
}

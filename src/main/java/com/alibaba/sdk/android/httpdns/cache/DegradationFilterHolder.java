/*
 * Wraps an optional DegradationFilter: shouldDegrade answers false until a filter is set, then
 * defers to that filter for the given host name.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.DegradationFilter;

public class DegradationFilterHolder {

    DegradationFilter filter;

    public void setFilter(DegradationFilter filter) {
        this.filter = filter;
    }

    public boolean shouldDegrade(String hostName) {
        if (filter == null) {
            return false;
        }

        return filter.shouldDegradeHttpDNS(hostName);
    }
}

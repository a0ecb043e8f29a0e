/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.record.HostRecord;

import java.util.ArrayList;

/** The answer for one host: its v4 and v6 addresses, and whether they have expired. */
public class HTTPDNSResult {

    private final String host;
    private String[] ips = new String[0];
    private String[] ipv6s = new String[0];
    private long expiresAt;

    public HTTPDNSResult(String host) {
        this.host = host;
    }

    public void update(HostRecord record) {
        updateIps(record.getIps(), RequestIpType.values()[record.getType()]);
        expiresAt = record.getExpiresAt();
    }

    public void update(ArrayList<HostRecord> records) {
        long first = Long.MAX_VALUE;
        for (HostRecord record : records) {
            update(record);
            first = Math.min(first, expiresAt);
        }
        expiresAt = first;
    }

    public void updateIps(String[] ips, RequestIpType type) {
        if (type == RequestIpType.v6) {
            ipv6s = ips;
        } else {
            this.ips = ips;
        }
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expiresAt;
    }
}

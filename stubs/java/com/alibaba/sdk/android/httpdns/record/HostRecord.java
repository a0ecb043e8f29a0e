/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns.record;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/** The addresses of one host for one family; ttl in seconds, lastUpdate in milliseconds. */
public class HostRecord {

    private String region;
    private String host;
    private int type;
    private String clientIp;
    private String[] ips;
    private int ttl;
    private long lastUpdate;
    private boolean dirty;

    public static HostRecord create(String region, String host, RequestIpType type, String clientIp,
                                    String ipRank, String[] ips, int ttl) {
        HostRecord record = new HostRecord();
        record.region = region;
        record.host = host;
        record.type = type.ordinal();
        record.clientIp = clientIp;
        record.ips = ips;
        record.ttl = ttl;
        record.lastUpdate = System.currentTimeMillis();
        return record;
    }

    public int getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    /** When the addresses expire, in milliseconds; 0 once marked dirty. */
    public long getExpiresAt() {
        return dirty ? 0 : lastUpdate + ttl * 1000L;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}

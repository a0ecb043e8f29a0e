/*
 * Caches resolved host records by IP family, along with the HTTPDNSResult objects built from them
 * for v4, v6 and combined queries. Records live in two maps keyed by host; results are built from
 * those records on first lookup and are then kept in three result maps. Later writes through
 * addEntry or setIps update the cached result objects in place rather than discarding them, so
 * callers holding a result see the new data. drainEntries and removeHosts drop records and results
 * together, so no result outlives its records.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.record.HostRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ResultCache {
    /**
     * Maps each host to its record for one family; a host present in both maps is reported as both
     * by getHostTypes.
     */
    private ConcurrentHashMap<String, HostRecord> v4Entries = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, HostRecord> v6Entries = new ConcurrentHashMap<>();

    /**
     * Holds results built from the record maps, one map per query type; an entry appears here only
     * after the matching records exist.
     */
    private ConcurrentHashMap<String, HTTPDNSResult> v4Results = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, HTTPDNSResult> v6Results = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, HTTPDNSResult> bothResults = new ConcurrentHashMap<>();

    // ------------- 缓存查询接口 -------------
    public HTTPDNSResult getResult(String host, RequestIpType requestIpType) {
        HTTPDNSResult result = null;
        // 首先直接从Result缓存中读取
        switch (requestIpType) {
            case v4:
                result = v4Results.get(host);
                break;
            case v6:
                result = v6Results.get(host);
                break;
            case both:
                result = bothResults.get(host);
                break;
        }

        // A cached result is returned without being rebuilt; addEntry and setIps keep it current,
        // but putEntry does not touch it.
        if (result != null) {
            return result;
        }

        result = buildResult(host, requestIpType);
        // Nothing is cached when records are missing, so a later lookup retries the build; for
        // example, a both lookup with only a v4 record returns null each time until the v6 record
        // arrives.
        if (result == null) {
            return null;
        }

        switch (requestIpType) {
            case v4:
                v4Results.put(host, result);
                break;
            case v6:
                v6Results.put(host, result);
                break;
            case both:
                bothResults.put(host, result);
                break;
        }
        return result;
    }

    // ------------- Entry更新接口 -------------

    public void putEntry(HostRecord entry) {
        // The record type is an int compared with the enum ordinals; a record of any other type,
        // such as both, is silently not stored.
        if (entry.getType() == RequestIpType.v4.ordinal()) {
            v4Entries.put(entry.getHost(), entry);
        } else if (entry.getType() == RequestIpType.v6.ordinal()) {
            v6Entries.put(entry.getHost(), entry);
        }
    }

    public HostRecord addEntry(String region, String host, RequestIpType requestIpType, String clientIp, String ipRank, String[] ips, int ttl) {
        HostRecord entry;

        switch (requestIpType) {
            case v4:
                entry = v4Entries.get(host);
                // A new record takes ipRank at creation; an existing record is updated in place,
                // keeps its old ipRank, gets the current time as its last update and is marked not
                // dirty.
                if (entry == null) {
                    entry = HostRecord.create(region, host, requestIpType, clientIp, ipRank, ips, ttl);
                    v4Entries.put(host, entry);
                } else {
                    entry.setRegion(region);
                    entry.setLastUpdate(System.currentTimeMillis());
                    entry.setIps(ips);
                    entry.setTtl(ttl);
                    entry.setClientIp(clientIp);
                    entry.setDirty(false);
                }
                break;
            case v6:
                entry = v6Entries.get(host);
                if (entry == null) {
                    entry = HostRecord.create(region, host, requestIpType, clientIp, ipRank, ips, ttl);
                    v6Entries.put(host, entry);
                } else {
                    entry.setRegion(region);
                    entry.setLastUpdate(System.currentTimeMillis());
                    entry.setIps(ips);
                    entry.setTtl(ttl);
                    entry.setClientIp(clientIp);
                    entry.setDirty(false);
                }
                break;
            default:
                // Only single-family types can be written, because both has no record map of its
                // own.
                throw new IllegalStateException("type should be v4 or b6");
        }

        // Runs after the record is stored, so results built earlier pick up the new values.
        updateEntry(host, requestIpType, entry);
        return entry;
    }

    public HostRecord setIps(String host, RequestIpType requestIpType, String[] ips) {
        HostRecord entry;

        switch (requestIpType) {
            case v4:
                entry = v4Entries.get(host);
                // An unknown host is not created here; the caller gets null and no result changes.
                if (entry == null) {
                    return null;
                }

                entry.setIps(ips);
                break;
            case v6:
                entry = v6Entries.get(host);
                if (entry == null) {
                    return null;
                }

                entry.setIps(ips);
                break;
            default:
                throw new IllegalStateException("type should be v4 or b6");
        }

        // Only the IP list is pushed to cached results, unlike addEntry, which refreshes them from
        // the whole record.
        refreshResultIps(host, requestIpType, ips);

        return entry;
    }

    // ------------- Entry查询接口 -------------

    public HashMap<String, RequestIpType> getHostTypes() {
        HashMap<String, RequestIpType> hostTypes = new HashMap<>();

        for (HostRecord entry : v4Entries.values()) {
            hostTypes.put(entry.getHost(), RequestIpType.v4);
        }

        for (HostRecord entry : v6Entries.values()) {
            // v4 hosts were added first, so finding one here means the host has records in both
            // families.
            RequestIpType type = hostTypes.get(entry.getHost());

            if (type == null) {
                hostTypes.put(entry.getHost(), RequestIpType.v6);
            } else {
                hostTypes.put(entry.getHost(), RequestIpType.both);
            }
        }

        return hostTypes;
    }

    public List<HostRecord> drainEntries() {
        List<HostRecord> entries = new ArrayList<>();

        entries.addAll(v4Entries.values());
        entries.addAll(v6Entries.values());

        // Results are cleared with the records because they were built from them; otherwise
        // getResult would keep returning stale results.
        v4Entries.clear();
        v6Entries.clear();

        v4Results.clear();
        v6Results.clear();
        bothResults.clear();

        return entries;
    }

    public List<HostRecord> removeHosts(List<String> hosts) {
        List<HostRecord> removedEntries = new ArrayList<>();

        // A host with records in both families contributes two records to the returned list.
        for (String host : hosts) {
            HostRecord entry = v4Entries.remove(host);
            if (entry != null) {
                removedEntries.add(entry);
            }
        }

        for (String host : hosts) {
            HostRecord entry = v6Entries.remove(host);
            if (entry != null) {
                removedEntries.add(entry);
            }
        }

        // 这里不用检查是否存在
        for (String host : hosts) {
            v4Results.remove(host);
            v6Results.remove(host);
            bothResults.remove(host);
        }

        return removedEntries;
    }

    // ------------- 私有方法 -------------

    private void updateEntry(String host, RequestIpType requestIpType, HostRecord entry) {
        // 更新v4或者v6以及both的Result缓存
        if (requestIpType == RequestIpType.v4) {
            HTTPDNSResult result = v4Results.get(host);
            if (result != null) {
                result.update(entry);
            }
        } else if (requestIpType == RequestIpType.v6) {
            HTTPDNSResult result = v6Results.get(host);
            if (result != null) {
                result.update(entry);
            }
        }

        // The combined result is updated for either family, because it holds both the v4 and the
        // v6 record of the host.
        HTTPDNSResult result = bothResults.get(host);
        if (result != null) {
            result.update(entry);
        }
    }

    private void refreshResultIps(String host, RequestIpType requestIpType, String[] ips) {
        if (requestIpType == RequestIpType.v4) {
            HTTPDNSResult result = v4Results.get(host);
            if (result != null) {
                result.updateIps(ips, requestIpType);
            }
        } else if (requestIpType == RequestIpType.v6) {
            HTTPDNSResult result = v6Results.get(host);
            if (result != null) {
                result.updateIps(ips, requestIpType);
            }
        }

        // As in updateEntry, the combined result is updated for either family.
        HTTPDNSResult result = bothResults.get(host);
        if (result != null) {
            result.updateIps(ips, requestIpType);
        }
    }

    private HTTPDNSResult buildResult(String host, RequestIpType requestIpType) {
        HostRecord v4Entry;
        HostRecord v6Entry;
        HTTPDNSResult result;
        switch (requestIpType) {
            case v4:
                v4Entry = v4Entries.get(host);
                if (v4Entry != null) {
                    result = new HTTPDNSResult(host);
                    result.update(v4Entry);
                    return result;
                }
                break;
            case v6:
                v6Entry = v6Entries.get(host);
                if (v6Entry != null) {
                    result = new HTTPDNSResult(host);
                    result.update(v6Entry);
                    return result;
                }
                break;
            // Reached for both, which needs records in both families; a single family alone yields
            // null rather than a partial result.
            default:
                v4Entry = v4Entries.get(host);
                v6Entry = v6Entries.get(host);
                if (v4Entry != null && v6Entry != null) {
                    result = new HTTPDNSResult(host);

                    ArrayList<HostRecord> entries = new ArrayList<>();
                    entries.add(v4Entry);
                    entries.add(v6Entry);

                    // The combined result is filled from a list holding the v4 record first, then
                    // the v6 record.
                    result.update(entries);
                    return result;
                }
                break;
        }

        return null;
    }
}

/*
 * Keeps one ResultCache per region plus a default one used for a null or empty region, and creates
 * region caches on first request. drainAll and removeHosts visit the default cache first, then
 * every region cache, and concatenate what each returns. Creation and both sweeps share one lock,
 * so a sweep never runs while a new region cache is being added.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.record.HostRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private final ResultCache defaultCache = new ResultCache();
    /**
     * Never holds the default cache, because lookups with a null or empty region go straight to
     * the default cache.
     */
    private final Map<String, ResultCache> regionCaches = new ConcurrentHashMap<>();

    private final Object lock = new Object();

    public ResultCache getCache(String region) {
        if (region == null || region.isEmpty()) {
            return defaultCache;
        }

        // The first read needs no lock, as the map is concurrent; the lock is taken only to create
        // a missing cache, and the second get inside it stops two threads from creating two caches
        // for one region.
        ResultCache cache = regionCaches.get(region);
        if (cache == null) {
            synchronized (lock) {
                cache = regionCaches.get(region);
                if (cache == null) {
                    cache = new ResultCache();
                    regionCaches.put(region, cache);
                }
            }
        }

        return cache;
    }

    public List<HostRecord> drainAll() {
        List<HostRecord> entries = new ArrayList<>();

        entries.addAll(defaultCache.drainEntries());

        // The unlocked size check only skips the lock when no region cache exists yet; inside the
        // lock, getCache cannot add a cache while the values are iterated.
        if (regionCaches.size() > 0) {
            synchronized (lock) {
                for (ResultCache cache : regionCaches.values()) {
                    entries.addAll(cache.drainEntries());
                }
            }
        }

        return entries;
    }

    public List<HostRecord> removeHosts(List<String> hosts) {
        List<HostRecord> removedEntries = new ArrayList<>();

        removedEntries.addAll(defaultCache.removeHosts(hosts));

        if (regionCaches.size() > 0) {
            synchronized (lock) {
                for (ResultCache cache : regionCaches.values()) {
                    removedEntries.addAll(cache.removeHosts(hosts));
                }
            }
        }

        return removedEntries;
    }

}

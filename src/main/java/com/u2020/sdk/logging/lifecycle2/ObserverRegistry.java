/*
 * Fan-out OAID observer: valid passes the OAID to each registered observer. Observers are keyed by
 * tag in a static map, so every instance of this class shares one set.
 */
package com.u2020.sdk.logging.lifecycle2;

import com.u2020.sdk.logging.OAIDObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OAID Observer Registry
 *
 */
public final class ObserverRegistry implements OAIDObserver {

    private static Map<String, OAIDObserver> observers = new ConcurrentHashMap<String, OAIDObserver>();

    @Override
    public void valid(final String oaid) {
        for (OAIDObserver observer : observers.values()) {
            observer.valid(oaid);
        }
    }

    public void register(String tag, OAIDObserver observer) {
        if (tag != null && observer != null) {
            // A repeated tag replaces the earlier observer; a null tag or observer is ignored.
            observers.put(tag, observer);
        }
    }

    public void unregister(String tag) {
        if (tag != null) {
            observers.remove(tag);
        }
    }

    public void clear() {
        observers.clear();
    }

}

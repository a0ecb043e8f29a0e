/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns.cache;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** Resolves a host to its IPv4 addresses with the machine's resolver. */
public abstract class Resolver {

    public String[] resolve(String host) throws Exception {
        List<String> ips = new ArrayList<>();
        for (InetAddress address : InetAddress.getAllByName(host)) {
            if (address instanceof Inet4Address) {
                ips.add(address.getHostAddress());
            }
        }
        if (ips.isEmpty()) {
            throw new UnknownHostException("no IPv4 address for " + host);
        }
        return ips.toArray(new String[0]);
    }

    /** Forgets the resolver's state; the machine's resolver keeps none here. */
    public void reset() {
    }
}

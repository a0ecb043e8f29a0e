package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;

import com.teldetro.gamesdk.utils.DomainType;
import com.teldetro.gamesdk.utils.NofDomainUtils;

import org.junit.Test;

/**
 * A domain whose probe fails is resolved through HTTP DNS, and init goes on with it.
 */
public class DomainFallbackTest extends AppTestBase {

    @Test
    public void unreachableDomainsAreResolvedThroughHttpDns() {
        server.namesDown = true;
        start();
        for (DomainType type : DomainType.values()) {
            assertEquals("127.0.0.1:18443", NofDomainUtils.getInstance().getDomainMap().get(type.name()).get(NofDomainUtils.KEY_IP));
        }
        assertEquals("localhost:18443", NofDomainUtils.getInstance().getBaseDomain());
    }
}

package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.teldetro.gamesdk.utils.DomainType;
import com.teldetro.gamesdk.utils.NofDomainUtils;

import org.junit.Test;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A domain whose probe fails is resolved through HTTP DNS, and init goes on with it.
 */
public class DomainFallbackTest extends AppTestBase {

    @Test
    public void unreachableDomainsAreResolvedThroughHttpDns() {
        // With names down every domain probe fails, and init falls back to HTTP DNS.
        server.namesDown = true;
        // The defaults are captured before start so the checks below can show that probing left
        // them in place.
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier names = HttpsURLConnection.getDefaultHostnameVerifier();
        start();
        for (DomainType type : DomainType.values()) {
            assertEquals("127.0.0.1:18443", NofDomainUtils.getInstance().getDomainMap().get(type.name()).get(NofDomainUtils.KEY_IP));
        }
        // The base domain keeps its host name; only the IP entry holds the address.
        assertEquals("localhost:18443", NofDomainUtils.getInstance().getBaseDomain());
        // Probing an IP checks its certificate for that connection alone: the app's other HTTPS keeps its checks.
        assertSame(sockets, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(names, HttpsURLConnection.getDefaultHostnameVerifier());
    }
}

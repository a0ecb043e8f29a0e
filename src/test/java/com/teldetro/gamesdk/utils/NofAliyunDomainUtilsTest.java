package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import com.teldetro.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NofAliyunDomainUtilsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void hostIsResolvedThroughHttpDnsAndItsIpProbed() {
        NofAliyunDomainUtils.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, String> first = NofAliyunDomainUtils.getInstance().useAliyunHttpdns(DomainType.baseDomain.name());
        assertEquals("localhost:18443", first.get("domain"));
        assertEquals("127.0.0.1:18443", first.get("ip"));
        assertEquals("/status.html", server.requests().get(0).path);

        // The same host again: its IP is cached now and must still be probed and used.
        assertEquals(first, NofAliyunDomainUtils.getInstance().useAliyunHttpdns(DomainType.dataDomain.name()));
    }
}

/*
 * Robolectric tests of OkHttpClient's post and get against a local server that setUp starts and
 * tearDown stops. The /order and /types routes echo request parameters back inside JSON, so each
 * test checks both that parameters arrive intact and how the reply maps onto bean classes. await
 * drives the main looper until a callback has recorded a result. Covered cases: a number mapped
 * onto a string field and the reverse, delivery on the main thread, raw string bodies, and failure
 * on HTTP errors or non-JSON replies.
 */
package com.teldetro.gamesdk.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldetro.gamesdk.net.model.NofFcmBean;
import com.teldetro.gamesdk.net.model.NofOrderIDBean;
import com.teldetro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientTest {

    private final StandInServer server = new StandInServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        // start(0) returns the port in use, which is joined into the base URL.
        base = "https://localhost:" + server.start(0);
        // ret is echoed as a bare JSON number, so ret=1 gives "ret":1; id comes back as orderID,
        // and msg is JSON null.
        server.route("/order", request -> "{\"ret\":" + request.params.get("ret")
                + ",\"msg\":null,\"data\":{\"orderID\":\"" + request.params.get("id") + "\",\"ext\":\"x\"}}");
        // ret and the first type_id are JSON strings while the second type_id is a number; name is
        // echoed as type_name.
        server.route("/types", request -> "{\"ret\":\"1\",\"data\":[{\"type_id\":\"2\",\"type_name\":\"passport\"},"
                + "{\"type_id\":3,\"type_name\":\"" + request.params.get("name") + "\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the callback has had its answer. */
    private static void await(List<Object> results) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds; each round idles the main looper so posted
        // callbacks run, and exactly one result is required at the end.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }

    @Test
    public void postMapsNestedBeanAndNumberRetOntoStringOnMainThread() throws Exception {
        List<Object> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        NofHttpParams params = new NofHttpParams();
        params.put("ret", "1");
        params.put("id", "A 1&2");
        OkHttpClient.getInstance().post(base + "/order", params, new NofHttpCallBack<NofOrderIDBean>() {
            @Override
            public void onStart() {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onSuccess(NofOrderIDBean bean) {
                threads.add(Thread.currentThread());
                results.add(bean);
            }
        });
        // onStart has already run, inside the post call, before any reply.
        assertEquals(1, threads.size());
        await(results);
        NofOrderIDBean bean = (NofOrderIDBean) results.get(0);
        assertEquals("1", bean.getRet());
        assertEquals(null, bean.getMsg());
        // The space and "&" in id survive encoding and come back unchanged.
        assertEquals("A 1&2", bean.getData().getOrderID());
        // threads.get(1) is the thread that ran onSuccess, which must be the main looper's.
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
        assertEquals("POST", server.requests().get(0).method);
    }

    @Test
    public void getMapsListsAndStringNumbers() throws Exception {
        List<Object> results = new ArrayList<>();
        NofHttpParams params = new NofHttpParams();
        params.put("name", "id card");
        OkHttpClient.getInstance().get(base + "/types", params, new NofHttpCallBack<NofFcmBean>() {
            @Override
            public void onSuccess(NofFcmBean bean) {
                results.add(bean);
            }
        });
        await(results);
        NofFcmBean bean = (NofFcmBean) results.get(0);
        // The string "1" becomes the int 1, the reverse of the order test.
        assertEquals(1, bean.getRet());
        assertEquals(2, bean.getData().size());
        assertEquals(2, bean.getData().get(0).getType_id());
        // The test expects the second item's toString to give its type_name, here the echoed name.
        assertEquals("id card", bean.getData().get(1).toString());
        assertEquals("GET", server.requests().get(0).method);
    }

    @Test
    public void stringCallbackGetsTheRawBody() throws Exception {
        List<Object> results = new ArrayList<>();
        // No route is set for /status.html; the test expects its body "ok" to reach a String
        // callback unparsed.
        OkHttpClient.getInstance().get(base + "/status.html", new NofHttpParams(), new NofHttpCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                results.add(body);
            }
        });
        await(results);
        assertEquals("ok", results.get(0));
    }

    @Test
    public void httpErrorsAndBadJsonReachOnFailure() throws Exception {
        // /missing is expected to fail with an HTTP error and /status.html with a non-JSON body,
        // both for a bean callback.
        for (String path : new String[]{"/missing", "/status.html"}) {
            List<Object> results = new ArrayList<>();
            OkHttpClient.getInstance().post(base + path, new NofHttpParams(), new NofHttpCallBack<NofOrderIDBean>() {
                @Override
                public void onSuccess(NofOrderIDBean bean) {
                    results.add(bean);
                }

                @Override
                public void onFailure(Exception e) {
                    results.add(e);
                }
            });
            await(results);
            // The path is the assertion message, naming the case that failed.
            assertTrue(path, results.get(0) instanceof Exception);
            assertNotNull(((Exception) results.get(0)).getMessage());
        }
    }
}

/*
 * Tests the FNHttp request builder against a LocalServer on loopback. exec registers a Listener,
 * starts the request and idles the main looper every 20 ms for up to 30 seconds until a response
 * is recorded. Under Robolectric, work posted to the main thread only runs when the looper is
 * idled, and the first test asserts that the callback runs there. The tests cover a request with
 * params, an empty URL, and falling back to a backup host.
 */
package com.lanvelor.fnsdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.common.bgp2.flow.HostInfo;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FNHttpTest {

    private LocalServer server;

    private static class Listener implements FNHttpOnResponseListener {
        FNHttpResponse response;
        boolean onMain;

        @Override
        public void onResponse(FNHttpResponse response) {
            this.response = response;
            // Recorded when the callback runs, so the test can assert delivery happened on the
            // main looper's thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private int startServer() throws Exception {
        server = new LocalServer();
        server.reply("/api", "ok");
        return server.port();
    }

    private Listener exec(FNHttpProcessor<String> http) throws Exception {
        Listener listener = new Listener();
        http.onResponse(listener).exec(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 30000;
        // If no response arrives within 30 s, listener.response stays null and the caller's first
        // assert throws a NullPointerException.
        while (listener.response == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return listener;
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    @Test
    public void requestWithParamsReachesServerAndAnswersOnMainThread() throws Exception {
        int port = startServer();
        Listener listener = exec(FNHttp.create().url("http://127.0.0.1:" + port + "/api").addParam("a", "1"));
        assertTrue(listener.response.isSucc());
        assertEquals("ok", listener.response.data);
        assertTrue(listener.onMain);
        assertTrue(server.requests.get(0).query.contains("a=1"));
    }

    @Test
    public void emptyUrlFailsAtOnce() {
        Listener listener = new Listener();
        FNHttp.create().url("").onResponse(listener).exec(RuntimeEnvironment.getApplication());
        // A single idle is enough here: the empty URL's failure is delivered without any request
        // being made, with code FAIL and httpCode 404.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FNHttp.FAIL, listener.response.code);
        assertEquals(404, listener.response.httpCode);
    }

    @Test
    public void requestTurnsToBackupHostWhenMainHostDoesNotAnswer() throws Exception {
        int port = startServer();
        int deadPort;
        // Binding port 0 gets a free loopback port, and closing the socket leaves nothing
        // listening there, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        // The main host points at the dead port and the BGP host at the live server. Only the
        // fallback can bring the response "ok" and the query b=2 to the server.
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("127.0.0.1:" + deadPort).setBgpHost("127.0.0.1:" + port));
        Listener listener = exec(FNHttp.create().url("http://127.0.0.1:" + deadPort + "/api").addParam("b", "2"));
        assertEquals("ok", listener.response.data);
        assertTrue(server.requests.get(0).query.contains("b=2"));
    }
}

package com.ixvirex.sdk.core.priv;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest {
    private static final byte[] BODY = "probe-answer".getBytes(StandardCharsets.UTF_8);

    private HttpServer http;
    private ServerSocket tcp;

    @After
    public void tearDown() throws Exception {
        if (http != null) http.stop(0);
        if (tcp != null) tcp.close();
    }

    @Test
    public void runsHttpAndTcpProbesAgainstLoopbackServers() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        http.start();

        // Echo server: answers the bytes it receives.
        tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread echo = new Thread(() -> {
            try (Socket s = tcp.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[4];
                int n = 0;
                while (n < buf.length) n += in.read(buf, n, buf.length - n);
                out.write(buf);
                out.flush();
            } catch (Exception ignore) {
            }
        });
        echo.start();

        String host = InetAddress.getLoopbackAddress().getHostAddress();
        JSONObject httpTask = new JSONObject()
                .put("Type", 0x80).put("TaskID", "h1").put("Timing", 1).put("Timeout", 5)
                .put("Method", "GET")
                .put("URL", "http://" + host + ":" + http.getAddress().getPort() + "/probe")
                .put("MD5", Codec.encode(Codec.md5(BODY)));
        JSONObject badMd5Task = new JSONObject(httpTask.toString()).put("TaskID", "h2")
                .put("MD5", Codec.encode(Codec.md5(new byte[] {1})));
        JSONObject tcpTask = new JSONObject()
                .put("Type", 0x82).put("TaskID", "t1").put("Timing", 1).put("Timeout", 5)
                .put("Host", host).put("Port", tcp.getLocalPort()).put("ExpectedSize", 4)
                .put("Payload", Codec.encode("ping".getBytes(StandardCharsets.UTF_8)));
        JSONObject spec = new JSONObject().put("STSpec", new JSONObject()
                .put("Expired", System.currentTimeMillis() / 1000 + 600)
                .put("Item", new JSONArray().put(httpTask).put(badMd5Task).put(tcpTask)));

        JSONArray results = NetworkProbe.runSpecTasks(spec);
        echo.join(5000);

        assertEquals(3, results.length());
        JSONObject h = results.getJSONObject(0);
        assertEquals("h1", h.getString("TaskID"));
        assertEquals(0, h.getInt("ClientStatus"));
        assertEquals(200, h.getInt("HttpStatus"));
        assertEquals(BODY.length, h.getInt("DLSize"));
        assertEquals(host, h.getString("IP"));
        // A body whose digest differs from the spec's MD5 is reported as -5.
        assertEquals(-5, results.getJSONObject(1).getInt("ClientStatus"));
        JSONObject t = results.getJSONObject(2);
        assertEquals("t1", t.getString("TaskID"));
        assertEquals(0, t.getInt("ClientStatus"));
        assertEquals(4, t.getInt("ULSize"));
        assertEquals(4, t.getInt("DLSize"));
    }
}

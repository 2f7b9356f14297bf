package com.ixvirex.sdk.core.priv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixvirex.sdk.core.Core;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;

@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest {
    private static final byte[] BODY = "probe-answer".getBytes(StandardCharsets.UTF_8);

    private HttpServer http;
    private ServerSocket tcp;
    private DatagramSocket udp;

    @After
    public void tearDown() throws Exception {
        if (http != null) http.stop(0);
        if (tcp != null) tcp.close();
        if (udp != null) udp.close();
        // Puts back dnsjava's default resolver, which the DNS test points at a socket closed
        // above.
        Lookup.refreshDefault();
    }

    /** The results of the tasks run as one spec; then the server thread is given time to end. */
    private static JSONArray run(Thread server, JSONObject... tasks) throws Exception {
        // Expired is in seconds, 600 s past now, so the spec has not expired when it runs.
        JSONArray results = NetworkProbe.runSpecTasks(new JSONObject().put("STSpec", new JSONObject()
                .put("Expired", System.currentTimeMillis() / 1000 + 600).put("Item", new JSONArray(Arrays.asList(tasks)))));
        // The wait is capped at 5 s, so a server thread that never got its connection cannot hang
        // the test.
        server.join(5000);
        return results;
    }

    @Test
    public void runsHttpAndTcpProbesAgainstLoopbackServers() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // The length matches BODY, so the probe's DLSize equals BODY.length.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        http.start();

        // Echo server: answers the bytes it receives.
        tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Serves a single connection and reads exactly four bytes, the length of "ping", before
        // echoing them.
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
        // Copied through toString, so setting TaskID and MD5 leaves httpTask unchanged.
        JSONObject badMd5Task = new JSONObject(httpTask.toString()).put("TaskID", "h2")
                .put("MD5", Codec.encode(Codec.md5(new byte[] {1})));
        JSONObject tcpTask = new JSONObject()
                .put("Type", 0x82).put("TaskID", "t1").put("Timing", 1).put("Timeout", 5)
                .put("Host", host).put("Port", tcp.getLocalPort()).put("ExpectedSize", 4)
                .put("Payload", Codec.encode("ping".getBytes(StandardCharsets.UTF_8)));
        JSONArray results = run(echo, httpTask, badMd5Task, tcpTask);

        // Results come back in the order of the tasks.
        assertEquals(3, results.length());
        JSONObject h = results.getJSONObject(0);
        assertEquals("h1", h.getString("TaskID"));
        assertEquals(0, h.getInt("ClientStatus"));
        assertEquals(200, h.getInt("HttpStatus"));
        assertEquals(BODY.length, h.getInt("DLSize"));
        // IP is the address the probe reached.
        assertEquals(host, h.getString("IP"));
        // A body whose digest differs from the spec's MD5 is reported as -5.
        assertEquals(-5, results.getJSONObject(1).getInt("ClientStatus"));
        JSONObject t = results.getJSONObject(2);
        assertEquals("t1", t.getString("TaskID"));
        assertEquals(0, t.getInt("ClientStatus"));
        assertEquals(4, t.getInt("ULSize"));
        assertEquals(4, t.getInt("DLSize"));
    }

    @Test
    public void runsUdpProbeAgainstLoopbackResponder() throws Exception {
        // Responder: answers the datagram it receives to its sender.
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Answers one datagram only; the 64-byte buffer holds the 4-byte payload.
        Thread responder = new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[64], 64);
                udp.receive(p);
                udp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
            } catch (Exception ignore) {
            }
        });
        responder.start();

        String host = InetAddress.getLoopbackAddress().getHostAddress();
        JSONObject udpTask = new JSONObject()
                .put("Type", 0x83).put("TaskID", "u1").put("Timing", 1).put("Timeout", 5)
                .put("Host", host).put("Port", udp.getLocalPort()).put("ExpectedSize", 4)
                .put("Payload", Codec.encode("ping".getBytes(StandardCharsets.UTF_8)));
        JSONArray results = run(responder, udpTask);

        JSONObject u = results.getJSONObject(0);
        assertEquals("u1", u.getString("TaskID"));
        assertEquals(0, u.getInt("ClientStatus"));
        assertEquals(host, u.getString("IP"));
        assertEquals(4, u.getInt("ULSize"));
        assertEquals(4, u.getInt("DLSize"));
    }

    @Test
    public void runsDnsProbeAgainstLoopbackResolver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Core.initialize(app);
        // Resolver: answers the A question it receives with the loopback address; the clock moves
        // on as a real round trip would.
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread responder = new Thread(() -> {
            try {
                // 512 bytes is the classic limit of a DNS message over UDP.
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                udp.receive(p);
                Message query = new Message(Arrays.copyOf(p.getData(), p.getLength()));
                // The reply carries the query's ID with QR set; a resolver accepts only a response
                // matching its query's ID.
                Message answer = new Message(query.getHeader().getID());
                answer.getHeader().setFlag(Flags.QR);
                answer.addRecord(query.getQuestion(), Section.QUESTION);
                answer.addRecord(new ARecord(query.getQuestion().getName(), DClass.IN, 60,
                        InetAddress.getLoopbackAddress()), Section.ANSWER);
                byte[] out = answer.toWire();
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (Exception ignore) {
            }
        });
        responder.start();
        // No DNSSerIP and no network with DNS servers: the probe asks dnsjava's default resolver.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        // The default resolver asks the loopback responder on its port.
        SimpleResolver resolver = new SimpleResolver(InetAddress.getLoopbackAddress().getHostAddress());
        resolver.setPort(udp.getLocalPort());
        Lookup.setDefaultResolver(resolver);

        JSONObject dnsTask = new JSONObject()
                .put("Type", 0x84).put("TaskID", "d1").put("Timing", 1).put("Timeout", 5)
                .put("Host", "probe.test");
        JSONArray results = run(responder, dnsTask);

        JSONObject d = results.getJSONObject(0);
        assertEquals("d1", d.getString("TaskID"));
        assertEquals(0, d.getInt("ClientStatus"));
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), d.getString("IP"));
        JSONObject ans = d.getJSONArray("Ans").getJSONObject(0);
        assertEquals("probe.test.", ans.getString("Name"));
        assertEquals("A", ans.getString("Type"));
        assertEquals("IN", ans.getString("Class"));
    }
}

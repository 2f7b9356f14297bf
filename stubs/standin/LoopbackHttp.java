/*
 * What the stand-in servers in stubs/ share (own code on the JDK's com.sun.net.httpserver):
 * listening on the loopback address, their address, stopping, sending a reply, and escaping text
 * for a JSON string.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LoopbackHttp {
    private LoopbackHttp() {
    }

    /** A server on the loopback address, not started yet; port 0 takes a free port. */
    public static HttpServer listen(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** The server's address, "http://HOST:PORT". */
    public static String address(HttpServer server) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public static void stop(HttpServer server) {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Sends data as the reply's body with its content type; an empty body is sent as none. */
    public static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** s with quotes, backslashes and control characters escaped, for inside a JSON string. */
    public static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

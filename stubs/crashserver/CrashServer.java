/*
 * Stand-in for the crash report server of the com.talletia.feedback crash SDK (the host in
 * com.talletia.feedback.exception.sdk.comm.ConstantDefine.BASE_URL, reports.example), which can't
 * be had. Own code on the JDK's com.sun.net.httpserver.
 *
 *   POST /feedback/exception/do?cmd=saveData   (JsonPoster) a JSON exception record, gzipped when
 *                                              Content-Encoding is gzip: recorded (see
 *                                              getRecords) and answered 200 with saveData.json
 *                                              from the data folder (stubs/crashserver-data)
 * Anything else is answered 404.
 *
 * Point the SDK at it with -Dfeedback.baseUrl=<address printed by main> (read when
 * ConstantDefine loads).
 */
package crashserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import standin.LoopbackHttp;

public class CrashServer {

    public static final String DEFAULT_DATA_DIR = "stubs/crashserver-data";

    private final File dataDir;
    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public CrashServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the base URL. */
    public String start(int port) throws IOException {
        server = LoopbackHttp.listen(port);
        server.createContext("/", this::handle);
        server.start();
        return LoopbackHttp.address(server) + "/feedback/";
    }

    public void stop() {
        LoopbackHttp.stop(server);
    }

    /** The records received so far, as the JSON text posted. */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            byte[] data = body.readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/feedback/exception/do")
                    && "cmd=saveData".equals(query)) {
                records.add(new String(data, StandardCharsets.UTF_8));
                byte[] answer = Files.readAllBytes(new File(dataDir, "saveData.json").toPath());
                LoopbackHttp.send(exchange, 200, "application/json", answer);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }


    public static void main(String[] args) throws Exception {
        CrashServer server = new CrashServer(new File(args.length > 0 ? args[0] : DEFAULT_DATA_DIR));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}

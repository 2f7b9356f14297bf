/*
 * Stand-in for the site-icon service (the host in com.braranor.shortcut.HomepageFiles#ICON_BASE_URL,
 * asked by ShortcutHelper.addShortcutWithIcon and HomepageFiles.buildIconUrl), which can't be had.
 * Own code on the JDK's com.sun.net.httpserver.
 *
 * GET /p20n/url2icon.php?url=<domain> is answered with the PNG <domain>.png of the data folder
 * (stubs/iconserver-data), or with its default.png when there is none for that domain. Requests
 * are counted, so a test can see whether an icon came from the server or from a cache.
 *
 * Point the app at it with -Dicons.baseUrl=<address printed by main>.
 */
package iconserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.LoopbackHttp;

public class IconServer {

    public static final String DEFAULT_DATA_DIR = "stubs/iconserver-data";
    private static final String ICON_PATH = "/p20n/url2icon.php";

    private final File dataDir;
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String baseUrl;

    public IconServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the base URL. */
    public String start(int port) throws IOException {
        server = LoopbackHttp.listen(port);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = LoopbackHttp.address(server);
        return baseUrl;
    }

    public void stop() {
        LoopbackHttp.stop(server);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Number of icon requests answered so far. */
    public int getRequestCount() {
        return requests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!ICON_PATH.equals(exchange.getRequestURI().getPath())) {
                LoopbackHttp.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            requests.incrementAndGet();
            String domain = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("url=")) {
                        domain = URLDecoder.decode(pair.substring(4), "UTF-8");
                    }
                }
            }
            File icon = new File(dataDir, domain + ".png");
            if (domain.isEmpty() || domain.contains("/") || domain.contains("..") || !icon.isFile()) {
                icon = new File(dataDir, "default.png");
            }
            LoopbackHttp.send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
        } finally {
            exchange.close();
        }
    }


    /** Usage: IconServer [port [dataDir]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        String url = new IconServer(dir).start(port);
        System.out.println("site-icon stand-in serving " + dir.getAbsolutePath() + " at " + url);
    }
}

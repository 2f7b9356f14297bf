/*
 * Stand-in for the browser's bookmark cloud sync server (the host in
 * com.braranor.cloudsync.CloudSyncUtil.getAccountBaseUrl), which can't be had. Own code on the
 * JDK's com.sun.net.httpserver.
 *
 * It answers what com.braranor.cloudsync.BookmarkSync sends:
 *   POST <any prefix>/bookmark/synchronizeV3?token=T&ver=V&user_need_bm_syn=N... with the backup
 *   zip as body. N=0 (a backup) stores the zip as T.zip and the version V as T.ver in the data
 *   folder; N=1 (a restore) keeps what is stored. The answer is the stored backup:
 *   {"code":0,"ver":<stored version>,"url":"<this server>/backup/T.zip"}, or {"code":1} when
 *   nothing is stored for T.
 *   GET /backup/T.zip hands the stored zip back (404 when there is none).
 * The data folder (stubs/bookmarksyncserver-data by default) is where the uploads are kept.
 *
 * Point the app at it with -Dcloudsync.baseUrl=<address printed by main>/browser_account/.
 */
package bookmarksyncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.LoopbackHttp;

public class BookmarkSyncServer {

    public static final String DEFAULT_DATA_DIR = "stubs/bookmarksyncserver-data";
    private static final String SYNC_PATH = "bookmark/synchronizeV3";
    private static final String BACKUP_PREFIX = "/backup/";

    private final File dataDir;
    private HttpServer server;
    private String baseUrl;

    public BookmarkSyncServer(File dataDir) {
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

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.endsWith("/" + SYNC_PATH)) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String token = safeName(query.get("token"));
                if (token == null) {
                    sendJson(exchange, "{\"code\":1}");
                    return;
                }
                if ("0".equals(query.get("user_need_bm_syn"))) {
                    dataDir.mkdirs();
                    Files.write(new File(dataDir, token + ".zip").toPath(), body);
                    String ver = query.get("ver");
                    Files.write(new File(dataDir, token + ".ver").toPath(),
                            (ver != null && ver.matches("\\d+") ? ver : "1").getBytes(StandardCharsets.UTF_8));
                }
                File zip = new File(dataDir, token + ".zip");
                File ver = new File(dataDir, token + ".ver");
                if (zip.isFile() && ver.isFile()) {
                    String version = new String(Files.readAllBytes(ver.toPath()), StandardCharsets.UTF_8).trim();
                    sendJson(exchange, "{\"code\":0,\"ver\":" + version + ",\"url\":\"" + baseUrl + BACKUP_PREFIX
                            + token + ".zip\"}");
                } else {
                    sendJson(exchange, "{\"code\":1}");
                }
            } else if (path.startsWith(BACKUP_PREFIX) && path.endsWith(".zip")) {
                String token = safeName(path.substring(BACKUP_PREFIX.length(), path.length() - 4));
                File zip = token == null ? null : new File(dataDir, token + ".zip");
                if (zip != null && zip.isFile()) {
                    LoopbackHttp.send(exchange, 200, "application/zip", Files.readAllBytes(zip.toPath()));
                } else {
                    LoopbackHttp.send(exchange, 404, "text/plain", "no backup".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                LoopbackHttp.send(exchange, 404, "text/plain", ("no data for " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** A token is used as a file name: only letters, digits, '-' and '_' are taken. */
    private static String safeName(String token) {
        return token != null && token.matches("[A-Za-z0-9_-]+") ? token : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        LoopbackHttp.send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }



    public static void main(String[] args) throws IOException {
        BookmarkSyncServer server = new BookmarkSyncServer(new File(args.length > 0 ? args[0] : DEFAULT_DATA_DIR));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}

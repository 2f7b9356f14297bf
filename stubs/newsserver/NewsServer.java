/*
 * Stand-in for the news SDK's servers (com.ixvirex.sdk.news), which can't be had: the Toutiao
 * open news api the SDK's "today" source reads (ToutiaoNewsFetcher, host open.snssdk.com) and the
 * news configuration the SDK loads from the app maker's cloud (DroiNews.CONFIG_PATH). Own code on
 * the JDK's com.sun.net.httpserver, serving from a data folder (stubs/newsserver-data):
 *
 *   GET  /news/v1/config        config.json (view ports, stream groups, ui), "{base}" replaced by
 *                               this server's address
 *   POST /auth/access/device/   {"ret":0,"data":{"access_token":...,"expires_in":7200}}; the token
 *                               is this server's own, handed out to any partner
 *   POST /data/stream/v3/       {"ret":0,"data":[...]}: the items of toutiao/<category>.txt,
 *                               newest behot_time first, PAGE_SIZE at most; with max_behot_time
 *                               only older items (load more), with min_behot_time only newer ones
 *                               (refresh). An access_token it did not hand out gets
 *                               {"ret":1,"msg":"invalid access_token"}.
 *   GET  /a/<group_id>          the article page: an HTML page with the item's title and abstract
 *
 * An item file has one item a line, tab-separated: behot_time (seconds), group_id, title,
 * abstract, source; lines starting with # are comments. An item's article_url is /a/<group_id>.
 * The browser's own server (home feed, hot news, counts) is the app server stand-in's (AppServer).
 * The data files are read on every request, so items added to them show up on the next refresh.
 * Point the app at it with -Dnews.toutiao.baseUrl=<address printed by main>.
 * TencentUcNews serves the Tencent and UC news apis and UC's token from the same folder.
 * BaiduQihooNews serves the Baidu and 360 news apis and their tokens from the same folder.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.LoopbackHttp;

public class NewsServer {

    public static final String DEFAULT_DATA_DIR = "stubs/newsserver-data";
    public static final int PAGE_SIZE = 4;

    private final File dataDir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final TencentUcNews tencentUc = new TencentUcNews();
    private final BaiduQihooNews baiduQihoo = new BaiduQihooNews();
    private HttpServer server;
    private String baseUrl;

    public NewsServer(File dataDir) {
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
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(body);
            String reply;
            if (path.equals("/news/v1/config")) {
                reply = read("config.json").replace("{base}", baseUrl);
            } else if (path.equals("/auth/access/device/")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply = "{\"ret\":0,\"data\":{\"access_token\":\"" + token + "\",\"expires_in\":7200}}";
            } else if (path.equals("/data/stream/v3/")) {
                reply = stream(form);
            } else if (TencentUcNews.serves(path)) {
                reply = tencentUc.answer(exchange.getRequestURI(), dataDir);
            } else if (baiduQihoo.handle(exchange, body, dataDir, baseUrl)) {
                return;
            } else if (path.startsWith("/a/") && find(path.substring(3)) != null) {
                String[] item = find(path.substring(3));
                byte[] page = ("<html><head><title>" + html(item[2]) + "</title></head><body><h1>" + html(item[2])
                        + "</h1><p>" + html(item[3]) + "</p><p>" + html(item[4]) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                LoopbackHttp.send(exchange, 200, "text/html; charset=utf-8", page);
                return;
            } else {
                send(exchange, 404, ("no data for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String stream(Map<String, String> form) throws IOException {
        if (!tokens.contains(form.get("access_token"))) {
            return "{\"ret\":1,\"msg\":\"invalid access_token\"}";
        }
        List<String[]> items = items(form.get("category"));
        if (items == null) {
            return "{\"ret\":1,\"msg\":\"unknown category\"}";
        }
        items.sort((a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
        long max = form.containsKey("max_behot_time") ? Long.parseLong(form.get("max_behot_time")) : Long.MAX_VALUE;
        long min = form.containsKey("min_behot_time") ? Long.parseLong(form.get("min_behot_time")) : Long.MIN_VALUE;
        StringBuilder data = new StringBuilder();
        int count = 0;
        for (String[] item : items) {
            long time = Long.parseLong(item[0]);
            if (time < max && time > min && count < PAGE_SIZE) {
                data.append(count++ == 0 ? "" : ",")
                        .append("{\"behot_time\":").append(time).append(",\"publish_time\":").append(time)
                        .append(",\"group_id\":").append(json(item[1])).append(",\"title\":").append(json(item[2]))
                        .append(",\"abstract\":").append(json(item[3])).append(",\"source\":").append(json(item[4]))
                        .append(",\"article_url\":").append(json(baseUrl + "/a/" + item[1])).append("}");
            }
        }
        return "{\"ret\":0,\"data\":[" + data + "]}";
    }

    /** The tab-separated lines of a data file with at least fields fields; # starts a comment. */
    private List<String[]> lines(String name, int fields) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : read(name).split("\n")) {
            String[] values = line.split("\t");
            if (!line.startsWith("#") && !line.trim().isEmpty() && values.length >= fields) {
                lines.add(values);
            }
        }
        return lines;
    }

    /** The items of one category's file, or null when there is no such file. */
    private List<String[]> items(String category) throws IOException {
        if (category == null || category.contains("/") || category.contains("..")
                || !new File(dataDir, "toutiao/" + category + ".txt").isFile()) {
            return null;
        }
        return lines("toutiao/" + category + ".txt", 5);
    }

    private String[] find(String groupId) throws IOException {
        File[] files = new File(dataDir, "toutiao").listFiles();
        for (File file : files == null ? new File[0] : files) {
            for (String[] item : items(file.getName().replaceFirst("\\.txt$", ""))) {
                if (item[1].equals(groupId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static String json(String text) {
        return "\"" + LoopbackHttp.escapeJson(text) + "\"";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The pairs of a form body or raw query (none for null). */
    static Map<String, String> parseForm(String body) throws IOException {
        if (body == null || body.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }


    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        LoopbackHttp.send(exchange, code, "application/json; charset=utf-8", data);
    }

    /** Usage: NewsServer [port [dataDir]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        String url = new NewsServer(dir).start(port);
        System.out.println("news stand-in serving " + dir.getAbsolutePath() + " at " + url);
        System.out.println("run the app with -Dnews.toutiao.baseUrl=" + url);
    }
}

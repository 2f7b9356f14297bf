/*
 * Stand-in for Baidu's URL security lookup service (lookup.api.bsb.baidu.com, the host in
 * com.braranor.sumebrowser.utils.baidusafe.BaiduSafeDemoUtil and BaiduSafeUtil), which can't be
 * had without a licence key. Own code on the JDK's com.sun.net.httpserver.
 *
 * It answers /urlquery as the service documents it: a POST body holds the URLs to check, one a
 * line (a GET takes one in the url parameter), and the answer is
 *   {"result":[{"url":"<url as sent>","main":"<type>","sub":"<type>"}, ...]}
 * with one entry a URL. The types come from a data file (stubs/baidusafeserver-data/verdicts.txt:
 * "URL MAIN SUB" a line, # starts a comment); a URL not in it gets main 1, sub 1. The ver, key and
 * cid parameters are not checked.
 *
 * Point the app at it with -Dbaidusafe.baseUrl=<address printed by main>.
 */
package baidusafeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.LoopbackHttp;

public class BaiduSafeServer {

    public static final String DEFAULT_DATA_FILE = "stubs/baidusafeserver-data/verdicts.txt";

    private final Map<String, String[]> verdicts = new HashMap<>();
    private HttpServer server;
    private String baseUrl;
    private volatile String lastQuery;

    public BaiduSafeServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 3 && !parts[0].startsWith("#")) {
                verdicts.put(parts[0], new String[]{parts[1], parts[2]});
            }
        }
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the base URL. */
    public String start(int port) throws IOException {
        server = LoopbackHttp.listen(port);
        server.createContext("/urlquery", this::handle);
        server.start();
        baseUrl = LoopbackHttp.address(server);
        return baseUrl;
    }

    public void stop() {
        LoopbackHttp.stop(server);
    }

    /** Query string of the last lookup (ver, key and cid as the client sent them), or null. */
    public String getLastQuery() {
        return lastQuery;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            lastQuery = exchange.getRequestURI().getRawQuery();
            List<String> urls = new ArrayList<>();
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String line : body.split("\r?\n")) {
                    if (!line.trim().isEmpty()) {
                        urls.add(line.trim());
                    }
                }
            } else if (lastQuery != null) {
                for (String param : lastQuery.split("&")) {
                    if (param.startsWith("url=")) {
                        urls.add(URLDecoder.decode(param.substring(4), "UTF-8"));
                    }
                }
            }
            StringBuilder json = new StringBuilder("{\"result\":[");
            for (int i = 0; i < urls.size(); i++) {
                String[] verdict = verdicts.getOrDefault(urls.get(i), new String[]{"1", "1"});
                json.append(i == 0 ? "" : ",").append("{\"url\":\"").append(LoopbackHttp.escapeJson(urls.get(i)))
                        .append("\",\"main\":\"").append(verdict[0])
                        .append("\",\"sub\":\"").append(verdict[1]).append("\"}");
            }
            byte[] data = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            LoopbackHttp.send(exchange, 200, "application/json; charset=utf-8", data);
        } finally {
            exchange.close();
        }
    }


    /** Usage: BaiduSafeServer [port [dataFile]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        String url = new BaiduSafeServer(file).start(port);
        System.out.println("URL lookup stand-in answering from " + file.getAbsolutePath() + " at " + url);
        System.out.println("run the client with -D" + "baidusafe.baseUrl=" + url);
    }
}

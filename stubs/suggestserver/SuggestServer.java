/*
 * Stand-in for a search engine's suggestion service (the engines' suggest_url, e.g.
 * suggestion.baidu.com/su or api.bing.com/osjson.aspx), which can't be had. Own code on the
 * JDK's com.sun.net.httpserver.
 *
 * It answers /suggest?q=TERM in the OpenSearch suggestions shape the search dialog reads,
 *   ["TERM", ["word 1", "word 2", ...]]
 * with the words of a data file (stubs/suggestserver-data/words.txt, one a line, # starts a
 * comment) that start with TERM (ignoring case), in file order, at most ten. Other parameters
 * (ie, ...) are not checked.
 *
 * Point an engine at it by giving it the suggest_url printed by main,
 * <address>/suggest?q={searchTerms}&ie={inputEncoding}.
 */
package suggestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.LoopbackHttp;

public class SuggestServer {

    public static final String DEFAULT_DATA_FILE = "stubs/suggestserver-data/words.txt";
    public static final String SUGGEST_TEMPLATE = "/suggest?q={searchTerms}&ie={inputEncoding}";
    private static final int MAX_WORDS = 10;

    private final List<String> words = new ArrayList<>();
    private HttpServer server;

    public SuggestServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                words.add(line.trim());
            }
        }
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the base URL. */
    public String start(int port) throws IOException {
        server = LoopbackHttp.listen(port);
        server.createContext("/suggest", this::handle);
        server.start();
        return LoopbackHttp.address(server);
    }

    public void stop() {
        LoopbackHttp.stop(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String term = "";
            String raw = exchange.getRequestURI().getRawQuery();
            for (String param : raw == null ? new String[0] : raw.split("&")) {
                if (param.startsWith("q=")) {
                    term = URLDecoder.decode(param.substring(2), "UTF-8");
                }
            }
            StringBuilder json = new StringBuilder("[\"").append(LoopbackHttp.escapeJson(term)).append("\",[");
            String prefix = term.toLowerCase(Locale.ROOT);
            int count = 0;
            for (String word : words) {
                if (count < MAX_WORDS && !prefix.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    json.append(count++ == 0 ? "\"" : ",\"").append(LoopbackHttp.escapeJson(word)).append('"');
                }
            }
            byte[] data = json.append("]]").toString().getBytes(StandardCharsets.UTF_8);
            LoopbackHttp.send(exchange, 200, "application/json; charset=utf-8", data);
        } finally {
            exchange.close();
        }
    }

    /** Usage: SuggestServer [port [dataFile]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        String url = new SuggestServer(file).start(port);
        System.out.println("suggestion stand-in answering from " + file.getAbsolutePath() + " at " + url);
        System.out.println("give the search engine the suggest_url " + url + SUGGEST_TEMPLATE);
    }
}

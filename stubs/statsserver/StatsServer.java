/*
 * Stand-in for the browser's daily-open statistics server (stats.browser.example, the host in
 * com.braranor.browser.DailyOpenReporter). Own code on the JDK's com.sun.net.httpserver.
 *
 * GET /log/stats_settings answers with the JSON of a data file (stubs/statsserver-data/
 * stats_settings.json: {"key":"<log key>"} or {"active_rule":<days>}, as fetchSettingsThenReport
 * reads it). GET /log/trace records the query of each daily-open report (mid, cid, operator,
 * first_open, token, ...) and answers "OK", the reply the client takes as received.
 *
 * Point the app at it with -Dstats.baseUrl=<address printed by main>.
 */
package statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LoopbackHttp;

public class StatsServer {

    public static final String DEFAULT_DATA_FILE = "stubs/statsserver-data/stats_settings.json";

    private final File settingsFile;
    private final List<String> traces = new CopyOnWriteArrayList<>();
    private volatile int settingsRequests;
    private HttpServer server;

    public StatsServer(File settingsFile) {
        this.settingsFile = settingsFile;
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the base URL. */
    public String start(int port) throws IOException {
        server = LoopbackHttp.listen(port);
        server.createContext("/log/stats_settings", exchange -> {
            settingsRequests++;
            reply(exchange, Files.readAllBytes(settingsFile.toPath()), "application/json; charset=utf-8");
        });
        server.createContext("/log/trace", exchange -> {
            traces.add(exchange.getRequestURI().getRawQuery());
            reply(exchange, "OK".getBytes("UTF-8"), "text/plain; charset=utf-8");
        });
        server.start();
        return LoopbackHttp.address(server);
    }

    public void stop() {
        LoopbackHttp.stop(server);
    }

    /** Raw query strings of the daily-open reports received, oldest first. */
    public List<String> getTraces() {
        return traces;
    }

    public int getSettingsRequests() {
        return settingsRequests;
    }

    private static void reply(HttpExchange exchange, byte[] data, String type) throws IOException {
        try {
            LoopbackHttp.send(exchange, 200, type, data);
        } finally {
            exchange.close();
        }
    }

    /** Usage: StatsServer [port [settingsFile]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        String url = new StatsServer(file).start(port);
        System.out.println("stats stand-in answering settings from " + file.getAbsolutePath() + " at " + url);
        System.out.println("run the client with -Dstats.baseUrl=" + url);
    }
}

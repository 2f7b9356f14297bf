/*
 * Stand-in for the ad servers the browser's ad code talks to (the splash ad API named by the
 * config center's ad schedule, read by com.braranor.advertisement.AdRequester; the custom-ad
 * tracker of com.braranor.advertisement.AdEventTracker, host ads.example; the banner search of
 * the com.fenvezo.sdk SDK, feed.example/search.shtml), which can't be had. Own code on the JDK's
 * com.sun.net.httpserver.
 *
 * It answers from a data folder (stubs/adserver-data): ads.txt lists the ads, "ID SLOT CREATIVE
 * CLICK_URL" a line (# starts a comment), and creatives/ holds their images.
 *   POST /splash          (AdRequester.requestSplashAd) the splash ads as
 *                         {"ads":[{"creative":[{"adm":{"source":<image>},"interaction_type":1,
 *                         "interaction":{"url":<click url>},"eventtrack":[{"event_type":1|2,
 *                         "notify_url":[<base>/track?aid=<id>&event=1|2]}]}]}]}; {"ads":[]} = no ad
 *   GET  /content         (AdRequester.loadAdContent, self ads) {"status":200,"adData":[{"advID":
 *                         <id>,"urlImage":<image>,"urlContent":<click url>}]}
 *   GET  /ads/api/list    (RestInterface.getSelfAdsContent: FlowViewAdManager's floating ad, a type-4
 *                         schedule's ad_source_url <base>/ads/api/list?type={adType}) {"data":[{"advID":<id>,
 *                         "advType":<type>,"urlImage":<image>,"urlContent":<click url>,"adTrace":<base>/api/ads/
 *                         track?aid={adId}&type={adType}&atc={action}&uid={uid}}]}, the ads of SLOT flow
 *   POST /search.shtml    (fenvezo AdData, BannerLoader; the news SDK's FenvezoAdFetcher)
 *                         {"success":true,"search_id":..,"ads":[
 *                         {"type":1,"html_snippet":<a link around the image>,"id":<id>,"img_url":
 *                         <image>,"click_url":<click url>,"impression_log_url":[<base>/track?aid=
 *                         <id>&event=1],"click_monitor_url":[<base>/track?aid=<id>&event=2],
 *                         "native_material":{the image as image_url, the click, impression and click
 *                         monitor urls, "ext_image_url":[],"interaction_type":1}}],"error_code":0},
 *                         or success false with error_code "no_ad"
 *   GET  /creatives/<f>   the image file
 *   any  /track, /api/ads/track   a tracking call: recorded (see getTrackCalls) and answered {}
 * Splash requests get the ads of SLOT splash, banner requests those of SLOT banner, ad list
 * requests those of SLOT flow; getListCalls counts the ad list requests.
 *
 * Point the app at it with -Dads.baseUrl=<address printed by main> (AdEventTracker),
 * -Dfenvezo.baseUrl=<address> (the SDK, util.RemoteCoreFiles) and an ad schedule whose
 * ad_source_url is <address>/splash (ad_source_type 1) or <address>/content (3).
 */
package adserver;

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
import java.util.concurrent.atomic.AtomicInteger;

import standin.LoopbackHttp;

public class AdServer {

    public static final String DEFAULT_DATA_DIR = "stubs/adserver-data";

    private final File dataDir;
    private final List<String[]> ads = new ArrayList<>();
    private final List<String> trackCalls = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger listCalls = new AtomicInteger();
    private HttpServer server;
    private String baseUrl;

    public AdServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File list = new File(dataDir, "ads.txt");
        if (list.exists()) {
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 4 && !parts[0].startsWith("#")) {
                    ads.add(parts);
                }
            }
        }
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

    /** The tracking calls received so far, each as path?query. */
    public List<String> getTrackCalls() {
        synchronized (trackCalls) {
            return new ArrayList<>(trackCalls);
        }
    }

    /** How many ad list requests (/ads/api/list) have been answered so far. */
    public int getListCalls() {
        return listCalls.get();
    }

    private List<String[]> adsOf(String slot) {
        List<String[]> result = new ArrayList<>();
        for (String[] ad : ads) {
            if (ad[1].equals(slot)) {
                result.add(ad);
            }
        }
        return result;
    }

    private String image(String[] ad) {
        return baseUrl + "/creatives/" + ad[2];
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            readAll(exchange.getRequestBody());
            if (path.equals("/track") || path.equals("/api/ads/track")) {
                trackCalls.add(path + (query == null ? "" : "?" + query));
                LoopbackHttp.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/splash")) {
                StringBuilder json = new StringBuilder("{\"ads\":[");
                List<String[]> list = adsOf("splash");
                for (int i = 0; i < list.size(); i++) {
                    String[] ad = list.get(i);
                    json.append(i == 0 ? "" : ",").append("{\"creative\":[{\"adm\":{\"source\":\"")
                            .append(LoopbackHttp.escapeJson(image(ad))).append("\"},\"interaction_type\":1,\"interaction\":{\"url\":\"")
                            .append(LoopbackHttp.escapeJson(ad[3])).append("\"},\"eventtrack\":[")
                            .append(track(ad, 1)).append(",").append(track(ad, 2)).append("]}]}");
                }
                sendJson(exchange, json.append("]}").toString());
            } else if (path.equals("/content")) {
                StringBuilder json = new StringBuilder("{\"status\":200,\"adData\":[");
                List<String[]> list = adsOf("splash");
                for (int i = 0; i < list.size(); i++) {
                    String[] ad = list.get(i);
                    json.append(i == 0 ? "" : ",").append("{\"advID\":").append(Integer.parseInt(ad[0]))
                            .append(",\"urlImage\":\"").append(LoopbackHttp.escapeJson(image(ad)))
                            .append("\",\"urlContent\":\"").append(LoopbackHttp.escapeJson(ad[3])).append("\"}");
                }
                sendJson(exchange, json.append("]}").toString());
            } else if (path.equals("/ads/api/list")) {
                String type = query != null && query.matches("(.*&)?type=\\d+(&.*)?")
                        ? query.replaceAll("(.*&)?type=(\\d+).*", "$2") : "0";
                StringBuilder json = new StringBuilder("{\"data\":[");
                List<String[]> list = adsOf("flow");
                for (int i = 0; i < list.size(); i++) {
                    String[] ad = list.get(i);
                    json.append(i == 0 ? "" : ",").append("{\"advID\":").append(Integer.parseInt(ad[0]))
                            .append(",\"advType\":").append(type)
                            .append(",\"urlImage\":\"").append(LoopbackHttp.escapeJson(image(ad)))
                            .append("\",\"urlContent\":\"").append(LoopbackHttp.escapeJson(ad[3]))
                            .append("\",\"adTrace\":\"").append(LoopbackHttp.escapeJson(baseUrl
                                    + "/api/ads/track?aid={adId}&type={adType}&atc={action}&uid={uid}")).append("\"}");
                }
                listCalls.incrementAndGet();
                sendJson(exchange, json.append("]}").toString());
            } else if (path.equals("/search.shtml")) {
                List<String[]> list = adsOf("banner");
                String searchId = Long.toString(System.nanoTime(), 36);
                StringBuilder json = new StringBuilder("{\"success\":").append(!list.isEmpty())
                        .append(",\"search_id\":\"").append(searchId).append("\"");
                json.append(list.isEmpty() ? ",\"error_code\":\"no_ad\"" : ",\"error_code\":0");
                json.append(",\"ads\":[");
                for (int i = 0; i < list.size(); i++) {
                    String[] ad = list.get(i);
                    String html = "<a href=\"" + ad[3] + "\"><img src=\"" + image(ad) + "\"/></a>";
                    json.append(i == 0 ? "" : ",").append("{\"type\":1,\"html_snippet\":\"")
                            .append(LoopbackHttp.escapeJson(html)).append("\",\"id\":").append(Integer.parseInt(ad[0]))
                            .append(",\"img_url\":\"").append(LoopbackHttp.escapeJson(image(ad)))
                            .append("\",\"click_url\":\"").append(LoopbackHttp.escapeJson(ad[3]))
                            .append("\",\"impression_log_url\":[\"").append(LoopbackHttp.escapeJson(baseUrl + "/track?aid=" + ad[0] + "&event=1"))
                            .append("\"],\"click_monitor_url\":[\"").append(LoopbackHttp.escapeJson(baseUrl + "/track?aid=" + ad[0] + "&event=2"))
                            .append("\"],\"native_material\":{\"interaction_type\":1,\"image_url\":\"").append(LoopbackHttp.escapeJson(image(ad)))
                            .append("\",\"ext_image_url\":[],\"click_url\":\"").append(LoopbackHttp.escapeJson(ad[3]))
                            .append("\",\"impression_log_url\":[\"").append(LoopbackHttp.escapeJson(baseUrl + "/track?aid=" + ad[0] + "&event=1"))
                            .append("\"],\"click_monitor_url\":[\"").append(LoopbackHttp.escapeJson(baseUrl + "/track?aid=" + ad[0] + "&event=2"))
                            .append("\"]}}");
                }
                sendJson(exchange, json.append("]}").toString());
            } else if (path.startsWith("/creatives/") && !path.contains("..")
                    && new File(dataDir, path.substring(1)).isFile()) {
                byte[] data = Files.readAllBytes(new File(dataDir, path.substring(1)).toPath());
                LoopbackHttp.send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
            } else {
                LoopbackHttp.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String track(String[] ad, int event) {
        return "{\"event_type\":" + event + ",\"notify_url\":[\"" + LoopbackHttp.escapeJson(baseUrl + "/track?aid=" + ad[0]
                + "&event=" + event) + "\"]}";
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        LoopbackHttp.send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }


    private static void readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // the request body is not needed
        }
    }

    /** Usage: AdServer [port [dataDir]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        String url = new AdServer(dir).start(port);
        System.out.println("Ad server stand-in answering from " + dir.getAbsolutePath() + " at " + url);
        System.out.println("run the client with -Dads.baseUrl=" + url + " -Dfenvezo.baseUrl=" + url
                + " and an ad schedule with ad_source_url " + url + "/splash (type 4: " + url
                + "/ads/api/list?type={adType})");
    }
}

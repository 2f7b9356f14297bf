/*
 * Stand-in for the weather service the home page's weather header asks (the host in
 * com.braranor.homeview.weather.MojiWeatherSource), which can't be had. Own code on the JDK's
 * com.sun.net.httpserver.
 *
 * It answers the two paths MojiWeatherSource builds, under /weather:
 *   /weather/current?cityId=ID or ?lat=LAT&lon=LON  the current weather of that city, or of the
 *       city nearest to the position, as
 *       {"cityId":"..","city":"..","temperature":"..","condition":"..","icon":"..","aqiLevel":N}
 *   /weather/city?cityId=ID  the city's weather page (HTML)
 * from a data file (stubs/weatherserver-data/cities.txt: "cityId|name|lat|lon|temperature|
 * condition|icon|aqiLevel" a line, # starts a comment). An unknown city id, or a request with
 * neither a city id nor a position, is answered 404.
 *
 * Point the app at it with -Dweather.baseUrl=<address printed by main>.
 */
package weatherserver;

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

public class WeatherServer {

    public static final String DEFAULT_DATA_FILE = "stubs/weatherserver-data/cities.txt";

    private final List<String[]> cities = new ArrayList<>();
    private HttpServer server;

    public WeatherServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\|");
            if (fields.length == 8 && !fields[0].startsWith("#")) {
                cities.add(fields);
            }
        }
    }

    /**
     * Starts listening on the loopback address; port 0 takes a free port. Returns the base URL
     * (ending in /weather) for the weather.baseUrl setting.
     */
    public String start(int port) throws IOException {
        server = LoopbackHttp.listen(port);
        server.createContext("/weather/current", exchange -> handle(exchange, false));
        server.createContext("/weather/city", exchange -> handle(exchange, true));
        server.start();
        return LoopbackHttp.address(server) + "/weather";
    }

    public void stop() {
        LoopbackHttp.stop(server);
    }

    private void handle(HttpExchange exchange, boolean page) throws IOException {
        try {
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            String[] city = null;
            String cityId = params.get("cityId");
            if (cityId != null && !cityId.isEmpty()) {
                for (String[] c : cities) {
                    if (c[0].equals(cityId)) {
                        city = c;
                    }
                }
            } else if (!page && params.get("lat") != null && params.get("lon") != null) {
                city = nearest(params.get("lat"), params.get("lon"));
            }
            if (city == null) {
                send(exchange, 404, "text/plain", "no such city");
            } else if (page) {
                send(exchange, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + city[1]
                        + "</title></head><body><h1>" + city[1] + "</h1><p>" + city[5] + " " + city[4]
                        + "°</p></body></html>");
            } else {
                send(exchange, 200, "application/json", "{\"cityId\":\"" + city[0] + "\",\"city\":\"" + city[1]
                        + "\",\"temperature\":\"" + city[4] + "\",\"condition\":\"" + city[5]
                        + "\",\"icon\":\"" + city[6] + "\",\"aqiLevel\":" + Integer.parseInt(city[7]) + "}");
            }
        } finally {
            exchange.close();
        }
    }

    /** The city closest to the position (great-circle distance), or null for an unreadable one. */
    private String[] nearest(String lat, String lon) {
        double la;
        double lo;
        try {
            la = Math.toRadians(Double.parseDouble(lat));
            lo = Math.toRadians(Double.parseDouble(lon));
        } catch (NumberFormatException e) {
            return null;
        }
        String[] best = null;
        double bestAngle = Double.MAX_VALUE;
        for (String[] c : cities) {
            double cla = Math.toRadians(Double.parseDouble(c[2]));
            double clo = Math.toRadians(Double.parseDouble(c[3]));
            double cos = Math.sin(la) * Math.sin(cla) + Math.cos(la) * Math.cos(cla) * Math.cos(lo - clo);
            double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (angle < bestAngle) {
                bestAngle = angle;
                best = c;
            }
        }
        return best;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String param : raw.split("&")) {
                int eq = param.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(param.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        LoopbackHttp.send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Usage: WeatherServer [port [dataFile]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        String url = new WeatherServer(file).start(port);
        System.out.println("weather stand-in answering from " + file.getAbsolutePath() + " at " + url);
        System.out.println("run the client with -D" + "weather.baseUrl=" + url);
    }
}

/*
 * Part of the news stand-in (NewsServer): Baidu's content union api the news SDK's "baidu" source
 * reads (BaiduNewsFetcher, host cpu-openapi.baidu.com) and 360's feed api of its "q360" source
 * (QihooNewsLoader, host openapi.look.360.cn), with the cloud functions that hand out their
 * tokens, none of which can be had. Served from the news data folder:
 *
 *   GET  /news/v1/baidutoken, /news/v1/q360token   (the "api-url" of the config's "baidu" and
 *                               "q360" modules, through DroiCloud)
 *                               {"success":true,"detail":{"token":..,"priority":0,"name":..,
 *                               "expires":<epoch ms>}}; the token is this stand-in's own
 *   POST /api/v2/data/list      {"appsid":..,"timestamp":<ms>,"data":{"contentParams":{"pageSize",
 *                               "pageIndex","catIds":[..]},"device":..,"network":..},"signature":
 *                               md5(timestamp + token + data as sent)}:
 *                               {"baseResponse":{"code":200},"items":[{"type":"news","data":{"id",
 *                               "title","detailUrl","source","updateTime"}}]}, page pageIndex of
 *                               baidu/<catIds[0]>.txt (no catIds: of all baidu files), newest
 *                               first; a signature made with no token it handed out gets
 *                               baseResponse code 401
 *   GET  /v2/list?u=..&c=..&n=..&access_token=..&sign=..&fst=yes|action=1|action=2
 *                               {"errno":0,"sid":..,"data":{"res":[{"ucheck","t","u","f","c",
 *                               "showtime" (seconds),"i":"" (no images),"a":"","s":""}]}}: n
 *                               items of qihoo/<c>.txt, newest first; fst and action=1 start
 *                               from the newest, action=2 goes on after what user u last got of
 *                               the channel; an access_token it did not hand out gets errno
 *                               1001, an unknown channel errno 1002
 *   GET  /srv/c                 360's click report: {"errno":0}
 *   GET  /baidu/a/<id>, /qihoo/a/<id>  the article page: an HTML page with the item's title
 *
 * The item files have one item a line, tab-separated: time (baidu: yyyy-MM-dd HH:mm:ss, qihoo:
 * seconds), id, title, source; lines starting with # are comments.
 * Point the SDK at it with -Dnews.baidu.baseUrl=<address> -Dnews.qihoo.baseUrl=<address>.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class BaiduQihooNews {

    private final Set<String> baiduTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> qihooTokens = ConcurrentHashMap.newKeySet();
    /** Per user and channel, how many items of the channel the user has got. */
    private final Map<String, Integer> qihooRead = new ConcurrentHashMap<>();

    /** Answers the paths above; false for any other path. */
    boolean handle(HttpExchange exchange, String body, File dataDir, String base) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = NewsServer.parseForm(exchange.getRequestURI().getRawQuery());
        String reply;
        if (path.equals("/news/v1/baidutoken") || path.equals("/news/v1/q360token")) {
            String token = UUID.randomUUID().toString();
            (path.contains("baidu") ? baiduTokens : qihooTokens).add(token);
            reply = new JSONObject().put("success", true).put("detail", new JSONObject().put("token", token).put("priority", 0)
                    .put("name", path.substring(9)).put("expires", System.currentTimeMillis() + 7200_000L)).toString();
        } else if (path.equals("/api/v2/data/list")) {
            reply = baidu(body, dataDir, base);
        } else if (path.equals("/v2/list")) {
            reply = qihoo(query, dataDir, base);
        } else if (path.equals("/srv/c")) {
            reply = "{\"errno\":0}";
        } else if (path.matches("/(baidu|qihoo)/a/[^/]+") && find(dataDir, path) != null) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            String[] item = find(dataDir, path);
            reply = "<html><head><title>" + html(item[2]) + "</title></head><body><h1>" + html(item[2])
                    + "</h1><p>" + html(item[3]) + "</p></body></html>";
        } else {
            return false;
        }
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
        return true;
    }

    private String baidu(String body, File dataDir, String base) throws Exception {
        JSONObject request = new JSONObject(body);
        String data = rawObject(body, body.indexOf("\"data\":") + 7);
        boolean signed = false;
        for (String token : baiduTokens) {
            signed |= md5(request.getLong("timestamp") + token + data).equals(request.optString("signature"));
        }
        if (!signed) {
            return "{\"baseResponse\":{\"code\":401,\"msg\":\"invalid signature\"}}";
        }
        JSONObject params = request.getJSONObject("data").getJSONObject("contentParams");
        JSONArray catIds = params.getJSONArray("catIds");
        List<String[]> items = new ArrayList<>();
        File[] files = new File(dataDir, "baidu").listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (catIds.length() == 0 || file.getName().equals(catIds.getString(0) + ".txt")) {
                items.addAll(lines(file));
            }
        }
        items.sort((a, b) -> b[0].compareTo(a[0]));
        int size = params.getInt("pageSize");
        int from = Math.min((Math.max(params.getInt("pageIndex"), 1) - 1) * size, items.size());
        JSONArray list = new JSONArray();
        for (String[] item : items.subList(from, Math.min(from + size, items.size()))) {
            list.put(new JSONObject().put("type", "news").put("data", new JSONObject().put("id", item[1])
                    .put("title", item[2]).put("source", item[3]).put("updateTime", item[0])
                    .put("detailUrl", base + "/baidu/a/" + item[1])));
        }
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200).put("msg", ""))
                .put("items", list).toString();
    }

    private String qihoo(Map<String, String> query, File dataDir, String base) throws Exception {
        if (!qihooTokens.contains(query.get("access_token"))) {
            return "{\"errno\":1001,\"msg\":\"invalid access_token\"}";
        }
        String channel = query.getOrDefault("c", "");
        File file = new File(dataDir, "qihoo/" + channel + ".txt");
        if (channel.contains("/") || channel.contains("..") || !file.isFile()) {
            return "{\"errno\":1002,\"msg\":\"unknown channel\"}";
        }
        List<String[]> items = lines(file);
        items.sort((a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
        String reader = query.get("u") + "/" + channel;
        int from = "2".equals(query.get("action")) ? Math.min(qihooRead.getOrDefault(reader, 0), items.size()) : 0;
        int to = Math.min(from + Integer.parseInt(query.getOrDefault("n", "10")), items.size());
        qihooRead.put(reader, to);
        JSONArray res = new JSONArray();
        for (String[] item : items.subList(from, to)) {
            res.put(new JSONObject().put("ucheck", item[1]).put("t", item[2]).put("f", item[3]).put("c", channel).put("a", "").put("s", "")
                    .put("i", "").put("showtime", Long.parseLong(item[0])).put("u", base + "/qihoo/a/" + item[1]));
        }
        return new JSONObject().put("errno", 0).put("sid", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("res", res)).toString();
    }

    /** The JSON object text that starts at from, as sent. */
    private static String rawObject(String json, int from) {
        int depth = 0;
        boolean string = false;
        for (int i = from; i < json.length(); i++) {
            char c = json.charAt(i);
            if (string) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    string = false;
                }
            } else if (c == '"') {
                string = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return json.substring(from, i + 1);
            }
        }
        return "";
    }

    /** The item /<provider>/a/<id> names, or null. */
    private static String[] find(File dataDir, String path) throws IOException {
        String[] parts = path.split("/");
        File[] files = new File(dataDir, parts[1]).listFiles();
        for (File file : files == null ? new File[0] : files) {
            for (String[] item : lines(file)) {
                if (item[1].equals(parts[3])) {
                    return item;
                }
            }
        }
        return null;
    }

    private static List<String[]> lines(File file) throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] values = line.split("\t");
            if (!line.startsWith("#") && values.length >= 4) {
                items.add(values);
            }
        }
        return items;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

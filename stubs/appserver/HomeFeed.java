/*
 * Part of the app server stand-in (AppServer): the home feed of the browser's own server
 * (HomeDataManager through RequestDelegate), from the data folder's home/ files, read on every
 * request. Their lines are tab-separated; # starts a comment. An item's address is /a/<id>.
 *
 *   GET  /home/resources        {"status":1,"resources":{"updatetime","data":[..]},"pageStyle":
 *                               {"updatetime","data":[{"gid":1,"pageCount","layout":[..]}]}}: the
 *                               items of home/resources.txt (modifyTime in ms, id, title, desc,
 *                               source, type PageStyle.STYLE_*, category), newest first,
 *                               HOME_PAGE_SIZE at most; action=up gives those older than before,
 *                               action=down those newer than after; the layouts are the lines of
 *                               home/pagestyles.txt
 *   GET  /home/bottombar        home/bottombar.json, "{base}" replaced by this server's address
 *   POST /home/resources/count  {"news_id":"id,id,.."} (CountRequest): {"success":true,"data":
 *                               {"result":[{news_id, news_url, comment_count, like_count,
 *                               share_count}]}} of the asked ids among home/counts.txt's lines (id
 *                               and the three counts); the news id is the MD5 hex of the address
 *                               (CommentsTools.getNewsId)
 *   GET  /a/<id>                the item's article page (HTML: title, desc, source)
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class HomeFeed {
    private static final Gson GSON = new Gson();

    private HomeFeed() {
    }

    static JsonElement resources(File dataDir, String base, Map<String, String> query) throws IOException {
        List<String[]> items = lines(dataDir, "home/resources.txt", 7);
        items.sort((a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
        String action = query.getOrDefault("action", "init");
        long before = "up".equals(action) ? Long.parseLong(query.getOrDefault("before", "0")) : Long.MAX_VALUE;
        long after = "down".equals(action) ? Long.parseLong(query.getOrDefault("after", "0")) : Long.MIN_VALUE;
        List<Object> data = new ArrayList<>();
        long updateTime = 0;
        for (String[] item : items) {
            long time = Long.parseLong(item[0]);
            updateTime = Math.max(updateTime, time);
            if (time < before && time > after && data.size() < AppServer.HOME_PAGE_SIZE) {
                data.add(Map.of("modifyTime", time, "type", Integer.parseInt(item[5]), "title", item[2], "desc", item[3],
                        "source", item[4], "category", item[6], "url", base + "/a/" + item[1]));
            }
        }
        List<String> layouts = new ArrayList<>();
        lines(dataDir, "home/pagestyles.txt", 1).forEach(style -> layouts.add(style[0]));
        return GSON.toJsonTree(Map.of("status", 1, "resources", Map.of("updatetime", updateTime, "data", data),
                "pageStyle", Map.of("updatetime", updateTime, "data",
                        List.of(Map.of("gid", 1, "pageCount", layouts.size(), "layout", layouts)))));
    }

    static JsonElement bottombar(File dataDir, String base) throws IOException {
        return JsonParser.parseString(read(dataDir, "home/bottombar.json").replace("{base}", base));
    }

    static JsonElement counts(File dataDir, String base, JsonObject body) throws IOException {
        List<String> asked = Arrays.asList(body.get("news_id").getAsString().split(","));
        List<Object> result = new ArrayList<>();
        for (String[] values : lines(dataDir, "home/counts.txt", 4)) {
            String url = base + "/a/" + values[0];
            String newsId = String.format("%032x", new BigInteger(1, md5(url)));
            if (asked.contains(newsId)) {
                result.add(Map.of("news_id", newsId, "news_url", url, "comment_count", Integer.parseInt(values[1].trim()),
                        "like_count", Integer.parseInt(values[2].trim()), "share_count", Integer.parseInt(values[3].trim())));
            }
        }
        return GSON.toJsonTree(Map.of("success", true, "data", Map.of("result", result)));
    }

    private static byte[] md5(String text) throws IOException {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The article page of the home item id, or null when there is none. */
    static String page(File dataDir, String id) throws IOException {
        for (String[] item : lines(dataDir, "home/resources.txt", 7)) {
            if (item[1].equals(id)) {
                return "<html><head><title>" + html(item[2]) + "</title></head><body><h1>" + html(item[2])
                        + "</h1><p>" + html(item[3]) + "</p><p>" + html(item[4]) + "</p></body></html>";
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The tab-separated lines of a data file with at least fields fields; # starts a comment. */
    private static List<String[]> lines(File dataDir, String name, int fields) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : read(dataDir, name).split("\n")) {
            String[] values = line.split("\t");
            if (!line.startsWith("#") && !line.trim().isEmpty() && values.length >= fields) {
                lines.add(values);
            }
        }
        return lines;
    }

    private static String read(File dataDir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }
}

/*
 * Part of the news stand-in (NewsServer): the Tencent GDT information api the news SDK's "tencent"
 * source reads (TencentNewsLoader, host info.gdt.qq.com) and the UC open feed api of its "uc"
 * source (UcNewsRepository, host open.uczzd.cn) with the cloud function that hands out UC's
 * access token, none of which can be had. Served from the news data folder:
 *
 *   GET  /information/api/v3      pos={"id":..,"channel":..,"page_number":..}&media={"app_id":..}
 *                                 &device=..&network=..&geo=.. (each a JSON text):
 *                                 {"ret":0,"data":{"<pos id>":{"list":[..]}}}, page page_number of
 *                                 tencent/<channel>.txt, newest first, NewsServer.PAGE_SIZE a page;
 *                                 news as {"type":"info","title","url","from","post_time" (seconds,
 *                                 text),"is_big_pic","images":[..]}, ads as {"type":"ad","ad_id",
 *                                 "title","description","click_link","img_url","interact_type":0}
 *   GET  /news/v1/uctoken         (the "api-url" of the config's "uc" module, through DroiCloud)
 *                                 {"success":true,"detail":{"token":..,"expires":<epoch ms>}}; the
 *                                 token is this stand-in's own
 *   GET  /openiflow/openapi/v2/channel/<cid>?access_token=..&method=new|his&ftime=..
 *                                 {"status":0,"data":{"articles":{"<id>":{..}},"banners":[]}}: the
 *                                 items of uc/<cid>.txt, newest first, PAGE_SIZE at most; method his
 *                                 gives those older than ftime, new with ftime > 0 those newer
 *   POST /openlog/openapi/v1/client_event?access_token=..   {"status":0}
 * A UC access_token this stand-in did not hand out gets {"status":10001,"message":"invalid
 * access_token"}; an unknown channel ret/status 10002.
 *
 * The item files have one item a line, tab-separated: time (Tencent: seconds, UC: milliseconds), id,
 * kind (Tencent: news or ad; UC: any), title, url, source name (Tencent ads: the description),
 * summary (UC; "-" for Tencent) and the image urls separated by spaces ("-" for none); lines
 * starting with # are comments.
 * Point the SDK at it with -Dnews.tencent.baseUrl=<address> -Dnews.uc.baseUrl=<address>.
 */
package newsserver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.LoopbackHttp;

class TencentUcNews {

    static final String UC_TOKEN_PATH = "/news/v1/uctoken";

    private final Set<String> ucTokens = ConcurrentHashMap.newKeySet();

    static boolean serves(String path) {
        return path.equals("/information/api/v3") || path.equals(UC_TOKEN_PATH)
                || path.startsWith("/openiflow/openapi/v2/channel/") || path.equals("/openlog/openapi/v1/client_event");
    }

    String answer(URI uri, File dataDir) throws IOException {
        String path = uri.getPath();
        Map<String, String> query = NewsServer.parseForm(uri.getRawQuery());
        if (path.equals(UC_TOKEN_PATH)) {
            String token = UUID.randomUUID().toString();
            ucTokens.add(token);
            return "{\"success\":true,\"detail\":{\"token\":\"" + token + "\",\"expires\":"
                    + (System.currentTimeMillis() + 7200_000L) + "}}";
        } else if (path.equals("/information/api/v3")) {
            String pos = query.getOrDefault("pos", "");
            String posId = field(pos, "id");
            if (field(query.getOrDefault("media", ""), "app_id") == null || posId == null) {
                return "{\"ret\":102001,\"msg\":\"no app_id or pos id\"}";
            }
            List<String[]> items = items(dataDir, "tencent", String.valueOf(field(pos, "channel")));
            if (items == null) {
                return "{\"ret\":10002,\"msg\":\"unknown channel\"}";
            }
            StringBuilder list = new StringBuilder();
            int from = (Math.max(Integer.parseInt(field(pos, "page_number") == null ? "1" : field(pos, "page_number")), 1) - 1)
                    * NewsServer.PAGE_SIZE;
            for (int i = from; i < items.size() && i < from + NewsServer.PAGE_SIZE; i++) {
                String[] item = items.get(i);
                List<String> images = images(item[7]);
                list.append(i == from ? "{" : ",{").append("ad".equals(item[2])
                        ? "\"type\":\"ad\",\"ad_id\":" + q(item[1]) + ",\"title\":" + q(item[3]) + ",\"click_link\":" + q(item[4])
                                + ",\"description\":" + q(item[5]) + ",\"img_url\":" + q(images.isEmpty() ? "" : images.get(0))
                                + ",\"interact_type\":0"
                        : "\"type\":\"info\",\"title\":" + q(item[3]) + ",\"url\":" + q(item[4]) + ",\"from\":" + q(item[5])
                                + ",\"post_time\":" + q(item[0]) + ",\"is_big_pic\":" + (images.size() == 1 ? 1 : 0)
                                + ",\"images\":" + array(images)).append("}");
            }
            return "{\"ret\":0,\"msg\":\"\",\"data\":{" + q(posId) + ":{\"list\":[" + list + "]}}}";
        } else if (!ucTokens.contains(query.get("access_token"))) {
            return "{\"status\":10001,\"message\":\"invalid access_token\"}";
        } else if (path.startsWith("/openlog/")) {
            return "{\"status\":0,\"message\":\"ok\"}";
        }
        List<String[]> items = items(dataDir, "uc", path.substring(path.lastIndexOf('/') + 1));
        if (items == null) {
            return "{\"status\":10002,\"message\":\"unknown channel\"}";
        }
        long ftime = Long.parseLong(query.getOrDefault("ftime", "0"));
        boolean history = "his".equals(query.get("method"));
        String recoid = Long.toString(System.nanoTime(), 36);
        StringBuilder articles = new StringBuilder();
        int count = 0;
        for (String[] item : items) {
            long time = Long.parseLong(item[0]);
            if (count < NewsServer.PAGE_SIZE && (history ? time < ftime : ftime == 0 || time > ftime)) {
                List<String> images = images(item[7]);
                articles.append(count++ == 0 ? "" : ",").append(q(item[1])).append(":{\"id\":").append(q(item[1]))
                        .append(",\"recoid\":").append(q(recoid)).append(",\"item_type\":0,\"style_type\":")
                        .append(images.size() >= 3 ? 5 : images.size()).append(",\"title\":").append(q(item[3]))
                        .append(",\"url\":").append(q(item[4])).append(",\"source_name\":").append(q(item[5]))
                        .append(",\"origin_src_name\":").append(q(item[5])).append(",\"summary\":").append(q(item[6]))
                        .append(",\"grab_time\":").append(time).append(",\"thumbnails\":").append(array(images))
                        .append(",\"show_impression_url\":\"\"}");
            }
        }
        return "{\"status\":0,\"data\":{\"articles\":{" + articles + "},\"banners\":[]}}";
    }

    /** The lines of <provider>/<channel>.txt, newest first, or null when there is no such file. */
    private static List<String[]> items(File dataDir, String provider, String channel) throws IOException {
        File file = new File(dataDir, provider + "/" + channel + ".txt");
        if (channel.contains("/") || channel.contains("..") || !file.isFile()) {
            return null;
        }
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] values = line.split("\t");
            if (!line.startsWith("#") && values.length >= 8) {
                items.add(values);
            }
        }
        items.sort((a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
        return items;
    }

    private static List<String> images(String field) {
        List<String> images = new ArrayList<>();
        for (String url : field.trim().split(" +")) {
            if (!url.equals("-") && !url.isEmpty()) {
                images.add(url);
            }
        }
        return images;
    }

    /** The number or string value of a top-level field of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|-?\\d+)").matcher(json);
        String value = m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
        return value == null || value.isEmpty() ? null : value;
    }

    private static String array(List<String> values) {
        StringBuilder out = new StringBuilder("[");
        for (String value : values) {
            out.append(out.length() == 1 ? "" : ",").append(q(value));
        }
        return out.append(']').toString();
    }

    private static String q(String text) {
        return "\"" + LoopbackHttp.escapeJson(text) + "\"";
    }
}

/*
 * Stand-in for the browser's config center server (the host in
 * com.braranor.configcenter.rest.ConfigCenterClient), which can't be had. Own code on the JDK's
 * com.sun.net.httpserver.
 *
 * It serves the topics of com.braranor.configcenter.rest.RestInterface from a data folder
 * (stubs/configserver-data): a request for /a/b is answered with the file a/b in that folder, or
 * with a/b.json, whatever the method and query. POST /cn_ume_api/v2/configs is therefore answered
 * with cn_ume_api/v2/configs.json, the update time of every topic. In the .json files "{base}" is
 * replaced by this server's own address and "{md5:a/b}" by the lower-case hex MD5 of the data file
 * a/b, so the rule files under rules/ are listed with their real MD5.
 *
 * Point the client at it with -Dconfigcenter.baseUrl=<address printed by main>.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.LoopbackHttp;

public class ConfigServer {

    public static final String DEFAULT_DATA_DIR = "stubs/configserver-data";
    private static final String CONFIGS_PATH = "cn_ume_api/v2/configs";
    private static final Pattern MD5_PLACEHOLDER = Pattern.compile("\\{md5:([^}]+)\\}");

    private final File dataDir;
    private HttpServer server;
    private String baseUrl;
    private volatile String lastConfigsRequest;

    public ConfigServer(File dataDir) {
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

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Body of the last POST to /cn_ume_api/v2/configs (the client's ECommonConf row), or null. */
    public String getLastConfigsRequest() {
        return lastConfigsRequest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (CONFIGS_PATH.equals(path)) {
                lastConfigsRequest = new String(body, StandardCharsets.UTF_8);
            }
            File file = path.contains("..") ? null : new File(dataDir, path);
            if (file != null && file.isFile()) {
                LoopbackHttp.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else if (file != null && new File(dataDir, path + ".json").isFile()) {
                String json = new String(Files.readAllBytes(new File(dataDir, path + ".json").toPath()),
                        StandardCharsets.UTF_8);
                LoopbackHttp.send(exchange, 200, "application/json; charset=utf-8", fill(json).getBytes(StandardCharsets.UTF_8));
            } else {
                LoopbackHttp.send(exchange, 404, "text/plain", ("no data for /" + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String fill(String json) throws IOException {
        Matcher m = MD5_PLACEHOLDER.matcher(json.replace("{base}", baseUrl));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, md5(new File(dataDir, m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }



    /** Usage: ConfigServer [port [dataDir]]; port 0 (the default) takes a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        String url = new ConfigServer(dir).start(port);
        System.out.println("config center stand-in serving " + dir.getAbsolutePath() + " at " + url);
        System.out.println("run the client with -D" + "configcenter.baseUrl=" + url);
    }
}

// Stand-in for the library's backend servers, which can't be had here: the online config server,
// its CDN copy, the error-report server and the picture CDN, in one small HTTP server.
// Run: mvn -q compile exec:java -Dexec.args="PORT DATA_DIR [MEDIA_DIR]" (MEDIA_DIR: stubs/media)
// DATA_DIR holds <game_appkey>.json per app; the server appends what it receives to
// DATA_DIR/requests.jsonl (config requests) and DATA_DIR/reports.jsonl (error reports).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private final HttpServer server;
    private final File dataDir;
    private final File mediaDir;
    private volatile boolean configDown;

    public BackendServer(int port, File dataDir, File mediaDir) throws IOException {
        this.dataDir = dataDir;
        this.mediaDir = mediaDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config/getDataV2", this::handle);
        server.createContext("/configfiles/", this::handle);
        server.createContext("/report/feedback", this::handle);
        server.createContext("/media/ad-test-resource/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File media = new File(args.length > 2 ? args[2] : "stubs/media");
        new BackendServer(port, new File(args[1]), media);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * While down, the config server answers 503, as an outage would; the CDN copy is still served.
     */
    public void setConfigDown(boolean down) {
        configDown = down;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.matches("/config/getDataV2/?") && configDown) {
                answer(exchange, 503, "text/plain", new byte[0]);
            } else if (path.matches("/config/getDataV2/?") && exchange.getRequestMethod().equals("POST")) {
                answerJson(exchange, 200, config(readBody(exchange)));
            } else if (path.startsWith("/configfiles/") && path.endsWith(".json")) {
                File file = fileForHash(path.substring("/configfiles/".length(), path.length() - 5));
                if (file == null) {
                    answer(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    answerJson(exchange, 200, new JSONObject(read(file)));
                }
            } else if (path.equals("/report/feedback") && exchange.getRequestMethod().equals("POST")) {
                String body = readBody(exchange);
                JSONObject report = new JSONObject(body);
                String sign = md5(report.optString("record") + report.optString("timestamp") + "YOUR_SIGN_SALT");
                if (!sign.equals(report.optString("sign"))) {
                    answerJson(exchange, 403, error(401, "sign error"));
                } else {
                    append("reports.jsonl", body);
                    answerJson(exchange, 200, new JSONObject().put("error_code", 0));
                }
            } else if (path.startsWith("/media/ad-test-resource/")) {
                File file = new File(mediaDir, new File(path).getName());
                if (file.isFile()) {
                    answer(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    answer(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                answer(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            answer(exchange, 400, "application/json", "{\"error_code\":400,\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The config answer: error 10 when the client already holds this data_identifer.
     */
    private JSONObject config(String body) throws IOException, JSONException {
        append("requests.jsonl", body);
        JSONObject request = new JSONObject(body);
        String appKey = request.optString("game_appkey");
        String sign = md5(appKey + request.optString("version") + request.optString("channel")
                + request.optString("timestamp") + "SIGN_SALT");
        if (!sign.equals(request.optString("sign"))) {
            return error(401, "sign error");
        }
        File file = new File(dataDir, appKey + ".json");
        if (appKey.isEmpty() || !file.isFile()) {
            return error(404, "unknown game_appkey");
        }
        JSONObject config = new JSONObject(read(file));
        if (config.optString("data_identifer").equals(request.optString("data_identifer"))) {
            return new JSONObject().put("error_code", 10);
        }
        return config.put("error_code", 0);
    }

    private File fileForHash(String hash) {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                if (md5(file.getName().substring(0, file.getName().length() - 5)).equals(hash)) {
                    return file;
                }
            }
        }
        return null;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error", message);
    }

    private synchronized void append(String name, String line) throws IOException {
        Files.write(new File(dataDir, name).toPath(), (line.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answerJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        answer(exchange, status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

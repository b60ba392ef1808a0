// Stand-in for the app's own server, which can't be had: a small HTTP server on 127.0.0.1 that
// answers the endpoints the app's Retrofit interfaces declare, in the shapes of the app's models,
// with one in-memory state seeded from seed.json that every area reads and writes. Each area's
// endpoints are installed by its own class.
// The same endpoints are also served over TLS on port 443, for the hosts of fixed https base URLs
// (the event tracker's) that the test JVM resolves here, with the JVM's default key store.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class AppServer {
    /**
     * Answers one endpoint: a model (sent as {"status":200,"msg":"","data":model}), a Reply, text,
     * or bytes (an image).
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static AppServer instance;

    final Gson gson = new Gson();
    /** The one state, seeded from seed.json, that every area reads and writes; requests are answered one at a time. */
    final JsonObject state;
    /** The logged-in users' tokens, by user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    /** The one server of this process, started on first use. */
    public static synchronized AppServer get() {
        if (instance == null) {
            try {
                instance = new AppServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private AppServer() throws Exception {
        try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> session : state.getAsJsonObject("sessions").entrySet()) {
            sessions.put(session.getKey(), session.getValue().getAsString());
        }
        CommonEndpoints.install(this);
        UpgradeEndpoints.install(this);
        CoinEndpoints.install(this);
        PublishEndpoints.install(this);
        AccountEndpoints.install(this);
        SettingEndpoints.install(this);
        FeedEndpoints.install(this);
        CommentEndpoints.install(this);
        TopicEndpoints.install(this);
        UserEndpoints.install(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/", this::serve);
        https.setExecutor(http.getExecutor());
        https.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Routes a path, or every path under a folder when it ends with "/*". */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to this path, or null. */
    public Request last(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        requests.add(request);
        Handler handler = routes.get(request.method + " " + request.path);
        if (handler == null) {
            handler = routes.get(request.method + " " + request.path.substring(0, request.path.lastIndexOf('/') + 1) + "*");
        }
        int code = 200;
        Object result;
        String user = request.userId();
        try {
            if (user != null && !Objects.equals(sessions.get(user), request.cookies.get("business_token"))) {
                // The account cookies name a user whose login the server no longer knows.
                code = 401;
                result = Reply.fail(401, "登录失效，请重新登录");
            } else if (handler == null) {
                code = 404;
                result = "not found";
            } else {
                synchronized (state) {
                    result = handler.handle(request);
                }
            }
        } catch (Exception e) {
            code = 500;
            result = String.valueOf(e);
        }
        byte[] bytes;
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        } else {
            String body = result instanceof String ? (String) result
                    : gson.toJson(result instanceof Reply ? result : Reply.ok(result));
            bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply envelope of the app's ModelBase. */
    public static class Reply {
        public final int status;
        public final String msg;
        public final Object data;

        Reply(int status, String msg, Object data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(200, "", data);
        }

        static Reply fail(int status, String msg) {
            return new Reply(status, msg, null);
        }
    }

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public final byte[] body;
        /** The host and port the app addressed, for absolute links in replies. */
        private final String host;

        Request(HttpExchange exchange) throws IOException {
            host = exchange.getRequestHeaders().getFirst("Host");
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        String[] kv = pair.trim().split("=", 2);
                        if (kv.length == 2) {
                            cookies.put(kv[0], kv[1]);
                        }
                    }
                }
            }
        }

        /** A query or form parameter. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form.get(name);
        }

        /** An absolute URL on this server for a path of the seed data ("/img/a.png"). */
        public String url(String path) {
            return path == null || path.startsWith("http") ? path : "http://" + host + path;
        }

        /** A seeded video as the app gets it: its pictures and its author's icon as links on this server. */
        public JsonObject video(JsonObject seeded) {
            JsonObject video = seeded.deepCopy();
            for (String key : new String[]{"posterUrl", "coverUrl"}) {
                if (video.has(key)) {
                    video.addProperty(key, url(video.get(key).getAsString()));
                }
            }
            JsonObject author = video.getAsJsonObject("authorInfo");
            author.addProperty("headIcon", url(author.get("headIcon").getAsString()));
            return video;
        }

        /** The logged-in user the account cookies name, or null. */
        public String userId() {
            String id = cookies.get("userId");
            return id == null || id.isEmpty() ? null : id;
        }

        private static Map<String, String> parse(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            return map;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }
}

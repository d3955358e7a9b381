// Part of the stand-in server for the app's backend: HTTP, routing, and the API for tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, on 127.0.0.1 only; it never connects anywhere. It is also meant
 * as the JVM's HTTP proxy in tests (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so requests
 * come in absolute form ("POST http://203.0.113.1:8001/api") or origin form ("POST /api"); both
 * are routed by path alone:
 * <ul>
 * <li>POST /api: form fields sign and data = {"key":{fields}}; answers {"key":{code,message,data}}.</li>
 * <li>GET .../sendSms?phone=P (any SMS host): {code:0,message,data:{code}}, a fresh code per call.</li>
 * <li>GET /&lt;path&gt;: stored files (uploaded pictures, the apk), any host.</li>
 * </ul>
 * Tests: {@code StubServer server = StubServer.start(0); ... server.stop();}
 */
public final class StubServer {

    /** Calls whose handler answers the whole body instead of the data under the key. */
    private static final Set<String> UNWRAPPED = Collections.singleton("studentsSingIn");

    private final State state = new State();
    private final Map<String, Api.Handler> handlers = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Set<String> failing = new HashSet<>();

    private StubServer(int port) throws IOException {
        Seed.fill(state);
        new AccountApi(state).register(handlers);
        new HallApi(state).register(handlers);
        new ClassApi(state).register(handlers);
        new StudentApi(state).register(handlers);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with the seed data on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The data; lock on it when changing it while the app may be calling. */
    public State state() {
        return state;
    }

    /** The last SMS code sent to a phone, or null. */
    public Integer lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** For a test: the next call of this name fails with HTTP 500, as a broken backend would. */
    public void failNext(String call) {
        synchronized (failing) {
            failing.add(call);
        }
    }

    /** Names of the calls answered under POST /api. */
    public Set<String> calls() {
        return handlers.keySet();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
        StubServer server = start(port);
        System.out.println("stub server listening on " + server.port());
    }

    // ---- routing -------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (method.equals("POST") && path.equals("/api")) {
                api(exchange, contentType, body);
            } else if (method.equals("GET") && path.endsWith("/sendSms")) {
                String phone = queryParams(uri.getRawQuery()).get("phone");
                JsonObject answer;
                synchronized (state) {
                    answer = AccountApi.sendSms(state, phone);
                }
                sendJson(exchange, 200, answer);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                file(exchange, path, method.equals("HEAD"));
            } else {
                sendJson(exchange, 405, Api.obj("error", "method not allowed: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, Api.obj("error", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** One call: {"key":{fields}} in the form field "data" (or as the raw body). */
    private void api(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String data = text.startsWith("{") || (contentType != null && contentType.contains("json")) ? text
                : queryParams(text).get("data");
        JsonObject request;
        try {
            request = JsonParser.parseString(data == null ? "" : data).getAsJsonObject();
        } catch (RuntimeException e) {
            sendJson(exchange, 400, Api.obj("code", 1, "message", "请求数据有误"));
            return;
        }
        if (request.size() == 0) {
            sendJson(exchange, 400, Api.obj("code", 1, "message", "请求数据有误"));
            return;
        }
        String key = request.keySet().iterator().next();
        synchronized (failing) {
            if (failing.remove(key)) {
                sendJson(exchange, 500, Api.obj("error", "failed for the test: " + key));
                return;
            }
        }
        JsonElement fields = request.get(key);
        Api.Req req = new Api.Req(fields != null && fields.isJsonObject() ? fields.getAsJsonObject() : null);
        Api.Handler handler = handlers.get(key);
        JsonObject answer;
        if (handler == null) {
            answer = Api.obj(key, Api.obj("code", 1, "message", "未知接口：" + key));
        } else {
            try {
                JsonElement result;
                synchronized (state) {
                    result = handler.handle(req);
                }
                answer = UNWRAPPED.contains(key) ? result.getAsJsonObject()
                        : Api.obj(key, Api.obj("code", 0, "message", "操作成功", "data", result));
            } catch (Api.Refused refused) {
                answer = Api.obj(key, Api.obj("code", refused.code, "message", refused.getMessage()));
            }
        }
        sendJson(exchange, 200, answer);
    }

    // ---- files ---------------------------------------------------------------------------

    private void file(HttpExchange exchange, String path, boolean headOnly) throws IOException {
        State.StoredFile stored;
        synchronized (state) {
            stored = state.files.get(path.startsWith("/") ? path.substring(1) : path);
        }
        if (stored == null) {
            sendJson(exchange, 404, Api.obj("error", "not found: " + path));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", stored.contentType);
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(stored.bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, stored.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(stored.bytes);
        }
    }

    // ---- plumbing ------------------------------------------------------------------------

    private void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2 (form body or query string), URL-decoded as UTF-8. */
    static Map<String, String> queryParams(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }
}

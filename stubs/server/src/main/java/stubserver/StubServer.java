package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement of the app's backend, which can't be had: a small HTTP server (the JDK's
 * HttpServer and Gson) on 127.0.0.1, answering every endpoint of the app's HttpAPI under
 * /black-cat-app-web/ from in-memory state that is seeded from seed.json and built by earlier calls.
 * Every answer is HTTP 200 with the envelope {code,msg,message,data}; code 1 is success, 103/104 ask
 * for a login. SMS codes are printed on System.out and readable through getLastSmsCode. Billing
 * (WeChat, Alipay, Sina top-up) always stays unpaid: no path adds money.
 */
public final class StubServer {
    static final String PREFIX = "/black-cat-app-web/";

    /** One call's input: query params, the JSON (or form) body, the raw bytes, and the caller if logged in. */
    static final class Req {
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        final byte[] raw;
        final String contentType;
        String path = "";
        Store.User user;

        Req(HttpExchange ex, byte[] raw) {
            this.raw = raw;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                form.forEach(body::addProperty);
            }
        }

        private static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A body key, else a query param, as text; "" when absent or null. */
        String s(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            String q = query.get(key);
            return q == null ? "" : q;
        }

        long l(String key) {
            String v = s(key).trim();
            try {
                return v.isEmpty() ? 0 : Long.parseLong(v);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v);
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }

        int i(String key) {
            return (int) l(key);
        }
    }

    interface Handler {
        Object handle(Req r) throws Store.Fail;
    }

    /** A non-JSON answer (HTML page, picture, uploaded file). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        /** A plain page; the title is escaped, the body is HTML. */
        static Raw html(String title, String body) {
            title = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private record Route(boolean login, Handler handler) {
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store;

    private StubServer(int port, Reader seed) throws IOException {
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.baseUrl = getBaseUrl();
        new UserApi(this);
        new MarketApi(this);
        new TradeApi(this);
        new ProjectApi(this);
        new AccountApi(this);
        new RewardApi(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on the given port (0 = any free one) with the seed data on the classpath. */
    public static StubServer start(int port) {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the classpath");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StubServer(port, r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static StubServer start(int port, Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new StubServer(port, r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    /** The last SMS code issued to a phone (login, reset, bank card), or null. */
    public String getLastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Args: [port, default 8080] [seed file, default the one on the classpath]. Runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("[stub-server] listening on " + s.getBaseUrl());
    }

    /** Mounts a route under /black-cat-app-web/; a path ending in "*" takes every name below it. */
    void on(String path, boolean login, Handler h) {
        routes.put(path, new Route(login, h));
    }

    static Map<String, Object> env(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("message", msg);
        m.put("data", data);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Object out;
            if (path.equals("/sinaGoBack")) {
                out = Raw.html("操作完成", "<p>请返回应用。</p>");
            } else if (!path.startsWith(PREFIX)) {
                out = env(404, "接口不存在", null);
            } else {
                out = call(path.substring(PREFIX.length()), new Req(ex, raw), ex.getRequestHeaders().get("_t"));
            }
            byte[] bytes;
            String type;
            if (out instanceof Raw rawOut) {
                bytes = rawOut.bytes;
                type = rawOut.type;
            } else {
                bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private Object call(String name, Req r, List<String> tokenHeader) {
        Route route = routes.get(name);
        if (route == null && name.contains("/")) route = routes.get(name.substring(0, name.lastIndexOf('/') + 1) + "*");
        if (route == null) return env(404, "接口不存在", null);
        r.path = name;
        String token = tokenHeader == null || tokenHeader.isEmpty() || tokenHeader.get(0).isEmpty() ? null : tokenHeader.get(0);
        synchronized (store) {
            r.user = store.userByToken(token);
            if (route.login && r.user == null) {
                return token == null ? env(103, "请先登录", null) : env(104, "登录已失效，请重新登录", null);
            }
            try {
                Object data = route.handler.handle(r);
                return data instanceof Raw ? data : env(1, "成功", data);
            } catch (Store.Fail f) {
                return env(f.code, f.getMessage(), f.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return env(500, "服务器异常", null);
            }
        }
    }
}

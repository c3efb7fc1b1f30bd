// Stand-in for the app's backend: one small HTTP server on this machine, state in memory, seeded from
// stubs/server/data.json. It serves the endpoints the app calls (see README) and does the real work.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request as the handlers see it. */
    public static class Req {
        public String method;
        public String path;
        public Matcher match;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public byte[] body;
        public String contentType;
        public String cookie;
        /** 上传的文件：表单字段名 → 文件名与内容 */
        public final Map<String, Multipart.Part> files = new LinkedHashMap<>();

        public String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        public String group(int i) {
            return match.group(i);
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    /** 正在处理的请求数与最近一次应答的时刻，宿主据此判断网络是否已安静 */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastAnswered;
    /** 最近启动的服务 */
    public static volatile StubServer current;

    // 账号状态
    public final Map<String, JsonObject> usersByPhone = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    /** 短信发件箱：手机号 → 最近一次的验证码 */
    public final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    public final List<JsonObject> cpsEvents = new CopyOnWriteArrayList<>();
    /** 上传与种子文件：文件名 → 内容 */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextUserId = 1000;

    public StubServer(File dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // 各部分的种子数据 data-*.json：同名数组接在后面
        File[] parts = dataFile.getParentFile().listFiles((dir, name) -> name.startsWith("data-") && name.endsWith(".json"));
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                JsonObject more = new JsonParser().parse(new String(Files.readAllBytes(part.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                    if (data.has(e.getKey()) && data.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
                        data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        File[] seeded = new File(dataFile.getParentFile(), "files").listFiles();
        if (seeded != null) {
            for (File f : seeded) {
                files.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        Routes.register(this);
        AccountRoutes.register(this);
        PracticeRoutes.register(this);
        SpeakRoutes.register(this);
        BankRoutes.register(this);
        MineRoutes.register(this);
        CommunityRoutes.register(this);
        LiveRoutes.register(this);
    }

    /** Registers a route; the pattern is matched against the end of the path, so any host prefix works. */
    public void on(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile("^(?:/.*)?/" + regex + "/?$"), handler));
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        current = this;
        return server.getAddress().getPort();
    }

    /** 本服务的根地址，数据里的 ${host} 换成它 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.cookie = ex.getRequestHeaders().getFirst("Cookie");
        r.body = readAll(ex.getRequestBody());
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (r.contentType != null && r.contentType.startsWith("multipart/")) {
            Multipart.parse(r);
        }
        int status = 404;
        byte[] out = "{}".getBytes(StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        try {
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (route.method.equals(r.method) && m.matches()) {
                    r.match = m;
                    Object result = route.handler.handle(r);
                    status = 200;
                    if (result instanceof byte[]) {
                        out = (byte[]) result;
                        type = "application/octet-stream";
                    } else {
                        out = (result instanceof JsonElement ? result.toString() : gson.toJson(result))
                                .replace("${host}", baseUrl()).getBytes(StandardCharsets.UTF_8);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (status == 404) {
            System.err.println("stub server: no route for " + r.method + " " + r.path);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static void parseQuery(String q, Map<String, List<String>> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> list = into.get(k);
            if (list == null) {
                list = new ArrayList<>();
                into.put(k, list);
            }
            list.add(v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- helpers for handlers ----

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "success");
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else if (data != null) {
            o.addProperty("data", String.valueOf(data));
        }
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The user that the request's token names, or null. */
    public JsonObject user(Req r) {
        String token = r.p("token");
        if (token == null) {
            token = r.p("userToken");
        }
        if (token == null && r.cookie != null) {
            Matcher m = Pattern.compile("token=([^;]+)").matcher(r.cookie);
            if (m.find()) {
                token = m.group(1);
            }
        }
        return token == null ? null : usersByToken.get(token);
    }

    public JsonObject newUser(String phone, String password, String nickname) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextUserId++);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", nickname);
        u.addProperty("avatar", "");
        usersByPhone.put(phone, u);
        return u;
    }

    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** One page of a list, 1-based or 0-based as the caller says. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Starts the server on the port that the system property zhikeielts.port gives (8585 by default) and keeps running. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json"));
        int port = s.start(Integer.getInteger("zhikeielts.port", 8585));
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}

// Part of the stand-in backend: live courses' state — enrolments, orders — and the course detail built
// from the list entry (data.json "products") and the detail seed (data-live.json "liveCourses"; a course
// without one gets its detail from the list entry alone).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Live {

    private static final Map<StubServer, Live> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<StubServer, Live>());

    private final StubServer s;
    /** 服务启动的时刻：种子里相对时间（startsInMinutes）的课从这里算 */
    private final long startedAt = System.currentTimeMillis();
    /** 报名：用户 id → (课程 id → 有效期截止的毫秒时刻) */
    private final Map<Integer, Map<String, Long>> enrolments = new LinkedHashMap<>();
    /** 订单：订单号 → 订单 */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int nextOrder = 1;
    /** 由列表生成详情的课程：名额与有效期（天） */
    private static final int BUILT_CAPACITY = 200;
    private static final int BUILT_VALIDITY = 90;

    private Live(StubServer s) {
        this.s = s;
    }

    /** The live-course state of a server (made on first use). */
    public static Live of(StubServer s) {
        synchronized (BY_SERVER) {
            Live live = BY_SERVER.get(s);
            if (live == null) {
                live = new Live(s);
                BY_SERVER.put(s, live);
            }
            return live;
        }
    }

    // ---- 只供测试调用：把订单记为已支付（付款从不经由替身完成）----

    /** Marks an order paid and enrols its user; a test's own call, no route leads here. */
    public synchronized void markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.addProperty("status", "paid");
        enrol(order.get("userId").getAsInt(), order.get("productId").getAsString());
    }

    /** The orders so far, oldest first (copies). */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            out.add(o.deepCopy());
        }
        return out;
    }

    // ---- 课程 ----

    JsonObject product(String productId) {
        for (JsonElement e : s.list("products")) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 课程详情的种子：data-live.json 里有的用它，否则由列表里的课程（data.json "products"）生成 */
    JsonObject seed(String productId) {
        JsonObject all = s.data.getAsJsonObject("liveCourses");
        if (all != null && all.has(productId)) {
            return all.getAsJsonObject(productId);
        }
        JsonObject p = product(productId);
        if (p == null) {
            return null;
        }
        String name = p.get("productName").getAsString();
        JsonObject seed = new JsonObject();
        seed.addProperty("price", p.get("cntPrice").getAsString());
        seed.addProperty("capacity", BUILT_CAPACITY);
        seed.addProperty("validity", BUILT_VALIDITY);
        seed.addProperty("specialities", "<p>" + name + "</p>");
        seed.addProperty("shareSubtitle", name);
        JsonArray courses = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", productId + (courses.size() + 1));
            c.addProperty("name", name + " 第 " + (courses.size() + 1) + " 讲");
            c.addProperty("teacher_name", "");
            courses.add(c);
        }
        seed.add("courses", courses);
        seed.add("teachers", new JsonArray());
        return seed;
    }

    /** 应付的价格：有优惠价（列表的 cntPrice）用优惠价，否则用原价 */
    BigDecimal payPrice(String productId) {
        JsonObject p = product(productId);
        if (p != null && p.has("cntPrice") && !p.get("cntPrice").getAsString().isEmpty()) {
            return new BigDecimal(p.get("cntPrice").getAsString());
        }
        return new BigDecimal(seed(productId).get("price").getAsString());
    }

    synchronized boolean isBought(int userId, String productId) {
        Map<String, Long> mine = enrolments.get(userId);
        Long until = mine == null ? null : mine.get(productId);
        return until != null && until > System.currentTimeMillis();
    }

    synchronized int enrolledCount(String productId) {
        int n = 0;
        for (Map<String, Long> mine : enrolments.values()) {
            if (mine.containsKey(productId)) {
                n++;
            }
        }
        return n;
    }

    /** 报名，有效期为课程的 validity 天（或给定天数），已有的有效期取较晚的 */
    synchronized void enrol(int userId, String productId, int days) {
        Map<String, Long> mine = enrolments.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            enrolments.put(userId, mine);
        }
        long until = System.currentTimeMillis() + days * 24L * 3600 * 1000;
        Long old = mine.get(productId);
        mine.put(productId, old == null ? until : Math.max(old, until));
    }

    void enrol(int userId, String productId) {
        enrol(userId, productId, seed(productId).get("validity").getAsInt());
    }

    int enrollCount(String productId) {
        JsonObject p = product(productId);
        int seeded = p == null ? 0 : StubServer.intOf(p.get("enlistNum").getAsString(), 0);
        return seeded + enrolledCount(productId);
    }

    /** LiveLessonBean.data for the user (null when the course is unknown). */
    JsonObject detail(String productId, JsonObject user) {
        JsonObject p = product(productId);
        JsonObject seed = seed(productId);
        if (p == null || seed == null) {
            return null;
        }
        int userId = user.get("id").getAsInt();
        boolean bought = isBought(userId, productId);
        JsonObject d = new JsonObject();
        // 详情页在图片地址前加服务地址，所以给相对路径
        d.addProperty("productImage", p.get("productImage").getAsString().replace("${host}", ""));
        d.addProperty("productName", p.get("productName").getAsString());
        d.addProperty("price", seed.get("price").getAsString());
        d.addProperty("cntPrice", p.has("cntPrice") ? p.get("cntPrice").getAsString() : "");
        d.addProperty("enrollCount", enrollCount(productId));
        d.addProperty("capacity", seed.get("capacity").getAsInt());
        d.addProperty("validity", seed.get("validity").getAsInt());
        d.addProperty("isBought", bought ? 1 : 0);
        d.addProperty("specialities", seed.get("specialities").getAsString());
        JsonArray courses = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            long start = lessonStart(c);
            long end = lessonEnd(c);
            JsonObject out = new JsonObject();
            out.addProperty("id", c.get("id").getAsString());
            out.addProperty("name", c.get("name").getAsString());
            out.addProperty("teacher_name", c.get("teacher_name").getAsString());
            out.addProperty("start_at", format(start));
            out.addProperty("end_at", format(end));
            out.addProperty("status", now < start ? 1 : (now <= end ? 2 : 3));
            // 进入直播间的地址和口令只给已报名的用户
            out.addProperty("studentJoinUrl", bought ? "${host}live/room/" + c.get("id").getAsString() : "");
            out.addProperty("studentToken", bought ? "s" + userId + "-" + c.get("id").getAsString() : "");
            out.addProperty("playback_url", "");
            courses.add(out);
        }
        d.add("courses", courses);
        d.add("teachers", seed.getAsJsonArray("teachers"));
        return d;
    }

    long lessonStart(JsonObject c) {
        if (c.has("startsInMinutes")) {
            return startedAt + c.get("startsInMinutes").getAsLong() * 60000;
        }
        return parse(c.get("start_at").getAsString());
    }

    long lessonEnd(JsonObject c) {
        if (c.has("minutes")) {
            return lessonStart(c) + c.get("minutes").getAsLong() * 60000;
        }
        return parse(c.get("end_at").getAsString());
    }

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static long parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad time " + s);
        }
    }

    // ---- 订单 ----

    /** Creates an order of the user for the given products and amounts; total from the stored prices. */
    synchronized JsonObject createOrder(int userId, String productId, int amount) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(20000 + nextOrder++);
        o.addProperty("orderId", id);
        o.addProperty("userId", userId);
        o.addProperty("productId", productId);
        o.addProperty("amount", amount);
        o.addProperty("grandTotal", payPrice(productId).multiply(new BigDecimal(amount)));
        o.addProperty("status", "created");
        orders.put(id, o);
        return o;
    }

    synchronized JsonObject order(String orderId) {
        return orders.get(orderId);
    }
}

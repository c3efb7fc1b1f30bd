// Part of the stand-in backend: live courses, orders, course sharing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;

public class LiveRoutes {

    static void register(final StubServer s) {
        final Live live = Live.of(s);

        // ---- 直播课详情：带当前用户的报名状态 ----
        s.on("GET", "api/product/live/([^/]+)/detail", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            JsonObject d = live.detail(r.group(1), u);
            return d == null ? fail("1", "课程不存在") : ok(d);
        });

        // ---- 生成订单（一门课）：金额按服务端存的课程价格算；免费课下单即报名 ----
        s.on("POST", "api/mobile/order", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return status("10", "登录已过期", null);
            }
            JsonArray amounts;
            try {
                amounts = new JsonParser().parse(r.p("product_amounts")).getAsJsonArray();
            } catch (Exception e) {
                return status("1", "订单内容有误", null);
            }
            if (amounts.size() != 1) {
                return status("1", "一次只能购买一门课程", null);
            }
            JsonObject item = amounts.get(0).getAsJsonObject();
            String productId = item.get("id").getAsString();
            int amount = item.has("amount") ? item.get("amount").getAsInt() : 1;
            if (live.product(productId) == null || live.seed(productId) == null || amount != 1) {
                return status("1", "课程不存在", null);
            }
            int userId = u.get("id").getAsInt();
            if (live.isBought(userId, productId)) {
                return status("1", "已报名该课程", null);
            }
            if (live.enrollCount(productId) >= live.seed(productId).get("capacity").getAsInt()) {
                return status("1", "人数已满", null);
            }
            JsonObject order = live.createOrder(userId, productId, amount);
            if (order.get("grandTotal").getAsBigDecimal().signum() == 0) {
                order.addProperty("status", "paid");
                live.enrol(userId, productId);
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderId", order.get("orderId").getAsString());
            return status("0", "success", d);
        });

        // ---- 提交订单：应付金额按课程价格重算；为 0 即报名，否则等待支付（替身的支付从不成功）----
        s.on("PUT", "api/mobile/order/([^/]+)/submission", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return status("10", "登录已过期", null);
            }
            JsonObject order = live.order(r.group(1));
            if (order == null || order.get("userId").getAsInt() != u.get("id").getAsInt()) {
                return status("1", "订单不存在", null);
            }
            String productId = order.get("productId").getAsString();
            BigDecimal total = live.payPrice(productId).multiply(new BigDecimal(order.get("amount").getAsInt()));
            synchronized (live) {
                if (total.signum() > 0 && "paid".equals(order.get("status").getAsString())) {
                    return status("1", "订单已支付", null);
                }
                order.addProperty("grandTotal", total);
                order.addProperty("bankType", r.p("bankType"));
                if (total.signum() == 0) {
                    order.addProperty("status", "paid");
                    live.enrol(u.get("id").getAsInt(), productId);
                } else {
                    order.addProperty("status", "unpaid");
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("grandTotal", total);
            d.addProperty("tradeNo", "T" + order.get("orderId").getAsString());
            // 支付宝付款后通知的地址；替身的支付宝从不付款，所以没有谁来通知
            d.addProperty("alipayNotify", "${host}api/mobile/order/alipay/notify");
            d.addProperty("prepay_id", total.signum() > 0 ? "wx" + order.get("orderId").getAsString() : "");
            d.addProperty("bankType", r.p("bankType"));
            return status("0", "success", d);
        });

        // ---- 直播课的分享内容 ----
        s.on("GET", "api/mobile/common/live/share", r -> {
            String productId = r.p("id");
            JsonObject p = productId == null ? null : live.product(productId);
            JsonObject seed = productId == null ? null : live.seed(productId);
            if (p == null || seed == null) {
                return fail("1", "课程不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("title", p.get("productName").getAsString());
            d.addProperty("subtitle", seed.get("shareSubtitle").getAsString());
            d.addProperty("image", p.get("productImage").getAsString());
            d.addProperty("url", "${host}share/live/" + productId);
            return ok(d);
        });

        // ---- 分享后解锁课程：按给的有效期（天）报名 ----
        s.on("POST", "api/mobile/common/live/unlockcoursebyshare", r -> {
            int userId = intOf(r.p("userId"), -1);
            String productId = r.p("productId");
            boolean known = false;
            for (JsonObject u : s.usersByPhone.values()) {
                known |= u.get("id").getAsInt() == userId;
            }
            if (!known || productId == null || live.seed(productId) == null) {
                return fail("1", "用户或课程不存在");
            }
            int days = intOf(r.p("validity"), 0);
            if (days <= 0) {
                return fail("1", "有效期有误");
            }
            live.enrol(userId, productId, days);
            return ok("1");
        });
    }

    /** 订单接口的返回：状态在嵌套的 status 里 */
    static JsonObject status(String code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        JsonObject st = new JsonObject();
        st.addProperty("code", code);
        st.addProperty("msg", msg);
        o.add("status", st);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}

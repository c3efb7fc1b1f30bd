// Part of the stand-in backend: the endpoints the app calls, each doing its work on the server's state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

public class Routes {

    static void register(final StubServer s) {
        // ---- 文件：种子图片与上传的文件 ----
        s.on("GET", "files/([^/]+)", r -> {
            byte[] f = s.files.get(r.group(1));
            if (f == null) {
                throw new IllegalArgumentException("no file " + r.group(1));
            }
            return f;
        });

        // ---- 广告位：首页 16、社区 28，分享数据 20-23 ----
        s.on("GET", "api/mobile/advertisments", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("advertisments")) {
                if (e.getAsJsonObject().get("position").getAsString().equals(r.p("position"))) {
                    out.add(e);
                }
            }
            return ok(out);
        });

        // ---- 直播课列表（页码从 1 开始）----
        s.on("GET", "api/products/live", r -> {
            JsonObject d = new JsonObject();
            d.add("productList", page(s.list("products"), intOf(r.p("currentPage"), 1) - 1,
                    intOf(r.p("pageSize"), 10)));
            return ok(d);
        });

        // ---- 每日一题 ----
        s.on("GET", "(?<!v2/)question", r -> {
            if ("daily".equals(r.p("type"))) {
                if (r.p("token") != null && s.user(r) == null) {
                    return fail("10", "登录已过期");
                }
                JsonObject d = new JsonObject();
                d.add("daily", s.data.get("daily"));
                return ok(d);
            }
            return fail("1", "unknown type");
        });

        // ---- 科目题量（只用作强制升级检查：不升级）----
        s.on("GET", "m/subject/count", r -> fail("0", "ok"));

        // ---- 在线时长 ----
        s.on("GET", "onlinelog", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            long minutes = (Long.parseLong(r.p("etime")) - Long.parseLong(r.p("stime"))) / 60000;
            u.addProperty("onlineMinutes", (u.has("onlineMinutes") ? u.get("onlineMinutes").getAsLong() : 0)
                    + Math.max(0, minutes));
            return ok("1");
        });

        // ---- 使用事件 ----
        s.on("POST", "cps", r -> {
            JsonObject ev = new JsonObject();
            ev.addProperty("token", r.p("token"));
            ev.addProperty("events", r.p("events"));
            s.cpsEvents.add(ev);
            return new JsonObject();
        });

        // ---- 我的：练习统计 ----
        s.on("GET", "exercise/statistics", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            JsonObject d = new JsonObject();
            d.addProperty("exerciseHours", String.valueOf(u.has("onlineMinutes") ? u.get("onlineMinutes").getAsLong() : 0));
            d.addProperty("exerciseCount", String.valueOf(u.has("answerCount") ? u.get("answerCount").getAsInt() : 0));
            d.addProperty("exerciseDuration", String.valueOf(u.has("answerSeconds") ? u.get("answerSeconds").getAsInt() : 0));
            return ok(d);
        });

        // ---- 签到状态 ----
        s.on("GET", "api/mobile/common/signindays", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            return ok(SignIn.status(u));
        });
    }
}

// Part of the stand-in backend: the endpoints the app calls, each doing its work on the server's state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

        // ---- 每日一题（按换课程保存的选择）；history：首页“继续练习”的最近一次练习（听力、阅读、口语的答卷，跟读除外）----
        // （路径正好是 question：v2/question 是练习的题目接口，不在这里）
        s.on("GET", "(?<!v2/)question", r -> {
            if ("history".equals(r.p("type"))) {
                JsonObject u = s.user(r);
                if (u == null) {
                    return fail("10", "登录已过期");
                }
                Papers papers = Papers.of(s);
                JsonObject d = new JsonObject();
                for (JsonObject p : papers.papersOf(u.get("id").getAsInt())) {
                    if ("568".contains(p.get("subjectId").getAsString()) && !"1".equals(p.get("type").getAsString())) {
                        JsonArray ids = p.getAsJsonArray("questionList");
                        List<String> list = new ArrayList<>();
                        for (JsonElement id : ids) {
                            list.add(id.getAsString());
                        }
                        boolean complete = papers.isComplete(p);
                        JsonObject h = new JsonObject();
                        h.addProperty("id", p.get("id").getAsString());
                        h.addProperty("subjectId", p.get("subjectId").getAsInt());
                        h.addProperty("practiceId", p.get("practiceId").getAsString());
                        h.addProperty("practiceName", p.get("practiceName").getAsString());
                        h.addProperty("questionList", String.join(",", list));
                        h.addProperty("status", complete ? "3" : "2");
                        h.addProperty("progress", complete ? ids.size() : papers.progress(p));
                        h.addProperty("totalAnswers", ids.size());
                        d.add("history", h);
                        break;
                    }
                }
                return ok(d);
            }
            if ("daily".equals(r.p("type"))) {
                JsonObject u = s.user(r);
                if (r.p("token") != null && u == null) {
                    return fail("10", "登录已过期");
                }
                JsonObject d = new JsonObject();
                d.add("daily", u != null && u.has("choice") ? daily(s, u.getAsJsonObject("choice")) : s.data.get("daily"));
                return ok(d);
            }
            return fail("1", "unknown type");
        });

        // ---- 科目题量：按种子题目数出各科题量（客户端只把它当作强制升级检查，code 不是 20000 就不升级）----
        s.on("GET", "m/subject/count", r -> {
            String[] names = {"hearing", "reading", "writing", "talking"};
            int[] counts = new int[4];
            JsonArray questions = s.data.has("questions") ? s.list("questions") : new JsonArray();
            for (JsonElement q : questions) {
                JsonElement id = q.getAsJsonObject().get("subjectId");
                int subject = id == null ? -1 : intOf(id.getAsString(), 0) - 5;
                if (subject >= 0 && subject < 4) {
                    counts[subject]++;
                }
            }
            JsonObject d = new JsonObject();
            for (String type : String.valueOf(r.p("subjectType")).split(",")) {
                for (int i = 0; i < 4; i++) {
                    if (names[i].equals(type)) {
                        d.addProperty(type, counts[i]);
                    }
                }
            }
            return ok(d);
        });

        // ---- 科目选择：题型库（种子 questionTypes）里的标签按听力、阅读、写作、口语分组；保存所选的一个 ----
        s.on("GET", "m/subjects-tag", r -> {
            JsonArray subjects = new JsonArray();
            for (String subjectId : new String[]{"5", "6", "7", "8"}) {
                JsonArray tags = new JsonArray();
                for (JsonElement e : s.list("questionTypes")) {
                    JsonObject type = e.getAsJsonObject();
                    if (type.get("subjectId").getAsString().equals(subjectId)) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("id", type.get("tagId").getAsString());
                        tag.addProperty("name", type.get("tagName").getAsString());
                        tag.addProperty("subjectId", subjectId);
                        tags.add(tag);
                    }
                }
                JsonObject subject = new JsonObject();
                subject.addProperty("subjectId", subjectId);
                subject.add("tags", tags);
                subjects.add(subject);
            }
            JsonObject d = new JsonObject();
            d.add("subjects", subjects);
            return ok(d);
        });
        s.on("POST", "choice", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            for (JsonElement e : s.list("questionTypes")) {
                JsonObject type = e.getAsJsonObject();
                if (type.get("tagId").getAsString().equals(r.p("tagId"))
                        && type.get("subjectId").getAsString().equals(r.p("subjectId"))) {
                    JsonObject choice = new JsonObject();
                    choice.addProperty("subjectId", r.p("subjectId"));
                    choice.addProperty("tagId", r.p("tagId"));
                    u.add("choice", choice);
                    return ok(intOf(r.p("tagId"), 1));
                }
            }
            return fail("1", "没有这个科目标签");
        });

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

        // ---- 积分：分享后加分，data 为加分后的总积分 ----
        s.on("POST", "api/mobile/common/points", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            int point = intOf(r.p("point"), 0);
            if (point <= 0) {
                return fail("1", "积分无效");
            }
            return ok(String.valueOf(SignIn.addPoints(u, point)));
        });

        // ---- 排行榜：签到天数榜与积分榜，按存下的签到与积分算 ----
        s.on("GET", "api/mobile/common/rank", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            return ok(SignIn.rank(u, s.usersByPhone.values(), intOf(r.p("limit"), 50)));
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

    /**
     * 换课程所选的科目与题型的每日一题：种子里这一类的题目轮流，每天一道；这一类没有题目时用种子的默认题。
     */
    static JsonElement daily(StubServer s, JsonObject choice) {
        List<String> ids = new ArrayList<>();
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : s.list("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("subjectId").getAsString().equals(choice.get("subjectId").getAsString())
                    && q.get("tagId").getAsString().equals(choice.get("tagId").getAsString())) {
                ids.add(q.get("id").getAsString());
                picked.add(q);
            }
        }
        if (picked.isEmpty()) {
            return s.data.get("daily");
        }
        JsonObject daily = new JsonObject();
        daily.addProperty("questionList", String.join(",", ids));
        daily.add("currentQuestion", picked.get((int) (java.time.LocalDate.now().toEpochDay() % picked.size())));
        return daily;
    }
}

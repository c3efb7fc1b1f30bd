// Part of the stand-in backend: listening and reading practice, answer papers, grading, reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class PracticeRoutes {

    static void register(final StubServer s) {
        final Papers papers = Papers.of(s);

        // ---- 题目：ids 取第一个，返回整道题 ----
        s.on("GET", "v2/question", r -> {
            String ids = r.p("ids");
            JsonObject q = papers.question(ids == null ? null : ids.split(",")[0]);
            return q == null ? fail("1", "题目不存在") : ok(q);
        });

        // ---- 讲解视频 ----
        s.on("GET", "api/slice/([^/]+)/detail", r -> {
            JsonArray videos = s.list("videos");
            if (videos != null) {
                for (JsonElement v : videos) {
                    if (v.getAsJsonObject().get("id").getAsString().equals(r.group(1))) {
                        return ok(v);
                    }
                }
            }
            return fail("1", "视频不存在");
        });

        // ---- 创建答卷：questionList 每个 id 一个字段 ----
        s.on("POST", "exercise/answerpaper", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            List<String> ids = new ArrayList<>();
            for (String id : r.all("questionList")) {
                if (papers.question(id) == null) {
                    return fail("1", "题目不存在: " + id);
                }
                ids.add(id);
            }
            if (ids.isEmpty()) {
                return fail("1", "没有题目");
            }
            JsonObject p = papers.create(u.get("id").getAsInt(), r.p("subjectId"), r.p("practiceId"),
                    r.p("practiceName"), r.p("itemId"), ids, r.p("refererType"), r.p("type"));
            return ok(p.get("id").getAsString());
        });

        // ---- 提交一道题的作答：保存并按题库答案判分（不信客户端的 rightOrWrong）----
        s.on("POST", "exercise/answer", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            JsonObject p = papers.paper(r.p("answerPaperId"));
            if (p == null || p.get("userId").getAsInt() != u.get("id").getAsInt()) {
                return fail("1", "答卷不存在");
            }
            String questionId = r.p("questionId");
            if (!p.getAsJsonArray("questionList").contains(new JsonPrimitive(String.valueOf(questionId)))) {
                return fail("1", "题目不在答卷中");
            }
            if (r.p("content") == null) {
                return fail("1", "没有作答内容");
            }
            JsonObject a = papers.commit(p, u.get("id").getAsInt(), questionId, r.p("questionName"),
                    r.p("content"), r.p("done"), r.p("type"), r.p("submitTime"));
            return ok(a.get("id").getAsString());
        });

        // ---- 答卷报告：作答按题目列表倒序（报告页倒着读）；给了 questionId 只要这道题 ----
        s.on("GET", "exercise/answer", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            JsonObject p = papers.paper(r.p("paperId"));
            if (p == null || p.get("userId").getAsInt() != u.get("id").getAsInt()) {
                return fail("1", "答卷不存在");
            }
            List<JsonObject> stored = papers.answers(p.get("id").getAsString());
            String only = r.p("questionId");
            JsonArray ordered = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("questionList")) {
                for (JsonObject a : stored) {
                    if (a.get("questionId").getAsString().equals(id.getAsString())
                            && (only == null || only.equals(id.getAsString()))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", a.get("id").getAsString());
                        row.addProperty("questionId", a.get("questionId").getAsString());
                        row.addProperty("questionName", a.get("questionName").getAsString());
                        row.addProperty("correct", a.get("correct").getAsString());
                        row.addProperty("submitTime", a.get("submitTime").getAsString());
                        row.addProperty("content", papers.reportContent(a).toString());
                        ordered.add(row);
                    }
                }
            }
            JsonArray reversed = new JsonArray();
            for (int i = ordered.size() - 1; i >= 0; i--) {
                reversed.add(ordered.get(i));
            }
            JsonObject d = new JsonObject();
            d.addProperty("paperId", p.get("id").getAsString());
            d.addProperty("done", papers.isComplete(p) ? "1" : "0");
            d.add("answers", reversed);
            return ok(d);
        });
    }
}

// Part of the stand-in backend: the My tab: profile, feedback, error book, history, recordings.
//
// All of it reads the one answer store (Papers): the statistics count the user's committed answers and the
// days they were given on; the error book is the questions whose latest graded answer was wrong, less the
// ones marked mastered; history is the user's papers; "my recordings" are the speaking answers. Uploaded
// avatars go into StubServer.files and are served back by GET files/{name}; feedback is kept in the
// "feedback" list of the server's data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

public class MineRoutes {

    static void register(final StubServer s) {
        final Papers papers = Papers.of(s);
        // 标记为“已掌握”的错题记录（记录 id 即那次错误作答的 id）
        final Set<String> mastered = ConcurrentHashMap.newKeySet();

        // ---- 我的：练习统计（练习时长为在线分钟数，题数为提交的作答数，天数为有作答的日子数）----
        s.on("GET", "exercise/statistics", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            List<JsonObject> answers = papers.answersOf(u.get("id").getAsInt());
            Set<String> days = new HashSet<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            for (JsonObject a : answers) {
                days.add(day.format(new Date(millis(a.get("submitTime").getAsString()))));
            }
            JsonObject d = new JsonObject();
            d.addProperty("exerciseHours", String.valueOf(u.has("onlineMinutes") ? u.get("onlineMinutes").getAsLong() : 0));
            d.addProperty("exerciseCount", String.valueOf(answers.size()));
            d.addProperty("exerciseDuration", String.valueOf(days.size()));
            return ok(d);
        });

        // ---- 头像上传：multipart 的 imagefile 文件部分，存为 files/ 下的新文件 ----
        s.on("POST", "avatar/upload", r -> {
            Multipart.Part image = r.files.get("imagefile");
            if (image == null || !isImage(image.content)) {
                return fail("1", "请上传图片");
            }
            String name = "avatar-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12)
                    + (image.content[0] == (byte) 0x89 ? ".png" : ".jpg");
            s.files.put(name, image.content);
            JsonObject d = new JsonObject();
            d.addProperty("path", "files/" + name);
            return ok(d);
        });

        // ---- 设置头像：只接受上传过的文件 ----
        s.on("POST", "mobile/avatar", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            String path = r.p("avatar");
            if (path == null || !path.startsWith("files/") || !s.files.containsKey(path.substring(6))) {
                return fail("1", "头像不存在");
            }
            u.addProperty("avatar", "${host}" + path);
            return fail("0", "修改成功");
        });

        // ---- 修改昵称 ----
        s.on("POST", "mobile/nickname", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            String nickname = r.p("nickname") == null ? "" : r.p("nickname").trim();
            if (nickname.isEmpty()) {
                return fail("1", "昵称不能为空");
            }
            u.addProperty("nickname", nickname);
            return fail("0", "修改成功");
        });

        // ---- 用户反馈：存入 data 的 "feedback" 列表 ----
        s.on("POST", "feedback", r -> {
            String content = r.p("content") == null ? "" : r.p("content").trim();
            if (content.isEmpty()) {
                return fail("1", "反馈内容不能为空");
            }
            JsonObject u = s.user(r);
            JsonArray all;
            synchronized (s.data) {
                all = s.list("feedback");
                if (all == null) {
                    all = new JsonArray();
                    s.data.add("feedback", all);
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(all.size() + 1));
            f.addProperty("userId", u == null ? 0 : u.get("id").getAsInt());
            f.addProperty("tel", r.p("tel"));
            f.addProperty("content", content);
            f.addProperty("referer", r.p("referer"));
            f.addProperty("createdTime", System.currentTimeMillis());
            all.add(f);
            return ok(f.get("id").getAsString());
        });

        // ---- 错题本：每道题取最近一次判过分的作答，错了且未标记掌握的列出（页码从 0 开始）----
        s.on("GET", "exercise/errorrecords", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject a : wrongAnswers(papers, u.get("id").getAsInt()).values()) {
                if (mastered.contains(a.get("id").getAsString())) {
                    continue;
                }
                JsonObject q = papers.question(a.get("questionId").getAsString());
                JsonObject p = papers.paper(a.get("paperId").getAsString());
                String subjectId = p != null && !str(p, "subjectId").isEmpty() ? str(p, "subjectId") : str(q, "subjectId");
                JsonObject row = new JsonObject();
                row.addProperty("id", a.get("id").getAsInt());
                row.addProperty("questionId", a.get("questionId").getAsString());
                row.addProperty("subjectId", subjectId);
                row.addProperty("tagId", str(q, "tagId"));
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", rows.size());
            d.add("rows", page(rows, intOf(r.p("page"), 0), intOf(r.p("pageSize"), 10)));
            return ok(d);
        });

        // ---- 旧版“加入错题本”：这道题最近一次判过分的作答错了，就取消“已掌握”，返回它的 id ----
        s.on("POST", "exercise/errorrecords", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            JsonObject a = wrongAnswers(papers, u.get("id").getAsInt()).get(String.valueOf(r.p("questionId")));
            if (a == null) {
                return fail("1", "这道题没有答错");
            }
            mastered.remove(a.get("id").getAsString());
            return ok(a.get("id").getAsString());
        });

        // ---- 错题“已掌握”：从错题本移除 ----
        s.on("DELETE", "exercise/errorrecords/([^/]+)", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            String id = r.group(1);
            for (JsonObject a : wrongAnswers(papers, u.get("id").getAsInt()).values()) {
                if (a.get("id").getAsString().equals(id) && mastered.add(id)) {
                    return ok("1");
                }
            }
            return fail("1", "错题不存在");
        });

        // ---- 练习记录：用户的答卷，按科目 (type "5,6,8") 与最近 timespan 小时过滤，页码从 0 开始 ----
        s.on("GET", "exercise/history", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            Set<String> subjects = new HashSet<>(Arrays.asList(String.valueOf(r.p("type")).split(",")));
            int hours = intOf(r.p("timespan"), 0);
            long since = hours > 0 ? System.currentTimeMillis() - hours * 3600_000L : 0;
            JsonArray rows = new JsonArray();
            for (JsonObject p : papers.papersOf(u.get("id").getAsInt())) {
                int progress = papers.progress(p);
                if (r.p("type") != null && !subjects.contains(str(p, "subjectId"))
                        || p.get("updatedTime").getAsLong() < since
                        || "1".equals(r.p("done")) && progress == 0
                        || r.p("answerType") != null && !str(p, "type").isEmpty() && !str(p, "type").equals(r.p("answerType"))) {
                    continue;
                }
                List<String> ids = new ArrayList<>();
                for (JsonElement id : p.getAsJsonArray("questionList")) {
                    ids.add(id.getAsString());
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", p.get("id").getAsString());
                row.addProperty("itemId", p.get("itemId").getAsString());
                row.addProperty("practiceId", p.get("practiceId").getAsString());
                row.addProperty("practiceName", p.get("practiceName").getAsString());
                row.addProperty("subjectId", intOf(str(p, "subjectId"), 0));
                row.addProperty("questionList", String.join(",", ids));
                row.addProperty("progress", progress);
                row.addProperty("totalAnswers", ids.size());
                row.addProperty("updateTime", String.valueOf(p.get("updatedTime").getAsLong()));
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", rows.size());
            d.add("rows", page(rows, intOf(r.p("page"), 0), intOf(r.p("pageSize"), 12)));
            return ok(d);
        });

        // ---- 清空所有练习记录（答卷与作答）----
        s.on("POST", "reset/records", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            papers.clear(u.get("id").getAsInt());
            return fail("0", "已清空");
        });

        // ---- 我的录音：某科目 (subjectId) 里 type 为 answerType 的作答，新的在前，页码从 0 开始 ----
        s.on("GET", "exercise/records", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            List<JsonObject> answers = papers.answersOf(u.get("id").getAsInt());
            JsonArray rows = new JsonArray();
            for (int i = answers.size() - 1; i >= 0; i--) {
                JsonObject a = answers.get(i);
                JsonObject p = papers.paper(a.get("paperId").getAsString());
                if (p == null || r.p("subjectId") != null && !r.p("subjectId").equals(str(p, "subjectId"))
                        || r.p("answerType") != null && !r.p("answerType").equals(a.get("type").getAsString())) {
                    continue;
                }
                rows.add(SpeakRoutes.recording(s, a, u));
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", rows.size());
            d.add("rows", page(rows, intOf(r.p("page"), 0), intOf(r.p("pageSize"), 10)));
            return ok(d);
        });

        // ---- 删除作答（录音）：ids 为作答 id，逗号分隔 ----
        s.on("DELETE", "exercise/answer", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            int removed = 0;
            for (String id : String.valueOf(r.p("ids")).split(",")) {
                if (papers.removeAnswer(u.get("id").getAsInt(), id.trim())) {
                    removed++;
                }
            }
            return removed == 0 ? fail("1", "作答不存在") : ok(String.valueOf(removed));
        });
    }

    /** Per question, the user's latest graded answer, kept when it was wrong (commit order). */
    private static Map<String, JsonObject> wrongAnswers(Papers papers, int userId) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject a : papers.answersOf(userId)) {
            if (!a.get("correct").getAsString().isEmpty()) {
                latest.remove(a.get("questionId").getAsString());
                latest.put(a.get("questionId").getAsString(), a);
            }
        }
        latest.values().removeIf(a -> !"0".equals(a.get("correct").getAsString()));
        return latest;
    }

    /** A string member, "" when the object or the member is missing or null. */
    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** A submit time as the app or the store gives it: milliseconds, seconds, or else now. */
    private static long millis(String time) {
        try {
            long v = Long.parseLong(time.trim());
            return time.trim().length() <= 10 ? v * 1000 : v;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static boolean isImage(byte[] b) {
        return b != null && b.length > 4 && (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8
                || b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
    }
}

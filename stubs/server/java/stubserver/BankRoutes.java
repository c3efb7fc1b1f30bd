// Part of the stand-in backend: past-paper bank, question types, special topics, answer status.
// Seed (data-bank.json): "questionPackages" (books → packages → sections → practices → question refs)
// and "questionTypes" (one question-type tag per entry, with the questions of that type). Answer status
// (exercise/status) is read from the shared answer-paper store, Papers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;

public class BankRoutes {

    static void register(final StubServer s) {
        // ---- 真题列表：每个题包按科目各一行（教材 id/名、题包 id/名、科目）----
        s.on("GET", "m/package", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.list("questionPackages")) {
                JsonObject pack = e.getAsJsonObject();
                Set<Integer> subjects = new LinkedHashSet<>();
                for (JsonElement sec : pack.getAsJsonArray("sections")) {
                    for (JsonElement pra : sec.getAsJsonObject().getAsJsonArray("practices")) {
                        subjects.add(pra.getAsJsonObject().get("subjectId").getAsInt());
                    }
                }
                for (int subjectId : subjects) {
                    JsonObject row = new JsonObject();
                    row.addProperty("textbookId", pack.get("textbookId").getAsInt());
                    row.addProperty("textbookName", pack.get("textbookName").getAsString());
                    row.addProperty("questionPackageId", pack.get("id").getAsInt());
                    row.addProperty("questionPackageName", pack.get("name").getAsString());
                    row.addProperty("subjectId", subjectId);
                    rows.add(row);
                }
            }
            return ok(rows);
        });

        // ---- 题包详情：分册与练习，练习里的题目带名称 ----
        s.on("GET", "v2/question-package/(\\d+)", r -> {
            JsonObject pack = find(s.list("questionPackages"), "id", r.group(1));
            if (pack == null) {
                return fail("1", "题包不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : pack.getAsJsonArray("sections")) {
                JsonObject sec = e.getAsJsonObject();
                JsonArray practices = new JsonArray();
                for (JsonElement p : sec.getAsJsonArray("practices")) {
                    JsonObject pra = p.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("id", pra.get("id").getAsString());
                    out.addProperty("listId", pack.get("id").getAsString());
                    out.addProperty("name", pra.get("name").getAsString());
                    out.addProperty("questionPackageId", pack.get("id").getAsString());
                    out.addProperty("subjectId", pra.get("subjectId").getAsInt());
                    out.addProperty("tagId", pra.get("tagId").getAsString());
                    out.add("questions", questionRefs(s, pra.getAsJsonArray("questions")));
                    practices.add(out);
                }
                JsonObject section = new JsonObject();
                section.addProperty("name", sec.get("name").getAsString());
                section.add("practices", practices);
                list.add(section);
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", pack.get("id").getAsInt());
            d.addProperty("name", pack.get("name").getAsString());
            d.add("list", list);
            return ok(d);
        });

        // ---- 某科目的题型及题目数 ----
        s.on("GET", "m/subject/tag/count", r -> {
            int subjectId = intOf(r.p("subjectId"), -1);
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.list("questionTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("subjectId").getAsInt() != subjectId) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("tagId", t.get("tagId").getAsString());
                row.addProperty("tagName", t.get("tagName").getAsString());
                row.addProperty("tagAlias", t.get("tagAlias").getAsString());
                row.addProperty("count", String.valueOf(t.getAsJsonArray("questions").size()));
                row.addProperty("questionTypeId", t.get("questionTypeId").getAsInt());
                row.addProperty("subjectId", subjectId);
                row.addProperty("examinationId", "2");
                JsonObject extra = new JsonObject();
                extra.addProperty("picUrl", t.get("picUrl").getAsString());
                row.add("extraInfo", extra);
                rows.add(row);
            }
            return ok(rows);
        });

        // ---- 专项进阶：一个题型的介绍和题目（听力阅读按 tagId；写作口语再按 questionTypeId）----
        s.on("GET", "m/questions", r -> {
            int subjectId = intOf(r.p("subjectId"), -1);
            int questionTypeId = intOf(r.p("questionTypeId"), 0);
            JsonObject type = null;
            for (JsonElement e : s.list("questionTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("tagId").getAsString().equals(r.p("tagId")) && t.get("subjectId").getAsInt() == subjectId
                        && (r.p("questionTypeId") == null || t.get("questionTypeId").getAsInt() == questionTypeId)) {
                    type = t;
                }
            }
            JsonObject res = new JsonObject();
            res.addProperty("code", 0);
            res.addProperty("msg", "success");
            JsonObject d = new JsonObject();
            JsonArray groups = new JsonArray();
            if (type != null) {
                JsonObject extra = new JsonObject();
                extra.addProperty("question_type_introduction", type.get("introduction").getAsString());
                extra.addProperty("pic_url", type.get("picUrl").getAsString());
                JsonObject tagInfo = new JsonObject();
                tagInfo.addProperty("alias", type.get("tagAlias").getAsString());
                tagInfo.add("extraInfo", extra);
                d.add("tagInfo", tagInfo);
                JsonArray datas = new JsonArray();
                for (JsonElement q : questionRefs(s, type.getAsJsonArray("questions"))) {
                    JsonObject item = q.getAsJsonObject();
                    item.addProperty("tagId", type.get("tagId").getAsString());
                    item.addProperty("examinationId", "2");
                    item.addProperty("subjectId", subjectId);
                    datas.add(item);
                }
                JsonObject group = new JsonObject();
                group.addProperty("classificationName", type.get("classificationName").getAsString());
                group.add("datas", datas);
                groups.add(group);
            }
            d.add("questions", groups);
            res.add("data", d);
            return res;
        });

        // ---- 做题状态：按练习（practiceIds）或按题型（tagIds + referer=qt），取自用户的答卷 ----
        // 一份答卷只有提交了完成（done=1）才算做完：那时 progress 等于 totalAnswers、status 为 3；
        // 未完成的答卷 status 为 2，progress 是已答的题数，但不会到 totalAnswers。
        s.on("GET", "exercise/status", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            Papers store = Papers.of(s);
            Set<String> subjects = split(r.p("type"));
            List<JsonObject> papers = new ArrayList<>();
            for (JsonObject p : store.papersOf(u.get("id").getAsInt())) {
                if (subjects.isEmpty() || subjects.contains(str(p, "subjectId"))) {
                    papers.add(p);
                }
            }
            JsonArray rows = new JsonArray();
            if (r.p("practiceIds") != null) {
                // 每个练习一行：做完过的答卷优先，否则最近的一份
                for (String practiceId : split(r.p("practiceIds"))) {
                    JsonObject chosen = null;
                    for (JsonObject p : papers) {
                        if (str(p, "practiceId").equals(practiceId)
                                && (chosen == null || store.isComplete(p) && !store.isComplete(chosen))) {
                            chosen = p;
                        }
                    }
                    if (chosen != null) {
                        rows.add(status(store, chosen));
                    }
                }
            } else {
                // 题型（专项）的答卷：itemId 是题型的 tagId，refererType 2（没有练习 id）
                Set<String> tagIds = split(r.p("tagIds"));
                for (JsonObject p : papers) {
                    if (tagIds.contains(str(p, "itemId"))
                            && (!"qt".equals(r.p("referer")) || "2".equals(str(p, "refererType")))) {
                        rows.add(status(store, p));
                    }
                }
            }
            return ok(rows);
        });
    }

    /** One row of exercise/status for a paper. */
    static JsonObject status(Papers store, JsonObject paper) {
        int total = paper.getAsJsonArray("questionList").size();
        boolean complete = store.isComplete(paper);
        JsonArray answered = new JsonArray();
        for (JsonObject a : store.answers(paper.get("id").getAsString())) {
            answered.add(intOf(a.get("questionId").getAsString(), 0));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", intOf(paper.get("id").getAsString(), 0));
        row.addProperty("practiceId", str(paper, "practiceId"));
        row.addProperty("status", complete ? 3 : 2);
        row.addProperty("progress", complete ? total : Math.min(store.progress(paper), total - 1));
        row.addProperty("totalAnswers", total);
        row.add("answerQuestionIds", answered);
        return row;
    }

    /** A paper's field as a string, "" when it was not sent. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The comma list's items, trimmed ("a, b" and "a,b" alike). */
    static Set<String> split(String list) {
        Set<String> out = new LinkedHashSet<>();
        if (list != null) {
            for (String x : list.split(",")) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    /** Question refs {id, name}; the name is the seeded question's own when the question is seeded. */
    static JsonArray questionRefs(StubServer s, JsonArray refs) {
        JsonArray out = new JsonArray();
        JsonArray questions = s.data.has("questions") ? s.list("questions") : new JsonArray();
        for (JsonElement e : refs) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject q = find(questions, "id", ref.get("id").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", ref.get("id").getAsInt());
            item.addProperty("name", q != null && q.has("name") ? q.get("name").getAsString() : ref.get("name").getAsString());
            out.add(item);
        }
        return out;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}

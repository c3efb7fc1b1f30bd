// Part of the stand-in backend: the one store of answer papers and committed answers, with the grading.
//
// Every area that answers questions uses it (listening, reading, speaking, writing, follow-read; history,
// error book, done badges, continue practice, recordings read it). One store per server: Papers.of(s).
//
//   JsonObject create(userId, subjectId, practiceId, practiceName, itemId, questionIds, refererType, type)
//                                    a new paper {id, userId, subjectId, practiceId, practiceName, itemId,
//                                    questionList (JsonArray of ids), refererType, type, createdTime, updatedTime}
//   JsonObject paper(paperId)        the paper, or null
//   JsonObject commit(paper, userId, questionId, questionName, content, done, type, submitTime)
//                                    stores an answer {id, paperId, userId, questionId, questionName, content
//                                    (the AnswerReportDetail JSON as sent), correct ("1"/"0" graded here, "" when
//                                    the question has no answer key), results (JsonArray of booleans, one per
//                                    answerResults item), done, type, submitTime}; a later answer to the same
//                                    question in the same paper replaces the earlier one
//   List<JsonObject> answers(paperId)      the paper's answers, in commit order
//   List<JsonObject> answersOf(userId)     all of a user's answers, in commit order
//   List<JsonObject> answersTo(questionId) all users' answers to one question, the newest first
//   List<JsonObject> papersOf(userId)      the user's papers, the most recently updated first
//   boolean isComplete(paper)        a committed answer said done="1" (the last question of a package, or a
//                                    single question)
//   int progress(paper)              how many of its questions have an answer
//   JsonObject question(id)          the seeded question (key "questions"), or null
//   JsonObject reportContent(answer) the stored content with each answerResults item's rightOrWrong and
//                                    correctAnswer set from the grading
//   boolean removeAnswer(userId, answerId)  drops one of the user's answers (a deleted recording)
//   void clear(userId)               drops a user's papers and answers
//
// Seed conventions (data-*.json): "questions" holds full v2/question `data` objects {id, name, subjectId,
// tagId, ctqaId, content:{introduction, material:{text, audio}, question_detail:[...], addition_material}};
// ids listening 5001+, reading 6001+, writing 7001+, speaking 8001+. Choice items (question_type 1/2):
// choices are strings, answer is an index (0 = "A") or an array of indexes. Fill-in (question_type 3): the
// first detail's choices are {question_index, content:[accepted answers]}. Audio and images are files in
// stubs/server/files/, named relative to the media host ("files/x.wav"). "videos" holds the
// api/slice/{ctqaId}/detail objects {id, name, duration, dest:[{type, dest}]}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class Papers {

    private static final Map<StubServer, Papers> STORES = new WeakHashMap<>();

    private final StubServer s;
    private final List<JsonObject> papers = new ArrayList<>();
    private final List<JsonObject> answers = new ArrayList<>();
    private int nextPaperId = 30001;
    private int nextAnswerId = 60001;

    private Papers(StubServer s) {
        this.s = s;
    }

    public static synchronized Papers of(StubServer s) {
        Papers p = STORES.get(s);
        if (p == null) {
            p = new Papers(s);
            STORES.put(s, p);
        }
        return p;
    }

    public synchronized JsonObject create(int userId, String subjectId, String practiceId, String practiceName,
                                          String itemId, List<String> questionIds, String refererType, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextPaperId++));
        p.addProperty("userId", userId);
        p.addProperty("subjectId", subjectId);
        p.addProperty("practiceId", practiceId == null ? "" : practiceId);
        p.addProperty("practiceName", practiceName == null ? "" : practiceName);
        p.addProperty("itemId", itemId == null ? "" : itemId);
        JsonArray list = new JsonArray();
        for (String id : questionIds) {
            list.add(id);
        }
        p.add("questionList", list);
        p.addProperty("refererType", refererType);
        p.addProperty("type", type);
        long now = System.currentTimeMillis();
        p.addProperty("createdTime", now);
        p.addProperty("updatedTime", now);
        papers.add(p);
        return p;
    }

    public synchronized JsonObject paper(String paperId) {
        for (JsonObject p : papers) {
            if (p.get("id").getAsString().equals(paperId)) {
                return p;
            }
        }
        return null;
    }

    public synchronized JsonObject commit(JsonObject paper, int userId, String questionId, String questionName,
                                          String content, String done, String type, String submitTime) {
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(nextAnswerId++));
        a.addProperty("paperId", paper.get("id").getAsString());
        a.addProperty("userId", userId);
        a.addProperty("questionId", String.valueOf(questionId));
        a.addProperty("questionName", questionName == null ? "" : questionName);
        a.addProperty("content", content);
        JsonArray results = grade(question(questionId), content);
        a.add("results", results);
        a.addProperty("correct", results == null ? "" : allTrue(results) ? "1" : "0");
        a.addProperty("done", "1".equals(done) ? "1" : "0");
        a.addProperty("type", type == null ? "" : type);
        long now = System.currentTimeMillis();
        a.addProperty("submitTime", submitTime == null || submitTime.isEmpty() ? String.valueOf(now) : submitTime);
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject old = answers.get(i);
            if (old.get("paperId").equals(a.get("paperId")) && old.get("questionId").getAsString().equals(questionId)) {
                answers.remove(i);
            }
        }
        answers.add(a);
        paper.addProperty("updatedTime", now);
        if ("1".equals(a.get("done").getAsString())) {
            paper.addProperty("done", true);
        }
        return a;
    }

    public synchronized List<JsonObject> answers(String paperId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : answers) {
            if (a.get("paperId").getAsString().equals(paperId)) {
                out.add(a);
            }
        }
        return out;
    }

    public synchronized List<JsonObject> answersOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : answers) {
            if (a.get("userId").getAsInt() == userId) {
                out.add(a);
            }
        }
        return out;
    }

    /** All users' answers to one question, the newest first. */
    public synchronized List<JsonObject> answersTo(String questionId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.get(i).get("questionId").getAsString().equals(questionId)) {
                out.add(answers.get(i));
            }
        }
        return out;
    }

    public synchronized List<JsonObject> papersOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : papers) {
            if (p.get("userId").getAsInt() == userId) {
                out.add(p);
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(y.get("updatedTime").getAsLong(), x.get("updatedTime").getAsLong()));
        return out;
    }

    public synchronized boolean isComplete(JsonObject paper) {
        return paper.has("done") && paper.get("done").getAsBoolean();
    }

    public synchronized int progress(JsonObject paper) {
        Set<String> answered = new HashSet<>();
        for (JsonObject a : answers(paper.get("id").getAsString())) {
            answered.add(a.get("questionId").getAsString());
        }
        int n = 0;
        for (JsonElement id : paper.getAsJsonArray("questionList")) {
            if (answered.contains(id.getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** Drops one of the user's answers; false when the user has no answer with that id. */
    public synchronized boolean removeAnswer(int userId, String answerId) {
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject a = answers.get(i);
            if (a.get("userId").getAsInt() == userId && a.get("id").getAsString().equals(answerId)) {
                answers.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized void clear(int userId) {
        Set<String> ids = new HashSet<>();
        for (int i = papers.size() - 1; i >= 0; i--) {
            if (papers.get(i).get("userId").getAsInt() == userId) {
                ids.add(papers.remove(i).get("id").getAsString());
            }
        }
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.get(i).get("userId").getAsInt() == userId) {
                answers.remove(i);
            }
        }
    }

    public JsonObject question(String id) {
        JsonArray all = s.list("questions");
        if (all != null && id != null) {
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The content as sent, with each item's rightOrWrong and correctAnswer taken from the grading. */
    public JsonObject reportContent(JsonObject answer) {
        JsonObject content = new JsonParser().parse(answer.get("content").getAsString()).getAsJsonObject();
        JsonArray results = answer.get("results").isJsonArray() ? answer.getAsJsonArray("results") : null;
        List<List<String>> keys = keys(question(answer.get("questionId").getAsString()));
        JsonArray items = content.has("answerResults") ? content.getAsJsonArray("answerResults") : new JsonArray();
        for (int i = 0; results != null && i < items.size() && i < results.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            item.addProperty("rightOrWrong", results.get(i).getAsBoolean());
            JsonArray correct = new JsonArray();
            for (String k : keys.get(i)) {
                correct.add(k);
            }
            item.add("correctAnswer", correct);
        }
        return content;
    }

    // ---- grading ----

    /**
     * One boolean per answerResults item of the content, graded against the stored question: a choice
     * item (question_type 1/2) is right when its letters ("A" or "A, C") are exactly the answer's; a
     * fill-in item (question_type 3) when it equals one of its accepted answers, ignoring case and extra
     * spaces. Null when the question is unknown or has no answer key (speaking, writing).
     */
    static JsonArray grade(JsonObject question, String content) {
        List<List<String>> keys = keys(question);
        if (keys.isEmpty()) {
            return null;
        }
        JsonObject report;
        try {
            report = new JsonParser().parse(content).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
        JsonArray items = report.has("answerResults") && report.get("answerResults").isJsonArray()
                ? report.getAsJsonArray("answerResults") : new JsonArray();
        boolean choice = type(question) != 3;
        JsonArray out = new JsonArray();
        for (int i = 0; i < keys.size(); i++) {
            String user = "";
            if (i < items.size()) {
                JsonElement u = items.get(i).getAsJsonObject().get("userAnswer");
                user = u == null || u.isJsonNull() ? "" : u.getAsString();
            }
            out.add(choice ? letters(user).equals(new HashSet<>(keys.get(i))) && !user.trim().isEmpty()
                    : accepted(user, keys.get(i)));
        }
        return out;
    }

    private static int type(JsonObject question) {
        JsonArray details = details(question);
        return details.size() == 0 ? 0 : details.get(0).getAsJsonObject().get("question_type").getAsInt();
    }

    private static JsonArray details(JsonObject question) {
        if (question == null || !question.has("content")) {
            return new JsonArray();
        }
        JsonElement d = question.getAsJsonObject("content").get("question_detail");
        return d != null && d.isJsonArray() ? d.getAsJsonArray() : new JsonArray();
    }

    /** The answer key per item: letters for choice items, accepted answers for fill-in items. */
    private static List<List<String>> keys(JsonObject question) {
        List<List<String>> out = new ArrayList<>();
        JsonArray details = details(question);
        if (details.size() == 0) {
            return out;
        }
        if (type(question) == 3) {
            JsonElement choices = details.get(0).getAsJsonObject().get("choices");
            if (choices != null && choices.isJsonArray()) {
                for (JsonElement c : choices.getAsJsonArray()) {
                    List<String> accepted = new ArrayList<>();
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("content")) {
                        accepted.add(a.getAsString());
                    }
                    out.add(accepted);
                }
            }
            return out;
        }
        for (JsonElement e : details) {
            JsonElement answer = e.getAsJsonObject().get("answer");
            if (answer == null || answer.isJsonNull()) {
                return new ArrayList<>();
            }
            List<String> letters = new ArrayList<>();
            if (answer.isJsonArray()) {
                for (JsonElement x : answer.getAsJsonArray()) {
                    letters.add(String.valueOf((char) ('A' + x.getAsInt())));
                }
            } else {
                letters.add(String.valueOf((char) ('A' + answer.getAsInt())));
            }
            out.add(letters);
        }
        return out;
    }

    private static Set<String> letters(String user) {
        Set<String> out = new HashSet<>();
        for (String part : user.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim().toUpperCase(Locale.ROOT));
            }
        }
        return out;
    }

    private static boolean accepted(String user, List<String> accepted) {
        String u = user.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        if (u.isEmpty()) {
            return false;
        }
        for (String a : accepted) {
            if (a.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT).equals(u)) {
                return true;
            }
        }
        return false;
    }

    private static boolean allTrue(JsonArray results) {
        for (JsonElement r : results) {
            if (!r.getAsBoolean()) {
                return false;
            }
        }
        return results.size() > 0;
    }
}

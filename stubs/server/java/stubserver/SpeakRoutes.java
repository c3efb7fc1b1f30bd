// Part of the stand-in backend: speaking and writing practice, recordings, stars, machine scoring.
//
// Seed (data-speak.json): "answerExamples" holds the v2/answer-example items {questionId, questionName,
// textbookId, content:{text, audio}}: a model essay for writing; for speaking the follow-read text
// ({{paragraph}}{{time}}start/end seconds{{end}}{{raw}}sentence{{end}}...{{end}}) and its audio, which is
// also the speaking screen's typical answer. The questions and their videos are in "questions"/"videos".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

public class SpeakRoutes {

    /** 每个录音（作答 id）被哪些用户点过赞 */
    private static final Map<StubServer, Map<String, Set<Integer>>> STARS = new WeakHashMap<>();
    private static final AtomicInteger UPLOADS = new AtomicInteger();

    /** 机器评分：每个词约 0.4 秒；20 ms 一帧，均方根不低于 500（16 位）算有声音 */
    static final double SECONDS_PER_WORD = 0.4;
    static final int FRAMES_PER_SECOND = 50;
    static final double VOICE_RMS = 500;

    static void register(final StubServer s) {
        final Papers papers = Papers.of(s);

        // ---- 范文 / 跟读材料 ----
        s.on("GET", "v2/answer-example", r -> {
            JsonArray rows = new JsonArray();
            JsonArray all = s.list("answerExamples");
            if (all != null) {
                for (JsonElement e : all) {
                    if (e.getAsJsonObject().get("questionId").getAsString().equals(r.p("questionId"))) {
                        rows.add(e);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("data", rows);
            return ok(d);
        });

        // ---- 一道题的口语录音（各用户提交的 type 2 作答），最新的在前，页码从 0 开始 ----
        s.on("GET", "exercise/question/answer", r -> {
            JsonObject me = s.user(r);
            JsonArray rows = new JsonArray();
            for (JsonObject a : papers.answersTo(String.valueOf(r.p("questionId")))) {
                if ("2".equals(a.get("type").getAsString())) {
                    rows.add(recording(s, a, me));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", rows.size());
            d.add("rows", page(rows, intOf(r.p("page"), 0), intOf(r.p("pageSize"), 15)));
            return ok(d);
        });

        // ---- 给录音点赞：每个用户对一条录音只记一次 ----
        s.on("POST", "clicklike/([^/]+)", r -> {
            JsonObject me = s.user(r);
            if (me == null) {
                return withData(fail("10", "登录已过期"), "0");
            }
            JsonObject answer = null;
            for (JsonObject a : papers.answersTo(r.group(1))) {
                if (a.get("id").getAsString().equals(r.p("answerId"))) {
                    answer = a;
                }
            }
            if (answer == null) {
                return withData(fail("1", "录音不存在"), "0");
            }
            boolean added = stars(s, answer.get("id").getAsString()).add(me.get("id").getAsInt());
            return added ? ok("1") : withData(fail("1", "已经赞过了"), "0");
        });

        // ---- 跟读题的作答状态：用户在这些题上最近的 type 1 作答 ----
        s.on("GET", "exercise/question/status", r -> {
            JsonObject me = s.user(r);
            if (me == null) {
                return fail("10", "登录已过期");
            }
            String type = r.p("type") == null ? "1" : r.p("type");
            JsonArray out = new JsonArray();
            for (String id : String.valueOf(r.p("questionIds")).split(",")) {
                for (JsonObject a : papers.answersTo(id.trim())) {
                    if (a.get("userId").getAsInt() == me.get("id").getAsInt() && type.equals(a.get("type").getAsString())) {
                        JsonObject row = new JsonObject();
                        row.addProperty("questionId", intOf(id, 0));
                        row.addProperty("answerPaperId", a.get("paperId").getAsString());
                        row.addProperty("content", a.get("content").getAsString());
                        out.add(row);
                        break;
                    }
                }
            }
            return ok(out);
        });

        // ---- 跟读机器评分：按上传的 WAV 里有声音的时长对比句子应有的时长打分（没有声音得 0 分），保存录音 ----
        s.on("POST", "api/mobile/common/machinecorrect", r -> {
            if (s.user(r) == null) {
                return fail("10", "登录已过期");
            }
            Multipart.Part audio = r.files.get("audio");
            String content = r.p("content");
            if (audio == null || content == null || content.trim().isEmpty()) {
                return fail("1", "缺少录音或句子");
            }
            double voiced;
            try {
                voiced = voicedSeconds(audio.content);
            } catch (IllegalArgumentException e) {
                return fail("1", e.getMessage());
            }
            String name = "machine-" + UPLOADS.incrementAndGet() + ".wav";
            s.files.put(name, audio.content);
            JsonObject d = new JsonObject();
            d.addProperty("score", score(voiced, content));
            d.addProperty("userAudio", "files/" + name);
            return ok(d);
        });
    }

    /** One recording row (exercise/question/answer, exercise/records): the answer, its stars as me sees them. */
    static JsonObject recording(StubServer s, JsonObject a, JsonObject me) {
        JsonObject row = new JsonObject();
        row.addProperty("id", a.get("id").getAsString());
        row.addProperty("answerPaperId", a.get("paperId").getAsString());
        row.addProperty("questionId", a.get("questionId").getAsString());
        row.addProperty("questionName", a.get("questionName").getAsString());
        row.addProperty("updateTime", a.get("submitTime").getAsString());
        row.addProperty("type", intOf(a.get("type").getAsString(), 0));
        row.addProperty("content", a.get("content").getAsString());
        Set<Integer> stars = stars(s, a.get("id").getAsString());
        JsonObject starInfo = new JsonObject();
        starInfo.addProperty("isClickLike", me != null && stars.contains(me.get("id").getAsInt()) ? 1 : 0);
        starInfo.addProperty("count", stars.size());
        row.add("starInfo", starInfo);
        JsonObject user = new JsonObject();
        for (JsonObject u : s.usersByPhone.values()) {
            if (u.get("id").getAsInt() == a.get("userId").getAsInt()) {
                user.addProperty("nickname", u.get("nickname").getAsString());
                user.addProperty("avatar", u.get("avatar").getAsString());
            }
        }
        row.add("user", user);
        return row;
    }

    static Set<Integer> stars(StubServer s, String answerId) {
        synchronized (STARS) {
            Map<String, Set<Integer>> all = STARS.get(s);
            if (all == null) {
                all = new HashMap<>();
                STARS.put(s, all);
            }
            Set<Integer> set = all.get(answerId);
            if (set == null) {
                set = new HashSet<>();
                all.put(answerId, set);
            }
            return set;
        }
    }

    /**
     * Seconds of sound in a 16-bit PCM WAV: the 20 ms frames whose RMS reaches VOICE_RMS. Throws
     * IllegalArgumentException when the bytes are not such a WAV.
     */
    static double voicedSeconds(byte[] wav) {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4))) {
            throw new IllegalArgumentException("录音不是 WAV 文件");
        }
        int channels = 0;
        int rate = 0;
        int bits = 0;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4);
            int size = b.getInt(pos + 4);
            int start = pos + 8;
            if ("fmt ".equals(id) && size >= 16) {
                if (b.getShort(start) != 1) {
                    throw new IllegalArgumentException("只支持 PCM 录音");
                }
                channels = b.getShort(start + 2);
                rate = b.getInt(start + 4);
                bits = b.getShort(start + 14);
            } else if ("data".equals(id)) {
                if (bits != 16 || channels <= 0 || rate <= 0) {
                    throw new IllegalArgumentException("只支持 16 位 PCM 录音");
                }
                int end = Math.min(wav.length, start + Math.max(0, size));
                int frameBytes = rate / FRAMES_PER_SECOND * channels * 2;
                int voicedFrames = 0;
                for (int f = start; f + frameBytes <= end; f += frameBytes) {
                    double sum = 0;
                    for (int i = f; i < f + frameBytes; i += 2) {
                        double v = b.getShort(i);
                        sum += v * v;
                    }
                    if (Math.sqrt(sum / (frameBytes / 2)) >= VOICE_RMS) {
                        voicedFrames++;
                    }
                }
                return (double) voicedFrames / FRAMES_PER_SECOND;
            }
            pos = start + size + (size & 1);
        }
        throw new IllegalArgumentException("录音里没有数据");
    }

    /** 0-100: how close the spoken time is to the time the sentence's words need. */
    static int score(double voicedSeconds, String sentence) {
        int words = 0;
        for (String w : sentence.trim().split("\\s+")) {
            if (w.matches(".*[\\p{L}\\p{N}].*")) {
                words++;
            }
        }
        double expected = Math.max(1, words) * SECONDS_PER_WORD;
        return (int) Math.round(100 * Math.min(voicedSeconds, expected) / Math.max(voicedSeconds, expected));
    }

    private static JsonObject withData(JsonObject o, String data) {
        o.addProperty("data", data);
        return o;
    }
}

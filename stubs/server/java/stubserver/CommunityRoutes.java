// Part of the stand-in backend: community posts, likes, comments, publishing, and the uploads they use
// (images for posts, voice recordings for comments and speaking practice).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

public class CommunityRoutes {

    private static final AtomicInteger UPLOADS = new AtomicInteger();

    static void register(final StubServer s) {
        // ---- 社区首页：热门话题（帖子最多的两个）与推荐标签 ----
        s.on("GET", "api/mobile/common/posts/hot", r -> {
            synchronized (s) {
                List<JsonObject> topics = new ArrayList<>();
                for (JsonElement t : s.list("topics")) {
                    topics.add(t.getAsJsonObject());
                }
                topics.sort((a, b) -> postsIn(s, b) - postsIn(s, a));
                JsonArray hot = new JsonArray();
                for (JsonObject t : topics.subList(0, Math.min(2, topics.size()))) {
                    hot.add(t);
                }
                JsonObject d = new JsonObject();
                d.add("hotTopics", hot);
                JsonObject rec = new JsonObject();
                rec.add("tags", s.list("tags"));
                d.add("recommendTags", rec);
                return ok(d);
            }
        });

        // ---- 帖子列表：按标签或话题过滤，新帖在前，页码从 1 开始 ----
        s.on("GET", "api/mobile/common/posts", r -> {
            synchronized (s) {
                JsonObject me = s.user(r);
                JsonArray matched = new JsonArray();
                for (JsonObject post : Community.newestFirst(s.list("posts"))) {
                    if (Community.matches(post, r.p("tagIds"), r.p("topicIds"))) {
                        matched.add(Community.row(post, me));
                    }
                }
                int size = intOf(r.p("pageSize"), 10);
                JsonObject d = new JsonObject();
                d.addProperty("totalPage", Math.max(1, (matched.size() + size - 1) / size));
                JsonArray infos = new JsonArray();
                for (JsonElement t : s.list("topics")) {
                    if (t.getAsJsonObject().get("id").getAsString().equals(r.p("topicIds"))) {
                        infos.add(t);
                    }
                }
                d.add("topicInfos", infos);
                d.add("rows", page(matched, intOf(r.p("page"), 1) - 1, size));
                return ok(d);
            }
        });

        // ---- 帖子详情 ----
        s.on("GET", "api/mobile/common/posts/([^/]+)", r -> {
            synchronized (s) {
                JsonObject post = Community.byId(s.list("posts"), r.group(1));
                if (post == null) {
                    return fail("30002", "帖子不存在");
                }
                return ok(Community.detail(post, s.user(r)));
            }
        });

        // ---- 发帖可选的标签、话题 ----
        s.on("GET", "api/mobile/common/post/options", r -> {
            JsonObject d = new JsonObject();
            if ("tags".equals(r.p("type")) || "topics".equals(r.p("type"))) {
                d.add(r.p("type"), s.list(r.p("type")));
                return ok(d);
            }
            return fail("1", "unknown type");
        });

        // ---- 发帖：一个标签、可选的话题，附件里是已上传图片的地址；答新帖 id ----
        s.on("POST", "api/mobile/common/post", r -> {
            synchronized (s) {
                JsonObject me = s.user(r);
                if (me == null) {
                    return fail("10", "登录已过期");
                }
                JsonObject tag = Community.byId(s.list("tags"), String.valueOf(r.p("tagIds")).trim());
                if (tag == null) {
                    return fail("1", "请选择标签");
                }
                JsonObject topic = null;
                if (r.p("topicId") != null && !r.p("topicId").trim().isEmpty()) {
                    topic = Community.byId(s.list("topics"), r.p("topicId").trim());
                    if (topic == null) {
                        return fail("1", "话题不存在");
                    }
                    JsonObject t = new JsonObject();
                    t.add("id", topic.get("id"));
                    t.add("name", topic.get("name"));
                    topic = t;
                }
                if (r.p("title") == null || r.p("title").trim().isEmpty()) {
                    return fail("1", "请输入标题");
                }
                String id = Community.nextId(s.list("posts"));
                s.list("posts").add(Community.newPost(id, me, tag, topic, r.p("title"), r.p("content"),
                        r.p("attachment"), r.p("source")));
                return ok(id);
            }
        });

        // ---- 点赞与取消：每人每帖一次，data "1" 为成功 ----
        s.on("POST", "api/mobile/common/stars/([^/]+)", r -> star(s, r, true));
        s.on("DELETE", "api/mobile/common/stars/([^/]+)", r -> star(s, r, false));

        // ---- 评论列表：新评论在前，页码从 1 开始 ----
        s.on("GET", "api/mobile/common/comments/([^/]+)", r -> {
            synchronized (s) {
                if (Community.byId(s.list("posts"), r.group(1)) == null) {
                    return fail("30002", "帖子不存在");
                }
                JsonArray rows = new JsonArray();
                for (JsonObject c : Community.newestFirst(s.list("comments"))) {
                    if (c.get("postId").getAsString().equals(r.group(1))) {
                        rows.add(c);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("count", rows.size());
                d.add("rows", page(rows, intOf(r.p("page"), 1) - 1, intOf(r.p("pageSize"), 10)));
                return ok(d);
            }
        });

        // ---- 发表评论（文字或语音）：记入帖子的回复数与回复人 ----
        s.on("POST", "api/mobile/common/comment", r -> {
            synchronized (s) {
                JsonObject me = s.user(r);
                if (me == null) {
                    return fail("10", "登录已过期");
                }
                JsonObject post = Community.byId(s.list("posts"), String.valueOf(r.p("postId")));
                if (post == null) {
                    return fail("30002", "帖子不存在");
                }
                if (r.p("content") == null || r.p("content").isEmpty()) {
                    return fail("1", "请输入评论内容");
                }
                JsonObject replyTo = null;
                int replyToId = intOf(r.p("replyToUserId"), -1);
                for (JsonObject u : s.usersByPhone.values()) {
                    if (u.get("id").getAsInt() == replyToId) {
                        replyTo = u;
                    }
                }
                String id = Community.nextId(s.list("comments"));
                s.list("comments").add(Community.newComment(id, post.get("id").getAsString(), me, replyTo,
                        r.p("content"), r.p("attachment")));
                post.addProperty("replyNumber", post.get("replyNumber").getAsInt() + 1);
                if (!Community.has(post, "repliedBy", me)) {
                    if (post.getAsJsonArray("repliedBy") == null) {
                        post.add("repliedBy", new JsonArray());
                    }
                    post.getAsJsonArray("repliedBy").add(me.get("id").getAsInt());
                }
                return ok(id);
            }
        });

        // ---- 图片上传（发帖）：每个 photos 分段存成一个文件，答各自的完整地址 ----
        s.on("POST", "api/mobile/files", r -> {
            JsonArray paths = new JsonArray();
            for (Map.Entry<String, Multipart.Part> e : r.files.entrySet()) {
                if (e.getKey().replace("+", "").equals("photos")) {
                    paths.add("${host}files/" + store(s, "img", e.getValue()));
                }
            }
            JsonObject d = new JsonObject();
            d.add("filePaths", paths);
            return uploaded(paths.size() > 0, d);
        });

        // ---- 录音上传（评论语音、口语练习共用 UrlConfig.Upload_Voice_File）：答完整地址 ----
        s.on("POST", "upload/voice", r -> {
            Multipart.Part part = r.files.get("file");
            if (part == null && !r.files.isEmpty()) {
                part = r.files.values().iterator().next();
            }
            JsonObject d = new JsonObject();
            if (part != null && part.content.length > 0) {
                d.addProperty("filePath", "${host}files/" + store(s, "voice", part));
            }
            return uploaded(d.has("filePath"), d);
        });
    }

    private static Object star(StubServer s, StubServer.Req r, boolean on) {
        synchronized (s) {
            JsonObject me = s.user(r);
            if (me == null) {
                return fail("10", "登录已过期");
            }
            JsonObject post = Community.byId(s.list("posts"), r.group(1));
            if (post == null) {
                return fail("30002", "帖子不存在");
            }
            if (!Community.like(post, me, on)) {
                return fail("20001", on ? "已经赞过了" : "还没有赞过");
            }
            return ok("1");
        }
    }

    private static int postsIn(StubServer s, JsonObject topic) {
        int n = 0;
        for (JsonElement e : s.list("posts")) {
            if (Community.matches(e.getAsJsonObject(), null, topic.get("id").getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** Keeps an uploaded file; its name is served back under files/. */
    private static String store(StubServer s, String kind, Multipart.Part part) {
        String name = kind + "-" + UPLOADS.incrementAndGet() + "-"
                + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        s.files.put(name, part.content);
        return name;
    }

    private static JsonObject uploaded(boolean stored, JsonObject data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", stored ? "0" : "1");
        status.addProperty("msg", stored ? "success" : "没有收到文件");
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.add("data", data);
        return o;
    }
}

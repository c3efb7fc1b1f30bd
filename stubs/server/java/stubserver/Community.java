// Part of the stand-in backend: community posts as each user sees them (likes, replies), new posts and
// comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Community {

    /** True when the post carries one of the tag ids and is in the topic (empty filters match all). */
    static boolean matches(JsonObject post, String tagIds, String topicIds) {
        if (topicIds != null && !topicIds.isEmpty()) {
            JsonElement topic = post.get("topics");
            if (topic == null || !topic.isJsonObject()
                    || !topic.getAsJsonObject().get("id").getAsString().equals(topicIds.trim())) {
                return false;
            }
        }
        if (tagIds == null || tagIds.isEmpty()) {
            return true;
        }
        for (String id : tagIds.split(",")) {
            for (JsonElement tag : post.getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A copy of the post with the flags of the user who asks. */
    static JsonObject row(JsonObject post, JsonObject user) {
        JsonObject row = post.deepCopy();
        row.remove("likedBy");
        row.remove("repliedBy");
        row.addProperty("isClickLiked", user != null && has(post, "likedBy", user));
        row.addProperty("isReplied", user != null && has(post, "repliedBy", user));
        return row;
    }

    /** The post as the detail screen reads it: like row(), but the topic is a list. */
    static JsonObject detail(JsonObject post, JsonObject user) {
        JsonObject d = row(post, user);
        JsonArray topics = new JsonArray();
        if (post.get("topics") != null && post.get("topics").isJsonObject()) {
            topics.add(post.get("topics"));
        }
        d.add("topics", topics);
        return d;
    }

    static boolean has(JsonObject post, String list, JsonObject user) {
        JsonArray ids = post.getAsJsonArray(list);
        if (ids == null) {
            return false;
        }
        for (JsonElement id : ids) {
            if (id.getAsInt() == user.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    /** The posts or comments, newest (highest id) first. */
    static List<JsonObject> newestFirst(JsonArray all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            out.add(e.getAsJsonObject());
        }
        Collections.sort(out, (a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return out;
    }

    static JsonObject byId(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String nextId(JsonArray all) {
        long max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return String.valueOf(max + 1);
    }

    /** Likes (or takes back the like of) the post for the user; false when that was already so. */
    static boolean like(JsonObject post, JsonObject user, boolean on) {
        if (has(post, "likedBy", user) == on) {
            return false;
        }
        JsonArray ids = post.getAsJsonArray("likedBy");
        if (ids == null) {
            ids = new JsonArray();
            post.add("likedBy", ids);
        }
        if (on) {
            ids.add(user.get("id").getAsInt());
        } else {
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsInt() == user.get("id").getAsInt()) {
                    ids.remove(i);
                    break;
                }
            }
        }
        post.addProperty("like", post.get("like").getAsInt() + (on ? 1 : -1));
        return true;
    }

    static JsonObject creator(JsonObject user) {
        JsonObject c = new JsonObject();
        c.addProperty("avatar", user.get("avatar").getAsString());
        c.addProperty("nickname", user.get("nickname").getAsString());
        return c;
    }

    /** A new post: title and content are kept URL-encoded as the app sends them. */
    static JsonObject newPost(String id, JsonObject user, JsonObject tag, JsonObject topic, String title,
                              String content, String attachment, String source) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("title", title);
        post.addProperty("content", content == null ? "" : content);
        post.addProperty("like", 0);
        post.addProperty("replyNumber", 0);
        post.addProperty("awesome", 0);
        post.addProperty("top", 0);
        post.addProperty("updatedAt", now());
        post.addProperty("source", StubServer.intOf(source, 3));
        post.addProperty("creatorId", user.get("id").getAsInt());
        post.add("creator", creator(user));
        JsonArray tags = new JsonArray();
        tags.add(tag);
        post.add("tags", tags);
        post.add("topics", topic == null ? JsonNull.INSTANCE : topic);
        JsonObject att = attachment == null || attachment.trim().isEmpty() ? new JsonObject()
                : new JsonParser().parse(attachment).getAsJsonObject();
        if (!att.has("images")) {
            att.add("images", new JsonArray());
        }
        post.add("attachment", att);
        return post;
    }

    /** A new comment on a post; replyTo is the user answered, or null. */
    static JsonObject newComment(String id, String postId, JsonObject user, JsonObject replyTo, String content,
                                 String attachment) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("postId", postId);
        c.addProperty("content", content);
        c.addProperty("creatorId", user.get("id").getAsString());
        c.addProperty("updatedAt", now());
        c.add("creator", creator(user));
        if (replyTo != null) {
            JsonObject r = new JsonObject();
            r.addProperty("nickname", replyTo.get("nickname").getAsString());
            c.add("replyToUser", r);
        }
        JsonObject att = attachment == null || attachment.trim().isEmpty() ? new JsonObject()
                : new JsonParser().parse(attachment).getAsJsonObject();
        if (!att.has("audios") || !att.get("audios").isJsonArray()) {
            att.add("audios", new JsonArray());
        }
        c.add("attachment", att);
        return c;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

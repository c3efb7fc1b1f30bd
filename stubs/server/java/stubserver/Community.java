// Part of the stand-in backend: community posts as each user sees them (likes, replies).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Community {

    /** True when the post carries one of the tag ids and is in the topic (empty filters match all). */
    static boolean matches(JsonObject post, String tagIds, String topicIds) {
        if (topicIds != null && !topicIds.isEmpty()
                && !post.getAsJsonObject("topics").get("id").getAsString().equals(topicIds.trim())) {
            return false;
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
}

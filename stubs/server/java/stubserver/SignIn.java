// Part of the stand-in backend: daily sign-in days and streaks of a user.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public class SignIn {

    /** {signined, uninterruptedDays, days, currentInterruptedFlag} for today. */
    static JsonObject status(JsonObject user) {
        JsonArray days = user.has("signinDays") ? user.getAsJsonArray("signinDays") : new JsonArray();
        LocalDate today = LocalDate.now();
        boolean signedToday = contains(days, today);
        // 连续天数：从今天（未签则从昨天）往回数
        LocalDate d = signedToday ? today : today.minusDays(1);
        int streak = 0;
        while (contains(days, d)) {
            streak++;
            d = d.minusDays(1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("signined", signedToday ? "1" : "0");
        o.addProperty("uninterruptedDays", String.valueOf(streak));
        o.addProperty("days", String.valueOf(days.size()));
        o.addProperty("currentInterruptedFlag", streak == 0 && days.size() > 0 ? "1" : "0");
        return o;
    }

    static boolean contains(JsonArray days, LocalDate day) {
        for (JsonElement e : days) {
            if (e.getAsString().equals(day.toString())) {
                return true;
            }
        }
        return false;
    }
}

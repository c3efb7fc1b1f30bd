// Part of the stand-in backend: daily sign-in days, streaks, points and the two rankings of the users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * A user's sign-ins are the dates in "signinDays" (yyyy-MM-dd), the points in "points".
 * A run is the days signed one after another up to today (or up to yesterday while today is not signed).
 * The app's sign-in popup lights (uninterruptedDays % 5) + 1 slots for the run so far when
 * currentInterruptedFlag is "1", and one more after signing; with "0" it lights none and then the
 * first. So uninterruptedDays is the run length less one, and the flag says a run goes on into today.
 */
public class SignIn {

    /** Points for a sign-in; the day that closes a run of five gives more. */
    static final int POINTS_DAY = 5;
    static final int POINTS_FIFTH_DAY = 10;

    /** {signined, uninterruptedDays, days, currentInterruptedFlag} for today. */
    static JsonObject status(JsonObject user) {
        JsonArray days = days(user);
        boolean signedToday = contains(days, LocalDate.now());
        int run = run(days);
        JsonObject o = new JsonObject();
        o.addProperty("signined", signedToday ? "1" : "0");
        o.addProperty("uninterruptedDays", String.valueOf(Math.max(0, run - 1)));
        o.addProperty("days", String.valueOf(days.size()));
        o.addProperty("currentInterruptedFlag", run > 0 ? "1" : "0");
        return o;
    }

    /** PUT api/mobile/common/user/status type=signin: once a day; data is the run length after it. */
    static JsonObject signIn(JsonObject user) {
        JsonArray days = days(user);
        if (contains(days, LocalDate.now())) {
            return fail("1", "今天已经签到过了");
        }
        days.add(LocalDate.now().toString());
        int run = run(days);
        addPoints(user, run % 5 == 0 ? POINTS_FIFTH_DAY : POINTS_DAY);
        return ok(String.valueOf(run));
    }

    static int addPoints(JsonObject user, int point) {
        int total = points(user) + point;
        user.addProperty("points", total);
        return total;
    }

    static int points(JsonObject user) {
        return user.has("points") ? user.get("points").getAsInt() : 0;
    }

    /** GET api/mobile/common/rank: both rankings of the stored users, best first, at most limit rows. */
    static JsonObject rank(JsonObject me, Collection<JsonObject> users, int limit) {
        List<JsonObject> byDays = new ArrayList<>();
        List<JsonObject> byPoints = new ArrayList<>();
        for (JsonObject u : users) {
            if (days(u).size() > 0) {
                byDays.add(u);
            }
            if (points(u) > 0) {
                byPoints.add(u);
            }
        }
        byDays.sort((a, b) -> days(b).size() != days(a).size() ? days(b).size() - days(a).size()
                : a.get("id").getAsInt() - b.get("id").getAsInt());
        byPoints.sort((a, b) -> points(b) != points(a) ? points(b) - points(a)
                : a.get("id").getAsInt() - b.get("id").getAsInt());
        JsonArray dayRows = new JsonArray();
        for (JsonObject u : byDays.subList(0, Math.min(limit, byDays.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", u.get("id").getAsString());
            row.addProperty("signinDays", String.valueOf(days(u).size()));
            row.add("userInfo", userInfo(u));
            dayRows.add(row);
        }
        JsonArray pointRows = new JsonArray();
        for (JsonObject u : byPoints.subList(0, Math.min(limit, byPoints.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", u.get("id").getAsInt());
            row.addProperty("point", String.valueOf(points(u)));
            row.add("userInfo", userInfo(u));
            pointRows.add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalDays", String.valueOf(days(me).size()));
        d.addProperty("myPoint", String.valueOf(points(me)));
        d.add("days", dayRows);
        d.add("points", pointRows);
        return d;
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject info = new JsonObject();
        info.addProperty("avatar", u.has("avatar") ? u.get("avatar").getAsString() : "");
        info.addProperty("nickname", u.get("nickname").getAsString());
        return info;
    }

    static JsonArray days(JsonObject user) {
        if (!user.has("signinDays")) {
            user.add("signinDays", new JsonArray());
        }
        return user.getAsJsonArray("signinDays");
    }

    /** Days signed one after another, counted back from today (from yesterday if today is not signed). */
    static int run(JsonArray days) {
        LocalDate d = contains(days, LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int run = 0;
        while (contains(days, d)) {
            run++;
            d = d.minusDays(1);
        }
        return run;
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

// Part of the stand-in backend: accounts (sign-in, tokens, push device id, study target).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;

public class AccountRoutes {

    static void register(final StubServer s) {
        // ---- 登录：手机号 + 密码，成功时发新的 token ----
        s.on("POST", "mobile/signin", r -> {
            JsonObject u = s.usersByPhone.get(String.valueOf(r.p("account")));
            if (u == null) {
                return fail("1", "用户不存在");
            }
            if (!u.get("password").getAsString().equals(r.p("password"))) {
                return fail("1", "密码错误");
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", u.get("id").getAsInt());
            d.addProperty("token", s.issueToken(u));
            d.addProperty("phone", u.get("phone").getAsString());
            d.addProperty("nickname", u.get("nickname").getAsString());
            d.addProperty("avatar", u.get("avatar").getAsString());
            return ok(d);
        });

        // ---- 用户状态：推送设备号（device）或每日签到（signin）----
        s.on("PUT", "api/mobile/common/user/status", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail("10", "登录已过期");
            }
            if ("device".equals(r.p("type"))) {
                u.addProperty("deviceId", r.p("deviceId"));
                return ok("1");
            }
            return fail("1", "unknown type");
        });

        // ---- 学习目标：三页分别保存 ----
        s.on("GET", "api/mobile/common/intention", r -> {
            int userId = intOf(r.p("userId"), -1);
            for (JsonObject u : s.usersByPhone.values()) {
                if (u.get("id").getAsInt() == userId) {
                    return ok(u.get("intention"));
                }
            }
            return fail("1", "用户不存在");
        });
    }
}

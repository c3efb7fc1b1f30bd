// Part of the stand-in backend: accounts (SMS code, sign-up, sign-in, password reset, tokens, push device id,
// study target).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.ok;

public class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer s) {
        // 发出的验证码：手机号 → {code, type}；校验通过的手机号：手机号 → type（注册时用掉）
        final Map<String, JsonObject> sentCodes = new ConcurrentHashMap<>();
        final Map<String, String> verified = new ConcurrentHashMap<>();

        // ---- 短信验证码：new 注册（手机号不能已注册），reset 找回密码（手机号须已注册）----
        s.on("POST", "mobile/captchaPhone", r -> {
            String phone = r.p("phone");
            String type = r.p("type");
            if (!isMobile(phone)) {
                return fail("1", "手机号格式不正确");
            }
            if ("new".equals(type)) {
                if (s.usersByPhone.containsKey(phone)) {
                    return fail("1", "手机已存在");
                }
            } else if ("reset".equals(type)) {
                if (!s.usersByPhone.containsKey(phone)) {
                    return fail("1", "用户不存在");
                }
            } else {
                return fail("1", "获取失败，请稍后重试");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sent = new JsonObject();
            sent.addProperty("code", code);
            sent.addProperty("type", type);
            sentCodes.put(phone, sent);
            verified.remove(phone);
            // The code is not sent as an SMS but kept in smsOutbox under the phone number, where a
            // test can read it.
            s.smsOutbox.put(phone, code);
            return fail("0", "验证码已发送");
        });

        // ---- 校验验证码：data.result 为结果 ----
        s.on("POST", "mobile/captchaPhone/check", r -> {
            String phone = r.p("phone");
            JsonObject sent = phone == null ? null : sentCodes.get(phone);
            boolean right = sent != null && sent.get("code").getAsString().equals(r.p("captcha"));
            if (right) {
                verified.put(phone, sent.get("type").getAsString());
            }
            JsonObject d = new JsonObject();
            d.addProperty("result", right);
            JsonObject o = right ? ok(d) : fail("1", "验证码错误");
            o.add("data", d);
            return o;
        });

        // ---- 注册：手机号须先通过 new 类型的验证码校验 ----
        s.on("POST", "mobile/signup", r -> {
            String phone = r.p("phone");
            String password = r.p("password");
            if (phone == null || !"new".equals(verified.get(phone))) {
                return fail("1", "请先验证手机号");
            }
            if (s.usersByPhone.containsKey(phone)) {
                return fail("1", "手机已存在");
            }
            if (password == null || password.length() < 6) {
                return fail("1", "密码至少6位");
            }
            String nickname = r.p("nickname");
            s.newUser(phone, password, nickname == null || nickname.isEmpty() ? phone : nickname);
            verified.remove(phone);
            sentCodes.remove(phone);
            return fail("0", "注册成功");
        });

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

        // ---- 找回密码：reset 类型的验证码 + 新密码；旧的登录全部失效 ----
        s.on("POST", "mobile/reset", r -> {
            String phone = r.p("phone");
            JsonObject u = phone == null ? null : s.usersByPhone.get(phone);
            if (u == null) {
                return fail("1", "用户不存在");
            }
            JsonObject sent = sentCodes.get(phone);
            if (sent == null || !"reset".equals(sent.get("type").getAsString())
                    || !sent.get("code").getAsString().equals(r.p("captcha"))) {
                return fail("1", "验证码错误");
            }
            String password = r.p("password");
            if (password == null || password.length() < 6) {
                return fail("1", "密码至少6位");
            }
            u.addProperty("password", password);
            sentCodes.remove(phone);
            verified.remove(phone);
            s.usersByToken.values().removeIf(other -> other == u);
            return fail("0", "密码已重置");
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
            return "signin".equals(r.p("type")) ? SignIn.signIn(u) : fail("1", "unknown type");
        });

        // ---- 学习目标：读取（还没填过时 data 为 null）----
        s.on("GET", "api/mobile/common/intention", r -> {
            JsonObject u = byId(s, intOf(r.p("userId"), -1));
            if (u == null) {
                return fail("1", "用户不存在");
            }
            return ok(u.get("intention"));
        });

        // ---- 学习目标：三页分别保存（1 计划，2 科目，3 预约的姓名、电话、时间）----
        s.on("POST", "api/mobile/common/intention", r -> {
            JsonObject u = byId(s, intOf(r.p("userId"), -1));
            if (u == null || !u.get("phone").getAsString().equals(r.p("userPhone"))) {
                return fail("1", "用户不存在");
            }
            JsonObject target = u.has("intention") ? u.getAsJsonObject("intention") : new JsonObject();
            switch (intOf(r.p("page"), 0)) {
                case 1:
                    if (!String.valueOf(r.p("plan")).matches("[123]")) {
                        return fail("1", "请选择目标分数");
                    }
                    target.addProperty("plan", r.p("plan"));
                    break;
                case 2:
                    if (!String.valueOf(r.p("subject")).matches("[5-8](,[5-8])*")) {
                        return fail("1", "请至少选择一个科目");
                    }
                    target.addProperty("subject", r.p("subject"));
                    break;
                case 3:
                    String name = r.p("name");
                    if (name == null || name.trim().isEmpty()) {
                        return fail("1", "请填写姓名");
                    }
                    if (!String.valueOf(r.p("date")).matches("\\d+")) {
                        return fail("1", "请选择预约时间");
                    }
                    String phone = r.p("phone");
                    if (phone != null && !isMobile(phone)) {
                        return fail("1", "请正确输入您的手机号");
                    }
                    target.addProperty("name", name.trim());
                    target.addProperty("phone", phone == null ? "" : phone);
                    target.addProperty("date", Long.parseLong(r.p("date")));
                    break;
                default:
                    return fail("1", "page 只能是 1、2、3");
            }
            u.add("intention", target);
            return ok("true");
        });
    }

    static JsonObject byId(StubServer s, int userId) {
        for (JsonObject u : s.usersByPhone.values()) {
            if (u.get("id").getAsInt() == userId) {
                return u;
            }
        }
        return null;
    }

    static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}

package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Backend stand-in: User/: SMS codes, registration, login, password reset. */
public final class UserApi {
    private static final SecureRandom RND = new SecureRandom();
    private static final String PHONE = "^1[1-9]\\d{9}$";
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L, KEY_LIFE_MS = 30 * 60 * 1000L;

    static void register(Server s) {
        s.route("User/RegSms", q -> {
            String mobile = mobile(q);
            if (!mobile.matches(PHONE)) return Api.fail("请输入正确的手机号");
            if (s.store.find("user", "mobile", mobile) != null) return Api.fail("该手机号已注册");
            sendCode(s, mobile, "reg");
            return Api.ok("验证码已发送", "");
        });
        s.route("User/CheckCode", q -> {
            String mobile = mobile(q);
            if (!useCode(s, mobile, "reg", q.p("code", ""))) return Api.fail("验证码错误或已过期");
            if (s.store.find("user", "mobile", mobile) != null) return Api.fail("该手机号已注册");
            String key = newKey(s, "reg", mobile);
            return Api.ok("验证成功", new JSONObject().put("key", key));
        });
        s.route("User/RegMember", q -> {
            JSONObject k = takeKey(s, "reg", q.p("key", ""));
            if (k == null) return Api.fail("验证已失效，请重新获取验证码");
            String mobile = k.optString("owner");
            if (s.store.find("user", "mobile", mobile) != null) return Api.fail("该手机号已注册");
            String pwd = password(q);
            if (pwd.length() < 6) return Api.fail("密码至少6位");
            JSONObject u = newUser(s, mobile, pwd);
            return Api.ok("注册成功", new JSONObject().put("uid", u.optString("uid")));
        });
        s.route("User/UserLogin", q -> {
            JSONObject u = s.store.find("user", "mobile", mobile(q));
            if (u == null) return Api.fail("该手机号未注册");
            if (!Users.hash(q.p("password", "")).equals(u.optString("password"))) return Api.fail("密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            s.store.insert("login", new JSONObject().put("login_id", token).put("uid", u.optString("uid")).put("time", s.store.now()));
            return Api.ok("登录成功", Users.profile(s, u).put("login_id", token));
        });
        s.route("User/ForgotPasswordSms", q -> {
            String mobile = mobile(q);
            if (!mobile.matches(PHONE)) return Api.fail("请输入正确的手机号");
            if (s.store.find("user", "mobile", mobile) == null) return Api.fail("该手机号未注册");
            sendCode(s, mobile, "reset");
            return Api.ok("验证码已发送", "");
        });
        s.route("User/ForgotPassword", q -> {
            String mobile = mobile(q);
            JSONObject u = s.store.find("user", "mobile", mobile);
            if (u == null) return Api.fail("该手机号未注册");
            String pwd = password(q);
            if (pwd.length() < 6) return Api.fail("密码至少6位");
            if (!useCode(s, mobile, "reset", q.p("code", ""))) return Api.fail("验证码错误或已过期");
            u.put("password", Users.hash(pwd));
            return Api.ok("密码设置成功", "");
        });
    }

    public static JSONObject newUser(Server s, String mobile, String pwd) throws JSONException {
        int max = 0;
        for (JSONObject o : s.store.table("user")) max = Math.max(max, Users.toInt(o.optString("uid")));
        String uid = String.valueOf(max + 1);
        JSONObject u = new JSONObject().put("id", uid).put("uid", uid).put("mobile", mobile).put("password", Users.hash(pwd))
                .put("nickname", "羽友" + mobile.substring(mobile.length() - 4)).put("avatar", "").put("sex", "").put("birthday", "")
                .put("sign", "").put("prov", "").put("city", "").put("dist", "")
                .put("integral", s.store.seed.optJSONObject("settings") == null ? "0" : s.store.seed.optJSONObject("settings").optString("reg_integral", "0"))
                .put("ranking", "").put("identity", "0").put("honor", "0").put("victory", "0").put("battle_clubs", "")
                .put("lat", "").put("lng", "").put("time", s.store.now());
        return s.store.insert("user", u);
    }

    /** The mobile field; a form whose phone field carries another name still works when one value looks like a phone number. */
    static String mobile(Req q) {
        String m = q.p("mobile");
        if (m != null && !m.trim().isEmpty()) return m.trim();
        for (Map.Entry<String, String> e : q.fields().entrySet()) {
            if (e.getValue() != null && e.getValue().trim().matches(PHONE)) return e.getValue().trim();
        }
        return "";
    }

    /** The new password: field "password", else the first field named like a password. */
    static String password(Req q) {
        String p = q.p("password");
        if (p != null && !p.isEmpty()) return p;
        for (Map.Entry<String, String> e : q.fields().entrySet()) {
            String k = e.getKey().toLowerCase();
            if ((k.contains("pass") || k.contains("pwd")) && !e.getValue().isEmpty()) return e.getValue();
        }
        return "";
    }

    private static void sendCode(Server s, String mobile, String kind) throws JSONException {
        for (JSONObject o : s.store.where("sms", "mobile", mobile)) if (kind.equals(o.optString("kind"))) o.put("used", "1");
        String code = String.format("%06d", RND.nextInt(1000000));
        s.store.insert("sms", new JSONObject().put("mobile", mobile).put("code", code).put("kind", kind).put("used", "0")
                .put("time", s.store.now()).put("ms", String.valueOf(System.currentTimeMillis())));
        System.out.println("[stubserver] SMS " + kind + " code for " + mobile + ": " + code);
    }

    private static boolean useCode(Server s, String mobile, String kind, String code) throws JSONException {
        List<JSONObject> rows = s.store.where("sms", "mobile", mobile);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject o = rows.get(i);
            if (!kind.equals(o.optString("kind")) || "1".equals(o.optString("used"))) continue;
            if (System.currentTimeMillis() - Long.parseLong(o.optString("ms", "0")) > CODE_LIFE_MS) return false;
            if (!o.optString("code").equals(code.trim())) return false;
            o.put("used", "1");
            return true;
        }
        return false;
    }

    /** A one-time key (table "verify_key"): kind "reg" is bound to a mobile, kind "password" to a uid. */
    static String newKey(Server s, String kind, String owner) throws JSONException {
        String key = UUID.randomUUID().toString().replace("-", "");
        s.store.insert("verify_key", new JSONObject().put("key", key).put("kind", kind).put("owner", owner).put("used", "0")
                .put("ms", String.valueOf(System.currentTimeMillis())));
        return key;
    }

    static JSONObject takeKey(Server s, String kind, String key) throws JSONException {
        JSONObject k = s.store.find("verify_key", "key", key);
        if (k == null || !kind.equals(k.optString("kind")) || "1".equals(k.optString("used"))) return null;
        if (System.currentTimeMillis() - Long.parseLong(k.optString("ms", "0")) > KEY_LIFE_MS) return null;
        k.put("used", "1");
        return k;
    }
}

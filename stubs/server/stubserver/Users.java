package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/** Backend stand-in: User rows (table "user") and the shapes the app reads for them. */
public final class Users {
    private Users() {}

    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject byUid(Server s, String uid) {
        return s.store.find("user", "uid", uid);
    }

    public static String age(String birthday) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears());
        } catch (Exception e) {
            return "";
        }
    }

    /** Level label from the user's integral and the seed's "user_level" steps. */
    public static String level(Server s, JSONObject u) {
        int points = toInt(u.optString("integral"));
        String name = "";
        JSONArray steps = s.store.seed.optJSONArray("user_level");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject st = steps.optJSONObject(i);
            if (points >= toInt(st.optString("min"))) name = st.optString("name");
        }
        return name;
    }

    public static String avatar(Server s, JSONObject u) {
        String a = u.optString("avatar");
        return a.isEmpty() ? s.url("img/avatar" + u.optString("uid") + ".png") : s.abs(a);
    }

    /** {uid, nickname, avatar, sex, level}: the small user shape of lists and line-ups. */
    public static JSONObject brief(Server s, JSONObject u) throws JSONException {
        JSONObject o = new JSONObject();
        if (u == null) return o.put("uid", "").put("nickname", "").put("avatar", "").put("sex", "").put("level", "");
        return o.put("uid", u.optString("uid")).put("nickname", u.optString("nickname")).put("avatar", avatar(s, u))
                .put("sex", u.optString("sex")).put("level", level(s, u));
    }

    /** The full profile as User/UserLogin returns it (without login_id). */
    public static JSONObject profile(Server s, JSONObject u) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"uid", "mobile", "nickname", "sex", "birthday", "sign", "prov", "city", "dist",
                "integral", "identity", "honor", "victory", "battle_clubs"}) o.put(k, u.optString(k));
        o.put("avatar", avatar(s, u));
        o.put("age", age(u.optString("birthday")));
        o.put("provname", s.store.regionName(u.optString("prov")));
        o.put("cityname", s.store.regionName(u.optString("city")));
        o.put("level", level(s, u));
        o.put("ranking", ranking(s, u));
        return o;
    }

    /** Position of the user among all users by integral, 1 = most points. */
    public static String ranking(Server s, JSONObject u) {
        int mine = toInt(u.optString("integral")), pos = 1;
        for (JSONObject o : s.store.table("user")) if (toInt(o.optString("integral")) > mine) pos++;
        return String.valueOf(pos);
    }

    public static String nickname(Server s, String uid) {
        JSONObject u = byUid(s, uid);
        return u == null ? "" : u.optString("nickname");
    }

    /** [{uid, nickname}] for a comma list of uids (the @-mention shape). */
    public static JSONArray atList(Server s, String uids) throws JSONException {
        JSONArray a = new JSONArray();
        for (String id : splitIds(uids)) {
            JSONObject u = byUid(s, id);
            if (u != null) a.put(new JSONObject().put("uid", id).put("nickname", u.optString("nickname")));
        }
        return a;
    }

    public static List<String> splitIds(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String p : list.replace("[", "").replace("]", "").replace("\"", "").split("[,，\\s]+")) {
            if (!p.isEmpty() && !out.contains(p)) out.add(p);
        }
        return out;
    }

    public static int toInt(String v) {
        try { return (int) Math.round(Double.parseDouble(v.trim())); } catch (Exception e) { return 0; }
    }
}

package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Backend stand-in: Row shapes and look-ups shared by several controllers: posts, clubs and their members, club plays. */
public final class Rows {
    private Rows() {}

    /** Plain text of a post's content: the text blocks of a JSON block list, or the text itself. */
    public static String excerpt(String content) {
        if (content == null) return "";
        String t = content.trim();
        if (t.startsWith("[")) {
            try {
                JSONArray a = new JSONArray(t);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject b = a.optJSONObject(i);
                    if (b != null && b.has("text")) sb.append(sb.length() > 0 ? " " : "").append(b.optString("text"));
                }
                t = sb.toString();
            } catch (Exception ignored) { }
        }
        t = t.replaceAll("<[^>]*>", "");
        return t.length() > 80 ? t.substring(0, 80) + "…" : t;
    }

    /** A post of table "forum" as lists show it: id, subject, club_id, cid, uid, content (excerpt), image, replies, views, time, name (author). */
    public static JSONObject post(Server s, JSONObject p) throws JSONException {
        JSONObject u = Users.byUid(s, p.optString("uid"));
        return new JSONObject().put("id", p.optString("id")).put("subject", p.optString("subject"))
                .put("club_id", p.optString("club_id")).put("cid", p.optString("cid")).put("uid", p.optString("uid"))
                .put("content", excerpt(p.optString("content"))).put("image", s.abs(p.optString("image")))
                .put("replies", String.valueOf(Users.toInt(p.optString("replies"))))
                .put("views", String.valueOf(Users.toInt(p.optString("views"))))
                .put("time", p.optString("time"))
                .put("name", u == null ? "" : u.optString("nickname"))
                .put("nickname", u == null ? "" : u.optString("nickname"))
                .put("avatar", u == null ? "" : Users.avatar(s, u));
    }

    /** Posts by a user, newest first, as post rows. */
    public static JSONArray postsOf(Server s, String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : postRows(s, livePosts(s, p -> uid.equals(p.optString("uid", null))))) a.put(r);
        return a;
    }

    /** Posts of table "forum" not deleted that pass the test, newest first. */
    public static List<JSONObject> livePosts(Server s, Predicate<JSONObject> test) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : s.store.table("forum")) if (!"1".equals(p.optString("deleted")) && test.test(p)) l.add(p);
        newestFirst(l);
        return l;
    }

    /** Posts as list rows (see post). */
    public static List<JSONObject> postRows(Server s, List<JSONObject> posts) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts) out.add(post(s, p));
        return out;
    }

    /** True when the key is "" or is in the post's subject or content text. */
    public static boolean hasKeyword(JSONObject p, String key) {
        return key.isEmpty() || p.optString("subject").contains(key) || excerpt(p.optString("content")).contains(key);
    }

    public static void newestFirst(List<JSONObject> l) {
        l.sort(Comparator.comparing((JSONObject o) -> o.optString("time")).thenComparing(o -> Users.toInt(o.optString("id"))).reversed());
    }

    public static JSONObject club(Server s, String clubId) {
        if (clubId == null || clubId.isEmpty()) return null;
        JSONObject c = s.store.find("club", "club_id", clubId);
        return c != null ? c : s.store.find("club", "id", clubId);
    }

    public static String clubId(JSONObject c) {
        String id = c.optString("club_id");
        return id.isEmpty() ? c.optString("id") : id;
    }

    /** Membership rows of a user (table "club_member"), leaving out rows marked quit. */
    public static List<JSONObject> memberships(Server s, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.store.where("club_member", "uid", uid)) {
            if (club(s, m.optString("club_id")) != null && !"1".equals(m.optString("deleted"))) out.add(m);
        }
        return out;
    }

    /** The membership row of a user in a club (not marked quit), or null. */
    public static JSONObject member(Server s, String clubId, String uid) {
        if (clubId == null || clubId.isEmpty()) return null;
        for (JSONObject m : s.store.where("club_member", "club_id", clubId)) {
            if (uid.equals(m.optString("uid")) && !"1".equals(m.optString("deleted"))) return m;
        }
        return null;
    }

    /** Membership rows of a club, leaving out rows marked quit. */
    public static List<JSONObject> members(Server s, String clubId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : s.store.where("club_member", "club_id", clubId)) if (!"1".equals(m.optString("deleted"))) l.add(m);
        return l;
    }

    /** "2" creator, "1" admin, "0" member, "-1" not a member. */
    public static String rank(Server s, String clubId, String uid) {
        JSONObject m = member(s, clubId, uid);
        return m == null ? "-1" : m.optString("rank", "0");
    }

    public static boolean admin(Server s, String clubId, String uid) {
        String r = rank(s, clubId, uid);
        return r.equals("1") || r.equals("2");
    }

    /** {club_id, club_name, icon, level, honor, prov_name, city_name, number}: a club in lists. */
    public static JSONObject clubRow(Server s, JSONObject c) throws JSONException {
        String id = clubId(c);
        return new JSONObject().put("id", id).put("club_id", id).put("club_name", c.optString("club_name"))
                .put("icon", s.abs(c.optString("icon"))).put("level", clubLevel(s, c))
                .put("honor", c.optString("honor", "0")).put("integral", c.optString("integral", "0"))
                .put("prov_name", s.store.regionName(c.optString("prov"))).put("city_name", s.store.regionName(c.optString("city")))
                .put("dist_name", s.store.regionName(c.optString("dist")))
                .put("number", String.valueOf(members(s, id).size()));
    }

    public static String clubLevel(Server s, JSONObject c) {
        String lv = c.optString("level");
        if (!lv.isEmpty() && !lv.matches("\\d+")) return lv;
        String id = c.optString("level_id", lv);
        JSONObject l = s.store.find("club_level", "id", id);
        return l == null ? lv : l.optString("name");
    }

    /** A club play of table "match" in list shape (home page, league page, My matches). */
    public static JSONObject match(Server s, JSONObject m) throws JSONException {
        JSONObject home = club(s, m.optString("club_id")), away = club(s, m.optString("dekaron_club_id"));
        JSONObject o = new JSONObject().put("id", m.optString("id")).put("club_play_id", m.optString("id"))
                .put("match_id", m.optString("match_id", m.optString("league_id")))
                .put("club_id", m.optString("club_id")).put("dekaron_club_id", m.optString("dekaron_club_id"))
                .put("club_name", home == null ? "" : home.optString("club_name"))
                .put("dekaron_club_name", away == null ? "" : away.optString("club_name"))
                .put("club_icon", home == null ? "" : s.abs(home.optString("icon")))
                .put("dekaron_club_icon", away == null ? "" : s.abs(away.optString("icon")))
                .put("prov_name", s.store.regionName(m.optString("prov")))
                .put("city_name", s.store.regionName(m.optString("city")))
                .put("dist_name", s.store.regionName(m.optString("dist")));
        for (String k : new String[]{"racetype", "status", "victory", "home_confirm", "away_confirm", "address", "fieldno",
                "gametime", "endtime", "money", "integral", "enroll"}) o.put(k, m.optString(k));
        for (String k : new String[]{"mendoubles", "womendoubles", "mixeddoubles", "mensingles", "womensingles", "home_court", "away"}) {
            o.put(k, m.optString(k).isEmpty() ? "0" : m.optString(k));
        }
        if (o.optString("status").isEmpty()) o.put("status", "0");
        return o;
    }

    public static boolean finished(JSONObject m) {
        String st = m.optString("status");
        return !(st.isEmpty() || st.equals("0") || st.equals("1") || st.equals("2"));
    }
}

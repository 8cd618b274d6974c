package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in.
 * Club plays (table "match", written by the Club controller) as this side reads them: the user's participation rows
 * (table "match_user": id, match_id, uid, club_id, user_confirm, deleted), line-ups and guesses.
 */
final class Matches {
    static final String[] TYPES = {"mendoubles", "womendoubles", "mixeddoubles", "mensingles", "womensingles"};
    static final String[] TYPE_NAMES = {"男双", "女双", "混双", "男单", "女单"};

    private Matches() {}

    static String typeName(String key) {
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i].equals(key)) return TYPE_NAMES[i];
        return key;
    }

    /** Id of the play an enrolment or game row belongs to. */
    static String playId(JSONObject r) {
        for (String k : new String[]{"match_id", "club_play_id", "play_id"}) if (!r.optString(k).isEmpty()) return r.optString(k);
        return "";
    }

    /** Line-up rows (games) of a play. */
    static List<JSONObject> games(Server s, String matchId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : s.store.table("match_game")) if (matchId.equals(playId(g))) l.add(g);
        return l;
    }

    /** Uids on one side ("home" or "away") of a game: a comma list or array under <side>_uids, <side>_member or <side>_users. */
    static List<String> side(JSONObject g, String side) {
        for (String k : new String[]{side + "_uids", side + "_users", side + "_member", side + "_members"}) {
            Object v = g.opt(k);
            if (v instanceof JSONArray) {
                List<String> out = new ArrayList<>();
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    out.add(o != null ? o.optString("uid") : a.optString(i));
                }
                return out;
            }
            if (v instanceof String && !((String) v).isEmpty()) return Users.splitIds((String) v);
        }
        return new ArrayList<>();
    }

    /** Club id the user plays for in a play: from the enrolment, the line-up, or membership; "" if none. */
    static String userClub(Server s, JSONObject m, String uid) {
        for (JSONObject e : s.store.where("match_enroll", "uid", uid)) if (m.optString("id").equals(playId(e))) return e.optString("club_id");
        for (JSONObject g : games(s, m.optString("id"))) {
            if (side(g, "home").contains(uid)) return m.optString("club_id");
            if (side(g, "away").contains(uid)) return m.optString("dekaron_club_id");
        }
        return "";
    }

    /** Creates the participation rows of a user: one per play the user enrolled in or is lined up for. */
    static void sync(Server s, String uid) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (JSONObject e : s.store.where("match_enroll", "uid", uid)) ids.add(playId(e));
        for (JSONObject g : s.store.table("match_game")) {
            if (side(g, "home").contains(uid) || side(g, "away").contains(uid)) ids.add(playId(g));
        }
        for (String id : ids) {
            JSONObject m = s.store.find("match", "id", id);
            if (m == null) continue;
            if (s.store.find("match_user", "uid", uid, "match_id", id) == null) {
                s.store.insert("match_user", new JSONObject().put("match_id", id).put("uid", uid).put("club_id", userClub(s, m, uid))
                        .put("user_confirm", "1").put("deleted", "0").put("time", s.store.now()));
            }
        }
    }

    static JSONObject participation(Server s, String id, String uid) throws JSONException {
        sync(s, uid);
        JSONObject r = s.store.find("match_user", "id", id);
        return r != null && uid.equals(r.optString("uid")) && !"1".equals(r.optString("deleted")) ? r : null;
    }

    /** The user's plays as list rows; type 0 all, 1 not finished, 2 finished; newest game time first. */
    static List<JSONObject> rowsOf(Server s, String uid, int type, boolean withConfirm) throws JSONException {
        sync(s, uid);
        List<JSONObject[]> l = new ArrayList<>();
        for (JSONObject r : s.store.where("match_user", "uid", uid)) {
            if (withConfirm && "1".equals(r.optString("deleted"))) continue;
            JSONObject m = s.store.find("match", "id", r.optString("match_id"));
            if (m == null) continue;
            if (type == 1 && Rows.finished(m) || type == 2 && !Rows.finished(m)) continue;
            l.add(new JSONObject[]{r, m});
        }
        l.sort((a, b) -> b[1].optString("gametime").compareTo(a[1].optString("gametime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject[] p : l) {
            JSONObject row = Rows.match(s, p[1]).put("id", p[0].optString("id")).put("club_play_id", p[1].optString("id"));
            score(s, p[1], row);
            if (withConfirm) row.put("user_confirm", p[0].optString("user_confirm", "0"));
            out.add(row);
        }
        return out;
    }

    /** Games won by each side, into home_court / away of a list row (when the play has no totals of its own). */
    static void score(Server s, JSONObject m, JSONObject row) throws JSONException {
        if (!m.optString("home_court").isEmpty() || !m.optString("away").isEmpty()) return;
        int h = 0, a = 0;
        for (JSONObject g : games(s, m.optString("id"))) {
            int x = Users.toInt(g.optString("home_court")), y = Users.toInt(g.optString("away"));
            if (x > y) h++;
            else if (y > x) a++;
        }
        row.put("home_court", String.valueOf(h)).put("away", String.valueOf(a));
    }

    /** Finished plays of the user, each {match_id, outcome: win|lose|draw}. */
    static List<JSONObject> played(Server s, String uid) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        sync(s, uid);
        for (JSONObject r : s.store.where("match_user", "uid", uid)) {
            JSONObject m = s.store.find("match", "id", r.optString("match_id"));
            if (m == null || !Rows.finished(m)) continue;
            String club = r.optString("club_id");
            if (club.isEmpty()) club = userClub(s, m, uid);
            String v = m.optString("victory");
            String outcome = v.isEmpty() || v.equals("0") ? "draw" : v.equals(club) ? "win" : "lose";
            out.add(new JSONObject().put("match_id", m.optString("id")).put("outcome", outcome));
        }
        return out;
    }

    static int guessed(Server s, String matchId, String clubId) {
        int n = 0;
        for (JSONObject g : s.store.where("guess", "match_id", matchId)) if (clubId.equals(g.optString("club_id"))) n += Users.toInt(g.optString("integral"));
        return n;
    }

    private static JSONArray players(Server s, List<String> uids) throws JSONException {
        JSONArray a = new JSONArray();
        for (String u : uids) a.put(Users.brief(s, Users.byUid(s, u)));
        return a;
    }

    /** The detail of a play with rounds, event types and games, as Index/MatchPlayInfo sends it. */
    static JSONObject info(Server s, JSONObject m) throws JSONException {
        JSONObject o = Rows.match(s, m);
        JSONObject home = Rows.club(s, m.optString("club_id")), away = Rows.club(s, m.optString("dekaron_club_id"));
        o.put("club_level", home == null ? "" : Rows.clubLevel(s, home))
                .put("club_honor", home == null ? "" : home.optString("honor", "0"))
                .put("dekaron_club_level", away == null ? "" : Rows.clubLevel(s, away))
                .put("dekaron_club_honor", away == null ? "" : away.optString("honor", "0"))
                .put("club_integral", String.valueOf(guessed(s, m.optString("id"), m.optString("club_id"))))
                .put("dekaron_club_integral", String.valueOf(guessed(s, m.optString("id"), m.optString("dekaron_club_id"))))
                .put("remark", m.optString("remark")).put("ball", m.optString("ball")).put("finishtime", m.optString("finishtime"))
                .put("templet", m.optString("templet", "0")).put("umpire", m.optString("umpire"));
        if (o.optString("endtime").isEmpty()) o.put("endtime", m.optString("finishtime"));
        JSONObject prize = s.store.find("prize", "id", m.optString("prize", m.optString("prize_id")));
        o.put("name", prize == null ? "" : prize.optString("name")).put("number", prize == null ? "" : prize.optString("number"))
                .put("icon", prize == null ? "" : s.abs(prize.optString("icon")));
        score(s, m, o);

        List<JSONObject> gs = games(s, m.optString("id"));
        List<String> rounds = new ArrayList<>();
        for (JSONObject g : gs) if (!rounds.contains(g.optString("round_num", "1"))) rounds.add(g.optString("round_num", "1"));
        if (rounds.isEmpty()) rounds.add("1");
        JSONArray mm = new JSONArray();
        for (String round : rounds) {
            JSONArray types = new JSONArray(), flat = new JSONArray();
            for (int t = 0; t < TYPES.length; t++) {
                int count = Users.toInt(m.optString(TYPES[t]));
                JSONArray members = new JSONArray();
                for (JSONObject g : gs) {
                    if (!round.equals(g.optString("round_num", "1")) || !TYPES[t].equals(g.optString("match_type"))) continue;
                    List<String> h = side(g, "home"), a = side(g, "away");
                    while (a.size() < h.size()) a.add("");
                    while (h.size() < a.size()) h.add("");
                    JSONObject game = new JSONObject().put("id", g.optString("id")).put("field", g.optString("field"))
                            .put("home_court", g.optString("home_court").isEmpty() ? "0" : g.optString("home_court"))
                            .put("away", g.optString("away").isEmpty() ? "0" : g.optString("away"))
                            .put("home_confirm", g.optString("home_confirm", "0")).put("away_confirm", g.optString("away_confirm", "0"))
                            .put("match_type", TYPE_NAMES[t]).put("home_member", players(s, h)).put("away_member", players(s, a));
                    members.put(game);
                    flat.put(game);
                }
                if (count == 0 && members.length() == 0) continue;
                types.put(new JSONObject().put("match_type", TYPE_NAMES[t]).put("match", TYPES[t]).put("match_number", String.valueOf(count)).put("member", members));
            }
            mm.put(new JSONObject().put("round_num", round).put("fieldno", m.optString("fieldno")).put("match_type", types).put("member", flat));
        }
        return o.put("match_member", mm);
    }
}

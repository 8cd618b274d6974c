package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in.
 * Comment threads on club plays (table "match_comment"), welfare items ("welfare_comment") and posts ("forum_comment").
 * Row: id, target (the play or item id), pid ("" for a top-level comment, else the top-level comment id),
 * uid, puid (replied-to uid), message, atmember (comma uids), position (floor of a top-level comment), time.
 */
final class Comments {
    private Comments() {}

    /** What a reply route does once the comment is stored: its answer, from the commented row and the new comment. */
    interface Added {
        JSONObject then(JSONObject target, JSONObject comment) throws JSONException;
    }

    /** The list route (threads of target "id", paged) and the more route (one thread, "id" and "pid") of a table. */
    static void routes(Server s, String table, String listPath, String morePath) {
        s.route(listPath, q -> Api.ok(list(s, table, q.p("id", ""), q)));
        s.route(morePath, q -> {
            JSONObject c = more(s, table, q.p("id", ""), q.p("pid", ""));
            return c == null ? Api.fail("评论不存在") : Api.ok(c);
        });
    }

    /** A reply route's work: fails with "missing" without a target, "empty" without a message; else stores the comment and answers what "then" gives. */
    static JSONObject reply(Req q, JSONObject me, String table, JSONObject target, String missing, String empty, Added then) throws JSONException {
        if (target == null) return Api.fail(missing);
        if (q.p("message", "").trim().isEmpty()) return Api.fail(empty);
        JSONObject c = add(q.server, table, target.optString("id"), me, q);
        if (c == null) return Api.fail("评论不存在");
        return then.then(target, c);
    }

    static List<JSONObject> top(Server s, String table, String target) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.store.where(table, "target", target)) if (c.optString("pid").isEmpty()) l.add(c);
        return l;
    }

    static JSONObject add(Server s, String table, String target, JSONObject me, Req q) throws JSONException {
        String pid = q.p("pid", "");
        if (pid.equals("null")) pid = "";
        String puid = q.p("puid", "");
        if (!pid.isEmpty()) {
            JSONObject parent = s.store.find(table, "id", pid);
            if (parent == null || !target.equals(parent.optString("target"))) return null;
            if (!parent.optString("pid").isEmpty()) pid = parent.optString("pid");
            if (puid.isEmpty() || puid.equals("null")) puid = parent.optString("uid");
        } else {
            puid = "";
        }
        JSONObject c = new JSONObject().put("target", target).put("pid", pid).put("uid", me.optString("uid")).put("puid", puid)
                .put("message", q.p("message", "").trim()).put("atmember", String.join(",", Users.splitIds(q.p("uid", ""))))
                .put("position", pid.isEmpty() ? String.valueOf(top(s, table, target).size() + 1) : "").put("time", s.store.now());
        return s.store.insert(table, c);
    }

    private static JSONObject replyRow(Server s, JSONObject c) throws JSONException {
        JSONObject u = Users.byUid(s, c.optString("uid"));
        return new JSONObject().put("pid", c.optString("id")).put("puid", c.optString("uid"))
                .put("nickname", u == null ? "" : u.optString("nickname")).put("avatar", u == null ? "" : Users.avatar(s, u))
                .put("message", c.optString("message")).put("time", c.optString("time"))
                .put("cnickname", Users.nickname(s, c.optString("puid")))
                .put("atmember", Users.atList(s, c.optString("atmember")));
    }

    /** A top-level comment with its replies (oldest first) in "comment". */
    static JSONObject thread(Server s, String table, JSONObject c) throws JSONException {
        JSONObject o = replyRow(s, c).put("position", c.optString("position")).put("cnickname", "");
        JSONArray replies = new JSONArray();
        for (JSONObject r : s.store.where(table, "pid", c.optString("id"))) {
            if (c.optString("target").equals(r.optString("target"))) replies.put(replyRow(s, r));
        }
        return o.put("comment", replies);
    }

    static JSONArray list(Server s, String table, String target, Req q) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : top(s, table, target)) rows.add(thread(s, table, c));
        return Api.page(rows, q);
    }

    static JSONObject more(Server s, String table, String target, String pid) throws JSONException {
        JSONObject c = s.store.find(table, "id", pid);
        if (c == null || !c.optString("target").equals(target)) return null;
        return thread(s, table, c);
    }
}

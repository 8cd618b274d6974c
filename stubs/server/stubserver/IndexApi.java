package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Backend stand-in: Index/: version, regions, home and league pages, club-play detail and comments, other users' pages. */
final class IndexApi {
    static void register(Server s) {
        s.route("Index/version", q -> {
            JSONObject v = s.store.seed.optJSONObject("version");
            if (v == null || q.i("code", 0) >= Users.toInt(v.optString("versionCode"))) return Api.fail("1", "已是最新版本");
            return Api.ok(new JSONObject().put("android_path", s.abs(v.optString("android_path"))).put("message", v.optString("message"))
                    .put("version", v.optString("version")).put("forced", v.optString("forced", "0")));
        });
        s.route("Index/ArrayLits", q -> {
            JSONArray tree = new JSONArray(s.store.seed.optJSONArray("region") == null ? "[]" : s.store.seed.optJSONArray("region").toString());
            for (int i = 0; i < tree.length(); i++) {
                JSONObject p = tree.getJSONObject(i);
                if (p.optJSONArray("child") == null) p.put("child", new JSONArray());
                JSONArray cities = p.getJSONArray("child");
                for (int j = 0; j < cities.length(); j++) {
                    if (cities.getJSONObject(j).optJSONArray("child") == null) cities.getJSONObject(j).put("child", new JSONArray());
                }
            }
            return Api.ok(tree);
        });
        s.route("Index/AppIndex", q -> {
            JSONArray advert = new JSONArray();
            for (JSONObject a : s.store.where("advert", "kind", "home")) {
                advert.put(new JSONObject().put("id", a.optString("id")).put("title", a.optString("title")).put("image", s.abs(a.optString("image"))));
            }
            JSONArray match = new JSONArray();
            for (JSONObject m : plays(s, q.p("dist", ""), 5)) match.put(Rows.match(s, m));
            JSONArray groups = new JSONArray();
            for (JSONObject lv : s.store.table("club_level")) {
                List<JSONObject> clubs = new ArrayList<>();
                for (JSONObject c : s.store.table("club")) {
                    if (lv.optString("id").equals(c.optString("level_id", c.optString("level"))) || lv.optString("name").equals(c.optString("level"))) clubs.add(c);
                }
                clubs.sort(Comparator.comparingInt((JSONObject c) -> Users.toInt(c.optString("honor"))).reversed());
                JSONArray rows = new JSONArray();
                for (JSONObject c : clubs) if (rows.length() < 10) rows.put(Rows.clubRow(s, c).put("dekaron_club_id", ""));
                groups.put(new JSONObject().put("id", lv.optString("id")).put("name", lv.optString("name")).put("club", rows));
            }
            return Api.ok(new JSONObject().put("advert", advert).put("match", match).put("club", groups));
        });
        s.route("Index/HotForum", q -> {
            boolean hot = "1".equals(q.p("hot", "0"));
            String key = q.p("keywork", q.p("keyword", "")).trim();
            List<JSONObject> l = Rows.livePosts(s, p -> Rows.hasKeyword(p, key));
            if (hot) l.sort(Comparator.comparingInt((JSONObject p) -> ("1".equals(p.optString("hot")) ? 100000 : 0)
                    + Users.toInt(p.optString("views")) + 3 * Users.toInt(p.optString("replies"))).reversed());
            return Api.ok(Api.page(Rows.postRows(s, l), q));
        });
        s.route("Index/MatchIndex", q -> {
            String dist = q.p("dist", "");
            List<JSONObject> leagues = new ArrayList<>();
            for (JSONObject lg : s.store.table("league")) if (lg.optString("endtime").compareTo(s.store.now()) >= 0) leagues.add(lg);
            leagues.sort(Comparator.comparingInt((JSONObject lg) -> dist.equals(lg.optString("dist")) ? 0 : 1).thenComparing(lg -> lg.optString("gametime")));
            JSONArray advert = new JSONArray();
            for (JSONObject lg : leagues) advert.put(league(s, lg));
            JSONArray match = new JSONArray();
            for (JSONObject m : plays(s, dist, 5)) match.put(Rows.match(s, m));
            return Api.ok(new JSONObject().put("advert", advert).put("match", match));
        });
        s.route("Index/MatchInfo", q -> {
            JSONObject lg = s.store.find("league", "id", q.p("id", ""));
            JSONObject me = q.user();
            if (lg == null) return Api.fail("赛事不存在").put("data", new JSONObject().put("myclub", new JSONArray()));
            JSONArray mine = new JSONArray();
            if (me != null) {
                for (JSONObject m : Rows.memberships(s, me.optString("uid"))) {
                    String rank = m.optString("rank");
                    if (!rank.equals("1") && !rank.equals("2")) continue;
                    if (s.store.find("league_enroll", "league_id", lg.optString("id"), "club_id", m.optString("club_id")) != null) continue;
                    JSONObject c = Rows.club(s, m.optString("club_id"));
                    mine.put(new JSONObject().put("club_id", Rows.clubId(c)).put("club_name", c.optString("club_name")));
                }
            }
            return Api.ok(league(s, lg).put("myclub", mine));
        });
        s.auth("Index/MatchEnroll", (q, me) -> {
            JSONObject lg = s.store.find("league", "id", q.p("id", ""));
            if (lg == null) return Api.fail("赛事不存在");
            String club = q.p("club_id", "");
            JSONObject c = Rows.club(s, club);
            if (c == null) return Api.fail("请选择俱乐部");
            if (!Rows.admin(s, club, me.optString("uid"))) return Api.fail("只有俱乐部管理员才能报名");
            if (lg.optString("endtime").compareTo(s.store.now()) < 0) return Api.fail("报名已截止");
            if (s.store.find("league_enroll", "league_id", lg.optString("id"), "club_id", club) != null) return Api.fail("该俱乐部已报名");
            s.store.insert("league_enroll", new JSONObject().put("league_id", lg.optString("id")).put("club_id", club)
                    .put("uid", me.optString("uid")).put("time", s.store.now()));
            return Api.ok("报名成功", "");
        });
        s.route("Index/MatchPlayInfo", q -> {
            JSONObject m = s.store.find("match", "id", q.p("id", ""));
            if (m == null) return Api.fail("比赛不存在").put("data", new JSONObject().put("match_member", new JSONArray()));
            return Api.ok(Matches.info(s, m));
        });
        Comments.routes(s, "match_comment", "Index/MatchComment", "Index/MatchCommentMore");
        s.auth("Index/MatchReply", (q, me) -> Comments.reply(q, me, "match_comment", s.store.find("match", "id", q.p("id", "")),
                "比赛不存在", "请输入评论内容", (m, c) -> Api.ok("评论成功", "")));
        s.route("Index/UserPersonal", q -> {
            JSONObject u = Users.byUid(s, q.p("uid", ""));
            if (u == null) return Api.fail("用户不存在");
            JSONObject o = LoginApi.personal(s, u);
            o.remove("mobile");
            o.remove("battle_clubs");
            return Api.ok(o);
        });
        s.route("Index/UserClub", q -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : Rows.memberships(s, q.p("uid", ""))) a.put(Rows.clubRow(s, Rows.club(s, m.optString("club_id"))));
            return Api.ok(a);
        });
        s.route("Index/UserForum", q -> Api.ok(Rows.postsOf(s, q.p("uid", ""))));
        s.route("Index/MemberMatch", q -> {
            if (Users.byUid(s, q.p("uid", "")) == null) return Api.fail("用户不存在");
            return Api.ok(Api.page(Matches.rowsOf(s, q.p("uid", ""), q.i("type", 0), false), q));
        });
        s.route("Index/MemberAlbum", q -> Api.ok(LoginApi.albums(s, q.p("uid", ""))));
        s.route("Index/MemberAlbumInfo", q -> {
            JSONObject al = s.store.find("album", "id", q.p("id", ""));
            if (al == null) return Api.fail("相册不存在");
            JSONArray pics = new JSONArray();
            for (JSONObject p : s.store.where("album_picture", "album_id", al.optString("id"))) {
                pics.put(new JSONObject().put("id", p.optString("id")).put("title", p.optString("title"))
                        .put("image", s.abs(p.optString("image"))).put("time", p.optString("time")));
            }
            return Api.ok(new JSONObject().put("id", al.optString("id")).put("title", al.optString("title")).put("uid", al.optString("uid")).put("picture", pics));
        });
    }

    /** Club plays with both sides set and not finished, in the district if any there (else everywhere), soonest first. */
    static List<JSONObject> plays(Server s, String dist, int max) {
        List<JSONObject> all = new ArrayList<>(), here = new ArrayList<>();
        for (JSONObject m : s.store.table("match")) {
            if (m.optString("dekaron_club_id").isEmpty() || Rows.finished(m)) continue;
            all.add(m);
            if (!dist.isEmpty() && dist.equals(m.optString("dist"))) here.add(m);
        }
        List<JSONObject> l = here.isEmpty() ? all : here;
        l.sort(Comparator.comparing((JSONObject m) -> m.optString("gametime")));
        return l.size() > max ? l.subList(0, max) : l;
    }

    static JSONObject league(Server s, JSONObject lg) throws JSONException {
        JSONObject prize = s.store.find("prize", "id", lg.optString("prize_id"));
        JSONObject o = new JSONObject().put("id", lg.optString("id")).put("image", s.abs(lg.optString("image")))
                .put("prov_name", s.store.regionName(lg.optString("prov"))).put("city_name", s.store.regionName(lg.optString("city")))
                .put("dist_name", s.store.regionName(lg.optString("dist")))
                .put("name", prize == null ? "" : prize.optString("name")).put("number", prize == null ? "" : prize.optString("number"))
                .put("icon", prize == null ? "" : s.abs(prize.optString("icon")))
                .put("enroll_count", String.valueOf(s.store.where("league_enroll", "league_id", lg.optString("id")).size()));
        for (String k : new String[]{"title", "gametime", "endtime", "address", "fieldno", "integral"}) o.put(k, lg.optString(k));
        return o;
    }
}

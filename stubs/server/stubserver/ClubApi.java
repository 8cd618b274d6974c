package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in.
 * Club/: clubs and membership, club posts and albums, challenges ("dekaron") and club plays with line-ups and scores.
 * Tables: club (club_id = id, club_name, icon, notice, address, prov, city, dist, level_id, honor, integral, uid = creator),
 * club_member (club_id, uid, rank 2 creator / 1 admin / 0 member, time, sign_date, sign_count), club_apply (club_id, uid,
 * status 0 pending / 1 approved / 2 refused, time), club_invite (club_id, uid, inviter, status, time), club_album and
 * club_picture, match (a published challenge that becomes a club play; enroll 0 open / 1 accepted / 2 done or cancelled,
 * status 0 line-up / 1 waiting / 2 playing / 3 finished), match_dekaron (challenges: match_id, club_id, uid, status),
 * match_enroll (match_id, club_id, uid), match_game (match_id, round_num, match_type, home_uids, away_uids, field,
 * home_court, away, home_confirm, away_confirm).
 */
final class ClubApi {
    private ClubApi() {}

    static void register(Server s) {
        s.route("Club/ClubIndex", ClubApi::clubIndex);
        s.route("Club/ClubLevel", q -> {
            JSONArray a = new JSONArray();
            for (JSONObject l : s.store.table("club_level")) a.put(o("id", l.optString("id"), "name", l.optString("name")));
            return Api.ok(a);
        });
        s.route("Club/ClubOrderBy", ClubApi::orderBy);
        s.route("Club/ClubList", q -> {
            String key = q.p("keyword", "").trim();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : s.store.table("club")) if (c.optString("club_name").contains(key)) l.add(clubRow(s, c));
            return Api.ok(Api.page(l, q));
        });
        s.auth("Club/CreateClub", ClubApi::createClub);
        s.route("Club/ClubInfo", ClubApi::clubInfo);
        s.auth("Club/ClubJoin", ClubApi::join);
        s.auth("Club/ClubInvite", ClubApi::invite);
        s.auth("Club/ClubMemberExamine", ClubApi::examine);
        s.auth("Club/ClubConfirm", (q, me) -> settle(q, me, true));
        s.auth("Club/ClubRefuse", (q, me) -> settle(q, me, false));
        s.route("Club/ClubMemberLits", q -> {
            JSONObject c = Rows.club(s, q.p("club_id", ""));
            if (c == null) return Api.fail("俱乐部不存在");
            List<JSONObject> l = Rows.members(s, Rows.clubId(c));
            l.sort(Comparator.comparing((JSONObject m) -> -Users.toInt(m.optString("rank"))).thenComparing(m -> Users.toInt(m.optString("id"))));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : l) rows.add(memberRow(s, m));
            return Api.ok(Api.page(rows, q));
        });
        s.auth("Club/SetClubAdmin", (q, me) -> manage(q, me, "set"));
        s.auth("Club/RevokeClubAdmin", (q, me) -> manage(q, me, "revoke"));
        s.auth("Club/KickClub", (q, me) -> manage(q, me, "kick"));
        s.auth("Club/MemberClubSign", ClubApi::sign);
        s.auth("Club/QuitClub", (q, me) -> {
            JSONObject m = Rows.member(s, q.p("club_id", ""), uid(me));
            if (m == null) return Api.fail("您不是该俱乐部成员");
            if ("2".equals(m.optString("rank"))) return Api.fail("创建者不能退出俱乐部");
            s.store.delete("club_member", m);
            return Api.ok("已退出俱乐部", "");
        });
        s.auth("Club/ClubEdit", ClubApi::edit);
        s.auth("Club/ClubEditIcon", (q, me) -> {
            JSONObject c = Rows.club(s, q.p("club_id", ""));
            if (c == null) return Api.fail("俱乐部不存在");
            if (!Rows.admin(s, Rows.clubId(c), uid(me))) return Api.fail("只有俱乐部管理员才能修改头像");
            String url = q.upload("icon");
            if (url.isEmpty()) return Api.fail("请选择图片");
            c.put("icon", url);
            return Api.ok("头像设置成功", o("icon", url));
        });
        s.auth("Club/MyClub", ClubApi::myClub);

        s.route("Club/ClubForumList", q -> {
            String club = q.p("club_id", "");
            return Api.ok(Api.page(Rows.postRows(s, Rows.livePosts(s, p -> club.equals(p.optString("club_id", null)))), q));
        });
        s.auth("Club/ClubForumPost", (q, me) -> {
            JSONObject c = Rows.club(s, q.p("club_id", ""));
            if (c == null) return Api.fail("俱乐部不存在");
            if (Rows.member(s, Rows.clubId(c), uid(me)) == null) return Api.fail("加入俱乐部后才能发帖");
            return ForumApi.create(q, me, Rows.clubId(c), "");
        });
        s.route("Club/ImagePost", q -> {
            String url = q.upload("forum");
            return url.isEmpty() ? Api.fail("请选择图片") : Api.ok("上传成功", o("image", url));
        });
        s.auth("Club/ClubForumReply", ForumApi::reply);
        s.route("Club/ClubAlbum", q -> {
            JSONArray a = new JSONArray();
            for (JSONObject al : s.store.where("club_album", "club_id", q.p("club_id", ""))) {
                List<JSONObject> pics = s.store.where("club_picture", "album_id", al.optString("id"));
                a.put(o("id", al.optString("id"), "club_id", al.optString("club_id"), "title", al.optString("title"), "time", al.optString("time"),
                        "picture", pics.size(), "image", pics.isEmpty() ? "" : s.abs(pics.get(pics.size() - 1).optString("image"))));
            }
            return Api.ok(o("album", a));
        });
        s.route("Club/ClubAlbumInfo", q -> {
            JSONObject al = s.store.find("club_album", "id", q.p("id", ""));
            JSONArray pics = new JSONArray();
            if (al == null) return Api.fail("相册不存在").put("data", o("picture", pics));
            for (JSONObject p : s.store.where("club_picture", "album_id", al.optString("id"))) {
                pics.put(o("id", p.optString("id"), "title", p.optString("title"), "image", s.abs(p.optString("image")), "time", p.optString("time")));
            }
            return Api.ok(o("id", al.optString("id"), "title", al.optString("title"), "picture", pics));
        });

        s.route("Club/GetClubIntegral", q -> {
            JSONObject c = Rows.club(s, q.p("club_id", ""));
            return c == null ? Api.fail("俱乐部不存在") : Api.ok(o("integral", c.optString("integral", "0")));
        });
        s.route("Club/PrizeLists", q -> {
            int page = q.i("page", q.i("page ", 0));
            List<JSONObject> l = s.store.table("prize");
            JSONArray a = new JSONArray();
            int from = page > 0 ? (page - 1) * Api.PAGE_SIZE : 0, to = page > 0 ? Math.min(l.size(), from + Api.PAGE_SIZE) : l.size();
            for (int i = from; i < to; i++) {
                JSONObject p = l.get(i);
                a.put(o("id", p.optString("id"), "name", p.optString("name"), "number", p.optString("number"), "icon", s.abs(p.optString("icon"))));
            }
            return Api.ok(a);
        });
        s.auth("Club/PutMatch", ClubApi::putMatch);
        s.route("Club/ClubMatch", q -> {
            List<JSONObject> l = new ArrayList<>(s.store.where("match", "club_id", q.p("club_id", "")));
            l.sort(Comparator.comparing((JSONObject m) -> Users.toInt(m.optString("id"))).reversed());
            JSONArray a = new JSONArray();
            for (JSONObject m : l) {
                JSONObject u = Users.byUid(s, m.optString("uid"));
                a.put(prize(s, m, Rows.match(s, m)).put("uid", m.optString("uid")).put("time", m.optString("time"))
                        .put("nickname", u == null ? "" : u.optString("nickname")).put("avatar", u == null ? "" : Users.avatar(s, u))
                        .put("enroll", m.optString("enroll", "0")));
            }
            return Api.ok(a);
        });
        s.auth("Club/CancelDekaron", (q, me) -> {
            JSONObject m = s.store.find("match", "id", q.p("id", ""));
            if (m == null) return Api.fail("比赛不存在");
            if (!Rows.admin(s, m.optString("club_id"), uid(me))) return Api.fail("只有发起俱乐部的管理员才能取消");
            if (!"0".equals(m.optString("enroll"))) return Api.fail("该挑战已有俱乐部应战或已结束，不能取消");
            m.put("enroll", "2").put("cancel", "1");
            for (JSONObject d : s.store.where("match_dekaron", "match_id", m.optString("id"))) if ("0".equals(d.optString("status"))) d.put("status", "2");
            return Api.ok("取消成功", "");
        });
        s.route("Club/MatchDekaron", q -> {
            String dist = clean(q.p("dist"));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : s.store.table("match")) {
                if ("0".equals(m.optString("enroll")) && (dist.isEmpty() || dist.equals(m.optString("dist")))) l.add(m);
            }
            l.sort(Comparator.comparing((JSONObject m) -> Users.toInt(m.optString("id"))).reversed());
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : l) rows.add(challengeRow(s, m).put("home_rank", "0").put("away_rank", "0"));
            return Api.ok(Api.page(rows, q));
        });
        s.route("Club/MatchDekaronInfo", q -> {
            JSONObject m = s.store.find("match", "id", q.p("id", ""));
            JSONArray mine = new JSONArray();
            if (m == null) return Api.fail("比赛不存在").put("data", o("myclub", mine));
            JSONObject me = q.user();
            if (me != null) {
                for (JSONObject mm : Rows.memberships(s, uid(me))) {
                    String id = mm.optString("club_id"), r = mm.optString("rank");
                    if (id.equals(m.optString("club_id")) || !(r.equals("1") || r.equals("2"))) continue;
                    mine.put(o("club_id", id, "club_name", Rows.club(s, id).optString("club_name")));
                }
            }
            return Api.ok(challengeRow(s, m).put("myclub", mine));
        });
        s.auth("Club/Dekaron", ClubApi::dekaron);
        s.auth("Club/DekaronClubList", (q, me) -> {
            JSONArray a = new JSONArray();
            for (JSONObject d : s.store.where("match_dekaron", "match_id", q.p("id", ""))) {
                if (!"0".equals(d.optString("status"))) continue;
                JSONObject c = Rows.club(s, d.optString("club_id"));
                if (c == null) continue;
                a.put(o("id", d.optString("id"), "club_id", d.optString("club_id"), "club", c.optString("club_name"),
                        "level", Rows.clubLevel(s, c), "club_icon", s.abs(c.optString("icon")), "time", d.optString("time")));
            }
            return Api.ok(a);
        });
        s.auth("Club/ConfirmDekaron", ClubApi::confirmDekaron);
        s.auth("Club/ClubPaly", (q, me) -> {
            String club = q.p("club_id", ""), key = q.p("keyword", "").trim();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : plays(s)) {
                if (!club.equals(m.optString("club_id")) && !club.equals(m.optString("dekaron_club_id"))) continue;
                if (!key.isEmpty() && !clubName(s, m.optString("club_id")).contains(key) && !clubName(s, m.optString("dekaron_club_id")).contains(key)) continue;
                l.add(m);
            }
            return fixtures(s, l, me, q);
        });
        s.auth("Club/MyClubPlay", (q, me) -> {
            String key = q.p("keyword", "").trim();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : plays(s)) {
                if (Rows.member(s, m.optString("club_id"), uid(me)) == null && Rows.member(s, m.optString("dekaron_club_id"), uid(me)) == null) continue;
                if (!key.isEmpty() && !clubName(s, m.optString("club_id")).contains(key) && !clubName(s, m.optString("dekaron_club_id")).contains(key)) continue;
                l.add(m);
            }
            l.sort(Comparator.comparing((JSONObject m) -> Rows.finished(m) ? 1 : 0));
            return fixtures(s, l, me, q);
        });
        s.auth("Club/MatchEnroll", ClubApi::enroll);
        s.route("Club/MatchEnrollList", q -> {
            String club = q.p("club_id", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : s.store.where("match_enroll", "match_id", q.p("id", ""))) {
                if (!club.equals(e.optString("club_id"))) continue;
                JSONObject u = Users.byUid(s, e.optString("uid"));
                String r = Rows.rank(s, club, e.optString("uid"));
                rows.add(Users.brief(s, u).put("id", e.optString("id")).put("club_id", club).put("rank", r.equals("-1") ? "0" : r)
                        .put("identity", u == null ? "" : u.optString("identity")).put("time", e.optString("time")));
            }
            return Api.ok(Api.page(rows, q));
        });
        s.auth("Club/ConfirmBegin", ClubApi::confirmBegin);
        s.route("Club/MemberPlay", ClubApi::memberPlay);
        s.auth("Club/LineMatchPlay", ClubApi::lineUp);
        s.auth("Club/EditLineMatchPlay", ClubApi::replacePlayer);
        s.auth("Club/MatchMemberList", (q, me) -> {
            String club = q.p("club_id", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : Rows.members(s, club)) rows.add(memberRow(s, m));
            return Api.ok(Api.page(rows, q));
        });
        s.auth("Club/SetField", (q, me) -> {
            JSONObject g = s.store.find("match_game", "id", q.p("id", ""));
            JSONObject m = g == null ? null : s.store.find("match", "id", g.optString("match_id"));
            if (m == null) return Api.fail("比赛不存在");
            if (!official(s, m, uid(me))) return Api.fail("只有俱乐部管理员或裁判长才能设置场地");
            String field = q.p("field", "").trim();
            if (field.isEmpty()) return Api.fail("请输入场地号");
            g.put("field", field);
            return Api.ok("场地设置成功", "");
        });
        s.auth("Club/UmpireUser", (q, me) -> {
            JSONObject m = s.store.find("match", "id", q.p("id", ""));
            if (m == null) return Api.fail("比赛不存在");
            JSONArray a = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (String side : new String[]{"club_id", "dekaron_club_id"}) {
                for (JSONObject mm : Rows.members(s, m.optString(side))) {
                    if (seen.contains(mm.optString("uid"))) continue;
                    seen.add(mm.optString("uid"));
                    a.put(memberRow(s, mm).put("home", side.equals("club_id") ? "1" : "0"));
                }
            }
            return Api.ok(a);
        });
        s.auth("Club/SetUmpire", (q, me) -> {
            JSONObject m = s.store.find("match", "id", q.p("id", ""));
            if (m == null) return Api.fail("比赛不存在");
            if (!Rows.admin(s, m.optString("club_id"), uid(me)) && !Rows.admin(s, m.optString("dekaron_club_id"), uid(me))) return Api.fail("只有俱乐部管理员才能设置裁判长");
            if (Rows.finished(m)) return Api.fail("比赛已结束");
            JSONObject u = Users.byUid(s, q.p("uid", ""));
            if (u == null) return Api.fail("请选择裁判长");
            m.put("umpire", uid(u));
            notice(s, uid(u), "裁判长邀请", "您被设为比赛 " + clubName(s, m.optString("club_id")) + " VS " + clubName(s, m.optString("dekaron_club_id")) + " 的裁判长", "0", m.optString("club_id"));
            return Api.ok("裁判长设置成功", "");
        });
        s.auth("Club/UploadMatchScore", ClubApi::uploadGameScore);
        s.auth("Club/ConfirmMatchScore", ClubApi::confirmGameScore);
        s.auth("Club/UploadScore", ClubApi::finish);
    }

    // ---------------------------------------------------------------- shared helpers

    /** A JSON object from key/value pairs; null becomes "" and numbers become text. */
    static JSONObject o(Object... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.put((String) kv[i], v == null ? "" : v instanceof Number ? v.toString() : v);
        }
        return r;
    }

    static String uid(JSONObject u) {
        return u.optString("uid");
    }

    /** A request value with the app's placeholders for "nothing" ("null") blanked. */
    static String clean(String v) {
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    /** A row of table "notice" (Login/NoticeList): status "1" is a club invitation, "0" anything else. */
    static JSONObject notice(Server s, String uid, String title, String msg, String status, String clubId) throws JSONException {
        return s.store.insert("notice", o("uid", uid, "title", title, "msg", msg, "time", s.store.now(), "read", "0", "status", status, "club_id", clubId));
    }

    static String clubName(Server s, String clubId) {
        JSONObject c = Rows.club(s, clubId);
        return c == null ? "" : c.optString("club_name");
    }

    /** Rank as the match screens read it: "1"/"2" for admins, "0" for plain members and outsiders. */
    static String playRank(Server s, String clubId, String uid) {
        return Rows.admin(s, clubId, uid) ? Rows.rank(s, clubId, uid) : "0";
    }

    static JSONObject addMember(Server s, String clubId, String uid, String rank) throws JSONException {
        return s.store.insert("club_member", o("club_id", clubId, "uid", uid, "rank", rank, "time", s.store.now(), "sign_date", "", "sign_count", "0", "deleted", "0"));
    }

    static JSONObject clubRow(Server s, JSONObject c) throws JSONException {
        JSONObject r = Rows.clubRow(s, c);
        return r.put("pro_name", r.optString("prov_name")).put("address", c.optString("address")).put("notice", c.optString("notice"))
                .put("uid", c.optString("uid")).put("level_id", c.optString("level_id"));
    }

    static JSONObject memberRow(Server s, JSONObject m) throws JSONException {
        JSONObject u = Users.byUid(s, m.optString("uid"));
        return Users.brief(s, u).put("id", m.optString("id")).put("club_id", m.optString("club_id")).put("rank", m.optString("rank", "0"))
                .put("identity", u == null ? "" : u.optString("identity")).put("time", m.optString("time"));
    }

    /** Adds (or takes) club points; the level follows the seed's "club_level_min" steps ({level id: points}) when given. */
    static void addIntegral(Server s, JSONObject c, int delta) throws JSONException {
        int v = Math.max(0, Users.toInt(c.optString("integral")) + delta);
        c.put("integral", String.valueOf(v));
        JSONObject mins = s.store.seed.optJSONObject("club_level_min");
        if (mins == null) return;
        int best = -1;
        for (JSONObject l : s.store.table("club_level")) {
            int min = Users.toInt(mins.optString(l.optString("id"), "0"));
            if (v >= min && min > best) {
                best = min;
                c.put("level_id", l.optString("id"));
            }
        }
    }

    /** Club pictures: images of club posts land in the club's "讨论区图片" album. */
    static void addClubPictures(Server s, String clubId, List<String> urls, String title) throws JSONException {
        if (urls.isEmpty()) return;
        JSONObject al = null;
        for (JSONObject a : s.store.where("club_album", "club_id", clubId)) if ("讨论区图片".equals(a.optString("title"))) al = a;
        if (al == null) al = s.store.insert("club_album", o("club_id", clubId, "title", "讨论区图片", "time", s.store.now()));
        for (String u : urls) s.store.insert("club_picture", o("album_id", al.optString("id"), "club_id", clubId, "title", title, "image", u, "time", s.store.now()));
    }

    // ---------------------------------------------------------------- clubs

    private static JSONObject clubIndex(Req q) throws JSONException {
        Server s = q.server;
        String dist = clean(q.p("dist"));
        List<JSONObject> all = new ArrayList<>(s.store.table("club")), near = new ArrayList<>();
        for (JSONObject c : all) if (dist.equals(c.optString("dist"))) near.add(c);
        if (near.isEmpty()) near = all;
        Comparator<JSONObject> byMembers = Comparator.comparing((JSONObject c) -> -Rows.members(s, Rows.clubId(c)).size());
        near.sort(byMembers);
        JSONArray nearby = new JSONArray(), popular = new JSONArray(), strong = new JSONArray();
        for (JSONObject c : near) if (nearby.length() < 8) nearby.put(clubRow(s, c));
        all.sort(byMembers);
        for (JSONObject c : all) if (popular.length() < 10) popular.put(clubRow(s, c));
        all.sort(strength());
        for (JSONObject c : all) if (strong.length() < 10) strong.put(clubRow(s, c));

        // Players of the clubs shown as nearby: wins make "gunners", sign-ins and seniority make "locals" (土主).
        Map<String, JSONObject> people = new LinkedHashMap<>();
        Map<String, Integer> wins = new LinkedHashMap<>(), signs = new LinkedHashMap<>();
        for (JSONObject c : near) {
            for (JSONObject m : Rows.members(s, Rows.clubId(c))) {
                JSONObject u = Users.byUid(s, m.optString("uid"));
                if (u == null) continue;
                people.putIfAbsent(uid(u), u);
                signs.merge(uid(u), Users.toInt(m.optString("sign_count")), Integer::sum);
            }
        }
        for (JSONObject g : s.store.table("match_game")) {
            if (!"1".equals(g.optString("home_confirm")) || !"1".equals(g.optString("away_confirm"))) continue;
            int h = Users.toInt(g.optString("home_court")), a = Users.toInt(g.optString("away"));
            if (h != a) for (String u : Matches.side(g, h > a ? "home" : "away")) wins.merge(u, 1, Integer::sum);
        }
        JSONArray gunner = new JSONArray(), locals = new JSONArray();
        for (String sex : new String[]{"男", "女"}) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject u : people.values()) if (sex.equals(u.optString("sex"))) l.add(u);
            l.sort(Comparator.comparing((JSONObject u) -> -wins.getOrDefault(uid(u), 0)).thenComparing(u -> -Users.toInt(u.optString("integral"))));
            group(s, gunner, sex.equals("男") ? "男子炮手" : "女子炮手", l, u -> wins.getOrDefault(uid(u), 0) + "胜");
        }
        List<JSONObject> l = new ArrayList<>(people.values());
        l.sort(Comparator.comparing((JSONObject u) -> -signs.getOrDefault(uid(u), 0)));
        group(s, locals, "签到达人", l, u -> "签到" + signs.getOrDefault(uid(u), 0) + "次");
        l = new ArrayList<>(people.values());
        l.sort(Comparator.comparing((JSONObject u) -> u.optString("time")));
        group(s, locals, "元老球友", l, u -> Users.level(s, u));
        return Api.ok(o("nearby", nearby, "member", popular, "honor", strong, "gunner", gunner, "aboriginal", locals));
    }

    private static void group(Server s, JSONArray out, String name, List<JSONObject> users, java.util.function.Function<JSONObject, String> honor) throws JSONException {
        if (users.isEmpty()) return;
        JSONArray a = new JSONArray();
        for (JSONObject u : users) if (a.length() < 9) a.put(Users.brief(s, u).put("honor", honor.apply(u)));
        out.put(o("name", name, "member", a));
    }

    /** Strength order: glory (honor), then points. */
    private static Comparator<JSONObject> strength() {
        return Comparator.comparing((JSONObject c) -> -Users.toInt(c.optString("honor"))).thenComparing(c -> -Users.toInt(c.optString("integral")));
    }

    private static JSONObject orderBy(Req q) throws JSONException {
        Server s = q.server;
        String level = q.p("id", ""), dist = clean(q.p("dist"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.store.table("club")) {
            if (!level.isEmpty() && !level.equals(c.optString("level_id"))) continue;
            if (!dist.isEmpty() && !dist.equals(c.optString("dist"))) continue;
            l.add(c);
        }
        l.sort("1".equals(q.p("type", "0")) ? strength() : Comparator.comparing((JSONObject c) -> -Rows.members(s, Rows.clubId(c)).size()));
        JSONArray a = new JSONArray();
        for (JSONObject c : l) a.put(clubRow(s, c));
        return Api.ok(a);
    }

    private static JSONObject createClub(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        String name = q.p("club_name", "").trim(), address = q.p("address", "").trim(), notice = q.p("notice", "").trim();
        if (name.isEmpty()) return Api.fail("请输入俱乐部名称");
        if (name.length() > 20) return Api.fail("俱乐部名称长度不能超过二十");
        if (s.store.find("club", "club_name", name) != null) return Api.fail("该俱乐部名称已被使用");
        if (address.isEmpty()) return Api.fail("请输入俱乐部详细地址");
        if (notice.isEmpty()) return Api.fail("请输入俱乐部简介");
        String prov = clean(q.p("prov")), city = clean(q.p("city")), dist = clean(q.p("dist"));
        if (prov.isEmpty() && city.isEmpty() && dist.isEmpty()) {
            prov = me.optString("prov");
            city = me.optString("city");
            dist = me.optString("dist");
        }
        JSONObject settings = s.store.seed.optJSONObject("settings");
        JSONObject c = s.store.insert("club", o("club_name", name, "address", address, "notice", notice, "prov", prov, "city", city, "dist", dist,
                "level_id", s.store.table("club_level").isEmpty() ? "" : s.store.table("club_level").get(0).optString("id"),
                "honor", "0", "integral", settings == null ? "100" : settings.optString("club_integral", "100"),
                "uid", uid(me), "time", s.store.now()));
        String id = c.optString("id");
        String icon = q.upload("icon");
        c.put("club_id", id).put("icon", icon.isEmpty() ? "img/club" + id + ".png" : icon);
        addMember(s, id, uid(me), "2");
        return Api.ok("俱乐部创建成功", o("club_id", id));
    }

    private static JSONObject clubInfo(Req q) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("俱乐部不存在");
        String id = Rows.clubId(c);
        JSONObject me = q.user();
        String uid = me == null ? "" : uid(me);
        JSONObject m = Rows.member(s, id, uid), ap = s.store.find("club_apply", "club_id", id, "uid", uid);
        String sign = m != null ? (s.store.today().equals(m.optString("sign_date")) ? "3" : "1")
                : ap == null ? "-1" : "0".equals(ap.optString("status")) ? "0" : "2".equals(ap.optString("status")) ? "2" : "-1";
        int pending = 0, posts = 0;
        for (JSONObject a : s.store.where("club_apply", "club_id", id)) if ("0".equals(a.optString("status"))) pending++;
        for (JSONObject p : s.store.where("forum", "club_id", id)) if (!"1".equals(p.optString("deleted"))) posts++;
        List<JSONObject> all = new ArrayList<>(s.store.table("club"));
        all.sort(strength());
        return Api.ok(clubRow(s, c).put("ranking", String.valueOf(all.indexOf(c) + 1)).put("examine", String.valueOf(pending))
                .put("forum", String.valueOf(posts)).put("rank", m == null ? "-1" : m.optString("rank", "0")).put("sign", sign));
    }

    private static JSONObject join(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("俱乐部不存在");
        String id = Rows.clubId(c);
        if (Rows.member(s, id, uid(me)) != null) return Api.fail("您已是该俱乐部成员");
        JSONObject ap = s.store.find("club_apply", "club_id", id, "uid", uid(me));
        JSONObject inv = null;
        for (JSONObject i : s.store.where("club_invite", "club_id", id)) if (uid(me).equals(i.optString("uid")) && "0".equals(i.optString("status"))) inv = i;
        if (inv != null) {
            inv.put("status", "1");
            if (ap != null) ap.put("status", "1");
            addMember(s, id, uid(me), "0");
            return Api.ok("已接受邀请，成功加入俱乐部", "");
        }
        if (ap != null && "0".equals(ap.optString("status"))) return Api.fail("您已提交申请，请等待审核");
        if (ap == null) s.store.insert("club_apply", o("club_id", id, "uid", uid(me), "status", "0", "time", s.store.now()));
        else ap.put("status", "0").put("time", s.store.now());
        notice(s, c.optString("uid"), "入会申请", me.optString("nickname") + " 申请加入 " + c.optString("club_name"), "0", id);
        return Api.ok("申请已提交，请等待审核", "");
    }

    private static JSONObject invite(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("俱乐部id错误");
        String id = Rows.clubId(c);
        if (Rows.member(s, id, uid(me)) == null) return Api.fail("您不是该俱乐部成员");
        int sent = 0;
        for (String u : Users.splitIds(q.p("uid", ""))) {
            if (u.equals(uid(me)) || Users.byUid(s, u) == null || Rows.member(s, id, u) != null) continue;
            boolean pending = false;
            for (JSONObject i : s.store.where("club_invite", "club_id", id)) if (u.equals(i.optString("uid")) && "0".equals(i.optString("status"))) pending = true;
            if (pending) continue;
            JSONObject inv = s.store.insert("club_invite", o("club_id", id, "uid", u, "inviter", uid(me), "status", "0", "time", s.store.now()));
            notice(s, u, "俱乐部邀请", me.optString("nickname") + " 邀请您加入 " + c.optString("club_name") + " 俱乐部", "1", id).put("invite_id", inv.optString("id"));
            sent++;
        }
        return sent == 0 ? Api.fail("请先选择一个用户（已是成员或已邀请的不再邀请）") : Api.ok("邀请发送成功", o("count", sent));
    }

    private static JSONObject examine(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        String id = q.p("club_id", "");
        if (Rows.club(s, id) == null) return Api.fail("俱乐部不存在");
        if (!Rows.admin(s, id, uid(me))) return Api.fail("只有俱乐部管理员才能审核");
        List<JSONObject> l = new ArrayList<>(s.store.where("club_apply", "club_id", id));
        Rows.newestFirst(l);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : l) {
            JSONObject u = Users.byUid(s, a.optString("uid"));
            String r = Rows.rank(s, id, a.optString("uid"));
            rows.add(Users.brief(s, u).put("id", a.optString("id")).put("club_id", id).put("rank", r.equals("-1") ? "0" : r)
                    .put("identity", u == null ? "" : u.optString("identity")).put("time", a.optString("time")).put("status", a.optString("status")));
        }
        return Api.ok(Api.page(rows, q));
    }

    /** ClubConfirm / ClubRefuse: "id" is the applicant's uid. */
    private static JSONObject settle(Req q, JSONObject me, boolean accept) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("俱乐部不存在");
        String id = Rows.clubId(c), who = q.p("id", "");
        if (!Rows.admin(s, id, uid(me))) return Api.fail("只有俱乐部管理员才能审核");
        JSONObject ap = s.store.find("club_apply", "club_id", id, "uid", who);
        if (ap == null || !"0".equals(ap.optString("status"))) return Api.fail("该申请不存在或已处理");
        ap.put("status", accept ? "1" : "2").put("examine_time", s.store.now());
        if (accept && Rows.member(s, id, who) == null) addMember(s, id, who, "0");
        notice(s, who, "入会审核", "您加入 " + c.optString("club_name") + " 的申请" + (accept ? "已通过" : "未通过"), "0", id);
        return Api.ok(accept ? "已同意加入" : "已拒绝申请", "");
    }

    /** SetClubAdmin / RevokeClubAdmin / KickClub: "id" is the membership row id. */
    private static JSONObject manage(Req q, JSONObject me, String what) throws JSONException {
        Server s = q.server;
        String club = q.p("club_id", "");
        JSONObject row = s.store.find("club_member", "id", q.p("id", ""));
        if (row == null || !club.equals(row.optString("club_id")) || "1".equals(row.optString("deleted"))) return Api.fail("该成员不存在");
        String mine = Rows.rank(s, club, uid(me)), theirs = row.optString("rank", "0");
        switch (what) {
            case "set":
                if (!mine.equals("2")) return Api.fail("只有创建者才能设置管理员");
                if (!theirs.equals("0")) return Api.fail("该成员已是管理员");
                row.put("rank", "1");
                return Api.ok("已设为管理员", "");
            case "revoke":
                if (!mine.equals("2")) return Api.fail("只有创建者才能撤销管理员");
                if (!theirs.equals("1")) return Api.fail("该成员不是管理员");
                row.put("rank", "0");
                return Api.ok("已撤销管理员", "");
            default:
                if (!mine.equals("1") && !mine.equals("2")) return Api.fail("只有俱乐部管理员才能移除成员");
                if (theirs.equals("2")) return Api.fail("不能移除俱乐部创建者");
                if (mine.equals("1") && theirs.equals("1")) return Api.fail("管理员不能移除其他管理员");
                s.store.delete("club_member", row);
                notice(s, row.optString("uid"), "俱乐部通知", "您已被移出 " + clubName(s, club), "0", club);
                return Api.ok("已移出俱乐部", "");
        }
    }

    private static JSONObject sign(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        JSONObject m = c == null ? null : Rows.member(s, Rows.clubId(c), uid(me));
        if (m == null) return Api.fail("加入俱乐部后才能签到");
        if (s.store.today().equals(m.optString("sign_date"))) return Api.fail("今天已经签到过了");
        m.put("sign_date", s.store.today()).put("sign_count", String.valueOf(Users.toInt(m.optString("sign_count")) + 1));
        addIntegral(s, c, 1);
        return Api.ok("签到成功", "");
    }

    private static JSONObject edit(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("俱乐部不存在");
        if (!"2".equals(Rows.rank(s, Rows.clubId(c), uid(me)))) return Api.fail("只有创建者才能编辑资料");
        String name = clean(q.p("club_name"));
        if (!name.isEmpty() && !name.equals(c.optString("club_name"))) {
            if (name.length() > 20) return Api.fail("俱乐部名称长度不能超过二十");
            if (s.store.find("club", "club_name", name) != null) return Api.fail("该俱乐部名称已被使用");
            c.put("club_name", name);
        }
        for (String k : new String[]{"prov", "city", "dist", "notice", "address"}) if (!clean(q.p(k)).isEmpty()) c.put(k, clean(q.p(k)));
        return Api.ok("修改成功", clubRow(s, c));
    }

    private static JSONObject myClub(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : Rows.memberships(s, uid(me))) {
            JSONObject c = Rows.club(s, m.optString("club_id"));
            rows.add(clubRow(s, c).put("rank", m.optString("rank", "0")).put("sign", s.store.today().equals(m.optString("sign_date")) ? "3" : "1"));
        }
        for (JSONObject a : s.store.where("club_apply", "uid", uid(me))) {
            JSONObject c = Rows.club(s, a.optString("club_id"));
            if (c != null && "0".equals(a.optString("status")) && Rows.member(s, Rows.clubId(c), uid(me)) == null) rows.add(clubRow(s, c).put("rank", "-1").put("sign", "0"));
        }
        return Api.ok(Api.page(rows, q));
    }

    // ---------------------------------------------------------------- challenges and club plays

    /** A published match with the publishing club (club, club_icon, level) and its prize, as the challenge screens read it. */
    private static JSONObject challengeRow(Server s, JSONObject m) throws JSONException {
        JSONObject c = Rows.club(s, m.optString("club_id"));
        return prize(s, m, Rows.match(s, m)).put("club", c == null ? "" : c.optString("club_name")).put("club_icon", c == null ? "" : s.abs(c.optString("icon")))
                .put("level", c == null ? "" : Rows.clubLevel(s, c)).put("ball", m.optString("ball")).put("remark", m.optString("remark"))
                .put("finishtime", m.optString("finishtime")).put("templet", m.optString("templet", "0"));
    }

    private static JSONObject prize(Server s, JSONObject m, JSONObject row) throws JSONException {
        JSONObject p = s.store.find("prize", "id", m.optString("prize"));
        return row.put("prize", m.optString("prize")).put("name", p == null ? "" : p.optString("name"))
                .put("number", p == null ? "" : p.optString("number")).put("icon", p == null ? "" : s.abs(p.optString("icon")));
    }

    /** Club plays: published matches whose challenge was accepted (both sides set), newest first. */
    private static List<JSONObject> plays(Server s) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : s.store.table("match")) if (!m.optString("dekaron_club_id").isEmpty()) l.add(m);
        l.sort(Comparator.comparing((JSONObject m) -> Users.toInt(m.optString("id"))).reversed());
        return l;
    }

    private static JSONObject fixtures(Server s, List<JSONObject> l, JSONObject me, Req q) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : l) rows.add(fixture(s, m, uid(me)));
        return Api.ok(Api.page(rows, q));
    }

    /** A club play as the fixture lists read it, with the viewer's enrolment, ranks and memberships. */
    static JSONObject fixture(Server s, JSONObject m, String uid) throws JSONException {
        String home = m.optString("club_id"), away = m.optString("dekaron_club_id");
        boolean enrolled = s.store.find("match_enroll", "match_id", m.optString("id"), "uid", uid) != null;
        return Rows.match(s, m).put("templet", m.optString("templet", "0")).put("enroll", enrolled ? "1" : "0")
                .put("club_rank", playRank(s, home, uid)).put("dekaron_club_rank", playRank(s, away, uid))
                .put("club_join", Rows.member(s, home, uid) != null ? "1" : "0").put("dekaron_club_join", Rows.member(s, away, uid) != null ? "1" : "0");
    }

    private static JSONObject putMatch(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("俱乐部不存在");
        String club = Rows.clubId(c);
        if (!Rows.admin(s, club, uid(me))) return Api.fail("只有俱乐部管理员才能发起比赛");
        String address = q.p("address", "").trim(), fieldno = q.p("fieldno", "").trim(), gametime = clean(q.p("gametime")).replaceAll("\\s+", " ");
        String money = q.p("money", "").trim(), racetype = q.p("racetype", "0"), prize = clean(q.p("prize"));
        if (address.isEmpty()) return Api.fail("请输入比赛的详细地址");
        if (fieldno.isEmpty()) return Api.fail("请输入比赛的球场具体场号");
        if (gametime.isEmpty()) return Api.fail("请设置比赛时间");
        if (money.isEmpty()) return Api.fail("请输入比赛费用");
        String integral = q.p("integral", "").trim();
        if (!integral.matches("\\d+")) return Api.fail("请输入比赛积分");
        if (Integer.parseInt(integral) > Users.toInt(c.optString("integral"))) return Api.fail("押注积分不能超过俱乐部现有积分" + c.optString("integral"));
        if ("0".equals(racetype) && s.store.find("prize", "id", prize) == null) return Api.fail("请选择比赛奖品");
        JSONObject m = o("club_id", club, "dekaron_club_id", "", "uid", uid(me), "racetype_code", racetype,
                "racetype", "1".equals(racetype) ? "对抗训练" : "荣誉赛", "templet", "1".equals(q.p("templet")) ? "1" : "0",
                "integral", integral, "money", money, "ball", q.p("ball", "").trim(), "remark", q.p("remark", "").trim(),
                "prize", "0".equals(racetype) ? prize : "", "address", address, "fieldno", fieldno, "gametime", gametime,
                "finishtime", clean(q.p("finishtime")).replaceAll("\\s+", " "), "time", s.store.now(),
                "enroll", "0", "status", "0", "home_confirm", "0", "away_confirm", "0", "umpire", "", "victory", "0", "total", "0");
        m.put("endtime", m.optString("finishtime"));
        int games = 0;
        for (String t : Matches.TYPES) {
            int n = Math.max(0, q.i(t, 0));
            m.put(t, String.valueOf(n));
            games += n;
        }
        if (games == 0) return Api.fail("请选择比赛项目");
        String prov = clean(q.p("prov")), city = clean(q.p("city")), dist = clean(q.p("dist"));
        boolean given = !dist.isEmpty() || !city.isEmpty();
        m.put("prov", given ? prov : c.optString("prov")).put("city", given ? city : c.optString("city")).put("dist", given ? dist : c.optString("dist"));
        s.store.insert("match", m);
        return Api.ok("比赛发起成功", o("id", m.optString("id")));
    }

    private static JSONObject dekaron(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject m = s.store.find("match", "id", q.p("id", ""));
        if (m == null) return Api.fail("比赛id有错误,请重试");
        if (!"0".equals(m.optString("enroll"))) return Api.fail("该比赛已不能挑战");
        JSONObject c = Rows.club(s, q.p("club_id", ""));
        if (c == null) return Api.fail("请选择一个俱乐部");
        String club = Rows.clubId(c);
        if (club.equals(m.optString("club_id"))) return Api.fail("不能挑战自己俱乐部发起的比赛");
        if (!Rows.admin(s, club, uid(me))) return Api.fail("只有俱乐部管理员才能发起挑战");
        for (JSONObject d : s.store.where("match_dekaron", "match_id", m.optString("id"))) {
            if (club.equals(d.optString("club_id")) && "0".equals(d.optString("status"))) return Api.fail("该俱乐部已发起挑战，请等待对方选择");
        }
        s.store.insert("match_dekaron", o("match_id", m.optString("id"), "club_id", club, "uid", uid(me), "status", "0", "time", s.store.now()));
        JSONObject home = Rows.club(s, m.optString("club_id"));
        if (home != null) notice(s, home.optString("uid"), "挑战通知", c.optString("club_name") + " 向您的俱乐部发起了挑战", "0", m.optString("club_id"));
        return Api.ok("发起挑战成功", "");
    }

    /** "id" is the chosen challenge (match_dekaron) id. */
    private static JSONObject confirmDekaron(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject d = s.store.find("match_dekaron", "id", q.p("id", ""));
        JSONObject m = d == null ? null : s.store.find("match", "id", d.optString("match_id"));
        if (m == null) return Api.fail("请选择应战俱乐部");
        if (!Rows.admin(s, m.optString("club_id"), uid(me))) return Api.fail("只有发起俱乐部的管理员才能选择应战");
        if (!"0".equals(m.optString("enroll"))) return Api.fail("该比赛已选择过应战俱乐部");
        if (!"0".equals(d.optString("status"))) return Api.fail("该挑战已失效");
        m.put("dekaron_club_id", d.optString("club_id")).put("enroll", "1").put("status", "0");
        for (JSONObject x : s.store.where("match_dekaron", "match_id", m.optString("id"))) x.put("status", x == d ? "1" : "0".equals(x.optString("status")) ? "2" : x.optString("status"));
        JSONObject away = Rows.club(s, d.optString("club_id"));
        if (away != null) notice(s, away.optString("uid"), "挑战通知", clubName(s, m.optString("club_id")) + " 接受了您的挑战", "0", d.optString("club_id"));
        return Api.ok("选择应战成功", "");
    }

    private static JSONObject enroll(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject m = s.store.find("match", "id", q.p("id", ""));
        if (m == null) return Api.fail("比赛不存在");
        String club = q.p("club_id", "");
        if (club.isEmpty() || !(club.equals(m.optString("club_id")) || club.equals(m.optString("dekaron_club_id")))) return Api.fail("该俱乐部不在本场比赛中");
        if (Rows.member(s, club, uid(me)) == null) return Api.fail("请先加入该俱乐部");
        if (!"0".equals(m.optString("status"))) return Api.fail("比赛已排阵，报名已截止");
        if (s.store.find("match_enroll", "match_id", m.optString("id"), "uid", uid(me)) != null) return Api.fail("您已报名");
        s.store.insert("match_enroll", o("match_id", m.optString("id"), "club_id", club, "uid", uid(me), "time", s.store.now()));
        return Api.ok("报名成功", "");
    }

    private static JSONObject memberPlay(Req q) throws JSONException {
        Server s = q.server;
        JSONObject m = s.store.find("match", "id", q.p("id", ""));
        if (m == null) return Api.fail("比赛不存在").put("data", o("match_member", new JSONArray()));
        JSONObject me = q.user();
        String uid = me == null ? "" : uid(me);
        JSONObject r = Matches.info(s, m);
        String v = m.optString("victory");
        return Api.ok(r.put("victory", v.isEmpty() ? "0" : v).put("total", total(s, m)).put("free", m.optString("integral"))
                .put("level", r.optString("club_level")).put("home_rank", playRank(s, m.optString("club_id"), uid))
                .put("away_rank", playRank(s, m.optString("dekaron_club_id"), uid)).put("money", m.optString("money")));
    }

    /** "1" when the play has games and every game score is confirmed by both sides. */
    static String total(Server s, JSONObject m) {
        List<JSONObject> gs = Matches.games(s, m.optString("id"));
        for (JSONObject g : gs) if (!"1".equals(g.optString("home_confirm")) || !"1".equals(g.optString("away_confirm"))) return "0";
        return gs.isEmpty() ? "0" : "1";
    }

    private static boolean doubles(String type) {
        return type.endsWith("doubles");
    }

    /** One line-up slot: {round, type, uids}. */
    private static final class Slot {
        final String round, type;
        final List<String> uids;
        Slot(String round, String type, List<String> uids) { this.round = round; this.type = type; this.uids = uids; }
    }

    /**
     * LineMatchPlay: the arranging club's players per round, event and game. "users" is a JSON list of
     * {round_num, match_type, users: "uid[,uid]"}; the older screen sends each event's comma list under its key instead.
     */
    private static JSONObject lineUp(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject m = s.store.find("match", "id", q.p("id", ""));
        if (m == null) return Api.fail("比赛不存在");
        String club = q.p("club_id", "");
        boolean home;
        if (!club.isEmpty() && club.equals(m.optString("club_id"))) home = true;
        else if (!club.isEmpty() && club.equals(m.optString("dekaron_club_id"))) home = false;
        else return Api.fail("该俱乐部不在本场比赛中");
        if (!Rows.admin(s, club, uid(me))) return Api.fail("只有俱乐部管理员才能排阵");
        if ("1".equals(m.optString("templet"))) return Api.fail("八人对抗赛无需排阵，请直接开始比赛");
        if (!"0".equals(m.optString("status"))) return Api.fail("比赛已开始，不能再排阵");
        List<Slot> slots = new ArrayList<>();
        String users = q.p("users");
        if (users != null && !users.trim().isEmpty()) {
            JSONArray a;
            try { a = new JSONArray(users); } catch (Exception e) { return Api.fail("排阵数据格式错误"); }
            for (int i = 0; i < a.length(); i++) {
                JSONObject e = a.optJSONObject(i);
                if (e != null) slots.add(new Slot(String.valueOf(Math.max(1, Users.toInt(e.optString("round_num", "1")))), e.optString("match_type"), Users.splitIds(e.optString("users"))));
            }
        } else {
            for (String t : Matches.TYPES) {
                String v = clean(q.p(t));
                List<String> ids = v.equals("0") ? new ArrayList<>() : Users.splitIds(v);
                for (int i = 0; i < ids.size(); i += doubles(t) ? 2 : 1) slots.add(new Slot("1", t, new ArrayList<>(ids.subList(i, Math.min(ids.size(), i + (doubles(t) ? 2 : 1))))));
            }
        }
        if (slots.isEmpty()) return Api.fail("请先排阵");
        for (Slot sl : slots) {
            if (Users.toInt(m.optString(sl.type)) <= 0) return Api.fail("本场比赛没有" + Matches.typeName(sl.type) + "项目");
            if (sl.uids.isEmpty() || sl.uids.size() > (doubles(sl.type) ? 2 : 1)) return Api.fail(Matches.typeName(sl.type) + "的人数不正确");
            for (String u : sl.uids) {
                JSONObject e = s.store.find("match_enroll", "match_id", m.optString("id"), "uid", u);
                if (e == null || !club.equals(e.optString("club_id"))) return Api.fail(Users.nickname(s, u) + " 未报名本场比赛");
            }
        }
        String side = home ? "home_uids" : "away_uids", other = home ? "away_uids" : "home_uids";
        List<JSONObject> gs = Matches.games(s, m.optString("id"));
        for (JSONObject g : gs) g.put(side, "");
        Map<String, Integer> used = new LinkedHashMap<>();
        for (Slot sl : slots) {
            String key = sl.round + "_" + sl.type;
            int n = used.merge(key, 1, Integer::sum) - 1, k = 0;
            JSONObject game = null;
            for (JSONObject g : gs) if (sl.round.equals(g.optString("round_num")) && sl.type.equals(g.optString("match_type")) && k++ == n) game = g;
            if (game == null) {
                game = s.store.insert("match_game", o("match_id", m.optString("id"), "round_num", sl.round, "match_type", sl.type, "home_uids", "", "away_uids", "",
                        "field", "", "home_court", "0", "away", "0", "home_confirm", "0", "away_confirm", "0"));
                gs.add(game);
            }
            game.put(side, String.join(",", sl.uids));
        }
        for (JSONObject g : gs) if (g.optString(side).isEmpty() && g.optString(other).isEmpty()) s.store.delete("match_game", g);
        m.put(home ? "home_confirm" : "away_confirm", "1");
        if ("1".equals(m.optString("home_confirm")) && "1".equals(m.optString("away_confirm"))) m.put("status", "1");
        return Api.ok("排阵提交成功", "");
    }

    /** EditLineMatchPlay: puts "uid" into game "line_id" for club "club_id" (in place of its first player). */
    private static JSONObject replacePlayer(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject g = s.store.find("match_game", "id", q.p("line_id", ""));
        JSONObject m = g == null ? null : s.store.find("match", "id", g.optString("match_id"));
        if (m == null) return Api.fail("请选择要更换的人员!");
        String club = q.p("club_id", ""), u = q.p("uid", "");
        String side = club.equals(m.optString("club_id")) ? "home_uids" : club.equals(m.optString("dekaron_club_id")) ? "away_uids" : "";
        if (side.isEmpty()) return Api.fail("该俱乐部不在本场比赛中");
        if (!Rows.admin(s, club, uid(me))) return Api.fail("只有俱乐部管理员才能更换队员");
        if (!"0".equals(m.optString("status")) && !"1".equals(m.optString("status"))) return Api.fail("比赛已开始，不能更换队员");
        JSONObject e = s.store.find("match_enroll", "match_id", m.optString("id"), "uid", u);
        if (e == null || !club.equals(e.optString("club_id"))) return Api.fail(Users.nickname(s, u) + " 未报名本场比赛");
        List<String> ids = Matches.side(g, side.substring(0, side.indexOf('_')));
        if (ids.contains(u)) return Api.fail("该队员已在本场");
        if (ids.isEmpty()) ids.add(u);
        else ids.set(0, u);
        g.put(side, String.join(",", ids));
        return Api.ok("更换成功", "");
    }

    /** ConfirmBegin (eight-player template plays): builds the games from each side's enrolled players and starts the play. */
    private static JSONObject confirmBegin(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject m = s.store.find("match", "id", q.p("id", ""));
        if (m == null) return Api.fail("比赛不存在");
        String home = m.optString("club_id"), away = m.optString("dekaron_club_id");
        if (!Rows.admin(s, home, uid(me)) && !Rows.admin(s, away, uid(me))) return Api.fail("只有俱乐部管理员才能开始比赛");
        if (!"1".equals(m.optString("templet"))) return Api.fail("请先排阵");
        if (away.isEmpty()) return Api.fail("还没有应战的俱乐部");
        if (!"0".equals(m.optString("status"))) return Api.fail("比赛已经开始");
        Map<String, List<JSONObject>> pools = new LinkedHashMap<>();
        boolean needPairs = false;
        for (String t : Matches.TYPES) needPairs |= doubles(t) && Users.toInt(m.optString(t)) > 0;
        for (String club : new String[]{home, away}) {
            List<JSONObject> p = new ArrayList<>();
            for (JSONObject e : s.store.where("match_enroll", "match_id", m.optString("id"))) {
                JSONObject u = Users.byUid(s, e.optString("uid"));
                if (u != null && club.equals(e.optString("club_id"))) p.add(u);
            }
            if (p.size() < (needPairs ? 2 : 1)) return Api.fail(clubName(s, club) + " 报名人数不足，无法开始比赛");
            pools.put(club, p);
        }
        for (JSONObject g : Matches.games(s, m.optString("id"))) s.store.delete("match_game", g);
        Map<String, List<String>> played = new LinkedHashMap<>();
        for (String t : Matches.TYPES) {
            for (int i = 0; i < Users.toInt(m.optString(t)); i++) {
                JSONObject g = o("match_id", m.optString("id"), "round_num", "1", "match_type", t, "field", "", "home_court", "0", "away", "0", "home_confirm", "0", "away_confirm", "0");
                for (String club : new String[]{home, away}) {
                    List<String> ids = new ArrayList<>();
                    String[] sexes = t.startsWith("mixed") ? new String[]{"男", "女"} : doubles(t) ? new String[]{sex(t), sex(t)} : new String[]{sex(t)};
                    for (String sx : sexes) ids.add(pick(pools.get(club), sx, played.computeIfAbsent(club, k -> new ArrayList<>()), ids));
                    g.put(club.equals(home) ? "home_uids" : "away_uids", String.join(",", ids));
                }
                s.store.insert("match_game", g);
            }
        }
        m.put("home_confirm", "1").put("away_confirm", "1").put("status", "1");
        return Api.ok("比赛已开始", "");
    }

    private static String sex(String type) {
        return type.startsWith("women") ? "女" : "男";
    }

    /** The next player for a slot: unused in this play and of the wanted sex if possible, never twice in one game. */
    private static String pick(List<JSONObject> pool, String sex, List<String> played, List<String> inGame) {
        JSONObject best = null;
        int bestScore = -1;
        for (JSONObject u : pool) {
            if (inGame.contains(uid(u))) continue;
            int score = (played.contains(uid(u)) ? 0 : 2) + (sex.equals(u.optString("sex")) ? 1 : 0);
            if (score > bestScore) {
                best = u;
                bestScore = score;
            }
        }
        if (best == null) best = pool.get(0);
        played.remove(uid(best));
        played.add(uid(best));
        if (played.size() >= pool.size()) played.subList(0, played.size() - 1).clear();
        return uid(best);
    }

    /** An admin of either club or the play's umpire. */
    private static boolean official(Server s, JSONObject m, String uid) {
        return Rows.admin(s, m.optString("club_id"), uid) || Rows.admin(s, m.optString("dekaron_club_id"), uid) || uid.equals(m.optString("umpire"));
    }

    /** The side ("home"/"away") the caller speaks for with "club_id", or "umpire", or null. */
    private static String actingSide(Server s, JSONObject m, String club, String uid) {
        if (club.equals(m.optString("club_id")) && Rows.admin(s, club, uid)) return "home";
        if (club.equals(m.optString("dekaron_club_id")) && Rows.admin(s, club, uid)) return "away";
        if (uid.equals(m.optString("umpire"))) return "umpire";
        return null;
    }

    private static JSONObject uploadGameScore(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject g = s.store.find("match_game", "id", q.p("id", ""));
        JSONObject m = g == null ? null : s.store.find("match", "id", g.optString("match_id"));
        if (m == null) return Api.fail("比赛不存在");
        String st = m.optString("status");
        if (st.equals("0")) return Api.fail("双方排阵完成后才能上传比分");
        if (Rows.finished(m)) return Api.fail("比赛已结束");
        String side = actingSide(s, m, q.p("club_id", ""), uid(me));
        if (side == null) return Api.fail("只有俱乐部管理员或裁判长才能上传比分");
        if ("1".equals(g.optString("home_confirm")) && "1".equals(g.optString("away_confirm"))) return Api.fail("比分已经双方确认，不能修改");
        if (Matches.side(g, "home").isEmpty() || Matches.side(g, "away").isEmpty()) return Api.fail("该场对阵人员不完整");
        int h = q.i("home_court", -1), a = q.i("away", -1);
        if (h < 0 || a < 0) return Api.fail("比分不能小于0");
        if (h == a) return Api.fail("双方比分不能一致!");
        g.put("home_court", String.valueOf(h)).put("away", String.valueOf(a))
                .put("home_confirm", side.equals("away") ? "0" : "1").put("away_confirm", side.equals("home") ? "0" : "1");
        m.put("status", "2").put("total", total(s, m));
        return Api.ok(side.equals("umpire") ? "比分已上传" : "比分已上传，等待对方确认", "");
    }

    private static JSONObject confirmGameScore(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject g = s.store.find("match_game", "id", q.p("id", ""));
        JSONObject m = g == null ? null : s.store.find("match", "id", g.optString("match_id"));
        if (m == null) return Api.fail("比赛不存在");
        if (Rows.finished(m)) return Api.fail("比赛已结束");
        String side = actingSide(s, m, q.p("club_id", ""), uid(me));
        if (side == null) return Api.fail("只有俱乐部管理员或裁判长才能确认比分");
        boolean hc = "1".equals(g.optString("home_confirm")), ac = "1".equals(g.optString("away_confirm"));
        if (!hc && !ac) return Api.fail("请先上传比分");
        if (hc && ac) return Api.fail("比分已确认");
        if (side.equals("home") && hc || side.equals("away") && ac) return Api.fail("已确认，等待对方确认");
        g.put("home_confirm", "1").put("away_confirm", "1");
        m.put("total", total(s, m));
        return Api.ok("比分确认成功", "");
    }

    /** UploadScore: closes the play once every game is confirmed; the loser pays the bet points to the winner. */
    private static JSONObject finish(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject m = s.store.find("match", "id", q.p("id", ""));
        if (m == null) return Api.fail("比赛不存在");
        if (!official(s, m, uid(me))) return Api.fail("只有俱乐部管理员或裁判长才能确认总比分");
        if (Rows.finished(m)) return Api.fail("比赛已结束");
        if (!"1".equals(total(s, m))) return Api.fail("还有比分未经双方确认");
        int h = 0, a = 0;
        for (JSONObject g : Matches.games(s, m.optString("id"))) {
            int x = Users.toInt(g.optString("home_court")), y = Users.toInt(g.optString("away"));
            if (x > y) h++;
            else if (y > x) a++;
        }
        String win = h > a ? m.optString("club_id") : a > h ? m.optString("dekaron_club_id") : "0";
        m.put("status", "3").put("enroll", "2").put("victory", win).put("total", "1")
                .put("home_court", String.valueOf(h)).put("away", String.valueOf(a)).put("end_time", s.store.now());
        if (!win.equals("0")) {
            JSONObject w = Rows.club(s, win), l = Rows.club(s, win.equals(m.optString("club_id")) ? m.optString("dekaron_club_id") : m.optString("club_id"));
            int bet = Math.min(Users.toInt(m.optString("integral")), l == null ? 0 : Users.toInt(l.optString("integral")));
            if (l != null) addIntegral(s, l, -bet);
            if (w != null) {
                addIntegral(s, w, bet);
                w.put("honor", String.valueOf(Users.toInt(w.optString("honor")) + 10));
            }
        }
        return Api.ok("总比分 " + h + " : " + a + "，比赛结束", o("victory", win, "home_court", h, "away", a));
    }
}

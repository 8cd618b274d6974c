package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Backend stand-in: Login/: everything that needs the caller's login_id. */
final class LoginApi {
    static final String[] ORDER_STATUS = {"等待教练确认", "等待用户付款", "已付款", "已取消", "教练拒绝/取消", "等待评论", "已完成"};

    static void register(Server s) {
        s.auth("Login/CheckPassword", (q, me) -> {
            if (!Users.hash(q.p("password", "")).equals(me.optString("password"))) return Api.fail("原密码错误");
            return Api.ok("验证成功", new JSONObject().put("key", UserApi.newKey(s, "password", me.optString("uid"))));
        });
        s.auth("Login/EditPassword", (q, me) -> {
            JSONObject k = s.store.find("verify_key", "key", q.p("key", ""));
            if (k == null || !me.optString("uid").equals(k.optString("owner"))) return Api.fail("请先验证原密码");
            String pwd = q.p("password", "");
            if (pwd.length() < 6) return Api.fail("密码至少6位");
            if (UserApi.takeKey(s, "password", q.p("key", "")) == null) return Api.fail("验证已失效，请重新验证原密码");
            me.put("password", Users.hash(pwd));
            return Api.ok("密码修改成功", "");
        });
        s.auth("Login/EditMember", (q, me) -> {
            String nick = q.p("nickname", me.optString("nickname")).trim();
            if (!nick.isEmpty()) me.put("nickname", nick);
            String birthday = q.p("birthday", me.optString("birthday")).trim();
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) return Api.fail("生日格式错误");
            me.put("birthday", birthday);
            String prov = region(s, q.p("prov")), city = region(s, q.p("city"));
            if (prov != null) me.put("prov", prov);
            if (city != null) me.put("city", city);
            if (q.p("sign") != null) me.put("sign", q.p("sign"));
            String sex = q.p("sex", "");
            if (sex.equals("男") || sex.equals("女")) me.put("sex", sex);
            if (q.p("member") != null && !q.p("member").isEmpty()) me.put("identity", q.p("member"));
            return Api.ok("设置成功", Users.profile(s, me));
        });
        s.auth("Login/EditAvatar", (q, me) -> {
            String url = q.upload("avatar");
            if (url.isEmpty()) return Api.fail("请选择头像图片");
            me.put("avatar", url);
            return Api.ok("头像修改成功", new JSONObject().put("avatar", me.optString("avatar")));
        });
        s.auth("Login/Personal", (q, me) -> Api.ok(personal(s, me)));
        s.auth("Login/MemberList", (q, me) -> memberList(s, q, me));
        s.auth("Login/MyForum", (q, me) -> Api.ok(Rows.postsOf(s, me.optString("uid"))));
        s.auth("Login/MyMatch", (q, me) -> Api.ok(Api.page(Matches.rowsOf(s, me.optString("uid"), q.i("type", 0), true), q)));
        s.auth("Login/MyMatchConfirm", (q, me) -> {
            JSONObject row = Matches.participation(s, q.p("id", ""), me.optString("uid"));
            if (row == null) return Api.fail("比赛不存在");
            JSONObject m = s.store.find("match", "id", row.optString("match_id"));
            if (m == null || Rows.finished(m)) return Api.fail("比赛已结束");
            if (!"1".equals(row.optString("user_confirm"))) return Api.fail("您已确认参赛");
            row.put("user_confirm", "0").put("confirm_time", s.store.now());
            return Api.ok("已确认参赛", "");
        });
        s.auth("Login/MyMatchDelete", (q, me) -> {
            JSONObject row = Matches.participation(s, q.p("id", ""), me.optString("uid"));
            if (row == null) return Api.fail("比赛不存在");
            JSONObject m = s.store.find("match", "id", row.optString("match_id"));
            if (m != null && !Rows.finished(m)) return Api.fail("比赛尚未结束，不能删除");
            row.put("deleted", "1");
            return Api.ok("删除成功", "");
        });
        s.auth("Login/MatchGuessing", (q, me) -> {
            JSONObject m = s.store.find("match", "id", q.p("id", ""));
            if (m == null) return Api.fail("比赛不存在");
            if (Rows.finished(m)) return Api.fail("比赛已结束，不能竞猜");
            String club = q.p("club_id", "");
            if (club.isEmpty() || !(club.equals(m.optString("club_id")) || club.equals(m.optString("dekaron_club_id")))) return Api.fail("请选择竞猜的俱乐部");
            int n = q.i("integral", 0);
            if (n < 1) return Api.fail("请输入竞猜积分");
            int have = Users.toInt(me.optString("integral"));
            if (have < n) return Api.fail("积分不足");
            me.put("integral", String.valueOf(have - n));
            s.store.insert("guess", new JSONObject().put("match_id", m.optString("id")).put("uid", me.optString("uid"))
                    .put("club_id", club).put("integral", String.valueOf(n)).put("time", s.store.now()));
            return Api.ok("竞猜成功", new JSONObject().put("integral", me.optString("integral")));
        });
        s.auth("Login/BattleClub", (q, me) -> {
            List<String> ids = Users.splitIds(q.p("club_id", ""));
            if (ids.isEmpty()) return Api.fail("请选择出战俱乐部");
            if (ids.size() > 3) return Api.fail("最多选择3个出战俱乐部");
            for (String id : ids) {
                if (Rows.club(s, id) == null || Rows.member(s, id, me.optString("uid")) == null) return Api.fail("您不是该俱乐部成员");
            }
            me.put("battle_clubs", String.join(",", ids));
            return Api.ok("出战俱乐部设置成功", "");
        });
        s.auth("Login/MyOrdered", (q, me) -> orders(q, me, false));
        s.auth("Login/CancelOrder", (q, me) -> {
            JSONObject o = myOrder(s, q, me);
            if (o == null) return Api.fail("订单不存在");
            if (!o.optString("status").equals("0") && !o.optString("status").equals("1")) return Api.fail("该订单不能取消");
            setOrderStatus(o, "3");
            return Api.ok("订单已取消", "");
        });
        s.auth("Login/FinishOrder", (q, me) -> {
            JSONObject o = myOrder(s, q, me);
            if (o == null) return Api.fail("订单不存在");
            if (!o.optString("status").equals("2")) return Api.fail("该订单不能完成");
            setOrderStatus(o, "5");
            return Api.ok("订单已完成", "");
        });
        s.auth("Login/OrderedDelete", (q, me) -> {
            JSONObject o = myOrder(s, q, me);
            if (o == null) return Api.fail("订单不存在");
            String st = o.optString("status");
            if (!st.equals("3") && !st.equals("4") && !st.equals("6")) return Api.fail("该订单不能删除");
            o.put("user_deleted", "1");
            return Api.ok("删除成功", "");
        });
        s.auth("Login/MemberAlbum", (q, me) -> Api.ok(albums(s, me.optString("uid"))));
        s.auth("Login/MemberAlbumAdd", (q, me) -> {
            String title = q.p("title", "").trim();
            if (title.isEmpty()) return Api.fail("请输入相册名称");
            JSONObject a = s.store.insert("album", new JSONObject().put("uid", me.optString("uid")).put("title", title).put("time", s.store.now()));
            return Api.ok("相册创建成功", new JSONObject().put("id", a.optString("id")));
        });
        s.auth("Login/MemberAlbumUpload", (q, me) -> {
            JSONObject a = s.store.find("album", "id", q.p("id", ""));
            if (a == null) return Api.fail("相册不存在");
            if (!me.optString("uid").equals(a.optString("uid"))) return Api.fail("只能上传到自己的相册");
            if (q.files().isEmpty()) return Api.fail("请选择图片");
            int n = 0;
            for (File f : q.files()) {
                s.store.insert("album_picture", new JSONObject().put("album_id", a.optString("id")).put("uid", me.optString("uid"))
                        .put("title", a.optString("title")).put("image", s.url("upload/" + f.getName())).put("time", s.store.now()));
                n++;
            }
            return Api.ok("成功上传" + n + "张图片", "");
        });
        s.auth("Login/NoticeList", (q, me) -> {
            List<JSONObject> l = new ArrayList<>(s.store.where("notice", "uid", me.optString("uid")));
            Rows.newestFirst(l);
            JSONArray page = Api.page(l, q);
            JSONArray out = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject n = page.getJSONObject(i);
                out.put(new JSONObject().put("id", n.optString("id")).put("title", n.optString("title")).put("msg", n.optString("msg"))
                        .put("time", n.optString("time")).put("read", n.optString("read", "0")).put("status", n.optString("status", "0"))
                        .put("club_id", n.optString("club_id")));
                n.put("read", "1");
            }
            return Api.ok(out);
        });
        s.auth("Login/NoticeDel", (q, me) -> {
            JSONObject n = s.store.find("notice", "id", q.p("noticeid", q.p("id", "")));
            if (n == null || !me.optString("uid").equals(n.optString("uid"))) return Api.fail("消息不存在");
            s.store.delete("notice", n);
            return Api.ok("删除成功", "");
        });
    }

    /** A region id from a field that holds an id, or a name (the app sometimes stores the located city name); null when absent. */
    private static String region(Server s, String v) {
        if (v == null || v.isEmpty() || v.equals("null")) return null;
        if (!s.store.regionName(v).isEmpty()) return v;
        String id = s.store.regionId(v);
        return id.isEmpty() ? null : id;
    }

    static JSONObject personal(Server s, JSONObject u) throws JSONException {
        JSONObject o = Users.profile(s, u);
        o.remove("password");
        JSONArray clubs = new JSONArray();
        for (JSONObject m : Rows.memberships(s, u.optString("uid"))) clubs.put(Rows.clubRow(s, Rows.club(s, m.optString("club_id"))));
        o.put("myclub", clubs).put("myclub_count", String.valueOf(clubs.length()));
        o.put("honor", honor(s, u)).put("victory", victory(s, u.optString("uid")));
        o.put("myforum", Rows.postsOf(s, u.optString("uid")));
        return o;
    }

    /** Glory: the stored honor plus 10 for every finished play the user was on the winning side of. */
    static String honor(Server s, JSONObject u) throws JSONException {
        int h = Users.toInt(u.optString("honor"));
        for (JSONObject r : Matches.played(s, u.optString("uid"))) if ("win".equals(r.optString("outcome"))) h += 10;
        return String.valueOf(h);
    }

    /** Win rate of the user's finished plays, e.g. "60%" ("0%" with none). */
    static String victory(Server s, String uid) throws JSONException {
        int won = 0, all = 0;
        for (JSONObject r : Matches.played(s, uid)) {
            all++;
            if ("win".equals(r.optString("outcome"))) won++;
        }
        return all == 0 ? "0%" : (won * 100 / all) + "%";
    }

    private static JSONObject memberList(Server s, Req q, JSONObject me) throws JSONException {
        String key = q.p("mobile", "").trim();
        String dist = q.p("dist", "");
        double lat = num(q.p("lat")), lng = num(q.p("lng"));
        boolean near = q.p("lat") != null && !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
        if (near) me.put("lat", String.valueOf(lat)).put("lng", String.valueOf(lng));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : s.store.table("user")) {
            if (u.optString("uid").equals(me.optString("uid"))) continue;
            if (!key.isEmpty() && !u.optString("mobile").contains(key) && !u.optString("nickname").contains(key)) continue;
            if (!dist.isEmpty() && !dist.equals("null") && !dist.equals(u.optString("dist"))) continue;
            l.add(u);
        }
        if (near) l.sort((a, b) -> Double.compare(dist2(a, lat, lng), dist2(b, lat, lng)));
        JSONArray page = Api.page(l, q);
        JSONArray out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject u = page.getJSONObject(i);
            out.put(new JSONObject().put("uid", u.optString("uid")).put("nickname", u.optString("nickname")).put("avatar", Users.avatar(s, u))
                    .put("mobile", u.optString("mobile")).put("sex", u.optString("sex"))
                    .put("provname", s.store.regionName(u.optString("prov"))).put("cityname", s.store.regionName(u.optString("city"))));
        }
        return Api.ok(out);
    }

    private static double num(String v) {
        try { return Double.parseDouble(v); } catch (Exception e) { return Double.NaN; }
    }

    private static double dist2(JSONObject u, double lat, double lng) {
        double a = num(u.optString("lat")), b = num(u.optString("lng"));
        if (Double.isNaN(a) || Double.isNaN(b)) return Double.MAX_VALUE;
        return (a - lat) * (a - lat) + (b - lng) * (b - lng);
    }

    static JSONArray albums(Server s, String uid) throws JSONException {
        List<JSONObject> l = new ArrayList<>(s.store.where("album", "uid", uid));
        Rows.newestFirst(l);
        JSONArray a = new JSONArray();
        for (JSONObject al : l) {
            List<JSONObject> pics = s.store.where("album_picture", "album_id", al.optString("id"));
            a.put(new JSONObject().put("id", al.optString("id")).put("title", al.optString("title")).put("time", al.optString("time"))
                    .put("picture", String.valueOf(pics.size()))
                    .put("image", pics.isEmpty() ? "" : s.abs(pics.get(pics.size() - 1).optString("image"))));
        }
        return a;
    }

    static String orderUser(JSONObject o) {
        return o.optString("user_uid", o.optString("uid"));
    }

    static String orderCoach(JSONObject o) {
        return o.optString("coach_uid", o.optString("coach_id"));
    }

    /**
     * Login/MyOrdered (the caller booked; coach = false) and Coach/OrderedList (the caller is the coach): the caller's
     * orders not deleted on that side, newest first, each showing the other party.
     */
    static JSONObject orders(Req q, JSONObject me, boolean coach) throws JSONException {
        Server s = q.server;
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : s.store.table("order")) {
            if (me.optString("uid").equals(coach ? orderCoach(o) : orderUser(o)) && !"1".equals(o.optString(coach ? "coach_deleted" : "user_deleted"))) l.add(o);
        }
        Rows.newestFirst(l);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : l) rows.add(orderRow(s, o, coach ? orderUser(o) : orderCoach(o)));
        return Api.ok(Api.page(rows, q));
    }

    private static JSONObject myOrder(Server s, Req q, JSONObject me) {
        JSONObject o = s.store.find("order", "id", q.p("id", ""));
        return o != null && me.optString("uid").equals(orderUser(o)) ? o : null;
    }

    static void setOrderStatus(JSONObject o, String st) throws JSONException {
        o.put("status", st).put("status_name", ORDER_STATUS[Integer.parseInt(st)]);
    }

    /** An order row where nickname/mobile/avatar/sex/level are those of the other party (uid). */
    static JSONObject orderRow(Server s, JSONObject o, String otherUid) throws JSONException {
        JSONObject u = Users.byUid(s, otherUid);
        String st = o.optString("status", "0");
        String level = u == null ? "" : Users.level(s, u);
        JSONObject coach = s.store.find("coach", "uid", orderCoach(o));
        if (otherUid.equals(orderCoach(o)) && coach != null) {
            JSONObject lv = s.store.find("coach_level", "id", coach.optString("level_id"));
            if (lv != null) level = lv.optString("name");
        }
        JSONObject r = new JSONObject().put("id", o.optString("id")).put("uid", otherUid)
                .put("nickname", u == null ? "" : u.optString("nickname")).put("mobile", u == null ? "" : u.optString("mobile"))
                .put("avatar", u == null ? "" : Users.avatar(s, u)).put("sex", u == null ? "" : u.optString("sex")).put("level", level)
                .put("status", st).put("status_name", st.matches("[0-6]") ? ORDER_STATUS[Integer.parseInt(st)] : o.optString("status_name"));
        for (String k : new String[]{"order_sn", "num", "unit", "total", "ordered_time", "paystatus", "remarks", "time"}) r.put(k, o.optString(k));
        if (r.optString("paystatus").isEmpty()) r.put("paystatus", "0");
        return r;
    }
}

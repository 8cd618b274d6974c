package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in.
 * Coach/: coach profiles, team members, bookings (the coach side; the student side is Login/). Tables: coach (uid, name,
 * sex, address, lat, lng, money, blurb, examine 0 none / 1 in review / 2 approved / 3 refused, level_id, review_at, time),
 * coach_team (uid, name, sex, job), order (order_sn, user_uid, coach_uid, ordered_time, remarks, num, unit, total,
 * status 0..6, status_name, paystatus, user_deleted, coach_deleted, comment, star, image, reply, time).
 * No endpoint reviews applications: one is approved after the seed's settings.coach_review_seconds (default 0).
 */
final class CoachApi {
    private CoachApi() {}

    static void register(Server s) {
        s.route("Coach/CoachAdvert", q -> Api.ok(ForumApi.adverts(s, "coach")));
        s.route("Coach/CoachNearby", CoachApi::nearby);
        s.route("Coach/CoachForumList", CoachApi::posts);
        s.route("Coach/getCoachForumMore", CoachApi::posts);
        s.route("Coach/CoachDetails", CoachApi::details);
        s.auth("Coach/CoachInfo", (q, me) -> {
            JSONObject c = coach(s, ClubApi.uid(me));
            JSONObject r = ClubApi.o("examine", c == null ? "0" : c.optString("examine"), "coach_name", c == null ? "" : levelName(s, c));
            for (String k : new String[]{"name", "sex", "money", "blurb", "address", "level_id"}) r.put(k, c == null ? "" : c.optString(k));
            return Api.ok(r.put("team", team(s, ClubApi.uid(me))));
        });
        s.auth("Coach/CoachOpen", CoachApi::open);
        s.auth("Coach/CoachEdit", (q, me) -> {
            JSONObject c = coach(s, ClubApi.uid(me));
            if (c == null || !"2".equals(c.optString("examine"))) return Api.fail("您还不是教练");
            String money = q.p("money", c.optString("money")).trim();
            if (price(money) <= 0) return Api.fail("请输入正确的课时价格");
            c.put("money", money);
            for (String k : new String[]{"blurb", "address", "lat", "lng"}) if (q.p(k) != null) c.put(k, q.p(k).trim());
            return Api.ok("提交成功", "");
        });
        s.auth("Coach/TeamAdd", (q, me) -> {
            String name = q.p("name", "").trim();
            if (name.isEmpty()) return Api.fail("请输入成员姓名");
            JSONObject t = s.store.insert("coach_team", ClubApi.o("uid", ClubApi.uid(me), "name", name, "sex", q.p("sex", "").trim(),
                    "job", q.p("job", "").trim(), "time", s.store.now()));
            return Api.ok("添加成功", ClubApi.o("id", t.optString("id")));
        });
        s.auth("Coach/TeamDelete", (q, me) -> {
            // The screens send the row position; a member id of the caller's team is taken when it is not one.
            List<JSONObject> mine = s.store.where("coach_team", "uid", ClubApi.uid(me));
            int i = q.i("id", -1);
            JSONObject t = i >= 0 && i < mine.size() ? mine.get(i) : null;
            if (t == null) for (JSONObject x : mine) if (x.optString("id").equals(q.p("id", ""))) t = x;
            if (t == null) return Api.fail("该成员不存在");
            s.store.delete("coach_team", t);
            return Api.ok("删除成功", "");
        });
        s.auth("Coach/CoachLevel", (q, me) -> {
            JSONArray a = new JSONArray();
            for (JSONObject l : s.store.table("coach_level")) a.put(ClubApi.o("id", l.optString("id"), "name", l.optString("name"), "icon", s.abs(l.optString("icon"))));
            return Api.ok(a);
        });
        s.auth("Coach/CoachOrdered", CoachApi::book);
        s.auth("Coach/OrderedList", (q, me) -> LoginApi.orders(q, me, true));
        s.auth("Coach/AcceptOrdered", (q, me) -> answer(q, me, true));
        s.auth("Coach/RefusedOrdered", (q, me) -> answer(q, me, false));
    }

    /** The coach row of a user (an application in review is approved once its review time has come), or null. */
    static JSONObject coach(Server s, String uid) throws JSONException {
        JSONObject c = s.store.find("coach", "uid", uid);
        if (c != null && "1".equals(c.optString("examine")) && s.store.now().compareTo(c.optString("review_at")) >= 0) c.put("examine", "2");
        return c;
    }

    static String levelName(Server s, JSONObject c) {
        JSONObject l = s.store.find("coach_level", "id", c.optString("level_id"));
        return l == null ? "" : l.optString("name");
    }

    static List<JSONObject> approved(Server s) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : new ArrayList<>(s.store.table("coach"))) if ("2".equals(coach(s, c.optString("uid")).optString("examine"))) l.add(c);
        return l;
    }

    static JSONArray team(Server s, String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject t : s.store.where("coach_team", "uid", uid)) a.put(ClubApi.o("id", t.optString("id"), "name", t.optString("name"), "sex", t.optString("sex"), "job", t.optString("job")));
        return a;
    }

    private static double price(String v) {
        try { return Double.parseDouble(v.trim()); } catch (Exception e) { return -1; }
    }

    private static JSONObject nearby(Req q) throws JSONException {
        Server s = q.server;
        String key = q.p("keyword", "").trim();
        double lat = price(q.p("lat", "")), lng = price(q.p("lng", ""));
        boolean here = lat > 0 && lng > 0;
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : approved(s)) {
            JSONObject u = Users.byUid(s, c.optString("uid"));
            if (u == null) continue;
            if (!key.isEmpty() && !(u.optString("nickname") + c.optString("name") + levelName(s, c) + c.optString("address")).contains(key)) continue;
            double km = here && price(c.optString("lat")) > 0 ? km(lat, lng, price(c.optString("lat")), price(c.optString("lng"))) : -1;
            JSONObject l2 = s.store.find("coach_level", "id", c.optString("level_id"));
            l.add(ClubApi.o("uid", ClubApi.uid(u), "nickname", u.optString("nickname"), "avatar", Users.avatar(s, u), "address", c.optString("address"),
                    "lat", c.optString("lat"), "lng", c.optString("lng"), "name", levelName(s, c), "icon", l2 == null ? "" : s.abs(l2.optString("icon")),
                    "money", c.optString("money"), "real_name", c.optString("name"), "km", km,
                    "distance", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)));
        }
        l.sort(Comparator.comparing((JSONObject r) -> Double.parseDouble(r.optString("km")) < 0 ? Double.MAX_VALUE : Double.parseDouble(r.optString("km"))));
        for (JSONObject r : l) r.remove("km");
        return Api.ok(Api.page(l, q));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1), g = Math.toRadians(lng2 - lng1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(g / 2) * Math.sin(g / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Posts by approved coaches (not club posts), newest first. */
    private static JSONObject posts(Req q) throws JSONException {
        Server s = q.server;
        String key = q.p("keyword", "").trim();
        List<String> coaches = new ArrayList<>();
        for (JSONObject c : approved(s)) coaches.add(c.optString("uid"));
        List<JSONObject> l = Rows.livePosts(s, p -> coaches.contains(p.optString("uid")) && p.optString("club_id").isEmpty() && Rows.hasKeyword(p, key));
        return Api.ok(Api.page(Rows.postRows(s, l), q));
    }

    private static JSONObject details(Req q) throws JSONException {
        Server s = q.server;
        String uid = q.p("uid", "");
        JSONObject c = coach(s, uid), u = Users.byUid(s, uid);
        if (c == null || u == null || !"2".equals(c.optString("examine"))) return Api.fail("该教练不存在");
        JSONArray clubs = new JSONArray(), comments = new JSONArray();
        for (JSONObject m : Rows.memberships(s, uid)) {
            JSONObject cl = Rows.club(s, m.optString("club_id"));
            clubs.put(ClubApi.o("club_id", Rows.clubId(cl), "club_name", cl.optString("club_name"), "club_icon", s.abs(cl.optString("icon"))));
        }
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject o : s.store.table("order")) if (uid.equals(LoginApi.orderCoach(o)) && !o.optString("comment").isEmpty()) orders.add(o);
        Rows.newestFirst(orders);
        for (JSONObject o : orders) {
            JSONObject w = Users.byUid(s, LoginApi.orderUser(o));
            JSONArray images = new JSONArray();
            JSONArray raw = o.optJSONArray("image");
            for (int i = 0; raw != null && i < raw.length(); i++) images.put(s.abs(raw.optString(i)));
            comments.put(ClubApi.o("comment", o.optString("comment"), "reply", o.optString("reply"), "star", o.optString("star"), "image", images,
                    "uid", LoginApi.orderUser(o), "nickname", w == null ? "" : w.optString("nickname"), "avatar", w == null ? "" : Users.avatar(s, w),
                    "time", o.optString("comment_time", o.optString("time"))));
        }
        return Api.ok(ClubApi.o("uid", uid, "name", c.optString("name"), "sex", c.optString("sex"), "coach_name", levelName(s, c),
                "provname", s.store.regionName(u.optString("prov")), "cityname", s.store.regionName(u.optString("city")),
                "money", c.optString("money"), "blurb", c.optString("blurb"), "address", c.optString("address"),
                "avatar", Users.avatar(s, u), "nickname", u.optString("nickname"), "mobile", u.optString("mobile"),
                "myclub_count", clubs.length(), "myclub", clubs, "myforum", Rows.postsOf(s, uid), "myteam", team(s, uid), "mycomment", comments));
    }

    private static JSONObject open(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        JSONObject c = coach(s, ClubApi.uid(me));
        if (c != null && "1".equals(c.optString("examine"))) return Api.fail("您的申请正在审核中");
        if (c != null && "2".equals(c.optString("examine"))) return Api.fail("您已经是教练了");
        String name = q.p("name", "").trim(), money = q.p("money", "").trim(), sex = q.p("sex", "").trim();
        if (name.isEmpty()) return Api.fail("请输入真实姓名");
        if (price(money) <= 0) return Api.fail("请输入正确的课时价格");
        if (s.store.where("coach_team", "uid", ClubApi.uid(me)).isEmpty()) {
            try {
                JSONArray t = new JSONArray(q.p("team", "[]"));
                for (int i = 0; i < t.length(); i++) {
                    JSONObject m = t.optJSONObject(i);
                    if (m != null && !m.optString("name").trim().isEmpty()) {
                        s.store.insert("coach_team", ClubApi.o("uid", ClubApi.uid(me), "name", m.optString("name").trim(), "sex", m.optString("sex"), "job", m.optString("job"), "time", s.store.now()));
                    }
                }
            } catch (Exception ignored) { }
        }
        JSONObject settings = s.store.seed.optJSONObject("settings");
        long wait = settings == null ? 0 : Users.toInt(settings.optString("coach_review_seconds", "0"));
        String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + wait * 1000));
        if (c == null) c = s.store.insert("coach", ClubApi.o("uid", ClubApi.uid(me), "level_id", ""));
        c.put("name", name).put("sex", sex.equals("男") || sex.equals("女") ? sex : me.optString("sex")).put("money", money)
                .put("blurb", q.p("blurb", "").trim()).put("address", q.p("address", "").trim()).put("lat", q.p("lat", "")).put("lng", q.p("lng", ""))
                .put("examine", wait <= 0 ? "2" : "1").put("review_at", at).put("time", s.store.now());
        return Api.ok("提交成功", "");
    }

    private static JSONObject book(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        String coachUid = q.p("uid", "");
        JSONObject c = coach(s, coachUid);
        if (c == null || !"2".equals(c.optString("examine"))) return Api.fail("该教练不存在");
        if (coachUid.equals(ClubApi.uid(me))) return Api.fail("不能预约自己");
        int num = q.i("num", 0);
        if (num < 1) return Api.fail("购买课时不能少于1小时!");
        LocalDate day;
        try { day = LocalDate.parse(q.p("ordered_time", "").trim()); } catch (Exception e) { return Api.fail("请选择预约时间!"); }
        if (!day.isAfter(LocalDate.now())) return Api.fail("预约的时间不能是当天!");
        double unit = price(c.optString("money")), total = unit * num;
        JSONObject o = s.store.insert("order", ClubApi.o("user_uid", ClubApi.uid(me), "coach_uid", coachUid, "ordered_time", day.toString(),
                "remarks", q.p("remarks", "").trim(), "num", num, "unit", c.optString("money"),
                "total", total == Math.rint(total) ? String.valueOf((long) total) : String.format("%.2f", total),
                "paystatus", "0", "user_deleted", "0", "coach_deleted", "0", "comment", "", "star", "", "reply", "", "image", new JSONArray(), "time", s.store.now()));
        LoginApi.setOrderStatus(o, "0");
        o.put("order_sn", "YD" + s.store.today().replace("-", "") + String.format("%04d", Users.toInt(o.optString("id"))));
        ClubApi.notice(s, coachUid, "新的预约", me.optString("nickname") + " 预约了您 " + day + " 的课程（" + num + "课时）", "0", "");
        return Api.ok("成功提交预约申请!", ClubApi.o("id", o.optString("id"), "order_sn", o.optString("order_sn")));
    }

    private static JSONObject answer(Req q, JSONObject me, boolean accept) throws JSONException {
        Server s = q.server;
        JSONObject o = s.store.find("order", "id", q.p("id", ""));
        if (o == null || !ClubApi.uid(me).equals(LoginApi.orderCoach(o))) return Api.fail("订单不存在");
        String st = o.optString("status");
        if (accept && !st.equals("0")) return Api.fail("该订单不能接受");
        if (!accept && !st.equals("0") && !st.equals("1")) return Api.fail("该订单不能拒绝");
        LoginApi.setOrderStatus(o, accept ? "1" : "4");
        ClubApi.notice(s, LoginApi.orderUser(o), "预约" + (accept ? "已接受" : "被拒绝"),
                "教练" + me.optString("nickname") + (accept ? "接受了" : "拒绝了") + "您 " + o.optString("ordered_time") + " 的预约", "0", "");
        return Api.ok(accept ? "已接受预约" : "已拒绝预约", "");
    }
}

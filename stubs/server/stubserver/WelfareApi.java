package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Backend stand-in: Welfare/: seeded welfare items (table "welfare"), their comments ("welfare_comment") and enrolments ("welfare_enroll"). */
final class WelfareApi {
    static final String[] TYPE_NAME = {"公益活动", "物资捐赠"};

    static void register(Server s) {
        s.route("Welfare/Index", q -> {
            JSONArray top = new JSONArray(), ongoing = new JSONArray(), summary = new JSONArray();
            for (JSONObject w : s.store.table("welfare")) {
                if ("1".equals(w.optString("top")) && !isSummary(w)) top.put(row(s, w));
                if (ongoing(s, w) && ongoing.length() < 3) ongoing.put(row(s, w));
                if (isSummary(w) && summary.length() < 3) summary.put(row(s, w));
            }
            return Api.ok(new JSONObject().put("top", top).put("commonweal", ongoing).put("summary", summary));
        });
        s.route("Welfare/Commonweal", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : s.store.table("welfare")) if (ongoing(s, w)) l.add(row(s, w));
            return Api.ok(Api.page(l, q));
        });
        s.route("Welfare/Summary", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : s.store.table("welfare")) if (isSummary(w)) l.add(row(s, w));
            return Api.ok(Api.page(l, q));
        });
        s.route("Welfare/CommonwealInfo", q -> {
            JSONObject w = s.store.find("welfare", "id", q.p("id", ""));
            if (w == null) return Api.fail("公益活动不存在");
            w.put("views", String.valueOf(Users.toInt(w.optString("views")) + 1));
            JSONObject me = q.user();
            JSONObject o = row(s, w).put("url", s.url("index.php/Html/Commonweal?id=" + w.optString("id")))
                    .put("enroll", me != null && enrolment(s, w, me) != null ? "1" : "0");
            JSONObject ad = w.optJSONObject("address");
            if (ad == null) ad = new JSONObject();
            JSONArray address = new JSONArray();
            if ("1".equals(w.optString("type"))) {
                address.put(kv("收件地址", ad.optString("address"))).put(kv("收件人", ad.optString("recipient")))
                        .put(kv("联系电话", ad.optString("phone"))).put(kv("邮编", ad.optString("postcode")));
            }
            return Api.ok(o.put("address", address));
        });
        Comments.routes(s, "welfare_comment", "Welfare/CommonwealComment", "Welfare/CommonwealCommentMore");
        s.auth("Welfare/CommonwealReply", (q, me) -> {
            String id = q.p("id", "");
            if (id.isEmpty()) id = q.p("forum_id", "");
            return Comments.reply(q, me, "welfare_comment", s.store.find("welfare", "id", id), "公益活动不存在", "请输入评论内容", (w, c) -> {
                w.put("replies", String.valueOf(Users.toInt(w.optString("replies")) + 1));
                return Api.ok("评论成功", "");
            });
        });
        s.auth("Welfare/CommonwealEnroll", (q, me) -> {
            JSONObject w = s.store.find("welfare", "id", q.p("id", ""));
            if (w == null) return Api.fail("公益活动不存在");
            if (!"0".equals(w.optString("type"))) return Api.fail("该活动无需报名");
            if (!ongoing(s, w)) return Api.fail("活动已结束");
            if (enrolment(s, w, me) != null) return Api.fail("您已报名");
            String name = q.p("name", "").trim(), mobile = q.p("mobile", "").trim();
            if (name.isEmpty() || mobile.isEmpty()) return Api.fail("请填写姓名和联系方式");
            s.store.insert("welfare_enroll", new JSONObject().put("welfare_id", w.optString("id")).put("uid", me.optString("uid"))
                    .put("name", name).put("mobile", mobile).put("time", s.store.now()));
            return Api.ok("报名成功", "");
        });
    }

    private static JSONObject kv(String k, String v) throws JSONException {
        return new JSONObject().put("key", k).put("val", v);
    }

    static boolean isSummary(JSONObject w) {
        return "1".equals(w.optString("summary"));
    }

    static boolean ongoing(Server s, JSONObject w) {
        return !isSummary(w) && w.optString("endtime").compareTo(s.store.now()) >= 0;
    }

    private static JSONObject enrolment(Server s, JSONObject w, JSONObject me) {
        return s.store.find("welfare_enroll", "welfare_id", w.optString("id"), "uid", me.optString("uid"));
    }

    static JSONObject row(Server s, JSONObject w) throws JSONException {
        String type = w.optString("type", "0");
        JSONObject o = new JSONObject().put("id", w.optString("id")).put("type", type)
                .put("type_name", type.equals("1") ? TYPE_NAME[1] : TYPE_NAME[0]).put("image", s.abs(w.optString("image")));
        for (String k : new String[]{"subject", "author", "executor", "content", "endtime", "views", "replies"}) o.put(k, w.optString(k));
        return o;
    }
}

package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in.
 * Forum/: categories, banners, posts, likes, complaints; also the post and reply writers that Club/ClubForumPost,
 * Club/ClubForumReply use. Tables: forum (cid or club_id, uid, subject, content = the JSON block list as sent, image,
 * atmember = comma uids, views, replies, liked, hot, deleted, time), forum_comment (Comments rows, target = post id),
 * forum_like (forum_id, uid, time), forum_complaint (forum_id, uid, content, time). The body page is Html/Forum?id=.
 */
final class ForumApi {
    private ForumApi() {}

    static void register(Server s) {
        s.route("Forum/ForumType", q -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : s.store.table("forum_type")) a.put(ClubApi.o("id", t.optString("id"), "name", t.optString("name")));
            return Api.ok(a);
        });
        s.route("Forum/ForumAdvert", q -> Api.ok(adverts(s, "forum")));
        s.route("Forum/ForumList", q -> {
            String cid = ClubApi.clean(q.p("cid")), key = q.p("keyword", "").trim();
            List<JSONObject> l = Rows.livePosts(s, p -> p.optString("club_id").isEmpty() && (cid.isEmpty() || cid.equals(p.optString("cid"))) && Rows.hasKeyword(p, key));
            return Api.ok(Api.page(Rows.postRows(s, l), q));
        });
        s.auth("Forum/ForumPost", (q, me) -> create(q, me, "", ClubApi.clean(q.p("cid"))));
        s.route("Forum/ForumInfo", q -> {
            JSONObject p = post(s, q.p("id", ""));
            if (p == null) return Api.fail("帖子不存在或已删除");
            p.put("views", String.valueOf(Users.toInt(p.optString("views")) + 1));
            JSONObject me = q.user();
            JSONArray liked = new JSONArray();
            boolean mine = false;
            for (JSONObject l : s.store.where("forum_like", "forum_id", p.optString("id"))) {
                JSONObject u = Users.byUid(s, l.optString("uid"));
                if (u == null) continue;
                liked.put(ClubApi.o("uid", ClubApi.uid(u), "nickname", u.optString("nickname"), "avatar", Users.avatar(s, u)));
                mine |= me != null && ClubApi.uid(me).equals(ClubApi.uid(u));
            }
            return Api.ok(Rows.post(s, p).put("url", s.url("index.php/Html/Forum?id=" + p.optString("id"))).put("liked", String.valueOf(liked.length()))
                    .put("liked_user", liked).put("is_liked", mine ? "1" : "0").put("atmember", Users.atList(s, p.optString("atmember"))));
        });
        Comments.routes(s, "forum_comment", "Forum/ForumComment", "Forum/CommentMore");
        s.auth("Forum/ForumLiked", (q, me) -> {
            JSONObject p = post(s, q.p("id", ""));
            if (p == null) return Api.fail("帖子不存在或已删除");
            if (s.store.find("forum_like", "forum_id", p.optString("id"), "uid", ClubApi.uid(me)) != null) return Api.fail("您已经赞过了");
            s.store.insert("forum_like", ClubApi.o("forum_id", p.optString("id"), "uid", ClubApi.uid(me), "time", s.store.now()));
            p.put("liked", String.valueOf(s.store.where("forum_like", "forum_id", p.optString("id")).size()));
            return Api.ok("点赞成功", ClubApi.o("liked", p.optString("liked")));
        });
        s.auth("Forum/ForumComplaints", (q, me) -> {
            JSONObject p = post(s, q.p("id", ""));
            if (p == null) return Api.fail("帖子不存在或已删除");
            s.store.insert("forum_complaint", ClubApi.o("forum_id", p.optString("id"), "uid", ClubApi.uid(me), "content", q.p("content", "").trim(), "time", s.store.now()));
            return Api.ok("投诉已提交，我们会尽快处理", "");
        });
    }

    /** Banners of table "advert" of one kind (home / forum / coach), every field kept, image absolute. */
    static JSONArray adverts(Server s, String kind) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject ad : s.store.where("advert", "kind", kind)) {
            JSONObject r = new JSONObject(ad.toString());
            a.put(r.put("image", s.abs(ad.optString("image"))));
        }
        return a;
    }

    static JSONObject post(Server s, String id) {
        JSONObject p = s.store.find("forum", "id", id);
        return p == null || "1".equals(p.optString("deleted")) ? null : p;
    }

    /** Forum/ForumPost (cid) and Club/ClubForumPost (club_id): subject, content (JSON block list), uid (@ list), forum (title image file). */
    static JSONObject create(Req q, JSONObject me, String clubId, String cid) throws JSONException {
        Server s = q.server;
        String subject = q.p("subject", "").trim();
        if (subject.isEmpty()) return Api.fail("帖子标题不能为空");
        JSONArray blocks = blocks(q.p("content", ""));
        if (Rows.excerpt(blocks.toString()).trim().isEmpty()) return Api.fail("帖子内容不能为空");
        if (clubId.isEmpty() && s.store.find("forum_type", "id", cid) == null) return Api.fail("请选择帖子分类");
        List<String> images = new ArrayList<>();
        String title = q.upload("forum");
        if (!title.isEmpty()) images.add(title);
        for (int i = 0; i < blocks.length(); i++) if (blocks.getJSONObject(i).has("image")) images.add(blocks.getJSONObject(i).optString("image"));
        List<String> at = new ArrayList<>();
        for (String u : Users.splitIds(q.p("uid", ""))) if (!u.equals(ClubApi.uid(me)) && Users.byUid(s, u) != null) at.add(u);
        JSONObject p = s.store.insert("forum", ClubApi.o("cid", clubId.isEmpty() ? cid : "", "club_id", clubId, "uid", ClubApi.uid(me), "subject", subject,
                "content", blocks.toString(), "image", images.isEmpty() ? "" : images.get(0), "atmember", String.join(",", at),
                "views", "0", "replies", "0", "liked", "0", "hot", "0", "deleted", "0", "time", s.store.now()));
        for (String u : at) ClubApi.notice(s, u, "有人@了你", me.optString("nickname") + " 在帖子《" + subject + "》中提到了你", "0", clubId);
        if (!clubId.isEmpty()) ClubApi.addClubPictures(s, clubId, images, subject);
        return Api.ok("发布成功", ClubApi.o("id", p.optString("id")));
    }

    /** The post body as a block list: the app's JSON text, or plain text as one text block. */
    private static JSONArray blocks(String content) throws JSONException {
        JSONArray out = new JSONArray();
        String t = content == null ? "" : content.trim();
        try {
            JSONArray a = new JSONArray(t);
            for (int i = 0; i < a.length(); i++) {
                JSONObject b = a.optJSONObject(i);
                if (b == null) continue;
                for (String k : new String[]{"text", "image", "video"}) {
                    if (b.has(k) && !b.optString(k).trim().isEmpty()) {
                        out.put(new JSONObject().put(k, b.optString(k)));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (!t.isEmpty()) out.put(new JSONObject().put("text", t));
        }
        return out;
    }

    /** Club/ClubForumReply: a comment on any post (pid "" for a new floor, else a reply in that floor's thread). */
    static JSONObject reply(Req q, JSONObject me) throws JSONException {
        Server s = q.server;
        return Comments.reply(q, me, "forum_comment", post(s, q.p("forum_id", q.p("id", ""))), "帖子不存在或已删除", "请输入评论内容!", (p, c) -> {
            p.put("replies", String.valueOf(s.store.where("forum_comment", "target", p.optString("id")).size()));
            if (!p.optString("uid").equals(ClubApi.uid(me))) {
                ClubApi.notice(s, p.optString("uid"), "新的评论", me.optString("nickname") + " 评论了您的帖子《" + p.optString("subject") + "》", "0", p.optString("club_id"));
            }
            return Api.ok("评论成功", ClubApi.o("pid", c.optString("id")));
        });
    }
}

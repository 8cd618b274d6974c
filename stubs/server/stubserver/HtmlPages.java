package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Backend stand-in: Html/: the web pages the app shows in WebViews (about, agreement, match results, post and welfare bodies). */
final class HtmlPages {
    static void register(Server s) throws JSONException {
        s.page("Html/About", q -> page("关于我们",
                "<p>羽毛球爱好者的运动社区：找俱乐部、约比赛、看联赛、请教练、参与公益。</p>"
                        + "<p>当前版本：" + esc(s.store.seed.optJSONObject("version") == null ? "" : s.store.seed.optJSONObject("version").optString("version")) + "</p>"));
        s.page("Html/Protocol", q -> page("官方协议",
                "<h2>《官方协议》</h2><ol><li>用户应提供真实的注册信息，并妥善保管账号与密码。</li>"
                        + "<li>俱乐部创建者对俱乐部名称、简介与发布内容负责，不得发布违法或侵权信息。</li>"
                        + "<li>比赛押注积分仅用于平台内娱乐，不可兑换现金。</li>"
                        + "<li>平台有权对违反本协议的账号与俱乐部进行处理。</li></ol>"));
        s.page("Html/Results", q -> results(s, q.p("id", "")));
        s.page("Html/Commonweal", q -> {
            JSONObject w = s.store.find("welfare", "id", q.p("id", ""));
            if (w == null) return page("公益活动", "<p>公益活动不存在。</p>");
            StringBuilder b = new StringBuilder("<h2>" + esc(w.optString("subject")) + "</h2>");
            b.append("<p class='meta'>发起方：").append(esc(w.optString("author"))).append("　执行平台：").append(esc(w.optString("executor")))
                    .append("<br>截止时间：").append(esc(w.optString("endtime"))).append("</p>");
            if (!w.optString("image").isEmpty()) b.append("<img src='").append(esc(s.abs(w.optString("image")))).append("'>");
            for (String para : (w.optString("body").isEmpty() ? w.optString("content") : w.optString("body")).split("\n")) {
                b.append("<p>").append(esc(para)).append("</p>");
            }
            return page(w.optString("subject"), b.toString());
        });
        s.page("Html/Forum", q -> {
            JSONObject p = s.store.find("forum", "id", q.p("id", ""));
            if (p == null) return page("帖子", "<p>帖子不存在或已删除。</p>");
            return page(p.optString("subject"), postBody(s, p));
        });
    }

    /** The blocks of a post's content ([{text}|{image}|{video}] or plain text) as HTML. */
    static String postBody(Server s, JSONObject p) {
        StringBuilder b = new StringBuilder();
        String content = p.optString("content").trim();
        JSONArray blocks = null;
        if (content.startsWith("[")) {
            try { blocks = new JSONArray(content); } catch (Exception ignored) { }
        }
        if (blocks == null) {
            for (String para : content.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
            return b.toString();
        }
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject bl = blocks.optJSONObject(i);
            if (bl == null) continue;
            if (bl.has("text")) {
                for (String para : bl.optString("text").split("\n")) b.append("<p>").append(esc(para)).append("</p>");
            } else if (bl.has("image")) {
                b.append("<img src='").append(esc(s.abs(bl.optString("image")))).append("'>");
            } else if (bl.has("video")) {
                String v = bl.optString("video");
                b.append("<p><a href='").append(esc(v)).append("'>视频：").append(esc(v)).append("</a></p>");
            }
        }
        return b.toString();
    }

    static String results(Server s, String id) throws JSONException {
        JSONObject m = s.store.find("match", "id", id);
        if (m == null) return page("比赛结果", "<p>没有找到这场比赛的结果。</p>");
        JSONObject info = Matches.info(s, m);
        String home = info.optString("club_name"), away = info.optString("dekaron_club_name");
        String v = m.optString("victory");
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(home)).append(" VS ").append(esc(away)).append("</h2>");
        b.append("<p class='meta'>").append(esc(info.optString("gametime"))).append("　")
                .append(esc(info.optString("prov_name") + info.optString("city_name") + info.optString("dist_name") + info.optString("address"))).append("</p>");
        b.append("<p class='score'>总比分 ").append(esc(info.optString("home_court"))).append(" : ").append(esc(info.optString("away"))).append("</p>");
        if (!Rows.finished(m)) b.append("<p>比赛尚未结束。</p>");
        else if (v.isEmpty() || v.equals("0")) b.append("<p>结果：平局</p>");
        else b.append("<p>获胜方：<b>").append(esc(v.equals(m.optString("club_id")) ? home : v.equals(m.optString("dekaron_club_id")) ? away : v)).append("</b></p>");
        JSONArray rounds = info.optJSONArray("match_member");
        boolean any = false;
        for (int r = 0; r < rounds.length(); r++) {
            JSONObject round = rounds.getJSONObject(r);
            StringBuilder t = new StringBuilder();
            JSONArray types = round.optJSONArray("match_type");
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                JSONArray games = type.optJSONArray("member");
                for (int g = 0; g < games.length(); g++) {
                    JSONObject game = games.getJSONObject(g);
                    t.append("<tr><td>").append(esc(type.optString("match_type"))).append("</td><td>").append(names(game.optJSONArray("home_member")))
                            .append("</td><td>").append(esc(game.optString("home_court"))).append(" : ").append(esc(game.optString("away")))
                            .append("</td><td>").append(names(game.optJSONArray("away_member"))).append("</td></tr>");
                    any = true;
                }
            }
            if (t.length() > 0) {
                b.append("<h3>第").append(esc(round.optString("round_num"))).append("轮</h3><table><tr><th>项目</th><th>")
                        .append(esc(home)).append("</th><th>比分</th><th>").append(esc(away)).append("</th></tr>").append(t).append("</table>");
            }
        }
        if (!any) b.append("<p>暂无对阵记录。</p>");
        return page("比赛结果", b.toString());
    }

    private static String names(JSONArray a) throws JSONException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (b.length() > 0) b.append("、");
            b.append(esc(a.getJSONObject(i).optString("nickname")));
        }
        return b.toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'>"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:8px;color:#333}img{max-width:100%}"
                + ".meta{color:#888;font-size:90%}table{border-collapse:collapse;width:100%}td,th{border:1px solid #ddd;padding:4px;text-align:center}"
                + "</style></head><body>" + body + "</body></html>";
    }

    static String esc(String t) {
        if (t == null) return "";
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}

/*
 * Drives the forum through its screens under Robolectric. Each test logs in, opens the forum from
 * the home tab, publishes or opens posts, and checks both the screen and the rows in the store. A
 * showing dialog is read as a pending request: busy() is true while the latest dialog shows, and
 * forum() and check() wait for it to close. publish() posts into the current category, then
 * switches to the other category and back so the list shows the new post. openPost() and comment()
 * build on publish(), so most tests work on a fresh post of their own.
 */
package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J24–J32: the forum, its posts, comments, likes, complaints and my posts. */
public class ForumJobsTest extends AppTest {

    /**
     * Counts publications across all tests in the run and is appended to each subject, so subjects
     * differ even when the time part repeats.
     */
    private static int posts;

    /** Opens the forum from the home page of a logged-in app. */
    private static Activity forum(Activity main) {
        // tab(main) gives the home screen, where the forum entry sits.
        click(tab(main), R.id.tv_home_forum);
        Activity forum = next(main);
        until("the forum list", () -> !busy());
        return forum;
    }

    private static boolean busy() {
        // With no dialog shown yet, getLatestDialog() gives null and busy() is false. Any showing
        // dialog counts, not only a loading one.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static void toastIs(String text) {
        // Polls instead of reading once, and the failure message includes the last toast seen.
        until("the toast " + text + " (last: " + toast() + ")", () -> text.equals(toast()));
    }

    /** Publishes a post with a title and a text in the forum's current category ("+"); the forum lists it again. */
    private static String publish(Activity forum) {
        // A time ending in 12345 on the third publication gives the subject 帖子12345-3.
        String subject = "帖子" + System.nanoTime() % 100000 + "-" + ++posts;
        click(forum, R.id.top_right_button_sec);
        Activity pub = next(forum);
        type(pub, R.id.et_release_forum_title, subject);
        type(pub, R.id.et_release_forum_content, "正文" + subject);
        send(pub);
        // Switching to the other category and back to 技术讨论 reloads the list, which the next line
        // polls until the new subject appears.
        check(forum, R.id.rb_zb_test);
        check(forum, R.id.rb_skill_talk);
        until("the post listed", () -> row(view(forum, R.id.list_forum), "subject", subject) >= 0);
        return subject;
    }

    private static void check(Activity forum, int tab) {
        ((RadioButton) view(forum, tab)).setChecked(true);
        // Checking the radio button starts the category's load; the wait ends when no dialog
        // shows.
        until("the category", () -> !busy());
    }

    private static void send(Activity pub) {
        click(pub, R.id.top_right_text_button);
        // Publishing finishes the screen, and only then is the 发布成功 toast checked.
        until("the post published", pub::isFinishing);
        assertEquals("发布成功", toast());
    }

    private static int row(ListView list, String key, String value) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Items that are not Maps, such as header rows, are skipped. The returned index is a
            // position in the ListView's adapter including headers, so tap() can use it directly;
            // -1 means not found.
            if (a.getItem(i) instanceof Map && value.equals(((Map<?, ?>) a.getItem(i)).get(key))) return i;
        }
        return -1;
    }

    /** Taps a row (pos counts header rows) and opens the screen it starts. */
    private static Activity tap(Activity a, ListView list, int pos) {
        assertTrue("no such row", pos >= 0);
        // The clicked view is built fresh from the adapter, and the same position serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return next(a);
    }

    /** A post just published in the forum, opened from the forum list. */
    private static Activity openPost(String mobile) {
        Activity forum = forum(loginAs(mobile, "123456"));
        String subject = publish(forum);
        ListView list = view(forum, R.id.list_forum);
        Activity post = tap(forum, list, row(list, "subject", subject));
        // Waiting for the title to match also confirms the right post opened.
        until("the post", () -> text(post, R.id.tv_sticker_detail_title).equals(subject));
        return post;
    }

    /** Comments on the open post; the comment list shows it. */
    private static void comment(Activity post, String message) {
        type(post, R.id.et_sticker_detail_reply, message);
        click(post, R.id.btn_sticker_detail_send);
        toastIs("评论成功");
        // The toast comes first, then the list is polled until the comment appears.
        until("the comment listed", () -> row(view(post, R.id.list_sticker_detail_comment), "message", message) >= 0);
    }

    private static JSONObject post(Activity post) {
        // Looks up the store row by the title shown on screen.
        return store().find("forum", "subject", text(post, R.id.tv_sticker_detail_title));
    }

    @Test
    public void j24BrowseForumByCategory() {
        Activity forum = forum(loginAs(newUser(), "123456"));
        String subject = publish(forum);
        assertEquals("技术讨论", text(forum, R.id.rb_skill_talk));
        assertEquals("羽坛资讯", text(forum, R.id.rb_yudian_news));
        assertTrue(visibleTexts(forum).contains("羽坛资讯：新赛季开幕"));
        ListView list = view(forum, R.id.list_forum);
        Activity post = tap(forum, list, row(list, "subject", subject));
        until("the post", () -> text(post, R.id.tv_sticker_detail_title).equals(subject));
        // Switching to the other category drops the post from the list, so posts belong to one
        // category.
        check(forum, R.id.rb_zb_test);
        assertEquals(-1, row(list, "subject", subject));
    }

    @Test
    public void j25SearchPostsOfACategory() {
        Activity forum = forum(loginAs(newUser(), "123456"));
        publish(forum);
        String subject = publish(forum);
        click(forum, R.id.top_right_button);
        Activity search = next(forum);
        assertEquals("技术评测", text(search, R.id.tv_title));
        ListView list = ((PullToRefreshListView) view(search, R.id.prlv_search_club)).getRefreshableView();
        // More than three rows means at least two posts besides the two extra rows the adapter
        // holds.
        assertTrue(list.getAdapter().getCount() > 3);
        type(search, R.id.et_search_keywords, subject);
        click(search, R.id.ib_btn_search);
        until("the search answer", () -> !busy());
        // Three rows here is exactly one result plus the two extra rows.
        assertEquals(3, list.getAdapter().getCount());
        Activity post = tap(search, list, row(list, "subject", subject));
        until("the post", () -> text(post, R.id.tv_sticker_detail_title).equals(subject));
    }

    @Test
    public void j26PublishPostWithCoverPicturesVideoAndMention() throws Exception {
        String friend = newUser();
        Activity forum = forum(loginAs(newUser(), "123456"));
        click(forum, R.id.top_right_button_sec);
        Activity pub = next(forum);
        type(pub, R.id.et_release_forum_title, "图文帖" + friend);
        type(pub, R.id.et_release_forum_content, "开头");
        click(pub, R.id.iv_forum_pic);
        // The cover picture is picked first; camera and storage permissions are granted before the
        // content picture.
        pickImage(pub);
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(pub, R.id.tv_upload_pic_content);
        pickImage(pub);
        LinearLayout blocks = view(pub, R.id.ll_release_forum_container);
        // The upload is done when the container holds two blocks; the second block's text field
        // gets the text that follows the picture.
        until("the picture uploaded", () -> blocks.getChildCount() == 2);
        ((TextView) blocks.getChildAt(1).findViewById(R.id.et_release_forum_addtext)).setText("图后");
        click(pub, R.id.tv_upload_video_content);
        Dialog video = ShadowDialog.getLatestDialog();
        // A full http address is accepted; the same address without a scheme is refused in
        // publishAndSearchRefuseMissingInput.
        type(video, R.id.dialog_jhr_et, "http://v.example.com/1.mp4");
        video.findViewById(R.id.btn_dialog_add_video_sure).performClick();
        assertFalse(video.isShowing());
        click(pub, R.id.tv_at_user_content);
        Intent pickUsers = shadowOf(pub).getNextStartedActivity();
        Activity users = open(pickUsers);
        type(users, R.id.et_search_name_phone, friend);
        click(users, R.id.ib_tosearch_user);
        ListView list = ((PullToRefreshListView) view(users, R.id.relist_user_list)).getRefreshableView();
        // Three rows is the one user found plus the two extra rows, so position 1 is that user.
        until("the user found", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(users, R.id.btn_invideuser_sure);
        // The picker's result intent is handed to the publish screen with request code 13.
        shadowOf(pub).receiveResult(pickUsers, 13, shadowOf(users).getResultIntent());
        send(pub);
        JSONObject p = store().find("forum", "subject", "图文帖" + friend);
        assertEquals("1", p.optString("cid"));
        assertTrue(p.optString("image").startsWith("http://"));
        assertEquals(uid(friend), p.optString("atmember"));
        // The content is stored as a JSON array in block order: text, picture, text, video.
        JSONArray content = new JSONArray(p.optString("content"));
        assertEquals("开头", content.getJSONObject(0).getString("text"));
        assertTrue(content.getJSONObject(1).getString("image").startsWith("http://"));
        assertEquals("图后", content.getJSONObject(2).getString("text"));
        assertEquals("http://v.example.com/1.mp4", content.getJSONObject(3).getString("video"));
    }

    @Test
    public void j26PublishClubPost() throws Exception {
        String me = newUser();
        JSONObject club;
        synchronized (store()) {
            // club_id is copied from the generated id, and the user joins as a member of rank "2".
            club = store().insert("club", new JSONObject().put("club_name", "论坛俱乐部" + me).put("uid", uid(me)).put("level_id", "1").put("time", store().now()));
            club.put("club_id", club.optString("id"));
            store().insert("club_member", new JSONObject().put("club_id", club.optString("id")).put("uid", uid(me)).put("rank", "2").put("deleted", "0"));
        }
        Activity my = myTab(me);
        click(my, R.id.rl_my_jlb);
        Activity clubs = next(my);
        ListView list = ((PullToRefreshListView) view(clubs, R.id.list_my_clubs)).getRefreshableView();
        // More than two rows means at least one club is listed; position 1 is the first.
        until("my clubs", () -> list.getAdapter().getCount() > 2);
        Activity detail = tap(clubs, list, 1);
        click(detail, R.id.top_right_button);
        chooseFromMenu("发帖");
        Activity pub = next(detail);
        type(pub, R.id.et_release_forum_title, "俱乐部帖" + me);
        type(pub, R.id.et_release_forum_content, "俱乐部正文");
        send(pub);
        assertEquals(club.optString("id"), store().find("forum", "subject", "俱乐部帖" + me).optString("club_id"));
    }

    @Test
    public void j27ReadPost() {
        String me = newUser();
        Activity post = openPost(me);
        toastIs("暂无评论!");
        // The default nickname is 羽友 followed by the mobile from index 7 on.
        assertEquals("羽友" + me.substring(7), text(post, R.id.tv_sticker_detail_nick));
        assertEquals("0", text(post, R.id.tv_sticker_detail_num_fab));
        // The post's body is shown in a WebView; the test fetches the loaded URL and looks for the
        // body text in the page.
        String url = shadowOf((WebView) view(post, R.id.wv_sticker_detail_content)).getLastLoadedUrl();
        assertTrue(get(url).contains("正文" + text(post, R.id.tv_sticker_detail_title)));
    }

    @Test
    public void j28CommentOnPost() {
        Activity post = openPost(newUser());
        comment(post, "说得好");
        assertEquals(1, store().where("forum_comment", "target", post(post).optString("id")).size());
        // The reply field is cleared after a comment is sent.
        assertEquals("", text(post, R.id.et_sticker_detail_reply));
    }

    @Test
    public void j29ReplyInCommentThread() {
        String me = newUser(), friend = newUser();
        Activity post = openPost(me);
        // The friend's comment, mentioning the author, is made through the API before the screen
        // comments, so row 0 of the comment list is 第一楼.
        api("Club/ClubForumReply", "login_id", loginId(friend), "forum_id", post(post).optString("id"), "message", "第一楼", "uid", uid(me));
        comment(post, "第二楼");
        Activity thread = tap(post, view(post, R.id.list_sticker_detail_comment), 0);
        until("the thread", () -> text(thread, R.id.tv_comment_details_content).equals("第一楼"));
        assertEquals(",@羽友" + me.substring(7), text(thread, R.id.tv_comment_details_atmember));
        type(thread, R.id.et_comment_detail_reply, "楼中回复");
        click(thread, R.id.btn_comment_detail_send);
        toastIs("评论成功");
        JSONObject floor = store().find("forum_comment", "target", post(post).optString("id"));
        // The in-thread reply's pid is the first-floor comment's id, found by the post id as its
        // target.
        assertEquals(floor.optString("id"), store().find("forum_comment", "message", "楼中回复").optString("pid"));
    }

    @Test
    public void j30LikePost() {
        String me = newUser();
        Activity post = openPost(me);
        click(post, R.id.iv_sticker_detail_fabulous);
        toastIs("点赞成功");
        assertEquals(uid(me), store().find("forum_like", "forum_id", post(post).optString("id")).optString("uid"));
        click(post, R.id.iv_sticker_detail_fabulous);
        // A second like by the same user is refused.
        toastIs("您已经赞过了");
    }

    @Test
    public void j31ComplainAboutPost() {
        Activity post = openPost(newUser());
        click(post, R.id.top_right_text_button);
        Activity complaint = next(post);
        type(complaint, R.id.et_complaint, "广告帖");
        later(600);
        click(complaint, R.id.top_right_text_button);
        toastIs("投诉已提交，我们会尽快处理");
        assertEquals("广告帖", store().find("forum_complaint", "forum_id", post(post).optString("id")).optString("content"));
    }

    @Test
    public void j32ListMyPosts() {
        Activity main = loginAs(newUser(), "123456");
        // The post is published first, then My tab's list of own posts must show it.
        String subject = publish(forum(main));
        click(main, R.id.btn_my_tab);
        click(tab(main), R.id.rl_activity_my_send_note);
        Activity mine = next(main);
        ListView list = ((PullToRefreshListView) view(mine, R.id.lv_my_forum)).getRefreshableView();
        until("my posts", () -> row(list, "subject", subject) >= 0);
        Activity post = tap(mine, list, row(list, "subject", subject));
        until("the post", () -> text(post, R.id.tv_sticker_detail_title).equals(subject));
    }

    @Test
    public void publishAndSearchRefuseMissingInput() {
        Activity forum = forum(loginAs(newUser(), "123456"));
        click(forum, R.id.top_right_button_sec);
        Activity pub = next(forum);
        click(pub, R.id.top_right_text_button);
        assertEquals("帖子标题不能为空", toast());
        type(pub, R.id.et_release_forum_title, "无正文" + System.nanoTime());
        click(pub, R.id.top_right_text_button);
        assertEquals("帖子内容不能为空", toast());
        click(pub, R.id.tv_upload_video_content);
        Dialog video = ShadowDialog.getLatestDialog();
        video.findViewById(R.id.btn_dialog_add_video_sure).performClick();
        assertEquals("原文网址不能为空", toast());
        type(video, R.id.dialog_jhr_et, "v.example.com/1.mp4");
        video.findViewById(R.id.btn_dialog_add_video_sure).performClick();
        assertEquals("请输入正确的视频网址！", toast());
        assertTrue(video.isShowing());
        // Neither refused video address added a block, and the screen stays open.
        assertEquals(0, ((LinearLayout) view(pub, R.id.ll_release_forum_container)).getChildCount());
        assertFalse(pub.isFinishing());
        click(forum, R.id.top_right_button);
        click(next(forum), R.id.ib_btn_search);
        assertEquals("请输入要搜索的内容!", toast());
    }

    @Test
    public void emptyCommentsAreRefused() {
        Activity post = openPost(newUser());
        click(post, R.id.btn_sticker_detail_send);
        assertEquals("请输入评论内容!", toast());
        comment(post, "楼主");
        Activity thread = tap(post, view(post, R.id.list_sticker_detail_comment), 0);
        click(thread, R.id.btn_comment_detail_send);
        assertEquals("请输入评论内容!", toast());
        // Only the non-empty comment was stored for the post.
        assertEquals(1, store().where("forum_comment", "target", post(post).optString("id")).size());
    }
}

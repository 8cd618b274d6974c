/*
 * Drives the app's public-welfare and My-page screens under Robolectric by seeding data with
 * api(...) calls, tapping through activities and checking toasts, on-screen texts and rows in
 * store(). A screen is usually reached by a tap or click followed by next(from), which returns the
 * activity that step opened. List rows are opened through openRow and read through rows and rowOf,
 * all three offsetting adapter positions by a ListView's header views. Checks that depend on
 * loaded data go through until with a label and a condition instead of a single assertion. Screens
 * that report back, such as the name editor and the album creator, are handed back to their caller
 * with answer(caller, done) so the caller shows the change.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityAddClub;
import com.zalteno.yudian.activity.ActivityCommonwealDetails;
import com.zalteno.yudian.activity.ActivityCreateNewAlbum;
import com.zalteno.yudian.activity.ActivityEditeContent;
import com.zalteno.yudian.activity.ActivityImageShow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J59–J61, J63–J68: public welfare; my page, profile, albums, other users, settings, notifications. */
public class WelfareMyJobsTest extends AppTest {

    @Test
    public void j59_browseWelfareHomeAndLists() {
        // welfareHome returns only once the ongoing list has at least one row, so both lists can
        // be read straight away.
        Activity welfare = welfareHome(newUser());
        assertTrue(rows(view(welfare, R.id.list_public_welfare)).contains("社区长者健身羽毛球日"));
        assertTrue(rows(view(welfare, R.id.list_summary_activity)).contains("2016冬季爱心义赛回顾"));
        // tap waits 600 ms before clicking, because a click on the same screen shortly after the
        // last one could be swallowed by the app's double-tap guard.
        tap(welfare, R.id.tv_btn_more_summary);
        Activity list = next(welfare);
        assertEquals("活动总结列表", text(list, R.id.tv_title));
        ListView lv = ((PullToRefreshListView) view(list, R.id.prlv_list_commonweal)).getRefreshableView();
        until("summary rows", () -> rows(lv).contains("2016冬季爱心义赛回顾"));
        // Row 0 of the summary list is the item the until above waited for, so its details screen
        // must show that same subject as its title.
        Activity details = openRow(list, lv, 0);
        until("welfare details", () -> text(details, R.id.tv_commonweal_detail_title).equals("2016冬季爱心义赛回顾"));
    }

    @Test
    public void j60_readWelfareItemAndComment() throws Exception {
        Activity details = welfareItem(welfareHome(newUser()), 2, "社区长者健身羽毛球日");
        // The page is fetched with get() from the URL the WebView last loaded, so the check covers
        // the server's page body and not only the address.
        String page = get(shadowOf((WebView) view(details, R.id.wv_commonweal_detail_content)).getLastLoadedUrl());
        assertTrue(page, page.contains("社区体育馆"));
        // System.nanoTime makes the text unique, so finding it in the comment list proves this
        // run's comment arrived and not an earlier one.
        String words = "算我一个 " + System.nanoTime();
        type(details, R.id.et_commonweal_detail_reply, words);
        click(details, R.id.btn_commonweal_detail_send);
        until("the comment in the list", () -> rows(view(details, R.id.list_commonweal_detail_comment)).contains(words));
        assertEquals("评论成功", toast());
        // After a successful send the reply field is expected to be cleared to an empty string.
        assertEquals("", text(details, R.id.et_commonweal_detail_reply));
    }

    @Test
    public void j61_enrollInWelfareActivity() {
        String me = newUser();
        // Row 0 of the ongoing list must be the item with this subject; the position and the
        // subject both have to match the seeded welfare data.
        Activity details = welfareItem(welfareHome(me), 0, "山区小学羽毛球公益课");
        assertEquals("我要报名", text(details, R.id.fb_wel_enroll));
        click(details, R.id.fb_wel_enroll);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.ed_apply_teammer_name, "王小明");
        type(d, R.id.ed_apply_teammer_mess, "13912345678");
        d.findViewById(R.id.btn_dialog_add_teammenber).performClick();
        until("the enrolment answer", () -> "报名成功".equals(toast()));
        // The enrolment row is looked up by the user's uid, so a fresh user from newUser keeps it
        // apart from rows left by other tests.
        JSONObject e = store().find("welfare_enroll", "uid", uid(me));
        assertEquals("王小明", e.optString("name"));
        assertEquals("13912345678", e.optString("mobile"));
    }

    @Test
    public void j63_myPage() throws Exception {
        String me = newUser();
        String club = newClub(me);
        // Both posts go to the same club, so the page counts one club ("1个") but lists two posts.
        post(me, club, "我的第一帖 " + me);
        post(me, club, "我的第二帖 " + me);
        Activity my = myTab(me);
        until("my profile", () -> text(my, R.id.tv_my_nick).equals("羽友" + me.substring(7)));
        until("my coach state", () -> text(my, R.id.tv_my_jiaolian).equals("成为教练"));
        assertEquals("1个", text(my, R.id.tv_my_club_count));
        assertTrue(rows(view(my, R.id.list_my_sticker)).contains("我的第一帖 " + me));
        // Exactly two rows means the adapter holds only this user's posts, with no header or
        // footer rows counted.
        assertEquals(2, ((ListView) view(my, R.id.list_my_sticker)).getAdapter().getCount());
    }

    @Test
    public void j64_editProfileAndAvatar() throws Exception {
        String me = newUser();
        Activity my = myTab(me);
        click(my, R.id.civ_my_userphoto);
        Activity edit = next(my);
        click(edit, R.id.civ_update_myphoto);
        // pickImage supplies the picture for the avatar chooser; the upload is judged done only
        // when the "设置成功" toast appears.
        pickImage(edit);
        until("the avatar upload", () -> "设置成功".equals(toast()));
        click(edit, R.id.ll_edite_username);
        Activity name = next(edit);
        type(name, R.id.et_edite_content, "羽球新星");
        click(name, R.id.top_right_text_button);
        // answer hands the editor's result back to the profile screen, which is what puts the new
        // nickname into tv_userinfo_name.
        answer(edit, name);
        assertEquals("羽球新星", text(edit, R.id.tv_userinfo_name));
        click(edit, R.id.rb_userinfo_woman);
        click(edit, R.id.top_right_text_button);
        until("the profile save", edit::isFinishing);
        JSONObject u = user(me);
        assertEquals("羽球新星", u.optString("nickname"));
        assertEquals("女", u.optString("sex"));
        // The saved avatar must be a URL, and the same value must be in the app preferences under
        // "avatar".
        assertTrue(u.optString("avatar").startsWith("http://"));
        assertEquals(u.optString("avatar"), pref("avatar"));
    }

    @Test
    public void j65_albumsMineAndClubs() throws Exception {
        String me = newUser();
        post(me, newClub(me), "球馆一角");
        Activity my = myTab(me);
        tap(my, R.id.rl_my_myphoto);
        Activity albums = next(my);
        click(albums, R.id.ll_add_album);
        Activity create = next(albums);
        type(create, R.id.et_new_album_title, "周末约球");
        click(create, R.id.top_right_text_button);
        until("the new album", create::isFinishing);
        // Without answering the albums screen with the finished creator, the grid would not be
        // asked to show the new album.
        answer(albums, create);
        AbsListView g = view(albums, R.id.gv_album);
        until("the album in my grid", () -> rows(g).contains("周末约球"));
        Activity album = openRow(albums, g, 0);
        // Storage and camera permissions are granted before the upload button, because the upload
        // first opens the image picker.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(album, R.id.fb_upload);
        pickImage(album);
        AbsListView pictures = view(album, R.id.gv_picture);
        until("the uploaded photo", () -> pictures.getAdapter().getCount() == 1);
        assertEquals("成功上传1张图片", toast());
        Activity photo = openRow(album, pictures, 0);
        assertEquals(ActivityImageShow.class, photo.getClass());
        // the club's album: my clubs → club → menu 相册
        Activity club = myClub(my);
        // The menu button is clicked inside the condition, so every check taps again until a popup
        // window exists; this waits for the club screen to be ready to show its menu.
        until("the club menu", () -> { view(club, R.id.top_right_button).performClick(); return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null; });
        chooseFromMenu("相册");
        Activity clubAlbums = next(club);
        AbsListView ca = view(clubAlbums, R.id.gv_user_album);
        // The "讨论区图片" album holds the picture from the post made at the start of the test.
        until("the club album", () -> rows(ca).contains("讨论区图片"));
        Activity clubAlbum = openRow(clubAlbums, ca, 0);
        AbsListView cp = view(clubAlbum, R.id.gv_user_album);
        until("the club photo", () -> cp.getAdapter().getCount() == 1);
    }

    @Test
    public void j66_anotherUsersProfile() throws Exception {
        String owner = newUser(), me = newUser();
        String club = newClub(owner);
        post(owner, club, "来打球吧 " + owner);
        api("Login/MemberAlbumAdd", "login_id", loginId(owner), "title", "比赛留影");
        // The owner invites and the second user joins, so the second user sees the owner in the
        // club's member list.
        api("Club/ClubInvite", "login_id", loginId(owner), "club_id", club, "uid", uid(me));
        api("Club/ClubJoin", "login_id", loginId(me), "club_id", club);
        Activity detail = myClub(myTab(me));
        tap(detail, R.id.rb_clubdetial_member);
        Activity members = tab(detail);
        ListView ml = ((PullToRefreshListView) view(members, R.id.list_clubdetail_member)).getRefreshableView();
        String nick = "羽友" + owner.substring(7);
        until("the member list", () -> rows(ml).contains(nick));
        // rowOf gives the row's index without header views, and openRow adds those headers back;
        // with one header and the owner at adapter position 2, rowOf returns 1 and openRow clicks
        // position 2 again.
        Activity user = openRow(members, ml, rowOf(ml, nick));
        until("the user centre", () -> text(user, R.id.tv_user_center_nick).equals(nick));
        assertEquals("1", text(user, R.id.tv_user_center_club_num));
        assertTrue(rows(view(user, R.id.list_user_sticker)).contains("来打球吧 " + owner));
        // Each sub call opens a section of the user centre and returns that list's texts once it
        // has at least one row.
        assertTrue(sub(user, R.id.rl_user_center_club, R.id.prlv_user_list).contains(store().find("club", "id", club).optString("club_name")));
        assertTrue(sub(user, R.id.rl_user_center_album, R.id.gv_user_album).contains("比赛留影"));
        assertTrue(sub(user, R.id.rl_user_center_post, R.id.prlv_user_list).contains("来打球吧 " + owner));
        tap(user, R.id.rl_user_center_match);
        next(user);
        // The owner has no matches, so the matches screen reports "暂无数据!" instead of rows.
        assertEquals("暂无数据!", toast());
    }

    @Test
    public void j67_settingsAndAboutUs() throws Exception {
        Activity my = myTab(newUser());
        click(my, R.id.iv_my_setting);
        Activity setting = next(my);
        click(setting, R.id.rl_setting_aboutus);
        Activity about = next(setting);
        String url = shadowOf((WebView) view(about, R.id.wv_aboutus_gywm)).getLastLoadedUrl();
        // Only the end of the URL is checked, so the test does not depend on the server's host.
        assertTrue(url, url.endsWith("index.php/Html/About"));
        assertTrue(get(url).contains("关于我们"));
    }

    @Test
    public void j68_notificationsInvitationAndDelete() throws Exception {
        String owner = newUser(), me = newUser();
        String club = newClub(owner);
        api("Club/ClubInvite", "login_id", loginId(owner), "club_id", club, "uid", uid(me));
        Activity my = myTab(me);
        click(my, R.id.ib_nitification_message);
        Activity notes = next(my);
        ListView lv = ((PullToRefreshListView) view(notes, R.id.list_message_notification)).getRefreshableView();
        until("the invitation", () -> rows(lv).contains("俱乐部邀请"));
        Activity join = openRow(notes, lv, 0);
        assertEquals(ActivityAddClub.class, join.getClass());
        // Accepting the invitation from the ActivityAddClub screen is what the join toast
        // confirms.
        click(join, R.id.btn_add_club_sure);
        until("the join answer", () -> "已接受邀请，成功加入俱乐部".equals(toast()));
        int h = lv.getHeaderViewsCount();
        // Position h is the first data row after the header views, which here is the invitation
        // notice.
        lv.getAdapter().getView(h, null, lv).findViewById(R.id.btn_todelete_message).performClick();
        until("the delete answer", () -> "删除成功!".equals(toast()));
        assertEquals(0, lv.getAdapter().getCount() - h - lv.getFooterViewsCount());
        // The delete must also remove the notice rows for this uid from store(), not only from the
        // list.
        assertTrue(store().where("notice", "uid", uid(me)).isEmpty());
    }

    /** Welfare details: no id, an empty comment, a donation item's address, an enrolled user. */
    @Test
    public void welfareDetailRules() throws Exception {
        // Opened with no "id" extra, the details screen reports an id error but still accepts
        // input for the check below.
        Activity none = open(new Intent(RuntimeEnvironment.getApplication(), ActivityCommonwealDetails.class));
        assertTrue(ShadowToast.showedToast("公益Id错误"));
        type(none, R.id.et_commonweal_detail_reply, "   ");
        // The comment count is read before sending, so an unchanged count proves the blank comment
        // ("   ") never reached the store.
        int comments = store().table("welfare_comment").size();
        click(none, R.id.btn_commonweal_detail_send);
        assertEquals("请输入评论内容!", toast());
        assertEquals(comments, store().table("welfare_comment").size());

        // Item "2" is a donation item: it shows a delivery address and hides the enrol button.
        Activity donation = welfare("2");
        until("the donation", () -> text(donation, R.id.tv_wel_address).equals("收件地址:广东省广州市天河区体育西路1号"));
        assertEquals(View.VISIBLE, view(donation, R.id.ll_address).getVisibility());
        assertEquals(View.GONE, view(donation, R.id.fb_wel_enroll).getVisibility());

        String me = newUser();
        // The user enrols in item "3" through the API first, and login_id is written to the
        // preferences so the details screen loads for that user.
        api("Welfare/CommonwealEnroll", "login_id", loginId(me), "id", "3", "name", "李四", "mobile", "13911112222");
        pref("login_id", loginId(me));
        Activity enrolled = welfare("3");
        until("the enrolled label", () -> text(enrolled, R.id.fb_wel_enroll).equals("您已报名"));
        // Once enrolled, the button shows "您已报名" and can no longer be clicked.
        assertFalse(view(enrolled, R.id.fb_wel_enroll).isClickable());
        assertEquals(View.GONE, view(enrolled, R.id.ll_address).getVisibility());
    }

    /** An album needs a title; a profile name or sign needs text (blank counts as empty). */
    @Test
    public void emptyAlbumTitleAndProfileTextAreRefused() {
        int albums = store().table("album").size();
        Activity create = open(new Intent(RuntimeEnvironment.getApplication(), ActivityCreateNewAlbum.class));
        // A title of only spaces counts as empty, so no album is created and the creator stays
        // open.
        type(create, R.id.et_new_album_title, "  ");
        click(create, R.id.top_right_text_button);
        assertEquals("请输入相册标题!", toast());
        assertFalse(create.isFinishing());
        assertEquals(albums, store().table("album").size());

        // The "edtite_tag" extra set to "name" puts the editor in name mode, where a single space
        // is refused as well.
        Activity name = open(new Intent(RuntimeEnvironment.getApplication(), ActivityEditeContent.class).putExtra("edtite_tag", "name"));
        type(name, R.id.et_edite_content, " ");
        click(name, R.id.top_right_text_button);
        assertEquals("请输入内容", toast());
        assertFalse(name.isFinishing());
    }

    // ------------------------------------------------------------ helpers

    private static Activity welfareHome(String mobile) {
        // tab(...) returns the first tab's screen of the main activity after login; tv_home_gy on
        // it opens the welfare index.
        Activity home = tab(loginAs(mobile, "123456"));
        click(home, R.id.tv_home_gy);
        Activity welfare = next(home);
        // Returning only after the ongoing list has rows lets callers pass a fixed row position to
        // openRow.
        until("the welfare index", () -> rows(view(welfare, R.id.list_public_welfare)).size() > 0);
        return welfare;
    }

    /** The welfare item in row pos of the home's ongoing list, once its details have arrived. */
    private static Activity welfareItem(Activity welfare, int pos, String subject) {
        // pos counts data rows only; openRow adds any header views.
        Activity details = openRow(welfare, view(welfare, R.id.list_public_welfare), pos);
        until("the welfare details", () -> text(details, R.id.tv_commonweal_detail_title).equals(subject));
        return details;
    }

    private static Activity welfare(String id) {
        // Opens the details screen directly by item id, skipping the welfare index.
        return open(new Intent(RuntimeEnvironment.getApplication(), ActivityCommonwealDetails.class).putExtra("id", id));
    }

    /** My page → 我的俱乐部 → the first club: its detail screen. */
    private static Activity myClub(Activity my) {
        tap(my, R.id.rl_my_jlb);
        Activity clubs = next(my);
        ListView lv = ((PullToRefreshListView) view(clubs, R.id.list_my_clubs)).getRefreshableView();
        until("my clubs", () -> rows(lv).size() > 0);
        Activity detail = openRow(clubs, lv, 0);
        // settle() runs after the club detail opens, so its tabs and menu are ready before callers
        // use them.
        settle();
        return detail;
    }

    /** Taps the row, then shows the list on the screen it opens. */
    private static List<String> sub(Activity from, int row, int list) {
        tap(from, row);
        Activity a = next(from);
        View v = view(a, list);
        // A PullToRefreshListView is unwrapped to the list inside it; any other view, such as the
        // album grid, is used as the AbsListView itself.
        AbsListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
        until("the list on " + a.getClass().getSimpleName(), () -> rows(lv).size() > 0);
        return rows(lv);
    }

    /** Clicks after the app's 500 ms double-tap guard has passed. */
    private static void tap(Activity a, int id) {
        pause(600);
        click(a, id);
    }

    private static Activity openRow(Activity from, AbsListView lv, int pos) {
        // The same 600 ms pause as in tap keeps the row click from being taken as a double tap.
        pause(600);
        // Only a ListView has header views; for a grid h is 0, so pos is used as it is.
        int h = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
        // The header-offset position is used for the row view, the click position and the item id
        // alike, so the click listener gets the same row that was bound.
        lv.performItemClick(lv.getAdapter().getView(pos + h, null, lv), pos + h, lv.getAdapter().getItemId(pos + h));
        settle();
        return next(from);
    }

    /** The texts of each data row, joined per row. */
    private static List<String> rows(AbsListView lv) {
        List<String> out = new ArrayList<>();
        int h = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
        int f = lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0;
        // A list with no adapter yet gives an empty result, which lets the until checks keep
        // waiting.
        if (lv.getAdapter() == null) return out;
        // Each text of a row is added as its own entry, so contains() matches one whole text and
        // not part of one.
        for (int i = h; i < lv.getAdapter().getCount() - f; i++) out.addAll(visibleTexts(lv.getAdapter().getView(i, null, lv)));
        return out;
    }

    private static int rowOf(ListView lv, String text) {
        int h = lv.getHeaderViewsCount();
        for (int i = h; i < lv.getAdapter().getCount(); i++) {
            // The index returned leaves out header views, so it can be passed straight to openRow;
            // footer views are scanned as well.
            if (visibleTexts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i - h;
        }
        throw new AssertionError("no row " + text);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt is rethrown as an unchecked exception, so the helpers that pause need
            // no throws clause.
            throw new RuntimeException(e);
        }
    }

    // ------------------------------------------------------------ data through the stand-in's API

    /** A club post by the user with a picture (it lands in the club's album). */
    private static void post(String mobile, String club, String subject) {
        // The content is a JSON array with a text part and an image part; the image part is what
        // the club album tests look for.
        api("Club/ClubForumPost", "login_id", loginId(mobile), "club_id", club, "subject", subject,
                "content", "[{\"text\":\"周末一起打球\"},{\"image\":\"img/welfare1.png\"}]");
    }
}

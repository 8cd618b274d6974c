/*
 * Tests the club screens for each kind of viewer. Clubs and memberships are built through direct
 * API calls; the screens are then opened the way a user would open them, and views, toasts and
 * store rows are checked. club() and join() set up the data, and member() reads club_member rows
 * back. pos(), row(), clickRow() and label() work on PullToRefreshListView rows by matching one
 * key in each row's map, while menu() and pick() drive a club page's popup menu. Expected menus,
 * buttons and row labels follow the viewer's rank: stranger, applicant, refused, member, admin or
 * creator.
 */
package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityClubDetail;
import com.zalteno.yudian.activity.ActivityStickerDetail;
import com.zalteno.yudian.activity.ActivityUserAlbum;
import com.zalteno.yudian.view.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J15-J23: a club's page and menu, joining, applications, members, check-in, quitting, editing, my clubs, the board. */
public class ClubJobsTest extends AppTest {

    /** A club of a new user (mobile [2]; id [0], name [1]), and a new user for each rank: "-1" applied, "0" member, "1" admin, "2" refused. */
    private static String[] club(String... ranks) throws Exception {
        // The club's name is read back from the store, so title checks and searches use the stored
        // value. Example: club("-1", "0") returns id, name, owner, then an applicant at [3] and a
        // member at [4].
        String owner = newUser(), id = newClub(owner);
        List<String> out = new ArrayList<>(Arrays.asList(id, store().find("club", "id", id).optString("club_name"), owner));
        // Each rank gets its own new user, appended in argument order, so index 3 onward follows
        // the order of ranks.
        for (String r : ranks) {
            String m = newUser();
            join(id, m, r);
            out.add(m);
        }
        return out.toArray(new String[0]);
    }

    private static void join(String club, String mobile, String rank) throws Exception {
        // The owner's login id is found by following the club's uid to its user row and mobile,
        // because confirming, refusing and promoting are sent as the owner.
        String oid = loginId(store().find("user", "uid", store().find("club", "id", club).optString("uid")).optString("mobile"));
        // Every rank starts as an application; rank -1 stops here.
        api("Club/ClubJoin", "login_id", loginId(mobile), "club_id", club);
        // Rank 2 is refused, while ranks 0 and 1 are confirmed; both calls are keyed by the
        // applicant's uid.
        if (!rank.equals("-1")) api(rank.equals("2") ? "Club/ClubRefuse" : "Club/ClubConfirm", "login_id", oid, "club_id", club, "id", uid(mobile));
        // Promotion is keyed by the club_member row's own id, not the uid, so it can only follow
        // the confirmation that creates that row.
        if (rank.equals("1")) api("Club/SetClubAdmin", "login_id", oid, "club_id", club, "id", member(club, uid(mobile)).getString("id"));
    }

    private static JSONObject member(String club, String uid) {
        // Linear search over the club's rows; null means the uid has no membership row, which
        // tests use to prove removal or refusal.
        for (JSONObject m : store().where("club_member", "club_id", club)) if (uid.equals(m.optString("uid"))) return m;
        return null;
    }

    /** Logged in, My tab → 我的俱乐部: the list screen. */
    private static Activity myClubs(String mobile) {
        Activity my = myTab(mobile);
        click(my, R.id.rl_my_jlb);
        return next(my);
    }

    /** Logged in, My tab → 我的俱乐部 → the club's row: its detail page. */
    private static Activity detail(String mobile, String club) {
        Activity list = myClubs(mobile);
        clickRow(view(list, R.id.list_my_clubs), "club_id", club);
        return next(list);
    }

    /** The list position of the row whose map has the given value. */
    private static int pos(PullToRefreshListView p, String key, String value) {
        // Items that are not maps are skipped, so the index is a position in the adapter as given,
        // header and footer entries included (manageMembers subtracts those when counting), which
        // is what getView and performItemClick take.
        ListAdapter a = p.getRefreshableView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof Map && value.equals(((Map<?, ?>) a.getItem(i)).get(key))) return i;
        // A missing row fails the test, with the key and value in the message.
        throw new AssertionError("no row with " + key + "=" + value);
    }

    /** The row as the list draws it. */
    private static View row(PullToRefreshListView p, String key, String value) {
        ListView l = p.getRefreshableView();
        // getView builds a fresh view from the adapter's current data, so calling row() again
        // after an action shows the updated state.
        return l.getAdapter().getView(pos(p, key, value), null, l);
    }

    private static void clickRow(PullToRefreshListView p, String key, String value) {
        ListView l = p.getRefreshableView();
        int i = pos(p, key, value);
        // The view, position and item id all come from the same adapter position, as
        // performItemClick expects.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
        settle();
    }

    private static String label(View row, int id) {
        TextView t = row.findViewById(id);
        // A hidden text view reads as empty, so "" stands for hidden or blank, letting tests check
        // visibility and text in one comparison.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static int shown(Activity a, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE, for comparison with those constants.
        return view(a, id).getVisibility();
    }

    /** Logged in, the clubs tab → search → the club's row: its detail page. */
    private static Activity found(String mobile, String[] club) {
        Activity main = loginAs(mobile, "123456");
        click(main, R.id.btn_home_club);
        Activity tab = tab(main);
        click(tab, R.id.top_right_button);
        Activity search = next(tab);
        // The search uses the stored name, then the row is picked by club_id, so another club with
        // the same name does not matter.
        type(search, R.id.et_search_keywords, club[1]);
        click(search, R.id.ib_btn_search);
        clickRow(view(search, R.id.prlv_search_club), "club_id", club[0]);
        return next(search);
    }

    /** Logged in, the page of a club as its rows open it. */
    private static Activity page(String mobile, String club) {
        loginAs(mobile, "123456");
        // Opening with the club_id extra skips the lists, so any viewer, member or not, reaches
        // the page.
        return open(new Intent(RuntimeEnvironment.getApplication(), ActivityClubDetail.class).putExtra("club_id", club));
    }

    /** Opens the page's menu: its entries. */
    private static List<String> menu(Activity detail) {
        click(detail, R.id.top_right_button);
        // The popup must be showing before its list is read.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView lv = popup().findViewById(R.id.lv_pop_layout);
        List<String> l = new ArrayList<>();
        // Each adapter item is the entry's label string, collected in display order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add((String) lv.getAdapter().getItem(i));
        return l;
    }

    private static void pick(Activity detail, String entry) {
        menu(detail);
        // chooseFromMenu picks the entry by label from the popup that menu() just opened.
        chooseFromMenu(entry);
    }

    @Test
    public void clubPageAndMenu() throws Exception {
        String[] c = club();
        // The creator opens the page: one member, the creator, and the full menu including the
        // edit entry.
        Activity d = detail(c[2], c[0]);
        assertEquals(c[1], text(d, R.id.tv_clubdetail_name));
        assertEquals("欢迎", text(d, R.id.tv_clubdetail_noticce));
        assertEquals("人员(1)", text(d, R.id.rb_clubdetial_member));
        assertEquals(Arrays.asList("发帖", "比赛", "相册", "编辑资料", "发起比赛", "退出"), menu(d));
        pick(d, "相册");
        // The album entry starts the user album screen with the club id as an extra.
        Intent album = shadowOf(d).getNextStartedActivity();
        assertEquals(ActivityUserAlbum.class.getName(), album.getComponent().getClassName());
        assertEquals(c[0], album.getStringExtra("club_id"));
    }

    @Test
    public void applyToJoin() throws Exception {
        String[] c = club();
        String me = newUser();
        Activity d = found(me, c);
        // Tapping add finishes the club page and opens the application page; the stored
        // application stays at status 0 until reviewed.
        click(d, R.id.iv_clubdetail_add);
        assertTrue(d.isFinishing());
        Activity add = next(d);
        click(add, R.id.btn_add_club_sure);
        assertEquals("申请已提交，请等待审核", toast());
        assertTrue(add.isFinishing());
        assertEquals("0", store().where("club_apply", "uid", uid(me)).get(0).optString("status"));
    }

    @Test
    public void approveAndRefuseApplications() throws Exception {
        // Two applicants at [3] and [4], both counted on the applications tab.
        String[] c = club("-1", "-1");
        Activity d = detail(c[2], c[0]);
        assertEquals("加入申请(2)", text(d, R.id.rb_clubdetail_apply));
        click(d, R.id.rb_clubdetail_apply);
        PullToRefreshListView l = view(tab(d), R.id.list_clubdetail_apply);
        // The row is fetched again before each action, so its buttons reflect the data after the
        // previous one.
        click(row(l, "uid", uid(c[3])), R.id.btn_myclubs_apply);
        assertEquals("已同意加入", toast());
        click(row(l, "uid", uid(c[4])), R.id.btn_myclubs_refuse);
        assertEquals("已拒绝申请", toast());
        // Approval creates a club_member row of rank 0, while refusal leaves no row.
        assertEquals("0", member(c[0], uid(c[3])).optString("rank"));
        assertNull(member(c[0], uid(c[4])));
        assertEquals(View.VISIBLE, row(l, "uid", uid(c[3])).findViewById(R.id.btn_myclubs_passed).getVisibility());
        List<String> approved = visibleTexts(row(l, "uid", uid(c[3])));
        // The approved row shows only the passed label, with the agree and refuse buttons gone.
        assertTrue(approved.toString(), approved.contains("已通过") && !approved.contains("同意") && !approved.contains("拒绝"));
        assertEquals(View.VISIBLE, row(l, "uid", uid(c[4])).findViewById(R.id.btn_myclubs_refused).getVisibility());
    }

    @Test
    public void manageMembers() throws Exception {
        // Two plain members: the owner toggles admin on [3] and removes [4].
        String[] c = club("0", "0");
        Activity d = detail(c[2], c[0]);
        click(d, R.id.rb_clubdetial_member);
        Activity m = tab(d);
        PullToRefreshListView l = view(m, R.id.list_clubdetail_member);
        click(row(l, "uid", uid(c[3])), R.id.tv_clubdetail_setAdmin);
        assertEquals("已设为管理员", toast());
        assertEquals("1", member(c[0], uid(c[3])).optString("rank"));
        // The same button changes its label after promotion, and a second click demotes back to
        // rank 0.
        assertEquals("撤销管理员", label(row(l, "uid", uid(c[3])), R.id.tv_clubdetail_setAdmin));
        click(row(l, "uid", uid(c[3])), R.id.tv_clubdetail_setAdmin);
        assertEquals("已撤销管理员", toast());
        assertEquals("0", member(c[0], uid(c[3])).optString("rank"));
        click(row(l, "uid", uid(c[4])), R.id.btn_myclubs_tichu);
        assertEquals("已移出俱乐部", toast());
        assertNull(member(c[0], uid(c[4])));
        // Counts data rows only, since the adapter count includes header and footer views; the
        // owner and [3] remain, so 2.
        assertEquals(2, l.getRefreshableView().getAdapter().getCount() - l.getRefreshableView().getHeaderViewsCount() - l.getRefreshableView().getFooterViewsCount());
        clickRow(l, "uid", uid(c[3]));
        // Clicking a member's row starts a screen carrying that member's uid.
        assertEquals(uid(c[3]), shadowOf(m).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void dailyCheckIn() throws Exception {
        String[] c = club("0");
        Activity d = detail(c[3], c[0]);
        // Checking in as a plain member hides the button, shows the checked-in status and stores
        // today's date in sign_date.
        click(d, R.id.btn_clubdetail_qiandao);
        assertEquals("签到成功", toast());
        assertEquals("已签到", text(d, R.id.tv_qiandao_status));
        assertEquals(View.GONE, shown(d, R.id.btn_clubdetail_qiandao));
        assertEquals(store().today(), member(c[0], uid(c[3])).optString("sign_date"));
    }

    @Test
    public void quitClub() throws Exception {
        // An admin at [3] may quit: the page finishes and the membership row is gone.
        String[] c = club("1");
        Activity d = detail(c[3], c[0]);
        pick(d, "退出");
        assertEquals("已退出俱乐部", toast());
        assertTrue(d.isFinishing());
        assertNull(member(c[0], uid(c[3])));
    }

    @Test
    public void editClubInfoAndLogo() throws Exception {
        String[] c = club();
        Activity d = detail(c[2], c[0]);
        pick(d, "编辑资料");
        Activity e = next(d);
        // pickImage supplies an image for the logo; the upload answer arrives later, hence the
        // wait, after which the stored icon path contains upload/.
        click(e, R.id.civ_update_myclub);
        pickImage(e);
        until("the logo answer", () -> "头像设置成功".equals(toast()));
        assertTrue(store().find("club", "id", c[0]).optString("icon").contains("upload/"));
        click(e, R.id.ll_edite_clubname);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The rename dialog's field and button are found by these ids; the new name is the old one
        // with a suffix.
        type(dlg, R.id.tv_dcp_kf_phonenumber, c[1] + "新");
        dlg.findViewById(R.id.tv_call).performClick();
        type(e, R.id.et_editclub_introduce, "周末活动");
        click(e, R.id.ll_edite_club_city);
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.id_province_address)).setCurrentItem(3);
        click(wheels, R.id.btn_sure_address);
        assertEquals("浙江省 杭州市 西湖区", text(e, R.id.tv_updateclub_city));
        click(e, R.id.btn_updateclub_sure);
        assertEquals("修改成功!", toast());
        assertEquals("330100/330106", store().find("club", "id", c[0]).optString("city") + "/" + store().find("club", "id", c[0]).optString("dist"));
        // After answer(d, e), the club page is expected to show the new name and notice.
        answer(d, e);
        assertEquals(c[1] + "新", text(d, R.id.tv_clubdetail_name));
        assertEquals("周末活动", text(d, R.id.tv_clubdetail_noticce));
    }

    @Test
    public void myClubsAndBattleClubs() throws Exception {
        // Two clubs of the same user, so both appear in its club list.
        String me = newUser(), a = newClub(me), b = newClub(me);
        Activity main = loginAs(me, "123456");
        click(main, R.id.btn_home_club);
        Activity tab = tab(main);
        click(tab, R.id.ll_entry_myclub);
        Activity list = next(tab);
        PullToRefreshListView l = view(list, R.id.list_my_clubs);
        assertEquals(store().find("club", "id", b).optString("club_name"), label(row(l, "club_id", b), R.id.tv_myclublist_name));
        click(list, R.id.tv_replace_clubs);
        Activity pick = next(list);
        PullToRefreshListView p = view(pick, R.id.prlv_list_clubs);
        // Clicking a, then b is saved as a + "," + b, in click order.
        clickRow(p, "club_id", a);
        clickRow(p, "club_id", b);
        click(pick, R.id.tv_replace_clubs);
        assertEquals("出战俱乐部设置成功", toast());
        assertEquals(a + "," + b, user(me).optString("battle_clubs"));
    }

    @Test
    public void clubDiscussionBoard() throws Exception {
        String[] c = club("0");
        // Member [3] posts through the API; the returned id finds the row and is expected in the
        // started screen's extra.
        String post = api("Club/ClubForumPost", "login_id", loginId(c[3]), "club_id", c[0], "subject", "周六约球",
                "content", "[{\"text\":\"来打球\"}]", "uid", "").getJSONObject("data").getString("id");
        Activity d = detail(c[2], c[0]);
        assertEquals("讨论区(1)", text(d, R.id.rb_talk_place));
        // No tab is clicked first, so the board is the tab the page shows on opening.
        Activity board = tab(d);
        PullToRefreshListView l = view(board, R.id.list_clubdetail_comments);
        assertTrue(visibleTexts(row(l, "id", post)).contains("周六约球"));
        clickRow(l, "id", post);
        Intent i = shadowOf(board).getNextStartedActivity();
        assertEquals(ActivityStickerDetail.class.getName(), i.getComponent().getClassName());
        assertEquals(post, i.getStringExtra("id"));
    }

    @Test
    public void pageFollowsMembership() throws Exception {
        // Indices: [3] applicant, [4] member, [5] admin, [6] refused, [7] a member who checks in
        // through the API before any page opens.
        String[] c = club("-1", "0", "1", "2", "0");
        api("Club/MemberClubSign", "login_id", loginId(c[7]), "club_id", c[0]);
        // A stranger sees the add button, no check-in button or applications tab, and a two-entry
        // menu.
        Activity d = page(newUser(), c[0]);
        assertEquals(View.VISIBLE, shown(d, R.id.iv_clubdetail_add));
        assertEquals(View.GONE, shown(d, R.id.btn_clubdetail_qiandao));
        assertEquals(View.GONE, shown(d, R.id.rb_clubdetail_apply));
        assertEquals(Arrays.asList("比赛", "相册"), menu(d));
        d = page(c[3], c[0]);
        // An applicant sees a pending status instead of the add button; a refused user gets the
        // add button back.
        assertEquals("审核中", text(d, R.id.tv_qiandao_status));
        assertEquals(View.GONE, shown(d, R.id.iv_clubdetail_add));
        assertEquals(View.VISIBLE, shown(page(c[6], c[0]), R.id.iv_clubdetail_add));
        // A member can check in and gets the post entry; an admin also sees the applications tab
        // and the match and quit entries, but no edit entry.
        d = page(c[4], c[0]);
        assertEquals(View.VISIBLE, shown(d, R.id.btn_clubdetail_qiandao));
        assertEquals(View.GONE, shown(d, R.id.rb_clubdetail_apply));
        assertEquals(Arrays.asList("发帖", "比赛", "相册"), menu(d));
        d = page(c[5], c[0]);
        assertEquals(View.VISIBLE, shown(d, R.id.rb_clubdetail_apply));
        assertEquals(Arrays.asList("发帖", "比赛", "相册", "发起比赛", "退出"), menu(d));
        // The check-in made through the API shows on the page, and the button is gone.
        d = page(c[7], c[0]);
        assertEquals("已签到", text(d, R.id.tv_qiandao_status));
        assertEquals(View.GONE, shown(d, R.id.btn_clubdetail_qiandao));
    }

    @Test
    public void creatorCannotQuit() throws Exception {
        String[] c = club();
        Activity d = page(c[2], c[0]);
        // The creator, rank 2 in club_member, is refused quitting and the page stays open.
        pick(d, "退出");
        assertEquals("创建者不能退出俱乐部", toast());
        assertFalse(d.isFinishing());
        assertEquals("2", member(c[0], uid(c[2])).optString("rank"));
    }

    @Test
    public void memberRowsFollowViewerRole() throws Exception {
        // [3] and [5] are admins and [4] is a plain member; the loop views the page as admin [3],
        // then as member [4].
        String[] c = club("1", "0", "1");
        for (String viewer : new String[]{c[3], c[4]}) {
            Activity d = page(viewer, c[0]);
            click(d, R.id.rb_clubdetial_member);
            PullToRefreshListView l = view(tab(d), R.id.list_clubdetail_member);
            boolean admin = viewer.equals(c[3]);
            // The creator and admin rows show their title and no remove button, whichever viewer
            // is looking.
            assertEquals("创建者", label(row(l, "uid", uid(c[2])), R.id.tv_clubdetail_member_creater));
            assertEquals("", label(row(l, "uid", uid(c[2])), R.id.btn_myclubs_tichu));
            assertEquals("管理员", label(row(l, "uid", uid(c[5])), R.id.tv_clubdetail_member_creater));
            assertEquals("", label(row(l, "uid", uid(c[5])), R.id.btn_myclubs_tichu));
            // Only the admin viewer sees a remove button on the plain member's row; set-admin
            // stays hidden for both viewers.
            assertEquals(admin, !label(row(l, "uid", uid(c[4])), R.id.btn_myclubs_tichu).isEmpty());
            assertEquals("", label(row(l, "uid", uid(c[4])), R.id.tv_clubdetail_setAdmin));
        }
    }

    @Test
    public void checkInFromMyClubs() throws Exception {
        String[] c = club("0");
        // A second club with another owner, which [3] only applies to, so the list holds one
        // pending club and one joined club.
        String other = club()[0];
        join(other, c[3], "-1");
        Activity list = myClubs(c[3]);
        PullToRefreshListView l = view(list, R.id.list_my_clubs);
        // The pending club shows the review status and no check-in button; the joined one shows no
        // status until checked in.
        assertEquals("审核中", label(row(l, "club_id", other), R.id.tv_myclubs_qiandao_status));
        assertEquals("", label(row(l, "club_id", other), R.id.btn_myclubs_qiandao));
        assertEquals("", label(row(l, "club_id", c[0]), R.id.tv_myclubs_qiandao_status));
        click(row(l, "club_id", c[0]), R.id.btn_myclubs_qiandao);
        assertEquals("签到成功", toast());
        assertEquals("已签到", label(row(l, "club_id", c[0]), R.id.tv_myclubs_qiandao_status));
        assertEquals(store().today(), member(c[0], uid(c[3])).optString("sign_date"));
    }

    @Test
    public void battleClubChoiceLimits() throws Exception {
        String me = newUser();
        List<String> ids = new ArrayList<>();
        // Four clubs, one more than the choice allows.
        for (int i = 0; i < 4; i++) ids.add(newClub(me));
        Activity main = loginAs(me, "123456");
        click(main, R.id.btn_home_club);
        click(tab(main), R.id.ll_entry_myclub);
        Activity list = next(tab(main));
        click(list, R.id.tv_replace_clubs);
        Activity pick = next(list);
        // Confirming with nothing selected is refused with a toast.
        click(pick, R.id.tv_replace_clubs);
        assertEquals("请选择要出战的俱乐部!", toast());
        PullToRefreshListView p = view(pick, R.id.prlv_list_clubs);
        // Clicking all four selects the first three; the fourth raises the limit toast, and its
        // map keeps isSelected "0".
        for (String id : ids) clickRow(p, "club_id", id);
        assertEquals("最多更换3个俱乐部", toast());
        assertEquals("0", ((Map<?, ?>) p.getRefreshableView().getAdapter().getItem(pos(p, "club_id", ids.get(3)))).get("isSelected"));
        click(pick, R.id.tv_replace_clubs);
        // Only the first three ids are saved, joined by commas in click order.
        assertEquals(String.join(",", ids.subList(0, 3)), user(me).optString("battle_clubs"));
    }
}

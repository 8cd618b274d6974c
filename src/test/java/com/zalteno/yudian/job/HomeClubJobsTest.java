/*
 * Robolectric tests that drive the home page, the region picker, the clubs tab, its ranking and
 * search screens, club creation and user invitation. Each test first seeds rows into the shared
 * store(), then opens screens through AppTest helpers, then checks both what the screens show and
 * what the store holds afterwards. The private helpers build on each other: club() seeds a club
 * with its creator as a rank "2" member, list() and page() reach the list views, and row() and
 * tapRow() find and tap a row by its visible text. createScreen(), pickLogo(), fill() and submit()
 * chain into createClub(), which the j13 and j14 tests share. Each screen is reached by taking the
 * activity the one before it just launched, so every helper expects that launch to have happened.
 */
package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorneno.library.view.ImageSelectorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityClubDetail;
import com.zalteno.yudian.activity.ActivityCreateClubSuccess;
import com.zalteno.yudian.activity.ActivityHomePageSelectLoacation;
import com.zalteno.yudian.activity.ActivityMyClubs;
import com.zalteno.yudian.activity.ActivityNormalMatchDetails;
import com.zalteno.yudian.activity.ActivityStickerDetail;

import org.json.JSONObject;
import org.junit.Test;

/** J08–J14: the home page, the region picker, the clubs tab, rankings, search, creating a club and inviting users. */
public class HomeClubJobsTest extends AppTest {

    /** A club in 天河区 made by the user (its creator member). */
    private static JSONObject club(String name, String mobile, String level, int honor) throws Exception {
        String uid = uid(mobile);
        // Both inserts happen under the store's lock, so nothing else can insert between the club
        // row and its member row.
        synchronized (store()) {
            // Region codes put every seeded club in district 440106, which j08 shows as 天河区. honor
            // is stored as a string: tests give 800000 to 950000 where the club must appear in a
            // ranking, and 0 where it need not.
            JSONObject c = store().insert("club", new JSONObject().put("club_name", name).put("address", "体育馆").put("notice", "简介")
                    .put("prov", "440000").put("city", "440100").put("dist", "440106").put("level_id", level)
                    .put("honor", String.valueOf(honor)).put("integral", "100").put("uid", uid).put("time", store().now()));
            // These puts act on the object insert returned: club_id copies the id the insert
            // assigned, and icon is set empty, so callers can read either key.
            c.put("club_id", c.optString("id")).put("icon", "");
            // The creator joins as an undeleted member with rank "2", the same rank j13 expects
            // the app to give the creator of a club it creates.
            store().insert("club_member", new JSONObject().put("club_id", c.optString("id")).put("uid", uid).put("rank", "2")
                    .put("time", store().now()).put("sign_count", "0").put("deleted", "0"));
            return c;
        }
    }

    private static ListView list(Activity a, int id) {
        Object v = view(a, id);
        // A pull-to-refresh wrapper is unwrapped to its inner ListView, so callers get the
        // adapter-backed list either way; any other view is cast, so an id naming a non-list view
        // throws ClassCastException.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The list on page i of a pager of ranking pages. */
    private static ListView page(Activity a, int pagerId, int i) {
        // The pager must already have built a child at index i; every ranking page holds its own
        // list under the shared id list_club_list, so the lookup is scoped to that child.
        return ((ViewGroup) view(a, pagerId)).getChildAt(i).findViewById(R.id.list_club_list);
    }

    /** Position of the first row showing the text, or -1. */
    private static int row(AdapterView<?> list, String text) {
        // A list with no adapter yet counts as not showing the text, which lets until() in tapRow
        // and pick keep polling while data loads.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is drawn afresh from the adapter with no recycled view, so rows that are
            // not laid out on screen still match; the text must equal one of the row's visible
            // texts exactly.
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    private static void tapRow(AdapterView<?> list, String text) {
        // Waits for the row to appear, then looks it up again, because the position is needed
        // outside the lambda.
        until("a row " + text, () -> row(list, text) >= 0);
        int i = row(list, text);
        // The position is also passed as the item id, and the drawn view is not attached to the
        // list; settle() lets the click's work finish before the caller checks what was started.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /** Pulls the list up from its last row, as a user does for the next page. */
    private static void pullUp(Activity a, int id) {
        PullToRefreshListView p = view(a, id);
        // The touch starts 10 pixels above the list's bottom edge, centred across its width.
        int x = p.getWidth() / 2, y = p.getHeight() - 10;
        // Each pair is an action and an upward offset from the start point. With a list 1000
        // pixels tall, the finger lands at y 990, moves to 950, 940 and 390, and lifts at 390: a
        // drag upward from the last row.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // All events share time 0 and no meta state.
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x, y - e[1], 0));
        }
        settle();
    }

    /** Taps a place in one of the region picker's lists. */
    private static void pick(Activity picker, int listId, String name) {
        ListView l = list(picker, listId);
        until("the place " + name, () -> row(l, name) >= 0);
        // The click goes to the tv_location view inside a freshly drawn row, not through the
        // list's item click.
        l.getAdapter().getView(row(l, name), null, l).findViewById(R.id.tv_location).performClick();
    }

    private static void assertOpened(Activity from, Class<?> screen, String extra, String value) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the next started intent off Robolectric's queue, so each
        // call checks a different launch. A null value asserts that the extra is absent.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(extra));
    }

    private static Activity clubsTab(Activity main) {
        // Switching tabs on the main activity makes the clubs screen the current tab, which tab()
        // returns.
        click(main, R.id.btn_home_club);
        return tab(main);
    }

    private static Activity createScreen(Activity main) {
        Activity clubs = clubsTab(main);
        // The top-right button on the clubs tab starts the create-club screen.
        click(clubs, R.id.top_right_button_i);
        return next(clubs);
    }

    /** Picks a logo: the app's image selector opens and answers with a picture file. */
    private static void pickLogo(Activity create) {
        click(create, R.id.rl_to_add_club_icon);
        // pickImage answers the launched selector with a picture, and the check confirms the
        // launched screen was the library's image selector. It needs the camera and storage
        // grants; without them j13CreateClubChecks gets a permission toast instead.
        assertEquals(ImageSelectorActivity.class.getName(), pickImage(create).getComponent().getClassName());
    }

    private static void fill(Activity create, String address, String name, String intro) {
        type(create, R.id.et_creareclub_address, address);
        type(create, R.id.et_creareclub_name, name);
        type(create, R.id.et_creareclub_introduce, intro);
    }

    private static Activity submit(Activity create) {
        ((CheckBox) view(create, R.id.ck_creatrmycliub)).setChecked(true);
        // With the agreement box ticked just above, the sure button must already be enabled before
        // it is clicked.
        assertTrue(view(create, R.id.btn_create_club_sure).isEnabled());
        click(create, R.id.btn_create_club_sure);
        // Creation ends by starting another screen, so waiting for that launch shows the request
        // finished; next() returns it, which is the success screen in j13.
        until("the club is created", () -> started(create));
        return next(create);
    }

    /** From the clubs tab, creates a club with a logo in the located region: the success screen. */
    private static Activity createClub(Activity main, String name) throws Exception {
        Activity create = createScreen(main);
        // The grants must come before pickLogo, since without them the icon tap only shows a
        // toast.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        pickLogo(create);
        fill(create, "天河体育中心", name, "每周六晚上打球");
        return submit(create);
    }

    @Test
    public void j08BrowseHomePage() throws Exception {
        String me = newUser();
        // Two clubs of one user meet in a match in 440106. home has honor 900000 so it shows on
        // the first ranking page, and the match is found below by the away club's name.
        JSONObject home = club(unique("主场"), me, "1", 900000), away = club(unique("客场"), me, "1", 0);
        JSONObject match = store().insert("match", new JSONObject().put("club_id", home.optString("id"))
                .put("dekaron_club_id", away.optString("id")).put("dist", "440106").put("gametime", "2000-01-01 09:00").put("status", "0"));
        // hot "1" and a large views count mark the post for the hot list.
        JSONObject post = store().insert("forum", new JSONObject().put("subject", unique("热帖")).put("content", "好球")
                .put("uid", uid(me)).put("hot", "1").put("views", "9000000").put("time", store().now()));
        // The user signs in on a phone located in 天河区, which the top-left button and the
        // districtId preference then reflect.
        Activity page = tab(locatedAs(me));
        assertEquals("天河区", text(page, R.id.top_left_button));
        assertEquals("440106", pref("districtId"));
        assertTrue(visibleTexts(page).contains("全民羽毛球联赛火热报名中"));
        // The nearby-match row, found by the away club's name, must open that match's details with
        // its id.
        tapRow(list(page, R.id.list_home_youyisai), away.optString("club_name"));
        assertOpened(page, ActivityNormalMatchDetails.class, "id", match.optString("id"));
        tapRow(list(page, R.id.list_hot_video), post.optString("subject"));
        assertOpened(page, ActivityStickerDetail.class, "id", post.optString("id"));
        // Page 0 of the ranking pager holds the high-honor home club.
        tapRow(page(page, R.id.viewPager_home_club, 0), home.optString("club_name"));
        assertOpened(page, ActivityClubDetail.class, "club_id", home.optString("id"));
    }

    @Test
    public void j08HomePageWithoutLocation() {
        // Logged in without location permission, the page shows a permission toast and keeps its
        // locating text.
        Activity page = tab(loginAs(newUser(), "123456"));
        assertEquals("权限拒绝", toast());
        assertEquals("定位中...", text(page, R.id.top_left_button));
        // After both location permissions are granted, the app is launched again; locating fails
        // there, so the button shows the failure text.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        page = tab(next(launch()));
        assertEquals("定位失败", text(page, R.id.top_left_button));
    }

    @Test
    public void j09ChooseDistrict() throws Exception {
        String me = newUser();
        // Three clubs: home plays away in 440105 and near in 440106, so only the near match
        // belongs to the located district.
        JSONObject home = club(unique("主场"), me, "1", 0), away = club(unique("海珠"), me, "1", 0), near = club(unique("天河"), me, "1", 0);
        for (JSONObject c : new JSONObject[]{away, near}) {
            store().insert("match", new JSONObject().put("club_id", home.optString("id")).put("dekaron_club_id", c.optString("id"))
                    .put("dist", c == away ? "440105" : "440106").put("gametime", "2000-01-01 09:00").put("status", "0"));
        }
        store().insert("forum", new JSONObject().put("subject", unique("热帖")).put("content", "好球").put("uid", uid(me)).put("hot", "1").put("time", store().now()));
        Activity page = tab(locatedAs(me));
        ListView nearby = list(page, R.id.list_home_youyisai), hot = list(page, R.id.list_hot_video);
        ViewGroup tabs = view(page, R.id.rg_home_clublist);
        // The page loads asynchronously, so the counts below are read only once the hot list, the
        // level tabs and the near match all show.
        until("the home page", () -> hot.getAdapter().getCount() > 0 && tabs.getChildCount() > 0 && row(nearby, near.optString("club_name")) >= 0);
        // These counts are kept to prove that changing district replaces the page's contents
        // instead of adding to them.
        int posts = hot.getAdapter().getCount(), levels = tabs.getChildCount();
        // Before any pick, the 440105 match is not listed.
        assertEquals(-1, row(nearby, away.optString("club_name")));
        click(page, R.id.top_left_button);
        Activity picker = next(page);
        // Each pick fills the next level's list, so province, city and district must be picked in
        // that order.
        pick(picker, R.id.list_home_location_provence, "广东省");
        pick(picker, R.id.list_home_location_city, "广州市");
        pick(picker, R.id.list_home_location_drect, "海珠区");
        click(picker, R.id.btn_sure_choose_location);
        assertEquals("设置成功!", toast());
        assertEquals("440105", pref("districtId"));
        // answer() hands the picker's result back to the home page, which then updates its button
        // and preferences.
        answer(page, picker);
        assertEquals("海珠区", text(page, R.id.top_left_button));
        assertEquals("海珠区", pref("district"));
        // the page is loaded again for 海珠区, in place of what it showed
        until("the matches of 海珠区", () -> row(nearby, away.optString("club_name")) >= 0 && hot.getAdapter().getCount() >= posts);
        // settle() lets the remaining loads finish so the checks below are final. The near match
        // is gone, and the hot list and level tabs hold exactly their earlier counts; they would
        // be larger if the reload had appended.
        settle();
        assertEquals(-1, row(nearby, near.optString("club_name")));
        assertEquals(posts, hot.getAdapter().getCount());
        assertEquals(levels, tabs.getChildCount());
    }

    @Test
    public void j09PickerAsksForEachLevel() {
        Activity page = tab(locatedAs(newUser()));
        click(page, R.id.top_left_button);
        Activity picker = next(page);
        // With nothing picked, confirming names the first missing level, and each later pick moves
        // the prompt one level down.
        click(picker, R.id.btn_sure_choose_location);
        assertEquals("请选择省份", toast());
        pick(picker, R.id.list_home_location_provence, "浙江省");
        click(picker, R.id.btn_sure_choose_location);
        assertEquals("请选择城市", toast());
        pick(picker, R.id.list_home_location_city, "杭州市");
        click(picker, R.id.btn_sure_choose_location);
        assertEquals("请选择地区", toast());
        // Without a district the picker stays open, and the saved district is still the located
        // 440106.
        assertFalse(picker.isFinishing());
        assertEquals("440106", pref("districtId"));
    }

    @Test
    public void j10ClubsTab() throws Exception {
        String me = newUser(), name = unique("实力");
        JSONObject c = club(name, me, "1", 950000);
        Activity clubs = clubsTab(locatedAs(me));
        // The clubs tab header shows the signed-in user's nickname as held in the store.
        assertEquals(user(me).optString("nickname"), text(clubs, R.id.civ_club_user_nick));
        tapRow(list(clubs, R.id.list_club_shilipaiming), name);
        assertOpened(clubs, ActivityClubDetail.class, "club_id", c.optString("id"));
    }

    @Test
    public void j11ClubRankings() throws Exception {
        String me = newUser();
        // Clubs of level 1 and level 2 with equal honor, each expected on its own level's page.
        JSONObject one = club(unique("一星榜"), me, "1", 800000), two = club(unique("二星榜"), me, "2", 800000);
        Activity clubs = clubsTab(locatedAs(me));
        click(clubs, R.id.club_more_shili);
        Activity ranking = next(clubs);
        ListView first = page(ranking, R.id.viewPager_club_level, 0);
        until("the first level", () -> row(first, one.optString("club_name")) >= 0);
        // The first page's row count is kept to check that going back to its tab does not load
        // more rows into it.
        int rows = first.getAdapter().getCount();
        ViewGroup tabs = view(ranking, R.id.rg_club_level);
        // Level tabs are clicked through their rb_clubbtn child; the second tab shows the level 2
        // page.
        click(tabs.getChildAt(1), R.id.rb_clubbtn);
        tapRow(page(ranking, R.id.viewPager_club_level, 1), two.optString("club_name"));
        assertOpened(ranking, ActivityClubDetail.class, "club_id", two.optString("id"));
        click(tabs.getChildAt(0), R.id.rb_clubbtn);
        assertEquals(rows, first.getAdapter().getCount());
    }

    @Test
    public void j12SearchClubs() throws Exception {
        String me = newUser(), name = unique("搜索");
        JSONObject c = club(name, me, "1", 0);
        Activity clubs = clubsTab(locatedAs(me));
        click(clubs, R.id.top_right_button);
        Activity search = next(clubs);
        type(search, R.id.et_search_keywords, name);
        click(search, R.id.ib_btn_search);
        ListView l = list(search, R.id.prlv_search_club);
        tapRow(l, name);
        assertOpened(search, ActivityClubDetail.class, "club_id", c.optString("id"));
        for (int i = 0; i < 10; i++) club(unique("别家"), me, "1", 0); // a second page of clubs (pages of 10)
        // Ten clubs named 别家 are added first, so the pull asks for a second page of the same
        // search.
        pullUp(search, R.id.prlv_search_club);
        assertEquals(1, l.getAdapter().getCount() - 2); // the next page keeps to the keyword
        type(search, R.id.et_search_keywords, name + "无此");
        click(search, R.id.ib_btn_search);
        // A keyword that matches nothing ends in the no-data toast, and the earlier result row
        // must be gone from the list.
        until("the empty answer", () -> "暂无数据!".equals(toast()));
        assertEquals(-1, row(l, name));
    }

    @Test
    public void j13CreateClub() throws Exception {
        String me = newUser(), name = unique("新建");
        Activity done = createClub(locatedAs(me), name);
        assertEquals(ActivityCreateClubSuccess.class, done.getClass());
        assertEquals("申请成功", text(done, R.id.tv_title));
        // The created club is read back from the store by its unique name.
        JSONObject c = store().find("club", "club_name", name);
        // Its district comes from the located region, since nothing else was picked.
        assertEquals("440106", c.optString("dist"));
        // The stored icon must contain "upload", so a club created with a logo is checked to have
        // a stored icon path.
        assertTrue(c.optString("icon").contains("upload"));
        JSONObject m = store().find("club_member", "club_id", c.optString("id"));
        assertEquals(uid(me), m.optString("uid"));
        // The creator is stored as a member with rank "2", the same rank club() gives seeded
        // creators.
        assertEquals("2", m.optString("rank"));
    }

    @Test
    public void j13CreateClubChecks() throws Exception {
        Activity create = createScreen(locatedAs(newUser()));
        // Before any pick, the location line shows the located province, city and district
        // separated by tabs; after the pick below, it uses full-width commas instead.
        assertEquals("广东省\t广州市\t天河区", text(create, R.id.tv_set_club_location));
        click(create, R.id.rl_to_add_club_icon);
        assertEquals("权限拒绝", toast());
        // The name is cut to exactly 20 characters, the most the form accepts; the third case adds
        // one more character to trigger the length check.
        String name = (unique("限") + "一二三四五六七八九十一二三四五六七八九十").substring(0, 20);
        // Each case is address, name, introduction and the expected toast. Fields are added in
        // turn so each case reaches the next check in the form's order. The last case fails only
        // on the missing logo, since no permission has been granted yet.
        String[][] cases = {
                {"", "", "", "请输入俱乐部详细地址"},
                {"体育馆", "", "", "请输入俱乐部名称"},
                {"体育馆", name + "长", "简介", "俱乐部名称长度不能超过二十"},
                {"体育馆", name, "", "请输入俱乐部简介"},
                {"体育馆", name, "简介", "请设置俱乐部Logo"}};
        ((CheckBox) view(create, R.id.ck_creatrmycliub)).setChecked(true);
        for (String[] c : cases) {
            fill(create, c[0], c[1], c[2]);
            click(create, R.id.btn_create_club_sure);
            assertEquals(c[3], toast());
        }
        // None of the failed submits may have created the club.
        assertNull(store().find("club", "club_name", name));
        // A region picked on the picker (no checks on this path) is what the club is created in.
        click(create, R.id.tv_set_club_location);
        Activity picker = next(create);
        pick(picker, R.id.list_home_location_provence, "浙江省");
        pick(picker, R.id.list_home_location_city, "杭州市");
        pick(picker, R.id.list_home_location_drect, "西湖区");
        click(picker, R.id.btn_sure_choose_location);
        // The picked region comes back to the create screen through the picker's result.
        answer(create, picker);
        assertEquals("浙江省，杭州市，西湖区", text(create, R.id.tv_set_club_location));
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        pickLogo(create);
        submit(create);
        // The stored district is 330106, the code for the picked 西湖区, not the located 440106.
        assertEquals("330106", store().find("club", "club_name", name).optString("dist"));
    }

    @Test
    public void j14InviteUsers() throws Exception {
        String me = newUser(), friend = newUser(), name = unique("邀请");
        Activity done = createClub(locatedAs(me), name);
        // The success screen's invite row opens the user search.
        click(done, R.id.rl_to_invide_user);
        Activity users = next(done);
        // Users are searched by the mobile string that newUser returns.
        type(users, R.id.et_search_name_phone, friend);
        click(users, R.id.ib_tosearch_user);
        tapRow(list(users, R.id.relist_user_list), friend);
        click(users, R.id.btn_invideuser_sure);
        // Sending the invitation starts another screen, so the wait is on that launch.
        until("the invitation", () -> started(users));
        assertEquals("邀请发送成功,等待对方审核", toast());
        // The next screen is My Clubs with no clubId extra, and the success screen behind it must
        // be finishing.
        assertOpened(users, ActivityMyClubs.class, "clubId", null);
        assertTrue(done.isFinishing());
        // The invite row, found by the new club's id, must name the friend's uid.
        JSONObject inv = store().find("club_invite", "club_id", store().find("club", "club_name", name).optString("id"));
        assertEquals(uid(friend), inv.optString("uid"));
    }

    @Test
    public void j14InviteChecks() throws Exception {
        String near = newUser(), far = newUser();
        // Only near is given district 440106, so the area-filtered search below finds near but not
        // far.
        user(near).put("dist", "440106");
        Activity done = createClub(locatedAs(newUser()), unique("邀请"));
        click(done, R.id.rl_to_invide_user);
        Activity users = next(done);
        ListView l = list(users, R.id.relist_user_list);
        // The list must have an adapter before the sure button is tried with no user chosen.
        until("the users", () -> l.getAdapter() != null);
        click(users, R.id.btn_invideuser_sure);
        assertEquals("请先选择一个用户", toast());
        // The area filter without a fresh pick (picker left) keeps to the saved district.
        click(users, R.id.rb_user_list_area);
        // The area filter opens the region picker with no type extra; the picker is never
        // answered, so the saved district still applies.
        assertOpened(users, ActivityHomePageSelectLoacation.class, "type", null);
        type(users, R.id.et_search_name_phone, near);
        click(users, R.id.ib_tosearch_user);
        until("the near user", () -> row(l, near) >= 0);
        type(users, R.id.et_search_name_phone, far);
        click(users, R.id.ib_tosearch_user);
        // Searching for far, whose record this test gives no district, ends in the no-data toast.
        until("the empty answer", () -> "暂无数据!".equals(toast()));
    }
}

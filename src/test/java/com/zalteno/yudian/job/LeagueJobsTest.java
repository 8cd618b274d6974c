/*
 * Robolectric tests that walk the league tab, league enrolment, club matches and challenges, match
 * publishing, a match's page and court setting. Each test seeds clubs, members, matches and games
 * into the shared store(), then drives screens, dialogs and popups through AppTest helpers.
 * Seeding goes through club(), join(), match(), enroll(), game() and put(), which all write
 * time-stamped rows under the store's lock; club() returns only the new id, and name() reads the
 * name back. Several tests change or read the JSONObject a seeding call returned, after the app
 * has acted, to check what was stored. Navigation helpers such as clubMenu(), leagueTab() and
 * matchDetail() chain screens by taking the next started activity, so they must run in the order a
 * user would tap.
 */
package com.zalteno.yudian.job;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityClubMatchDekaronChooseClub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J42–J49: the league tab, leagues, club matches and challenges, publishing a match, a match's page and its courts. */
public class LeagueJobsTest extends AppTest {
    /**
     * Counter added to every seeded club name, together with System.nanoTime() % 1000, so clubs
     * made in one run get different names; all tests in the class share it.
     */
    private static int seq;

    /** J42: the league tab shows the leagues, my clubs' matches and the open challenges nearby. */
    @Test
    public void leagueTab() throws Exception {
        String me = newUser(), other = newUser();
        String a = club(me, "甲"), b = club(other, "乙"), c = club(other, "丙");
        // a against b is a match between two clubs; c against "" is an open challenge with no
        // challenger yet.
        match(a, b);
        match(c, "");
        Activity league = leagueTab(located(me));
        assertTrue(visibleTexts(view(league, R.id.viewPager_leaguemacth)).contains("全民羽毛球联赛·广州站"));
        List<String> mine = texts(view(league, R.id.list_league_match), 0);
        // My club's match row must show both club names and the enrol button; on failure the
        // message is the row's texts.
        assertTrue(mine.toString(), mine.contains(name(a)) && mine.contains(name(b)) && mine.contains("我要报名"));
        // c's open challenge is listed among the nearby matches, and tapping it opens its detail,
        // which names c.
        assertTrue(texts(view(league, R.id.list_new_nearly_match), 0).contains(name(c)));
        pick(view(league, R.id.list_new_nearly_match), 0);
        Activity detail = next(league);
        assertEquals(name(c), text(detail, R.id.civ_clubmatch_dekaron_club_name));
    }

    /** J43: an admin opens a league from the tab's pager and enrolls a club in it. */
    @Test
    public void enrollClubInLeague() throws Exception {
        String me = newUser();
        String a = club(me, "甲");
        Activity league = leagueTab(located(me));
        ((ViewPager) view(league, R.id.viewPager_leaguemacth)).getChildAt(0).performClick();
        // The first pager child is the league shown on the tab, and its title must match the
        // league name there.
        Activity detail = next(league);
        assertEquals("全民羽毛球联赛·广州站", text(detail, R.id.tv_lea_title));
        click(detail, R.id.btn_clubmatch_dekaron);
        Activity choose = next(detail);
        // The only club listed, a, is chosen through its row's item layout before sending; the
        // enrolment then closes the chooser and leaves a league_enroll row for a.
        row(view(choose, R.id.list_choose_club_dekaron), 0).findViewById(R.id.rl_choose_club_dekaron_list_item).performClick();
        click(choose, R.id.btn_clubmatch_dekaron_club);
        until("the enrolment", choose::isFinishing);
        assertEquals("发起挑战成功!", toast());
        assertNotNull(store().find("league_enroll", "club_id", a));
    }

    /** J44: a member finds the match, asks to join the other club, enrolls, sees who enrolled; an admin starts an eight-player match. */
    @Test
    public void myClubsMatches() throws Exception {
        String me = newUser(), mate = newUser(), other = newUser(), other2 = newUser();
        String a = club(me, "甲"), b = club(other, "乙");
        // mate joins a and other2 joins b as plain members with rank "0".
        join(a, mate, "0");
        join(b, other2, "0");
        // templet is set on the returned row after it was stored. The enrolments give a one player
        // (mate) and b two.
        JSONObject m = match(a, b).put("templet", "1");
        enroll(m, a, mate);
        enroll(m, b, other);
        enroll(m, b, other2);
        Activity league = leagueTab(located(me));
        click(league, R.id.tv_leaguematch_jlbmore);
        Activity iclub = next(league);
        type(iclub, R.id.et_search_keywords, name(b));
        click(iclub, R.id.ib_btn_search);
        ListView list = plist(iclub, R.id.list_the_past_macth);
        // btn_mymatch_right on the first match row opens the enrol dialog, which is then read as
        // the latest dialog.
        row(list, 0).findViewById(R.id.btn_mymatch_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView clubs = d.findViewById(R.id.lv_enroll_list);
        View away = row(clubs, 1);
        assertEquals("加入", text(away, R.id.tv_league_zt));
        away.findViewById(R.id.tv_league_zt).performClick();
        until("the join answer", () -> toast() != null);
        assertEquals(1, store().where("club_apply", "uid", uid(me)).size());
        // Enrolling through my own club's row turns the match row's button into the
        // already-enrolled text.
        row(clubs, 0).findViewById(R.id.tv_league_zt).performClick();
        until("the enrolment", () -> "报名成功".equals(toast()));
        assertEquals("您已报名", text(row(list, 0), R.id.btn_mymatch_right));
        row(list, 0).findViewById(R.id.btn_mymatch_left).performClick();
        Activity enrolled = next(iclub);
        // The enrolled list for a holds mate and me, so it has 2 rows.
        assertEquals(2, ((ListView) view(enrolled, R.id.lv_checkenroll_list)).getAdapter().getCount());
        // Starting the match must set status "1"; the test reads it from m, the JSONObject the
        // seeding returned.
        row(list, 0).findViewById(R.id.btn_mymatch_start_match).performClick();
        until("the start", () -> "比赛已开始".equals(toast()));
        assertEquals("等待比赛", text(row(list, 0), R.id.item_league_match_status));
        assertEquals("1", m.optString("status"));
    }

    /** J45: an admin browses the open challenges and challenges one with a club. */
    @Test
    public void challengeAMatch() throws Exception {
        String me = newUser(), other = newUser();
        String mine = club(me, "甲"), c = club(other, "丙");
        // c's open challenge is the one listed and chosen below.
        JSONObject open = match(c, "");
        Activity league = leagueTab(located(me));
        click(league, R.id.tv_leaguematch_more);
        Activity games = next(league);
        ListView list = plist(games, R.id.prl_challenge_bs);
        assertTrue(texts(list, 0).contains(name(c)));
        pick(list, 0);
        Activity detail = next(games);
        click(detail, R.id.btn_clubmatch_dekaron);
        Activity choose = next(detail);
        row(view(choose, R.id.list_choose_club_dekaron), 0).findViewById(R.id.rl_choose_club_dekaron_list_item).performClick();
        click(choose, R.id.btn_clubmatch_dekaron_club);
        until("the challenge", choose::isFinishing);
        assertEquals("发起挑战成功!", toast());
        // The challenge is stored as a match_dekaron row for the open match, naming my club.
        assertEquals(mine, store().find("match_dekaron", "match_id", open.optString("id")).optString("club_id"));
        // The detail screen is handed a result for the chooser it started, with code 63 and no
        // data, and then finishes.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 63, null);
        assertTrue(detail.isFinishing());
    }

    /** J46: the publishing club's admin picks a challenger, cancels another challenge and sees the club's matches. */
    @Test
    public void clubReleasedChallenges() throws Exception {
        String me = newUser(), other = newUser();
        String c = club(me, "丙"), d = club(other, "丁");
        // m and m2 are both open, and only m gets a waiting challenge from d; on the list m is row
        // 1 and m2 row 0.
        JSONObject m = match(c, ""), m2 = match(c, "");
        put("match_dekaron", "match_id", m.optString("id"), "club_id", d, "uid", uid(other), "status", "0");
        // clubMenu goes through Me, my clubs and club c to the menu item; tab() then gives the
        // released-matches tab under that screen.
        Activity host = clubMenu(loginAs(me, "123456"), c, "比赛");
        Activity released = tab(host);
        ListView list = view(released, R.id.list_club_release_match);
        assertEquals("挑战中", text(row(list, 1), R.id.tv_release_match_status));
        row(list, 1).findViewById(R.id.btn_mymatch_left).performClick();
        Activity choose = next(released);
        // Choosing d as the opponent closes the chooser and writes d as m's challenger.
        row(view(choose, R.id.list_choose_club_mymatch), 0).findViewById(R.id.rl_choose_club_mymacht_list_item).performClick();
        click(choose, R.id.btn_choose_clubmatch_dekaron);
        until("the choice", choose::isFinishing);
        assertEquals("选择应战成功", toast());
        assertEquals(d, m.optString("dekaron_club_id"));
        // Handing result 52 back to the released list is followed by m's row reading as in
        // progress.
        shadowOf(released).receiveResult(shadowOf(released).getNextStartedActivityForResult().intent, 52, null);
        assertEquals("进行中", text(row(list, 1), R.id.tv_release_match_status));
        row(list, 0).findViewById(R.id.btn_mymatch_right).performClick();
        // Cancelling m2 goes through a confirm dialog and must set its enroll to "2".
        click(ShadowDialog.getLatestDialog(), R.id.sure_delete);
        until("the cancel", () -> "取消成功".equals(toast()));
        assertEquals("2", m2.optString("enroll"));
        click(host, R.id.rb_club_match);
        // The club's matches tab then lists the match against d.
        ListView plays = plist(tab(host), R.id.list_club_match_child);
        assertTrue(texts(plays, 0).contains(name(d)));
    }

    /** J47: a club admin publishes a friendly match with its event, place, time, fee, points and prize. */
    @Test
    public void createFriendMatch() throws Exception {
        String me = newUser();
        String c = club(me, "丙");
        Activity create = clubMenu(located(me), c, "发起比赛");
        // The score line shows the 500 integral that club() seeds.
        assertEquals("现俱乐部积分:500", text(create, R.id.tv_creatematch_scores));
        event(create, 0);
        type(create, R.id.et_create_macth_address_detail, "越秀体育馆");
        type(create, R.id.et_create_macth_place_room_num, "7");
        type(create, R.id.et_create_macth_feiyong, "40");
        type(create, R.id.ev_club_integral_score, "20");
        click(create, R.id.rl_set_match_time);
        // The time dialog is confirmed as soon as it opens.
        click(ShadowDialog.getLatestDialog(), R.id.btn_sure_choose);
        prize(create);
        click(create, R.id.top_right_text_button);
        until("the match", create::isFinishing);
        assertEquals("比赛发起成功", toast());
        JSONObject m = store().where("match", "club_id", c).get(0);
        // Expected values in field order: address, field number, money, integral, prize 1 from
        // prize(), one men's doubles from event 0, no men's singles, and the located district
        // 440106.
        assertEquals("越秀体育馆 7 40 20 1 1 0 440106", m.optString("address") + " " + m.optString("fieldno") + " " + m.optString("money") + " "
                + m.optString("integral") + " " + m.optString("prize") + " " + m.optString("mendoubles") + " " + m.optString("mensingles") + " " + m.optString("dist"));
        // A published friendly match starts open, with enroll "0".
        assertEquals("0", m.optString("enroll"));
    }

    /** J48: an admin opens a club match from the league tab: teams, details, line-up with scores, comments, and the admin menu. */
    @Test
    public void clubMatchDetail() throws Exception {
        String me = newUser(), other = newUser();
        String a = club(me, "甲"), b = club(other, "乙");
        JSONObject m = match(a, b);
        // One game puts me and other on opposite sides, scored 21 to 15, and other leaves one
        // comment.
        game(m, me, other);
        put("match_comment", "target", m.optString("id"), "pid", "", "uid", uid(other), "message", "明天见分晓", "position", "1");
        Activity detail = matchDetail(loginAs(me, "123456"));
        assertEquals(name(a) + " " + name(b), text(detail, R.id.tv_match_club_name) + " " + text(detail, R.id.tv_match_dekaron_club_name));
        // The court count is the fieldno "5" that match() stores.
        assertEquals("5", text(detail, R.id.tv_detail_match_court_num));
        ListView games = plist(detail, R.id.list_war_personal);
        View game = row(games, 0);
        assertTrue(visibleTexts(game).containsAll(Arrays.asList("21", "15")));
        // Each side of the game row lists its player by nickname in its own inner list.
        assertTrue(texts(game.findViewById(R.id.item_match_grades_list_left_lv), 0).contains(nick(me)));
        assertTrue(texts(game.findViewById(R.id.item_match_grades_list_right_lv), 0).contains(nick(other)));
        ListView comments = plist(detail, R.id.prlv_match_details_comment);
        assertTrue(texts(comments, 0).contains("明天见分晓"));
        View menu = adminMenu(detail);
        // With status "0" from match(), the admin menu shows the chief judge and arrangement
        // buttons but hides court setting.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_chief_judge).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_arrange_performances).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_set_field).getVisibility());
    }

    /** J49: once the line-ups are in, an admin sets a game's court number. */
    @Test
    public void setCourtNumber() throws Exception {
        String me = newUser(), other = newUser();
        String a = club(me, "甲"), b = club(other, "乙");
        // Status "1" makes the set-field button show in the admin menu.
        JSONObject m = match(a, b).put("status", "1");
        JSONObject g = game(m, me, other);
        Activity detail = matchDetail(loginAs(me, "123456"));
        adminMenu(detail).findViewById(R.id.btn_set_field).performClick();
        Activity fields = next(detail);
        row(view(fields, R.id.list_war_personal), 0).findViewById(R.id.item_matchgrades_list_root).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The court number is typed into the dialog's field and sent with its tv_call button; the
        // stored game must then hold field "3".
        type(d, R.id.tv_dcp_kf_phonenumber, "3");
        click(d, R.id.tv_call);
        until("the court", fields::isFinishing);
        assertEquals("场地设置成功", toast());
        assertEquals("3", g.optString("field"));
    }

    /** J47's input checks, in the order the form makes them; a repeated event; a training match needs no prize. */
    @Test
    public void createMatchChecks() throws Exception {
        String me = newUser();
        String c = club(me, "丙");
        Activity create = clubMenu(loginAs(me, "123456"), c, "发起比赛");
        // Each submit reports the first missing input. The test then fills just that input, so the
        // next submit reaches the following check.
        assertEquals("请设置比赛场地", submit(create));
        click(create, R.id.rl_set_match_place);
        // Confirming the place dialog as it opens sets a place but no detailed address.
        click(ShadowDialog.getLatestDialog(), R.id.btn_sure_address);
        assertEquals("请输入比赛的详细地址", submit(create));
        type(create, R.id.et_create_macth_address_detail, "越秀体育馆");
        assertEquals("请输入比赛的球场具体场号", submit(create));
        type(create, R.id.et_create_macth_place_room_num, "7");
        assertEquals("请设置比赛时间", submit(create));
        click(create, R.id.rl_set_match_time);
        click(ShadowDialog.getLatestDialog(), R.id.btn_sure_choose);
        assertEquals("请输入比赛费用", submit(create));
        type(create, R.id.et_create_macth_feiyong, "40");
        assertEquals("请输入比赛积分", submit(create));
        type(create, R.id.ev_club_integral_score, "20");
        assertEquals("请选择比赛奖品", submit(create));
        event(create, 0);
        // The event dialog opens again. Its minus button at the lowest count gives a toast, and
        // confirming men's doubles a second time is refused, leaving one event in the layout.
        click(create, R.id.iv_choose_subject);
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.iv_dialog_num_min);
        assertEquals("数量不能小于1", toast());
        click(d, R.id.btn_choosesubject_sure);
        assertEquals("您已经添加过男双了，不能重复添加!", toast());
        assertEquals(1, ((ViewGroup) view(create, R.id.ll_add_match_type)).getChildCount());
        // After switching to the training type, the ra_dialog_nanba event is added, and the match
        // is published with no prize chosen.
        click(create, R.id.rb_dkxl);
        click(create, R.id.iv_choose_subject);
        d = ShadowDialog.getLatestDialog();
        click(d, R.id.ra_dialog_nanba);
        click(d, R.id.btn_choosesubject_sure);
        assertEquals("比赛发起成功", submit(create));
        JSONObject m = store().where("match", "club_id", c).get(0);
        // Expected templet, mendoubles, mensingles and racetype of the stored match.
        assertEquals("1 4 0 对抗训练", m.optString("templet") + " " + m.optString("mendoubles") + " " + m.optString("mensingles") + " " + m.optString("racetype"));
    }

    /** J43 and J45: nothing is sent before a club is picked; a club that already challenged is told so. */
    @Test
    public void chooseClubChecks() throws Exception {
        String me = newUser(), other = newUser();
        String mine = club(me, "甲");
        JSONObject open = match(club(other, "丙"), "");
        // The chooser is opened directly, with a single club, mine, passed as JSON in the myClubs
        // extra.
        Intent to = new Intent(loginAs(me, "123456"), ActivityClubMatchDekaronChooseClub.class)
                .putExtra("myClubs", "[{\"club_id\":\"" + mine + "\",\"club_name\":\"甲\"}]");
        // Two passes: "bm_type" with id "1" takes the league enrolment path, and null with the
        // open match's id takes the challenge path. Each pass copies the intent, so to itself is
        // unchanged.
        for (String type : new String[]{"bm_type", null}) {
            Activity choose = open(new Intent(to).putExtra("type", type).putExtra("id", type == null ? open.optString("id") : "1"));
            click(choose, R.id.btn_clubmatch_dekaron_club);
            assertEquals("请选择一个俱乐部", toast());
            assertFalse(choose.isFinishing());
        }
        // Neither path may have stored anything.
        assertTrue(store().where("league_enroll", "club_id", mine).isEmpty() && store().where("match_dekaron", "club_id", mine).isEmpty());
        put("match_dekaron", "match_id", open.optString("id"), "club_id", mine, "uid", uid(me), "status", "0");
        // Once mine is stored as already challenging, to gains the match id and, with no type,
        // takes the challenge path; sending gets the already-challenged answer and the chooser
        // stays open.
        Activity choose = open(to.putExtra("id", open.optString("id")));
        row(view(choose, R.id.list_choose_club_dekaron), 0).findViewById(R.id.rl_choose_club_dekaron_list_item).performClick();
        click(choose, R.id.btn_clubmatch_dekaron_club);
        until("the answer", () -> toast() != null && toast().startsWith("该俱乐部已发起挑战"));
        assertFalse(choose.isFinishing());
    }

    /** J44, J46, J48: a plain member may enroll but gets no start button, no admin menu and no challenge buttons. */
    @Test
    public void plainMemberGetsNoAdminActions() throws Exception {
        String me = newUser(), boss = newUser(), other = newUser();
        String a = club(boss, "甲"), b = club(other, "乙");
        // me joins a with rank "0"; a has an open challenge and a match against b.
        join(a, me, "0");
        match(a, "");
        match(a, b).put("templet", "1");
        Activity main = loginAs(me, "123456");
        Activity league = leagueTab(main);
        // A plain member gets the enrol button on the match row but not the start button.
        View r = row(view(league, R.id.list_league_match), 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_mymatch_right).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.btn_mymatch_start_match).getVisibility());
        pick(view(league, R.id.list_league_match), 0);
        Activity detail = next(league);
        // The top-right tap on the match page must open no window, so the window-view count is the
        // same before and after.
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        click(detail, R.id.top_right_button);
        assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());
        Activity released = tab(clubMenu(main, a, "比赛"));
        View open = row(view(released, R.id.list_club_release_match), 0);
        // In a's released matches, the open challenge row hides its button layout from a plain
        // member.
        assertEquals(View.GONE, open.findViewById(R.id.ll_mymatch_btns_layout).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The app from its start on a phone that finds itself in 广州天河, logged in, once it has the district. */
    private static Activity located(String mobile) {
        Activity main = locatedAs(mobile);
        // Waits for the districtId preference, so tests that store or check the district see the
        // located one.
        until("the district", () -> pref("districtId") != null);
        return main;
    }

    /** From the app's tab host: Me, my clubs, the club, then an item of its menu; the screen that item opens. */
    private static Activity clubMenu(Activity main, String club, String item) {
        click(main, R.id.btn_my_tab);
        click(tab(main), R.id.rl_my_jlb);
        // The My Clubs screen is the one the Me tab's club row starts.
        Activity clubs = next(tab(main));
        ListView list = plist(clubs, R.id.list_my_clubs);
        int i = 0;
        while (!texts(list, i).contains(name(club))) i++;
        pick(list, i);
        Activity detail = next(clubs);
        // The club detail's top-right button opens its menu, and chooseFromMenu taps the item by
        // its text.
        click(detail, R.id.top_right_button);
        chooseFromMenu(item);
        return next(detail);
    }

    /** Picks the event at pos of the event grid (男双, 男单, 女双, 女单, 混双) and confirms it. */
    private static void event(Activity create, int pos) {
        click(create, R.id.iv_choose_subject);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.gv_choosesubject);
        // The event is picked with an item click on the grid's freshly drawn view, passing pos as
        // both position and id.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        click(d, R.id.btn_choosesubject_sure);
    }

    /** Chooses the first prize on the prize list and brings it back. */
    private static void prize(Activity create) {
        click(create, R.id.iv_create_luru_prize);
        Activity prizes = next(create);
        ListView list = plist(prizes, R.id.list_choose_match_prize);
        // The first prize is chosen through its row layout; the top-right button sends it back,
        // and answer() hands that result to the create screen.
        row(list, 0).findViewById(R.id.rl_prize_list_item).performClick();
        click(prizes, R.id.top_right_text_button);
        answer(create, prizes);
    }

    /** The first of my clubs' matches on the league tab, opened. */
    private static Activity matchDetail(Activity main) {
        Activity league = leagueTab(main);
        pick(view(league, R.id.list_league_match), 0);
        return next(league);
    }

    /** The match page's top-right menu, opened: its content. */
    private static View adminMenu(Activity detail) {
        click(detail, R.id.top_right_button);
        // popup() gives the shown menu. The set-field button is checked only to exist, since
        // whether it shows depends on the match status.
        View menu = popup();
        assertNotNull(menu.findViewById(R.id.btn_set_field));
        return menu;
    }

    /** A men's doubles game of round 1 with a score, one player a side. */
    private static JSONObject game(JSONObject m, String home, String away) throws Exception {
        // Keys are stored as they stand: home_court carries the home score 21 and away the away
        // score 15 that clubMatchDetail looks for.
        return put("match_game", "match_id", m.optString("id"), "round_num", "1", "match_type", "mendoubles", "home_uids", uid(home),
                "away_uids", uid(away), "home_court", "21", "away", "15", "home_confirm", "0", "away_confirm", "0");
    }

    private static String nick(String mobile) {
        return user(mobile).optString("nickname");
    }

    private static String submit(Activity create) {
        // Clearing toasts first means the wait sees only the answer to this submit, even when it
        // repeats an earlier text.
        ShadowToast.reset();
        click(create, R.id.top_right_text_button);
        until("an answer", () -> toast() != null);
        return toast();
    }

    private static Activity leagueTab(Activity main) {
        click(main, R.id.btn_home_macth);
        return tab(main);
    }

    private static String name(String club) {
        // Reads a club's name back from the store by its id, since club() returns only the id.
        return store().find("club", "id", club).optString("club_name");
    }

    private static void enroll(JSONObject m, String club, String mobile) throws Exception {
        put("match_enroll", "match_id", m.optString("id"), "club_id", club, "uid", uid(mobile));
    }

    /** A new club in 天河区 created by the user: its id. */
    private static String club(String mobile, String tag) throws Exception {
        synchronized (store()) {
            // Names join the tag, the shared counter and the nanoTime remainder; integral 500 is
            // what the create-match screen shows.
            JSONObject c = store().insert("club", new JSONObject().put("club_name", "联赛" + tag + (++seq) + "队" + System.nanoTime() % 1000)
                    .put("prov", "440000").put("city", "440100").put("dist", "440106").put("integral", "500").put("uid", uid(mobile)));
            // club_id copies the assigned id, and the creator is added as a rank "2" member inside
            // the same locked block.
            c.put("club_id", c.optString("id"));
            join(c.optString("id"), mobile, "2");
            return c.optString("id");
        }
    }

    private static void join(String club, String mobile, String rank) throws Exception {
        put("club_member", "club_id", club, "uid", uid(mobile), "rank", rank);
    }

    /** A match published by club home in 天河区 (open while away is ""), as Club/PutMatch stores it. */
    private static JSONObject match(String home, String away) throws Exception {
        // The publisher uid is the home club creator's. An open match, with "" as away, gets
        // enroll "0" and a set one gets "1"; gametime and the 440106 region are fixed.
        return put("match", "club_id", home, "dekaron_club_id", away, "uid", store().find("club", "id", home).optString("uid"), "racetype", "荣誉赛",
                "integral", "10", "money", "30", "prize", "1", "address", "天河体育馆", "fieldno", "5", "gametime", "2030-01-01 09:00",
                "enroll", away.isEmpty() ? "0" : "1", "status", "0", "mendoubles", "1", "mensingles", "1", "prov", "440000", "city", "440100", "dist", "440106");
    }

    /** A row stored in a table of the stand-in. */
    private static JSONObject put(String table, String... kv) throws Exception {
        JSONObject r = new JSONObject();
        // kv holds names and values in turn; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        synchronized (store()) {
            // Every row gets the store's current time under the store's lock.
            return store().insert(table, r.put("time", store().now()));
        }
    }

    private static ListView plist(Activity a, int id) {
        // Only for ids of pull-to-refresh lists; any other view throws ClassCastException.
        return ((PullToRefreshListView) view(a, id)).getRefreshableView();
    }

    /** Row pos of a list as the adapter draws it. */
    private static View row(ListView list, int pos) {
        // pos counts data rows only: the header count is added, and the row is drawn without a
        // recycled view.
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> texts(ListView list, int pos) {
        return visibleTexts(row(list, pos));
    }

    /** Taps row pos of a list. */
    private static void pick(ListView list, int pos) {
        int p = pos + list.getHeaderViewsCount();
        // The adapter position includes the headers, while row() takes the data position; settle()
        // lets the click's work finish.
        list.performItemClick(row(list, pos), p, list.getAdapter().getItemId(p));
        settle();
    }
}

package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityMatchMemberAdd;
import com.zalteno.yudian.activity.ActivityNormalMatchDetails;
import com.zalteno.yudian.fragment.FragmentBattleStaff;
import com.zalteno.yudian.fragment.FragmentMatchDetailsComment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J50–J58: a club play's umpire, line-up, scores, comments, league view, guessing, result page, past leagues, my matches. */
public class MatchJobsTest extends AppTest {

    /** A club play: published by the home club, challenged by and accepted for the away club, both admins enrolled. */
    private static final class Play {
        String home, away, hl, al, hu, au, hc, ac, id, dist;

        JSONObject match() {
            return store().find("match", "id", id);
        }
    }

    /** A play of one game of the given event ("mensingles", ...), in a district of its own. */
    private static Play play(String type) {
        Play p = new Play();
        p.home = newUser();
        p.away = newUser();
        p.dist = "98" + p.home.substring(7);
        JSONObject h = login(p.home);
        JSONObject a = login(p.away);
        p.hl = h.optString("login_id");
        p.hu = h.optString("uid");
        p.al = a.optString("login_id");
        p.au = a.optString("uid");
        p.hc = api("Club/CreateClub", "login_id", p.hl, "club_name", "主队" + p.home, "address", "体育馆", "notice", "主场").optJSONObject("data").optString("club_id");
        p.ac = api("Club/CreateClub", "login_id", p.al, "club_name", "客队" + p.away, "address", "体育馆", "notice", "客场").optJSONObject("data").optString("club_id");
        p.id = api("Club/PutMatch", "login_id", p.hl, "club_id", p.hc, "integral", "10", "address", "球馆", "fieldno", "3号", "gametime", "2030-01-01 09:00",
                "money", "20", "racetype", "1", "dist", p.dist, type, "1").optJSONObject("data").optString("id");
        api("Club/Dekaron", "login_id", p.al, "id", p.id, "club_id", p.ac);
        String challenge = api("Club/DekaronClubList", "login_id", p.hl, "id", p.id, "club_id", p.hc).optJSONArray("data").optJSONObject(0).optString("id");
        api("Club/ConfirmDekaron", "login_id", p.hl, "id", challenge, "club_id", p.hc);
        api("Club/MatchEnroll", "login_id", p.hl, "id", p.id, "club_id", p.hc);
        api("Club/MatchEnroll", "login_id", p.al, "id", p.id, "club_id", p.ac);
        return p;
    }

    /** A singles play for which both sides lined up their admin: it waits to be played. */
    private static Play lined() {
        Play p = play("mensingles");
        lineUp(p, p.hl, p.hc, p.hu);
        lineUp(p, p.al, p.ac, p.au);
        return p;
    }

    /** The club's admin (session login) lines up one player for round 1's singles game. */
    private static void lineUp(Play p, String login, String club, String player) {
        api("Club/LineMatchPlay", "login_id", login, "id", p.id, "club_id", club, "users", "[{\"round_num\":\"1\",\"match_type\":\"mensingles\",\"users\":\"" + player + "\"}]");
    }

    /** From the app's start: My page, my matches, the only row's details. */
    private static Activity details(String mobile) {
        Activity mine = next(tap(myTab(mobile), R.id.rl_my_match));
        ListView lv = ((PullToRefreshListView) view(mine, R.id.list_my_match)).getRefreshableView();
        until("my matches", () -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        row(lv, 0).findViewById(R.id.btn_mymatch_check_details).performClick();
        Activity d = next(mine);
        assertEquals(ActivityNormalMatchDetails.class, d.getClass());
        return d;
    }

    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** J50: the home admin picks the away admin as chief umpire from the match's menu. */
    @Test
    public void setChiefUmpire() {
        Play p = play("mensingles");
        Activity d = details(p.home);
        click(d, R.id.top_right_button);
        popup().findViewById(R.id.btn_chief_judge).performClick();
        Activity umpire = next(d);
        ListView lv = view(umpire, R.id.lv_setumpire_list);
        assertEquals(2, lv.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View r = row(lv, i);
            if (visibleTexts(r).contains("羽友" + p.away.substring(7))) r.findViewById(R.id.item_select_arrange_root).performClick();
        }
        click(umpire, R.id.top_right_text_button);
        assertEquals("裁判长设置成功", toast());
        assertEquals(p.au, p.match().optString("umpire"));
    }

    /** J51: the home admin lines up a player for the singles game and submits the line-up. */
    @Test
    public void arrangeLineUp() {
        Play p = play("mensingles");
        Activity select = pickPlayers(p);
        row(view(select, R.id.lv_select_arrange), 0).findViewById(R.id.item_select_arrange_root).performClick();
        click(select, R.id.top_right_text_button);
        Activity arrange = answer(select);
        click(arrange, R.id.btn_upload_final_list);
        assertEquals("排阵提交成功", toast());
        assertTrue(arrange.isFinishing());
        assertEquals("1", p.match().optString("home_confirm"));
        assertEquals(p.hu, store().where("match_game", "match_id", p.id).get(0).optString("home_uids"));
    }

    /** J51's rule: a doubles game takes its players in pairs, and someone must be picked. */
    @Test
    public void doublesPlayersComeInPairs() {
        Play p = play("mendoubles");
        Activity select = pickPlayers(p);
        view(select, R.id.top_right_text_button).performClick();
        assertEquals("请选择人员", toast());
        row(view(select, R.id.lv_select_arrange), 0).findViewById(R.id.item_select_arrange_root).performClick();
        view(select, R.id.top_right_text_button).performClick();
        assertEquals("选择人数应为双数，请重新选择", toast());
        assertFalse(select.isFinishing());
    }

    /** J51, the older line-up screen: a home line-up already posted is sent again with its player. */
    @Test
    public void postedLineUpIsSentAgain() throws Exception {
        Play p = play("mensingles");
        lineUp(p, p.hl, p.hc, p.hu);
        loginAs(p.home, "123456");
        JSONObject game = new JSONObject().put("home_member", new JSONArray().put(new JSONObject().put("uid", p.hu).put("nickname", "主队")))
                .put("away_member", new JSONArray());
        JSONArray members = new JSONArray().put(new JSONObject().put("match_type", "男单").put("match", "mensingles").put("match_number", "1")
                .put("member", new JSONArray().put(game)));
        Activity add = open(new Intent(RuntimeEnvironment.getApplication(), ActivityMatchMemberAdd.class).putExtra("list_id", p.id)
                .putExtra("memberData", members.toString()).putExtra("home_rank", "1").putExtra("away_rank", "0")
                .putExtra("club_id", p.hc).putExtra("dekaron_club_id", p.ac));
        click(add, R.id.top_right_text_button);
        assertEquals("设置成功", toast());
        assertEquals(p.hu, store().where("match_game", "match_id", p.id).get(0).optString("home_uids"));
    }

    /** J52: the home admin records a game score, the away admin confirms it and then the total. */
    @Test
    public void recordAndConfirmScores() {
        Play p = lined();
        Activity d = details(p.home);
        Activity grades = openGame(d);
        view(grades, R.id.iv_left_add).performClick();
        view(grades, R.id.iv_left_add).performClick();
        click(grades, R.id.btn_upload_score);
        assertEquals("比分已上传，等待对方确认", toast());
        answer(grades);
        assertEquals("2", text(row(games(d), 0), R.id.item_match_grades_list_left_score));

        logout();
        d = details(p.away);
        grades = openGame(d);
        assertEquals("2", text(grades, R.id.tv_left_score));
        click(grades, R.id.btn_sure_score);
        assertEquals("比分确认成功", toast());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(d);
        settle();
        ListView lv = games(d);
        click(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), R.id.btn_confirm_total_score);
        assertEquals("总比分 1 : 0，比赛结束", toast());
        assertEquals("3", p.match().optString("status"));
        assertEquals(p.hc, p.match().optString("victory"));
    }

    /** J52's rules: a score never goes below 0, and equal scores are refused on the spot. */
    @Test
    public void scoresCannotBeNegativeOrEqual() {
        Play p = lined();
        Activity grades = openGame(details(p.home));
        view(grades, R.id.iv_right_minus).performClick();
        assertEquals("比分不能小于0", toast());
        assertEquals("0", text(grades, R.id.tv_right_score));
        view(grades, R.id.btn_upload_score).performClick();
        assertEquals("双方比分不能一致!", toast());
        settle();
        assertFalse(grades.isFinishing());
    }

    /** J53: a player comments on the match from its comment tab. */
    @Test
    public void commentOnMatch() {
        Play p = play("mensingles");
        Activity d = details(p.away);
        ((ViewPager) view(d, R.id.vp_match_details)).setCurrentItem(2);
        settle();
        View c = fragment(d, FragmentMatchDetailsComment.class).getView();
        ((EditText) c.findViewById(R.id.et_match_detail_reply)).setText("客队必胜" + p.id);
        click(c, R.id.btn_match_detail_send);
        assertEquals("评论成功", toast());
        ListView lv = ((PullToRefreshListView) c.findViewById(R.id.prlv_match_details_comment)).getRefreshableView();
        assertTrue(visibleTexts(row(lv, 0)).contains("客队必胜" + p.id));
    }

    /** J54: the league tab's newest match opens with its clubs; its players tab opens a game's score screen. */
    @Test
    public void leagueMatchTabs() {
        Play p = lined();
        Activity md = leagueMatch(p);
        assertEquals("主队" + p.home, text(md, R.id.tv_match_club_name));
        assertEquals("客队" + p.away, text(md, R.id.tv_match_dekaron_club_name));
        click(md, R.id.rb_matchmenber);
        Activity war = tab(md);
        ListView lv = view(war, R.id.list_war_personal);
        until("the players", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(row(lv, 0), 0, 0);
        Activity grades = next(war);
        assertTrue(visibleTexts(grades).contains("羽友" + p.home.substring(7)));
    }

    /** J55: a finished match shows "查看赛果", which opens the result page of that match. */
    @Test
    public void resultPage() {
        Play p = lined();
        String game = store().where("match_game", "match_id", p.id).get(0).optString("id");
        api("Club/UploadMatchScore", "login_id", p.al, "id", game, "club_id", p.ac, "home_court", "21", "away", "15");
        api("Club/ConfirmMatchScore", "login_id", p.hl, "id", game, "club_id", p.hc);
        api("Club/UploadScore", "login_id", p.hl, "id", p.id);
        Activity d = details(p.home);
        assertEquals("查看赛果", text(d, R.id.top_right_text_button));
        click(d, R.id.top_right_text_button);
        String url = shadowOf((WebView) view(next(d), R.id.wv_seeresult)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("Html/Results?id=" + p.id));
        String page = get(url);
        assertTrue(page, page.contains("总比分 1 : 0") && page.contains("获胜方：<b>主队" + p.home));
    }

    /** J56: a fan swipes towards the home club and stakes 2 points on it. */
    @Test
    public void guessMatch() {
        Play p = lined();
        Activity guess = next(tap(leagueMatch(p), R.id.tv_macth_guess));
        View side = view(guess, R.id.rl_matchguess_zhichi);
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 10, 0));
        Dialog stake = ShadowDialog.getLatestDialog();
        assertEquals("主队" + p.home, text(stake, R.id.dialog_guess_club_name));
        stake.findViewById(R.id.dialog_matchguess_add).performClick();
        click(stake, R.id.btn_matchguess_sure);
        assertEquals("竞猜成功", toast());
        JSONObject g = store().where("guess", "match_id", p.id).get(0);
        assertEquals(p.hc + "/2", g.optString("club_id") + "/" + g.optString("integral"));
    }

    /** J57: past leagues are searched by keyword; an empty keyword is refused. */
    @Test
    public void searchPastLeagues() {
        Play p = play("mensingles");
        api("Club/ClubForumPost", "login_id", p.hl, "club_id", p.hc, "subject", "往日联赛" + p.home, "content", "精彩回顾");
        Activity main = loginAs(p.home, "123456");
        click(main, R.id.btn_home_macth);
        Activity past = next(tap(tab(main), R.id.tv_wr_gd));
        view(past, R.id.ib_btn_search).performClick();
        assertEquals("请输入搜索内容", toast());
        type(past, R.id.et_search_keywords, "往日联赛" + p.home);
        click(past, R.id.ib_btn_search);
        ListView lv = ((PullToRefreshListView) view(past, R.id.list_the_past_macth)).getRefreshableView();
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertTrue(visibleTexts(row(lv, 0)).contains("往日联赛" + p.home));
    }

    /** J58: a player confirms taking part in a match from my matches. */
    @Test
    public void myMatches() {
        Play p = play("mensingles");
        Activity mine = next(tap(myTab(p.away), R.id.rl_my_match));
        ListView lv = ((PullToRefreshListView) view(mine, R.id.list_my_match)).getRefreshableView();
        View r = row(lv, 0);
        assertEquals("客队" + p.away, text(r, R.id.tv_league_dekaron_club_name));
        assertEquals("等待排阵", text(r, R.id.item_my_match_status));
        click(r, R.id.btn_mymatch_enter_match);
        assertEquals("已确认参赛", toast());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.btn_mymatch_enter_match).getVisibility());
    }

    // ---------------------------------------------------------------- steps

    /** Row i of a list (after its header views), bound afresh. */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** Taps a view; the screen it is on. */
    private static Activity tap(Activity a, int id) {
        click(a, id);
        return a;
    }

    /** The league tab's list of new matches (in the play's own district), its row opened. */
    private static Activity leagueMatch(Play p) {
        pref("districtId", p.dist);
        Activity main = loginAs(p.away, "123456");
        click(main, R.id.btn_home_macth);
        Activity league = tab(main);
        ListView lv = view(league, R.id.list_new_match);
        until("the new matches", () -> lv.getAdapter().getCount() > 0);
        lv.performItemClick(row(lv, 0), 0, 0);
        return next(league);
    }

    /** Menu → 排阵 → the footer arrow: the screen choosing players for the first event. */
    private static Activity pickPlayers(Play p) {
        Activity d = details(p.home);
        click(d, R.id.top_right_button);
        popup().findViewById(R.id.btn_arrange_performances).performClick();
        Activity arrange = next(d);
        ListView lv = view(arrange, R.id.lv_round_member);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.iv_select_arrange_list_left).performClick();
        return nextForResult(arrange);
    }

    /** The score screen of the first game on the match's players tab. */
    private static Activity openGame(Activity d) {
        row(games(d), 0).findViewById(R.id.item_matchgrades_list_root).performClick();
        return nextForResult(d);
    }

    private static ListView games(Activity d) {
        return ((PullToRefreshListView) fragment(d, FragmentBattleStaff.class).getView().findViewById(R.id.list_war_personal)).getRefreshableView();
    }

    private static Activity caller;

    /** Opens the screen a caller started for a result, remembering whom to answer. */
    private static Activity nextForResult(Activity from) {
        caller = from;
        return next(from);
    }

    /** Hands a finished screen's result back to the screen that started it: that screen. */
    private static Activity answer(Activity done) {
        answer(caller, done);
        return caller;
    }
}

/*
 * Drives the app's coach features under Robolectric by seeding rows straight into the shared
 * store, walking the screens by clicks and checking both what the screens show and what the store
 * holds afterwards. coach() builds an approved coach with one team member and one post. book()
 * places an order through the Coach/CoachOrdered call and returns the store row, which later tests
 * edit and poll. The list helpers find a row by the text of its adapter item, then click the row
 * itself or a button inside it, calling settle() after each click. Direct edits to store rows
 * happen inside synchronized (store()), the same lock coach() holds while inserting.
 */
package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityApplicationLevel;
import com.zalteno.yudian.activity.ActivityApplyTrainer;
import com.zalteno.yudian.activity.ActivityBookTrainer;
import com.zalteno.yudian.activity.ActivityEvaluateOrder;
import com.zalteno.yudian.activity.ActivityIsTrainer;
import com.zalteno.yudian.activity.ActivityMyAppointments;
import com.zalteno.yudian.activity.ActivityStickerDetail;
import com.zalteno.yudian.activity.ActivityTrainerDetail;
import com.zalteno.yudian.view.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** J33–J41: training page, coaches, coach posts, a coach's profile, booking, my bookings, becoming a coach, the coach console. */
public class CoachJobsTest extends AppTest {

    /** An approved coach in the store, as Coach/CoachOpen leaves one, with a team member and a post: its uid. */
    private static String coach(String mobile, String name, String level) throws Exception {
        // Holds the store's lock across all four inserts, so code that takes the same lock never
        // sees a user without its coach, team and post rows.
        synchronized (store()) {
            JSONObject u = user(mobile).put("nickname", name);
            String uid = u.optString("uid");
            // examine "2" matches what J39 finds after an application through the app. level_id is
            // passed through: J33 shows level "2" as 中级教练 and J36 shows "3" as 高级教练. money "80"
            // makes two hours cost 160 in J37.
            store().insert("coach", new JSONObject().put("uid", uid).put("name", name).put("sex", "男").put("money", "80")
                    .put("blurb", "简介" + name).put("address", "深圳" + name).put("lat", "22.72").put("lng", "113.835")
                    .put("examine", "2").put("level_id", level).put("review_at", "").put("time", store().now()));
            // The single team member, named 助教 plus the coach's name, is what J36 and J40 look for
            // on the team tabs.
            store().insert("coach_team", new JSONObject().put("uid", uid).put("name", "助教" + name).put("sex", "女").put("job", "陪练"));
            // The post uses cid "1" and the subject 教学 plus the name, which J33 and J35 expect in
            // the lists. Its content is a JSON array of blocks, the shape j26 checks in
            // ForumJobsTest.
            store().insert("forum", new JSONObject().put("cid", "1").put("club_id", "").put("uid", uid).put("subject", "教学" + name)
                    .put("content", "[{\"text\":\"正手\"}]").put("image", "").put("atmember", "").put("views", "0").put("replies", "0")
                    .put("liked", "0").put("hot", "0").put("deleted", "0").put("time", store().now()));
            // Started activities are expected to carry this uid as their "uid" extra.
            return uid;
        }
    }

    /** A booking as J37 leaves it (Coach/CoachOrdered): the order row. */
    private static JSONObject book(String userMobile, String coachUid, String day) throws Exception {
        // Books two hours with a remark for the given day. The reply's whole text is the assertion
        // message, so a refused booking shows the server's answer.
        JSONObject r = call("Coach/CoachOrdered", "login_id", loginId(userMobile), "uid", coachUid, "num", "2", "remarks", "练反手", "ordered_time", day);
        assertEquals(r.toString(), "0", r.getString("result"));
        // Returns the row found by the id in the reply. J38 and J41 read this object after app
        // actions, so they rely on it reflecting later changes to the order.
        return store().find("order", "id", r.getJSONObject("data").getString("id"));
    }

    /**
     * Logs in with the fixed test password, goes to the home tab, taps the training entry and
     * returns the screen that starts.
     */
    private static Activity training(String mobile) {
        Activity home = tab(loginAs(mobile, "123456"));
        click(home, R.id.tv_home_training);
        return next(home);
    }

    /** The position of the first row whose data mentions the text. */
    private static int row(Adapter a, String text) {
        // Matches against each item's toString(), so any field value counts. The lowest position
        // wins on duplicates, which is why the tests make names unique.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i).toString().contains(text)) return i;
        // Fails with the missing text instead of returning -1, so a caller never clicks a wrong
        // position.
        throw new AssertionError(text + " not listed");
    }

    private static void clickRow(ListView list, int pos, int headers) {
        // pos counts data rows only, so pos + headers is the ListView position. For the search
        // lists headers is 1, and data row 0 is clicked at position 1. The view is built fresh
        // from the adapter because convertView is null.
        list.performItemClick(list.getAdapter().getView(pos + headers, null, list), pos + headers, pos);
        settle();
    }

    /** Taps a button inside a row of a list. */
    private static void clickIn(ListView list, int pos, int id) {
        // pos is a ListView position including headers (J38 adds 1). A freshly built row view
        // reflects the adapter's current data, and requiring the button to be visible makes a
        // hidden action fail here rather than be clicked anyway.
        View b = list.getAdapter().getView(pos, null, list).findViewById(id);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        settle();
    }

    /** From the training page to the profile of the named coach. */
    private static Activity profile(String name) {
        // A new user opens the training page, and the coach list is clicked with no header rows.
        Activity training = training(newUser());
        ListView list = view(training, R.id.list_trainer_show);
        clickRow(list, row(list.getAdapter(), name), 0);
        return next(training);
    }

    /** Picks a date in the booking screen's picker, that many years from today. */
    private static void pickDate(Activity book, int years) {
        // The picker opens as a dialog, taken as the latest one shown.
        click(book, R.id.rl_book_select_date);
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView y = d.findViewById(R.id.wv_picker_year);
        // Moves the year wheel forward from its current item. 0 keeps the preselected date, which
        // bookingChecks shows to be today; 1 gives the same day a year later, a date J37 can book.
        y.setCurrentItem(y.getCurrentItem() + years);
        click(d, R.id.btn_picker_submit);
    }

    @Test
    public void J33_trainingPage() throws Exception {
        String name = unique("张教练");
        String uid = coach(newUser(), name, "2");
        Activity training = training(newUser());
        List<String> seen = visibleTexts(training);
        // 王教练 must be listed besides the seeded coach. 中级教练 is the label shown for level_id "2".
        assertTrue(seen.toString(), seen.contains("王教练") && seen.contains(name) && seen.contains("中级教练") && seen.contains("教学" + name));
        ListView list = view(training, R.id.list_trainer_show);
        clickRow(list, row(list.getAdapter(), name), 0);
        // Reads the intent the row click produced, without running the started activity.
        Intent i = shadowOf(training).getNextStartedActivity();
        assertEquals(ActivityTrainerDetail.class.getName(), i.getComponent().getClassName());
        assertEquals(uid, i.getStringExtra("uid"));
    }

    @Test
    public void J34_nearbyCoaches() throws Exception {
        String name = unique("周教练");
        String uid = coach(newUser(), name, "1");
        Activity training = training(newUser());
        click(training, R.id.tv_training_coach_list);
        Activity near = next(training);
        type(near, R.id.et_search_keywords, name);
        click(near, R.id.ib_btn_search);
        ListView list = ((PullToRefreshListView) view(near, R.id.prlv_search_club)).getRefreshableView();
        // The refreshable list's adapter holds two rows beyond the results, so count minus 2 is
        // the number of matches: exactly one for the unique name.
        assertEquals(1, list.getAdapter().getCount() - 2);
        clickRow(list, 0, 1);
        assertEquals(uid, shadowOf(near).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void J35_coachPosts() throws Exception {
        String name = unique("吴教练");
        coach(newUser(), name, "1");
        Activity training = training(newUser());
        click(training, R.id.tv_trainer_more_post);
        Activity posts = next(training);
        type(posts, R.id.et_search_keywords, "教学" + name);
        click(posts, R.id.ib_btn_search);
        ListView list = ((PullToRefreshListView) view(posts, R.id.prlv_search_club)).getRefreshableView();
        // Same count rule: the unique subject yields exactly one post.
        assertEquals(1, list.getAdapter().getCount() - 2);
        clickRow(list, 0, 1);
        Intent i = shadowOf(posts).getNextStartedActivity();
        assertEquals(ActivityStickerDetail.class.getName(), i.getComponent().getClassName());
        // The started post screen gets the forum row's store id as its "id" extra.
        assertEquals(store().find("forum", "subject", "教学" + name).optString("id"), i.getStringExtra("id"));
    }

    /** J34/J35: a search needs a keyword; a search that finds nothing says so. */
    @Test
    public void searchesNeedAKeyword() {
        Activity training = training(newUser());
        // The same two checks run on both search screens, the coach search and the post search.
        for (int id : new int[]{R.id.tv_training_coach_list, R.id.tv_trainer_more_post}) {
            click(training, id);
            Activity search = next(training);
            click(search, R.id.ib_btn_search);
            assertEquals("请输入要搜索的内容!", toast());
            // A keyword that matches nothing must bring up the 暂无数据! toast instead of an empty
            // list without notice.
            type(search, R.id.et_search_keywords, unique("无此人"));
            click(search, R.id.ib_btn_search);
            assertEquals("暂无数据!", toast());
            later(600);
        }
    }

    @Test
    public void J36_coachProfile() throws Exception {
        String name = unique("郑教练");
        String uid = coach(newUser(), name, "3");
        // The booking is made through the API, then marked with status "6", a comment and a star
        // directly in the store, so the profile's comment tab has a review to list.
        JSONObject o = book(newUser(), uid, "2099-01-02");
        synchronized (store()) {
            o.put("comment", "讲得清楚" + name).put("star", "5").put("status", "6");
        }
        Activity detail = profile(name);
        List<String> head = visibleTexts(detail);
        // The head shows sex and the level-3 label joined as 男，高级教练, and the price 80 from the
        // coach row.
        assertTrue(head.toString(), head.contains(name) && head.contains("男，高级教练") && head.contains("80") && head.contains("简介" + name));
        // The default tab lists the coach's posts; the team and comment tabs are read again after
        // each radio click.
        assertTrue(visibleTexts(tab(detail)).contains("教学" + name));
        click(detail, R.id.rb_trainer_training_team);
        assertTrue(visibleTexts(tab(detail)).contains("助教" + name));
        click(detail, R.id.rb_trainer_training_comment);
        assertTrue(visibleTexts(tab(detail)).contains("讲得清楚" + name));
    }

    @Test
    public void J37_bookCoach() throws Exception {
        // mobile belongs to the coach, so the booking screen's message and call buttons must
        // target it.
        String name = unique("冯教练"), mobile = newUser();
        String uid = coach(mobile, name, "1");
        Activity detail = profile(name);
        click(detail, R.id.btn_to_yuyue_trainer);
        Activity book = next(detail);
        assertEquals(ActivityBookTrainer.class, book.getClass());
        click(book, R.id.iv_book_trainer_msg);
        assertEquals("smsto:" + mobile, shadowOf(book).getNextStartedActivity().getDataString());
        // The permission is granted before the phone tap so the tap leads straight to an
        // ACTION_CALL intent.
        grant(Manifest.permission.CALL_PHONE);
        later(600);
        click(book, R.id.iv_book_trainer_phone);
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:" + mobile, call.getAction() + " " + call.getDataString());
        // One tap raises the hours from 1 to 2, so the total is 2 × 80 = 160.0, shown as ¥160.0.
        click(book, R.id.iv_book_buytrainer_add);
        assertEquals("¥160.0", text(book, R.id.tv_book_coach_total));
        pickDate(book, 1);
        type(book, R.id.et_book_coach_input_remarks, "练网前");
        later(600);
        click(book, R.id.fb_book_coach);
        // The screen finishing is the sign of a successful submit; the toast and store row are
        // checked after it.
        until("the booking", book::isFinishing);
        assertEquals("成功提交预约申请!", toast());
        JSONObject o = store().find("order", "remarks", "练网前");
        // The new order has status "0", num "2" and an ordered_time equal to the date text the
        // screen shows, so the picker's format is stored as displayed.
        assertEquals(uid + " 2 0 " + text(book, R.id.tv_book_trainer_date),
                o.optString("coach_uid") + " " + o.optString("num") + " " + o.optString("status") + " " + o.optString("ordered_time"));
    }

    /** J37: a date must be picked, not today, and at least one hour. */
    @Test
    public void bookingChecks() throws Exception {
        String name = unique("陈教练");
        String uid = coach(newUser(), name, "1");
        Activity detail = profile(name);
        click(detail, R.id.btn_to_yuyue_trainer);
        Activity book = next(detail);
        view(book, R.id.fb_book_coach).performClick(); // the app's own checks answer at once, before any request
        assertEquals("请选择预约时间!", toast());
        later(600);
        // Decreasing from 1 hour is refused, and the count stays at 1.
        click(book, R.id.iv_book_buytrainer_min);
        assertEquals("购买课时不能少于1小时!", toast());
        assertEquals("1", text(book, R.id.tv_book_buytrainer_num));
        // Zero years keeps today's date, which the submit below must refuse.
        pickDate(book, 0);
        later(600);
        view(book, R.id.fb_book_coach).performClick();
        assertEquals("预约的时间不能是当天!", toast());
        settle();
        assertFalse(book.isFinishing());
        // No order exists for this coach, so none of the three refused submits created one.
        assertNull(store().find("order", "coach_uid", uid));
    }

    @Test
    public void J38_myBookings() throws Exception {
        String me = newUser(), coachMobile = newUser(), name = unique("褚教练");
        String uid = coach(coachMobile, name, "1");
        // Two bookings on distinct days let rows be found by their date text.
        JSONObject a = book(me, uid, "2099-03-01"), b = book(me, uid, "2099-03-02");
        // The coach accepts b through the API before the user's list is opened.
        call("Coach/AcceptOrdered", "login_id", loginId(coachMobile), "id", b.optString("id"));
        synchronized (store()) {
            b.put("status", "2").put("paystatus", "1"); // paid: no path in the app
        }
        Activity my = myTab(me);
        click(my, R.id.rl_my_yuyue);
        Activity list = next(my);
        assertEquals(ActivityMyAppointments.class, list.getClass());
        ListView rows = ((PullToRefreshListView) view(list, R.id.list_my_yuyue)).getRefreshableView();
        // The wrapped adapter holds only data rows, so row() on it gives a data index. clickIn
        // works on the ListView's own adapter, hence the + 1 for its header.
        Adapter ad = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        clickIn(rows, 1 + row(ad, "2099-03-01"), R.id.ib_yuyue_send_msg);
        assertEquals("smsto:" + coachMobile, shadowOf(list).getNextStartedActivity().getDataString());
        later(600);
        clickIn(rows, 1 + row(ad, "2099-03-01"), R.id.btn_myyuyuelist_cancel);
        // Cancelling a sets its status to "3" and shows 订单已取消.
        until("the cancel", () -> "3".equals(a.optString("status")));
        assertEquals("订单已取消", toast());
        later(600);
        clickIn(rows, 1 + row(ad, "2099-03-02"), R.id.btn_myyuyuelist_complete);
        // Completing the paid booking b sets its status to "5".
        until("the completion", () -> "5".equals(b.optString("status")));
        later(600);
        clickIn(rows, 1 + row(ad, "2099-03-01"), R.id.btn_myyuyuelist_delete);
        // Deleting sets user_deleted to "1" on a, after which only b is listed.
        until("the deletion", () -> "1".equals(a.optString("user_deleted")));
        settle();
        assertEquals(1, ad.getCount());
        later(600);
        // Position 1 is the first data row after the header, now b, whose review button opens the
        // review screen for b's id.
        clickIn(rows, 1, R.id.btn_myyuyuelist_commit);
        Activity review = next(list);
        assertEquals(ActivityEvaluateOrder.class, review.getClass());
        assertEquals(b.optString("id"), review.getIntent().getStringExtra("id"));
        assertTrue(visibleTexts(review).contains("评价"));
    }

    @Test
    public void J39_applyToBeCoach() throws Exception {
        String me = newUser(), name = unique("卫教练");
        Activity my = myTab(me);
        // Before applying, the My tab offers 成为教练.
        assertEquals("成为教练", text(my, R.id.tv_my_jiaolian));
        click(my, R.id.rl_my_whencoach);
        Activity apply = next(my);
        assertEquals(ActivityApplyTrainer.class, apply.getClass());
        for (String member : new String[]{"甲" + name, "乙" + name}) {
            click(apply, R.id.add_apply_team_menber);
            Dialog d = ShadowDialog.getLatestDialog();
            type(d, R.id.ed_apply_teammer_name, member);
            type(d, R.id.ed_apply_teammer_mess, "陪练");
            // The sex field is tapped twice; member 乙 is later stored as 女.
            d.findViewById(R.id.tv_apply_teammer_sex).performClick();
            d.findViewById(R.id.tv_apply_teammer_sex).performClick();
            d.findViewById(R.id.btn_dialog_add_teammenber).performClick();
            // Each member must show on the form before the next is added.
            until("the member", () -> visibleTexts(apply).contains(member));
        }
        ListView team = view(apply, R.id.info_list);
        // Row 0 is 甲, the first member added; once it is deleted, only 乙 should reach the store.
        clickIn(team, 0, R.id.tv_team_delete);
        until("the deletion", () -> !visibleTexts(apply).contains("甲" + name));
        type(apply, R.id.ed_apply_name, name);
        type(apply, R.id.ed_apply_price, "120");
        type(apply, R.id.ed_apply_messg, "十年球龄");
        click(apply, R.id.ra_apply_nv);
        click(apply, R.id.btn_appply_trainer);
        until("the application", apply::isFinishing);
        assertEquals("提交成功", toast());
        String uid = uid(me);
        JSONObject c = store().find("coach", "uid", uid);
        // The application stores name, the chosen sex 女, the price and examine "2", the same value
        // coach() writes.
        assertEquals(name + " 女 120 2", c.optString("name") + " " + c.optString("sex") + " " + c.optString("money") + " " + c.optString("examine"));
        List<JSONObject> members = store().where("coach_team", "uid", uid);
        assertEquals("乙" + name + " 女", members.get(0).optString("name") + " " + members.get(0).optString("sex"));
        assertEquals(1, members.size());
        // After the application the My tab's label reads 教练, so the tab is fetched again.
        assertEquals("教练", text(myTab(me), R.id.tv_my_jiaolian));
    }

    @Test
    public void J40_coachConsole() throws Exception {
        String me = newUser(), name = unique("蒋教练");
        // An empty level_id makes the console offer 申请验证 instead of a level.
        String uid = coach(me, name, "");
        JSONObject o = book(newUser(), uid, "2099-04-01");
        synchronized (store()) {
            o.put("comment", "耐心" + name).put("star", "4").put("status", "6");
        }
        Activity my = myTab(me);
        click(my, R.id.rl_my_whencoach);
        Activity console = next(my);
        assertEquals(ActivityIsTrainer.class, console.getClass());
        Activity info = tab(console);
        assertTrue(visibleTexts(info).containsAll(Arrays.asList(name, "助教" + name, "申请验证")));
        click(info, R.id.add_istrainer_team_menber);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.ed_apply_teammer_name, "丙" + name);
        // Only a name is typed; the member is still added.
        d.findViewById(R.id.btn_dialog_add_teammenber).performClick();
        until("the member", () -> visibleTexts(info).contains("丙" + name));
        click(info, R.id.tv_info_jiaolian);
        Activity levels = next(info);
        assertEquals(ActivityApplicationLevel.class, levels.getClass());
        assertTrue(visibleTexts(levels).contains("高级教练"));
        click(console, R.id.rb_pinglun);
        assertTrue(visibleTexts(tab(console)).contains("耐心" + name));
        // The top-right button opens the edit form, prefilled with the stored price 80.
        click(console, R.id.top_right_text_button);
        Activity edit = next(console);
        assertEquals("80", text(edit, R.id.ed_apply_price));
        type(edit, R.id.ed_apply_price, "95");
        click(edit, R.id.btn_appply_trainer);
        until("the edit", edit::isFinishing);
        assertEquals("提交成功", toast());
        // Saving the edit writes the new price 95 to the coach row.
        assertEquals("95", store().find("coach", "uid", uid).optString("money"));
    }

    @Test
    public void J41_acceptOrRefuseBookings() throws Exception {
        String me = newUser(), name = unique("沈教练");
        String uid = coach(me, name, "1");
        JSONObject a = book(newUser(), uid, "2099-05-01"), b = book(newUser(), uid, "2099-05-02");
        Activity my = myTab(me);
        click(my, R.id.rl_my_whencoach);
        Activity console = next(my);
        click(console, R.id.rb_yuyue);
        Activity orders = tab(console);
        ListView list = view(orders, R.id.list_trainer_yuyue);
        // Accepting sets a's status to "1".
        clickIn(list, row(list.getAdapter(), "2099-05-01"), R.id.btn_trainer_yuyuelist_jieshou);
        until("the acceptance", () -> "1".equals(a.optString("status")));
        settle();
        // A fresh view for the accepted row must hide the refuse button and show 等待用户付款.
        View accepted = list.getAdapter().getView(row(list.getAdapter(), "2099-05-01"), null, list);
        assertEquals(View.GONE, accepted.findViewById(R.id.btn_trainer_yuyuelist_cancle).getVisibility());
        assertTrue(visibleTexts(accepted).contains("等待用户付款"));
        // The accepted row's view, reused for the pending order, offers both buttons again.
        View reused = list.getAdapter().getView(row(list.getAdapter(), "2099-05-02"), accepted, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btn_trainer_yuyuelist_jieshou).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btn_trainer_yuyuelist_cancle).getVisibility());
        // Refusing sets b's status to "4".
        clickIn(list, row(list.getAdapter(), "2099-05-02"), R.id.btn_trainer_yuyuelist_cancle);
        until("the refusal", () -> "4".equals(b.optString("status")));
    }
}

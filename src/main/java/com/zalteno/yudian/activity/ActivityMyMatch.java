/*
 * Shows the signed-in user's matches in a pull-to-refresh list filtered by a radio group, and lets
 * each row be entered, deleted or opened. Every load goes through MyMatch, which posts the current
 * page and a filter type (0, 1 or 2, taken from the checked button) and appends the parsed rows to
 * arrayList, the list the adapter draws from. Pulling down, switching filter, and a successful
 * confirm or delete all reset page to 1 and clear the list before reloading. Pulling up raises
 * page and appends the next batch.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.support.annotation.IdRes;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MyMatchAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyMatch extends MyBaseActivity {
    private PullToRefreshListView list_my_match;
    /**
     * Page number sent with each list request, starting at 1; pull-up raises it and a failed load
     * lowers it again so the same page is asked for next time.
     */
    private int page = 1;
    /**
     * Rows shared with the adapter: MyMatch appends to it, the reset paths clear it, and the
     * adapter callbacks index into it by position, so its order must stay the same as what is on
     * screen.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    private MyMatchAdapter adapter;
    private RadioGroup rg_mymacth;
    private RadioButton rb_macth_whole, rb_macth_going;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("我的比赛");
        findid();
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page), both handled in
        // regUIEvent.
        list_my_match.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load uses type 0, which matches the rb_macth_whole button that findid has just
        // checked.
        MyMatch(0);
        adapter = new MyMatchAdapter(ActivityMyMatch.this, arrayList, new MyMatchAdapter.MyMatchCallback() {
            @Override
            public void enterMatch(int position) {//进入比赛
                MyMatchConfirm(position);
            }

            @Override
            public void deleteMatch(int position) {//删除比赛
                MyMatchDelete(position);
            }

            @Override
            public void checkDetails(int position) {//查看详情
                // The details screen gets this row's club_play_id under the extra key "id", not
                // the row's own "id" that confirm and delete send.
                activity(intent(ActivityNormalMatchDetails.class).putExtra("id", arrayList.get(position).get("club_play_id")));
            }
        });
        list_my_match.getRefreshableView().setAdapter(adapter);
    }

    private void findid() {
        list_my_match = (PullToRefreshListView) findViewById(R.id.list_my_match);
        rg_mymacth = (RadioGroup) findViewById(R.id.rg_mymacth);
        rb_macth_whole = (RadioButton) findViewById(R.id.rb_macth_whole);
        rb_macth_going = (RadioButton) findViewById(R.id.rb_macth_going);
        // Starts on the first filter so the checked button agrees with the type 0 used by the
        // first load in initUI.
        rb_macth_whole.setChecked(true);
    }

    @Override
    public void regUIEvent() {
        list_my_match.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //刷新回调
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting before the fetch makes the response replace the list instead of being
                // appended to stale rows.
                page = 1;
                arrayList.clear();
                adapter.notifyDataSetChanged();
                // The type follows the checked button: 0 for rb_macth_whole, 1 for rb_macth_going,
                // and 2 for any other button in the group.
                if (rb_macth_whole.isChecked()) {
                    MyMatch(0);
                } else if (rb_macth_going.isChecked()) {
                    MyMatch(1);
                } else {
                    MyMatch(2);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is cleared here, so the next page's rows are appended after the ones
                // already shown; if page 1 gave 10 rows, page 2's rows start at position 10.
                page++;
                if (rb_macth_whole.isChecked()) {
                    MyMatch(0);
                } else if (rb_macth_going.isChecked()) {
                    MyMatch(1);
                } else {
                    MyMatch(2);
                }
            }
        });
        rg_mymacth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching filters starts over at page 1 with an empty list. The notify after the
                // branches blanks the screen at once, before the new response arrives.
                page = 1;
                if (rb_macth_whole.isChecked()) {
                    arrayList.clear();
                    MyMatch(0);
                } else if (rb_macth_going.isChecked()) {
                    arrayList.clear();
                    MyMatch(1);
                } else {
                    arrayList.clear();
                    MyMatch(2);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_macthes;
    }

    /*
   我的比赛列表
    */
    private void MyMatch(int type) {
        // Posts login_id, page and type to Login/MyMatch and handles the reply in the callback, so
        // callers must set page and clear or keep arrayList before calling.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("page", page);
        params.put("type", type);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Login/MyMatch", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("我的比赛列表--------", "" + object);
                dimissProgressDialog();
                // A null object means no parsable reply. Like a non-"0" result, it steps page back
                // by one when page is above 1: if page 3 fails, page returns to 2 and the next
                // pull-up asks for 3 again.
                if (object != null) {
                    // "0" is the success code. Each element of data becomes one map of string
                    // fields, and optString gives "" for any missing key.
                    if ("0".equals(object.optString("result"))) {
                        JSONArray data = object.optJSONArray("data");
                        // An empty data array only shows a toast, and page is not stepped back in
                        // this case.
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("id", json.optString("id"));
                                hashMap.put("club_play_id", json.optString("club_play_id"));
                                hashMap.put("match_id", json.optString("match_id"));
                                hashMap.put("club_id", json.optString("club_id"));
                                hashMap.put("dekaron_club_id", json.optString("dekaron_club_id"));
                                hashMap.put("club_name", json.optString("club_name"));
                                hashMap.put("dekaron_club_name", json.optString("dekaron_club_name"));
                                hashMap.put("club_icon", json.optString("club_icon"));
                                hashMap.put("dekaron_club_icon", json.optString("dekaron_club_icon"));
                                hashMap.put("home_court", json.optString("home_court"));
                                hashMap.put("away", json.optString("away"));
                                hashMap.put("racetype", json.optString("racetype"));
                                hashMap.put("status", json.optString("status"));
                                hashMap.put("victory", json.optString("victory"));
                                hashMap.put("home_confirm", json.optString("home_confirm"));
                                hashMap.put("away_confirm", json.optString("away_confirm"));
                                hashMap.put("prov_name", json.optString("prov_name"));
                                hashMap.put("city_name", json.optString("city_name"));
                                hashMap.put("dist_name", json.optString("dist_name"));
                                hashMap.put("address", json.optString("address"));
                                hashMap.put("fieldno", json.optString("fieldno"));
                                hashMap.put("mendoubles", json.optString("mendoubles"));
                                hashMap.put("womendoubles", json.optString("womendoubles"));
                                hashMap.put("mixeddoubles", json.optString("mixeddoubles"));
                                hashMap.put("mensingles", json.optString("mensingles"));
                                hashMap.put("womensingles", json.optString("womensingles"));
                                hashMap.put("gametime", json.optString("gametime"));
                                hashMap.put("user_confirm", json.optString("user_confirm"));
                                arrayList.add(hashMap);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                    } else {
                        if (page > 1) page--;
                        toastShort(object.optString("msg"));
                    }
                } else {
                    if (page > 1) page--;
                    toastShort(getString(R.string.FailtoGetData));
                }
                // The adapter is notified and the refresh spinner ended whatever the result.
                adapter.notifyDataSetChanged();
                list_my_match.onRefreshComplete();
            }
        });
    }

    /*
     我的比赛确认
    */
    private void MyMatchConfirm(int position) {
        // Sends the row's "id" field, so position must still point at the same row in arrayList
        // when the button is tapped.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", arrayList.get(position).get("id"));
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Login/MyMatchConfirm", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("我的比赛列表--------", "" + object);
                dimissProgressDialog();
                if (object != null) {
                    // On success the server-side state has changed, so the list is reloaded from
                    // page 1 under the current filter. On failure only the message is shown and
                    // the list is kept as it is.
                    if ("0".equals(object.optString("result"))) {
                        toastShort(object.optString("msg"));
                        page = 1;
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        if (rb_macth_whole.isChecked()) {
                            MyMatch(0);
                        } else if (rb_macth_going.isChecked()) {
                            MyMatch(1);
                        } else {
                            MyMatch(2);
                        }
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    /*
      我的比赛删除
     */
    private void MyMatchDelete(int position) {
        // Same request shape as the confirm call, sent to Login/MyMatchDelete with the row's "id".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", arrayList.get(position).get("id"));
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Login/MyMatchDelete", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("比赛列表删除--------", "" + object);
                dimissProgressDialog();
                if (object != null) {
                    // A successful delete rebuilds the whole list from page 1 instead of removing
                    // the one row, so the positions of the other rows come from the fresh reply.
                    if ("0".equals(object.optString("result"))) {
                        toastShort(object.optString("msg"));
                        page = 1;
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        if (rb_macth_whole.isChecked()) {
                            MyMatch(0);
                        } else if (rb_macth_going.isChecked()) {
                            MyMatch(1);
                        } else {
                            MyMatch(2);
                        }
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }

            }
        });
    }
}

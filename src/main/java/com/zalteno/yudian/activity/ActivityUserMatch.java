/*
 * Shows the matches of the user whose uid arrives in the launching intent, loaded page by page
 * from Index/MemberMatch into arrayList, which the UserMatchAdapter displays. The radio group
 * picks the type sent with each request: 0 for the whole tab, 1 for the going tab, 2 for any other
 * state. Pull-down and tab changes clear the list and restart at page 1, while pull-up advances
 * page and appends. requestSeq tags each request so only the newest response is applied. Tapping a
 * row opens ActivityNormalMatchDetails with that row's club_play_id.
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
import com.zalteno.yudian.adapter.UserMatchAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityUserMatch extends MyBaseActivity {
    private PullToRefreshListView list_my_match;//分别去获得比赛的列表
    private RadioGroup rg_mymacth;
    private RadioButton rb_macth_whole;
    private RadioButton rb_macth_going;
    /**
     * 1-based page; pull-up increments it before requesting, and an empty or failed response steps
     * it back once when it is above 1.
     */
    private int page = 1;
    /**
     * Counts requests; each MemberMatch call bumps it, and its callback proceeds only if no newer
     * call has been made since.
     */
    private int requestSeq;
    private UserMatchAdapter adapter;
    /**
     * Single list shared with the adapter; rows are only added or cleared in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("用户的比赛");
        findid();
        list_my_match.setMode(PullToRefreshBase.Mode.BOTH);
        // Initial load uses type 0, matching the whole tab checked in findid.
        MemberMatch(0);
        adapter = new UserMatchAdapter(ActivityUserMatch.this, arrayList, new UserMatchAdapter.MyMatchCallback() {
            @Override
            public void checkDetails(int pos) {
                // Looks up the row by pos in arrayList and passes its club_play_id as the id
                // extra.
                activity(intent(ActivityNormalMatchDetails.class).putExtra("id", arrayList.get(pos).get("club_play_id")));
            }
        });
        list_my_match.setAdapter(adapter);
    }

    private void findid() {
        list_my_match = (PullToRefreshListView) findViewById(R.id.list_my_match);
        rg_mymacth = (RadioGroup) findViewById(R.id.rg_mymacth);
        rb_macth_whole = (RadioButton) findViewById(R.id.rb_macth_whole);
        rb_macth_going = (RadioButton) findViewById(R.id.rb_macth_going);
        // Starting on the whole tab keeps the refresh handlers choosing type 0, the same as the
        // first load.
        rb_macth_whole.setChecked(true);
    }

    @Override
    public void regUIEvent() {
        list_my_match.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // The rows are dropped before the request returns, so the list stays empty while
                // reloading.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                if (rb_macth_whole.isChecked()) {
                    MemberMatch(0);
                } else if (rb_macth_going.isChecked()) {
                    MemberMatch(1);
                } else {
                    MemberMatch(2);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No clear here: the next page's rows are appended to arrayList.
                page += 1;
                if (rb_macth_whole.isChecked()) {
                    MemberMatch(0);
                } else if (rb_macth_going.isChecked()) {
                    MemberMatch(1);
                } else {
                    MemberMatch(2);
                }
            }
        });
        rg_mymacth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any tab change restarts paging and discards rows of the previous type before the
                // new request.
                page = 1;
                if (rb_macth_whole.isChecked()) {
                    arrayList.clear();
                    MemberMatch(0);
                } else if (rb_macth_going.isChecked()) {
                    arrayList.clear();
                    MemberMatch(1);
                } else {
                    arrayList.clear();
                    MemberMatch(2);
                }
                // Redraws the now-empty list right away; the new rows arrive in the callback.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_macthes;
    }

    //查询比赛列表
    private void MemberMatch(int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", getIntent().getStringExtra("uid"));
        params.put("page", page);
        params.put("type", type);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        // Tags this request; e.g. switching tabs fires seq 3 while seq 2 is pending, so seq 2's
        // late response is ignored and cannot add rows of the old type.
        final int seq = ++requestSeq;
        aq.ajax(StringUtils.APP_URL + "Index/MemberMatch", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A stale callback returns before dismissing the dialog or completing the refresh;
                // the newer request's callback does both.
                if (seq != requestSeq) {
                    return;
                }
                AppContext.LogInfo("查看用户的比赛列表--------", json + "");
                dimissProgressDialog();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        JSONArray array = json.optJSONArray("data");
                        // An empty data array adds nothing and undoes the pull-up's page step, so
                        // the next pull-up asks for the same page again.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ob = array.optJSONObject(i);
                                // Missing fields become empty strings through optString.
                                HashMap<String, String> list = new HashMap<>();
                                list.put("id", ob.optString("id"));
                                list.put("club_play_id", ob.optString("club_play_id"));
                                list.put("match_id", ob.optString("match_id"));
                                list.put("club_id", ob.optString("club_id"));
                                list.put("dekaron_club_id", ob.optString("dekaron_club_id"));
                                list.put("club_name", ob.optString("club_name"));
                                list.put("dekaron_club_name", ob.optString("dekaron_club_name"));
                                list.put("club_icon", ob.optString("club_icon"));
                                list.put("dekaron_club_icon", ob.optString("dekaron_club_icon"));
                                list.put("home_court", ob.optString("home_court"));
                                list.put("away", ob.optString("away"));
                                list.put("racetype", ob.optString("racetype"));
                                list.put("status", ob.optString("status"));
                                list.put("victory", ob.optString("victory"));
                                list.put("home_confirm", ob.optString("home_confirm"));
                                list.put("away_confirm", ob.optString("away_confirm"));
                                list.put("prov_name", ob.optString("prov_name"));
                                list.put("city_name", ob.optString("city_name"));
                                list.put("dist_name", ob.optString("dist_name"));
                                list.put("address", ob.optString("address"));
                                list.put("fieldno", ob.optString("fieldno"));
                                list.put("mendoubles", ob.optString("mendoubles"));
                                list.put("womendoubles", ob.optString("womendoubles"));
                                list.put("mixeddoubles", ob.optString("mixeddoubles"));
                                list.put("mensingles", ob.optString("mensingles"));
                                list.put("womensingles", ob.optString("womensingles"));
                                list.put("gametime", ob.optString("gametime"));
                                arrayList.add(list);
                            }
                        } else {
                            toastShort("暂无数据!");
                            if (page > 1) {
                                page -= 1;
                            }
                        }
                        // Redraws after appending, or after an empty page left the list as it was.
                        adapter.notifyDataSetChanged();
                        // Failure responses below also close the refresh after their toast.
                        list_my_match.onRefreshComplete();//关闭刷新
                    } else {// 操作失败
                        toastShort(json.optString("msg"));
                        if (page > 1) {
                            page -= 1;
                        }
                        list_my_match.onRefreshComplete();
                    }
                } else {// 获取失败
                    toastShort(getString(R.string.FailtoGetData));
                    if (page > 1) {
                        page -= 1;
                    }
                    list_my_match.onRefreshComplete();
                }
            }
        });
    }
}

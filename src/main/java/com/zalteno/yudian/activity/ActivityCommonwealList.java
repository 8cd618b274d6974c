/*
 * A paged list screen that serves two modes, picked by the "type" intent extra. "0" loads the
 * Welfare/Commonweal list into UnderwayActivityListViewAdapter. Any other value, including a
 * missing extra, loads Welfare/Summary into SummaryActivityListViewAdapter. Both modes share
 * arrayList and page. Pull-down clears the list and reloads page 1, and pull-up asks for the next
 * page. Each response appends rows, steps page back when nothing came, and ends the refresh
 * animation. Tapping a row opens ActivityCommonwealDetails with that row's "id".
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.SummaryActivityListViewAdapter;
import com.zalteno.yudian.adapter.UnderwayActivityListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作用: 公益列表
 */
public class ActivityCommonwealList extends MyBaseActivity {
    private PullToRefreshListView prlv_list_commonweal;
    /**
     * Assigned only in "0" mode. In the other mode it stays null, so every use is guarded by the
     * same "type" check that initUI makes.
     */
    private UnderwayActivityListViewAdapter adapter;     //公益
    /**
     * Assigned only outside "0" mode, the counterpart of adapter.
     */
    private SummaryActivityListViewAdapter adapterSummary;     //总结
    /**
     * One-based page number. Pull-down resets it to 1, pull-up increments it, and failed or empty
     * pages step it back, never below 1.
     */
    private int page = 1;
    /**
     * One list shared by whichever adapter is active. The request callbacks append to it in place.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        prlv_list_commonweal = (PullToRefreshListView) viewId(R.id.prlv_list_commonweal);

        // "0".equals(null) is false, so a missing "type" extra selects summary mode.
        if ("0".equals(getIntent().getStringExtra("type"))) {
            setTitle("公益列表");
            // The request is asynchronous. The adapter assigned on the next lines already exists
            // by the time the callback calls notifyDataSetChanged on it.
            Commonweal();
            adapter = new UnderwayActivityListViewAdapter(arrayList, this);
            prlv_list_commonweal.setAdapter(adapter);
        } else {
            setTitle("活动总结列表");
            Summary();
            adapterSummary = new SummaryActivityListViewAdapter(arrayList, this);
            prlv_list_commonweal.setAdapter(adapterSummary);
        }
    }

    @Override
    public void regUIEvent() {
        prlv_list_commonweal.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing before the request lets the response rebuild the list from page 1. The
                // adapter is notified of the clear straight away.
                arrayList.clear();
                // The mode is read from the intent again, which gives the same choice initUI made.
                // So the matching non-null adapter is the one notified.
                if ("0".equals(getIntent().getStringExtra("type"))) {
                    adapter.notifyDataSetChanged();
                    Commonweal();
                } else {
                    adapterSummary.notifyDataSetChanged();
                    Summary();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is incremented before the request and is stepped back if that page fails
                // or comes back empty.
                page++;
                if ("0".equals(getIntent().getStringExtra("type"))) {
                    Commonweal();
                } else {
                    Summary();
                }
            }
        });

        prlv_list_commonweal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isFastDoubleClick filters rapid repeat taps, so one tap opens the detail screen
                // only once.
                if (!isFastDoubleClick()) {
                    // The list reports positions one ahead of arrayList. Position 1 maps to
                    // arrayList index 0, which is why 1 is subtracted.
                    activity(intent(ActivityCommonwealDetails.class)
                            .putExtra("id", arrayList.get(position - 1).get("id")));
                }
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.activity_commonweal_list;
    }

    /**
     * 公益列表
     */
    private void Commonweal() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The welfare list sends the login id. The summary request sends only the page.
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Welfare/Commonweal", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("公益列表--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {
                        //  成功
                        JSONArray data = object.optJSONArray("data");
                        if (data != null && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("id", json.optString("id"));
                                hashMap.put("type", json.optString("type"));
                                hashMap.put("type_name", json.optString("type_name"));
                                hashMap.put("image", json.optString("image"));
                                hashMap.put("subject", json.optString("subject"));
                                hashMap.put("author", json.optString("author"));
                                hashMap.put("executor", json.optString("executor"));
                                hashMap.put("content", json.optString("content"));
                                hashMap.put("endtime", json.optString("endtime"));
                                arrayList.add(hashMap);
                            }
                        } else {
                            // Stepping back keeps page on the last page that loaded. For example,
                            // if page 3 comes back empty, page returns to 2, and the next pull-up
                            // asks for 3 again.
                            if (page > 1) {
                                page--;
                            }
                            toastShort("暂无数据!");
                        }
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        toastShort(object.optString("msg"));
                    }
                    // The refresh animation is ended on every response path, including failures,
                    // so the list never stays stuck in its loading state.
                    prlv_list_commonweal.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    if (page > 1) {
                        page--;
                    }
                    prlv_list_commonweal.onRefreshComplete();
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * 活动总结列表
     */
    private void Summary() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Welfare/Summary", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("活动总结列表--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {
                        //  成功
                        JSONArray data = object.optJSONArray("data");
                        if (data != null && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("id", json.optString("id"));
                                hashMap.put("type", json.optString("type"));
                                hashMap.put("type_name", json.optString("type_name"));
                                hashMap.put("image", json.optString("image"));
                                hashMap.put("subject", json.optString("subject"));
                                hashMap.put("author", json.optString("author"));
                                hashMap.put("executor", json.optString("executor"));
                                hashMap.put("views", json.optString("views"));
                                hashMap.put("replies", json.optString("replies"));
                                hashMap.put("content", json.optString("content"));
                                arrayList.add(hashMap);
                            }
                        } else {
                            // Same step-back rule as in Commonweal: page goes back one, never
                            // below 1, so the failed page is asked for again on the next pull-up.
                            if (page > 1) {
                                page--;
                            }
                            toastShort("暂无数据!");
                        }
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        toastShort(object.optString("msg"));
                    }
                    prlv_list_commonweal.onRefreshComplete();
                    // Summary mode notifies adapterSummary, which is the adapter set on the list
                    // in this mode.
                    adapterSummary.notifyDataSetChanged();
                } else {
                    if (page > 1) {
                        page--;
                    }
                    prlv_list_commonweal.onRefreshComplete();
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }
}

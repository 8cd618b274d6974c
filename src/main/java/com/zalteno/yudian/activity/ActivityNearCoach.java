/*
 * Lists coaches near the stored location in a pull-to-refresh list with a keyword search, and
 * opens a coach's detail screen on tap. Every load goes through CoachNearby, which records its
 * keyword in lastKeyword, posts page, lat, lng and keyword, and appends the parsed rows to
 * arrayList, the list the adapter shows. Search and pull-down reset page to 1 and clear the list
 * first. Pull-up raises page and repeats the last keyword, so the next page continues the same
 * query.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainerShowListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 附近的教练
 */
public class ActivityNearCoach extends MyBaseActivity {
    private PullToRefreshListView prlv_search_club;
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    private TrainerShowListViewAdapter adapter;
    private ImageButton ib_btn_search;
    /**
     * Page number sent with each request, starting at 1; only a null reply steps it back.
     */
    private int page = 1;
    private EditText et_search_keywords;//搜索关键字
    /**
     * Keyword of the most recent request, kept so pull-up pages keep matching the search that
     * filled the list.
     */
    private String lastKeyword = "";

    @Override
    public void updateUI(Message message) {

    }

    @Override
    public void initUI() {
        setTitle("附近的教练");
        prlv_search_club = (PullToRefreshListView) viewId(R.id.prlv_search_club);
        ib_btn_search = (ImageButton) viewId(R.id.ib_btn_search);
        et_search_keywords = (EditText) viewId(R.id.et_search_keywords);
        prlv_search_club.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_search_club.getRefreshableView().setDivider(null);
        // The first load has no keyword and runs at page 1.
        CoachNearby("");
        adapter = new TrainerShowListViewAdapter(arrayList, ActivityNearCoach.this);
        prlv_search_club.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {
        prlv_search_club.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //刷新回调
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                arrayList.clear();
                adapter.notifyDataSetChanged();
                // Refreshing sends an empty keyword, not the text in the search box. Paging
                // reuses the keyword of the last request.
                CoachNearby("");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a keyword search has reached page 2, pulling up asks for page 3 with that
                // same keyword.
                page++;
                CoachNearby(lastKeyword);
            }
        });
        ib_btn_search.setOnClickListener(new View.OnClickListener() {//点击搜索
            @Override
            public void onClick(View v) {
                // An empty box is rejected with a toast and focus, and the list and page are left
                // as they are.
                if ("".equals(etString(et_search_keywords))) {
                    toastShort("请输入要搜索的内容!");
                    et_search_keywords.requestFocus();
                } else {
                    page = 1;
                    arrayList.clear();
                    adapter.notifyDataSetChanged();
                    CoachNearby(etString(et_search_keywords));
                }
            }
        });
        prlv_search_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list positions as one ahead of arrayList indices, so position 1
                // opens entry 0. The screen opens only when isFastDoubleClick() returns false.
                if (!isFastDoubleClick())
                    activity(intent(ActivityTrainerDetail.class).putExtra("uid", arrayList.get(position - 1).get("uid")));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search_club;
    }

    /*
    附近的教练列表
    */
    private void CoachNearby(String keyword) {
        // The keyword is recorded before the request is sent, so a later pull-up uses it even if
        // this load fails.
        lastKeyword = keyword;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        // lat and lng are read through aq on every call, so each request uses the values stored at
        // that moment.
        params.put("lat", aq.getDouble("lat"));
        params.put("lng", aq.getDouble("lng"));
        params.put("keyword", keyword);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在加载数据...", true);
        aq.ajax(StringUtils.APP_URL + "Coach/CoachNearby", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("附近的教练列表--------", "" + object);
                dimissProgressDialog();
                // Any parsed reply, success or not, refreshes the list and ends the spinner. A
                // non-"0" result only shows its msg and leaves page at its raised value.
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {
                        JSONArray data = object.optJSONArray("data");
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("uid", json.optString("uid"));
                                hashMap.put("nickname", json.optString("nickname"));
                                hashMap.put("avatar",json.optString("avatar") );
                                hashMap.put("address", json.optString("address"));
                                hashMap.put("lat", json.optString("lat"));
                                hashMap.put("lng", json.optString("lng"));
                                hashMap.put("name", json.optString("name"));
                                hashMap.put("icon", json.optString("icon"));
                                hashMap.put("distance", json.optString("distance"));
                                arrayList.add(hashMap);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                    } else {
                        toastShort(object.optString("msg"));
                    }
                    adapter.notifyDataSetChanged();
                    prlv_search_club.onRefreshComplete();
                } else {
                    // Only a null reply steps page back (page 3 becomes 2). It ends the spinner
                    // without notifying the adapter, because the list has not changed.
                    toastShort(getString(R.string.FailtoGetData));
                    if (page > 1) page--;
                    prlv_search_club.onRefreshComplete();
                }
            }
        });
    }
}

/*
 * Searches clubs by keyword, pages through the results, and opens the detail screen of a tapped
 * club. Every load goes through ClubList, which posts the current page and keyword and adds the
 * returned clubs to listData, the list the adapter displays. The page field ties the handlers
 * together. Pull-down and the search button reset it to 1, so the callback replaces the rows.
 * Pull-up increments it, so new rows are appended. A request that returns no JSON steps it back.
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
import com.zalteno.yudian.adapter.SearchClubListAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:搜索俱乐部
 */

public class ActivitySearchClub extends MyBaseActivity {
    private EditText et_search_keywords;
    private ImageButton ib_btn_search;
    private PullToRefreshListView prlv_search_club;
    private SearchClubListAdapter adapter;
    /**
     * One-based page index sent with each request; it is the only state deciding whether a
     * response replaces or extends listData.
     */
    private int page = 1;
    /**
     * Shared by reference with the adapter, so changes here appear after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

    @Override
    public void updateUI(Message message) {
    }

    @Override
    public void initUI() {
        setTitle("搜索俱乐部");
        findID();
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page) in the refresh
        // listener.
        prlv_search_club.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_search_club.getRefreshableView().setDivider(null);
        prlv_search_club.getRefreshableView().setDividerHeight(10);
        // The first load sends an empty keyword for page 1. The request finishes after initUI
        // returns, so adapter exists by the time the callback uses it.
        ClubList("");
        adapter = new SearchClubListAdapter(this, listData);
        prlv_search_club.setAdapter(adapter);
    }

    private void findID() {
        prlv_search_club = (PullToRefreshListView) viewId(R.id.prlv_search_club);
        et_search_keywords = (EditText) viewId(R.id.et_search_keywords);
        ib_btn_search = (ImageButton) viewId(R.id.ib_btn_search);
    }

    @Override
    public void regUIEvent() {
        prlv_search_club
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Clearing and notifying before the request empties the list at once while
                        // the first page loads.
                        page = 1;
                        listData.clear();
                        adapter.notifyDataSetChanged();
                        // Refresh and paging send the keyword currently entered in the search box.
                        ClubList(etString(et_search_keywords));
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // If the request gets no JSON back, the callback decrements page again, so
                        // a retry asks for the same page.
                        page++;
                        ClubList(etString(et_search_keywords));
                    }
                });

        ib_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyBaseActivity.isFastDoubleClick()) {
                    // The list is not cleared here; the callback does that because page is 1.
                    page = 1;
                    ClubList(etString(et_search_keywords));
                }
            }
        });
        prlv_search_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!MyBaseActivity.isFastDoubleClick()) {
                    // Each item is one of the maps built in ClubList, so "club_id" is present,
                    // though it may be empty.
                    HashMap<String, String> map = (HashMap<String, String>) parent
                            .getItemAtPosition(position);
                    activity(intent(ActivityClubDetail.class).putExtra(
                            "club_id", map.get("club_id")));
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search_club;
    }

    // 获取俱乐部列表(分页，关键字搜索)
    private void ClubList(final String keyword) {
        HashMap<String, Object> params = new HashMap<>();
        // page is read when the request is built, so the handlers must set it before calling
        // ClubList.
        params.put("page", page);// 页数
        params.put("keyword", keyword);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在加载数据...", true);
        aq.ajax(StringUtils.APP_URL + "Club/ClubList", params,
                JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", "" + json);
                        dimissProgressDialog();
                        if (json != null) {
                            // The first page replaces the list. Later pages append, so that
                            // paging adds to the loaded rows.
                            if (page == 1)
                                listData.clear();
                            if ("0".equals(json.optString("result"))) {
                                JSONArray array = json.optJSONArray("data");
                                // On page 1 this leaves an empty list. On a later page it means
                                // there are no more results, and the loaded rows stay as they are.
                                if (array.length() == 0) {
                                    toastShort("暂无数据!");
                                } else {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json1 = array
                                                .optJSONObject(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("club_id",
                                                json1.optString("club_id"));
                                        map.put("icon", json1.optString("icon"));
                                        map.put("honor",
                                                json1.optString("honor"));
                                        map.put("prov_name",
                                                json1.optString("prov_name"));
                                        map.put("city_name",
                                                json1.optString("city_name"));
                                        map.put("dist_name",
                                                json1.optString("dist_name"));
                                        map.put("club_name",
                                                json1.optString("club_name"));
                                        map.put("address",
                                                json1.optString("address"));
                                        map.put("number",
                                                json1.optString("number"));
                                        listData.add(map);
                                    }
                                }
                            } else {
                                toastShort(json.optString("msg"));
                            }
                            adapter.notifyDataSetChanged();
                            // Ends the pull indicator for both refresh directions; the null-JSON
                            // branch calls it too, so a failed pull does not stay spinning.
                            prlv_search_club.onRefreshComplete();
                        } else {
                            toastShort(getString(R.string.FailtoGetData));
                            // Undoes the increment from pull-up; for example, a failed load of
                            // page 3 leaves page at 2. It never goes below 1.
                            if (page > 1) page--;
                            prlv_search_club.onRefreshComplete();
                        }
                    }
                });
    }
}

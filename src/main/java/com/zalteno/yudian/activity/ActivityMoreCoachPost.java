/*
 * Lists coach forum posts from Coach/CoachForumList in a paged pull-to-refresh list, with keyword
 * search. Tapping a post opens ActivityStickerDetail for it. CoachForumList records the keyword it
 * sends in currentKeyword, posts page and keyword, and appends the parsed rows to arrayList, which
 * the adapter displays. Pull-down and search both reset page to 1 and clear the list first.
 * Pull-up increments page and repeats the last keyword, and a failed request steps page back so
 * the same page is retried.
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
import com.zalteno.yudian.adapter.TrainingVideoListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMoreCoachPost extends MyBaseActivity {
    private PullToRefreshListView prlv_search_club;
    private ImageButton ib_btn_search;
    private EditText et_search_keywords;
    private TrainingVideoListViewAdapter adapter;
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    /**
     * One-based page number sent with the next request.
     */
    private int page = 1;
    /**
     * Keyword of the last request, reused when pulling up to load the next page.
     */
    private String currentKeyword = "";

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("教练帖子");
        prlv_search_club = (PullToRefreshListView) viewId(R.id.prlv_search_club);
        ib_btn_search = (ImageButton) viewId(R.id.ib_btn_search);
        et_search_keywords = (EditText) viewId(R.id.et_search_keywords);
        // BOTH turns on pull-down refresh and pull-up paging.
        prlv_search_club.setMode(PullToRefreshBase.Mode.BOTH);
        // A null divider removes the separator lines between rows.
        prlv_search_club.getRefreshableView().setDivider(null);
        // The first load is unfiltered. adapter is assigned in the next lines, before the
        // asynchronous callback uses it.
        CoachForumList("");
        adapter = new TrainingVideoListViewAdapter(arrayList, this);
        prlv_search_club.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {
        prlv_search_club.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                arrayList.clear();
                adapter.notifyDataSetChanged();
                // Pull-down always drops any search. Sending "" also stores "" as currentKeyword,
                // so later pull-ups are unfiltered as well.
                CoachForumList("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                // For example, after a search for "x", two pull-ups request page 2 and then page
                // 3, both with keyword "x".
                CoachForumList(currentKeyword);
            }
        });
        prlv_search_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position minus one skips the pull-to-refresh header. The row's "id" is passed as
                // the "id" extra.
                activity(intent(ActivityStickerDetail.class).putExtra("id", arrayList.get(position - 1).get("id")));
            }
        });
        ib_btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty keyword is rejected here. Only the initial load and the pull-down
                // refresh send "".
                if ("".equals(etString(et_search_keywords))) {
                    toastShort("请输入要搜索的内容!");
                    et_search_keywords.requestFocus();
                } else {
                    // A new search starts from page 1 with an empty list, so its results never mix
                    // with rows from an earlier keyword.
                    page = 1;
                    arrayList.clear();
                    adapter.notifyDataSetChanged();
                    CoachForumList(etString(et_search_keywords));
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search_club;
    }

    private void CoachForumList(String keyword) {
        // The keyword is stored before the request, so a pull-up reuses it even if this request
        // fails.
        currentKeyword = keyword;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("keyword", keyword);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在加载数据...", true);
        aq.ajax(StringUtils.APP_URL + "Coach/CoachForumList", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("教练帖子列表--------", "" + json);
                dimissProgressDialog();
                if (json != null) {
                    if (json.optString("result").equals("0")) {
                        JSONArray arr_data = json.optJSONArray("data");
                        // An empty page only shows a toast. page is not stepped back here, so the
                        // next pull-up asks for the page after it.
                        if (arr_data.length() != 0) {
                            for (int i = 0; i < arr_data.length();
                                 i++) {
                                JSONObject jsonobj = arr_data.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", jsonobj.optString("id"));
                                map.put("subject", jsonobj.optString("subject"));
                                map.put("uid", jsonobj.optString("uid"));
                                map.put("content", jsonobj.optString("content"));
                                map.put("image", jsonobj.optString("image"));
                                map.put("views", jsonobj.optString("views"));
                                map.put("replies", jsonobj.optString("replies"));
                                map.put("time", jsonobj.optString("time"));
                                map.put("nickname", jsonobj.optString("nickname"));
                                map.put("avatar", jsonobj.optString("avatar"));
                                arrayList.add(map);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                    } else {
                        // Undoes a pull-up's increment. For example, if page 4 fails, page returns
                        // to 3 and the next pull-up requests 4 again. page never drops below 1.
                        if (page > 1) page--;
                        toastShort(json.optString("msg"));
                    }
                    adapter.notifyDataSetChanged();
                    // onRefreshComplete runs in both outer branches, so the pull indicator stops
                    // whatever the response was.
                    prlv_search_club.onRefreshComplete();
                } else {
                    if (page > 1) page--;
                    toastShort(getString(R.string.FailtoGetData));
                    prlv_search_club.onRefreshComplete();
                }
            }
        });
    }
}

/*
 * Shows a paged, pull-to-refresh list of forum posts from the Index/HotForum endpoint, filtered by
 * the keyword in the search box. initUI binds the adapter to toplist before the first request, so
 * each response only has to append rows and notify the adapter. The page field is shared by the
 * search button, both pull gestures and the response callback. Setting page to 1 makes the next
 * non-null response clear the list, while a pull-up raises page so the new rows are appended. A
 * null response lowers page again, so the next pull-up asks for the same page.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.PastMatchListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPastLeague extends MyBaseActivity {

    private PullToRefreshListView list_the_past_macth;
    private PastMatchListViewAdapter pastMatch;
    /**
     * Passed to the adapter in setPastMatch and then changed in place; the rows are cleared only
     * when a non-null response arrives for page 1.
     */
    private ArrayList<HashMap<String,String>> toplist = new ArrayList<>();
    private EditText et_search_keywords;
    /**
     * Page index starting at 1, sent as the page parameter.
     */
    private int page = 1;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        et_search_keywords = (EditText) viewId(R.id.et_search_keywords);
        list_the_past_macth = (PullToRefreshListView) viewId(R.id.list_the_past_macth);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // both are handled in regUIEvent.
        list_the_past_macth.setMode(PullToRefreshBase.Mode.BOTH);
        setTitle("往日联赛");
        // The adapter must exist before getHotForum runs, because parseForumJson calls
        // notifyDataSetChanged on it.
        setPastMatch();
        getHotForum();
    }

    private void getHotForum() {
        showProgressDialog("正在加载...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", ""+this.page);
        params.put("hot", "0");
        // The keyword goes under the key keywork; the first load sends whatever the box holds at
        // start.
        params.put("keywork", ""+getEditTextString(et_search_keywords));
        aq.ajax(StringUtils.APP_URL + "Index/HotForum", params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        dimissProgressDialog();
                        // Ends the pull animation whether the request succeeded or not.
                        list_the_past_macth.onRefreshComplete();
                        if (json != null) {
                            // Clearing here, after the response arrives, keeps the old rows
                            // visible until new data is ready.
                            if (page == 1) {
                                toplist.clear();
                            }
                        }
                        AppContext.LogInfo("json--------", "" + json);
                        dimissProgressDialog();
                        if (json != null) {
                            // A result of "0" means success; any other value shows the server's
                            // msg and leaves the list unchanged.
                            if ("0".equals(json.optString("result"))) {
                                parseForumJson(json);
                            } else {
                                toastShort(json.optString("msg"));
                            }

                        } else {
                            toastShort(string(R.string.FailtoGetData));
                            // Undoes the increment from onPullUpToRefresh, so a failed page 3
                            // leaves page at 2 and the next pull-up asks for 3 again; page 1 is
                            // never lowered.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
    }

    /**
     * Copies each item of data into a string map with fixed keys and appends it to toplist, then
     * notifies the adapter once after the loop; optString gives an empty string for a missing
     * field.
     */
    private void parseForumJson(JSONObject json) {
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject member = array.optJSONObject(i);
            map.put("id", member.optString("id"));
            map.put("subject", member.optString("subject"));
            map.put("content", member.optString("content"));
            map.put("image", member.optString("image"));
            map.put("replies", member.optString("replies"));
            map.put("time",member.optString("time"));
            map.put("views",member.optString("views"));
            map.put("name",member.optString("name"));
            toplist.add(map);
        }
        pastMatch.notifyDataSetChanged();
    }

    private void setPastMatch() {
        pastMatch = new PastMatchListViewAdapter(toplist,this);
        list_the_past_macth.setAdapter(pastMatch);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_search_iclub;
    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.ib_btn_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box only shows a prompt; no request is sent and page stays as it was.
                if("".equals(getEditTextString(et_search_keywords))){
                    toastShort("请输入搜索内容");
                }else{
                    // A new search starts from page 1, so the callback replaces the current rows
                    // instead of appending to them.
                    page = 1;
                    getHotForum();
                }
            }
        });
        list_the_past_macth.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getHotForum();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With page above 1 the callback does not clear, so for example page 2's rows are
                // added after page 1's.
                page ++;
                getHotForum();
            }
        });
    }
}

/*
 * Shows the posts the signed-in user has published. They are fetched in one request from
 * Login/MyForum into arrayList and drawn by an inline CommonAdapter. The list allows only
 * pull-down, which empties arrayList and asks for the whole list again; no page parameter is sent.
 * Tapping a row opens ActivityStickerDetail with that post's id.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.CommonAdapter;
import com.zalteno.yudian.adapter.ViewHolder;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ActivityMyForum.java
 * @Package com.zalteno.yudian.activity
* @Description: 我发布的帖子
 */
public class ActivityMyForum extends MyBaseActivity {
    private PullToRefreshListView lv_my_forum;
    private CommonAdapter adapter;
    /**
     * Rows shared with the adapter. Each map holds one post's fields as strings.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    @Override
    public void updateUI(Message msg) {
    }

    @Override
    public void initUI() {
        setTitle("我发布的帖子");
        lv_my_forum = (PullToRefreshListView) viewId(R.id.lv_my_forum);
        // Limits the list to pull-down refresh from the top.
        lv_my_forum.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        MyForum();
        adapter = new CommonAdapter<HashMap<String, String>>(this, arrayList, R.layout.item_my_forum) {
            @Override
            public void convert(ViewHolder holder, HashMap<String, String> map0, int position, View convertView) {
                // Each row shows the post image at 200 by 200, along with its subject, content,
                // author name and time.
                ImageUtill.loadImageByURL(getApplicationContext(), map0.get("image"), (ImageView) holder.getView(R.id.iv_mine_my_forum_img), 200, 200);
                holder.setText(R.id.mine_my_forum_title, map0.get("subject"));
                holder.setText(R.id.mine_my_forum_content, map0.get("content"));
                holder.setText(R.id.mine_my_forum_nick, map0.get("name"));
                holder.setText(R.id.tv_mine_my_forum_time, map0.get("time"));
            }
        };
        lv_my_forum.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {
        lv_my_forum.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first makes the reload a replacement, because MyForum only ever appends
                // rows.
                arrayList.clear();
                MyForum();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lv_my_forum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFastDoubleClick()) {
                    return;
                }
                // position - 1 turns the list position into an arrayList index: a click at
                // position 1 reads index 0.
                activity(intent(ActivityStickerDetail.class)
                        .putExtra("id", arrayList.get(position - 1).get("id")));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_forum;
    }

    private void MyForum() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only login_id is sent, so the response holds the user's full list, not a page of it.
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);

        aq.ajax(StringUtils.APP_URL + "Login/MyForum", params,
                JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("我发布的帖子列表--------", json + "");
                        dimissProgressDialog();
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                JSONArray data = json.optJSONArray("data");
                                // An empty data array shows a notice instead of rows. Otherwise
                                // each post is appended to arrayList.
                                if (data.length() != 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject dataJson = data.optJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("id", dataJson.optString("id"));
                                        hashMap.put("subject", dataJson.optString("subject"));
                                        hashMap.put("club_id", dataJson.optString("club_id"));
                                        hashMap.put("cid", dataJson.optString("cid"));
                                        hashMap.put("uid", dataJson.optString("uid"));
                                        hashMap.put("content", dataJson.optString("content"));
                                        hashMap.put("image", dataJson.optString("image"));
                                        hashMap.put("replies", dataJson.optString("replies"));
                                        hashMap.put("time", dataJson.optString("time"));
                                        hashMap.put("name", dataJson.optString("name"));
                                        arrayList.add(hashMap);
                                    }
                                } else {
                                    toastShort("暂无数据!");
                                }

                            } else {
                                toastShort(json.optString("msg"));
                            }
                            // Runs for both success and error results, so a cleared list is
                            // redrawn and the pull indicator stops. A null response does the same.
                            adapter.notifyDataSetChanged();
                            lv_my_forum.onRefreshComplete();
                        } else {
                            toastShort(getString(R.string.FailtoGetData));
                            adapter.notifyDataSetChanged();
                            lv_my_forum.onRefreshComplete();
                        }
                    }
                });
    }
}

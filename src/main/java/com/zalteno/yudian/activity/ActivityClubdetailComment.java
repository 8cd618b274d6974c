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
import com.zalteno.yudian.adapter.ClubDetailStickerListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a club's forum posts one page at a time. Tapping a post opens its detail screen.
 */
public class ActivityClubdetailComment extends MyBaseActivityNotMove {

	private PullToRefreshListView list_clubdetail_comments;
	private ClubDetailStickerListViewAdapter stickerAdapter;
	private int PAGE = 1;
	private ArrayList<HashMap<String, String>> listdate;
	private String club_id = "";
	private boolean pulldown = true;
	/**
	 * Static, so it is shared by every instance. When true, the next onResume reloads from page 1.
	 * It is cleared only when a response is parsed.
	 */
	public static boolean forumListRefresh = false; //评论列表是否刷新

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		
		this.findId();
		
		listdate = new ArrayList<HashMap<String, String>>();
		stickerAdapter = new ClubDetailStickerListViewAdapter(listdate, this);
		list_clubdetail_comments.setAdapter(stickerAdapter);
		
		if (this.getParent().getIntent().getStringExtra("club_id")!=null) {
			club_id = this.getParent().getIntent().getStringExtra("club_id");
			getClubForumList();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset to page 1 in replace mode before reloading, so the flagged refresh shows fresh
		// rows instead of appending them.
		if (forumListRefresh) {
			PAGE = 1;
			pulldown = true;
			getClubForumList();
		}
	}

	private void getClubForumList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", club_id);
		params.put("page", PAGE+"");
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ClubForumList", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						// Stops the pull indicator whether the request succeeds or fails.
						list_clubdetail_comments.onRefreshComplete();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								if (PAGE > 1) PAGE--;
								toastShort(json.optString("msg"));
							}
						} else {
							if (PAGE > 1) PAGE--;
							toastShort(getString(R.string.FailtoGetData));
						}
					}

				});
	}

	private void parseJson(JSONObject json) {
		// Cleared only after a successful response. A failed reload leaves the flag set, so the
		// next onResume tries again.
		forumListRefresh = false;
		// Replace on pull-down or a first-page load, append on pull-up.
		if (pulldown) {
			listdate.clear();
		}
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = array.optJSONObject(i);
			map.put("content", obj.optString("content"));
			map.put("uid", obj.optString("uid"));
			map.put("id", obj.optString("id"));
			map.put("time", obj.optString("time"));
			map.put("nickname", obj.optString("nickname"));
			map.put("club_id", obj.optString("club_id"));
			map.put("replies", obj.optString("replies"));//评论人数
			map.put("subject", obj.optString("subject"));//标题
			map.put("image", obj.optString("image"));
			map.put("avatar", obj.optString("avatar"));
			listdate.add(map);
		}
		if (pulldown || !listdate.isEmpty()) {
			stickerAdapter.notifyDataSetChanged();
		}
	}

	private void findId() {
		list_clubdetail_comments = (PullToRefreshListView) viewId(R.id.list_clubdetail_comments);
	}

	@Override
	public void regUIEvent() {
		list_clubdetail_comments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE = 1;
				pulldown = true;
				getClubForumList();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE++;
				pulldown = false;
				getClubForumList();
			}
		});
		
		list_clubdetail_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				// Rows without an id open nothing.
				if (map.get("id") != null) {
					activity(intent(ActivityStickerDetail.class).putExtra("id", map.get("id")));
				}
			}
		});

	}

	@Override
	public int getLayout() {
		return R.layout.activity_clubdetail_comment;
	}

}

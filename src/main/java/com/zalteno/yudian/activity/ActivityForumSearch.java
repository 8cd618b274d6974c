/*
 * Lists the forum posts of one category, given by the "cid" extra, in a pull-to-refresh list, and
 * lets the user filter them by keyword. initUI picks the title from the "type" extra and sends the
 * first request, and regUIEvent wires up pull-down, pull-up, the search button and row taps. Every
 * load goes through ForumList, which sends the shared page counter and keyword and appends the
 * returned rows to arrayList, the list the adapter reads. Pull-down and search reset page to 1 and
 * clear the rows first, while pull-up only advances page, so results build up page by page.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ActivityForumSearch extends MyBaseActivity {
	private PullToRefreshListView prlv_search_club;
	private CommonAdapter adapter;
	/**
	 * Rows shown by the adapter, one map of string fields per post, copied from the response;
	 * ForumList appends to it, and only pull-down and search clear it.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	private ImageButton ib_btn_search;
	private EditText et_search_keywords;
	/**
	 * Page number sent with each request; pull-up raises it, and a failed request lowers it again,
	 * so it stays on the last page that loaded.
	 */
	private int page = 1;
	/**
	 * Keyword of the last request, which pull-up reuses; the empty keyword sent by pull-down
	 * resets it and ends the filter.
	 */
	private String currentKeyword = "";

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		prlv_search_club = (PullToRefreshListView) viewId(R.id.prlv_search_club);
		ib_btn_search = (ImageButton) viewId(R.id.ib_btn_search);
		et_search_keywords = (EditText) viewId(R.id.et_search_keywords);
		// BOTH turns on both gestures, so pulling down reloads from the first page and pulling up
		// fetches the next one.
		prlv_search_club.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_search_club.getRefreshableView().setDivider(null);
		// Each of the four branches only sets the title and loads the first page for the same cid
		// with no keyword; a "type" other than "0", "1" or "2", or a missing extra, falls to the
		// last branch.
		if("0".equals(getIntent().getStringExtra("type"))){
			//技术评测
			setTitle("技术评测");
			ForumList(getIntent().getStringExtra("cid"),"");
		}else if("1".equals(getIntent().getStringExtra("type"))){
			setTitle("装备评测");
			ForumList(getIntent().getStringExtra("cid"),"");
		}else if("2".equals(getIntent().getStringExtra("type"))){
			setTitle("二手交易");
			ForumList(getIntent().getStringExtra("cid"),"");
		}else{
			setTitle("羽坛资讯");
			ForumList(getIntent().getStringExtra("cid"),"");
		}
		adapter = new CommonAdapter<HashMap<String, String>>(ActivityForumSearch.this,
				arrayList, R.layout.item_forum) {
			@Override
			public void convert(ViewHolder holder, HashMap<String, String> t, int i, View view) {
				// The avatar and the post image load from the row's URLs with the sizes 30 and 200
				// passed to ImageUtill; the text views take subject, content, nickname and reply
				// count.
				ImageUtill.loadImageByURL(getApplicationContext(),
						t.get("avatar"),
						(ImageView)holder.getView(R.id.civ_homepage_hotvideo_photo),30,30);
				ImageUtill.loadImageByURL(getApplicationContext(),
						t.get("image"),
						(ImageView)holder.getView(R.id.iv_home_hotvideo_img),200,200);
				holder.setText(R.id.homepage_hotvideo_title,
						t.get("subject"));
				holder.setText(R.id.homepage_hotvideo_content,
						t.get("content"));
				holder.setText(R.id.homepage_hotvideo_nick,
						t.get("nickname"));
				holder.setText(R.id.tv_homepage_hotvideo_photo_video,
						t.get("replies"));
			}
		};
		prlv_search_club.setAdapter(adapter);
	}

	@Override
	public void regUIEvent() {
		prlv_search_club
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						arrayList.clear();
						// Notifying right after clearing empties the list on screen before the
						// response arrives.
						adapter.notifyDataSetChanged();
						// The empty keyword also clears currentKeyword, so a refresh after a
						// search shows the unfiltered list again.
						ForumList(getIntent().getStringExtra("cid"),"");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is appended to the rows already shown, with the keyword of
						// the last request, so paging keeps a search filter.
						page++;
						ForumList(getIntent().getStringExtra("cid"),currentKeyword);
					}
				});
		ib_btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only shows a prompt and moves focus back to it; no request is
				// sent and the current rows stay.
				if("".equals(etString(et_search_keywords))){
					toastShort("请输入要搜索的内容!");
					et_search_keywords.requestFocus();
				}else{
					// A search starts again from the first page and replaces the rows shown.
					page = 1;
					arrayList.clear();
					adapter.notifyDataSetChanged();
					ForumList(getIntent().getStringExtra("cid"),etString(et_search_keywords));
				}
			}
		});
		prlv_search_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position also counts the header row that the pull-to-refresh list puts above
				// the data, so position-1 indexes arrayList; fast repeated taps are ignored.
				if (!isFastDoubleClick())
					activity(intent(ActivityStickerDetail.class).putExtra(
							"id", arrayList.get(position-1).get("id")));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_search_club;
	}

	private void ForumList(String cid,String keyword) {
		// Stored before the request is sent, so pull-up repeats this filter even when this request
		// fails.
		currentKeyword = keyword;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("cid", cid);
		params.put("keyword", keyword);
		AppContext.LogInfo("---提交的参数-----",params+"");
		// The progress dialog stays until the callback dismisses it, whatever the outcome.
		showProgressDialog("正在加载数据...", true);
		aq.ajax(StringUtils.APP_URL + "Forum/ForumList", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject o,
							AjaxStatus status) {
						AppContext.LogInfo("论坛帖子列表--------",o+"");
						dimissProgressDialog();
						if (o != null) {
							// A "result" of "0" marks success; any other value shows the server's
							// "msg" text.
							if ("0".equals(o.optString("result"))) {
								JSONArray data = o.optJSONArray("data");
								// An empty data array, for example past the last page, only shows
								// a "no data" toast and keeps the rows already loaded.
								if (data.length() != 0) {
									for (int i = 0; i < data.length(); i++) {
										JSONObject json = (JSONObject) data
												.optJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("id",
												json.optString("id"));
										map.put("subject",
												json.optString("subject"));
										map.put("uid",
												json.optString("uid"));
										map.put("content",
												json.optString("content"));
										map.put("image",
												json.optString("image"));
										map.put("replies",
												json.optString("replies"));
										map.put("time",
												json.optString("time"));
										map.put("nickname",
												json.optString("nickname"));
										map.put("avatar",
												json.optString("avatar"));
										arrayList.add(map);
									}
								} else {
									toastShort("暂无数据!");
								}
							} else {
								// Undoes pull-up's increment so the next pull-up asks for the same
								// page again: a failed page 3 leaves page at 2, and the next
								// pull-up requests 3. Page 1 is never lowered.
								if (page > 1) page--;
								toastShort(o.optString("msg"));
							}
							adapter.notifyDataSetChanged();
							// Stops the pull indicator; both branches call it, otherwise the list
							// would stay in its refreshing state.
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

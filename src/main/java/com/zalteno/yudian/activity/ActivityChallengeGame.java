/*
 * Shows a paged list of matches that can be challenged. getMatchDekaron posts the stored district
 * and the current page to Club/MatchDekaron, and parseJson appends each returned entry to
 * arrayList, which NewActivityAdapter displays. Pulling down resets page to 1 and pulling up
 * advances it; rows are cleared only once a page-1 response arrives, so old rows stay visible
 * until then. On a failed response the page number steps back, so the next pull-up asks for the
 * same page again. Tapping a row opens ActivityClubMatchDekaron with that row's id.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.NewActivityAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//可挑战比赛
public class ActivityChallengeGame extends MyBaseActivity{
	private PullToRefreshListView prl_challenge_bs;
	/**
	 * The adapter is given this same list, so changes must be followed by notifyDataSetChanged to
	 * show up.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
	private NewActivityAdapter adapter;
	/**
	 * One-based page number, shared by the refresh handlers and the response callback.
	 */
	private int page = 1;
	@Override
	public void updateUI(Message message) {

	}

	@Override
	public void initUI() {
		findid();
		setTitle("可挑战比赛");
		// BOTH enables pull-down refresh and pull-up loading of the next page.
		prl_challenge_bs.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new NewActivityAdapter(arrayList,ActivityChallengeGame.this);
		prl_challenge_bs.setAdapter(adapter);
		getMatchDekaron();
	}

	private void findid() {
		prl_challenge_bs = (PullToRefreshListView) viewId(R.id.prl_challenge_bs);
	}
	@Override
	public void regUIEvent() {
		//点击进入挑战详情
		prl_challenge_bs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
					if (map.get("id")!=null) {
						// The row's "id" is passed as the "id" extra to the challenge detail
						// screen.
						activity(intent(ActivityClubMatchDekaron.class).putExtra("id", map.get("id")));
					}
			}
		});
		prl_challenge_bs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getMatchDekaron();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; the callback lowers it again if loading
				// fails.
				page++;
				getMatchDekaron();
			}
		});
	}
	
	private void getMatchDekaron(){
		showProgressDialog("正在加载...", true);
		HashMap<String, Object> params = new HashMap<>();
		params.put("dist", aq.getString("districtId"));
		params.put("page", page+"");
		AppContext.LogInfo("---提交的参数-----", params + "");
		// Only a warning: the request is still sent when no network is found.
		if (!NetUtil.CheckNetworkAvailable(ActivityChallengeGame.this)) {
			toastShort("网络异常,请检查网络!");
		}
		aq.ajax(StringUtils.APP_URL + "Club/MatchDekaron", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Ends the pull indicator on every response, including failures.
						prl_challenge_bs.onRefreshComplete();
						dimissProgressDialog();
						if (object != null) {
							// Clearing waits for a real page-1 response, so a failed refresh
							// leaves the old list in place.
							if (page==1) {
								arrayList.clear();
							}
						}
						AppContext.LogInfo("json--------", object + "");
						if (object != null) {
							if ("0".equals(object.optString("result"))) {
								parseJson(object);
							} else {
								Toast.makeText(ActivityChallengeGame.this,object.optString("msg"),Toast.LENGTH_SHORT).show();
								// Rolls back the pull-up step; for example, page 3 failing leaves
								// page at 2, so the next pull-up asks for 3 again, and page never
								// drops below 1.
								if (page > 1) {
									page--;
								}
							}
						} else {
							Toast.makeText(ActivityChallengeGame.this,getResources().getString(R.string.FailtoGetData),Toast.LENGTH_SHORT).show();
							if (page > 1) {
								page--;
							}
						}
						dimissProgressDialog();
					}
				});
	}

	/**
	 * Each "data" entry is appended as a map of strings. optString turns missing fields into "".
	 * The adapter is always told afterwards.
	 */
	private void parseJson(JSONObject object) {
		JSONArray array = object.optJSONArray("data");
		for (int j = 0; j < array.length(); j++) {
			JSONObject obje = array.optJSONObject(j);
			HashMap<String, String> map = new HashMap<>();
			map.put("id", obje.optString("id"));
			map.put("club", obje.optString("club"));
			map.put("club_id", obje.optString("club_id"));
			map.put("club_icon", obje.optString("club_icon"));
			map.put("prov_name", obje.optString("prov_name"));
			map.put("city_name", obje.optString("city_name"));
			map.put("dist_name", obje.optString("dist_name"));
			map.put("address", obje.optString("address"));
			map.put("fieldno", obje.optString("fieldno"));
			map.put("mendoubles", obje.optString("mendoubles"));
			map.put("womendoubles", obje.optString("womendoubles"));
			map.put("mixeddoubles", obje.optString("mixeddoubles"));
			map.put("mensingles", obje.optString("mensingles"));
			map.put("womensingles", obje.optString("womensingles"));
			map.put("gametime", obje.optString("gametime"));
			map.put("money", obje.optString("money"));
			map.put("integral", obje.optString("integral"));
			map.put("name", obje.optString("name"));
			map.put("icon", obje.optString("icon"));
			map.put("number", obje.optString("number"));
			arrayList.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_challenge_game;
	}

}

/*
 * Drives a league page: a top pager of featured events, the user's club league matches, a
 * latest-league list, a second event list and a review list, all inside one pull-to-refresh scroll
 * view. initUI binds each list to its own adapter over a field-held list of string maps, then
 * starts two loads. getMatchIndex fills the pager and event list and, when a district id is
 * stored, chains into getMatchDekaron, whose callback always chains into getHotForum;
 * getMyClubPlay runs on its own. Callbacks change the backing lists and then notify the adapters,
 * so every adapter must exist before a response arrives. Row actions (enroll, join, start) post to
 * the server and patch the affected row in place.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LeagueMatchAdapter;
import com.zalteno.yudian.adapter.NewActivityAdapter;
import com.zalteno.yudian.adapter.NewMatchAdapter;
import com.zalteno.yudian.adapter.PastMatchListViewAdapter;
import com.zalteno.yudian.adapter.ViewPageAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.dialog.LeagueDialog;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout comes from getLayout; initUI must run before regUIEvent, because the listeners use
 * views that findId assigns.
 */
public class ActivityLeagueMatch extends MyBaseActivityNotMove{
	private TextView tv_leaguematch_jlbmore;//更多记录板
	private MyListView list_league_match;
	private ViewPager viewPager_leaguemacth;
	private List<View> views;
	/**
	 * Stays empty until getLocationId copies the stored districtId into it; a pull-down refresh
	 * sends whatever value it holds.
	 */
	private String dist = "";
	/**
	 * Filled from the response's "match" array in getMatchIndex and shown by newMatchAdapter in
	 * list_new_match.
	 */
	private ArrayList<HashMap<String, String>> advert = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled from the response's "advert" array and turned into pager pages; the pager's click
	 * position is used directly as an index into this list.
	 */
	private ArrayList<HashMap<String, String>> match = new ArrayList<HashMap<String, String>>();
	/**
	 * Shown by pastMatch; a successful getHotForum clears it and fills it again.
	 */
	private ArrayList<HashMap<String, String>> toplist= new ArrayList<HashMap<String, String>>();
	/**
	 * Lists one or two clubs for a row; its callbacks route to enrollment and club joining.
	 */
	private LeagueDialog dialog;
	/**
	 * Sent by getMyClubPlay, getMatchDekaron and getHotForum; a pull-down resets it to 1, and
	 * getMyClubPlay drops old rows only when it is 1.
	 */
	private int page = 1;
	/**
	 * Rows of the league match list; the poi values that the adapter callbacks receive are indexes
	 * into this list.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		this.setTitle("联赛");
		findId();
		hindBack();
		// One inflated page per pager entry is added here by setTopViewPager.
		views = new ArrayList<View>();
		// Created before getMatchIndex starts, because the chained getMatchDekaron callback clears
		// and fills this list and notifies its adapter.
		listdata = new ArrayList<HashMap<String,String>>();
		newNearlyMatchAdapter = new NewActivityAdapter(listdata, this);
		list_new_nearly_match.setAdapter(newNearlyMatchAdapter);
		setNewMatch();
		setPastMatch();
		// Only this call loads the pager and the event list; a pull-down refresh does not repeat
		// it.
		getMatchIndex();
		
		dialog = new LeagueDialog(this, new LeagueDialog.LeagueDialogCallBack() {
			
			@Override
			public void enrollBack(int poi, String id) {
				// Enrolls the row at poi under the club id picked in the dialog.
				getMatchCEnroll(poi,id);				
			}
			
			@Override
			public void join(int poi, String id) {
				getClubJoin(id);
			}
		});
		
		adapter = new LeagueMatchAdapter(this, listData,new LeagueMatchAdapter.LeagueCallback() {
			
			@Override
			public void ckqb(int poi) {
				// Picks which club's enrollment to open: with club_join "1" it passes club_id,
				// otherwise dekaron_club_id; e.g. club_join "0", club_id "12", dekaron_club_id
				// "34" sends 34.
				if ("1".equals(listData.get(poi).get("club_join")))
					startActivity(new Intent(ActivityLeagueMatch.this,ActivityCheckEnroll.class).putExtra("id", listData.get(poi).get("id")).putExtra("club_id", listData.get(poi).get("club_id")));
				else
					startActivity(new Intent(ActivityLeagueMatch.this,ActivityCheckEnroll.class).putExtra("id", listData.get(poi).get("id")).putExtra("club_id", listData.get(poi).get("dekaron_club_id")));
			}
			/**
			 * 我要报名
			 */
			@Override
			public void wybm(int poi) {
				// Copies the row's two clubs into uniform maps with the same keys, so the dialog
				// reads both sides the same way.
				HashMap<String, String> map = listData.get(poi);
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				//双方是同一个俱乐部，只列出一个
				if (map.get("club_id").equals(map.get("dekaron_club_id"))) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("club_id", map.get("club_id"));
					map2.put("club_join", map.get("club_join"));
					map2.put("club_icon", map.get("club_icon"));
					map2.put("club_name", map.get("club_name"));
					list.add(map2);
				}else {//列出双方两个俱乐部
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("club_id", map.get("club_id"));
					map2.put("club_join", map.get("club_join"));
					map2.put("club_icon", map.get("club_icon"));
					map2.put("club_name", map.get("club_name"));
					list.add(map2);
					HashMap<String, String> map3 = new HashMap<String, String>();
					map3.put("club_id", map.get("dekaron_club_id"));
					map3.put("club_join", map.get("dekaron_club_join"));
					map3.put("club_icon", map.get("dekaron_club_icon"));
					map3.put("club_name", map.get("dekaron_club_name"));
					list.add(map3);
				}
				// The dialog receives poi with the list so that its enroll callback can name the
				// row to update.
				if (dialog!= null) {
					dialog.show();
					dialog.setData(list,poi);
				}
			}
			
			@Override
			public void startMatch(int poi) {
				startMyMatch(poi);				
			}
		});
		list_league_match.setAdapter(adapter);
		// Started after the adapter is set, because its callback notifies that adapter.
		getMyClubPlay();
	}

	/**
	 * Adapter over listData; it is notified after each server change to a row.
	 */
	private LeagueMatchAdapter adapter;
	/**
	 * 我主持开始比赛
	 * @param poi
	 */
	private void startMyMatch(final int poi) {
		if (!NetUtil.CheckNetworkAvailable(this))
			toastShort(StringUtils.network);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("login_id", aq.getString("login_id"));
		param.put("id", listData.get(poi).get("id"));
		AppContext.LogInfo("参数", param.toString());
		aq.ajax(StringUtils.getConfirmBegin(), param, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (json != null) {
					// The server message is shown for every non-null response, success or not.
					toastShort(json.optString("msg"));
					if ("0".equals(json.optString("result"))) {
						listData.get(poi).put("status", "1");
						adapter.notifyDataSetChanged();
					}
				}else {
					toastShort(StringUtils.ServerException);
				}				
			}
		});
	}

	/**
	 * 报名
	 * @param poi
	 */
	private void getMatchCEnroll(final int poi,String id) {
		if (!NetUtil.CheckNetworkAvailable(this))
			toastShort(StringUtils.network);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("login_id", aq.getString("login_id"));
		param.put("id", listData.get(poi).get("id"));
		param.put("club_id", id);
		aq.ajax(StringUtils.getMatchCEnroll(), param, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (json != null) {
					// Result "0" sets enroll to "1" and closes the dialog; "1" shows the server
					// message and leaves the dialog open for another pick; any other result does
					// nothing.
					if ("0".equals(json.optString("result"))) {
						toastShort("报名成功");
						listData.get(poi).put("enroll", "1");
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}else if ("1".equals(json.optString("result"))) {
						toastShort(json.optString("msg"));
					}
				}else {
					toastShort(StringUtils.ServerException);
				}				
			}
		});
	}

	/**
	 * 加入俱乐部
	 * @param id
	 */
	private void getClubJoin(String id) {
		if (!NetUtil.CheckNetworkAvailable(this))
			toastShort(StringUtils.network);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("login_id", aq.getString("login_id"));
		param.put("club_id", id);
		aq.ajax(StringUtils.getClubJoin(), param, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (json != null) {
					toastShort(json.optString("msg"));
				}else {
					toastShort(StringUtils.ServerException);
				}				
			}
		});
	}

	/**
	 * 获取我的俱乐部联赛
	 */
	private void getMyClubPlay() {
		if (!NetUtil.CheckNetworkAvailable(this))
			toastShort(StringUtils.network);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("login_id", aq.getString("login_id"));
		param.put("keyword", "");
		param.put("page", page);
		
		aq.ajax(StringUtils.getMyClubPlay(), param, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				// Ends the pull-to-refresh spinner first, so it stops on every response, even a
				// null one.
				sv.onRefreshComplete();
				if (json != null) {
					if ("0".equals(json.optString("result"))) {
						// Page 1 replaces the old rows; any other page would append to them.
						if (listData!= null && page == 1) 
							listData.clear();
						JSONArray array = json.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							// The loop still walks the whole array; for five entries, indices 2 to
							// 4 are skipped.
							if (i == 0 || i == 1) {//只显示2个首页
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject jj = array.optJSONObject(i);
								map.put("id", jj.optString("id"));
								map.put("club_id", jj.optString("club_id"));
								map.put("club_name", jj.optString("club_name"));
								map.put("club_icon", jj.optString("club_icon"));
								map.put("dekaron_club_name", jj.optString("dekaron_club_name"));
								map.put("dekaron_club_icon", jj.optString("dekaron_club_icon"));
								map.put("dekaron_club_id", jj.optString("dekaron_club_id"));
								map.put("racetype", jj.optString("racetype"));
								map.put("prov_name", jj.optString("prov_name"));
								map.put("city_name", jj.optString("city_name"));
								map.put("dist_name", jj.optString("dist_name"));
								map.put("address", jj.optString("address"));
								map.put("fieldno", jj.optString("fieldno"));
								map.put("gametime", jj.optString("gametime"));
								map.put("integral", jj.optString("integral"));
								map.put("mendoubles", jj.optString("mendoubles"));
								map.put("womendoubles", jj.optString("womendoubles"));
								map.put("mixeddoubles", jj.optString("mixeddoubles"));
								map.put("mensingles", jj.optString("mensingles"));
								map.put("womensingles", jj.optString("womensingles"));
								map.put("enroll", jj.optString("enroll"));
								map.put("status", jj.optString("status"));
								map.put("templet", jj.optString("templet"));
								map.put("club_join", jj.optString("club_join"));
								map.put("dekaron_club_join", jj.optString("dekaron_club_join"));
								map.put("club_rank", jj.optString("club_rank"));
								map.put("dekaron_club_rank", jj.optString("dekaron_club_rank"));
								listData.add(map);
							}
							// Notifies on every iteration once rows exist; the call after the loop
							// also covers an empty array, where the cleared list still has to be
							// redrawn.
							if (listData.size()>0) {
								adapter.notifyDataSetChanged();
							}
						}
						adapter.notifyDataSetChanged();
					}else {
						json.optString("msg");
					}
				}else {
					toastShort(StringUtils.ServerException);
				}				
			}
		});		
	}

	/**
	 * Continues only when a non-empty districtId is stored; otherwise neither getMatchDekaron nor
	 * getHotForum starts from this chain, and their lists stay empty until a pull-down.
	 */
	private void getLocationId() {
		if (aq.getString("districtId") != null && !"".equals(aq.getString("districtId"))
				) {
			dist = aq.getString("districtId");
			getMatchDekaron();
		}
	}
	
	/**
	 * 首页
	 */
	private void getMatchIndex() {
		// The dialog is dismissed when this callback starts, and again later by getHotForum if the
		// chain reaches it.
		showProgressDialog("正在加载...", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The stored districtId is sent as read, even when it is empty.
		params.put("dist", aq.getString("districtId"));
		HttpConnect h = new HttpConnect(aq, this);
		h.Connect(StringUtils.getMatchIndex(), params, new AjaxCallback<JSONObject>(){
		public void callback(String url, JSONObject object, AjaxStatus status){
			dimissProgressDialog();
			Log.e("object----------->", object + "");
			// Lists are filled only when result is "0"; otherwise the server message is shown.
			if ("0".equals(object.optString("result"))) {
				JSONObject Jobject = object.optJSONObject("data");
				JSONArray JAadvert = Jobject.optJSONArray("advert");
				JSONArray JAmatch = Jobject.optJSONArray("match");
				
				// Entries are appended without clearing; this is the only fill, started from
				// initUI, so the lists start empty.
				for (int i = 0; i < JAadvert.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jj = JAadvert.optJSONObject(i);
					map.put("id", jj.optString("id"));
					map.put("image", jj.optString("image"));
					map.put("title", jj.optString("title"));
					map.put("gametime", jj.optString("gametime"));
					map.put("endtime", jj.optString("endtime"));
					map.put("address", jj.optString("address"));
					map.put("prov_name", jj.optString("prov_name"));
					map.put("city_name", jj.optString("city_name"));
					map.put("dist_name", jj.optString("dist_name"));
					match.add(map);
				}
				for (int i = 0; i < JAmatch.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jj = JAmatch.optJSONObject(i);
					map.put("id", jj.optString("id"));
					map.put("club_name", jj.optString("club_name"));
					map.put("dekaron_club_name", jj.optString("dekaron_club_name"));
					map.put("club_icon", jj.optString("club_icon"));
					map.put("dekaron_club_icon", jj.optString("dekaron_club_icon"));
					map.put("racetype", jj.optString("racetype"));
					map.put("prov_name", jj.optString("prov_name"));
					map.put("city_name", jj.optString("city_name"));
					map.put("gametime", jj.optString("gametime"));
					advert.add(map);
				}
				// The pager is built only after both lists are filled, since its pages come from
				// match.
				setTopViewPager();
				newMatchAdapter.notifyDataSetChanged();
				getLocationId();//顶部有网络请求，才取首页最新联赛
			}else {
				toastShort(object.optString("msg"));
			}
			// The base callback runs after this handling.
			super.callback(url, object, status);
		}
	});
	}	
	/**
	 * 获取联赛列表，接着请求往届精彩回顾
	 */
	private void getMatchDekaron() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dist", dist);
		params.put("page", page);
		AppContext.LogInfo("---提交的参数-----", params + "");
		aq.ajax(StringUtils.APP_URL+"Club/MatchDekaron", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json-------->>>", json +"");
				sv.onRefreshComplete();
				if (json != null) {
					if ("0".equals(json.optString("result"))) {
						if (listdata!= null) 
							listdata.clear();
						parseJson(json);
					}else {
						Toast.makeText(ActivityLeagueMatch.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null response shows the FailtoGetData string resource.
					Toast.makeText(ActivityLeagueMatch.this, getResources().getString(R.string.FailtoGetData), Toast.LENGTH_SHORT).show();
				}
				getHotForum();
			}
		});
	}
	/**
	 * 解析最新联赛列表数据，最多取前3条
	 * @param jsonobject
	 */
	private void parseJson(JSONObject jsonobject) {
		JSONArray jsonarray = jsonobject.optJSONArray("data");
		for (int i = 0; i < jsonarray.length(); i++) {
			if (i == 0 || i == 1 || i == 2) {
				JSONObject obje = jsonarray.optJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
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
				map.put("home_rank", obje.optString("home_rank"));
				map.put("away_rank", obje.optString("away_rank"));
				
				listdata.add(map);
			}
		}
		// The caller clears listdata first, so this notify shows only the fresh rows.
		newNearlyMatchAdapter.notifyDataSetChanged();
	}
	/**
	 * Backs the latest-league list; it is a separate list from listData, which backs the league
	 * match list.
	 */
	private ArrayList<HashMap<String, String>> listdata;
	private NewActivityAdapter newNearlyMatchAdapter;
	/**
	 * toplist stays bound to this adapter; later fills change that list in place and notify.
	 */
	private void setPastMatch() {
		pastMatch= new PastMatchListViewAdapter(toplist, this);
		list_the_past_macth.setAdapter(pastMatch);
		
	}

	private PastMatchListViewAdapter pastMatch;
	
	private void setNewMatch() {
		newMatchAdapter = new NewMatchAdapter(advert, this);
		list_new_match.setAdapter(newMatchAdapter);
	}

	private NewMatchAdapter newMatchAdapter;
	private MyListView list_new_match;
	
	//往届精彩回顾
	private MyListView list_the_past_macth;
	
	//最新联赛相关
	private MyListView list_new_nearly_match;

	private PullToRefreshScrollView sv;

	private ViewPageAdapter viewpagerAdapter;

	/**
	 * Builds one page per entry in match, labelled with its position, e.g. i = 1 of 4 entries
	 * shows "2/4"; the address joins province, city and district with a full-width comma and
	 * appends the street address with no separator.
	 */
	private void setTopViewPager() {
		for (int i = 0; i < match.size(); i++) {
			View layout = LayoutInflater.from(this).inflate(R.layout.layout_leaguemacth_viewpager, null);
			TextView page_num= (TextView) layout.findViewById(R.id.tv_traningviewpger_page_num);
			TextView match_advert_title= (TextView) layout.findViewById(R.id.match_advert_title);
			TextView match_advert_time= (TextView) layout.findViewById(R.id.match_advert_time);
			TextView match_advert_by= (TextView) layout.findViewById(R.id.match_advert_by);
			TextView match_advert_address= (TextView) layout.findViewById(R.id.match_advert_address);
			ImageView bg_img= (ImageView) layout.findViewById(R.id.iv_training_viewpaer_img);
			match_advert_time.setText("举办时间:"+match.get(i).get("gametime"));
			match_advert_by.setText("报名截止:"+match.get(i).get("endtime"));
			match_advert_title.setText(match.get(i).get("title"));
			match_advert_address.setText("地址:"+match.get(i).get("prov_name")+"，"+match.get(i).get("city_name")+"，"+match.get(i).get("dist_name")+match.get(i).get("address"));
			page_num.setText((i+1)+"/"+match.size());
			AppContext.setViewWidthHeight(bg_img, 1, 0.4, this);
			ImageUtill.loadImageByURL(getApplicationContext(), match.get(i).get("image"), bg_img, 400, 200);
			views.add(layout);
		}
		viewpagerAdapter = new ViewPageAdapter(views, new ViewPageAdapter.Callback() {
			
			@Override
			public void callback(int poi) {
				// The page position equals the index in match, because pages were added in match
				// order.
				startActivity(new Intent(ActivityLeagueMatch.this,ActivityLeagueDetails.class).putExtra("id", match.get(poi).get("id")));
			}
		});
		
		viewPager_leaguemacth.setAdapter(viewpagerAdapter);
		AppContext.setViewWidthHeight(viewPager_leaguemacth,1, 0.58,this);	
	}

	/**
	 * Posts page, hot "0" and an empty "keywork" value, then replaces toplist on success; this
	 * callback also dismisses the progress dialog opened by getMatchIndex.
	 */
	private void getHotForum() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("hot", "0");
		params.put("keywork", "");
		AppContext.LogInfo("---提交的参数-----", params+"");
		aq.ajax(StringUtils.APP_URL+"Index/HotForum", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json--------", json+"");
				sv.onRefreshComplete();
				dimissProgressDialog();
				if (json != null) {
					if ("0".equals(json.optString("result"))) {
						// Clearing happens only on success, so a failed reload keeps the old
						// entries on screen.
						if (toplist != null) 
							toplist.clear();
						parseForumJson(json);
					} else {
						toastShort(json.optString("msg"));
					}
				} else {
					toastShort(string(R.string.FailtoGetData));
				}
			}
		});

	}
	/**
	 * 解析往届精彩回顾
	 * @param jsonobject
	 */
	private void parseForumJson(JSONObject jsonobject) {
		JSONArray jsonarray = jsonobject.optJSONArray("data");
		for (int i = 0; i < jsonarray.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = jsonarray.optJSONObject(i);
			map.put("id", obj.optString("id"));
			map.put("subject", obj.optString("subject"));
			map.put("content", obj.optString("content"));
			map.put("image", obj.optString("image"));
			map.put("replies", obj.optString("replies"));
			map.put("time", obj.optString("time"));
			map.put("views", obj.optString("views"));
			map.put("name", obj.optString("name"));
			toplist.add(map);
		}
		pastMatch.notifyDataSetChanged();
	}


	/**
	 * Every view field used elsewhere is assigned here, so this must run before any load or
	 * listener.
	 */
	private void findId() {
		tv_leaguematch_jlbmore = (TextView) viewId(R.id.tv_leaguematch_jlbmore);
		list_league_match = (MyListView) viewId(R.id.list_league_match);
		viewPager_leaguemacth = (ViewPager) viewId(R.id.viewPager_leaguemacth);
		list_new_match = (MyListView) viewId(R.id.list_new_match);
		list_new_nearly_match = (MyListView) viewId(R.id.list_new_nearly_match);
		list_the_past_macth = (MyListView) viewId(R.id.list_the_past_macth);
		sv = (PullToRefreshScrollView) viewId(R.id.psc_homepage);
		
		// The lists sit inside the scroll view; turning off their focus stops them from taking
		// focus when filled.
		list_new_match.setFocusable(false);
		list_new_nearly_match.setFocusable(false);
		list_the_past_macth.setFocusable(false);
		// Only pulling down from the top triggers a refresh, which is why onPullUpToRefresh is
		// left empty.
		sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void regUIEvent() {
		sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resets to the first page and reloads three lists; getMatchDekaron's own callback
				// also calls getHotForum, so the review request goes out twice for each pull.
				page = 1;
				getMyClubPlay();
				getMatchDekaron();
				getHotForum();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		
		list_league_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast expects the adapter's getItem to return the row's HashMap.
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				activity(intent(ActivityNormalMatchDetails.class).putExtra("id", map.get("id")));
			}
		});
		
		aq.id(R.id.tv_wr_gd).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity(ActivityPastLeague.class);
				
			}
		});
		//俱乐部记录板
		tv_leaguematch_jlbmore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityLeagueMatch.this,ActivityIClub.class));				
			}
		});
		
		list_the_past_macth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				startActivity(new Intent(ActivityLeagueMatch.this,ActivityStickerDetail.class).putExtra("id",map.get("id")));
			}
		});
			
		aq.id(R.id.tv_leaguematch_more).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityLeagueMatch.this,ActivityChallengeGame.class));		
			}
		});

		list_new_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				// Prefixing "" turns a missing id into the string "null" rather than a null extra.
				activity(new Intent(ActivityLeagueMatch.this,ActivityMatchDetail.class).putExtra("id", ""+map.get("id")));
			}
		});
		/*最新联赛列表*/
		

		list_new_nearly_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				// Rows built by parseJson always hold an id from optString; the check covers any
				// other kind of item.
				if (map.get("id") != null) {
					activity(intent(ActivityClubMatchDekaron.class).putExtra("id", map.get("id")));
				}				
			}
		});
	}
	
	
	
	
	@Override
	public int getLayout() {
		// The layout must contain every id that findId and regUIEvent look up.
		return R.layout.activity_leaguemacth;
	}

	
}

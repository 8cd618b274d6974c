/*
 * Lets the user pick a match prize from a paged pull-to-refresh list and returns the pick as the
 * activity result. getPrizeData posts login_id and PAGE to Club/PrizeLists. On success parseJSON
 * turns each data item into a string map in listdata, the list the adapter was built with. Pulling
 * down resets to page 1 and replaces the rows; pulling up requests the next page and appends. The
 * adapter callback records the reported row's map, and the confirm button hands that map back.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchDetailPrizeListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛奖品列表
 */
public class ActivityMatchPrizeList extends MyBaseActivity {
	private MatchDetailPrizeListViewAdapter adapter;
	private PullToRefreshListView list_choose_match_prize;

	//当前页数
	private int PAGE = 1;
	/**
	 * True when the next reply should replace the list rather than be appended to it.
	 */
	private boolean pulldown = true;
	/**
	 * Row map last reported by the adapter callback. It is null until a row is reported and is
	 * returned exactly as it is.
	 */
	private HashMap<String, String> datamap;
	private ArrayList<HashMap<String, String>> listdata;
	
	@Override
	public void updateUI(Message message) {
		
	}

	@Override
	public void initUI() {
		setTitle("比赛奖品");
		findId();
		listdata = new ArrayList<HashMap<String,String>>();
		adapter = new MatchDetailPrizeListViewAdapter(listdata, this,new com.zalteno.yudian.adapter.MatchDetailPrizeListViewAdapter.Callback() {
			@Override
			public void getPosition(int position) {
				datamap = null;
				datamap = (HashMap<String, String>) adapter.getItem(position);
			}
		});
		list_choose_match_prize.setAdapter(adapter);
		getPrizeData();
	}
	
	/**
	 *拉取奖品信息
	 */
	private void getPrizeData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("page", ""+PAGE);
		AppContext.LogInfo("---提交的参数-----", ""+params);
		showProgressDialog("正在获取数据…",true);
		aq.ajax(StringUtils.APP_URL + "Club/PrizeLists", params, JSONObject.class,new AjaxCallback<JSONObject>(){
			@Override  
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json--------", json+"");
				dimissProgressDialog();
				// The refresh indicator is stopped on every reply, whether it succeeded or not.
				list_choose_match_prize.onRefreshComplete();
				if (json != null) {
					if ("0".equals(json.optString("result"))) {
						 parseJSON(json);
					}else{
						// Rolls back a pull-up's increment so that page is requested again next
						// time, e.g. a failed page 3 returns PAGE to 2. Page 1 is never
						// decremented.
						if (PAGE > 1) PAGE--;
						toastShort(json.optString("msg"));
					}
				}else{
					if (PAGE > 1) PAGE--;
					toastShort(string(R.string.FailtoGetData));
				}
			}
		});
	}
	
	/**
	 *json转为Arraylist
	 */
	private void parseJSON(JSONObject json) {
		// Clearing happens only once a successful reply arrives, so a failed pull-down keeps the
		// old rows.
		if(pulldown){
			listdata.clear();
		}
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = array.optJSONObject(i);
			map.put("id", obj.optString("id"));
			map.put("icon", obj.optString("icon"));
			map.put("name", obj.optString("name"));
			map.put("number", obj.optString("number"));
			// Every row starts unchecked, stored as the string "false".
			map.put("checked", "false");
			listdata.add(map);
		}
		// A pull-down always redraws, even when the list ended up empty; an append redraws
		// whenever the list holds any rows.
		if(pulldown || listdata.size() > 0){
			adapter.notifyDataSetChanged();
		}
	}


	private void findId() {
		list_choose_match_prize = (PullToRefreshListView)viewId(R.id.list_choose_match_prize);
	}

	//设置刷新监听与确定按钮
	@Override
	public void regUIEvent() {
		list_choose_match_prize.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PAGE = 1;
				pulldown = true;
				getPrizeData();
			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; the callback undoes this on failure.
				PAGE++;
				pulldown = false;
				getPrizeData();
			}
		});
		
		showRightTextView("确定",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns result code 0x3f with the chosen map under "prizeMap". The intent only
				// carries the result, and the map may be null if no row was reported.
				setResult(0x3f, intent(ActivityCreateFriendMatch.class).putExtra("prizeMap", datamap));
				finish();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_matchprizelist;
	}

}

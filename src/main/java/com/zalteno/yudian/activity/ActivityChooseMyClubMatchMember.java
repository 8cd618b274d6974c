/*
 * Lets a club manager choose members for a match. club_id, the match type and matchNum arrive as
 * intent extras, and members come page by page from Club/MatchMemberList into a pull-to-refresh
 * list. PAGE and pulldown are shared by the refresh listeners, the request and parseJson: a
 * pull-down reloads page 1 and replaces the rows, while a pull-up asks for the next page and
 * appends it. The confirm button gathers the rows the adapter marks as checked, checks their count
 * against the match type and matchNum, and returns them as the chooseMember extra with result code
 * 0x3f.
 */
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
import com.zalteno.yudian.adapter.ChooseMyClubMatchMemberListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ActivityChooseMyClubMatchMember
 * @Description: 选择比赛人员
 * 
 */
public class ActivityChooseMyClubMatchMember extends MyBaseActivity {
	private PullToRefreshListView list_mymatch_member;
	private ArrayList<HashMap<String, String>> listada;
	private ChooseMyClubMatchMemberListViewAdapter adapter;
	/**
	 * 1-based number of the page last requested; it is changed before each request and rolled back
	 * if that request fails.
	 */
	private int PAGE = 1;
	private String club_id = "";
	/**
	 * True for the first load and for pull-downs, so parseJson clears old rows before adding new
	 * ones; false for pull-ups, which append.
	 */
	private boolean pulldown = true;
	private ArrayList<HashMap<String, String>> checkedData;// 选中的数据
	private String match = "";// 女、男，可单打、双打、混双
	private String matchNum = "";// 已报名该比赛对数

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("参赛人员选择");
		findId();

		listada = new ArrayList<HashMap<String, String>>();
		checkedData = new ArrayList<HashMap<String, String>>();
		adapter = new ChooseMyClubMatchMemberListViewAdapter(listada, this);
		list_mymatch_member.setAdapter(adapter);
		if (getIntent().getStringExtra("club_id") != null) {

			club_id = getIntent().getStringExtra("club_id");

			// Loading starts before match and matchNum are read, which does not matter because
			// those two are only used when confirm is tapped.
			getClubMember();
		} else {
			toastShort("俱乐部id错误");
		}
		if (getIntent().getStringExtra("match") != null) {
			match = getIntent().getStringExtra("match");
		}
		if (getIntent().getStringExtra("matchNum") != null) {
			matchNum = getIntent().getStringExtra("matchNum");
		}

	}

	private void getClubMember() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("login_id", aq.getString("login_id"));
		map.put("club_id", club_id);
		map.put("page", PAGE + "");
		AppContext.LogInfo("---提交的参数-----", map + "");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/MatchMemberList", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						// The pull animation is ended in every outcome, failures included.
						list_mymatch_member.onRefreshComplete();
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								// Undoing the increment makes the next pull-up request the same
								// page again instead of skipping it; page 1 is never decremented.
								if (PAGE > 1) PAGE--;
								toastShort(json.optString("msg"));
							}
						} else {
							if (PAGE > 1) PAGE--;
							toastShort(getResources().getString(
									R.string.FailtoGetData));
						}
					}
				});
	}

	private void parseJson(JSONObject json) {
		JSONArray array = json.optJSONArray("data");
		// 下拉刷新时重新加载第一页
		if (pulldown) {
			listada.clear();
		}
		HashMap<String, String> map;
		JSONObject obj;
		for (int i = 0; i < array.length(); i++) {
			map = new HashMap<String, String>();
			obj = array.optJSONObject(i);
			map.put("uid", obj.optString("uid"));
			map.put("identity", obj.optString("identity"));
			map.put("time", obj.optString("time"));
			map.put("rank", obj.optString("rank"));
			map.put("level", obj.optString("level"));
			map.put("avatar", obj.optString("avatar"));
			map.put("nickname", obj.optString("nickname"));
			listada.add(map);
		}
		// A pull-down always notifies the adapter, so a reload that returns no rows still clears
		// the list on screen.
		if (listada.size() > 0 || pulldown) {
			adapter.notifyDataSetChanged();
		}
	}

	private void findId() {
		list_mymatch_member = (PullToRefreshListView) viewId(R.id.list_mymatch_member);

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_choose_match_member)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkedData.clear();
						// The adapter's check map is keyed by list position; a position with no
						// entry counts as unchecked.
						Map<Integer, Boolean> map = adapter.getCheckMap();
						int num = adapter.getCount();
						for (int i = 0; i < num; i++) {
							if (map.get(i) != null && map.get(i)) {
								HashMap<String, String> maps = (HashMap<String, String>) adapter
										.getItem(i);
								checkedData.add(maps);
							}
						}
						if (checkedData.size() > 0) {
							if (!"".equals(match) && !"".equals(matchNum)) {
								// matchNum must hold a decimal integer, since Integer.valueOf
								// throws NumberFormatException otherwise.
								int macthNums = Integer.valueOf(matchNum);
								// Doubles need two players per pair: with matchNum "3" and
								// "mixeddoubles", exactly 6 members must be checked, and any other
								// count only shows a toast.
								if ("mendoubles".equals(match)
										|| "womendoubles".equals(match)
										|| "mixeddoubles".equals(match)) {
									if (checkedData.size() != macthNums * 2) {
										toastShort("必须选择" + macthNums * 2
												+ "个人员才能进行比赛");
									} else {
										// The caller receives result code 0x3f (63) with the
										// checked rows under chooseMember.
										setResult(0x3f, intent(
												ActivityMatchMemberAdd.class)
												.putExtra("chooseMember",
														checkedData));
										finish();
									}
								}
								// Singles need one player per entry, so matchNum "2" requires
								// exactly 2 checked members. A match value outside these five
								// types, or an empty match or matchNum, makes the button do
								// nothing.
								if ("mensingles".equals(match)
										|| "womensingles".equals(match)) {
									if (checkedData.size() != macthNums * 1) {
										toastShort("必须选择" + macthNums * 1
												+ "个人员才能进行比赛");
									} else {
										setResult(0x3f, intent(
												ActivityMatchMemberAdd.class)
												.putExtra("chooseMember",
														checkedData));
										finish();
									}
								}

							}
						} else {
							toastShort("请选择参赛人员");
							
						}
					}
				});
		list_mymatch_member
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarting at page 1 with pulldown set makes parseJson replace the whole
						// list.
						PAGE = 1;
						pulldown = true;
						getClubMember();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// PAGE is advanced before the request, and the callback rolls it back if
						// the load fails.
						PAGE++;
						pulldown = false;
						getClubMember();
					}
				});
		list_mymatch_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only rows tagged with the adapter's ViewHolder respond; tapping anywhere on such
				// a row toggles its checkbox.
				if (view.getTag() instanceof ChooseMyClubMatchMemberListViewAdapter.ViewHolder) {
					ChooseMyClubMatchMemberListViewAdapter.ViewHolder holder = (ChooseMyClubMatchMemberListViewAdapter.ViewHolder) view
							.getTag();
					holder.ck_choose_club_match_mebmer.toggle();
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_choosemyclubmatchmember;
	}

}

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
import com.zalteno.yudian.adapter.ClubDetailMenberListAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a club's members one page at a time, with actions to kick a member, make them an admin or
 * revoke admin. A tap on a row opens that user's center.
 */
public class ActivityClubdetailMenber extends MyBaseActivityNotMove {

	private PullToRefreshListView list_clubdetail_member;
	private ClubDetailMenberListAdapter adapter;
	private ArrayList<HashMap<String, String>> listdata;
	private int PAGE = 1;
	private String club_id = "";
	private boolean pulldown = true;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {

		this.findId();

		listdata = new ArrayList<HashMap<String, String>>();
		adapter = new ClubDetailMenberListAdapter(listdata, this,
				new ClubDetailMenberListAdapter.Callback() {

					// Kick, revoke and set-admin all send the row's "id" field, not its "uid".
					public void tichu(int position) {
						HashMap<String, String> map = (HashMap<String, String>) adapter
								.getItem(position);
						if (map.get("id") != null) {
							toKickClub(map.get("id"), position);
						}
						
					}

					public void cancleAdmin(int position) {
						HashMap<String, String> map = (HashMap<String, String>) adapter
								.getItem(position);
						if (map.get("id") != null) {
							toCancleAdmin(map.get("id"), position);
						}
					}

					public void setAdmin(int position) {
						HashMap<String, String> map = (HashMap<String, String>) adapter
								.getItem(position);
						if (map.get("id") != null) {
							setClubAdmin(map.get("id"), position);
						}
					}
				});
		list_clubdetail_member.setAdapter(adapter);

		if (this.getParent().getIntent().getStringExtra("club_id") != null) {
			club_id = this.getParent().getIntent().getStringExtra("club_id");
			// Members are requested only when the club has a club_id and
			// ActivityClubDetail.clubCreaterUid is non-empty. Otherwise the list stays empty until
			// the user pulls to refresh.
			if (!"".equals(ActivityClubDetail.clubCreaterUid)) {				
				getClubMemberLits();
			}
		}
	}

	/**
	 * The uid parameter receives the row's "id" value.
	 */
	private void toCancleAdmin(String uid, final int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", club_id);
		params.put("login_id", aq.getString("login_id"));
		params.put("id", uid);
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/RevokeClubAdmin", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						list_clubdetail_member.onRefreshComplete();
						if (json != null) {
							// On success the row is updated in place instead of being reloaded.
							// rank "0" is written here and rank "1" by setClubAdmin.
							if ("0".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
								// Uses the position captured when the button was tapped, so the
								// row is looked up by index when the response arrives.
								HashMap<String, String> map = (HashMap<String, String>) adapter
										.getItem(position);
								map.put("rank", "0");
								adapter.notifyDataSetChanged();
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}

				});
	}

	private void setClubAdmin(String uid, final int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", club_id);
		params.put("login_id", aq.getString("login_id"));
		params.put("id",uid);
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/SetClubAdmin", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						list_clubdetail_member.onRefreshComplete();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
								HashMap<String, String> map = (HashMap<String, String>) adapter
										.getItem(position);
								// Mirrors toCancleAdmin but writes rank "1" into the same row.
								map.put("rank", "1");
								adapter.notifyDataSetChanged();
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}

				});
	}

	private void getClubMemberLits() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", club_id);
		params.put("page", PAGE + "");
		final boolean appending = !pulldown;
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ClubMemberLits", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						list_clubdetail_member.onRefreshComplete();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								if (appending) {
									PAGE--;
								}
								toastShort(json.optString("msg"));
							}
						} else {
							if (appending) {
								PAGE--;
							}
							toastShort(getString(R.string.FailtoGetData));
						}
					}

				});
	}

	private void parseJson(JSONObject json) {
		// Replace the rows on pull-down or first load, and append on pull-up.
		if (pulldown) {
			listdata.clear();
		}
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = array.optJSONObject(i);
			map.put("uid", obj.optString("uid"));
			map.put("id", obj.optString("id"));
			map.put("identity", obj.optString("identity"));
			map.put("time", obj.optString("time"));// 申请时间
			map.put("rank", obj.optString("rank"));
			map.put("level", obj.optString("level"));
			map.put("nickname", obj.optString("nickname"));// 申请用户昵称
			map.put("club_id", obj.optString("club_id"));
			map.put("avatar", obj.optString("avatar"));
			listdata.add(map);
		}
		if (pulldown || !listdata.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
	}

	private void toKickClub(String uid, final int position) {
		final HashMap<String, String> kicked = (HashMap<String, String>) adapter
				.getItem(position);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", club_id);
		params.put("login_id", aq.getString("login_id"));
		params.put("id", uid);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/KickClub", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							// The kicked row is removed locally using the row captured when the
							// button was tapped. Rows after it shift up one index, so index 5 becomes 4.
							if ("0".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
								listdata.remove(kicked);
								adapter.notifyDataSetChanged();
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}

				});
	}

	private void findId() {
		list_clubdetail_member = (PullToRefreshListView) viewId(R.id.list_clubdetail_member);
	}

	@Override
	public void regUIEvent() {
		list_clubdetail_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 together with pulldown = true makes the response replace the
				// current rows.
				PAGE = 1;
				pulldown = true;
				getClubMemberLits();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the response arrives. A pull-up from page 1 requests
				// page 2 and appends it.
				PAGE++;
				pulldown = false;
				getClubMemberLits();
			}
		});

		list_clubdetail_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				// The user center opens only when isFastDoubleClick() returns false.
				if (!ActivityClubdetailMenber.isFastDoubleClick()) {
					// The user center receives the row's uid, not the "id" used by the member
					// actions.
					activity(intent(ActivityUserCenter.class).putExtra("uid",
							map.get("uid")));
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_clubdetail_member;
	}

}

/*
 * Shows the signed-in user's appointment orders in a pull-to-refresh list. Pages are loaded from
 * Login/MyOrdered into ListData, which the adapter draws. initUI finds the views, attaches the
 * adapter and asks for the first page. Pull-down reloads page 1 and pull-up asks for the next
 * page. Row buttons either act on the device (SMS, phone call, opening the evaluation screen with
 * the row's fields) or post the row id to an order endpoint through OrderStatus, which on success
 * reloads from page 1. The pulldown flag, set before each request, tells parseJson whether to
 * replace or append rows.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MyAppointmentsListAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ActivityMyAppointments.java
 * @Package com.zalteno.yudian.activity
 * @Description: 我的预约列表页
 **/
public class ActivityMyAppointments extends MyBaseActivity {
    private PullToRefreshListView list_my_yuyue;
    /**
     * Page number sent to Login/MyOrdered. A pull-down resets it to 1 and a pull-up raises it
     * before the request; a failed pull-up lowers it again.
     */
    private int PAGE=1;
    private MyAppointmentsListAdapter adapter;
	/**
	 * True when the next MyOrdered response should replace ListData instead of being appended to
	 * it. Each refresh path sets it together with PAGE.
	 */
	private boolean pulldown=true;
	/**
	 * Rows shared with the adapter. Each map holds one order's fields as strings, keyed as in
	 * parseJson, and the row callbacks index it by adapter position.
	 */
	private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();
	private RadioButton rb_whole;
	private RadioGroup rg_my_yuyue;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("我的预约");
		findid();
		setYuYueList();
		MyOrdered();
	}

	/**
	 * 设置适配器
	 */
	private void setYuYueList() {
		adapter = new MyAppointmentsListAdapter(ListData, this,
				new MyAppointmentsListAdapter.Callback() {
					@Override
					public void pay(int position) {

					}

					@Override
					public void delete(int position) {
						// Delete, cancel and complete all go through OrderStatus. On success the
						// list is cleared and fetched again from the first page.
						OrderStatus("Login/OrderedDelete",position);
					}

					@Override
					public void send_msg(int position) {
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						// Opens an SMS composer addressed to the row's mobile value. The user
						// sends the message; this code does not.
						intent.setData(Uri.parse("smsto:"+ListData.get(position).get("mobile")));
						startActivity(intent);
					}

					@Override
					public void commit(int position) {
						// Passes the row's display fields and order id to ActivityEvaluateOrder as
						// string extras.
						activity(intent(ActivityEvaluateOrder.class)
								.putExtra("avatar",ListData.get(position).get("avatar"))
								.putExtra("nickname",ListData.get(position).get("nickname"))
								.putExtra("level",ListData.get(position).get("level"))
								.putExtra("unit",ListData.get(position).get("unit"))
								.putExtra("id",ListData.get(position).get("id"))
								.putExtra("ordered_time",ListData.get(position).get("ordered_time"))
								.putExtra("sex",ListData.get(position).get("sex"))
						);
					}

					@Override
					public void cancel(int position) {
						OrderStatus("Login/CancelOrder",position);
					}

					@Override
					public void call_phone(int position) {

						// Returns early on a repeated quick tap, so the permission request and the
						// call are not started twice.
						if(isFastDoubleClick()){
							return;
						}
						final Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:"+ListData.get(position).get("mobile"));
						intent.setData(data);
						// ACTION_CALL needs CALL_PHONE at runtime, so the call starts only in
						// onGranted. A denial shows a toast and no call is made.
						Acp.getInstance(ActivityMyAppointments.this).
								request(new AcpOptions.Builder().setPermissions("android.permission.CALL_PHONE").build(),
										new AcpListener() {
											@Override
											public void onGranted() {
												startActivity(intent);
											}

											@Override
											public void onDenied(List<String> permissions) {
                                                toastShort("权限拒绝");
											}
										});

					}

					@Override
					public void complete(int position) {
						OrderStatus("Login/FinishOrder",position);
					}
				});
		list_my_yuyue.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void findid() {
		list_my_yuyue=(PullToRefreshListView) viewId(R.id.list_my_yuyue);
		rg_my_yuyue=(RadioGroup) findViewById(R.id.rg_my_yuyue);
		rb_whole=(RadioButton) findViewById(R.id.rb_whole);
		// The whole-list radio button starts checked. No listener on rg_my_yuyue is set here, so
		// changing the selection does not change the request.
		rb_whole.setChecked(true);
	}

	@Override
	public void regUIEvent() {
		list_my_yuyue.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE=1;
				pulldown=true;
				MyOrdered();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			  PAGE++;
			  pulldown=false;
			  MyOrdered();
			}

		});
		
	}
	private void MyOrdered() {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("page",PAGE+"");
		AppContext.LogInfo("---提交的参数-----", params+"");
		// The callback closes the dialog on every outcome and calls onRefreshComplete, so the pull
		// indicator also stops.
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Login/MyOrdered",params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("我的预约列表--------", json + "");
						dimissProgressDialog();
						list_my_yuyue.onRefreshComplete() ;
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								// Undoes the PAGE++ of a failed pull-up, for example page 3 back
								// to 2, so the next pull-up asks for page 3 again. Page 1 is never
								// lowered.
								if (PAGE > 1) PAGE--;
								toastShort(json.optString("msg"));
							}
						} else {
							if (PAGE > 1) PAGE--;
							toastShort(string(R.string.FailtoGetData));
						}
					}

					
				});
		
	}
	private void parseJson(JSONObject json) {
		// A pull-down or a reload replaces the rows. A pull-up keeps them and appends the new
		// page.
		if (pulldown) {
			if (ListData != null) {
				ListData.clear();
			}
		}
		JSONArray data = json.optJSONArray("data");
		AppContext.LogInfo("array", data+"");
		// Copies each order into a string map. optString gives an empty string for a missing key,
		// so every row has all seventeen keys.
		for (int i = 0; i < data.length(); i++) {
			HashMap<String, String> map0 = new HashMap<String, String>();
			JSONObject jo = data.optJSONObject(i);
			map0.put("id", jo.optString("id")) ;
			map0.put("uid", jo.optString("uid")) ;
			map0.put("nickname", jo.optString("nickname")) ;
			map0.put("mobile", jo.optString("mobile")) ;
			map0.put("avatar", jo.optString("avatar")) ;
			map0.put("sex", jo.optString("sex")) ;
			map0.put("level", jo.optString("level")) ;
			map0.put("order_sn", jo.optString("order_sn")) ;
			map0.put("num", jo.optString("num")) ;
			map0.put("unit", jo.optString("unit")) ;
			map0.put("total", jo.optString("total")) ;
			map0.put("ordered_time", jo.optString("ordered_time")) ;
			map0.put("status", jo.optString("status")) ;
			map0.put("paystatus", jo.optString("paystatus")) ;
			map0.put("status_name", jo.optString("status_name")) ;
			map0.put("remarks", jo.optString("remarks")) ;
			map0.put("time", jo.optString("time")) ;
			
			AppContext.LogInfo("map", map0+"");
			ListData.add(map0);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public int getLayout() {
		return R.layout.activity_myappointments;
	}

	/**
	 * Posts login_id and the row's order id to the given endpoint. url is a path under
	 * StringUtils.APP_URL, such as Login/CancelOrder.
	 */
	private void OrderStatus(String url,int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", ListData.get(position).get("id"));
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在获取数据…", true);
		
		aq.ajax(StringUtils.APP_URL + url,params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("订单状态--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
								// The list is emptied and redrawn before the reload, so old
								// statuses are not shown while page 1 loads. PAGE and pulldown are
								// reset so that MyOrdered replaces rows rather than appending
								// them.
								ListData.clear();
								adapter.notifyDataSetChanged();
								PAGE=1;
								pulldown=true;
								MyOrdered();
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}


				});
		
	}
}

/*
 * Builds the public-welfare home screen from one request: a pager of top entries and two lists,
 * one of ongoing items (commonweal) and one of summaries. initUI creates the views list and starts
 * getWelfareIndex, then binds both list adapters. The response callback fills summary, commonweal
 * and top, builds the pager pages and notifies both adapters, so it relies on the adapters already
 * being set. Tapping a pager page or a list row opens ActivityCommonwealDetails with that row's
 * id. The two more buttons open ActivityCommonwealList: the ongoing one with type 0, the summary
 * one with no type.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.SummaryActivityListViewAdapter;
import com.zalteno.yudian.adapter.UnderwayActivityListViewAdapter;
import com.zalteno.yudian.adapter.ViewPageAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPublicWelfare extends MyBaseActivity {
	private ViewPager viewPager_publicwelfare;
	private MyListView list_public_welfare,list_summary_activity;
	private TextView tv_btn_more_commonweal,tv_btn_more_summary;

	/**
	 * Holds one inflated page per entry in top, in the same order, so pager position poi maps
	 * straight to top.get(poi).
	 */
	private List<View> views;
	private ViewPageAdapter viewpagerAdapter;
	private SummaryActivityListViewAdapter summaryAdapter;
	private UnderwayActivityListViewAdapter underwayAdapter;

	/**
	 * Rows for list_summary_activity; a tapped row's position indexes this list.
	 */
	private ArrayList<HashMap<String,String>> summary = new ArrayList<>();
	/**
	 * Rows for list_public_welfare; unlike summary, these carry endtime and no views or replies.
	 */
	private ArrayList<HashMap<String,String>> commonweal = new ArrayList<>();
	/**
	 * Entries for the pager, one page each.
	 */
	private ArrayList<HashMap<String,String>> top = new ArrayList<>();

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("公益");
		findId();
		// Must exist before setViewPager appends pages to it in the response callback.
		views = new ArrayList<>();
		getWelfareIndex();
		setGoingListView();
		setActivitySummary();

	}

	private void setActivitySummary() {
		summaryAdapter = new SummaryActivityListViewAdapter(summary,this);
		list_summary_activity.setAdapter(summaryAdapter);
	}

	private void setGoingListView() {
		underwayAdapter = new UnderwayActivityListViewAdapter(commonweal,this);
		list_public_welfare.setAdapter(underwayAdapter);
	}

	/**
	 * Inflates one page per top entry and fills its counter, texts and background image, then
	 * wraps all the pages in one adapter. It runs from the success branch of the response, after
	 * top has been filled.
	 */
	private void setViewPager() {
		for (int i = 0; i < top.size(); i++) {
			View view = LayoutInflater.from(ActivityPublicWelfare.this).inflate(R.layout.layout_publicwelfare_viewpager, null);
			TextView page_num = (TextView) view.findViewById(R.id.tv_traningviewpger_page_num);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_gongyi_nick = (TextView) view.findViewById(R.id.tv_gongyi_nick);
			TextView tv_gongyi_time = (TextView) view.findViewById(R.id.tv_gongyi_time);
			TextView tv_gongyi_platform = (TextView) view.findViewById(R.id.tv_gongyi_platform);
			TextView tv_gongyi_content = (TextView) view.findViewById(R.id.tv_gongyi_content);
			ImageView bg_img = (ImageView) view.findViewById(R.id.iv_training_viewpaer_img);
			
			// i + 1 is added as a number before the string is joined, so the second of five
			// entries reads 2/5.
			page_num.setText(i + 1 + "/" + top.size());
			tv_title.setText(top.get(i).get("subject"));
			tv_gongyi_nick.setText(top.get(i).get("author"));
			tv_gongyi_platform.setText(top.get(i).get("executor"));
			tv_gongyi_time.setText(top.get(i).get("endtime"));
			tv_gongyi_content.setText(top.get(i).get("content"));
			// Requests the image at 400 by 200, then passes factors 1.0 and 0.4 for this image
			// view to AppContext.setViewWidthHeight.
			ImageUtill.loadImageByURL(getApplicationContext(),top.get(i).get("image"), bg_img, 400, 200);
			AppContext.setViewWidthHeight(bg_img,1.0, 0.4,this);
			views.add(view);
		}
		viewpagerAdapter = new ViewPageAdapter(views, new ViewPageAdapter.Callback() {
			@Override
			public void callback(int poi) {
				if (!isFastDoubleClick()) {
					// poi is the pager position, which equals the index in top because views was
					// filled in the order of top.
					activity(intent(ActivityCommonwealDetails.class).putExtra("id",top.get(poi).get("id")));
				}
			}
		});
		viewPager_publicwelfare.setAdapter(viewpagerAdapter);
		// The pager itself gets factors 1.0 and 0.7, larger than the 0.4 passed for each page's
		// image.
		AppContext.setViewWidthHeight(viewPager_publicwelfare,1.0, 0.7,this);
	}

	private void findId() {
		viewPager_publicwelfare = (ViewPager)viewId(R.id.viewPager_publicwelfare);
		list_public_welfare = (MyListView)viewId(R.id.list_public_welfare);
		list_summary_activity = (MyListView) viewId(R.id.list_summary_activity);
		tv_btn_more_commonweal = (TextView) viewId(R.id.tv_btn_more_commonweal);
		tv_btn_more_summary = (TextView) viewId(R.id.tv_btn_more_summary);

		list_public_welfare.setFocusable(false);
		list_summary_activity.setFocusable(false);
	}

	@Override
	public void regUIEvent() {
		list_public_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isFastDoubleClick()) {
					// position indexes commonweal directly, because this list's adapter was built
					// from commonweal.
					activity(intent(ActivityCommonwealDetails.class).putExtra("id",commonweal.get(position).get("id")));
				}
			}
		});
		list_summary_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isFastDoubleClick()) {
					activity(intent(ActivityCommonwealDetails.class).putExtra("id",summary.get(position).get("id")));
				}
			}
		});
		tv_btn_more_commonweal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					// type "0" is the only difference from the summary button below, which starts
					// the same screen without an extra.
					activity(intent(ActivityCommonwealList.class).putExtra("type","0"));
				}
			}
		});
		tv_btn_more_summary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					activity(ActivityCommonwealList.class);
				}
			}
		});
	}

	private void getWelfareIndex(){
		HashMap<String, Object> map = new HashMap<>();
		// Sends an empty parameter map to the address from StringUtils.getWelfareIndex.
		new HttpConnect(aq,this).Connect(StringUtils.getWelfareIndex(), map, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A null response skips parsing and only hands over to the base callback.
				if (object == null) {
					super.callback(url, object, status);
					return;
				}
				// On result "0", each of the three arrays in data is copied into string maps with
				// fixed keys; optString yields an empty string for any missing key.
				if ("0".equals(object.optString("result"))) {
					JSONObject datas = object.optJSONObject("data");

					JSONArray JAsummary = datas.optJSONArray("summary");
					JSONArray JAcommonweal = datas.optJSONArray("commonweal");
					JSONArray JAtop = datas.optJSONArray("top");

					for (int i = 0; i < JAsummary.length(); i++) {
						HashMap<String, String> map = new HashMap<>();
						JSONObject data = JAsummary.optJSONObject(i);
						map.put("id", data.optString("id"));
						map.put("type", data.optString("type"));
						map.put("type_name", data.optString("type_name"));
						map.put("image", data.optString("image"));
						map.put("subject", data.optString("subject"));
						map.put("author",data.optString("author"));
						map.put("executor",data.optString("executor"));
						map.put("views",data.optString("views"));
						map.put("replies",data.optString("replies"));
						map.put("content",data.optString("content"));
						summary.add(map);
					}
					for (int i = 0; i < JAcommonweal.length(); i++) {
						HashMap<String, String> map = new HashMap<>();
						JSONObject data = JAcommonweal.optJSONObject(i);
						map.put("id", data.optString("id"));
						map.put("type", data.optString("type"));
						map.put("type_name", data.optString("type_name"));
						map.put("image", data.optString("image"));
						map.put("subject", data.optString("subject"));
						map.put("author",data.optString("author"));
						map.put("executor",data.optString("executor"));
						map.put("content",data.optString("content"));
						map.put("endtime",data.optString("endtime"));
						commonweal.add(map);
					}
					for (int i = 0; i < JAtop.length(); i++) {
						HashMap<String, String> map = new HashMap<>();
						JSONObject data = JAtop.optJSONObject(i);
						map.put("id", data.optString("id"));
						map.put("type", data.optString("type"));
						map.put("type_name", data.optString("type_name"));
						map.put("image", data.optString("image"));
						map.put("subject", data.optString("subject"));
						map.put("author",data.optString("author"));
						map.put("executor",data.optString("executor"));
						map.put("content",data.optString("content"));
						map.put("endtime",data.optString("endtime"));
						top.add(map);
					}
					// Pages can only be built after top is filled. Both adapters are then
					// notified, because their lists were filled in place.
					setViewPager();
					summaryAdapter.notifyDataSetChanged();
					underwayAdapter.notifyDataSetChanged();
				}else{
					toastShort(object.optString("msg"));
				}
				// The base callback runs after both the success and the error result.
				super.callback(url, object, status);
			}
		});
	}
	@Override
	public int getLayout() {
		return R.layout.activity_publicwelfare;
	}
}

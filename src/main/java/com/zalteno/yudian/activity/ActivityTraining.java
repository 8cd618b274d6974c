/*
 * Builds the training screen: an advert carousel at the top, a list of nearby coaches and a list
 * of coach articles. initUI binds both list adapters to empty lists, then starts a fixed chain of
 * requests: getCoachAdvert's callback calls getCoachNearby, and that callback calls
 * getCoachForumList. Each request therefore starts only after the previous response has arrived,
 * whether it succeeded or not. Each successful response appends string maps to a list field that
 * an adapter already holds, then notifies that adapter. The click listeners read the same lists by
 * position to choose the id they pass to the detail screens.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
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
import com.zalteno.yudian.adapter.TrainerShowListViewAdapter;
import com.zalteno.yudian.adapter.TrainingVideoListViewAdapter;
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

/**
 * 教练页面
 */
public class ActivityTraining extends MyBaseActivity {
	private ViewPager viewPager_training;
	private ViewPageAdapter viewpagerAdapter;
	private TextView tv_training_coach_list;
	private TextView tv_trainer_more_post;
	/**
	 * Carousel pages, one inflated layout per advert, built in setViewPager; the list is created
	 * in initUI so it exists before the advert callback adds to it.
	 */
	private List<View> views;
	private TrainingVideoListViewAdapter trainingAdapter;
	private TrainerShowListViewAdapter  trainerShowAdapter;
	private MyListView list_trainer_show;
	private MyListView list_training_video;
	/** 存储广告的数组 */
	private ArrayList<HashMap<String, String>> CoachAdvert = new ArrayList<HashMap<String, String>>();
	/**
	 * Nearby coach rows; each map's "id" holds the response's "uid", which the item click passes
	 * on as the "uid" extra.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	/**
	 * Article rows shown by trainingAdapter; the item click reads "id" from the row at the clicked
	 * position.
	 */
	private ArrayList<HashMap<String, String>> CoachForumList = new ArrayList<HashMap<String, String>>();
	
	@Override
	public void updateUI(Message msg) {}

	@Override
	public void initUI() {
		setTitle("培训");
		findId();
		views = new ArrayList<View>();
		// Adapters are bound to the still empty lists here, so the request callbacks only need to
		// append rows and call notifyDataSetChanged.
		setTrainerShowListView();
		setTrainingVideo();
		// Starts the request chain; the other two requests are started from callbacks, not from
		// here.
		getCoachAdvert();
	}
	/**
	 * 培训视频
	 */
	private void setTrainingVideo() {
		trainingAdapter = new TrainingVideoListViewAdapter(CoachForumList,this);
		list_training_video.setAdapter(trainingAdapter);
	}
	/**
	 * 教练展示listView适配器
	 */
	private void setTrainerShowListView() {
	   trainerShowAdapter = new TrainerShowListViewAdapter(datas,this);
	   list_trainer_show.setAdapter(trainerShowAdapter);
	}
	/**
	 * 设置轮播
	 */
	private void setViewPager() {
		// Builds one page per advert in list order, so page i shows advert i.
		for(int i=0;i<CoachAdvert.size();i++){
			   View layout = LayoutInflater.from(this).inflate(R.layout.layout_training_viewpager, null);
			   TextView  page_num = (TextView) layout.findViewById(R.id.tv_traningviewpger_page_num);
			   TextView  tv_training_jiaolian = (TextView) layout.findViewById(R.id.tv_training_jiaolian);
			   TextView  tv_training_address = (TextView) layout.findViewById(R.id.tv_training_address);
			   ImageView  bg_img =  (ImageView) layout.findViewById(R.id.iv_training_viewpaer_img);
			    tv_training_jiaolian.setText(CoachAdvert.get(i).get("name"));
			    tv_training_address.setText(CoachAdvert.get(i).get("address"));
			    // Page counter is one-based over the advert count, e.g. the third of five adverts
			    // shows "3/5".
			    page_num.setText((i+1)+"/"+CoachAdvert.size());
			    ImageUtill.loadImageByURL(getApplicationContext(), CoachAdvert.get(i).get("image"), bg_img,400,200);
			    AppContext.setViewWidthHeight(bg_img, 1.0, 0.4, this);
			    views.add(layout);
		}
		// The adapter is first created here, so viewpagerAdapter stays null until an advert
		// response succeeds.
		viewpagerAdapter = new ViewPageAdapter(views, new ViewPageAdapter.Callback() {
			@Override
			public void callback(int poi) {}
		});
		viewPager_training.setAdapter(viewpagerAdapter);
		AppContext.setViewWidthHeight(viewPager_training, 1.0, 0.58, this);
	}
	private void findId() {
		viewPager_training = viewId(R.id.viewPager_training);
	    list_trainer_show = viewId(R.id.list_trainer_show);
	    list_training_video = viewId(R.id.list_training_video);
	    tv_training_coach_list = viewId(R.id.tv_training_coach_list);
	    tv_trainer_more_post = viewId(R.id.tv_trainer_more_post);
	    list_trainer_show.setFocusable(false);
	    list_training_video.setFocusable(false);
	}

	@Override
	public void regUIEvent() {
		list_trainer_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Position maps straight into datas because the adapter was built on that same
				 // list.
				 startActivity(new Intent(ActivityTraining.this, ActivityTrainerDetail.class).putExtra("uid", datas.get(position).get("id")));
			}
		});
		/**
		 * 详细文章页面
		 */
		list_training_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isFastDoubleClick()){
					activity(intent(ActivityStickerDetail.class).putExtra("id", CoachForumList.get(position).get("id")));
				}
			}
		});
		/**
		 * 更多教练
		 */
		tv_training_coach_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isFastDoubleClick()){
				activity(intent(ActivityNearCoach.class));
				}
			}
		});
		/**
		 * 更多文章跳转
		 */
		tv_trainer_more_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isFastDoubleClick()){
				activity(intent(ActivityMoreCoachPost.class));
				}
			}
		});
		
	}
	/**
	 * 获取教练展示数据
	 */
	private void getCoachNearby(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		// Coordinates come from aq.getDouble and are sent as strings by concatenating them with an
		// empty string; only the first page is requested.
		map.put("lat", ""+aq.getDouble("lat"));
		map.put("lng", ""+aq.getDouble("lng"));
		new HttpConnect(aq, this).Connect(StringUtils.getCoachNearby(), map, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A "result" of "0" means success; any other non-null reply shows its "msg" as a
				// toast, and a null reply adds no rows and shows nothing.
				if (json != null && "0".equals(json.optString("result"))) {
					JSONArray jsonArray = json.optJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject item = jsonArray.optJSONObject(i);
						map.put("id",item.optString("uid"));
						map.put("nickname", item.optString("nickname"));
						map.put("avatar", item.optString("avatar"));
						map.put("address", item.optString("address"));
						map.put("lat", item.optString("lat"));
						map.put("lng", item.optString("lng"));
						map.put("name", item.optString("name"));
						map.put("icon", item.optString("icon"));
						map.put("distance", item.optString("distance"));
						datas.add(map);
					}
				    // Only the coach list is refreshed here; the article list waits for the next
				    // request.
				    trainerShowAdapter.notifyDataSetChanged();
				}else if (json != null) {
					toastShort(json.optString("msg"));
				}
				super.callback(url, json, status);
				// Chained after the outcome is handled, so the article request runs whether or not
				// the coach request succeeded.
				getCoachForumList();
			}
		});
	}
	/**
	 * 获取文章列表
	 */
	private void getCoachForumList(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		new HttpConnect(aq, this).Connect(StringUtils.getCoachForumList(), map, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Closes the dialog opened in getCoachAdvert, because this is the last request in
				// the chain.
				dimissProgressDialog();
				if (json != null && "0".equals(json.optString("result"))) {
					JSONArray jsonArray = json.optJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject item = jsonArray.optJSONObject(i);
						 map.put("id", item.optString("id"));
				         map.put("subject", item.optString("subject"));
				         map.put("uid", item.optString("uid"));
				         map.put("content", item.optString("content"));
				         map.put("image", item.optString("image"));
				         map.put("views", item.optString("views"));
				         map.put("replies", item.optString("replies"));
				         map.put("time", item.optString("time"));
				         map.put("nickname", item.optString("nickname"));
				         map.put("avatar", item.optString("avatar"));
						CoachForumList.add(map);
					}
					trainingAdapter.notifyDataSetChanged();
				}else if (json != null) {
					toastShort(json.optString("msg"));
				}
				super.callback(url, json, status);
			}
		});
	}
	/**
	 * 获取广告列表
	 */
	private void getCoachAdvert(){
		// This dialog is dismissed in this request's callback and again in getCoachForumList's
		// callback.
		showProgressDialog("正在加载...",true);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The advert request sends no parameters.
		new HttpConnect(aq, this).Connect(StringUtils.getCoachAdvert(),map, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				if (json != null && "0".equals(json.optString("result"))) {
					JSONArray jsonArray = json.optJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject item = jsonArray.optJSONObject(i);
						// Both "id" and "uid" are filled from the response's "uid".
						map.put("id", item.optString("uid"));
						map.put("image", item.optString("image"));
						map.put("link", item.optString("link"));
						map.put("htmls", item.optString("htmls"));
						map.put("uid", item.optString("uid"));
						map.put("name", item.optString("name"));
						map.put("address", item.optString("address"));
						map.put("title", item.optString("title"));
						CoachAdvert.add(map);
					}
					// Pages are built only after the rows are added, because setViewPager reads
					// CoachAdvert to size and fill them; it also creates viewpagerAdapter, which
					// the next line needs.
					setViewPager();
					viewpagerAdapter.notifyDataSetChanged();
				}else if (json != null) {
					toastShort(json.optString("msg"));
				}
				super.callback(url, json, status);
				// Starts the nearby coach request once the advert reply has been handled, whatever
				// its result.
				getCoachNearby();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_training;
	}
}

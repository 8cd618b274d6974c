/*
 * Builds the club home screen from one POST to Club/ClubIndex, sent only when latitude, longitude
 * and district id are already stored in aq. The callback hands the JSON "data" object to
 * parseJson, which fills up to five independent sections: a nearby-club pager with four clubs per
 * page, two club lists (popular and ranked), and two grouped pagers (gunner and aboriginal). In
 * each grouped pager, every group gets one radio tab and one grid page built in the same loop, so
 * tab index and page index match. regUIEvent links them both ways: checking a tab moves the pager,
 * and selecting a page checks its tab. The data lists are created once in initUI and only appended
 * to; the list adapters already hold those same lists, so a notify is enough to show new rows.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.MyGridView;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ClubGunnerViewPagerGridViewAdapter;
import com.zalteno.yudian.adapter.ClubViewPagerGridViewAdapter;
import com.zalteno.yudian.adapter.HomePageClubListViewAdapter;
import com.zalteno.yudian.adapter.ViewPageAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据接口 Club/ClubIndex post lat 纬度 lng 精度 dist 默认选择区的id
 */
public class ActivityClub extends MyBaseActivityNotMove {

	/**
	 * viewPager_club shows the nearby clubs. viewPager_gunner and viewPager_tuzhu show one page
	 * per server group, and page i matches the i-th wrapper in the matching radio group.
	 */
	private ViewPager viewPager_club,viewPager_gunner,viewPager_tuzhu;
	/**
	 * Dot container for viewPager_club; rebuilt by init_smallDots whenever the scroll state
	 * changes.
	 */
	private ViewGroup group;
	/**
	 * One inflated grid page per four nearby clubs; its size is also the dot count for
	 * viewPager_club.
	 */
	private List<View> views;
	private List<View> gunnerViews,tuzhuViews;
	private LayoutInflater inflater;
	private ViewPageAdapter viewpagerAdapter;
	private MyListView list_club_shilipaiming, list_club_renqi_hot;
	/**
	 * Stays empty unless initUI finds a stored district id; sent as "dist" and passed to the
	 * ranking list screens.
	 */
	private String districtId = "";
	private ImageButton top_right_button, top_right_button_i;
	private ClubViewPagerGridViewAdapter gridAdapter;
	private ClubGunnerViewPagerGridViewAdapter gunnerViewPagerGridviewAdapter, tuzhuViewPagerGridviewAdapter;
	/**
	 * Each club is a map of string fields. hotClubData backs renqiClubAdapter, honorClubData backs
	 * clubAdapter, and nearbyClubData is sliced into pages.
	 */
	private ArrayList<HashMap<String, String>> hotClubData, nearbyClubData, honorClubData;
	/**
	 * Each group map holds "name" as a String and, when present, "member" as the raw JSONArray,
	 * hence Object values. Members become string maps only when the pages are built.
	 */
	private ArrayList<HashMap<String, Object>> gunnerData,tuzhuData;
	private HomePageClubListViewAdapter renqiClubAdapter, clubAdapter;
	private RadioGroup rg_club_gunner,rg_club_tuzhu;
	/**
	 * Scrolled in onPageSelected so the checked tab follows the page being shown.
	 */
	private HorizontalScrollView hscr_club_gunner_rg,hscr_club_tuzhu_rg;//包含rg的外面hourizontalScrollView
	private ViewGroup dotsGroup_gunner,dotsGroup_tuzhu;
	private CircleImageView civ_club_photo;// 头像

	/**
	 * Empty: request results are applied directly inside the ajax callback in getData.
	 */
	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * Order matters: findId must run before setHeaderUi and the adapter binding, since both use
	 * the views it looks up.
	 */
	@Override
	public void initUI() {
		setTitle("俱乐部");
		inflater = LayoutInflater.from(this);
		findId();
		setHeaderUi();
		hindBack();//隐藏返回键

		// The lists are created before the adapters because each adapter is given these exact
		// instances, which the parse step later appends to.
		views = new ArrayList<View>();
		gunnerViews = new ArrayList<View>();
		tuzhuViews = new ArrayList<View>();
		hotClubData = new ArrayList<HashMap<String, String>>();
		nearbyClubData = new ArrayList<HashMap<String, String>>();
		honorClubData = new ArrayList<HashMap<String, String>>();
		gunnerData = new ArrayList<HashMap<String, Object>>();
		tuzhuData = new ArrayList<HashMap<String,Object>>();
		// 人气俱乐部
		renqiClubAdapter = new HomePageClubListViewAdapter(hotClubData, this);
		list_club_renqi_hot.setAdapter(renqiClubAdapter);
		// 实力排名adapter
		clubAdapter = new HomePageClubListViewAdapter(honorClubData, this);
		list_club_shilipaiming.setAdapter(clubAdapter);
		// 附近俱乐部adapter
		gridAdapter = new ClubViewPagerGridViewAdapter(nearbyClubData, this);
		// 地理位置
		if (aq.getString("lat") != null
				&& aq.getString("lng") != null
				&& aq.getString("districtId") != null) {
			// Reached only when lat, lng and districtId are all stored; otherwise
			// nothing is requested and every section stays empty.
			districtId = aq.getString("districtId");
			// The only place the request is sent, so each section is filled once per initUI.
			getData();
		}

	}

	/**
	 * 设置头部界面：头像，名字
	 */
	private void setHeaderUi() {
		
		// The avatar is loaded as a 70 by 70 circle only when a non-empty URL is stored; otherwise
		// the gray_line color resource is shown as a placeholder.
		if(aq.getString("avatar")!=null && !"".equals(aq.getString("avatar"))){
			ImageUtill.loadCircleImageByURL(this,aq.getString("avatar"), civ_club_photo, 70, 70);
		}else{
			civ_club_photo.setImageResource(R.color.gray_line);
		}
		if(aq.getString("nickname")!=null){
			aq.id(R.id.civ_club_user_nick).text(aq.getString("nickname"));
		}
		// The label shows sex alone, or "sex, level" when both are stored, e.g. sex "M" and level
		// "5" give "M, 5". A stored level without a sex is never shown.
		if(aq.getString("sex")!=null){
			aq.id(R.id.civ_club_user_gender_level).text(aq.getString("sex"));
			if(aq.getString("level")!=null){
				aq.id(R.id.civ_club_user_gender_level).text(aq.getString("sex")+", "+aq.getString("level"));
			}
			
		}
		
	}

	// post lat 纬度 lng 精度 dist 默认选择区的id
	private void getData() {
		// Latitude and longitude are sent as the stored strings, and dist carries the district id
		// chosen in initUI.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lat", aq.getString("lat"));
		params.put("lng", aq.getString("lng"));
		params.put("dist", districtId);
		AppContext.LogInfo("---提交的参数-----", params + "");
		// The dialog is dismissed first thing in the callback, whatever the outcome.
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ClubIndex", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json--------", json+"");
				dimissProgressDialog();
				// There are three outcomes: a null json, which AQuery passes when the request or
				// its parsing fails, gives the generic failure toast; result "0" parses the data;
				// any other result shows the server's msg.
				if (json != null) {
					if ("0".equals(json.optString("result"))) {
						parseJson(json);
					}else {
						toastShort(json.optString("msg"));
					}
				}else {
					toastShort(string(R.string.FailtoGetData));
				}
			}
		});
	}

	private void parseJson(JSONObject json) {
		// If "data" is missing, nothing is filled and no message is shown.
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}

		// 附近俱乐部
		JSONArray array = data.optJSONArray("nearby");// 附近的
		// Each section is independent, so a missing array leaves only its own section empty. The
		// keys differ from the section names: "member" feeds the popular list and "aboriginal"
		// feeds the tuzhu pager.
		if (array != null) setNearByViewPage(array);

		// 热门俱乐部
		JSONArray hotClubArray = data.optJSONArray("member");
		if (hotClubArray != null) setHotClubList(hotClubArray);

		// 炮手
		JSONArray gunArray = data.optJSONArray("gunner");
		if (gunArray != null) setGunnerList(gunArray);
		
		//实力排名
		JSONArray moRen = data.optJSONArray("honor");
		if (moRen != null) setHonorClubList(moRen);
		
		//土主
		JSONArray tuzhu = data.optJSONArray("aboriginal");
		if (tuzhu != null) setTuzhuList(tuzhu);
	}

	/**
	 * 设置附近俱乐部
	 * 
	 * @param array
	 */
	private void setNearByViewPage(JSONArray array) {
		// Entries are appended to nearbyClubData, which nothing clears. This section stores the
		// province under "pro_name", while the hot and honor lists use "prov_name".
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city_name", json.optString("city_name"));// 所属城市
			map.put("club_id", json.optString("club_id"));// 俱乐部id
			map.put("club_name", json.optString("club_name"));// 俱乐部名称
			map.put("dist_name", json.optString("dist_name"));// 所属地区
			map.put("honor", json.optString("honor"));// 荣誉称号
			map.put("icon", json.optString("icon"));// 头像
			map.put("number", json.optString("number"));// 成员人数
			map.put("pro_name", json.optString("pro_name"));// 所属省份
			nearbyClubData.add(map);
		}
		// Pages are built only when at least one club arrived; with none, viewPager_club keeps no
		// adapter and shows no dots.
		if (!nearbyClubData.isEmpty()) {
			setViewPagerLayout();
		}

	}
	
	/**
	 * 设置俱乐部土主列表
	 * @param tuzhuJson
	 */
	private void setTuzhuList(JSONArray tuzhuJson){
		for (int i = 0; i < tuzhuJson.length(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject json = tuzhuJson.optJSONObject(i);
			map.put("name", json.optString("name"));//系列名称
			// getJSONArray throws JSONException when "member" is absent or not an array. The catch
			// then leaves the map without "member", but the group is still added, so it gets a tab
			// and an empty page.
			try {
				if(json.getJSONArray("member")!=null){
					map.put("member", json.optJSONArray("member"));//成员
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tuzhuData.add(map);
		}
		// With no groups, no tabs, pages or dots are created.
		if(!tuzhuData.isEmpty()){
			setHightTuzhuViewPager();
		}
		
	}

	/**
	 * 设置实力排名
	 * 
	 * @param hotClubArray
	 */
	private void setHonorClubList(JSONArray hotClubArray) {
		for (int i = 0; i < hotClubArray.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject json = hotClubArray.optJSONObject(i);
			map.put("icon", json.optString("icon"));//封面
			map.put("city_name", json.optString("city_name"));//城市 
			map.put("honor", json.optString("honor"));//荣誉
			map.put("club_id", json.optString("club_id"));//id
			map.put("club_name", json.optString("club_name"));//俱乐部名称
			map.put("number", json.optString("number"));// 人数
			map.put("prov_name", json.optString("prov_name"));// 省名称
			map.put("dist_name", json.optString("dist_name"));// 地区名称
			honorClubData.add(map);
		}

		// The adapter already holds this list from initUI, so notifying is enough to show the new
		// rows.
		if (honorClubData.size() > 0) {
			clubAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置炮手列表
	 * 
	 * @param memberArray
	 */
	private void setGunnerList(JSONArray memberArray) {
		// Same shape as setTuzhuList: each element gives a group name and, if readable, its member
		// array.
		for (int i = 0; i < memberArray.length(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject json = memberArray.optJSONObject(i);
			
			//炮手等级名称
			map.put("name", json.optString("name"));
			
			try {
				//多个炮手的json数组对象
				if(json.getJSONArray("member")!=null){
					map.put("member", json.optJSONArray("member"));//成员
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			gunnerData.add(map);
		}
		if(gunnerData.size()>0){
			setHigthtGunnerViewPager();
		}

		
	}

	/**
	 * 设置人气俱乐部
	 * 
	 * @param hotClubArray
	 */
	private void setHotClubList(JSONArray hotClubArray) {
		for (int i = 0; i < hotClubArray.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject json = hotClubArray.optJSONObject(i);
			map.put("icon", json.optString("icon"));
			map.put("city_name", json.optString("city_name"));//城市
			map.put("honor", json.optString("honor"));//荣誉
			map.put("club_id", json.optString("club_id"));//id
			map.put("club_name", json.optString("club_name"));//名称
			map.put("number", json.optString("number"));// 人数
			map.put("prov_name", json.optString("prov_name"));// 省名称
			map.put("dist_name", json.optString("dist_name"));// 地区名称

			hotClubData.add(map);
		}

		if (hotClubData.size() > 0) {
			renqiClubAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 土主 动态创建radioButton 初始化viewPager
	 */
	private void setHightTuzhuViewPager() {
		
		// Each group's tab and page are created in the same iteration, keeping tab i aligned with
		// page i. The radio listener and onPageSelected both depend on that alignment.
		for (int i = 0; i < tuzhuData.size(); i++) {
			/**
			 * 动态生成RadioButton
			 */
			createTuzhuRadioButtons(i);
			//------------------动态创建ViewPage
			View layout = inflater.inflate(R.layout.layout_club_gunner_viewpager, null);
			MyGridView gridview = (MyGridView) layout.findViewById(R.id.gridView_club_gunner_viewpager);
			
			// 点击事件
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Items are the string maps built below; a click opens the user center only
					// when the uid is non-empty.
					HashMap<String, String> map = (HashMap<String, String>) arg0.getItemAtPosition(arg2);
					if (map.get("uid") != null && !"".equals(map.get("uid"))) {
						activity(intent(ActivityUserCenter.class).putExtra("uid", map.get("uid")));
					} 

				}
			});
			
			// A group without members still gets its page added below, just with no adapter, so
			// the alignment is kept.
			if(tuzhuData.get(i).get("member")!=null){
				//取出成员
				JSONArray array = (JSONArray) tuzhuData.get(i).get("member");
				ArrayList<HashMap<String, String>> viewpagerGirdlist = new ArrayList<HashMap<String,String>>();
				for (int k = 0; k < array.length(); k++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obje = array.optJSONObject(k);
					map.put("avatar", obje.optString("avatar"));//图像
					map.put("uid", obje.optString("uid"));
					map.put("nickname", obje.optString("nickname"));// 昵称 
					map.put("honor", obje.optString("honor"));// 等级 
					viewpagerGirdlist.add(map);
				}
				// 装数据
				if(!viewpagerGirdlist.isEmpty()){
					// Each page gets its own adapter over its own member list; the field ends up
					// holding only the last one.
					tuzhuViewPagerGridviewAdapter = new ClubGunnerViewPagerGridViewAdapter(viewpagerGirdlist,this);
					gridview.setAdapter(tuzhuViewPagerGridviewAdapter);
					tuzhuViewPagerGridviewAdapter.notifyDataSetChanged();
				}
			}
			tuzhuViews.add(layout);
		}
		
		viewpagerAdapter = new ViewPageAdapter(tuzhuViews, null);
		viewPager_tuzhu.setAdapter(viewpagerAdapter);
		
		// The first dot starts blue, matching tab 0, which was checked while its button was
		// created.
		setTuzhuIndecator(0,tuzhuViews.size());//初始化指示灯
		
	}

	/**
	 * 俱乐部级别动态创建RadioButton
	 * 
	 * @param i
	 */
	private void createTuzhuRadioButtons(final int i) {
		// The RadioButton sits inside an inflated wrapper, and the wrapper is what gets added to
		// the group. RadioGroup enforces single selection only for direct RadioButton children, so
		// the listener below unchecks the others by hand.
		View layoutRadio = LayoutInflater.from(this).inflate(
				R.layout.layout_add_club_level_radiobutton, null);
		RadioButton radioButton = (RadioButton) layoutRadio
				.findViewById(R.id.rb_clubbtn);
		AppContext.setViewWidth(radioButton, 0.33, this);
		radioButton.setText(tuzhuData.get(i).get("name").toString());

		rg_club_tuzhu.addView(layoutRadio);

		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a check does work; the unchecks fired on other buttons by the loop reach
				// this branch with isChecked false and do nothing.
				if (isChecked) {
					for (int i = 0; i < rg_club_tuzhu.getChildCount(); i++) {
						((RadioButton) (rg_club_tuzhu.getChildAt(i)
								.findViewById(R.id.rb_clubbtn)))
								.setChecked(false);
					}
					// This i is the button's own index captured from the parameter; the loop's i
					// shadows it only inside the for.
					viewPager_tuzhu.setCurrentItem(i);
					// This re-checks the button the loop just cleared. CompoundButton does not
					// notify again while already notifying for the same button, so this does not
					// recurse.
					buttonView.setChecked(true);

				}

			}
		});

		// Tab 0 starts checked. This runs the listener before viewPager_tuzhu has an adapter.
		if (i == 0) {
			radioButton.setChecked(true);
		}

	}
	
	/**
	 * 土主指示灯
	 * 
	 * @param index
	 * @param size
	 */
	private void setTuzhuIndecator(int index, int size) {
		// All dots are rebuilt on every call. For example, index 1 and size 3 give gray, blue,
		// gray.
		dotsGroup_tuzhu.removeAllViews();
		for (int i = 0; i < size; i++) {
			// 将一个点做成图片 设置到 容器里面
			// 创建一个imageView
			ImageView dot_image = new ImageView(getBaseContext());
			// 给imageview 设置宽高
			dot_image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置资源 图片
			dot_image.setPadding(2, 0, 2, 0);
			if (i == index) {
				dot_image
						.setImageResource(R.drawable.slide_circle_shap_blue);
			} else {
				dot_image
						.setImageResource(R.drawable.slide_circle_shap_gray);
			}
			// 将imageview加入到group里面
			dotsGroup_tuzhu.addView(dot_image);
		}
		
	}

	/**
	 * viewPager
	 * 动态创建RadioButton 初始化viewPager
	 */
	private void setHigthtGunnerViewPager() {
		
		// Mirrors setHightTuzhuViewPager for the gunner groups, the gunner radio group and
		// viewPager_gunner.
		for (int i = 0; i < gunnerData.size(); i++) {
			
			/**
			 * 动态生成RadioButton
			 */
			createGunnerRadioButtons(i);
			
			//------------------动态创建ViewPage
			
			View layout = inflater.inflate(R.layout.layout_club_gunner_viewpager, null);
			MyGridView  gridview = (MyGridView) layout.findViewById(R.id.gridView_club_gunner_viewpager);
			
			// 点击事件
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					HashMap<String, String> map = (HashMap<String, String>) arg0.getItemAtPosition(arg2);
					if (map.get("uid") != null && !"".equals(map.get("uid"))) {
						activity(intent(ActivityUserCenter.class).putExtra("uid", map.get("uid")));
					} 

				}
			});
			
			// A group without "member" still adds its page below, keeping tab and page indices
			// aligned.
			if(gunnerData.get(i).get("member")!=null){
				//取出炮手
				JSONArray array = (JSONArray) gunnerData.get(i).get("member");
				ArrayList<HashMap<String, String>> viewpagerGirdlist = new ArrayList<HashMap<String,String>>();
				for (int k = 0; k < array.length(); k++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obje = array.optJSONObject(k);
					map.put("avatar", obje.optString("avatar"));//图像
					map.put("uid", obje.optString("uid"));
					map.put("nickname", obje.optString("nickname"));// 昵称 
					map.put("honor", obje.optString("honor"));// 等级 
					viewpagerGirdlist.add(map);
				}
				
				
				// 装数据
				if(viewpagerGirdlist.size()>0){
					gunnerViewPagerGridviewAdapter = new ClubGunnerViewPagerGridViewAdapter(viewpagerGirdlist,this);
					gridview.setAdapter(gunnerViewPagerGridviewAdapter);
					gunnerViewPagerGridviewAdapter.notifyDataSetChanged();
				}
				
			}
		
			gunnerViews.add(layout);
		}
		// Each assignment overwrites the shared viewpagerAdapter field; each pager keeps the
		// adapter it was given.
		viewpagerAdapter = new ViewPageAdapter(gunnerViews, null);
		viewPager_gunner.setAdapter(viewpagerAdapter);
		
		setGunnerIndecator(0,gunnerViews.size());//初始化指示灯
		
	}
	
	/**
	 * 俱乐部级别
	 * 动态创建RadioButton
	 * @param i
	 */
	private void createGunnerRadioButtons(final int i) {
		// Same scheme as createTuzhuRadioButtons: a wrapper is added to rg_club_gunner, and the
		// listener keeps a single check by hand.
		View layoutRadio = LayoutInflater.from(this).inflate(
				R.layout.layout_add_club_level_radiobutton, null);
		RadioButton radioButton = (RadioButton) layoutRadio
				.findViewById(R.id.rb_clubbtn);
		AppContext.setViewWidth(radioButton, 0.33, this);
		radioButton.setText(gunnerData.get(i).get("name").toString());

		rg_club_gunner.addView(layoutRadio);

		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < rg_club_gunner.getChildCount(); i++) {
						((RadioButton) (rg_club_gunner.getChildAt(i)
								.findViewById(R.id.rb_clubbtn)))
								.setChecked(false);
					}
					// Uses the captured button index, not the loop variable above.
					viewPager_gunner.setCurrentItem(i);
					buttonView.setChecked(true);

				}

			}
		});

		if (i == 0) {
			radioButton.setChecked(true);
		}
	}
	
	/**
	 * 炮手级别指示灯
	 * @param index
	 * @param size
	 */
	private void setGunnerIndecator(int index, int size) {

		// Same dot drawing as setTuzhuIndecator, with 2 px of padding on each side.
		dotsGroup_gunner.removeAllViews();
		for (int i = 0; i < size; i++) {
			// 将一个点做成图片 设置到 容器里面
			// 创建一个imageView
			ImageView dot_image = new ImageView(getBaseContext());
			// 给imageview 设置宽高
			dot_image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置资源 图片
			dot_image.setPadding(2, 0, 2, 0);
			if (i == index) {
				dot_image
						.setImageResource(R.drawable.slide_circle_shap_blue);
			} else {
				dot_image
						.setImageResource(R.drawable.slide_circle_shap_gray);
			}
			// 将imageview加入到group里面
			dotsGroup_gunner.addView(dot_image);
		}
	}

	/**
	 * The page count is the club count divided by four, rounded up. For example, 10 clubs give
	 * 10/4 = 2 with remainder 2, so 3 pages; the last page holds clubs 8 and 9.
	 */
	private void setViewPagerLayout() {
		int count = 4;// 每页显示个数
		int gridCount = nearbyClubData.size() / count;// 求出页数
		int yushu = nearbyClubData.size() % count;// 求余数
		if (yushu != 0) {
			gridCount = gridCount + 1;
		}

		for (int i = 0; i < gridCount; i++) {
			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			// Starts at the page's first club and stops at four items or at the end of the list,
			// whichever comes first.
			for (int j = i * count; j < nearbyClubData.size()
					&& data.size() < count; j++) {
				data.add(nearbyClubData.get(j));
			}

			View layout = inflater.inflate(R.layout.layout_club_viewpager, null);
			MyGridView gridview = (MyGridView) layout
					.findViewById(R.id.gridView_club_viewpager);
			// Each page gets a new adapter over its own slice of at most four clubs.
			gridview.setAdapter(new ClubViewPagerGridViewAdapter(data, this));
			views.add(layout);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					HashMap<String, String> map = (HashMap<String, String>) arg0
							.getItemAtPosition(arg2);
					// The only check here is for null; optString returns "" for a missing key, so
					// the id passed on can be empty.
					if (map.get("club_id") != null) {
						activity(intent(ActivityClubDetail.class).putExtra(
								"club_id", map.get("club_id")));
					}   

				}
			});
		}
		viewpagerAdapter = new ViewPageAdapter(views, null);
		viewPager_club.setAdapter(viewpagerAdapter);
		
		// The first page's dot starts blue.
		init_smallDots(0,views.size());
	}

	/**
	 * Same dot drawing as the grouped pagers, but with 8 px of right padding instead of 2.
	 */
	private void init_smallDots(int index, int size) {
		group.removeAllViews();
		for (int i = 0; i < size; i++) {
			// 将一个点做成图片 设置到 容器里面
			// 创建一个imageView
			ImageView dot_image = new ImageView(getBaseContext());
			// 给imageview 设置宽高
			dot_image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置资源 图片
			dot_image.setPadding(2, 0, 8, 0);
			if (i == index) {
				dot_image
						.setImageResource(R.drawable.slide_circle_shap_blue);
			} else {
				dot_image
						.setImageResource(R.drawable.slide_circle_shap_gray);
			}
			// 将imageview加入到group里面
			group.addView(dot_image);
		}
	}

	/**
	 * Must run before any adapter or listener is attached, since later steps use these fields
	 * directly.
	 */
	private void findId() {
		viewPager_club = (ViewPager) viewId(R.id.viewPager_club);
		group = (ViewGroup) findViewById(R.id.dotsGroup_club);
		list_club_shilipaiming = (MyListView) viewId(R.id.list_club_shilipaiming);// 实力排名
		list_club_renqi_hot = (MyListView) viewId(R.id.list_club_renqi_hot);// 人气排名
		top_right_button = (ImageButton) viewId(R.id.top_right_button);// 搜索
		top_right_button_i = (ImageButton) viewId(R.id.top_right_button_i);// 创建俱乐部
		viewPager_gunner = (ViewPager) viewId(R.id.viewPager_gunner);//炮手
		dotsGroup_gunner = (ViewGroup) viewId(R.id.dotsGroup_gunner);
		// AppContext.setViewHeight is given 0.6 for both grouped pagers.
		AppContext.setViewHeight(viewPager_gunner, 0.6, this);// 设置高度
		viewPager_tuzhu = (ViewPager) viewId(R.id.viewPager_tuzhu);//土主
		dotsGroup_tuzhu = (ViewGroup) viewId(R.id.dotsGroup_tuzhu);
		AppContext.setViewHeight(viewPager_tuzhu, 0.6, this);// 设置高度 
		rg_club_gunner = (RadioGroup) viewId(R.id.rg_club_gunner);
		hscr_club_gunner_rg = (HorizontalScrollView) viewId(R.id.hscr_club_gunner_rg);
		hscr_club_tuzhu_rg = (HorizontalScrollView) viewId(R.id.hscr_club_tuzhu_rg);
		rg_club_tuzhu = (RadioGroup) viewId(R.id.rg_club_tuzhu);
		civ_club_photo = (CircleImageView) viewId(R.id.civ_club_photo);
		
		// Both embedded lists are made non-focusable.
		list_club_renqi_hot.setFocusable(false);//listview不获取焦点
		list_club_shilipaiming.setFocusable(false);
	}

	@Override
	public void regUIEvent()

	{
		top_right_button_i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity(ActivityCreateMyClub.class);
			}
		});
		top_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity(ActivitySearchClub.class);
			}
		});

		// onPageScrolled records the first visible page, and every scroll-state change (drag,
		// settle, idle) redraws the dots with that value. After a swipe settles, the blue dot
		// matches the last position reported.
		viewPager_club.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int index;

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				index = arg0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				init_smallDots(index, views.size());
				AppContext.LogInfo("onPageScrollStateChanged", arg0+"");
			}
		});
		
		viewPager_gunner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int index;

			@Override
			public void onPageSelected(int arg0) {
				// getChildAt(arg0) relies on there being one wrapper per page in page order.
				// Checking the tab runs its listener, which unchecks the others and sets the same
				// page again.
				RadioButton rb = (RadioButton) (rg_club_gunner.getChildAt(arg0).findViewById(R.id.rb_clubbtn));
				rb.setChecked(true);
				float radioWidth = rb.getWidth();
				// The cast binds before the multiplication. For example, tabs 120.0 px wide and
				// page 2 give scrollTo(240, 0), putting tab 2 at the strip's left edge.
				hscr_club_gunner_rg.scrollTo((int)radioWidth*arg0,0);//让标题也滚动
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				index = arg0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Redraws the gunner dots from the last scrolled position, as for the nearby
				// pager.
				setGunnerIndecator(index, gunnerViews.size());
			}
		});

		viewPager_tuzhu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int index;

			@Override
			public void onPageSelected(int arg0) {
				RadioButton rb = (RadioButton) (rg_club_tuzhu.getChildAt(arg0).findViewById(R.id.rb_clubbtn));
				rb.setChecked(true);
				float radioWidth = rb.getWidth();
				hscr_club_tuzhu_rg.scrollTo((int)radioWidth*arg0,0);//让标题也滚动
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				index = arg0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				setTuzhuIndecator(index, tuzhuViews.size());
			}
		});
		
		// 点击事件
		list_club_shilipaiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						HashMap<String, String> map = (HashMap<String, String>) arg0
								.getItemAtPosition(arg2);
						// The two list listeners read the club maps built in setHonorClubList and
						// setHotClubList, and open the detail screen only for a non-empty club_id.
						if (map.get("club_id") != null
								&& !"".equals(map.get("club_id"))) {
							activity(intent(ActivityClubDetail.class).putExtra(
									"club_id", map.get("club_id")));
						}

					}
				});
		//点击事件
		list_club_renqi_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = (HashMap<String, String>) arg0.getItemAtPosition(arg2);
				if (map.get("club_id") != null
						&& !"".equals(map.get("club_id"))) {
					activity(intent(ActivityClubDetail.class).putExtra(
							"club_id", map.get("club_id")));
				}

			}
		});
		
		//更多事件
		aq.id(R.id.club_more_reqi).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// type_id "0" opens the popular ranking and "1" the strength ranking. districtId
				// is still "" if no location was stored.
				activity(intent(ActivityClubRankingList.class).putExtra("type_id", "0").putExtra("districtId", districtId));
			}
		});
		aq.id(R.id.club_more_shili).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(intent(ActivityClubRankingList.class).putExtra("type_id", "1").putExtra("districtId", districtId));
			}
		});
		
		aq.id(R.id.ll_entry_myclub).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores "identity" as "1" through aq.save before opening ActivityMyClubs.
				aq.save("identity", "1");
				Intent intent = new Intent(ActivityClub.this, ActivityMyClubs.class);
				activity(intent);
			}
		});

	}

	@Override
	public int getLayout() {
		// The layout must contain every id that findId and the aq lookups use.
		return R.layout.activity_clubs;
	}

}

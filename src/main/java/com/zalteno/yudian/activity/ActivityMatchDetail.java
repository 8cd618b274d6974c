/*
 * Shows one match's detail screen. It posts the match "id" extra to the match-info endpoint, fills
 * the header views from the reply's data object, and stores fields that later feed the tab intents
 * and click handlers. Three tabs are added only after a successful reply: the first receives
 * display fields as extras, and the other two receive only the match id. Tapping either club name
 * opens that side's club page. The guess button passes the full reply text to the guessing screen.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.tab.BaseTabActivity;
import com.lorlania.library.view.ScrollViewExtend;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 比赛详情页<br>
 */
public class ActivityMatchDetail extends BaseTabActivity{
	private RadioButton rb_matchdetail;
	private ScrollViewExtend psc_matchdetail;
	private JSONArray jsonArray;
	/**
	 * Full JSON text of the last successful reply. It stays null until one arrives, and it is
	 * exactly what the guess screen receives under "data".
	 */
	private String resultData = null;
	private AQuery aq;
	private TextView tv_macth_guess,tv_match_left,tv_match_right;
	/**
	 * Set from the reply's data object in getMatchPlayInfo and read later by the tab intents and
	 * club click handlers. mendoubles holds the count for whichever event types names, not only
	 * men's doubles.
	 */
	private String club_id,dekaron_club_id,racetype,address,fieldno,gametime,money,icon,mendoubles,types;
	private ImageButton ib_matchdetail_finish;

	//添加标签页按钮
	private void addTabButton() {
		// Extras are copied when this runs, so it must come after the response fields are
		// assigned; calling it earlier would pass nulls to the first tab.
		addTabButtonById(R.id.rb_matchdetail, new Intent(ActivityMatchDetail.this, ActivityMatchDetailDetail.class)
                .putExtra("racetype", racetype)
				.putExtra("address", address)
				.putExtra("fieldno", fieldno)
				.putExtra("gametime", gametime)
				.putExtra("money", money)
				.putExtra("icon", icon)
				.putExtra("mendoubles", mendoubles)
				.putExtra("types", types));
		addTabButtonById(R.id.rb_matchmenber, new Intent(ActivityMatchDetail.this, ActivityWarPersonnel.class)
                .putExtra("id",getIntent().getStringExtra("id")));
		addTabButtonById(R.id.rb_match_comment, new Intent(ActivityMatchDetail.this, ActivityGameMy.class)
                .putExtra("id",getIntent().getStringExtra("id")));
        // Routes through onClick so the first tab is shown and highlighted as soon as the tabs
        // exist.
        onClick(findViewById(R.id.rb_matchdetail));
	}

	@Override
	public void onClick(View v) {
		// getCurrent is null before any tab has been shown. Otherwise the previous button is
		// deselected, so only the tapped one stays highlighted.
		if (getCurrent() != null) {
			getCurrent().getTabButton().setSelected(false);
		}
		setTabByView(v);
		v.setSelected(true);
	}

	@Override
	public void initView() {
		// Views must be looked up before listeners are attached and the request starts, because
		// both use these fields.
		setContentView(R.layout.activity_match_detail);
		aq = new AQuery(this);
		findId();
		setListenners();
		getMatchPlayInfo();
		tv_match_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMatchDetail.this, ActivityClubDetail.class)
						.putExtra("club_id", club_id));
			}
		});
		tv_match_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMatchDetail.this, ActivityClubDetail.class)
						.putExtra("club_id", dekaron_club_id));
			}
		});
	}
	
	/*** 获取赛事详情基本信息*/
	private void getMatchPlayInfo(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", getIntent().getStringExtra("id"));
		AppContext.LogInfo("IDIDIDID", getIntent().getStringExtra("id")+"");
		aq.ajax(StringUtils.getMatchPlayInfo(), params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json means no JSON object came back for the request.
				if(json == null){
					Toast.makeText(ActivityMatchDetail.this, "服务器异常，请重试", 0).show();
				}else{
					// Result "0" marks success; any other value shows the server's msg text
					// instead.
					if("0".equals(json.optString("result"))){
						// 保存完整响应，供竞猜页使用
						resultData = json.toString();
						// From here json refers to the inner data object that carries all the
						// match fields.
						json = json.optJSONObject("data");
						AppContext.LogInfo("+++++======", json+"");
						club_id = json.optString("club_id");
						dekaron_club_id = json.optString("dekaron_club_id");
						racetype = json.optString("racetype");
						// Province, city, district and street are joined with no separator, e.g.
						// "P"+"C"+"D"+"12 Road" gives "PCD12 Road".
						address = json.optString("prov_name")+json.optString("city_name")+json.optString("dist_name")+json.optString("address");
						fieldno = json.optString("fieldno");
						gametime = json.optString("gametime");
						money = json.optString("money");
						icon = json.optString("icon");
						jsonArray = json.optJSONArray("match_member");
						for(int i=0;jsonArray != null && i<jsonArray.length();i++){
							JSONObject js = jsonArray.optJSONObject(i);
							js.optString("match_type");
							js.optString("match_number");
						}
						aq.id(R.id.tv_match_gametime).text("截止时间:"+json.optString("endtime"));
						aq.id(R.id.tv_match_club_name).text(json.optString("club_name"));
						aq.id(R.id.tv_match_dekaron_club_name).text(json.optString("dekaron_club_name"));
						aq.id(R.id.tv_match_club_level).text(json.optString("club_level"));
						aq.id(R.id.tv_match_dekaron_club_honor).text(json.optString("dekaron_club_honor"));
						// 取第一个数量不为0或null的比赛项目
						if("0".equals(json.optString("mendoubles")) || "null".equals(json.optString("mendoubles"))){
							if("0".equals(json.optString("womendoubles")) || "null".equals(json.optString("womendoubles"))){
								if("0".equals(json.optString("mixeddoubles")) || "null".equals(json.optString("mixeddoubles"))){
									if("0".equals(json.optString("mensingles")) || "null".equals(json.optString("mensingles"))){
										if("0".equals(json.optString("womensingles")) || "null".equals(json.optString("womensingles"))){
										}else{
											mendoubles = json.optString("womensingles");
											types = "womensingles";
										}
									}else{
										mendoubles = json.optString("mensingles");
										types = "mensingles";
									}
								}else{
									mendoubles = json.optString("mixeddoubles");
									types = "mixeddoubles";
								}
							}else{
								mendoubles = json.optString("womendoubles");
								types = "womendoubles";
							}
						}else{
							mendoubles = json.optString("mendoubles");
							types = "mendoubles";
						}
						// Tabs are created only on this success path, after every field above is
						// set; an error reply leaves the screen without tabs.
						addTabButton();
					}else{
						Toast.makeText(ActivityMatchDetail.this, json.optString("msg"), 0).show();
					}
				}
			}
		});
	}

	//监听
	private void setListenners() {
		ib_matchdetail_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_macth_guess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends resultData as it is at tap time, which is null before a successful load.
				startActivity(new Intent(ActivityMatchDetail.this, ActivityMacthGuess.class)
				.putExtra("data", resultData));
			}
		});
	}

	private void findId() {
		tv_match_left = (TextView)findViewById(R.id.tv_match_left);
		tv_match_right = (TextView)findViewById(R.id.tv_match_right);
		ib_matchdetail_finish = (ImageButton)findViewById(R.id.ib_matchdetail_finish);
		rb_matchdetail = (RadioButton)findViewById(R.id.rb_matchdetail);
		// Marks the first tab's radio button checked before any tabs are registered.
		rb_matchdetail.setChecked(true);
		psc_matchdetail = (ScrollViewExtend)findViewById(R.id.psc_matchdetail);
		psc_matchdetail.smoothScrollTo(0, 20);
		psc_matchdetail.setFocusable(true);
		tv_macth_guess = (TextView)findViewById(R.id.tv_macth_guess);
	}

}

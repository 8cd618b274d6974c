/*
 * Shows a forum screen with a category tab bar, a post list and an advert banner. Loading is
 * chained. getForumType fills ForumType and labels the tab buttons in order, and its callback
 * calls getForumAdvert. That callback fills the banner and then loads the first category's posts,
 * so this code dismisses the progress dialog opened at start only when that list arrives or when
 * no categories came back. Tab changes clear the list and load the chosen category. The add and
 * search buttons and list taps open other screens, passing the current category id or the post id.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.CommonAdapter;
import com.zalteno.yudian.adapter.ViewHolder;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.GlideImageLoader;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityForum extends MyBaseActivity implements OnBannerClickListener {
	private RadioGroup rg_forum;
	private RadioButton rb_skill_talk, rb_zb_test, rb_secondhand, rb_yudian_news;
	private MyListView list_forum;
	private CommonAdapter adapter;
	private ImageButton top_left_button;
	private ImageButton top_right_button_sec;
	private ImageButton top_right_button;

	private Banner banner;
	private ArrayList<HashMap<String, String>> datas = new ArrayList<>();
	/**
	 * Posts of the current category drawn by adapter; cleared on every tab change and appended to
	 * by getForumList.
	 */
	private ArrayList<HashMap<String, String>> ForumList = new ArrayList<>();
	/**
	 * Category id and name maps in server order; index i belongs to the i-th entry of buttons.
	 */
	private ArrayList<HashMap<String, String>> ForumType = new ArrayList<>();
	private List<String> images = new ArrayList<>();
	private List<String> titles = new ArrayList<>();
	/**
	 * Tab buttons in bar order, matching ForumType by index; indexOf on this list turns a checked
	 * button into a category index.
	 */
	private List<RadioButton> buttons =new ArrayList<>();
	/**
	 * Id of the category last requested, passed to the publish screen so a new post targets the
	 * category being viewed.
	 */
	private String cid = "";
	/**
	 * Counter of list requests; each getForumList call takes the next value, so only the latest
	 * reply is applied.
	 */
	private int listRequest;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		findId();
		setListenners();
		getForumType();
		// Each row shows the poster's avatar, the post image, subject, content, nickname and reply
		// count from one ForumList map.
		adapter = new CommonAdapter<HashMap<String, String>>(this, ForumList, R.layout.item_forum) {
			@Override
			public void convert(ViewHolder helper, HashMap<String, String> item, int position, View vi) {
				ImageUtill.loadImageByURL(getApplicationContext(), item.get("avatar"), (ImageView) helper.getView(R.id.civ_homepage_hotvideo_photo),
						30, 30);
				ImageUtill.loadImageByURL(getApplicationContext(), item.get("image"), (ImageView) helper.getView(R.id.iv_home_hotvideo_img),
						200, 200);
				helper.setText(R.id.homepage_hotvideo_title, item.get("subject"));
				helper.setText(R.id.homepage_hotvideo_content, item.get("content"));
				helper.setText(R.id.homepage_hotvideo_nick, item.get("nickname"));
				helper.setText(R.id.tv_homepage_hotvideo_photo_video, item.get("replies"));
			}
		};
		list_forum.setAdapter(adapter);
	}

	private void setListenners() {
		top_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_right_button_sec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityForum.this, ActivityPublishArticles.class).putExtra("where", "2").putExtra("cid", cid));
			}
		});
		top_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void findId() {
		((TextView) findViewById(R.id.tv_title)).setText("论坛");
		rg_forum = (RadioGroup) viewId(R.id.rg_forum);
		list_forum = (MyListView) viewId(R.id.list_forum);
		rb_skill_talk = (RadioButton) findViewById(R.id.rb_skill_talk);
		rb_zb_test = (RadioButton) findViewById(R.id.rb_zb_test);
		rb_secondhand = (RadioButton) findViewById(R.id.rb_secondhand);
		rb_yudian_news = (RadioButton) findViewById(R.id.rb_yudian_news);
		// The first tab starts checked to match the list that is loaded first, after the adverts.
		rb_skill_talk.setChecked(true);
		top_left_button = (ImageButton) findViewById(R.id.top_left_button);
		top_right_button_sec = (ImageButton) findViewById(R.id.top_right_button_sec);
		top_right_button_sec.setVisibility(View.VISIBLE);
		top_right_button_sec.setImageResource(R.mipmap.bar_add);
		banner = (Banner) findViewById(R.id.banner);
		top_right_button = (ImageButton) findViewById(R.id.top_right_button);
		top_right_button.setVisibility(View.VISIBLE);
		top_right_button.setImageResource(R.mipmap.search_bar_blue);
		buttons.add(rb_skill_talk);
		buttons.add(rb_zb_test);
		buttons.add(rb_secondhand);
		buttons.add(rb_yudian_news);
	}

	@Override
	public void regUIEvent() {
		rg_forum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checked) {
				// The list is emptied and redrawn before the range check, so a tab without a
				// loaded category shows an empty list.
				ForumList.clear();
				adapter.notifyDataSetChanged();
				// Example: if the server returned two categories, checking the third tab gives
				// index 2, which is not below 2, so no request is made and no dialog is shown.
				if (buttons.indexOf(group.findViewById(checked)) >= ForumType.size()) {
					return;
				}
				showProgressDialog("正在加载...", true);
				switch (checked) {
					case R.id.rb_skill_talk:
						// Tabs whose category has not been loaded are skipped above.
						getForumList(ForumType.get(0).get("id"));
						break;
					case R.id.rb_zb_test:
						getForumList(ForumType.get(1).get("id"));
						break;
					case R.id.rb_secondhand:
						getForumList(ForumType.get(2).get("id"));
						break;
					case R.id.rb_yudian_news:
						getForumList(ForumType.get(3).get("id"));
						break;
				}
			}
		});
		top_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same range check as the tab listener, so search is not opened for a tab without
				// a category; the type extra is the tab's index as text.
				if (buttons.indexOf(findViewById(rg_forum.getCheckedRadioButtonId())) >= ForumType.size()) {
					return;
				}
				if (rb_skill_talk.isChecked()){
					activity(intent(ActivityForumSearch.class).putExtra("cid", ForumType.get(0).get("id")).putExtra("type","0"));
				}else if (rb_zb_test.isChecked()){
					activity(intent(ActivityForumSearch.class).putExtra("cid", ForumType.get(1).get("id")).putExtra("type","1"));
				}else if (rb_secondhand.isChecked()){
					activity(intent(ActivityForumSearch.class).putExtra("cid", ForumType.get(2).get("id")).putExtra("type","2"));
				}else{
					activity(intent(ActivityForumSearch.class).putExtra("cid",ForumType.get(3).get("id")).putExtra("type","3"));
				}

			}
		});
		this.list_forum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes ForumList directly, the same list the adapter draws.
				activity(intent(ActivityStickerDetail.class).putExtra("id",ForumList.get(position).get("id")));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_forum;
	}


	/**
	 * 获取论坛广告接口
	 */
	private void getForumAdvert() {
		HashMap<String, Object> maps = new HashMap<>();
		new HttpConnect(aq, this).Connect(StringUtils.getForumAdvert(), maps, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Each advert fills the three lists at the same index, so banner image i, title i
				// and datas entry i describe one advert.
				if ("0".equals(json.optString("result"))) {
					JSONArray jan = json.optJSONArray("data");
					for (int i = 0; i < jan.length(); i++) {
						HashMap<String, String> map = new HashMap<>();
						JSONObject joj = jan.optJSONObject(i);
						map.put("id", joj.optString("id"));
						map.put("image", joj.optString("image"));
						map.put("title", joj.optString("title"));
						map.put("uid", joj.optString("uid"));
						map.put("commonweal_id", joj.optString("commonweal_id"));
						map.put("match_id", joj.optString("match_id"));
						map.put("link", joj.optString("link"));
						map.put("htmls", joj.optString("htmls"));
						map.put("forum_id", joj.optString("forum_id"));
						titles.add(joj.optString("title"));
						images.add(joj.optString("image"));
						datas.add(map);
					}
					init();
				} else {
					toastShort(json.optString("msg"));
				}
				// The chain goes on whatever the advert outcome: with no categories, the dialog
				// opened in getForumType is closed here; otherwise the first category's posts are
				// loaded, and that callback closes it.
				super.callback(url, json, status);
				if (ForumType.isEmpty()) {
					dimissProgressDialog();
				} else {
					getForumList(ForumType.get(0).get("id"));
				}
			}
		});
	}

	private void getForumList(String id) {
		cid = id;
		// Example: tapping two tabs quickly gives requests 1 and 2. If the reply to 1 arrives
		// after 2 was sent, request (1) no longer equals listRequest (2), so that reply is dropped
		// and the first tab's posts never mix into the second's.
		final int request = ++listRequest;
		HashMap<String, Object> maps = new HashMap<>();
		// Only the first page is requested.
		maps.put("page", "1");
		maps.put("cid", id);
		new HttpConnect(aq, this).Connect(StringUtils.getForumList(), maps, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A stale reply leaves the dialog to the newer request, which dismisses it when
				// its own reply arrives.
				if (request != listRequest) {
					super.callback(url, json, status);
					return;
				}
				dimissProgressDialog();
				if ("0".equals(json.optString("result"))) {
					JSONArray jar = json.optJSONArray("data");
					for (int i = 0; i < jar.length(); i++) {
						HashMap<String, String> map = new HashMap<>();
						JSONObject joj = jar.optJSONObject(i);
						map.put("id", joj.optString("id"));
						map.put("subject", joj.optString("subject"));
						map.put("uid", joj.optString("uid"));
						map.put("content", joj.optString("content"));
						map.put("image", joj.optString("image"));
						map.put("replies", joj.optString("replies"));
						map.put("time", joj.optString("time"));
						map.put("views", joj.optString("views"));
						map.put("nickname", joj.optString("nickname"));
						map.put("avatar", joj.optString("avatar"));
						ForumList.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					toastShort(json.optString("msg"));
				}
				super.callback(url, json, status);
			}
		});
	}

	/**
	 * 获得论坛接口
	 */
	private void getForumType() {
		showProgressDialog("正在加载...", true);
		HashMap<String, Object> maps = new HashMap<>();
		new HttpConnect(aq, this).Connect(StringUtils.getForumType(), maps, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if ("0".equals(json.optString("result"))) {
					JSONArray jar = json.optJSONArray("data");
					for (int i = 0; i < jar.length(); i++) {
						HashMap<String, String> map = new HashMap<>();
						JSONObject joj = jar.optJSONObject(i);
						map.put("id", joj.optString("id"));
						map.put("name", joj.optString("name"));
						// Category i labels tab i, so the server's order decides which tab shows
						// which category.
						buttons.get(i).setText(joj.optString("name"));
						ForumType.add(map);
					}
				} else {
					toastShort(json.optString("msg"));
				}
				super.callback(url, json, status);
				// The advert request is made whether or not categories loaded, which keeps the
				// chain that ends by dismissing the dialog.
				getForumAdvert();
			}
		});
	}

	private void init() {
		//设置banner样式
		banner.setOnBannerClickListener(this);
		banner.setBannerStyle(3);
		//设置图片加载器
		banner.setImageLoader(new GlideImageLoader());
		//设置图片集合
		banner.setImages(images);
		//设置banner动画效果
		banner.setBannerAnimation(Transformer.DepthPage);
		//设置标题集合（当banner样式有显示title时）
		banner.setBannerTitles(titles);
		//设置自动轮播
		banner.isAutoPlay(true);
		//设置轮播时间
		banner.setDelayTime(2500);
		//banner设置方法全部调用完毕时最后调用
		banner.start();
	}

	@Override
	public void OnBannerClick(int position) {

	}
}

/*
 * Shows one forum post and its comments, identified by the "id" string extra. initUI reads the id
 * and then sends two AQuery requests: ForumInfo fills the header views, the WebView body and the
 * liked-user and @-member grids, and ForumComment fills the comment list using the page field. The
 * liked, @ and comment lists are shared between these callbacks and their adapters. The like
 * button posts to ForumLiked, and a successful ClubForumReply resets page to 1 and reloads the
 * comments. Comment rows open ActivityCommentDetails and the title-bar text opens
 * ActivityComplaint, both carrying the post id.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.lorlania.library.view.MyGridView;
import com.lorlania.library.view.MyListView;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.StickerDetailATListAdapter;
import com.zalteno.yudian.adapter.StickerDetailLikedListAdapter;
import com.zalteno.yudian.adapter.TrainingCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子详情
 */

public class ActivityStickerDetail extends MyBaseActivity{

	/**
	 * Post id from the intent; it stays empty when the extra is absent, and it is sent as "id" or
	 * "forum_id" in every request below.
	 */
	private String id = "";// 帖子id
	private ImageView iv_sticker_detail_img;// 图像
	private TextView tv_sticker_detail_title;// 帖子主题
	private CircleImageView civ_sticker_detail_avatar;// 用户头像
	private TextView tv_sticker_detail_nick;// 用户昵称
	private TextView tv_sticker_detail_time;// 发帖时间
	private WebView wv_sticker_detail_content;// 帖子内容
	private MyGridView mgv_sticker_detail_fab_list;//点赞列表
	private MyGridView mgv_sticker_detail_at_list;//@列表
	private ImageView iv_sticker_detail_fabulous;// 点赞
	private TextView tv_sticker_detail_num_fab;// 点赞人数
	private EditText et_sticker_detail_reply;// 评论内容
	private FilterButton btn_sticker_detail_send;// 评论按钮
	private TextView tv_sticker_detail_complaint;// 投诉
	private MyListView list_sticker_detail_comment;// 评论列表
	/**
	 * Liked users, each map holding avatar, nickname and uid; the ForumInfo callback appends to it
	 * and likedAdapter shows it.
	 */
	private ArrayList<HashMap<String, String>> likedData = new ArrayList<HashMap<String,String>>();
	private StickerDetailLikedListAdapter likedAdapter;
	/**
	 * @-mentioned users (uid, nickname) from ForumInfo, shown by atAdapter.
	 */
	private ArrayList<HashMap<String, String>> atData = new ArrayList<HashMap<String,String>>();
	private StickerDetailATListAdapter atAdapter;
	/**
	 * Each entry holds one top-level comment's strings plus "comment" (the reply list from
	 * getChild) and "atmember" (from getAtMember); list clicks find their entry by position.
	 */
	private ArrayList<HashMap<String, Object>> commentData = new ArrayList<HashMap<String,Object>>();// 评论
	private TrainingCommentListViewAdapter commentAdapter;// 评论列表适配器
	/**
	 * Comment page sent to Forum/ForumComment; when it is 1, a non-empty response replaces
	 * commentData instead of appending to it.
	 */
	private int page = 1;

	@Override
	public void initUI() {
		// findId must run before anything touches the view fields, and getIntentId must run before
		// the requests so they carry the post id.
		findId();
		getIntentId();

		setTitle("帖子详情");
		
		// WebView加载web资源
		wv_sticker_detail_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the clicked link into this same WebView and returning true keeps
				// navigation inside the post body.
				wv_sticker_detail_content.loadUrl(url);
				return true;
			}
		});
		
		// The adapters below are created right after these requests are sent; the callbacks fill
		// likedData and atData and call notifyDataSetChanged on these adapters, so the adapters
		// must be set before a response is handled.
		ForumInfo();
		ForumComment();
	
		atAdapter = new StickerDetailATListAdapter(this, atData);
		mgv_sticker_detail_at_list.setAdapter(atAdapter);
		
		likedAdapter = new StickerDetailLikedListAdapter(this, likedData);
		mgv_sticker_detail_fab_list.setAdapter(likedAdapter);
		
		setCommentListView();
	}

	private void getIntentId(){
		// Without the extra, id stays empty; the screen still loads and the requests go out with
		// that empty id.
		if(getIntent().getStringExtra("id") != null){
			id = getIntent().getStringExtra("id");
		}else{
			toastShort("帖子Id错误");
		}
	}
	
	private void setCommentListView() {
		commentAdapter = new TrainingCommentListViewAdapter(commentData, this);
		list_sticker_detail_comment.setAdapter(commentAdapter);

		commentAdapter.notifyDataSetChanged();// 动态改变
	}
	
	@Override
	public void updateUI(Message msg) {

	}

	private void findId(){
		list_sticker_detail_comment = (MyListView) viewId(R.id.list_sticker_detail_comment);
		iv_sticker_detail_img = (ImageView) viewId(R.id.iv_sticker_detail_img);
		tv_sticker_detail_title = (TextView) viewId(R.id.tv_sticker_detail_title);
		civ_sticker_detail_avatar = (CircleImageView) viewId(R.id.civ_sticker_detail_avatar);
		tv_sticker_detail_nick = (TextView) viewId(R.id.tv_sticker_detail_nick);
		tv_sticker_detail_time = (TextView) viewId(R.id.tv_sticker_detail_time);
		wv_sticker_detail_content = (WebView) viewId(R.id.wv_sticker_detail_content);
		mgv_sticker_detail_fab_list = (MyGridView) viewId(R.id.mgv_sticker_detail_fab_list);
		mgv_sticker_detail_at_list = (MyGridView) viewId(R.id.mgv_sticker_detail_at_list);
		iv_sticker_detail_fabulous = (ImageView) viewId(R.id.iv_sticker_detail_fabulous);
		tv_sticker_detail_num_fab = (TextView) viewId(R.id.tv_sticker_detail_num_fab);
		btn_sticker_detail_send = (FilterButton) viewId(R.id.btn_sticker_detail_send);
		et_sticker_detail_reply = (EditText) viewId(R.id.et_sticker_detail_reply);
	}
	
	@Override
	public void regUIEvent() {
		// 赞
		iv_sticker_detail_fabulous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForumLiked();
			}
		});
		
		//评论
		btn_sticker_detail_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank reply is rejected here and focus goes back to the input, so
				// ClubForumReply only runs when there is some text.
				if ("".equals(etString(et_sticker_detail_reply))) {
					toastShort("请输入评论内容!");
					et_sticker_detail_reply.requestFocus();
				} else {
					ClubForumReply();
				}
			}
		});
		
		//点击评论，进入评论详情
		list_sticker_detail_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener's own id parameter shadows the field, which is why
				// ActivityStickerDetail.this.id is used for the post id; pid is the clicked
				// comment's id, made a String by the + "" concatenation.
				activity(intent(ActivityCommentDetails.class).putExtra("id", ActivityStickerDetail.this.id).putExtra("pid",commentData.get(position).get("pid")+""));
			}
		});
		
		showRightTextView("投诉", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				// A tap for which isFastDoubleClick returns true is ignored, so rapid taps open
				// only one complaint screen.
				if (!isFastDoubleClick()) {
					activity(intent(ActivityComplaint.class).putExtra("id", id));
				}
			}
		});
	
	}

	@Override
	public int getLayout() {
		return R.layout.activity_sticker_detail;
	}
	
	// 帖子详情
	private void ForumInfo() {
		// Requests the post details for id and login_id. On result "0" the callback fills the
		// header, loads the body URL and appends liked users and @ members; otherwise it toasts
		// the server msg, or a generic failure when no JSON came back.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("login_id", aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在获取数据…", true);// 菊花

		aq.ajax(StringUtils.APP_URL + "Forum/ForumInfo", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("json--------", object + "");
				dimissProgressDialog();// 关闭菊花

				if (object != null) {
					if ("0".equals(object.optString("result"))) {
						JSONObject data = object.optJSONObject("data");
						// A missing or empty image shows the bundled login_bg instead; the avatar
						// below falls back to loading_img in the same way.
						if (data.optString("image") != null && !"".equals(data.optString("image"))) {
							Picasso.with(ActivityStickerDetail.this).load(data.optString("image"))
									.into(iv_sticker_detail_img);
						} else {
							iv_sticker_detail_img.setImageResource(R.mipmap.login_bg);
						}
						if (data.optString("avatar") != null && !"".equals(data.optString("avatar"))) {
							Picasso.with(ActivityStickerDetail.this).load(data.optString("avatar"))
									.into(civ_sticker_detail_avatar);
						} else {
							civ_sticker_detail_avatar.setImageResource(R.drawable.loading_img);
						}
						tv_sticker_detail_title.setText(data.optString("subject"));
						tv_sticker_detail_nick.setText(data.optString("nickname"));
						tv_sticker_detail_time.setText(data.optString("time"));

						// The post body is a server page loaded by its URL, not HTML taken from
						// the JSON.
						wv_sticker_detail_content.loadUrl(data.optString("url"));

						tv_sticker_detail_num_fab.setText(data.optString("liked"));// 点赞次数

						// 点赞列表
						JSONArray liked_user = data.optJSONArray("liked_user");
						if (liked_user.length() != 0) {
							for (int i = 0; i < liked_user.length(); i++) {
								JSONObject liked_json = liked_user.optJSONObject(i);

								HashMap<String, String> likedmap = new HashMap<String, String>();
								likedmap.put("avatar", liked_json.optString("avatar"));
								likedmap.put("nickname", liked_json.optString("nickname"));
								likedmap.put("uid", liked_json.optString("uid"));

								// Rows are appended and never cleared, so each ForumInfo call adds
								// to whatever likedData already holds.
								likedData.add(likedmap);
							}
						}

						likedAdapter.notifyDataSetChanged();
						
						//@列表
						JSONArray atmember = data.optJSONArray("atmember");
						if (atmember.length() != 0) {
							for (int i = 0; i < atmember.length(); i++) {
								JSONObject at_json = atmember.optJSONObject(i);

								HashMap<String, String> at_map = new HashMap<String, String>();
								at_map.put("uid", at_json.optString("uid"));
								at_map.put("nickname", at_json.optString("nickname"));
								atData.add(at_map);
							}
						}
						atAdapter.notifyDataSetChanged();
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}

	// 帖子评论
	private void ForumComment() {
		// Fetches one page of top-level comments for the post and flattens each item into a map
		// that includes its child replies and @ members.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("page", page);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在获取数据…", true);// 菊花

		aq.ajax(StringUtils.APP_URL + "Forum/ForumComment", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("帖子评论列表--------", object + "");
				dimissProgressDialog();// 关闭菊花

				if (object != null) {
					if ("0".equals(object.optString("result"))) {
						JSONArray data = object.optJSONArray("data");
						// An empty page leaves commentData as it is and only shows a no-comments
						// toast.
						if (data.length() != 0) {
							// Clearing happens only once page 1 has returned data, so the refresh
							// after posting replaces the list rather than duplicating it; any
							// other page is appended.
							if (commentData != null && page == 1) {
								commentData.clear();
							}
							for (int i = 0; i < data.length(); i++) {
								JSONObject json = data.optJSONObject(i);

								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("position", json.optString("position"));
								hashMap.put("nickname", json.optString("nickname"));
								hashMap.put("avatar", json.optString("avatar"));
								hashMap.put("pid", json.optString("pid"));
								hashMap.put("puid", json.optString("puid"));
								hashMap.put("message", json.optString("message"));
								hashMap.put("time", json.optString("time"));

								// Stored as Object under "comment", but the value is an ArrayList
								// of maps with time, nickname, message, puid and atmember.
								hashMap.put("comment", getChild(json.optJSONArray("comment")));
								
								//设置@信息
								hashMap.put("atmember", getAtMember(json.optJSONArray("atmember")));
								commentData.add(hashMap);
							}
							// The check is here because this adapter is created in
							// setCommentListView, after the request has been sent.
							if (commentAdapter != null) {
								commentAdapter.notifyDataSetChanged();
							}

						} else {
							toastShort("暂无评论!");
						}
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}
	//获得评论下子评论列表
	private Object getChild(JSONArray jsonarray){
		// Converts a comment's reply array into maps, keeping the array order; each reply also
		// gets its own @ list through getAtMember.
		ArrayList<HashMap<String, Object>> childData = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject json = jsonarray.optJSONObject(i);
			
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("time", json.optString("time"));
			hashmap.put("nickname", json.optString("nickname"));
			hashmap.put("message", json.optString("message"));
			hashmap.put("puid", json.optString("puid"));
			
			//设置@信息
			hashmap.put("atmember", getAtMember(json.optJSONArray("atmember")));
			
			childData.add(hashmap);
		}
		return childData;
	}
	
	//设置评论@信息
	private ArrayList<HashMap<String, String>> getAtMember(JSONArray atmember){
		// The null test sits in the loop condition, so a comment without an "atmember" array
		// yields an empty list; an array of two entries gives a list of two uid/nickname maps.
		ArrayList<HashMap<String, String>> atMemberList = new ArrayList<HashMap<String,String>>();
		//判断是否设置@朋友
		for (int i = 0; ( atmember != null && i < atmember.length() ); i++) {
			JSONObject jsonObj = atmember.optJSONObject(i);
			
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("uid", jsonObj.optString("uid"));
			hashMap.put("nickname", jsonObj.optString("nickname"));
			
			atMemberList.add(hashMap);
		}		
		return atMemberList;
	}
	
	// 帖子点赞
	private void ForumLiked() {
		// Sends a like for the post as login_id. The server's msg is toasted for any result code,
		// and the liked count and grid are not refreshed here.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", id);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在获取数据…", true);// 菊花

		aq.ajax(StringUtils.APP_URL + "Forum/ForumLiked", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("帖子点赞--------", object + "");
				dimissProgressDialog();// 关闭菊花

				if (object != null) {
					if ("1".equals(object.optString("result"))) {
						toastShort(object.optString("msg"));
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}
	
	// 帖子评论
	private void ClubForumReply() {
		// Posts the reply text as a comment on forum_id, with an empty uid.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("forum_id", id);
		params.put("message", etString(et_sticker_detail_reply));
		params.put("uid", "");
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交评论...", true);// 菊花

		aq.ajax(StringUtils.APP_URL + "Club/ClubForumReply", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("json--------", object + "");
				dimissProgressDialog();// 关闭菊花

				if (object != null) {
					// On success the input is cleared and the keyboard closed, then page is reset
					// to 1 so that ForumComment replaces the list and shows the new comment.
					if ("0".equals(object.optString("result"))) {
						toastShort(object.optString("msg"));
						closeKeyboard(et_sticker_detail_reply, ActivityStickerDetail.this);// 关闭系统自带软键盘
						et_sticker_detail_reply.setText("");
						page = 1;
						ForumComment();
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}
	
}

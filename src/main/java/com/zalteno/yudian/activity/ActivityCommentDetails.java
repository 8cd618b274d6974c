/*
 * Shows one comment with its nested replies for one of three content kinds and lets the user reply
 * to it. The intent's "type" extra picks the kind: "1" uses the Welfare endpoints, "2" the Index
 * match endpoints, and any other value the Forum and Club endpoints. initUI binds the views, sends
 * the load request and attaches the adapter to arrayList. The asynchronous load callback fills the
 * header views, appends one map per reply to arrayList and then calls
 * adapter.notifyDataSetChanged. The send button checks the input, then posts the reply to the
 * endpoint chosen by the same "type" value.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.CommentDetailsListAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：评论详情页
 *
 */
public class ActivityCommentDetails extends MyBaseActivity {

	/**
	 * Header views for the parent comment; find_id assigns them, and the load callbacks write to
	 * them.
	 */
	private TextView tv_comment_details_content, tv_comment_details_atmember, tv_comment_details_nick, tv_comment_details_time, tv_comment_details_floor;
	private CircleImageView civ_comment_details_avatar;
	private ListView lv_comment_details;
	private CommentDetailsListAdapter adapter;
	/**
	 * Backing list shared with the adapter. Each load callback appends one map per reply, with the
	 * keys time, nickname, message, puid, pid and atmember, plus cnickname for the non-match
	 * kinds.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	private EditText et_comment_detail_reply;
	private FilterButton btn_comment_detail_send;

	@Override
	public void updateUI(Message message) {
	}

	@Override
	public void initUI() {
		// Views are bound before any request is sent, because the callbacks write into them.
		find_id();
		// The request is sent before the adapter is created. Its callback calls
		// adapter.notifyDataSetChanged, so it depends on the response being delivered after initUI
		// has returned.
		if ("1".equals(getIntent().getStringExtra("type"))) {
			CommonwealCommentMore();
		} else if ("2".equals(getIntent().getStringExtra("type"))) {
			MatchCommentMore();
		} else {
			CommentMore();
		}
		// The adapter wraps the same arrayList instance that the callbacks append to, so notifying
		// it is enough to show new rows.
		adapter = new CommentDetailsListAdapter(this, arrayList);
		lv_comment_details.setAdapter(adapter);
	}

	/**
	 * 功能：绑定控件ID
	 *
	 */
	private void find_id() {
		civ_comment_details_avatar = (CircleImageView) viewId(R.id.civ_comment_details_avatar);// 用户头像
		tv_comment_details_nick = (TextView) viewId(R.id.tv_comment_details_nick);// 用户昵称
		tv_comment_details_time = (TextView) viewId(R.id.tv_comment_details_time);// 评论时间
		tv_comment_details_floor = (TextView) viewId(R.id.tv_comment_details_floor);// 楼层
		lv_comment_details = (ListView) viewId(R.id.lv_comment_details);// 楼中楼评论列表
		et_comment_detail_reply = (EditText) viewId(R.id.et_comment_detail_reply);// 评论内容
		btn_comment_detail_send = (FilterButton) viewId(R.id.btn_comment_detail_send);// 发送评论
		tv_comment_details_content = (TextView) viewId(R.id.tv_comment_details_content);// 评论内容
		tv_comment_details_atmember = (TextView) viewId(R.id.tv_comment_details_atmember);// @的人
	}

	@Override
	public void regUIEvent() {
		btn_comment_detail_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shows a toast, moves focus back to the field and returns before any
				// request is sent.
				if ("".equals(etString(et_comment_detail_reply))) {
					toastShort("请输入评论内容!");
					et_comment_detail_reply.requestFocus();
					return;
				}
				// The same "type" test as in initUI, so a reply goes to the same content kind as
				// the one that was loaded.
				if ("1".equals(getIntent().getStringExtra("type"))) {
					CommonwealReply();
				} else if ("2".equals(getIntent().getStringExtra("type"))) {
					MatchReply();
				} else {
					ClubForumReply();
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_comment_details;
	}

	/**
	 * 功能：帖子评论详细
	 *
	 */
	private void CommentMore() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// "id" and "pid" come straight from the intent extras and identify the content item and
		// the parent comment.
		params.put("id", getIntent().getStringExtra("id"));
		params.put("pid", getIntent().getStringExtra("pid"));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		// Posts the params to APP_URL plus the endpoint path and parses the response as a
		// JSONObject. The callback below runs when the response arrives.
		aq.ajax(StringUtils.APP_URL + "Forum/CommentMore", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("帖子评论查看详情--------", "" + object);
				// The dialog is dismissed before any branching, so it closes on success, server
				// error and null response alike.
				dimissProgressDialog();
				if (object != null) {
					// A "result" of "0" means success; any other value shows the server's "msg"
					// text instead.
					if ("0".equals(object.optString("result"))) {
						JSONObject data = object.optJSONObject("data");
						// The floor position is used both as the screen title and as the floor
						// label.
						setTitle(data.optString("position"));// 楼层
						tv_comment_details_nick.setText(data.optString("nickname"));// 用户昵称
						tv_comment_details_time.setText(data.optString("time"));// 评论时间
						tv_comment_details_floor.setText(data.optString("position"));// 楼层
						tv_comment_details_content.setText(data.optString("message"));// 评论内容
						// Loads the avatar URL into the round image view, resized to 100 by 100.
						Picasso.with(context).load(data.optString("avatar")).resize(100, 100).into(civ_comment_details_avatar);// 用户头像
						JSONArray comment = data.optJSONArray("comment");
						// Each element of "comment" becomes one row map. Missing string keys
						// become "" through optString.
						if (comment.length() != 0) {
							for (int i = 0; i < comment.length(); i++) {
								JSONObject json = comment.optJSONObject(i);
								HashMap<String, Object> commentmap = new HashMap<String, Object>();
								commentmap.put("time", json.optString("time"));
								commentmap.put("nickname", json.optString("nickname"));
								commentmap.put("message", json.optString("message"));
								commentmap.put("puid", json.optString("puid"));
								commentmap.put("pid", json.optString("pid"));
								commentmap.put("cnickname", json.optString("cnickname"));
								// Each reply keeps its own @ list as parsed by getAtMember,
								// separately from the parent's @ list.
								commentmap.put("atmember", getAtMember(json.optJSONArray("atmember")));
								arrayList.add(commentmap);
							}
						}

						JSONArray atmember = data.optJSONArray("atmember");// @的人的集合
						StringBuffer sb = new StringBuffer();
						// Builds the parent's @ line by prefixing every nickname with ",@". For
						// example, nicknames A and B give ",@A,@B". When the array is empty the
						// view keeps its layout text.
						if (atmember.length() != 0) {
							for (int i = 0; i < atmember.length(); i++) {
								JSONObject json = atmember.optJSONObject(i);
								sb.append(",@").append(json.optString("nickname"));
							}
							tv_comment_details_atmember.setText(sb);
						}

						// Rows are appended to the existing list, not replacing it, so a second
						// load would add to the rows already shown.
						adapter.notifyDataSetChanged();
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					// A null object means no JSON was returned, so a generic failure string
					// resource is shown.
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});

	}

	/**
	 * 功能：提交帖子评论内容
	 *
	 */
	private void ClubForumReply() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// The login id is read through aq; the post id and parent id come from the intent extras
		// of the loaded comment.
		params.put("login_id", aq.getString("login_id"));
		params.put("forum_id", getIntent().getStringExtra("id"));// 帖子ID
		params.put("message", etString(et_comment_detail_reply));// 评论内容
		params.put("pid", getIntent().getStringExtra("pid"));// 父评论ID
		params.put("uid", "");
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		// The callback only toasts the server's "msg". It does not reload arrayList or clear the
		// input field.
		aq.ajax(StringUtils.APP_URL + "Club/ClubForumReply", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("评论帖子--------", "" + object);
				dimissProgressDialog();
				if (object != null) {
					toastShort(object.optString("msg"));
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * 功能：公益评论详细
	 *
	 */
	private void CommonwealCommentMore() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// Same request shape as CommentMore, but sent to the Welfare endpoint.
		params.put("id", getIntent().getStringExtra("id"));
		params.put("pid", getIntent().getStringExtra("pid"));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		// The response is parsed exactly as in CommentMore, including cnickname in each row map.
		aq.ajax(StringUtils.APP_URL + "Welfare/CommonwealCommentMore", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("公益帖子评论详细--------", "" + object);
				dimissProgressDialog();
				if (object != null) {
					if ("0".equals(object.optString("result"))) {
						JSONObject data = object.optJSONObject("data");
						setTitle(data.optString("position"));// 楼层
						tv_comment_details_nick.setText(data.optString("nickname"));// 用户昵称
						tv_comment_details_time.setText(data.optString("time"));// 评论时间
						tv_comment_details_floor.setText(data.optString("position"));// 楼层
						tv_comment_details_content.setText(data.optString("message"));// 评论内容
						Picasso.with(context).load(data.optString("avatar")).resize(100, 100).into(civ_comment_details_avatar);// 用户头像
						JSONArray comment = data.optJSONArray("comment");
						if (comment.length() != 0) {
							for (int i = 0; i < comment.length(); i++) {
								JSONObject json = comment.optJSONObject(i);
								HashMap<String, Object> commentmap = new HashMap<String, Object>();
								commentmap.put("time", json.optString("time"));
								commentmap.put("nickname", json.optString("nickname"));
								commentmap.put("message", json.optString("message"));
								commentmap.put("puid", json.optString("puid"));
								commentmap.put("pid", json.optString("pid"));
								commentmap.put("cnickname", json.optString("cnickname"));
								commentmap.put("atmember", getAtMember(json.optJSONArray("atmember")));
								arrayList.add(commentmap);
							}
						}

						JSONArray atmember = data.optJSONArray("atmember");// @的人的集合
						StringBuffer sb = new StringBuffer();
						if (atmember.length() != 0) {
							for (int i = 0; i < atmember.length(); i++) {
								JSONObject json = atmember.optJSONObject(i);
								sb.append(",@").append(json.optString("nickname"));
							}
							tv_comment_details_atmember.setText(sb);
						}

						adapter.notifyDataSetChanged();
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * 功能：发送公益活动评论
	 *
	 */
	private void CommonwealReply() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		// The post id is sent as "forum_id", with the same keys as ClubForumReply but a Welfare
		// path.
		params.put("forum_id", getIntent().getStringExtra("id"));// 帖子ID
		params.put("message", etString(et_comment_detail_reply));// 评论内容
		params.put("pid", getIntent().getStringExtra("pid"));// 父评论ID
		params.put("uid", "");
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Welfare/CommonwealReply", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("公益活动评论--------", "" + object);
				dimissProgressDialog();
				if (object != null) {
					// As with the other replies, the list is not refreshed after posting.
					toastShort(object.optString("msg"));
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * 功能：赛事评论详细
	 *
	 */
	private void MatchCommentMore() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("pid", getIntent().getStringExtra("pid"));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		// Sends the same id and pid keys as the other loads, to the match endpoint.
		aq.ajax(StringUtils.APP_URL + "Index/MatchCommentMore", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("公益帖子评论详细--------", "" + object);
				dimissProgressDialog();
				if (object != null) {
					if ("0".equals(object.optString("result"))) {
						JSONObject data = object.optJSONObject("data");
						setTitle(data.optString("position"));// 楼层
						tv_comment_details_nick.setText(data.optString("nickname"));// 用户昵称
						tv_comment_details_time.setText(data.optString("time"));// 评论时间
						tv_comment_details_floor.setText(data.optString("position"));// 楼层
						tv_comment_details_content.setText(data.optString("message"));// 评论内容
						Picasso.with(context).load(data.optString("avatar")).resize(100, 100).into(civ_comment_details_avatar);// 用户头像
						JSONArray comment = data.optJSONArray("comment");
						if (comment.length() != 0) {
							for (int i = 0; i < comment.length(); i++) {
								JSONObject json = comment.optJSONObject(i);
								// Match rows carry no cnickname key, so the adapter receives that
								// key only for the other two kinds.
								HashMap<String, Object> commentmap = new HashMap<String, Object>();
								commentmap.put("time", json.optString("time"));
								commentmap.put("nickname", json.optString("nickname"));
								commentmap.put("message", json.optString("message"));
								commentmap.put("puid", json.optString("puid"));
								commentmap.put("pid", json.optString("pid"));
								commentmap.put("atmember", getAtMember(json.optJSONArray("atmember")));
								arrayList.add(commentmap);
							}
						}

						JSONArray atmember = data.optJSONArray("atmember");// @的人的集合
						StringBuffer sb = new StringBuffer();
						if (atmember.length() != 0) {
							for (int i = 0; i < atmember.length(); i++) {
								JSONObject json = atmember.optJSONObject(i);
								sb.append(",@").append(json.optString("nickname"));
							}
							tv_comment_details_atmember.setText(sb);
						}

						adapter.notifyDataSetChanged();
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * 功能：发送赛事评论
	 *
	 */
	private void MatchReply() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		// Unlike the other two replies, the match reply sends the content id as "id" and adds
		// "puid", the uid of the user being replied to, from the intent.
		params.put("id", getIntent().getStringExtra("id"));
		params.put("message", etString(et_comment_detail_reply));// 评论内容
		params.put("pid", getIntent().getStringExtra("pid"));// 父评论ID
		params.put("puid", getIntent().getStringExtra("puid"));// 被回复评论人UID
		params.put("uid", "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Index/MatchReply", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("比赛评论--------", "" + object);
				dimissProgressDialog();
				if (object != null) {
					// Both branches show the server's "msg", so success and failure look the same
					// apart from that text.
					if ("0".equals(object.optString("result"))) {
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

	/**
	 * 功能：获取@用户集
	 *
	 */
	private ArrayList<HashMap<String, String>> getAtMember(JSONArray atmember) {
		// Converts an @ array into a list of maps with "uid" and "nickname" keys, one map per
		// element, in array order.
		ArrayList<HashMap<String, String>> atMemberList = new ArrayList<HashMap<String, String>>();
		// The null test in the loop condition makes a missing array yield an empty list rather
		// than throwing.
		for (int i = 0; atmember != null && i < atmember.length(); i++) {
			JSONObject jsonObj = atmember.optJSONObject(i);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("uid", jsonObj.optString("uid"));
			hashMap.put("nickname", jsonObj.optString("nickname"));
			atMemberList.add(hashMap);
		}
		return atMemberList;
	}

}

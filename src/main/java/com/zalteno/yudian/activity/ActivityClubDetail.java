/*
 * Shows one club's details and routes the user to club actions. initView registers the three tabs,
 * binds views and fetches the club through findId, then attaches click listeners. Each successful
 * fetch runs parseJson, which fills the header, picks the drop-down menu entries from the "rank"
 * field and the join or sign-in controls from the "sign" field. It then rebuilds the PopTools
 * menu, whose item labels double as the keys that backStr switches on. Sign-in and quit send their
 * own requests; a successful quit closes the screen, and a successful edit result triggers a fresh
 * fetch.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseTabActivity;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.PopTools;
import com.zalteno.yudian.view.PopToolsAdater;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 俱乐部详情
 */
public class ActivityClubDetail extends MyBaseTabActivity {
	private RadioButton rb_talk_place, rb_clubdetial_member, rb_clubdetail_apply;
	private TextView tv_title;
	private CircleImageView civ_clubdetail_photo;
	private FilterButton tv_clu_add;
	
	private ImageButton top_right_button;
	private ImageView iv_clubdetail_add;// 加入按钮
	/**
	 * Public static, so any class can read it without a reference to this activity; it holds the
	 * creator uid from the most recent successful parseJson.
	 */
	public static String clubCreaterUid = "";// 俱乐部创建者id
	/**
	 * Menu labels rebuilt by parseJson on every load and handed to PopTools; the same strings are
	 * matched in initPop's switch.
	 */
	private ArrayList<String> optionStr = new ArrayList<>();
	/**
	 * These labels are both the text shown in the menu and the case keys in backStr, so changing
	 * one string changes both the display and the matching.
	 */
	private final String FA_TIE = "发帖";
	private final String EXIT = "退出";
	private final String EDITE_CLUB_INFO = "编辑资料";
	private final String MACTH = "比赛";// 俱乐部比赛
	private final String ALBUM = "相册";// 俱乐部相册
	private final String PFAC = "发起比赛";
	private AQuery aq;
	private PopTools popTools;// 下拉 菜单栏
	private String clubId;// 俱乐部id
	private String club_name = "", club_icon = "", club_level = "", club_city = "", club_notice = "";
	private FilterButton btn_clubdetail_qiandao;// 签到按钮
	private View line_add_apply;
	/**
	 * Request code for the edit-info screen; onActivityResult reloads only when this comes back
	 * together with result code 62.
	 */
	private int UPDATE_INFO = 51;
	/**
	 * Public static and set to MEMBER_TRUE or MEMBER_FALSE by parseJson's sign switch; an unknown
	 * sign value leaves the previous value in place.
	 */
	public static String isClubMember = ""; // 是否是俱乐部成员
	private final String MEMBER_TRUE = "true"; // 是俱乐部成员
	private final String MEMBER_FALSE = "false";// 不是俱乐部成员
	/**
	 * Permission code from the server; besides choosing menu items it is passed on to
	 * ActivityClubMatch.
	 */
	private String rank = "";// 权限
	
	private void findId() {
		aq = new AQuery(this);
		// The request is started before the views below are looked up; because the callback
		// arrives later, the views are bound by the time parseJson touches them. Without a club_id
		// no request is sent, and popTools stays null.
		if (getIntent().getStringExtra("club_id") != null) {
			clubId = getIntent().getStringExtra("club_id");
			getClubDetail();
		} else {
			toastShort("俱乐部id错误");
		}

		rb_talk_place = (RadioButton) findViewById(R.id.rb_talk_place);
		rb_talk_place.setChecked(true);
		tv_clu_add = (FilterButton) findViewById(R.id.tv_clu_add);

		// title
		top_right_button = (ImageButton) findViewById(R.id.top_right_button);
		top_right_button.setVisibility(View.VISIBLE);
		top_right_button.setImageResource(R.mipmap.bar_etc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("俱乐部详情");

		// 加入按钮
		iv_clubdetail_add = (ImageView) findViewById(R.id.iv_clubdetail_add);
		// 俱乐部图标
		civ_clubdetail_photo = (CircleImageView) findViewById(R.id.civ_clubdetail_photo);

		line_add_apply = (View) findViewById(R.id.line_add_apply);
		rb_clubdetail_apply = (RadioButton) findViewById(R.id.rb_clubdetail_apply);

		// 签到
		btn_clubdetail_qiandao = (FilterButton) findViewById(R.id.btn_clubdetail_qiandao);

		rb_clubdetial_member = (RadioButton) findViewById(R.id.rb_clubdetial_member);
	}

	/**
	 * description: 获取俱乐部详情
	 */
	private void getClubDetail() {
		// Both the club and the viewer are sent so the server can return viewer-specific fields
		// such as rank and sign.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", clubId);
		params.put("login_id", aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		aq.progress(getProgessDialog("正在获取数据", true)).ajax(
				StringUtils.APP_URL + "Club/ClubInfo", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + object);
						// A null object means the request or JSON parsing failed; a non-null
						// object with result other than "0" is a server-side refusal whose msg is
						// shown.
						dimissProgressDialog();
						if (object != null) {
							String result = object.optString("result");
							if ("0".equals(result)) {
								parseJson(object);
							} else {
								Toast.makeText(ActivityClubDetail.this,
										object.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ActivityClubDetail.this,
									getResources().getString(R.string.FailtoGetData),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * description:解析数据
	 */
	private void parseJson(JSONObject object) {
		// Reads the "data" object and fills each view straight from it; optString gives "" for
		// absent fields, so counts such as number show as "人员()".
		JSONObject obj = object.optJSONObject("data");
		clubCreaterUid = obj.optString("uid");
		club_icon = obj.optString("icon");
		ImageUtill.loadCircleImageByURL(ActivityClubDetail.this, club_icon,
				civ_clubdetail_photo, 80, 80);
		club_name = obj.optString("club_name");
		aq.id(R.id.tv_clubdetail_name).text(club_name); // 俱乐部名
		aq.id(R.id.tv_clubdetail_location).text(
				obj.optString("prov_name") + ","
						+ obj.optString("city_name")); // 所在地区
		club_level = obj.optString("level");
		// Kept as a prov,city string so the edit screen gets the same text as the location view.
		club_city = obj.optString("prov_name") + ","
				+ obj.optString("city_name");
		aq.id(R.id.tv_clubdetail_clubtype).text(club_level + "俱乐部"); // 俱乐部等级
		// 俱乐部公告
		club_notice = obj.optString("notice");
		aq.id(R.id.tv_clubdetail_noticce).text(club_notice);
		// 俱乐部排名
		aq.id(R.id.tv_club_detail_ranking).text(obj.optString("ranking"));
		// 俱乐部人数
		rb_clubdetial_member.setText("人员(" + obj.optString("number") + ")");
		// 加入申请
		rb_clubdetail_apply.setText("加入申请(" + obj.optString("examine") + ")");
		// 讨论区
		rb_talk_place.setText("讨论区(" + obj.optString("forum") + ")");

		// Menu by rank: "0" gives 3 items (post, match, album); "1" gives 5, adding launch match
		// and exit; "2" gives 6, with edit info before launch match; any other value gives only
		// match and album. The apply tab and its divider are visible only for "1" and "2".
		rank = obj.optString("rank");
		switch (rank) {
		case "0": {
			line_add_apply.setVisibility(View.GONE);
			rb_clubdetail_apply.setVisibility(View.GONE);
			if (optionStr != null) {
				optionStr.clear();
			}
			optionStr.add(FA_TIE);
			optionStr.add(MACTH);
			optionStr.add(ALBUM);
			break;
		}
		case "1": {
			line_add_apply.setVisibility(View.VISIBLE);
			rb_clubdetail_apply.setVisibility(View.VISIBLE);
			if (optionStr != null) {
				optionStr.clear();
			}
			optionStr.add(FA_TIE);
			optionStr.add(MACTH);
			optionStr.add(ALBUM);
			optionStr.add(PFAC);
			optionStr.add(EXIT);
			break;
		}
		case "2": {
			line_add_apply.setVisibility(View.VISIBLE);
			rb_clubdetail_apply.setVisibility(View.VISIBLE);
			if (optionStr != null) {
				optionStr.clear();
			}
			optionStr.add(FA_TIE);
			optionStr.add(MACTH);
			optionStr.add(ALBUM);
			optionStr.add(EDITE_CLUB_INFO);
			optionStr.add(PFAC);
			optionStr.add(EXIT);
			break;
		}
		default: {
			line_add_apply.setVisibility(View.GONE);
			rb_clubdetail_apply.setVisibility(View.GONE);
			if (optionStr != null) {
				optionStr.clear();
			}
			optionStr.add(MACTH);
			optionStr.add(ALBUM);
			break;
		}
		}

		// 签到标记
		String sign = obj.optString("sign");
		// Sign state: "-1" and "2" show the join icon and mark non-member; "0" shows "审核中"
		// (pending) and marks non-member; "1" shows the sign-in button; "3" shows "已签到". The last
		// two show the user-list button and mark member. Any other value changes no views and
		// leaves isClubMember as it was.
		switch (sign) {
		case "-1":
			iv_clubdetail_add.setVisibility(View.VISIBLE);
			btn_clubdetail_qiandao.setVisibility(View.GONE);
			aq.id(R.id.tv_qiandao_status).visibility(View.GONE);
			tv_clu_add.setVisibility(View.GONE);

			isClubMember = MEMBER_FALSE;
			break;
		case "0":
			iv_clubdetail_add.setVisibility(View.GONE);
			btn_clubdetail_qiandao.setVisibility(View.GONE);
			aq.id(R.id.tv_qiandao_status).visibility(View.VISIBLE)
					.text("审核中");
			tv_clu_add.setVisibility(View.GONE);

			isClubMember = MEMBER_FALSE;
			break;
		case "1": // 是俱乐部成员
			iv_clubdetail_add.setVisibility(View.GONE);
			btn_clubdetail_qiandao.setVisibility(View.VISIBLE);
			tv_clu_add.setVisibility(View.VISIBLE);

			isClubMember = MEMBER_TRUE;
			break;
		case "2":
			iv_clubdetail_add.setVisibility(View.VISIBLE);
			btn_clubdetail_qiandao.setVisibility(View.GONE);
			tv_clu_add.setVisibility(View.GONE);

			isClubMember = MEMBER_FALSE;
			break;
		case "3":
			iv_clubdetail_add.setVisibility(View.GONE);

			aq.id(R.id.tv_qiandao_status).visibility(View.VISIBLE)
					.text("已签到");

			btn_clubdetail_qiandao.setVisibility(View.GONE);
			tv_clu_add.setVisibility(View.VISIBLE);

			isClubMember = MEMBER_TRUE;
			break;
		default:
			break;
		}

		// A new PopTools is built on each load, so the menu always reflects the latest optionStr.
		initPop();
	}

	/**
	 * description: 俱乐部的下拉菜单的初始化
	 */
	private void initPop() {
		// PopTools receives the current optionStr list that parseJson just filled.
		popTools = new PopTools(ActivityClubDetail.this, optionStr);
		popTools.setListViewLister(new PopToolsAdater.PopToolsCallback() {
			@Override
			public void backStr(String str) {
				// The popup is dismissed first, whichever item was picked.
				popTools.DisPop();
				switch (str) {
				case FA_TIE:
					if (!"".equals(clubId)) {
						startActivity(new Intent(ActivityClubDetail.this,
								ActivityPublishArticles.class).putExtra(
								"club_id", clubId).putExtra("where", "1"));
					} else {
						Toast.makeText(ActivityClubDetail.this, "俱乐部id错误",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case MACTH:
					if (!"".equals(clubId)) {
						startActivity(new Intent(ActivityClubDetail.this,
								ActivityClubMatch.class).putExtra("clubId",
								clubId).putExtra("isMember", isClubMember)
								.putExtra("rank", rank));
					}
					break;
				case ALBUM:
					if (!"".equals(clubId)) {
						startActivity(new Intent(ActivityClubDetail.this,
								ActivityUserAlbum.class).putExtra("club_id",
								clubId).putExtra("type", "1"));
					}
					break;
				// Exit has no clubId check; QuitClub sends the current clubId as it is.
				case EXIT:
					QuitClub(); // 退出俱乐部
					break;
				// Passes the already-loaded values so the edit screen starts pre-filled; the
				// result comes back through onActivityResult.
				case EDITE_CLUB_INFO:
					// 点击编辑俱乐部信息
					startActivityForResult(new Intent(ActivityClubDetail.this,
							ActivityUpdateMyClubInfo.class)
							.putExtra("club_id", clubId)
							.putExtra("club_name", club_name)
							.putExtra("club_icon", club_icon)
							.putExtra("club_level", club_level)
							.putExtra("club_city", club_city)
							.putExtra("club_notice", club_notice), UPDATE_INFO);
					break;
				case PFAC:
					if (!"".equals(clubId)) {
						startActivity(new Intent(ActivityClubDetail.this,
								ActivityCreateFriendMatch.class).putExtra(
								"club_id", clubId));
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
		// Layout first, then tabs, then selecting the talk tab via onClick, then findId and
		// listeners; the views that setListenner uses are bound in findId, so that order must
		// hold.
		setContentView(R.layout.activity_clubdetail);
		addTabButtonById(R.id.rb_talk_place, ActivityClubdetailComment.class);
		addTabButtonById(R.id.rb_clubdetial_member,
				ActivityClubdetailMenber.class);
		addTabButtonById(R.id.rb_clubdetail_apply,
				ActivityClubdetailApply.class);
		onClick(findViewById(R.id.rb_talk_place));
		findId();
		setListenner();
	}

	private void setListenner() {
		top_right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu exists only after a successful fetch; before that, or if loading
				// failed, the button does nothing.
				if (popTools != null) {
					popTools.show(findViewById(R.id.line_popu));
				}
			}
		});

		iv_clubdetail_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clubId != null && !"".equals(clubId)) {
					startActivity(new Intent(ActivityClubDetail.this,
							ActivityAddClub.class).putExtra("club_id", clubId));
					// This screen closes once the join screen opens, so the user returns to
					// whatever was below it.
					finish();
				} else {
					Toast.makeText(ActivityClubDetail.this, "俱乐部id错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 签到
		btn_clubdetail_qiandao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberClubSign();
			}
		});

		// 打开用户列表
		tv_clu_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"".equals(clubId)){
				// Registers this activity with the app context before opening the user list; the
				// "where" extra "1" is sent as the caller tag.
				AppContext.getInstance().addActivity(
						ActivityClubDetail.this);
				Intent intent = new Intent(
						ActivityClubDetail.this,
						ActivityUserList.class);
				intent.putExtra("clubId",
						clubId);
				intent.putExtra("where", "1");
				startActivity(intent);
				}else{
					toastShort("俱乐部Id错误!");
				}
			}
		});
	}

	/**
	 * description: 签到
	 */
	private void MemberClubSign() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", clubId);
		params.put("login_id", aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/MemberClubSign", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + object);
						dimissProgressDialog();
						if (object != null) {
							String result = object.optString("result");
							if ("0".equals(result)) {
								Toast.makeText(ActivityClubDetail.this,
										object.optString("msg"),
										Toast.LENGTH_SHORT).show();

								// On success the same views are set as for sign "3", but
								// isClubMember is not changed.
								iv_clubdetail_add.setVisibility(View.GONE);

								aq.id(R.id.tv_qiandao_status)
										.visibility(View.VISIBLE).text("已签到");

								btn_clubdetail_qiandao.setVisibility(View.GONE);
							} else {
								Toast.makeText(ActivityClubDetail.this,
										object.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ActivityClubDetail.this,
									getResources().getString(R.string.FailtoGetData),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 退出俱乐部
	 */
	private void QuitClub() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", clubId);
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在提交数据…", true);
		// Like MemberClubSign, no progress dialog is attached to the request; the one shown here
		// is dismissed in the callback.
		aq.ajax(StringUtils.APP_URL + "Club/QuitClub", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("退出俱乐部--------", "" + object);
						dimissProgressDialog();
						if (object != null) {
							String result = object.optString("result");
							if ("0".equals(result)) {
								toastShort(object.optString("msg"));
								// A successful quit closes the screen; on failure it stays open
								// and the server message is shown.
								finish();
							} else {
								toastShort(object.optString("msg"));
							}
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches only for the edit screen's code paired with result 62; any other result, such
		// as a cancel, keeps the current data.
		if (UPDATE_INFO == requestCode && 62 == resultCode) {
			getClubDetail();
		}
	}

	@Override
	public void onClick(View v) {
		// Clears the selected state of the previous tab button, switches the content to the tab
		// bound to v, then marks v selected; initView calls this directly to pick the first tab.
		if (getCurrent() != null)
			getCurrent().getTabButton().setSelected(false);
		setTabByView(v);
		v.setSelected(true);
	}
}

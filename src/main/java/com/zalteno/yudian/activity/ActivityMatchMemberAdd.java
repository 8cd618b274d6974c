/*
 * Lets club managers arrange which members play each event of a club match, for the home and away
 * sides, and submits those lineups. Blocks are built from the memberData JSON array in the
 * launching Intent, one per event, with the home side in a left column and the away side in a
 * right column. Each member row carries a uid as its view tag. Tapping a side's prompt stores the
 * event and side in selectedType and opens ActivityChooseMyClubMatchMember; onActivityResult reads
 * that string back to find the block and rebuild that column from the returned picks. The confirm
 * button runs checkMember, which joins each column's row tags into the per-event fields and posts
 * them to Club/LineMatchPlay, once for each side the user's rank allows.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMatchMemberAdd extends MyBaseActivity {
	/**
	 * Holds one inflated block per event. Each block's tag is that event's key ("mendoubles",
	 * "mensingles" and so on), and both onActivityResult and checkMember find blocks by walking
	 * these children and comparing tags.
	 */
	private LinearLayout ll_add_match_member;
	/**
	 * A rank of "1" or "2" makes the home side editable: it shows the blue pick prompt and lets
	 * checkMember submit the home lineup. Any other value, including the default empty string when
	 * the extra is missing, leaves the side read-only.
	 */
	private String home_rank = "";
	private String away_rank = "";
	/**
	 * This request code is used for both the home and away chooser launches. onActivityResult
	 * accepts a result only when the result code is one above it, 63.
	 */
	private int GET_HOME_MATCH_MEMBRE = 62;
	private int GET_AWAY_MATCH_MEMBRE = 15;
	/**
	 * Holds the most recent picks returned by the chooser. Each map is read for "uid", "nickname",
	 * "avatar" and "level".
	 */
	private ArrayList<HashMap<String, String>> chooseMatchMember;
	/**
	 * This value is overwritten on every prompt tap, so when the chooser returns, only the most
	 * recently tapped event and side are updated.
	 */
	private String selectedType = "";//记录当前选中的比赛项目及主客队，格式为"项目,home"或"项目,away"
	private String club_id = "";//当前主队俱乐部id
	private String dekaron_club_id = "";//当前客队俱乐部id
	private String list_id = "";//比赛id
	/**
	 * Home-side payload, one field per event: the comma-joined uids of that event's left column. A
	 * field stays "0" until checkMember finds rows in the column. A column that is later empty
	 * keeps whatever value was collected before.
	 */
	private String mendoubles = "0";//男双
	private String mensingles = "0";//男单
	private String womendoubles = "0";//女双
	private String womensingles = "0";//女单
	private String mixeddoubles = "0";//混双
	
	/**
	 * Away-side payload, with the same rules as the home fields but filled from the right columns.
	 */
	private String mendoubles_away = "0";//男双
	private String mensingles_away = "0";//男单
	private String womendoubles_away = "0";//女双
	private String womensingles_away = "0";//女单
	private String mixeddoubles_away = "0";//混双

	@Override
	public void initUI() {
		setTitle("比赛人员排阵");
		findId();
		/**获取上个页面给过来的信息**/
		if (getIntent().getStringExtra("home_club_name")!=null) {
			aq.id(R.id.tv_home_club_name).text(getIntent().getStringExtra("home_club_name"));
		}
		if (getIntent().getStringExtra("away_club_name")!=null) {
			aq.id(R.id.tv_away_club_name).text(getIntent().getStringExtra("away_club_name"));
		}
		if (getIntent().getStringExtra("club_id")!=null) {
			club_id = getIntent().getStringExtra("club_id");
		}
		if (getIntent().getStringExtra("dekaron_club_id")!=null) {
			dekaron_club_id = getIntent().getStringExtra("dekaron_club_id");
		}
		if (getIntent().getStringExtra("home_rank")!=null) {
			home_rank = getIntent().getStringExtra("home_rank");
		}
		if (getIntent().getStringExtra("away_rank")!=null) {
			away_rank = getIntent().getStringExtra("away_rank");
		}
		if (getIntent().getStringExtra("list_id")!=null) {
			list_id = getIntent().getStringExtra("list_id");
		}
		// memberData is a JSON array string with one object per event, carrying "match",
		// "match_type", "match_number" and "member". A parse error is only printed.
		if (getIntent().getStringExtra("memberData")!=null) {
			String memberData = getIntent().getStringExtra("memberData");
			JSONArray memberArray = null;
			try {
				memberArray = new JSONArray(memberData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setMatchMember(memberArray);
		}
	}
	
	private void findId(){
		ll_add_match_member = (LinearLayout) viewId(R.id.ll_add_match_member);
	}

	/**
	 * Builds the visible blocks from the event array and appends them to ll_add_match_member in
	 * array order. The columns are filled according to which sides already have members, and each
	 * block is wired so that its prompts open the chooser.
	 */
	private void setMatchMember(JSONArray memberArray) {
		for (int k = 0; k < memberArray.length(); k++) {
			final JSONObject ojb = memberArray.optJSONObject(k);
			View layout = LayoutInflater.from(this).inflate(R.layout.layout_club_match_detail_member, null);
			TextView type = (TextView) layout.findViewById(R.id.tv_clubmatch_detail_member_type);
			LinearLayout ll_not_clubmatch_member = (LinearLayout) layout.findViewById(R.id.ll_not_clubmatch_member);// 全部人员都还没参赛
			ll_not_clubmatch_member.setVisibility(View.GONE);
			TextView tv_not_home_member = (TextView) layout.findViewById(R.id.tv_not_home_clubmatch_member);
			TextView tv_not_not_away_member = (TextView) layout.findViewById(R.id.tv_not_away_clubmatch_member);
			RelativeLayout rl__member_layout = (RelativeLayout) layout.findViewById(R.id.rl_clubmatch_detail_member_layout);// 人员列表都显示的布局
			LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.ll_left_clubmatch_detail_member);
			LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.ll_right_clubmatch_detail_member);
			// The event key is stored as the tag on the block and on both prompts. Click handling,
			// the lookup in onActivityResult and the switch in checkMember all rely on this one
			// key.
			type.setText(ojb.optString("match_type"));
			layout.setTag(ojb.optString("match"));//设置比赛项目的标签
			tv_not_home_member.setTag(ojb.optString("match"));
			tv_not_not_away_member.setTag(ojb.optString("match"));
			// Every entry in "member" appends to the same two columns. If there are several
			// entries, their rows stack in one block rather than producing separate blocks.
			JSONArray childArray = ojb.optJSONArray("member");
			if (childArray.length() > 0) {
				for (int j = 0; j < childArray.length(); j++) {
					JSONObject childObj = childArray.optJSONObject(j);
					JSONArray home_member = childObj.optJSONArray("home_member");
					JSONArray away_member = childObj.optJSONArray("away_member");
					// Four cases are handled here. When only one side has members, the other
					// column gets the same number of placeholder rows so the two columns line up.
					// For example, 2 home members and 0 away members give two real left rows and
					// two placeholder right rows.
					if (home_member.length() > 0 && away_member.length() > 0) {
						setHomeLayout(leftLayout,home_member);
						setAwayLayout(rightLayout,away_member);
					}else if (home_member.length() > 0 && away_member.length() == 0){//当主队发布人员后客队未发布，需要设置客队的内容
						setHomeLayout(leftLayout,home_member);
						setAwayTeamMemberLayout(rightLayout,home_member.length());
					}else if (home_member.length() == 0 && away_member.length() > 0){
						setAwayLayout(rightLayout,away_member);
						setHomeTeamMemberLayout(leftLayout,away_member.length());
					}else{
						// When neither side has members, the member list is hidden and the "not
						// yet lined up" panel is shown. Each prompt in that panel is enabled only
						// for a manager of its own side.
						ll_not_clubmatch_member.setVisibility(View.VISIBLE);
						rl__member_layout.setVisibility(View.GONE);
						if ("1".equals(home_rank)||"2".equals(home_rank)) {//当前用户为俱乐部管理才可写
							tv_not_home_member.setText("点击选择人员");
							tv_not_home_member.setTextColor(getResources().getColor(R.color.app_blue));
							tv_not_home_member.setEnabled(true);
						}else {
							tv_not_home_member.setText("尚未排阵");
							tv_not_home_member.setEnabled(false);
						}
						if ("1".equals(away_rank)||"2".equals(away_rank)) {//当前用户为俱乐部管理才可写
							tv_not_not_away_member.setText("点击选择人员");
							tv_not_not_away_member.setTextColor(getResources().getColor(R.color.app_blue));
							tv_not_not_away_member.setEnabled(true);
						}else {
							tv_not_not_away_member.setText("尚未排阵");
							tv_not_not_away_member.setEnabled(false);
						}
					}
				}											
			} else {
				// An empty "member" array is treated exactly like the case above where both sides
				// have no members.
				ll_not_clubmatch_member.setVisibility(View.VISIBLE);
				rl__member_layout.setVisibility(View.GONE);
				if ("1".equals(home_rank)||"2".equals(home_rank)) {//当前用户为俱乐部管理才可写
					tv_not_home_member.setText("点击选择人员");
					tv_not_home_member.setTextColor(getResources().getColor(R.color.app_blue));
					tv_not_home_member.setEnabled(true);
				}else {
					tv_not_home_member.setText("尚未排阵");
					tv_not_home_member.setEnabled(false);
				}
				if ("1".equals(away_rank)||"2".equals(away_rank)) {//当前用户为俱乐部管理才可写
					tv_not_not_away_member.setText("点击选择人员");
					tv_not_not_away_member.setTextColor(getResources().getColor(R.color.app_blue));
					tv_not_not_away_member.setEnabled(true);
				}else {
					tv_not_not_away_member.setText("尚未排阵");
					tv_not_not_away_member.setEnabled(false);
				}
			}
			/**给两边没选人的提示加上点击事件，点击后跳转至添加界面**/
			tv_not_home_member.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedType = v.getTag() +",home";
					startActivityForResult(intent(ActivityChooseMyClubMatchMember.class).putExtra("club_id",club_id).putExtra("match", (String)v.getTag()).putExtra("matchNum", ojb.optString("match_number")), GET_HOME_MATCH_MEMBRE);
				}
			});
			tv_not_not_away_member.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedType = v.getTag() +",away";
					// The away prompt passes dekaron_club_id so the chooser lists the away club's
					// members. It uses the same request code as the home prompt, and the side is
					// told apart by the suffix in selectedType.
					startActivityForResult(intent(ActivityChooseMyClubMatchMember.class).putExtra("club_id",dekaron_club_id).putExtra("match", (String)v.getTag()).putExtra("matchNum", ojb.optString("match_number")), GET_HOME_MATCH_MEMBRE);
				}
			});
			ll_add_match_member.addView(layout);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a chooser result with result code 63 for request 62 is handled. Any other result
		// leaves the screen as it was.
		if (GET_HOME_MATCH_MEMBRE == requestCode && GET_HOME_MATCH_MEMBRE+1 == resultCode) {
			// A result without a "chooseMember" extra changes nothing on screen.
			if (data.getSerializableExtra("chooseMember")!=null) {
				if (chooseMatchMember == null) {
					chooseMatchMember = new ArrayList<HashMap<String,String>>();
				}
				// The previous list is emptied before the field is pointed at the newly returned
				// list.
				chooseMatchMember.clear();
				chooseMatchMember = (ArrayList<HashMap<String,String>>) data.getSerializableExtra("chooseMember");
				for (int i = 0; i < ll_add_match_member.getChildCount(); i++) {
					View layout = ll_add_match_member.getChildAt(i);
					// The block is matched on the part of selectedType before the comma, which is
					// the event key set by the tapped prompt.
					if (selectedType.split(",")[0].equals((String)layout.getTag())) {
						RelativeLayout rl__member_layout = (RelativeLayout) layout.findViewById(R.id.rl_clubmatch_detail_member_layout);
						rl__member_layout.setVisibility(View.VISIBLE);
						LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.ll_left_clubmatch_detail_member);
						LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.ll_right_clubmatch_detail_member);
						LinearLayout ll_not_clubmatch_member = (LinearLayout) layout.findViewById(R.id.ll_not_clubmatch_member);// 全部人员都还没参赛
						// After a pick, the member list and the panel are both shown and both
						// prompts are made visible again. The rows added below then hide the
						// prompt for the side that was filled.
						ll_not_clubmatch_member.setVisibility(View.VISIBLE);
						TextView tv_not_not_away_member = (TextView) layout.findViewById(R.id.tv_not_away_clubmatch_member);
						tv_not_not_away_member.setVisibility(View.VISIBLE);
						TextView tv_not_home_member = (TextView) layout.findViewById(R.id.tv_not_home_clubmatch_member);
						tv_not_home_member.setVisibility(View.VISIBLE);
						// Only the column for the side in selectedType is rebuilt; the other
						// column keeps its rows.
						if ("home".equals(selectedType.split(",")[1])) {
							// If nothing was picked, the column ends up empty and its prompt stays
							// visible. In that case checkMember leaves that event's field at its
							// earlier value.
							leftLayout.removeAllViews();
							for (int d = 0; d < chooseMatchMember.size(); d++) {
								HashMap<String, String> chooseMap = chooseMatchMember.get(d);
								View leftChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_left, null);
								// This uid tag is the value checkMember collects for submission.
								leftChildLayout.setTag(chooseMap.get("uid"));
								/**设置矩形的宽高**/
								RelativeLayout rl_right_member_match = (RelativeLayout) leftChildLayout.findViewById(R.id.rl_right_member_match);
								// Both sides pass the same factors, 0.48 and 0.13, so picked rows
								// in the left and right columns get the same box size.
								AppContext.setViewWidthHeight(rl_right_member_match, 0.48, 0.13, this);
								TextView tv_set_home_team_member = (TextView) leftChildLayout.findViewById(R.id.tv_set_home_team_member);
								tv_set_home_team_member.setVisibility(View.GONE);
								TextView leftChildName = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_name);
								TextView leftChildLevel = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_level);
								CircleImageView leftChildAvatar = (CircleImageView) leftChildLayout.findViewById(R.id.civ_left_member_child_icon);
								leftChildName.setText(chooseMap.get("nickname"));
								// A missing or empty avatar falls back to a gray fill. Picked
								// avatars load at 80x80, while rows built from server data load at
								// 60x60.
								if (chooseMap.get("avatar")!=null && !"".equals(chooseMap.get("avatar"))) {
									ImageUtill.loadImageByURL(this, chooseMap.get("avatar"), leftChildAvatar, 80, 80);
								} else {
									leftChildAvatar.setImageResource(R.color.gray_line);
								}
								leftChildLevel.setText(chooseMap.get("level"));//设置等级
								// The prompt is hidden but still takes up its space in the layout.
								tv_not_home_member.setVisibility(View.INVISIBLE);
								// Rows replace any rows the column held before this pick; the
								// column is emptied before the loop.
								leftLayout.addView(leftChildLayout);
							}
						} else {//设置右边界面
							// This mirrors the home branch for the right column, using the
							// right-row layout and its own view ids.
							rightLayout.removeAllViews();
							for (int d = 0; d < chooseMatchMember.size(); d++) {
								HashMap<String, String> chooseMap = chooseMatchMember.get(d);
								View rightChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_right, null);
								rightChildLayout.setTag(chooseMap.get("uid"));
								RelativeLayout rl_left_home_match_member = (RelativeLayout) rightChildLayout.findViewById(R.id.rl_left_home_match_member);
								AppContext.setViewWidthHeight(rl_left_home_match_member, 0.48, 0.13, this);
								CircleImageView rightAvatar = (CircleImageView) rightChildLayout.findViewById(R.id.civ_member_child_icon_right);
								TextView tv_set_away_team_member = (TextView) rightChildLayout.findViewById(R.id.tv_set_away_team_member);
								tv_set_away_team_member.setVisibility(View.GONE);
								TextView rightName = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_name_right);
								TextView rightLevel = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_level_right);
								rightName.setText(chooseMap.get("nickname"));
								if (chooseMap.get("avatar")!=null && !"".equals(chooseMap.get("avatar"))) {
									ImageUtill.loadImageByURL(this, chooseMap.get("avatar"), rightAvatar, 80, 80);
								} else {
									rightAvatar.setImageResource(R.color.gray_line);
								}
								rightLevel.setText(chooseMap.get("level"));//设置等级
								tv_not_not_away_member.setVisibility(View.INVISIBLE);
								rightLayout.addView(rightChildLayout);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Adds length placeholder rows to the left column, where length is the away side's member
	 * count, so the two columns have equal height.
	 */
	private void setHomeTeamMemberLayout(LinearLayout leftLayout,int length) {
		for (int d = 0; d < length; d++) {
			View leftChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_left, null);
			TextView tv_set_home_team_member = (TextView) leftChildLayout.findViewById(R.id.tv_set_home_team_member);
			// Managers (rank "1" or "2") see the blue pick text. Everyone else sees the
			// not-yet-arranged text.
			if ("2".equals(home_rank)||"1".equals(home_rank)) {
				tv_set_home_team_member.setText("点击选择人员");
				tv_set_home_team_member.setTextColor(getResources().getColor(R.color.app_blue));
			}else {
				tv_set_home_team_member.setText("尚未排阵");
			}
			tv_set_home_team_member.setVisibility(View.VISIBLE);
			TextView leftChildName = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_name);
			// Name, level and avatar are hidden so the row shows only the prompt text.
			leftChildName.setVisibility(View.GONE);
			TextView leftChildLevel = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_level);
			leftChildLevel.setVisibility(View.GONE);
			CircleImageView leftChildAvatar = (CircleImageView) leftChildLayout.findViewById(R.id.civ_left_member_child_icon);
			leftChildAvatar.setVisibility(View.GONE);
			tv_set_home_team_member.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			leftLayout.addView(leftChildLayout);
		}
	}
	/**
	 * This is the right-column counterpart of setHomeTeamMemberLayout. For non-managers it shows
	 * "暂无参赛人员" instead of the not-yet-arranged text.
	 */
	private void setAwayTeamMemberLayout(LinearLayout rightLayout,int length) {
		for (int m = 0; m < length; m++) {
			View rightChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_right, null);
			TextView tv_set_away_team_member = (TextView) rightChildLayout.findViewById(R.id.tv_set_away_team_member);
			if ("2".equals(away_rank)||"1".equals(away_rank)) {
				tv_set_away_team_member.setText("点击选择人员");
				tv_set_away_team_member.setTextColor(getResources().getColor(R.color.app_blue));
			}else {
				tv_set_away_team_member.setText("暂无参赛人员");
			}
			tv_set_away_team_member.setVisibility(View.VISIBLE);
			CircleImageView rightAvatar = (CircleImageView) rightChildLayout.findViewById(R.id.civ_member_child_icon_right);
			rightAvatar.setVisibility(View.GONE);
			TextView rightName = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_name_right);
			rightName.setVisibility(View.GONE);
			TextView rightLevel = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_level_right);
			rightLevel.setVisibility(View.GONE);
			tv_set_away_team_member.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			rightLayout.addView(rightChildLayout);
		}
	}
	/**
	 * One right-column row per away member from the server data, tagged with the member's uid
	 * like a picked row, so that checkMember resubmits it.
	 */
	private void setAwayLayout(LinearLayout rightLayout,
			JSONArray away_member) {
		// Rows are appended after any existing children; the column is not cleared first.
		for (int d = 0; d < away_member.length(); d++) {
			View rightChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_right, null);
			CircleImageView rightAvatar = (CircleImageView) rightChildLayout.findViewById(R.id.civ_member_child_icon_right);
			TextView rightName = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_name_right);
			TextView rightLevel = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_level_right);
			JSONObject away_member_obj = away_member.optJSONObject(d);
			rightChildLayout.setTag(away_member_obj.optString("uid"));
			rightName.setText(away_member_obj.optString("nickname"));
			// optString returns an empty string for a missing key, so a missing avatar falls
			// through to the gray fill.
			if (away_member_obj.optString("avatar")!=null && !"".equals(away_member_obj.optString("avatar"))) {
				ImageUtill.loadImageByURL(this, away_member_obj.optString("avatar"), rightAvatar, 60, 60);
			} else {
				rightAvatar.setImageResource(R.color.gray_line);
			}
			rightLevel.setText(away_member_obj.optString("level"));//设置人员等级
			rightLayout.addView(rightChildLayout);
		}
	}
	/**
	 * One left-column row per home member from the server data, tagged with its uid.
	 */
	private void setHomeLayout(LinearLayout leftLayout,
			JSONArray home_member) {
		for (int d = 0; d < home_member.length(); d++) {
			View leftChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_left, null);
			TextView leftChildName = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_name);
			TextView leftChildLevel = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_level);
			CircleImageView leftChildAvatar = (CircleImageView) leftChildLayout.findViewById(R.id.civ_left_member_child_icon);
			JSONObject home_member_obj = home_member.optJSONObject(d);
			leftChildLayout.setTag(home_member_obj.optString("uid"));
			leftChildName.setText(home_member_obj.optString("nickname"));
			// The avatar is loaded at 60x60 when a URL is present; otherwise the row gets the gray
			// fill.
			if (home_member_obj.optString("avatar")!=null && !"".equals(home_member_obj.optString("avatar"))) {
				ImageUtill.loadImageByURL(this, home_member_obj.optString("avatar"), leftChildAvatar, 60, 60);
			} else {
				leftChildAvatar.setImageResource(R.color.gray_line);
			}
			leftChildLevel.setText(home_member_obj.optString("level"));//设置人员等级
			leftLayout.addView(leftChildLayout);
		}
	}

	private void parseJson(JSONObject object) {
		
	}
	@Override
	public int getLayout() {
		return R.layout.activity_match_member_add;
		
	}
	@Override
	public void updateUI(Message msg) {
		
	}

	/**
	 * Adds a "确定" text button to the title bar. This button is the only path that submits lineups.
	 */
	@Override
	public void regUIEvent() {
		showRightTextView("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkMember();//设置人员排阵
			}
		});
	}

	/**
	 * 获取当前已经选中的人员并提交主队和客队的排阵
	 * */
	private void checkMember() {
		// The home lineup is collected and sent only when the user manages the home club (rank "1"
		// or "2").
		if (!"".equals(home_rank)&&("2".equals(home_rank)||"1".equals(home_rank))) {
			for (int i = 0; i < ll_add_match_member.getChildCount(); i++) {
				View layout = ll_add_match_member.getChildAt(i);
				LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.ll_left_clubmatch_detail_member);
				String tag = (String) layout.getTag();
				// The event key selects which home field to fill. A block whose tag matches none
				// of the five keys is skipped.
				switch (tag) {
				case "mendoubles":
					// The field is reset only when the column has rows. An empty column leaves the
					// previous value, either "0" or what an earlier press collected.
					if (leftLayout.getChildCount()>0) {
						mendoubles = "";
					}
					// Each row's tag is appended with a trailing comma. Rows tagged "12" and "34"
					// build "12,34,".
					for (int k = 0; k < leftLayout.getChildCount(); k++) {
						View leftChildLayout = leftLayout.getChildAt(k);
						mendoubles += leftChildLayout.getTag()+",";
					}
					// The trailing comma is removed, so "12,34," becomes "12,34" and a single "5,"
					// becomes "5".
					if (mendoubles.length() > 1) {
						mendoubles = mendoubles.substring(0, mendoubles.length()-1);
					}
					break;
				case "mensingles":
					if (leftLayout.getChildCount()>0) {
						mensingles = "";
					}
					for (int k = 0; k < leftLayout.getChildCount(); k++) {
						View leftChildLayout = leftLayout.getChildAt(k);
						mensingles += leftChildLayout.getTag()+",";
					}
					if (mensingles.length() > 1) {
						mensingles = mensingles.substring(0, mensingles.length()-1);
					}
					break;
				case "womendoubles":
					if (leftLayout.getChildCount()>0) {
						womendoubles = "";
					}
					for (int k = 0; k < leftLayout.getChildCount(); k++) {
						View leftChildLayout = leftLayout.getChildAt(k);
						womendoubles += leftChildLayout.getTag()+",";
					}
					if (womendoubles.length() > 1) {
						womendoubles = womendoubles.substring(0, womendoubles.length()-1);
					}
					break;
				case "womensingles":
					if (leftLayout.getChildCount()>0) {
						womensingles = "";
					}
					for (int k = 0; k < leftLayout.getChildCount(); k++) {
						View leftChildLayout = leftLayout.getChildAt(k);
						womensingles += leftChildLayout.getTag()+",";
					}
					if (womensingles.length() > 1) {
						womensingles = womensingles.substring(0, womensingles.length()-1);
					}
					break;
				case "mixeddoubles":
					if (leftLayout.getChildCount()>0) {
						mixeddoubles = "";
					}
					for (int k = 0; k < leftLayout.getChildCount(); k++) {
						View leftChildLayout = leftLayout.getChildAt(k);
						mixeddoubles += leftChildLayout.getTag()+",";
					}
					if (mixeddoubles.length() > 1) {
						mixeddoubles = mixeddoubles.substring(0, mixeddoubles.length()-1);
					}
					break;
				default:
					break;
				}
				
			}
			// This request starts only after every block's left column has been read, so it always
			// sends all five home fields together.
			toLineMatchPlayHome();//主队排阵提交，使用主队的俱乐部id
		}
		// The away side is checked on its own. A user who manages both clubs starts two requests
		// from one press, the home one first.
		if (!"".equals(away_rank)&&("2".equals(away_rank)||"1".equals(away_rank))) {
			for (int i = 0; i < ll_add_match_member.getChildCount(); i++) {
				View layout = ll_add_match_member.getChildAt(i);
				// Away uids come from the right column of each block, matched by the same event
				// keys as the home pass.
				LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.ll_right_clubmatch_detail_member);
				String tag = (String) layout.getTag();
				switch (tag) {
				case "mendoubles":
					if (rightLayout.getChildCount()>0) {
						mendoubles_away = "";
					}
					for (int k = 0; k < rightLayout.getChildCount(); k++) {
						View leftChildLayout = rightLayout.getChildAt(k);
						mendoubles_away += leftChildLayout.getTag()+",";
					}
					if (mendoubles_away.length() > 1) {
						mendoubles_away = mendoubles_away.substring(0, mendoubles_away.length()-1);
					}
					break;
				case "mensingles":
					if (rightLayout.getChildCount()>0) {
						mensingles_away = "";
					}
					for (int k = 0; k < rightLayout.getChildCount(); k++) {
						View leftChildLayout = rightLayout.getChildAt(k);
						mensingles_away += leftChildLayout.getTag()+",";
					}
					if (mensingles_away.length() > 1) {
						mensingles_away = mensingles_away.substring(0, mensingles_away.length()-1);
					}
					break;
				case "womendoubles":
					if (rightLayout.getChildCount()>0) {
						womendoubles_away = "";
					}
					for (int k = 0; k < rightLayout.getChildCount(); k++) {
						View leftChildLayout = rightLayout.getChildAt(k);
						womendoubles_away += leftChildLayout.getTag()+",";
					}
					if (womendoubles_away.length() > 1) {
						womendoubles_away = womendoubles_away.substring(0, womendoubles_away.length()-1);
					}
					break;
				case "womensingles":
					if (rightLayout.getChildCount()>0) {
						womensingles_away = "";
					}
					for (int k = 0; k < rightLayout.getChildCount(); k++) {
						View leftChildLayout = rightLayout.getChildAt(k);
						womensingles_away += leftChildLayout.getTag()+",";
					}
					if (womensingles_away.length() > 1) {
						womensingles_away = womensingles_away.substring(0, womensingles_away.length()-1);
					}
					break;
				case "mixeddoubles":
					if (rightLayout.getChildCount()>0) {
						mixeddoubles_away = "";
					}
					for (int k = 0; k < rightLayout.getChildCount(); k++) {
						View leftChildLayout = rightLayout.getChildAt(k);
						mixeddoubles_away += leftChildLayout.getTag()+",";
					}
					if (mixeddoubles_away.length() > 1) {
						mixeddoubles_away = mixeddoubles_away.substring(0, mixeddoubles_away.length()-1);
					}
					break;
				default:
					break;
				}
				
			}
			toLineMatchPlayAway();//客队排阵提交，使用客队的俱乐部id
		}
	}
	/**
	 * 客队排阵提交信息
	 * */
	private void toLineMatchPlayAway() {
		// The request sends the match id, the away club id and the five away event fields, each
		// either "0" or comma-joined uids.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", list_id);
		params.put("club_id", dekaron_club_id);
		params.put("mendoubles", mendoubles_away);
		params.put("womendoubles", womendoubles_away);
		params.put("mixeddoubles", mixeddoubles_away);
		params.put("mensingles", mensingles_away);
		params.put("womensingles", womensingles_away);
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在提交数据…", true);
		// The request goes to the same Club/LineMatchPlay endpoint as the home submission; the
		// reply is parsed as a JSONObject.
		aq.ajax(StringUtils.APP_URL + "Club/LineMatchPlay", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("json--------", object+"");
				// The dialog is closed before branching, so it is dismissed on success, on a
				// server error message and on a missing reply.
				dimissProgressDialog();
				if (object != null) {
					// A "result" of "0" means the lineup was saved. Any other result shows the
					// server's "msg" text.
					if ("0".equals(object.optString("result"))) {
						toastShort("设置成功");
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					// A null object means no reply could be parsed as JSON, so a generic failure
					// string is shown.
					toastShort(getResources().getString(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * 主队排阵提交信息
	 * */
	private void toLineMatchPlayHome() {
		// Builds the same request as toLineMatchPlayAway, but with club_id and the home event
		// fields.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", list_id);
		params.put("club_id", club_id);
		params.put("mendoubles", mendoubles);
		params.put("womendoubles", womendoubles);
		params.put("mixeddoubles", mixeddoubles);
		params.put("mensingles", mensingles);
		params.put("womensingles", womensingles);
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/LineMatchPlay", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("json--------", object+"");
				dimissProgressDialog();
				if (object != null) {
					// The home reply is handled the same way as the away reply: "0" shows the
					// success toast, and anything else shows the server's message.
					if ("0".equals(object.optString("result"))) {
						toastShort("设置成功");
					} else {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(getResources().getString(R.string.FailtoGetData));
				}
			}
		});
	}
}

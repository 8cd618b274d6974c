/*
 * Shows a match between the home club and a challenging club and lets the user stake points on
 * either side. initUI reads the JSON in the "data" intent extra and fills both clubs' names,
 * levels, points and icons. It then flattens the nested member lists into the left and right row
 * lists that the two adapters already hold. A horizontal swipe on the support area opens a bottom
 * dialog for one club, and matchGuessing sends that dialog's stake. On success the stored integral
 * balance is lowered by the stake.
 */
package com.zalteno.yudian.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.ScreenUtil;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchGuessLeftListViewAdapter;
import com.zalteno.yudian.adapter.MatchGuessRightListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMacthGuess extends MyBaseActivity {

	private MyListView list_left_teammenber, list_right_teammenber;
	private MatchGuessLeftListViewAdapter leftAdapter;
	private MatchGuessRightListViewAdapter rightAdapter;
	/**
	 * X position recorded on ACTION_DOWN so the matching ACTION_UP can measure the swipe distance.
	 */
	private float downX;

	private RelativeLayout rl_matchguess_zhichi;
	private ArrayList<HashMap<String, String>> left = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> right = new ArrayList<HashMap<String, String>>();
	/**
	 * Stake for the open dialog, shared by its minus, plus and confirm listeners and reset to 1
	 * each time a dialog opens.
	 */
	private int integralNumber = 1;
	/**
	 * Inner data object of the passed JSON. It stays null when the extra is absent, unparsable or
	 * lacks a data object, which skips the header fill and keeps the dialog from opening.
	 */
	private JSONObject data;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		findId();
		// The adapters are created over the left and right lists before parsing, so rows added
		// below need only the notify calls to appear.
		setLeftListView();
		setRightListView();
		if (getIntent().getStringExtra("data") != null) {
			try {
				JSONObject object = new JSONObject(getIntent().getStringExtra(
						"data"));
				data = object.optJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (data != null) {
			aq
					.id(R.id.tv_name_left).text(data.optString("club_name"))
					.id(R.id.tv_name_right)
					.text(data.optString("dekaron_club_name"))
					.id(R.id.tv_left_jifen).text(
							data.optString("club_level"))
					.id(R.id.tv_right_jifen).text(
							data.optString("dekaron_club_honor"))
					.id(R.id.tv_left_number).text(
							data.optString("club_integral"))
					.id(R.id.tv_right_number).text(
							data.optString("dekaron_club_integral"));

			ImageUtill.loadImageByURL(this, data.optString("club_icon"),
					(CircleImageView) viewId(R.id.iv_left), 200, 200);
			ImageUtill.loadImageByURL(this, data
					.optString("dekaron_club_icon"),
					(CircleImageView) viewId(R.id.iv_right), 200, 200);
			// Expected shape: match_member[] -> match_type[] -> member[] -> home_member[] and
			// away_member[], where each home/away pair at the same index becomes one row on each
			// side.
			JSONArray matchMember = data.optJSONArray("match_member");
			if (matchMember != null && matchMember.length() > 0) {
				for (int i = 0; i < matchMember.length(); i++) {
					try {
						JSONObject jo = matchMember.getJSONObject(i);
						JSONArray jsonArray_match_type = jo
								.getJSONArray("match_type");
						for (int j = 0; j < jsonArray_match_type.length(); j++) {
							JSONArray jsonArray_member = jsonArray_match_type
									.getJSONObject(j).getJSONArray("member");
							for (int k = 0; k < jsonArray_member.length(); k++) {
								JSONArray jsonArray_left = jsonArray_member
										.getJSONObject(k).getJSONArray(
												"home_member");
								JSONArray jsonArray_right = jsonArray_member
										.getJSONObject(k).getJSONArray(
												"away_member");
								// Away players are read at the home list's indices, so 2 home and
								// 2 away players give 2 rows per side. A missing key, or an away
								// list shorter than the home list, throws a JSONException that is
								// caught below. That skips the rest of that match_member entry,
								// while rows already added stay.
								for (int j2 = 0; j2 < jsonArray_left.length(); j2++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("uid", jsonArray_left
											.getJSONObject(j2)
											.optString("uid"));
									map.put("nickname", jsonArray_left
											.getJSONObject(j2).optString(
													"nickname"));
									map.put("avatar", jsonArray_left
											.getJSONObject(j2)
											.optString("avatar"));
									map.put("level", jsonArray_left
											.getJSONObject(j2).optString(
													"level"));
									left.add(map);

									HashMap<String, String> map1 = new HashMap<String, String>();
									map1.put("uid", jsonArray_right
											.getJSONObject(j2)
											.optString("uid"));
									map1.put("nickname", jsonArray_right
											.getJSONObject(j2).optString(
													"nickname"));
									map1.put("avatar", jsonArray_right
											.getJSONObject(j2).optString(
													"avatar"));
									map1.put("level", jsonArray_right
											.getJSONObject(j2)
											.optString("level"));
									right.add(map1);

								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Notified once, after every entry is parsed, and only when match_member is
				// non-empty.
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}

		}

	}

	private void setRightListView() {
		rightAdapter = new MatchGuessRightListViewAdapter(right,
				ActivityMacthGuess.this);
		list_right_teammenber.setAdapter(rightAdapter);
		rightAdapter.notifyDataSetChanged();
	}

	private void setLeftListView() {
		leftAdapter = new MatchGuessLeftListViewAdapter(left,
				ActivityMacthGuess.this);
		list_left_teammenber.setAdapter(leftAdapter);
		leftAdapter.notifyDataSetChanged();
	}

	private void findId() {
		list_left_teammenber = (MyListView) viewId(R.id.list_left_teammenber);
		list_right_teammenber = (MyListView) viewId(R.id.list_right_teammenber);

		rl_matchguess_zhichi = (RelativeLayout) viewId(R.id.rl_matchguess_zhichi);
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.matchguess_finish)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		rl_matchguess_zhichi.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent mo) {
				float currentX = mo.getX();
				// Only DOWN and UP are handled. The listener returns true for every event so this
				// view keeps receiving the gesture through ACTION_UP.
				switch (mo.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = currentX;// 记录按下时的X点
					break;
				case MotionEvent.ACTION_UP:
					float diffX = currentX - downX;

					// Moves of 8 pixels or less open nothing. For example, down at 100 and up at
					// 60 gives diffX -40, a left swipe, which opens the home club dialog (type 0).
					if (Math.abs(diffX) > 8f) {// 判断是否为轻滑事件
						if (diffX < 0) {// 左滑竞猜本方俱乐部
							showBottowDialog(0);
						}
						else {// 右滑竞猜挑战方俱乐部
							showBottowDialog(1);
						}

					}
					break;
				}
				return true;
			}

		});
	}

	private void showBottowDialog(final int type) {
		if (data == null) {
			return;
		}
		// Reset so each dialog starts at a stake of 1 rather than the last dialog's value.
		integralNumber = 1;
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_matchguess_zhichi, null);
		RelativeLayout rl_matchguess_bg = (RelativeLayout) view
				.findViewById(R.id.rl_matchguess_bg);
		// 显示俱乐部头像
		final ImageView iv = (ImageView) view
				.findViewById(R.id.civ_dialog_match_guess_avatar);
		// 显示俱乐部的名字
		final TextView tv_name = (TextView) view
				.findViewById(R.id.dialog_guess_club_name);
		// 显示当前的积分余额
		final TextView tv_current_integral = (TextView) view
				.findViewById(R.id.tv_guess_current_integral);
		tv_current_integral.setText(aq.getString("integral"));
		// 点击时候增加减少的显示数目
		final TextView tv_number = (TextView) view
				.findViewById(R.id.dialog_matchguess_num);
		// 减少
		ImageView iv_reduce = (ImageView) view
				.findViewById(R.id.dialog_matchguess_mus);
		// 显示俱乐部的等级
		final TextView tv_level = (TextView) view
				.findViewById(R.id.dialog_guess_club_level);
		// 增加
		ImageView iv_add = (ImageView) view
				.findViewById(R.id.dialog_matchguess_add);

		iv_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stake never goes below 1, while the plus button has no upper limit here.
				if (integralNumber != 1) {
					integralNumber--;
					tv_number.setText(String.valueOf(integralNumber));
				}
			}
		});
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				integralNumber++;
				tv_number.setText(String.valueOf(integralNumber));
			}
		});

		// Type 0 shows the home club. Any other value shows the challenging club, whose level is
		// taken from dekaron_club_honor.
		if (type == 0) {
			tv_name.setText(data.optString("club_name"));
			tv_level.setText(data.optString("club_level"));
			ImageUtill.loadImageByURL(context, data.optString("club_icon"),
					iv, 100, 100);
		}
		else {
			tv_name.setText(data.optString("dekaron_club_name"));
			tv_level.setText(data.optString("dekaron_club_honor"));
			ImageUtill.loadImageByURL(context, data
					.optString("dekaron_club_icon"), iv, 100, 100);
		}

		// 确定按钮
		FilterButton sure = (FilterButton) view
				.findViewById(R.id.btn_matchguess_sure);

		final Dialog dialog = new Dialog(this, R.style.my_dialog_style);
		dialog.setContentView(view);
		// Stretches the dialog content to the full screen width, and the window is anchored to the
		// bottom.
		rl_matchguess_bg.setLayoutParams(new FrameLayout.LayoutParams(
				ScreenUtil.getScreenWidth(this),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the stake as it stands at confirm time, then closes the dialog without
				// waiting for the reply.
				matchGuessing(type, integralNumber);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 竞猜 type 0, 猜自己 1 , 猜对方
	 */
	public void matchGuessing(int type, int num) {
		// Relies on data being set; within this class it is reached only from the dialog, which
		// never opens while data is null.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", data.optString("id"));
		// Type 0 stakes on club_id, and any other type stakes on dekaron_club_id.
		if (type == 0) {
			params.put("club_id", data.optString("club_id"));
		}
		else {
			params.put("club_id", data.optString("dekaron_club_id"));
		}
		params.put("integral", num);
		showProgressDialog("正在加载…", true);
		aq.ajax(StringUtils.APP_URL + "Login/MatchGuessing", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							// A result of "0" means success. The cached integral is then lowered
							// by the stake, so a stored "50" with num 3 saves "47". Nothing is
							// saved when no balance is stored.
							if ("0".equals(json.optString("result"))) {
								if (aq.getString("integral") != null
										&& !"".equals(aq.getString("integral"))) {
									aq.save(
											"integral",
											String.valueOf(Integer.valueOf(aq
													.getString("integral"))
													- num));
								}
								toastShort("竞猜成功");
							}
							else {
								// Any other result shows the server's msg text, and a null body
								// shows the generic fetch-failure string.
								toastShort(json.optString("msg"));
							}
						}
						else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				}, -1L);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_matchguess;
	}

}

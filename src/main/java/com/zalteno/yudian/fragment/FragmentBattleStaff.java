/*
 * Shows the per-game scores of one match in a pull-to-refresh list. The owner fills the list
 * through setData, which must come after initUI because it uses the list view and aq. Tapping a
 * row can open ActivitySetMatchGrades with request code 8, and onActivityResult writes the
 * returned scores back into that row. When the match is waiting for score confirmation, a footer
 * button posts the match id to the upload endpoint. Pulling down asks the owner to reload through
 * BattleStaffBack.backData.
 */
package com.zalteno.yudian.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.fragment.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivitySetMatchGrades;
import com.zalteno.yudian.adapter.MatchGradesListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentBattleStaff extends BaseFragment {
	private PullToRefreshListView list_war_personal;
	private AQuery aq;
	private BattleStaffBack callback;
	private ArrayList<HashMap<String, Object>> listData;
	private MatchGradesListViewAdapter adapter;
	private String matchId;
	/**
	 * Row last tapped; onActivityResult writes into this index, so it must still refer to the same
	 * row when the result arrives.
	 */
	private int clickPosition;
	private Button btn;

	public FragmentBattleStaff(FragmentManager manager, String mId,
			BattleStaffBack callback) {
		super(manager);
		this.matchId = mId;
		this.callback = callback;
	}

	@Override
	public int setContentView() {
		return R.layout.fragment_battle_staff;
	}

	@Override
	public void initUI() {
		this.list_war_personal = viewId(R.id.list_war_personal);
		aq = new AQuery(getActivity());
		list_war_personal.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	/**
	 * Builds a new adapter over list on each call; the rank and umpire arguments decide both who
	 * may edit rows and whether the confirm footer is added.
	 */
	public void setData(final ArrayList<HashMap<String, Object>> list,
			final String isConfirm, final String isScoreConfirm,
			final String umpireId, final String home_rank,
			final String away_rank) {
		this.listData = list;
		adapter = new MatchGradesListViewAdapter(listData, getActivity(),
				new MatchGradesListViewAdapter.MatchCallback() {
					@Override
					public void rootBack(int position) {
						// Set before the double-click guard, so a tap that the guard suppresses
						// still updates the position.
						clickPosition = position;

						if (MyBaseActivity.isFastDoubleClick())
							return;
						HashMap<String, Object> hashMap = list
								.get(position);
						// The editor opens only while either side has not confirmed, and then only
						// if a rank is not "0" or the "uid" value from aq equals umpireId. For
						// example, home_confirm "1", away_confirm "0", both ranks "0" and a
						// matching uid will open it.
						if ("0".equals(hashMap.get("home_confirm"))
								|| "0".equals(hashMap.get("away_confirm"))) {
							if (!"0".equals(home_rank)
									|| !"0".equals(away_rank)
									|| umpireId.equals(aq.getString("uid")))
								FragmentBattleStaff.this.startActivityForResult(
										new Intent(getActivity(),
												ActivitySetMatchGrades.class)
												.putExtra("data",
														(Serializable) list
																.get(position)),
										8);
						}
					}
				});
		list_war_personal.setAdapter(adapter);

		// The footer button is added only when isScoreConfirm is "2" and isConfirm is "1", and
		// only under the same rank or umpire rule that row editing uses.
		if ("2".equals(isScoreConfirm) && "1".equals(isConfirm)) {
			if (!"0".equals(home_rank) || !"0".equals(away_rank)
					|| umpireId.equals(aq.getString("uid"))) {

				View layout = LayoutInflater.from(context).inflate(
						R.layout.layout_confirm_button, null);
				btn = (Button) layout.findViewById(R.id.btn_confirm_total_score);
				list_war_personal.getRefreshableView().addFooterView(layout);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadScore();
					}
				});
			}
		}

	}

	@Override
	public void regUIEvent() {
		list_war_personal
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// The owner reloads the data; the spinner is closed after a fixed 500 ms,
						// whether or not new data has arrived.
						callback.backData();
						list_war_personal.postDelayed(new Runnable() {
							@Override
							public void run() {
								list_war_personal.onRefreshComplete();
							}
						}, 500);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
	}

	public interface BattleStaffBack {
		void backData();
	}

	/**
	 * Sends the match id and the stored login_id to the score upload URL and shows a progress
	 * dialog until the reply comes back.
	 */
	private void uploadScore() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", matchId);
		params.put(
				"login_id",
				aq.getString("login_id"));
		showProgressDialog("正在加载...", true);
		aq.ajax(StringUtils.getUploadScore(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						dimissProgressDialog();
						// A null object means no JSON reply came back, so a generic failure text
						// is shown; otherwise the server's "msg" is shown.
						if (null != object) {
							toastShort(object.optString("msg"));
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 8. The "left" extra becomes
		// "home_court" and "right" becomes "away" in the tapped row.
		if (requestCode == 8 && resultCode == 8 && null != data) {
			listData.get(clickPosition).put("home_court",
					data.getStringExtra("left"));
			listData.get(clickPosition).put("away", data.getStringExtra("right"));
			adapter.notifyDataSetChanged();
		}
	}

}

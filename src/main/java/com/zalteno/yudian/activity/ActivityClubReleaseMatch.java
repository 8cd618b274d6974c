/*
 * Lists the matches of the club whose id is in ActivityClubMatch.club_id, loading them from
 * Club/ClubMatch on resume until one load succeeds. Each row's adapter callback either opens a
 * confirmation dialog that cancels the match through Club/CancelDekaron, or starts
 * ActivityChooseClubDekaronMyMatch for a result. Both outcomes change the row's "enroll" value in
 * place, to "2" after a cancel and "1" after result code 52, and refresh the adapter rather than
 * reloading. chooseItem carries the row position from the launch to onActivityResult.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ClubReleaseMatchListAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起比赛
 */
public class ActivityClubReleaseMatch extends MyBaseActivityNotMove
{

	private ListView list_club_release_match;
	private ArrayList<HashMap<String, String>> listdata;
	private ClubReleaseMatchListAdapter adapter;
	private PublicDialog dialog;
	/**
	 * Request code for the launch, checked again in onActivityResult.
	 */
	private int CHOOSE_CLUB = 302;

	@Override
	public void updateUI(Message message)
	{

	}

	@Override
	public void initUI()
	{
		findId();
		listdata = new ArrayList<HashMap<String, String>>();
		adapter = new ClubReleaseMatchListAdapter(listdata, this,
				new ClubReleaseMatchListAdapter.Callback()
				{
					@Override
					public void cancleClubDekaron(int position)
					{
						showCancleClubDekaronDialog(position);
					}

					@Override
					public void chooseClubDekaron(int position)
					{
						// The position is stored before launching because the returned result
						// holds only codes, not the row.
						HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(position);
						chooseItem = position;
						// Both a row id and a non-empty club id are needed; otherwise an error
						// toast is shown instead.
						if (map.get("id") != null && !"".equals(ActivityClubMatch.club_id))
						{
							startActivityForResult(intent(ActivityChooseClubDekaronMyMatch.class).putExtra("id", map.get("id")).putExtra("club_id", ActivityClubMatch.club_id), CHOOSE_CLUB);
						} else
						{
							toastShort("俱乐部id错误!");
						}
					}
				});
		list_club_release_match.setAdapter(adapter);
	}

	/**
	 * Stays true until a ClubMatch load succeeds. Returning from the chooser therefore does not
	 * append the rows a second time, while a failed load is tried again on the next resume.
	 */
	private boolean isGetData = true;

	@Override
	protected void onResume()
	{
		super.onResume();
		if (isGetData)
		{
			if (!"".equals(ActivityClubMatch.club_id))
			{
				toGetClubMatchList();
			} else
			{
				toastShort("俱乐部id获取失败");
			}
		}
	}

	private int chooseItem = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (CHOOSE_CLUB == requestCode)
		{
			// Only result code 52 marks the row as enrolled; any other code leaves the row
			// unchanged.
			if (52 == resultCode)
			{
				//报名成功
				HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(chooseItem);
				map.put("enroll", "1");
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 取消比赛
	 * @param position
	 */
	private void showCancleClubDekaronDialog(final int position)
	{
		// The dialog is kept in a field so the two button listeners, created inside it, can
		// dismiss it.
		dialog = new PublicDialog(ActivityClubReleaseMatch.this,
				new PublicDialog.InitDialogUi()
				{
					@Override
					public void setDialogUi(View view)
					{
						TextView tv_deleee_title = (TextView) view.findViewById(R.id.tv_delete_title);
						tv_deleee_title.setText("确定取消此挑战赛吗");
						TextView tv_cancle = (TextView) view.findViewById(R.id.cancle_delete);
						tv_cancle.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								dialog.dismiss();
							}
						});
						TextView tv_sure = (TextView) view.findViewById(R.id.sure_delete);
						tv_sure.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(position);
								// A row without an id just closes the dialog without sending
								// anything.
								if (map.get("id") != null)
								{
									toCancleMatch(position, map.get("id"));
								}

								dialog.dismiss();
							}
						});
					}
				}).builder(R.layout.dialog_cancle_dekaron_match, R.id.bg_dialog_deleteskills, 0.9, false);
		dialog.show();
	}

	/**
	 * 取消挑战赛
	 */
	private void toCancleMatch(final int position, final String id)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", ActivityClubMatch.club_id);
		params.put("id", id);
		params.put("login_id", aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/CancelDekaron", params, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				AppContext.LogInfo("json--------", object + "");
				dimissProgressDialog();

				if (object != null)
				{
					if ("0".equals(object.optString("result")))
					{
						toastShort("取消成功");

						//刷新数据
						HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(position);
						map.put("enroll", "2");
						adapter.notifyDataSetChanged();

					} else
					{
						Toast.makeText(ActivityClubReleaseMatch.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(ActivityClubReleaseMatch.this, getResources().getString(R.string.FailtoGetData), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取俱乐部赛事数据
	 */
	private void toGetClubMatchList()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", ActivityClubMatch.club_id);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ClubMatch", params, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				AppContext.LogInfo("json--------", object + "");
				dimissProgressDialog();

				if (object != null)
				{
					if ("0".equals(object.optString("result")))
					{
						// Cleared only on success, so later resumes skip the reload and do not
						// append duplicate rows.
						isGetData = false;
						parseJson(object);
					} else
					{
						Toast.makeText(ActivityClubReleaseMatch.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(ActivityClubReleaseMatch.this, getResources().getString(R.string.FailtoGetData), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Appends one map per match to listdata, which the adapter shares; the list is never cleared,
	 * and the adapter is refreshed only when rows exist.
	 */
	private void parseJson(JSONObject object)
	{
		JSONArray array = object.optJSONArray("data");
		// A missing "data" array yields no rows instead of failing.
		for (int i = 0; array != null && i < array.length(); i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = array.optJSONObject(i);

			map.put("address", obj.optString("address"));//地址
			map.put("avatar", obj.optString("avatar"));
			map.put("city_name", obj.optString("city_name"));//比赛城市
			map.put("dist_name", obj.optString("dist_name"));//比赛区域
			map.put("enroll", obj.optString("enroll"));//报名状态
			map.put("fieldno", obj.optString("fieldno"));
			map.put("gametime", obj.optString("gametime"));//比赛时间
			map.put("racetype", obj.optString("racetype"));//赛制
			map.put("icon", obj.optString("icon"));//图标
			map.put("id", obj.optString("id"));//比赛id
			map.put("integral", obj.optString("integral"));//积分
			map.put("mendoubles", obj.optString("mendoubles"));//男双人数
			map.put("mensingles", obj.optString("mensingles"));//男单人数
			map.put("mixeddoubles", obj.optString("mixeddoubles"));//混双人数
			map.put("money", obj.optString("money"));//费用
			map.put("name", obj.optString("name"));//赛事名字
			map.put("nickname", obj.optString("nickname"));//发布人昵称
			map.put("number", obj.optString("number"));//已报名人数
			map.put("prov_name", obj.optString("prov_name"));//比赛省份
			map.put("time", obj.optString("time"));//发布时间
			map.put("uid", obj.optString("uid"));//发布者id
			map.put("womendoubles", obj.optString("womendoubles"));//女双人数
			map.put("womensingles", obj.optString("womensingles"));//女单人数
			listdata.add(map);
		}
		if (listdata.size() > 0)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void regUIEvent()
	{

	}

	@Override
	public int getLayout()
	{
		return R.layout.activity_clubrelasematch;
	}

	private void findId()
	{
		list_club_release_match = (ListView) viewId(R.id.list_club_release_match);
	}
}

/*
 * Lets the user edit a club's name, logo, city and notice, prefilled from the launching intent's
 * extras. The new name comes from DialogChangeClub or from a 62/652 activity result and is kept in
 * clubName. An image returned under request code 66 is uploaded at once by toEditAvatar. The city
 * picker fetches the region tree once, then runs getCityData, parseCityListJson, initProvinceDatas
 * and showChooseCityDilaog to build three linked wheels, and onChanged keeps the selected
 * province, city and district ids in fields. The confirm button sends the name, the notice text
 * and those ids to Club/ClubEdit, and on success finishes with result code SET_CLUB_NAME.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.dorneno.library.utils.PictureUtil;
import com.dorneno.library.view.ImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.DialogChangeClub;
import com.zalteno.yudian.utills.HttpRequest;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.ArrayWheelAdapter;
import com.zalteno.yudian.view.OnWheelChangedListener;
import com.zalteno.yudian.view.PublicDialog;
import com.zalteno.yudian.view.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改俱乐部资料
 */
public class ActivityUpdateMyClubInfo extends MyBaseActivity implements
		OnWheelChangedListener {

	private TextView tv_edite_clubname;
	private EditText et_editclub_introduce;

	private PublicDialog chooseCityDialog;
	private CircleImageView civ_update_myclub;

	private WheelView wl_province;
	private WheelView wl_city;
	private WheelView wl_location;// 地区
	private DialogChangeClub dialogChangeClub;
	/**
	 * Serves twice: as the result code set after a successful edit, and as the request code that
	 * onActivityResult matches together with result code 652.
	 */
	private int SET_CLUB_NAME = 62;
	private String clubName = "";
	/**
	 * Cleared only after a successful parse, so a failed or error response makes the next tap on
	 * the city row fetch again.
	 */
	private boolean getCityData = true;// 是否还需要从服务器获取城市数据
	private String provId = "", cityId = "", distId = "";
	private String clubId = "";
	/**
	 * Top-level province entries from the region response; each map's "child" holds that
	 * province's cities as a JSONArray, and list index equals the province wheel index.
	 */
	private ArrayList<HashMap<String, Object>> proListdata;
	/**
	 * Cities of the province the wheel currently shows, rebuilt by updateCities in the order of
	 * that province's "child" array.
	 */
	private ArrayList<HashMap<String, Object>> cityListdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Districts of the currently selected city, rebuilt by upDateLocation; while it is empty the
	 * district wheel shows only a placeholder.
	 */
	private ArrayList<HashMap<String, String>> schoolListdata = new ArrayList<HashMap<String, String>>();
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();// 存放省份和城市的键值对,key是省份，value是城市
	/**
	 * Filled alongside mLocationIdDatas from cityListdata, so index m of both arrays is the city
	 * at wheel position m.
	 */
	protected String[] mLocationDatas;// 当前省份下的城市名称
	/**
	 * Never cleared; an entry is added for each city with districts whenever its province is
	 * shown, and a city name repeated in another province overwrites the earlier entry.
	 */
	protected Map<String, String[]> mLocationDatasMap = new HashMap<String, String[]>();// 存放城市和地区信息的键值对,key是城市，value是地区
	protected String[] mProvinceDatas;// 所有省份的名字
	protected String[] mProvinceIdDatas;// 所有省份的id
	protected String mCurrentProviceName;// 当前省份的名称
	protected String mCurrentProviceIdName;// 当前省份的id
	protected String mCurrentCityName;// 当前城市名称
	protected String mCurrentCityId;// 当前城市的id
	protected String mLocationName;// 当前地区的名称
	protected String mLocationId;// 当前地区的id
	protected String[] mLocationIdDatas; // 当前省份下的城市id

	@Override
	public int getLayout() {
		return R.layout.activity_updateclubinfo;
	}

	@Override
	public void initUI() {
		setTitle("修改资料");
		findId();
		// clubId stays "" without this extra, and the confirm button then only logs instead of
		// submitting.
		if (getIntent().getStringExtra("club_id") != null) {
			clubId = getIntent().getStringExtra("club_id");
		}
		proListdata = new ArrayList<HashMap<String, Object>>();
		// Must follow findId, because getIntentUi writes into the views that findId looks up.
		getIntentUi();
		// The callback shows the new name and keeps it in clubName, which toClubEdit sends.
		dialogChangeClub = new DialogChangeClub(this,
				new DialogChangeClub.CallContent() {

					@Override
					public void Call(String content) {
						clubName = content;
						tv_edite_clubname.setText(content);
					}
				});
	}

	private void getIntentUi() {
		if (getIntent().getStringExtra("club_name") != null) {
			clubName = getIntent().getStringExtra("club_name");
			tv_edite_clubname.setText(clubName);
		}
		if (getIntent().getStringExtra("club_icon") != null) {
			ImageUtill.loadCircleImageByURL(this, getIntent().getStringExtra(
					"club_icon"), civ_update_myclub, 80, 80);
		}
		if (getIntent().getStringExtra("club_level") != null) {
			aq.id(R.id.tv_updateclub_lever).text(
					getIntent().getStringExtra("club_level"));
		}
		if (getIntent().getStringExtra("club_city") != null) {
			aq.id(R.id.tv_updateclub_city).text(
					getIntent().getStringExtra("club_city"));
		}
		if (getIntent().getStringExtra("club_notice") != null) {
			et_editclub_introduce
					.setText(getIntent().getStringExtra("club_notice"));
		}
	}

	@Override
	public void updateUI(Message msg) {

	}

	private void findId() {
		tv_edite_clubname = (TextView) viewId(R.id.tv_edite_clubname);
		et_editclub_introduce = (EditText) viewId(R.id.et_editclub_introduce);
		civ_update_myclub = (CircleImageView) viewId(R.id.civ_update_myclub);
	}

	@Override
	public void regUIEvent() {

		aq.id(R.id.civ_update_myclub).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult, which acts only on request
				// code 66 with RESULT_OK.
				ImageSelectorActivity.start(ActivityUpdateMyClubInfo.this, 1,
						2, true, true, true);
			}
		});
		aq.id(R.id.ll_edite_clubname).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogChangeClub.show();
				// Called after show so the dialog's field is prefilled with the name currently
				// displayed.
				dialogChangeClub.SetText(tv_edite_clubname.getText() + "");
			}
		});
		aq.id(R.id.ll_edite_club_city).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first tap fetches and parses, and initProvinceDatas then opens the dialog;
				// later taps reuse the parsed data.
				if (getCityData) {
					getCityData();
				} else {
					showChooseCityDilaog();
				}
			}
		});
		aq.id(R.id.btn_updateclub_sure).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(clubId)) {
					toClubEdit();
				} else {
					AppContext.LogInfo("tag", "俱乐部id错误");
				}
			}
		});
	}

	/**
	 * prov, city and dist are the ids set while the city wheels were used; they stay null if the
	 * dialog was never opened, and the displayed city label itself is not sent.
	 */
	private void toClubEdit() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", clubId);
		params.put("club_name", clubName);
		params.put("prov", mCurrentProviceIdName);
		params.put("city", mCurrentCityId);
		params.put("dist", mLocationId);
		params.put("notice", getEditTextString(et_editclub_introduce));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在修改资料…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ClubEdit", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							// A "result" of "0" means success; any other value shows the server's
							// "msg" and keeps the screen open.
							if ("0".equals(json.optString("result"))) {
								toastShort("修改成功!");
								setResult(SET_CLUB_NAME,
										intent(ActivityClubDetail.class));
								finish();
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});
	}

	private void getCityData() {
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.getWholeCityLocationSring(), null, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								parseCityListJson(json);
								// Set only here, so proListdata is filled once per screen after a
								// good response.
								getCityData = false;
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				}, 7776000000L);
	}

	/**
	 * Each entry of "data" becomes one province map appended to proListdata; its nested "child"
	 * array is kept unparsed for updateCities and upDateLocation.
	 */
	private void parseCityListJson(JSONObject json) {
		JSONArray dataArray = json.optJSONArray("data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject optJson = dataArray.optJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", optJson.optString("id"));
			map.put("name", optJson.optString("name"));
			map.put("parentid", optJson.optString("parentid"));
			map.put("child", optJson.optJSONArray("child"));
			map.put("tag", "city");
			map.put("checked", "false");
			proListdata.add(map);
		}
		// An empty "data" array leaves the picker unopened and the flag cleared, so later taps
		// only call showChooseCityDilaog.
		if (proListdata.size() > 0) {
			initProvinceDatas();
		}
	}

	/**
	 * Builds parallel name and id arrays for the province wheel and maps each province name to its
	 * city names; provinces without cities get no map entry.
	 */
	protected void initProvinceDatas() {
		mProvinceDatas = new String[proListdata.size()];
		mProvinceIdDatas = new String[proListdata.size()];
		for (int i = 0; i < proListdata.size(); i++) {
			mProvinceDatas[i] = proListdata.get(i).get("name").toString();
			mProvinceIdDatas[i] = proListdata.get(i).get("id").toString();
			JSONArray children = (JSONArray) proListdata.get(i).get("child");
			// A missing "child" gives a zero-length array, so the loop below is skipped.
			String[] cityNames = new String[children == null ? 0 : children.length()];
			for (int j = 0; j < cityNames.length; j++) {
				cityNames[j] = children.optJSONObject(j).optString("name");
			}
			if (cityNames != null && cityNames.length > 0) {
				mCitisDatasMap.put(proListdata.get(i).get("name").toString(),
						cityNames);
			}
		}
		if (proListdata.size() > 0) {
			showChooseCityDilaog();
		}
	}

	/**
	 * Builds a new dialog on every call; setDialogUi rebinds the three wheel fields, so the
	 * identity checks in onChanged compare against the wheels of the latest dialog.
	 */
	private void showChooseCityDilaog() {
		chooseCityDialog = new PublicDialog(this,
				new PublicDialog.InitDialogUi() {
					@Override
					public void setDialogUi(View contentView) {
						TextView btn_cancle = (TextView) contentView
								.findViewById(R.id.btn_cancle_address);
						btn_cancle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								chooseCityDialog.dismiss();
							}
						});
						TextView btn_sure = (TextView) contentView
								.findViewById(R.id.btn_sure_address);
						wl_province = (WheelView) contentView
								.findViewById(R.id.id_province_address);
						wl_city = (WheelView) contentView
								.findViewById(R.id.id_city_address);
						wl_location = (WheelView) contentView
								.findViewById(R.id.id_location_address);
						addWhellViewListenner(btn_sure);
						setUpData();
					}
				}

		).builder(R.layout.dialog_city_address,
				R.id.ll_city_address, 1.0, true);
		chooseCityDialog.show();
	}

	/**
	 * 给WheelView添加监听器
	 * 
	 * @param btn_sure
	 */
	private void addWhellViewListenner(TextView btn_sure) {
		wl_province.addChangingListener(this);
		wl_city.addChangingListener(this);
		wl_location.addChangingListener(this);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cityListdata is empty when the shown province has no cities, so there is no
				// complete selection to display.
				if (cityListdata.isEmpty()) {
					toastShort("暂无数据");
					return;
				}
				// Only the label changes here; the ids that toClubEdit submits were already set by
				// updateCities, upDateLocation and onChanged.
				aq.id(R.id.tv_updateclub_city).text(
						mCurrentProviceName + " " + mCurrentCityName + " "
								+ mLocationName);
				chooseCityDialog.dismiss();
			}

		});
	}

	/**
	 * 设置数据到Wheel中
	 */
	private void setUpData() {

		if (mProvinceDatas != null && mProvinceDatas.length > 0) {
			wl_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mProvinceDatas));
			// Visible item counts apply to all three wheels, but only the province wheel gets its
			// adapter here; updateCities and upDateLocation set the other two.
			wl_province.setVisibleItems(7);
			wl_city.setVisibleItems(7);
			wl_location.setVisibleItems(7);
			updateCities();
		} else {
			toastShort("暂无数据");
		}

	}

	/**
	 * 加载指定城市
	 */
	private void updateCities() {
		// Rebuilds the city data for the province at the wheel's current position, then cascades
		// into upDateLocation; for example a province with cities A (districts X, Y) and B (none)
		// yields cityListdata [A, B] and mLocationDatasMap A to [X, Y].
		int pCurrent = wl_province.getCurrentItem();
		if (cityListdata != null || cityListdata.size() > 0) {
			cityListdata.clear();
		}
		// Valid because the province wheel adapter lists mProvinceDatas, built in proListdata
		// order.
		JSONArray dataArray = (JSONArray) proListdata.get(pCurrent)
				.get("child");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject optJson = dataArray.optJSONObject(i);
				map.put("id", optJson.optString("id"));
				map.put("name", optJson.optString("name"));
				map.put("parentid", optJson.optString("parentid"));
				map.put("child", optJson.optJSONArray("child"));
				cityListdata.add(map);
				// Only cities with a non-empty district array get a mLocationDatasMap entry; the
				// others fall back to the placeholder in upDateLocation.
				if (optJson.optJSONArray("child") instanceof JSONArray) {
					JSONArray children = optJson.optJSONArray("child");
					String[] locationArray = new String[children.length()];
					for (int g = 0; g < locationArray.length; g++) {
						locationArray[g] = children.optJSONObject(g)
								.optString("name");
					}

					if (locationArray.length > 0) {
						mLocationDatasMap.put(optJson.optString("name"),
								locationArray);
					}
				}
			}
			mLocationDatas = new String[cityListdata.size()];
			mLocationIdDatas = new String[cityListdata.size()];
			for (int m = 0; m < mLocationDatas.length; m++) {
				mLocationDatas[m] = cityListdata.get(m).get("name").toString();
				mLocationIdDatas[m] = cityListdata.get(m).get("id").toString();
			}
			// Skipped when the province has no "child" array, in which case cityListdata stays
			// cleared and only onChanged updates the province fields.
			mCurrentProviceName = mProvinceDatas[pCurrent];
			mCurrentProviceIdName = mProvinceIdDatas[pCurrent];
			// mCitisDatasMap holds the same names in the same order as cityListdata, so city wheel
			// positions line up with cityListdata indexes; a province without cities shows a
			// single "" item.
			if (mCitisDatasMap != null && mCitisDatasMap.size() > 0) {
				String[] cities = mCitisDatasMap.get(mCurrentProviceName);
				if (cities == null) {
					cities = new String[] { "" };
				}
				wl_city.setViewAdapter(new ArrayWheelAdapter<String>(this,
						cities));
				wl_city.setCurrentItem(0);
			}
			// Without cities there is nothing to index in upDateLocation, so the district wheel
			// keeps its previous adapter.
			if (cityListdata.size() > 0) {
				upDateLocation();
			}
		}

	}

	/**
	 * 根据当前的城市，更新地区WheelView的信息
	 */
	private void upDateLocation() {
		// Reads the city at the wheel's position into the current city fields, then rebuilds
		// schoolListdata and the district wheel for it.
		int pCurrent = wl_city.getCurrentItem();
		JSONArray dataArray = (JSONArray) cityListdata.get(pCurrent)
				.get("child");
		// A wheel reset to the item it already shows fires no change, so the city is read here.
		mCurrentCityName = mLocationDatas[pCurrent];
		mCurrentCityId = mLocationIdDatas[pCurrent];

		if (schoolListdata != null || schoolListdata.size() > 0) {
			schoolListdata.clear();
		}
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject optJson = dataArray.optJSONObject(i);
				map.put("id", optJson.optString("id"));
				map.put("name", optJson.optString("name"));
				map.put("parentid", optJson.optString("parentid"));
				schoolListdata.add(map);
			}
		}
		// A city without districts is its own location; otherwise the district that the
		// district wheel shows after its reset is.
		mLocationName = mLocationDatas[pCurrent];
		mLocationId = mLocationIdDatas[pCurrent];
		if (mLocationDatasMap != null && mLocationDatasMap.size() > 0) {
			// The lookup key is the city name just stored in mLocationName; with the example
			// above, A gives [X, Y] and B gives the placeholder [""].
			String[] locations = mLocationDatasMap.get(mLocationName);
			if (locations == null) {
				locations = new String[] { "" };
			}
			wl_location.setViewAdapter(new ArrayWheelAdapter<String>(this,
					locations));
			wl_location.setCurrentItem(0);
		}
		// With districts, the district at the reset position replaces the city: city A ends with X
		// as its location, while city B keeps B as its location, so the label reads "province B
		// B".
		if (schoolListdata.size() > 0) {
			mLocationName = schoolListdata.get(wl_location.getCurrentItem()).get("name");
			mLocationId = schoolListdata.get(wl_location.getCurrentItem()).get("id");
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds cities and districts through updateCities, then reads the
		// province name and id from proListdata, which also covers a province without cities.
		if (wheel == wl_province) {
			updateCities();
			mCurrentProviceIdName = proListdata
					.get(wl_province.getCurrentItem()).get("id").toString();
			mCurrentProviceName = proListdata.get(wl_province.getCurrentItem())
					.get("name").toString();
		} else if (wheel == wl_city) {
			// Skipped when the province has no cities, since the city wheel then shows only the ""
			// placeholder.
			if (cityListdata != null && cityListdata.size() > 0) {
				int pCurrent = wl_city.getCurrentItem();
				mCurrentCityName = cityListdata.get(pCurrent).get("name")
						.toString();
				mCurrentCityId = cityListdata.get(pCurrent).get("id").toString();
				upDateLocation();

			}
		} else if (wheel == wl_location) {
			// Guards the placeholder case: the district wheel shows one "" item while
			// schoolListdata is empty, and index 0 would then be out of range.
			if (schoolListdata.size() > wl_location.getCurrentItem()) {
				int pCurrent = wl_location.getCurrentItem();
				mLocationName = schoolListdata.get(pCurrent).get("name");
				mLocationId = schoolListdata.get(pCurrent).get("id");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 66) {
				// The selected image paths arrive under "outputList"; only the first path is
				// uploaded.
				ArrayList<String> list = (ArrayList<String>) data
						.getSerializableExtra("outputList");
				if (list.size() > 0) {
					toEditAvatar(list.get(0));
				}
			}
		}
		// This check runs apart from the RESULT_OK branch; 652 is the result code expected with a
		// new name.
		if (SET_CLUB_NAME == requestCode && 652 == resultCode) {
			if (null != data.getStringExtra("clubName")) {
				clubName = data.getStringExtra("clubName");
				tv_edite_clubname.setText(clubName);
			}
		}
	}

	/**
	 * 修改俱乐部头像
	 * 
	 */
	private void toEditAvatar(String url) {
		// Compresses the chosen image into StringUtils.targetPath and posts it with login_id and
		// club_id to Club/ClubEditIcon.
		RequestParams params = new RequestParams();
		params.put("login_id", aq.getString("login_id"));
		try {
			params.put("icon", new File(PictureUtil.compressImage(
					getApplicationContext(), new File(url), StringUtils.targetPath, 60,
					false)));
		} catch (FileNotFoundException e) {
			// If compression throws FileNotFoundException, "icon" is not added and the request
			// still goes out with the other two parameters.
			e.printStackTrace();
		}
		params.put("club_id", clubId);
		AppContext.LogInfo("json--------", "" + params);
		HttpRequest.doRequest(StringUtils.APP_URL + "Club/ClubEditIcon", params,
				getProgessDialog("正在设置Logo…", false),
				new HttpRequest.RequestCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								// On success the server returns the stored logo's URL, which
								// replaces the avatar shown on screen.
								String iconUrl = json.optJSONObject("data")
										.optString("icon");
								ImageUtill.loadCircleImageByURL(
										ActivityUpdateMyClubInfo.this,
										iconUrl,
										civ_update_myclub, 80, 80);
								toastShort("头像设置成功");
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject errorResponse) {
						dimissProgressDialog();
					}

				});
	}

}

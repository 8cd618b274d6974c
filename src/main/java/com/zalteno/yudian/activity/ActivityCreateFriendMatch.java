/*
 * Builds and submits a club's friendly-match form. The form holds the place, address, court
 * number, start and end times, fee, points, remark, ball, an optional prize and a list of match
 * types with counts. initUI reads the club id, fetches the club's current points and seeds the
 * subject list, then prefills the place from stored province, city and district values. On
 * confirm, checkNull validates the fields in order, getTypeData reads the per-type counts from the
 * rows in ll_add_match_type, and toCreateMatch posts everything to Club/PutMatch, closing the
 * screen when the result is "0". The place picker fetches the region tree once, then rebuilds its
 * city and district wheels from proListdata and cityListdata on every wheel change. racetype "0"
 * or "1" picks which subject dialog opens, and switching it clears the chosen types.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ChooseSubjectAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.PeixunDialog;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.ArrayWheelAdapter;
import com.zalteno.yudian.view.OnWheelChangedListener;
import com.zalteno.yudian.view.PickerView;
import com.zalteno.yudian.view.PublicDialog;
import com.zalteno.yudian.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the change listener of all three location wheels, so onChanged must tell
 * them apart by object identity.
 */
public class ActivityCreateFriendMatch extends MyBaseActivity implements OnWheelChangedListener
{
	/**
	 * Kept in fields so the inner listeners can dismiss them; each show method replaces its field
	 * with a newly built dialog.
	 */
	private PublicDialog matchTimeDialog,addPrizeDialog,chooseSubjectDialog,chooseCityDialog;
	/**
	 * Assigned only when the city dialog builds its view, so updateCities, upDateLocation and
	 * onChanged depend on showChooseCityDilaog having run first.
	 */
	private WheelView wl_province,wl_city,wl_location;
	// 要显示的地点
	protected String mCurrentProviceName, mCurrentCityName;
	/**
	 * Set to typeNum each time the subject dialog's count buttons change it.
	 */
	private int Number;
	private LinearLayout ll_add_match_duizhen, ll_add_match_type;
	private ImageView iv_create_macth_prize_icon;
	private EditText et_create_macth_address_detail, et_create_macth_place_room_num, et_create_macth_feiyong, ev_club_integral_score, ev_club_beizhu, ev_club_yongqiu;
	private TextView tv_set_matchplace;
	private RadioButton rb_dkxl, rb_ryz;
	private RelativeLayout rl_prize;
	/**
	 * clubId keeps its empty default when the intent has no club_id extra; checkNull then passes
	 * every check but never reaches submission.
	 */
	private String clubId = "", integral = "";
	protected String mCurrentProviceIdName;
	/**
	 * True until the first region fetch succeeds. Later taps on the place row reuse the parsed
	 * data instead of fetching again.
	 */
	private boolean getCityData = true;
	protected String mCurrentCityId,mLocationId, mLocationName;

	/**
	 * Province name to the names of its cities, filled in initProvinceDatas. A province whose
	 * child array is missing or empty gets no entry.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * City name to the names of its districts, filled in updateCities as each province is shown.
	 * Entries are keyed by name, so a later city with the same name replaces an earlier one.
	 */
	protected Map<String, String[]> mLocationDatasMap = new HashMap<String, String[]>();
	/**
	 * mProvinceDatas and mProvinceIdDatas run parallel to proListdata by province wheel position.
	 * mLocationDatas and mLocationIdDatas hold the current province's city names and ids by city
	 * wheel position.
	 */
	protected String[] mProvinceDatas, mLocationIdDatas;
	protected String[] mProvinceIdDatas, mLocationDatas;

	/**
	 * One map per top-level region, with id, name, parentid and its child JSONArray, in the same
	 * order as mProvinceDatas.
	 */
	private ArrayList<HashMap<String, Object>> proListdata;

	/**
	 * Cities of the province currently shown on the province wheel, cleared and refilled by each
	 * updateCities call.
	 */
	private ArrayList<HashMap<String, Object>> cityListdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Districts of the current city. After upDateLocation it has at least one entry, a placeholder
	 * with an empty name and id "-1" when the city has no districts.
	 */
	private ArrayList<HashMap<String, String>> schoolListdata = new ArrayList<HashMap<String, String>>();
	/**
	 * Formatted as year-month-day, two spaces, then hour:minute. Empty until the time dialog is
	 * confirmed, and checkNull requires only matchTime.
	 */
	private String matchTime = "", endmatchTime = "";
	
	private PeixunDialog dialog;

	private int GET_PRIZE = 212;
	/**
	 * racetype "0" matches rb_ryz, which findId checks. "1" corresponds to rb_dkxl and routes the
	 * subject button to PeixunDialog.
	 */
	private String prizeId = "", racetype = "0", machtCity = "";
	/**
	 * Scratch list of the tags of the current type rows, rebuilt before every duplicate check.
	 */
	private ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * Counts kept as strings, because they are copied straight from the rows' TextViews into the
	 * request.
	 */
	private String mendoubles = "0", mensingles = "0", womendoubles = "0", womensingles = "0", mixeddoubles = "0";

	/**
	 * selectType holds the last type label picked in PeixunDialog. selectDuiZhen holds the chosen
	 * template label, which toCreateMatch compares against two fixed labels.
	 */
	private String selectType = "", selectDuiZhen = "";

	/**
	 * Selection model for the subject grid, shared with ChooseSubjectAdapter. Each map's isSelect
	 * flag ("0" or "1") therefore persists between openings of the dialog.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	/**
	 * These labels become row tags through toAddMatchType, so they must match the case labels in
	 * getTypeData exactly.
	 */
	private String[] subject = { "男双", "男单", "女双", "女单", "混双" };
	// 循环遍历数据源作为选中使用
	private HashMap<String, String> hashMap;

	/**
	 * Supplies the layout resource the base activity inflates for this screen.
	 */
	@Override
	public int getLayout()
	{
		return R.layout.activity_createfriendmatch;
	}

	@Override
	public void updateUI(Message msg)
	{

	}

	@Override
	public void initUI()
	{
		// findId must run before anything below that touches views, and the club id must be read
		// before getClubScore sends it.
		setTitle("发起友谊赛");
		findId();
		if (getIntent().getStringExtra("club_id") != null)
		{
			clubId = getIntent().getStringExtra("club_id");
		}
		proListdata = new ArrayList<HashMap<String, Object>>(); 
		getClubScore();
		setSubject();

		// Joins the three stored names with tabs for display; this same string is what checkNull
		// tests for emptiness.
		machtCity = aq.getString("province") + "\t" + aq.getString("city") + "\t" + aq.getString("district");
		tv_set_matchplace.setText(machtCity);
		// The stored ids are taken only when all three exist. Otherwise machtCity is cleared and
		// the failure text shown, so checkNull will ask the user to pick a place.
		if (aq.getString("provId") != null && aq.getString("cityId") != null && aq.getString("districtId") != null)
		{
			mCurrentProviceIdName = aq.getString("provId");
			mCurrentCityId = aq.getString("cityId");
			mLocationId = aq.getString("districtId");
		}
		else
		{
			machtCity = "";
			tv_set_matchplace.setText("定位失败");
		}
	}

	/**
	 * Posts club_id and login_id to Club/GetClubIntegral. On result "0" it stores data.integral
	 * and shows it in tv_creatematch_scores. Another result shows the server's msg, and a null
	 * response shows the generic failure string.
	 */
	private void getClubScore()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", clubId);
		params.put("login_id", aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/GetClubIntegral", params, JSONObject.class, new AjaxCallback<JSONObject>()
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
						integral = object.optJSONObject("data").optString("integral");
						aq.id(R.id.tv_creatematch_scores).text("现俱乐部积分:" + integral);
					}
					else
					{
						toastShort(object.optString("msg"));
					}
				}
				else
				{
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * Binds the form views and sets the starting state: rb_ryz checked, which matches racetype
	 * "0", and the chosen-prize row hidden until a prize comes back.
	 */
	private void findId()
	{
		rb_dkxl = (RadioButton) viewId(R.id.rb_dkxl);
		rb_ryz = (RadioButton) viewId(R.id.rb_ryz);
		rl_prize = (RelativeLayout) viewId(R.id.rl_prize);
		rb_ryz.setChecked(true);
		ll_add_match_duizhen = (LinearLayout) viewId(R.id.ll_add_match_duizhen);
		ll_add_match_type = (LinearLayout) viewId(R.id.ll_add_match_type);
		iv_create_macth_prize_icon = (ImageView) viewId(R.id.iv_create_macth_prize_icon);
		aq.id(R.id.rl_create_match_prize).visibility(View.GONE);
		et_create_macth_address_detail = (EditText) viewId(R.id.et_create_macth_address_detail);
		et_create_macth_place_room_num = (EditText) viewId(R.id.et_create_macth_place_room_num);
		et_create_macth_feiyong = (EditText) viewId(R.id.et_create_macth_feiyong);
		ev_club_integral_score = (EditText) viewId(R.id.ev_club_integral_score);
		ev_club_beizhu = (EditText) viewId(R.id.ev_club_beizhu);
		ev_club_yongqiu = (EditText) viewId(R.id.ev_club_yongqiu);
		tv_set_matchplace = (TextView) viewId(R.id.tv_set_matchplace);
	}

	@Override
	public void regUIEvent()
	{
		// With racetype "1" the bottom PeixunDialog offers templates and types. Otherwise the grid
		// dialog from showChooseSubject is used.
		aq.id(R.id.iv_choose_subject).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if("1".equals(racetype)){
					dialog = new PeixunDialog(ActivityCreateFriendMatch.this, new PeixunDialog.CallBack()
					{
						// An empty duiZhen means string is a template label: both containers are
						// emptied and one template row is shown and stored. Otherwise string is a
						// match type: the template row is removed, leaving selectDuiZhen empty,
						// and a new row is added unless a row with that tag already exists.
						public void Is_check(String string,String duiZhen)
						{
							selectDuiZhen = "";
							if(("").equals(duiZhen)){
								ll_add_match_duizhen.removeAllViews();
								ll_add_match_type.removeAllViews();
								View layout = LayoutInflater.from(ActivityCreateFriendMatch.this).inflate(R.layout.layout_add_match_duizheng, null);
								TextView textView = (TextView) layout.findViewById(R.id.tv_item_add_macth_duizhen);
								textView.setText(string);
								selectDuiZhen = string;
								ll_add_match_duizhen.addView(layout);
							}else{
								ll_add_match_duizhen.removeAllViews();
								typeList.clear();
								selectType = string;
								for (int i = 0; i < ll_add_match_type.getChildCount(); i++)
								{
									View layout = ll_add_match_type.getChildAt(i);
									if (layout.getTag() != null)
									{
										typeList.add((String) layout.getTag());
									}
								}
								if (typeList.contains(string))
								{
									toastShort("您已经添加过" + string + "了，不能重复添加!");
								}else{
									toAddMatchType("",string);
								}
							
							}
						}

						// The count chosen in the dialog becomes typeNum, the starting count for
						// the next row toAddMatchType creates.
						@Override
						public void Is_num(int num, String string)
						{
							typeNum = 1;
							typeNum = num;
							selectType = string;
						}
					});
					dialog.show(Gravity.BOTTOM);
				}else{
					showChooseSubject();
				}
				
			}
		});
		// The title-bar confirm button only validates; submission happens from inside checkNull.
		showRightTextView("确定", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkNull();
			}
		});
		// The first tap starts the region fetch, whose parse opens the dialog itself. Later taps
		// open the dialog directly from the cached arrays.
		aq.id(R.id.rl_set_match_place).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getCityData)
				{
					getCityData();
				}
				else
				{
					showChooseCityDilaog();
				}
			}
		});
		// Start and end time share one dialog. The where value decides which field and label its
		// confirm button writes.
		aq.id(R.id.rl_set_match_time).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMatchTimeDialog("starTime");
			}
		});
		aq.id(R.id.rl_set_match_endtime).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMatchTimeDialog("endTime");
			}
		});
		// The chosen prize comes back through onActivityResult under the GET_PRIZE request code.
		aq.id(R.id.iv_create_luru_prize).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(intent(ActivityMatchPrizeList.class), GET_PRIZE);
			}
		});

		// Choosing rb_ryz resets racetype and drops all chosen types and the template, then shows
		// the prize section again.
		rb_ryz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					racetype = "0";
					selectDuiZhen = "";
					ll_add_match_type.removeAllViews();
					ll_add_match_duizhen.removeAllViews();
					rl_prize.setVisibility(View.VISIBLE);
				}
			}
		});
		// Choosing rb_dkxl clears the chosen types and template and hides both prize views. When
		// it is unchecked, the chosen-prize row becomes visible again.
		rb_dkxl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					racetype = "1";
					selectDuiZhen = "";
					ll_add_match_type.removeAllViews();
					ll_add_match_duizhen.removeAllViews();
					rl_prize.setVisibility(View.GONE);
					aq.id(R.id.rl_create_match_prize).visibility(View.GONE);
				}
				else
				{
					aq.id(R.id.rl_create_match_prize).visibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast, focusing the field
	 * when it is an EditText. End time, remark and ball are optional, and a prize is required only
	 * while rb_ryz is checked.
	 */
	private void checkNull()
	{
		if ("".equals(machtCity))
		{
			toastShort("请设置比赛场地");
		}
		else if (!TextUtil.checkIsInput(et_create_macth_address_detail))
		{
			toastShort("请输入比赛的详细地址");
			et_create_macth_address_detail.requestFocus();
		}
		else if (!TextUtil.checkIsInput(et_create_macth_place_room_num))
		{
			toastShort("请输入比赛的球场具体场号");
			et_create_macth_place_room_num.requestFocus();
		}
		else if ("".equals(matchTime))
		{
			toastShort("请设置比赛时间");
		}
		else if (!TextUtil.checkIsInput(et_create_macth_feiyong))
		{
			toastShort("请输入比赛费用");
			et_create_macth_feiyong.requestFocus();
		}
		else if (!TextUtil.checkIsInput(ev_club_integral_score))
		{
			toastShort("请输入比赛积分");
			ev_club_integral_score.requestFocus();
		}
		else if ("".equals(prizeId) && rb_ryz.isChecked())
		{
			toastShort("请选择比赛奖品");
		}
		else if (!"".equals(clubId))
		{
			getTypeData();
		}
	}

	/**
	 * Every count is reset to "0" first, so a type whose row was removed is sent as zero. Each
	 * tagged row's count text is then copied to the field its tag names. For example, rows "男双"
	 * showing 2 and "混双" showing 1 give mendoubles "2" and mixeddoubles "1", with the other three
	 * staying "0".
	 */
	private void getTypeData()
	{
		mendoubles = "0";
		mensingles = "0";
		womendoubles = "0";
		womensingles = "0";
		mixeddoubles = "0";
		for (int i = 0; i < ll_add_match_type.getChildCount(); i++)
		{
			View layout = ll_add_match_type.getChildAt(i);
			TextView num = (TextView) layout.findViewById(R.id.iv_item_add_macth_type_num);
			if (layout.getTag() != null)
			{
				switch ((String) layout.getTag())
				{
					case "男双":
						mendoubles = num.getText().toString();
						break;
					case "男单":
						mensingles = num.getText().toString();
						break;
					case "女双":
						womendoubles = num.getText().toString();

						break;
					case "女单":
						womensingles = num.getText().toString();
						break;
					case "混双":
						mixeddoubles = num.getText().toString();
						break;
				}
			}
		}
		toCreateMatch();
	}

	/**
	 * The ids sent for prov, city and dist are whatever initUI, the city dialog's confirm or the
	 * last wheel change left in those fields.
	 */
	private void toCreateMatch()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", clubId);
		params.put("integral", getEditTextString(ev_club_integral_score));
		params.put("prov", mCurrentProviceIdName);
		params.put("city", mCurrentCityId);
		params.put("dist", mLocationId);
		params.put("address", getEditTextString(et_create_macth_address_detail));
		//是否是八人对抗赛
		if("男双八人对抗赛".equals(selectDuiZhen))
		{
			params.put("mendoubles", "4");
			params.put("womendoubles", womendoubles);
			params.put("templet", "1");
		}else if("女双八人对抗赛".equals(selectDuiZhen))
		{
			params.put("womendoubles", "4");
			params.put("mendoubles", mendoubles);
			params.put("templet", "1");
		}else{
			params.put("womendoubles", womendoubles);
			params.put("mendoubles", mendoubles);
			params.put("templet", "0");
		}
		params.put("mensingles", mensingles);
		params.put("womensingles", womensingles);
		params.put("mixeddoubles", mixeddoubles);
		params.put("gametime", matchTime);
		params.put("finishtime", endmatchTime);
		params.put("fieldno", getEditTextString(et_create_macth_place_room_num));
		params.put("money", getEditTextString(et_create_macth_feiyong));
		params.put("remark", getEditTextString(ev_club_beizhu));
		params.put("ball", getEditTextString(ev_club_yongqiu));
		params.put("prize", prizeId);
		params.put("racetype", racetype);
		AppContext.LogInfo("---提交的参数---", params + "");
		showProgressDialog("正在提交数据…", true);
		// A result of "0" closes the screen. Any other result shows the server's msg and keeps the
		// form, so the user can correct it and confirm again.
		aq.ajax(StringUtils.APP_URL + "Club/PutMatch", params, JSONObject.class, new AjaxCallback<JSONObject>()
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
						toastShort("比赛发起成功");
						finish();
					}
					else
					{
						toastShort(object.optString("msg"));
					}
				}
				else
				{
					toastShort(string(R.string.FailtoGetData));
				}
			}
		});
	}

	/**
	 * Adds one unselected map per label to arrayList. It runs once from initUI here, giving the
	 * grid five entries.
	 */
	private void setSubject()
	{
		for (int i = 0; i < subject.length; i++)
		{
			hashMap = new HashMap<String, String>();
			hashMap.put("subject", subject[i]);
			hashMap.put("isSelect", "0");
			arrayList.add(hashMap);
		}
	}
	/**
	 * Starting count shared by every new type row. Both dialogs change it, and nothing resets it
	 * after a row is added, so the next row starts from the last value chosen.
	 */
	private int typeNum = 1;
	
	/**
	 * Acts only on the GET_PRIZE request with result code 63 and a prizeMap extra. It stores the
	 * map's id, which checkNull requires while rb_ryz is checked, and shows its icon, name and "x"
	 * plus number.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(GET_PRIZE == requestCode && 63 == resultCode)
		{
			if(data.getSerializableExtra("prizeMap")!=null)
			{
				HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("prizeMap"); 
				prizeId = map.get("id");
				aq.id(R.id.rl_create_match_prize).visibility(View.VISIBLE);
				ImageUtill.loadImageByURL(this, map.get("icon"), iv_create_macth_prize_icon, 80, 80);
				aq.id(R.id.tv_create_macth_prize_title).text(map.get("name"));
				aq.id(R.id.tv_create_macth_prize_num).text("x" + (String)map.get("number"));
			}
		}
	}

	/**
	 * A new dialog and fresh picker lists are built on every open, so earlier picks are not kept
	 * between openings.
	 */
	private void showMatchTimeDialog(final String where)
	{
		matchTimeDialog = new PublicDialog(ActivityCreateFriendMatch.this, new PublicDialog.InitDialogUi()
		{
			@Override
			public void setDialogUi(View view)
			{
				final PickerView pv_year, pv_month, pv_day, pv_hour, pv_minu;
				pv_year = (PickerView) view.findViewById(R.id.pv_year);
				pv_month = (PickerView) view.findViewById(R.id.pv_month);
				pv_day = (PickerView) view.findViewById(R.id.pv_day);
				pv_hour = (PickerView) view.findViewById(R.id.pv_hour);
				pv_minu = (PickerView) view.findViewById(R.id.pv_minu);
				TextView cancle = (TextView) view.findViewById(R.id.btn_cancle_choose);
				cancle.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						matchTimeDialog.dismiss();
					}
				});
				TextView sure = (TextView) view.findViewById(R.id.btn_sure_choose);
				setTimepickerData(pv_year, pv_month, pv_day, sure, pv_hour, pv_minu,where);
			}
		}).builder(R.layout.dialog_match_time_picker, R.id.dialog_birthday, 1, true);
		matchTimeDialog.show();
	}

	/**
	 * Fills the five pickers, then binds the confirm button for where. A where other than
	 * "starTime" or "endTime" leaves the button without a listener.
	 */
	private void setTimepickerData(final PickerView pv_year, final PickerView pv_month, final PickerView pv_day, TextView sure, final PickerView pv_hour, final PickerView pv_minu,final String where)
	{
		// Years run from the current year up to 2034. If the current year is Y the list has 2035 −
		// Y entries, and the first is preselected.
		final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<String> yearlist = new ArrayList<String>();
		for (int i = currentYear; i < 2035; i++)
		{
			yearlist.add(i + "年");
		}
		pv_year.setData(yearlist);
		pv_year.setSelected(0);

		ArrayList<String> monthlist = new ArrayList<String>();
		// Months are zero-padded ("01月" to "12月"), so the first two characters of any item are the
		// two-digit month.
		for (int i = 1; i < 10; i++)
		{
			monthlist.add("0" + i + "月");
		}
		monthlist.add("10月");
		monthlist.add("11月");
		monthlist.add("12月");
		pv_month.setData(monthlist);

		// Days run 01 to 31; a day past the picked month's end is taken as its last day.
		ArrayList<String> daylist = new ArrayList<String>();
		for (int i = 1; i < 10; i++)
		{
			daylist.add("0" + i + "日");
		}
		for (int i = 10; i < 32; i++)
		{
			daylist.add(i + "日");
		}

		pv_day.setData(daylist);

		// Hours run 00 to 23, and minutes run 00 to 59. Each is zero-padded to two digits.
		ArrayList<String> hourlist = new ArrayList<String>();
		hourlist.add("00");
		for (int i = 1; i < 10; i++)
		{
			hourlist.add("0" + i);
		}
		for (int i = 10; i < 24; i++)
		{
			hourlist.add("" + i);
		}
		pv_hour.setData(hourlist);

		ArrayList<String> minilist = new ArrayList<String>();
		minilist.add("00");
		for (int i = 1; i < 10; i++)
		{
			minilist.add("0" + i);
		}
		for (int i = 10; i < 60; i++)
		{
			minilist.add("" + i);
		}
		pv_minu.setData(minilist);
		if("starTime".equals(where)){
			sure.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Takes the first four characters of the year item and the first two of the
					// month item. For example, year item "Y年" and month "07月", with hour "14" and
					// minute "05", give "Y-07-" plus the day, two spaces, then "14:05".
					matchTime = pv_year.getSelect().substring(0, 4) + "-" + pv_month.getSelect().substring(0, 2) + "-" + PickerView.pickedDay(pv_year, pv_month, pv_day) + "  " + pv_hour.getSelect() + ":" + pv_minu.getSelect();
					aq.id(R.id.tv_set_match_time).text(matchTime);
					matchTimeDialog.dismiss();
				}
			});
		}else if("endTime".equals(where)){
			sure.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same format as the start time, but stored in endmatchTime and shown under
					// the end-time row.
					endmatchTime = pv_year.getSelect().substring(0, 4) + "-" + pv_month.getSelect().substring(0, 2) + "-" + PickerView.pickedDay(pv_year, pv_month, pv_day) + "  " + pv_hour.getSelect() + ":" + pv_minu.getSelect();
					aq.id(R.id.tv_set_match_endtime).text(endmatchTime);
					matchTimeDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Inflates one type row tagged with text, starting at typeNum. The count is copied into a
	 * one-element array so each row's buttons keep their own counter. For example, a row starting
	 * at 3 goes to 2, then 1 with minus, and the next minus removes the row. Both calls shown pass
	 * an empty type, so the row is always appended.
	 */
	private void toAddMatchType(String type, String text)
	{
		final int[] typeNnum = { typeNum};
		final View layout = LayoutInflater.from(this).inflate(R.layout.layout_add_match_type, null);
		layout.setTag(text);
		TextView tv_type = (TextView) layout.findViewById(R.id.tv_item_add_macth_type);
		ImageView min = (ImageView) layout.findViewById(R.id.iv_item_add_macth_min);
		final TextView type_num = (TextView) layout.findViewById(R.id.iv_item_add_macth_type_num);
		type_num.setText(typeNum+"");
		ImageView add = (ImageView) layout.findViewById(R.id.iv_item_add_macth_add);
		min.setOnClickListener(new View.OnClickListener()
		{ 
			@Override
			public void onClick(View v)
			{
				if (typeNnum[0] > 1)
				{
					typeNnum[0]--;
				     type_num.setText(typeNnum[0]+"");
				}
				else
				{
					type_num.setText("0");
					ll_add_match_type.removeView(layout);
				}
			}
		});
		add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeNnum[0]++;
				type_num.setText(typeNnum[0]+"");
			}
		});
		tv_type.setText(text);
		if ("1".equals(type))
		{
			ll_add_match_type.removeAllViews();
		}
		else
		{
			ll_add_match_type.addView(layout);
		}
	}

	/**
	 * Fetches the whole region tree. Only a result of "0" parses it and clears getCityData; any
	 * failure leaves the flag set, so the next tap on the place row tries again.
	 */
	private void getCityData()
	{
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.getWholeCityLocationSring(), null, JSONObject.class, new AjaxCallback<JSONObject>()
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
						parseCityListJson(object);
						getCityData = false;
					}
					else
					{
						toastShort(object.optString("msg"));
					}
				}
				else
				{
					toastShort(string(R.string.FailtoGetData));
				}
			}
		}, 7776000000L);
	}
	
	/**
	 * Turns each top-level item into a map for proListdata, marked with tag "city" and checked
	 * "false", and keeps its child array for the later wheels. When the data array is empty
	 * nothing further happens and no dialog opens.
	 */
	private void parseCityListJson(JSONObject object)
	{
		JSONArray array = object.optJSONArray("data");
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject proObj = array.optJSONObject(i);
			HashMap<String, Object> proMap = new HashMap<String, Object>();
			proMap.put("id", proObj.optString("id"));
			proMap.put("name", proObj.optString("name"));
			proMap.put("parentid", proObj.optString("parentid"));
			proMap.put("child", proObj.optJSONArray("child"));
			proMap.put("tag", "city");
			proMap.put("checked", "false");
			proListdata.add(proMap);
		}
		if (proListdata.size() > 0)
		{
			initProvinceDatas();
		}

	}

	/**
	 * Builds the province name and id arrays, plus each province's city-name list for
	 * mCitisDatasMap, then opens the place dialog.
	 */
	protected void initProvinceDatas()
	{
		mProvinceDatas = new String[proListdata.size()];
		mProvinceIdDatas = new String[proListdata.size()];
		for (int i = 0; i < proListdata.size(); i++)
		{
			// 遍历所有省的数据
			mProvinceDatas[i] = proListdata.get(i).get("name").toString();
			mProvinceIdDatas[i] = proListdata.get(i).get("id").toString();
			JSONArray array = (JSONArray) proListdata.get(i).get("child");
			String[] cityNames = new String[array == null ? 0 : array.length()];
			for (int j = 0; j < cityNames.length; j++)
			{
				// 遍历省下面的所有市的数据
				cityNames[j] = array.optJSONObject(j).optString("name");
			}
			if (cityNames != null && cityNames.length > 0)
			{
				mCitisDatasMap.put(proListdata.get(i).get("name").toString(), cityNames);
			}
		}
		if (proListdata.size() > 0)
		{
			showChooseCityDilaog();
		}
	}

	/**
	 * Binds cancel, fetches the three wheels into the fields, then lets addWhellViewListenner and
	 * setUpData wire and fill them.
	 */
	private void showChooseCityDilaog()
	{
		chooseCityDialog = new PublicDialog(ActivityCreateFriendMatch.this, new PublicDialog.InitDialogUi()
		{
			@Override
			public void setDialogUi(View view)
			{
				TextView cancle = (TextView) view.findViewById(R.id.btn_cancle_address);
				cancle.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						chooseCityDialog.dismiss();
					}
				});
				TextView sure = (TextView) view.findViewById(R.id.btn_sure_address);
				wl_province = (WheelView) view.findViewById(R.id.id_province_address);
				wl_city = (WheelView) view.findViewById(R.id.id_city_address);
				wl_location = (WheelView) view.findViewById(R.id.id_location_address);
				addWhellViewListenner(sure);
				setUpData();
			}
		}).builder(R.layout.dialog_city_address, R.id.ll_city_address, 1, true);
		chooseCityDialog.show();
	}

	/**
	 * Confirm reads the current wheel positions from proListdata, cityListdata and schoolListdata,
	 * so these lists must stay aligned with the wheels. For a city without districts the district
	 * is the placeholder with an empty name and id "-1".
	 */
	private void addWhellViewListenner(TextView sure)
	{
		wl_province.addChangingListener(this);
		wl_city.addChangingListener(this);
		wl_location.addChangingListener(this);
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cityListdata.isEmpty())
				{
					toastShort("暂无数据");
					return;
				}
				mCurrentProviceIdName = proListdata.get(wl_province.getCurrentItem()).get("id").toString();
				mCurrentProviceName = proListdata.get(wl_province.getCurrentItem()).get("name").toString();
				mCurrentCityName = cityListdata.get(wl_city.getCurrentItem()).get("name").toString();
				mCurrentCityId = cityListdata.get(wl_city.getCurrentItem()).get("id").toString();
				mLocationName = schoolListdata.get(wl_location.getCurrentItem()).get("name");
				mLocationId = schoolListdata.get(wl_location.getCurrentItem()).get("id");
				machtCity = mCurrentProviceName + "\t"+mCurrentCityName+"\t"+mLocationName;
				aq.id(R.id.tv_set_matchplace).text(machtCity);
				chooseCityDialog.dismiss();
			}
		});
	}

	/**
	 * Seven rows are shown on each wheel. updateCities then fills the city and district wheels for
	 * the province at the wheel's current position.
	 */
	private void setUpData()
	{
		if (mProvinceDatas != null && mProvinceDatas.length > 0)
		{
			wl_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
			wl_province.setVisibleItems(7);
			wl_city.setVisibleItems(7);
			wl_location.setVisibleItems(7);
			updateCities();
		}
		else
		{
			toastShort("暂无数据");
		}

	}

	/**
	 * Rebuilds cityListdata from the selected province's child array and caches each city's
	 * district names by city name. The city wheel shows names from mCitisDatasMap, or a single
	 * empty item if the province has none, and is reset to its first entry. When the province has
	 * no child array, the lists and the city wheel are left untouched.
	 */
	private void updateCities()
	{
		int pCurrent = wl_province.getCurrentItem();
		if (cityListdata != null || cityListdata.size() > 0)
		{
			cityListdata.clear();
		}
		JSONArray array = (JSONArray) proListdata.get(pCurrent).get("child");
		if (array != null)
		{
			for (int i = 0; i < array.length(); i++)
			{
				HashMap<String, Object> cityMap = new HashMap<String, Object>();
				JSONObject cityObj = array.optJSONObject(i);
				cityMap.put("id", cityObj.optString("id"));
				cityMap.put("name", cityObj.optString("name"));
				cityMap.put("parentid", cityObj.optString("parentid"));
				cityMap.put("child", cityObj.optJSONArray("child"));
				cityListdata.add(cityMap);
				if(cityObj.optJSONArray("child") instanceof JSONArray){
					JSONArray locationChild = cityObj.optJSONArray("child");
					String[] locationArray = new String[locationChild.length()];
					for (int g = 0; g < locationArray.length; g++)
					{
						locationArray[g] = locationChild.optJSONObject(g).optString("name");
					}
					if(locationArray.length>0){
						mLocationDatasMap.put(cityObj.optString("name"), locationArray);
					}
				}
			}
			mLocationDatas = new String[cityListdata.size()];
			mLocationIdDatas = new String[cityListdata.size()];
			for (int m = 0; m < mLocationDatas.length; m++)
			{
				mLocationDatas[m] = cityListdata.get(m).get("name").toString();
				mLocationIdDatas[m] = cityListdata.get(m).get("id").toString();
			}
			mCurrentProviceName = mProvinceDatas[pCurrent];
			mCurrentProviceIdName = mProvinceIdDatas[pCurrent];
			if (mCitisDatasMap != null && mCitisDatasMap.size() > 0)
			{
				String[] cities = mCitisDatasMap.get(mCurrentProviceName);
				if (cities == null)
				{
					cities = new String[] { "" };
				}
				wl_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
				wl_city.setCurrentItem(0);
			}
			if (cityListdata.size() > 0)
			{
				upDateLocation();
			}
		}

	}

	/**
	 * Fills schoolListdata with the districts of the city at the city wheel's position, or with
	 * the placeholder when it has none. mLocationName is set from mLocationDatas, which is the
	 * selected city's name, and that name is the key for the district wheel's entries in
	 * mLocationDatasMap.
	 */
	private void upDateLocation()
	{
		int pCurrent = wl_city.getCurrentItem();
		JSONArray array = (JSONArray) cityListdata.get(pCurrent).get("child");
		
		if (schoolListdata != null || schoolListdata.size() > 0)
		{
			schoolListdata.clear();
		}
		
		if (array == null || array.length() == 0)
		{
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("name", "");
			temp.put("id", "-1");
			temp.put("parentid", "-1"); 
			schoolListdata.add(temp);
			
			wl_location.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[] { "" }));
			wl_location.setCurrentItem(0);
		}
		else
		{
			for (int i = 0; i < array.length(); i++)
			{
				HashMap<String, String> cityMap = new HashMap<String, String>();
				JSONObject cityObj = array.optJSONObject(i);
				cityMap.put("id", cityObj.optString("id"));
				cityMap.put("name", cityObj.optString("name"));
				cityMap.put("parentid", cityObj.optString("parentid"));
				schoolListdata.add(cityMap);
			}
			mLocationName = mLocationDatas[pCurrent];
			mLocationId = mLocationIdDatas[pCurrent];
			if (mLocationDatasMap != null && mLocationDatasMap.size() > 0)
			{
				String[] locations = mLocationDatasMap.get(mLocationName);
				if(locations == null){
					locations = new String[]{""};
				}
				wl_location.setViewAdapter(new ArrayWheelAdapter<String>(this, locations));
				wl_location.setCurrentItem(0);
			}
		}
	}

	/**
	 * Each wheel change refreshes the wheels below it, so province changes cascade through cities
	 * to districts.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		if (wheel == wl_province)
		{
			updateCities();
			mCurrentProviceIdName = proListdata.get(wl_province.getCurrentItem()).get("id").toString();
			mCurrentProviceName = proListdata.get(wl_province.getCurrentItem()).get("name").toString();
		}
		else if (wheel == wl_city)
		{
			if (cityListdata != null && cityListdata.size() > 0)
			{
				int pCurrent = wl_city.getCurrentItem();
				mCurrentCityName = cityListdata.get(pCurrent).get("name").toString();
				mCurrentCityId = cityListdata.get(pCurrent).get("id").toString();
				upDateLocation();
			}
		}
		else if (wheel == wl_location)
		{
			// Stops before schoolListdata is read when no city list has been built yet.
			if (mLocationDatas == null || mLocationDatas.length <= 0)
			{
				return;
			}
			int pCurrent = wl_location.getCurrentItem();
			mLocationName = schoolListdata.get(pCurrent).get("name");
			mLocationId = schoolListdata.get(pCurrent).get("id");
		}
	}

	/**
	 * Shows the add-prize dialog with rb_online preselected. Its button only dismisses the dialog.
	 */
	private void showAddPrize()
	{
		addPrizeDialog = new PublicDialog(ActivityCreateFriendMatch.this, new PublicDialog.InitDialogUi()
		{
			@Override
			public void setDialogUi(View view)
			{
				RadioButton rb_online = (RadioButton) view.findViewById(R.id.rb_online);
				rb_online.setChecked(true);
				Button sure = (Button) view.findViewById(R.id.btn_add_prize);
				sure.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						addPrizeDialog.dismiss();
					}
				});
			}
		}).builder(R.layout.dialog_add_prize, R.id.rl_dialog_add_prize, 1, true);
		addPrizeDialog.show();
	}
	/**
	 * Grid taps toggle isSelect on the shared maps. Confirm rebuilds typeList from the existing
	 * rows, then handles each selected subject: a subject that already has a row gets a warning,
	 * and any other is added starting at typeNum. Selections are not cleared afterwards, so
	 * confirming again at a later opening warns about subjects already added.
	 */
	private void showChooseSubject() {
		chooseSubjectDialog = new PublicDialog(
				ActivityCreateFriendMatch.this, new PublicDialog.InitDialogUi() {
					@Override
					public void setDialogUi(View view) {
						GridView gv_choosesubject = (GridView) view
								.findViewById(R.id.gv_choosesubject);
						RadioGroup rg_dialog_choose = (RadioGroup) view
								.findViewById(R.id.rg_dialog_choose);
						TextView title_dialog_choosesubject = (TextView) view
								.findViewById(R.id.tv_title_dialog_choosesubject);
						Button sure = (Button) view
								.findViewById(R.id.btn_choosesubject_sure);
						rg_dialog_choose.setVisibility(View.GONE);
						title_dialog_choosesubject.setVisibility(View.VISIBLE);
						sure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								typeList.clear();
								for (int i = 0; i < ll_add_match_type.getChildCount(); i++) {
									View layout = ll_add_match_type.getChildAt(i);
									if (layout.getTag() != null) {
										typeList.add((String) layout.getTag());
									}
								}

								for (int i = 0; i < arrayList.size(); i++) {
									if ("1".equals(arrayList.get(i).get("isSelect"))) {
										if (typeList.contains(arrayList.get(i).get("subject"))) {
											toastShort("您已经添加过" + arrayList.get(i).get("subject")
													+ "了，不能重复添加!");
										} else {
											chooseSubjectDialog.dismiss();
											toAddMatchType("", arrayList.get(i).get("subject"));
										}
										AppContext.LogInfo("sssss------------>",String.valueOf(arrayList));
									}
								}
							}
						});

						final ChooseSubjectAdapter adapter = new ChooseSubjectAdapter(context,arrayList);
						
						gv_choosesubject.setAdapter(adapter);
						gv_choosesubject.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Toggles the map held in arrayList itself, so the adapter redraws
								// from the same objects and the choice survives closing the
								// dialog.
								HashMap<String, String> map = (HashMap<String, String>) parent
										.getItemAtPosition(position);
								if ("0".equals(map.get("isSelect"))) {
									map.put("isSelect", "1");
								} else {
									map.put("isSelect", "0");
								}
								adapter.notifyDataSetChanged();

							}
						});
						final ImageView iv_dialog_num_min = (ImageView) view
								.findViewById(R.id.iv_dialog_num_min);
						ImageView iv_dialog_num_add = (ImageView) view
								.findViewById(R.id.iv_dialog_num_add);
						final TextView tv_dialog_type_num = (TextView) view
								.findViewById(R.id.tv_dialog_type_num);

						// Minus stops at 1 with a toast, and plus has no upper limit. Both change
						// the shared typeNum, which the next rows added from this dialog start
						// with.
						iv_dialog_num_min.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (typeNum > 1) {
											typeNum--;
											Number = typeNum;
											tv_dialog_type_num.setText(typeNum + "");
										}
										else{
											toastShort("数量不能小于1");
										}
									}
								});
						iv_dialog_num_add.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										typeNum++;
										Number = typeNum;
										tv_dialog_type_num.setText(typeNum + "");
									}
								});
					}
				}).builder(R.layout.dialog_choose_subject,R.id.rl_dialog_choose_subject, 1, true);
		chooseSubjectDialog.show();
	}
}

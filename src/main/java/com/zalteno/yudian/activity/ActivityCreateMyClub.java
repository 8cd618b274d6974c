/*
 * Lets a signed-in user enter a new club's name, detailed address, introduction, logo and
 * province/city/district, then sends them with the compressed logo file to Club/CreateClub. initUI
 * seeds the location ids and label from values read through aq. The label and ids can be replaced
 * by a separate location screen (handled in onActivityResult) or by a three-wheel dialog. That
 * dialog is built by the chain getCityData → parseCityListJson → initProvinceDatas →
 * showChooseCityDilaog → setUpData → updateCities → upDateLocation, and onChanged re-runs the
 * lower steps as wheels scroll. The ids mCurrentProviceIdName, mCurrentCityId and mLocationId are
 * the shared state that toCreateClub sends, and submission needs the agreement box ticked, every
 * field check passed and a logo path in iconUrl.
 */
package com.zalteno.yudian.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.library.view.FilterButton;
import com.dorneno.library.utils.PictureUtil;
import com.dorneno.library.view.ImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.HttpRequest;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.ArrayWheelAdapter;
import com.zalteno.yudian.view.CleanableEditText;
import com.zalteno.yudian.view.OnWheelChangedListener;
import com.zalteno.yudian.view.PublicDialog;
import com.zalteno.yudian.view.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建我的俱乐部
 */
public class ActivityCreateMyClub extends MyBaseActivity implements OnWheelChangedListener {
    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_createmyclub;
    }

    /**
     * Request code for the success screen; onActivityResult finishes this activity when that
     * screen returns result code 62.
     */
    private int CEEATE_SUCCESS = 302;
    private CleanableEditText et_creareclub_name;//俱乐部名称
    private CleanableEditText et_creareclub_address;//俱乐部地址
    private CleanableEditText et_creareclub_introduce;//俱乐部简介
    private ImageView civ_create_club_icon;//俱乐部logo
    private TextView tv_yudianxieyi;//羽点官方协议
    private CheckBox ck_creatrmycliub;//同意官方协议
    private FilterButton btn_create_club_sure;//提交创建按钮,同意羽点官方协议后可用
    private FilterButton btn_create_club_sureh;//提交创建按钮,同意羽点官方协议后隐藏

    @Override
    public void initUI() {
        setTitle("创建我的俱乐部");
        // findId must run first because it assigns tv_set_club_location, which the branch below
        // writes to.
        findId();
        // proListdata is created here rather than at its declaration; parseCityListJson appends to
        // it, so it must exist before any city data arrives.
        proListdata = new ArrayList<HashMap<String, Object>>();
        mCurrentProviceIdName = aq.getString("provId");
        mCurrentCityId = aq.getString("cityId");
        mLocationId = aq.getString("districtId");
        // Names are shown, joined by tabs, only when all three stored ids are non-null; otherwise
        // the label reads 定位失败 while the id fields keep whatever aq.getString returned, and those
        // are what toCreateClub sends unless a location is picked later.
        if (aq.getString("provId") != null && aq.getString("cityId") != null
                && aq.getString("districtId") != null) {
            mCurrentProviceIdName = aq.getString("provId");
            mCurrentCityId = aq.getString("cityId");
            mLocationId = aq.getString("districtId");
            tv_set_club_location.setText(aq.getString("province") + "\t"
                    + aq.getString("city") + "\t" + aq.getString("district"));
        } else {
            tv_set_club_location.setText("定位失败");
        }
    }

    private void findId() {
        et_creareclub_name = (CleanableEditText) viewId(R.id.et_creareclub_name);
        et_creareclub_address = (CleanableEditText) viewId(R.id.et_creareclub_address);
        et_creareclub_introduce = (CleanableEditText) viewId(R.id.et_creareclub_introduce);
        civ_create_club_icon = (ImageView) viewId(R.id.civ_create_club_icon);
        tv_yudianxieyi = (TextView) viewId(R.id.tv_yudianxieyi);
        ck_creatrmycliub = (CheckBox) viewId(R.id.ck_creatrmycliub);
        btn_create_club_sure = (FilterButton) viewId(R.id.btn_create_club_sure);
        btn_create_club_sureh = (FilterButton) viewId(R.id.btn_create_club_sureh);
        tv_set_club_location = (TextView) viewId(R.id.tv_set_club_location);

        tv_yudianxieyi.setText("《羽点官方协议》");

    }
    /**
     * An empty value means no logo has been picked; the submit handler refuses to call
     * toCreateClub until onActivityResult stores the first selected path here.
     */
    private String iconUrl = "";//图片本地路径
    /* 羽点地址选择[开始] */
    private PublicDialog chooseCityDialog;
    private boolean getCityData = true;
    protected String[] mProvinceDatas; // 所有省
    /**
     * Maps a province name to its city names; initProvinceDatas adds an entry only for provinces
     * with at least one city.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * Maps a city name to its district names, filled by updateCities for the current province's
     * cities; the map is never cleared, so entries from earlier provinces stay.
     */
    protected Map<String, String[]> mLocationDatasMap = new HashMap<>();
    /**
     * Holds the current province's city names in the same order as the items of wl_city, with
     * mLocationIdDatas holding the matching ids.
     */
    protected String[] mLocationDatas;// 省下市级的数据
    protected String mCurrentProviceName, mCurrentProviceIdName, mCurrentCityName,
            mCurrentCityId, mLocationName, mLocationId;
    protected String[] mLocationIdDatas;
    protected String[] mProvinceIdDatas;
    private WheelView wl_province;
    private WheelView wl_city;
    private WheelView wl_location;
    /**
     * Each entry holds id, name, parentid, child (the province's JSONArray of cities), tag and
     * checked.
     */
    private ArrayList<HashMap<String, Object>> proListdata;// 存储json格式数据省
    private ArrayList<HashMap<String, Object>> cityListdata = new ArrayList<>();// 存储json格式数据市
    /**
     * Districts of the selected city as id/name/parentid string maps, in the same order as the
     * items of wl_location.
     */
    private ArrayList<HashMap<String, String>> schoolListdata = new ArrayList<>();
	/* 地址选择[结束] */

    @Override
    public void regUIEvent() {
        // 设置会所地址
        tv_set_club_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location picker with type "1"; a result code of 23 for request code
                // GET_LOCAIOTN (230) brings the chosen names and ids back to onActivityResult.
                startActivityForResult(intent(ActivityHomePageSelectLoacation.class).putExtra("type", "1"), GET_LOCAIOTN);
            }
        });
        // 同意协议，创建可用
        ck_creatrmycliub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the agreement enables the real submit button and removes
                // btn_create_club_sureh from the layout; unticking reverses both, so the real
                // button only accepts clicks while the box is ticked.
                if (isChecked) {
                    btn_create_club_sure.setEnabled(true);
                    btn_create_club_sureh.setVisibility(View.GONE);
                } else {
                    btn_create_club_sureh.setVisibility(View.VISIBLE);
                    btn_create_club_sure.setEnabled(false);
                }
            }
        });
        aq.id(R.id.btn_create_club_sure).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, focusing that field:
                // address, name present, name at most 20 characters (a 21-character name fails
                // here), introduction, then a picked logo.
                if (!TextUtil.checkIsInput(et_creareclub_address)) {
                    toastShort("请输入俱乐部详细地址");
                    et_creareclub_address.requestFocus();
                } else if (!TextUtil.checkIsInput(et_creareclub_name)) {
                    toastShort("请输入俱乐部名称");
                    et_creareclub_name.requestFocus();
                } else if (getEditTextString(et_creareclub_name).length() > 20) {
                    toastShort("俱乐部名称长度不能超过二十");
                    et_creareclub_name.requestFocus();
                } else if (!TextUtil.checkIsInput(et_creareclub_introduce)) {
                    toastShort("请输入俱乐部简介");
                    et_creareclub_introduce.requestFocus();
                } else {
                    if (!"".equals(iconUrl)) {
                        toCreateClub();
                    } else {
                        toastShort("请设置俱乐部Logo");
                    }
                }
            }
        });
        aq.id(R.id.rl_to_add_club_icon).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage permissions are requested through Acp first; the image
                // selector starts only in onGranted, and a denial just shows a toast.
                Acp.getInstance(ActivityCreateMyClub.this).request
                        (new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                ImageSelectorActivity.start(ActivityCreateMyClub.this, 1, 2, true, true, true);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                toastShort("权限拒绝");
                            }
                        });
            }
        });

        //同意《羽点官方协议》webView
        tv_yudianxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page under APP_BASE_URL in ActivityAboutUs, passing the
                // title and url extras.
                activity(new Intent(ActivityCreateMyClub.this, ActivityAboutUs.class)
                        .putExtra("title", "详情")
                        .putExtra("url", StringUtils.APP_BASE_URL + "/index.php/Html/Protocol"));
            }
        });
    }

    // 省市区选择控件值更新之后
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Scrolling a wheel refreshes the wheels below it. A province change rebuilds the city
        // list and, through updateCities, the district list; a city change records the city and
        // rebuilds the districts; a district change only records the district's name and id.
        if (wheel == wl_province) {
            updateCities();
            mCurrentProviceIdName = proListdata.get(wl_province.getCurrentItem())
                    .get("id").toString();
            mCurrentProviceName = proListdata.get(wl_province.getCurrentItem())
                    .get("name").toString();
        } else if (wheel == wl_city) {
            if (cityListdata != null && cityListdata.size() > 0) {
                int pCurrent = wl_city.getCurrentItem();
                mCurrentCityName = cityListdata.get(pCurrent).get("name")
                        .toString();
                mCurrentCityId = cityListdata.get(pCurrent).get("id").toString();
                upDateLocation();
            }
        } else if (wheel == wl_location) {
            if (mLocationDatas != null && mLocationDatas.length > 0) {
                int pCurrent = wl_location.getCurrentItem();
                // The district is read from schoolListdata at the wheel's index; both lists come
                // from the same city's child array, so their indexes line up.
                mLocationName = (String) schoolListdata.get(pCurrent).get("name");
                mLocationId = (String) schoolListdata.get(pCurrent).get("id");
            }
        }
    }

    /**
     * Rebuilds cityListdata from the selected province's child array and records each city's
     * district names in mLocationDatasMap. It then refills the city name and id arrays, resets the
     * city wheel to item 0 and calls upDateLocation so the district wheel follows.
     */
    private void updateCities() {
        int pCurrent = wl_province.getCurrentItem();
        if (cityListdata != null || cityListdata.size() > 0) {
            cityListdata.clear();
        }
        JSONArray arr = (JSONArray) proListdata.get(pCurrent).get("child");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, Object> cityMap = new HashMap<String, Object>();
                JSONObject obj = arr.optJSONObject(i);
                cityMap.put("id", obj.optString("id"));
                cityMap.put("name", obj.optString("name"));
                cityMap.put("parentid", obj.optString("parentid"));
                cityMap.put("child", obj.optJSONArray("child"));
                cityListdata.add(cityMap);
                if (obj.optJSONArray("child") instanceof JSONArray) {
                    JSONArray childrens = obj.optJSONArray("child");
                    String[] location = new String[childrens.length()];
                    for (int g = 0; g < location.length; g++) {
                        JSONObject childobj = childrens.optJSONObject(g);
                        location[g] = childobj.optString("name");
                    }
                    // A city with no districts gets no map entry, so upDateLocation falls back to
                    // a one-item blank list for it.
                    if (location.length > 0) {
                        mLocationDatasMap.put(obj.optString("name"), location);
                    }
                }
            }
            // Item li of these arrays matches item li of wl_city, which upDateLocation relies on
            // when it reads them at the city wheel's position.
            mLocationDatas = new String[cityListdata.size()];
            mLocationIdDatas = new String[cityListdata.size()];
            for (int li = 0; li < mLocationDatas.length; li++) {
                mLocationDatas[li] = cityListdata.get(li).get("name").toString();
                mLocationIdDatas[li] = cityListdata.get(li).get("id").toString();
            }
            mCurrentProviceName = mProvinceDatas[pCurrent];
            mCurrentProviceIdName = mProvinceIdDatas[pCurrent];
            if (mCitisDatasMap != null && mCitisDatasMap.size() > 0) {
                String[] cities = mCitisDatasMap.get(mCurrentProviceName);
                // A province without cities has no entry in mCitisDatasMap, so the wheel gets a
                // one-item array instead of null.
                if (cities == null) {
                    cities = new String[]{""};
                }
                wl_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
                wl_city.setCurrentItem(0);
            }
            upDateLocation();
        }
    }

    /**
     * Rebuilds schoolListdata from the selected city's child array, sets mLocationName and
     * mLocationId from the city arrays, and reloads the district wheel at item 0. For example,
     * with the city wheel at index 2 it reads cityListdata[2].child and mLocationDatas[2].
     */
    private void upDateLocation() {
        int pCurrent = wl_city.getCurrentItem();
        JSONArray arr = (JSONArray) cityListdata.get(pCurrent).get("child");
        if (schoolListdata != null || schoolListdata.size() > 0) {
            schoolListdata.clear();
        }
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, String> cityMap = new HashMap<String, String>();
                JSONObject obj = arr.optJSONObject(i);
                cityMap.put("id", obj.optString("id"));
                cityMap.put("name", obj.optString("name"));
                cityMap.put("parentid", obj.optString("parentid"));
                schoolListdata.add(cityMap);
            }
            // The city name doubles as the key into mLocationDatasMap; mLocationName holds it
            // until a district scroll in onChanged overwrites it.
            mLocationName = mLocationDatas[pCurrent];
            mLocationId = mLocationIdDatas[pCurrent];
            if (mLocationDatasMap != null && mLocationDatasMap.size() > 0) {
                String[] locations = mLocationDatasMap.get(mLocationName);
                if (locations == null) {
                    locations = new String[]{""};
                }
                wl_location.setViewAdapter(new ArrayWheelAdapter<String>(this, locations));
                wl_location.setCurrentItem(0);
            }
        }
    }

    /**
     * Downloads the whole province/city/district tree behind a progress dialog. A result of "0"
     * parses it and opens the picker, any other result shows the server's msg, and a null body
     * shows the generic failure string.
     */
    private void getCityData() {
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.getWholeCityLocationSring(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {
                        parseCityListJson(object);
                        getCityData = false;
                    } else
                        toastShort(object.optString("msg"));
                } else {
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        }, 7776000000L);
    }

    /**
     * Appends one map per province from the data array; the picker is built only if the list ends
     * up non-empty.
     */
    private void parseCityListJson(JSONObject object) {
        JSONArray array = object.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            HashMap<String, Object> proMap = new HashMap<String, Object>();
            proMap.put("id", obj.optString("id"));
            proMap.put("name", obj.optString("name"));
            proMap.put("parentid", obj.optString("parentid"));
            proMap.put("child", obj.optJSONArray("child"));
            proMap.put("tag", "city");
            proMap.put("checked", "false");
            proListdata.add(proMap);
        }
        if (proListdata.size() > 0) {
            initProvinceDatas();
        }
    }

    /**
     * 解析省市区的JSON数据
     */
    protected void initProvinceDatas() {
        // Fills province names and ids in the same order as the items of wl_province, and maps
        // each province name to its city names. For example, a province whose child array has 3
        // cities gets a 3-name entry, while one with an empty array gets none.
        mProvinceDatas = new String[proListdata.size()];
        mProvinceIdDatas = new String[proListdata.size()];
        for (int i = 0; i < proListdata.size(); i++) {
            mProvinceDatas[i] = proListdata.get(i).get("name").toString();
            mProvinceIdDatas[i] = proListdata.get(i).get("id").toString();
            JSONArray array = (JSONArray) proListdata.get(i).get("child");
            String[] cityNames = new String[array.length()];
            for (int j = 0; j < array.length(); j++) {
                cityNames[j] = array.optJSONObject(j).optString("name");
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
     * 显示选择地址dialog
     */
    private void showChooseCityDilaog() {
        // Inside setDialogUi the three wheel fields are assigned before addWhellViewListenner and
        // setUpData, which both use them.
        chooseCityDialog = new PublicDialog(ActivityCreateMyClub.this,
                new PublicDialog.InitDialogUi() {

                    @Override
                    public void setDialogUi(View group) {
                        TextView cancle = (TextView) group
                                .findViewById(R.id.btn_cancle_address);
                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chooseCityDialog.dismiss();
                            }
                        });
                        TextView sure = (TextView) group
                                .findViewById(R.id.btn_sure_address);
                        wl_province = (WheelView) group
                                .findViewById(R.id.id_province_address);
                        wl_city = (WheelView) group
                                .findViewById(R.id.id_city_address);
                        wl_location = (WheelView) group
                                .findViewById(R.id.id_location_address);

                        addWhellViewListenner(sure);
                        setUpData();
                    }
                }).builder(R.layout.dialog_city_address,
                R.id.ll_city_address, 1d, true);
        chooseCityDialog.show();
    }

    /**
     * 设置省市区的内容
     */
    private void setUpData() {
        // Loads the provinces into wl_province, shows 7 rows on each wheel and cascades through
        // updateCities; with no province data it only shows 暂无数据.
        if (mProvinceDatas != null && mProvinceDatas.length > 0) {
            wl_province.setViewAdapter(new ArrayWheelAdapter<String>(ActivityCreateMyClub.this,
                    mProvinceDatas));
            wl_province.setVisibleItems(7);
            wl_city.setVisibleItems(7);
            wl_location.setVisibleItems(7);
            updateCities();
        } else {
            toastShort("暂无数据");
        }
    }

    /**
     * 添加省 市 区滚动的监听
     */
    private void addWhellViewListenner(TextView sure) {
        wl_province.addChangingListener(this);
        wl_city.addChangingListener(this);
        wl_location.addChangingListener(this);
        // Confirm writes the three current names to the location label, separated by tabs, and
        // closes the dialog; toCreateClub uses the ids that onChanged and updateCities last
        // stored.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aq.id(R.id.tv_set_club_location)
                        .text(mCurrentProviceName + "\t" + mCurrentCityName + "\t"
                                + mLocationName);
                chooseCityDialog.dismiss();
            }
        });
    }

    /**
     * 创建俱乐部 Club/CreateClub
     */
    private void toCreateClub() {
        // Sends login_id, the text fields, the three location ids and the logo. On result "0" it
        // takes data.club_id, registers this activity with AppContext and opens
        // ActivityCreateClubSuccess for a result; any other result shows msg.
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("login_id", aq.getString("login_id"));
        params.put("club_name", getEditTextString(et_creareclub_name));// 俱乐部名称
        params.put("address", getEditTextString(et_creareclub_address));// 详细地址
        params.put("prov", mCurrentProviceIdName);// 省代码
        params.put("city", mCurrentCityId);// 市代码
        params.put("dist", mLocationId);// 区代码
        params.put("notice", getEditTextString(et_creareclub_introduce));// 公告
        try {
            // The picked logo is compressed into StringUtils.targetPath before upload. On
            // FileNotFoundException the stack trace is printed and the request is not sent.
            params.put("icon", new File(
                    PictureUtil.compressImage(getApplicationContext(), new File(iconUrl), StringUtils.targetPath, 60,
                            false)));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            toastShort("请设置俱乐部Logo");
            return;
        }
        AppContext.LogInfo("json--------", params + "");
        HttpRequest.doRequest(StringUtils.APP_URL + "Club/CreateClub",
                params,
                getProgessDialog("正在提交申请…", false),
                new HttpRequest.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        AppContext.LogInfo("json--------", obj + "");
                        dimissProgressDialog();
                        if (obj != null) {
                            if ("0".equals(obj.optString("result"))) {
                                String clubId = obj.optJSONObject("data").optString("club_id");
                                AppContext.getInstance().addActivity(ActivityCreateMyClub.this);
                                startActivityForResult(intent(ActivityCreateClubSuccess.class).putExtra("clubId", clubId), CEEATE_SUCCESS);
                            } else
                                toastShort(obj.optString("msg"));
                        } else {
                            toastShort(string(R.string.FailtoGetData));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, JSONObject obj) {
                        // On failure the progress dialog is closed and the msg field of obj is
                        // shown.
                        dimissProgressDialog();
                        toastShort(obj.optString("msg"));
                    }
                }
        );
    }

    /**
     * Request code for the location picker, matched together with result code 23.
     */
    private int GET_LOCAIOTN = 230;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 62 from the success screen closes this form as well.
        if (CEEATE_SUCCESS == requestCode && 62 == resultCode) {
            finish();
        }
        // 66: 图片选择返回
        if (resultCode == RESULT_OK && requestCode == 66) {
            // Only the first selected path is kept as the logo; it is shown as a 90×90 circle and
            // the add-photo hint is hidden.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (images.size() > 0) {
                iconUrl = images.get(0);
                ImageUtill.loadCircleImageByURL(ActivityCreateMyClub.this, iconUrl, civ_create_club_icon, 90, 90);
                aq.id(R.id.icon_addphoto).visibility(View.GONE);
                images.clear();
            }
        }
        // The picked names are joined with full-width commas, and the three ids replace those from
        // initUI or the wheel dialog; nothing changes if cityName is absent.
        if (GET_LOCAIOTN == requestCode && 23 == resultCode) {
            if (data.getStringExtra("cityName") != null) {
                tv_set_club_location.setText(data.getStringExtra("provName") + "，"
                        + data.getStringExtra("cityName") + "，" + data.getStringExtra("drectName"));
                mCurrentProviceIdName = data.getStringExtra("provid");
                mCurrentCityId = data.getStringExtra("cityid");
                mLocationId = data.getStringExtra("distid");
            }
        }
    }

    /**
     * Location label; assigned in findId and written by initUI, the wheel dialog's confirm button
     * and the location picker result.
     */
    private TextView tv_set_club_location;//设置会所地址
}

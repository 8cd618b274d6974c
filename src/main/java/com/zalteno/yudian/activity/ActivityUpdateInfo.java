/*
 * Lets the signed-in user edit a profile: nickname, signature, sex, member type, birthday,
 * province and city, and avatar. initUI finds the views and fills them from values stored through
 * aq.getString. regUIEvent wires clicks that open editor screens, picker dialogs or the image
 * selector, and their results land in onActivityResult and the activity's string fields. Those
 * fields are shared state: the save button sends them in one request and, on success, writes them
 * back to local storage and finishes. The avatar is handled apart from this: it is compressed and
 * uploaded as soon as a picture is chosen, then stored locally on its own.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.dorneno.library.utils.PictureUtil;
import com.dorneno.library.view.ImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ChooseCityListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.HttpRequest;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.PickerView;
import com.zalteno.yudian.view.PublicDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe:编辑 修改 用户个人资料
 */
public class ActivityUpdateInfo extends MyBaseActivity{

    private CircleImageView civ_update_myphoto;//修改圆形头像
    /**
     * Request codes for startActivityForResult; onActivityResult matches each one together with a
     * specific result code.
     */
    private int SET_NAME=525;//设置昵称
    private int SET_SIGN=148;//设置签名
    private int GET_LOCATION=230;//选择常驻地点

    private ChooseCityListViewAdapter cityAdapter;//省市
    private ChooseCityListViewAdapter cityChildAdapter;//市县

    private PublicDialog chooseCityDialog;//选择省市区的dialog
    private PublicDialog birthdayDialog;//生日选择dialog

    private RadioButton rb_userinfo_man;//男生性别
    private RadioButton rb_userinfo_woman;//女生性别
    private RadioButton rb_userinfo_student;//普通学员
    private RadioButton rb_userinfo_trainer;//健身教练

    /**
     * Starts as 男 to agree with rb_userinfo_man, which findId checks; setLocalDataUi replaces it
     * only when the stored sex is exactly 男 or 女.
     */
    private String sex="男";//性别
    private String birthday="";//生日
    private String avatar;//头像地址

    /**
     * True until the province list has been fetched and parsed once; after that a click on the
     * city row reuses proListdata instead of requesting again.
     */
    private boolean getCityData=true;//是否需要加载城市数据

    private ArrayList<HashMap<String, Object>> proListdata;//省市数据集合

    /**
     * "0" is set by the student button and "1" by the trainer button; it is sent on save but
     * toSaveChangeData never stores it locally.
     */
    private String member="0";//身份类型


    private String nickname="";//昵称
    private String sign="";//个人签名

    /**
     * proId and cityId start from the stored prov and city ids, so saving without picking a new
     * place resends the current ones.
     */
    private String proId="";//选择的省市id
    private String proName="";//选择的省市名称

    /**
     * cityName stays empty unless a city row is tapped in the dialog; toSaveChangeData relies on
     * that to decide whether to overwrite the stored names.
     */
    private String cityName="";//选择的县市名称
    private String cityId="";//选择的县市id

    private RelativeLayout rl_normally_active_area;//选择常驻城市、地区的父控件
    private TextView tv_userinfo_common_city;//展示用户选择的地址信息

    @Override
    public void initUI() {
        setTitle("修改资料");
        findId();
        // Must run after findId, because it checks radio buttons and loads the avatar into
        // civ_update_myphoto.
        setLocalDataUi();
        // The list stays empty until parseCityListJson appends the fetched provinces.
        proListdata=new ArrayList<>();
    }

    private void setLocalDataUi() {
        // When no nickname is stored the field stays "" and only a prompt is shown, so a save
        // would send an empty nickname.
        if (aq.getString("nickname") != null && !"".equals(aq.getString("nickname"))) {
            nickname = aq.getString("nickname");
            aq.id(R.id.tv_userinfo_name).text(nickname);
        }else
            aq.id(R.id.tv_userinfo_name).text("请设置您的昵称");

        if (aq.getString("sign") != null && !"".equals(aq.getString("sign"))) {
            sign = aq.getString("sign");
            aq.id(R.id.tv_userinfo_sign).text(sign);
        }else
            aq.id(R.id.tv_userinfo_sign).text("一句话介绍自己");

        // A stored value other than 男 or 女 matches no case and leaves the defaults from findId and
        // the field initializer.
        if(aq.getString("sex")!=null&&!"".equals(aq.getString("sex"))){
            switch (aq.getString("sex")){
                case "男":
                    rb_userinfo_man.setChecked(true);
                    sex="男";
                    break;
                case "女":
                    rb_userinfo_woman.setChecked(true);
                    sex="女";
                    break;
            }
        }
        // The mobile number is only displayed; nothing here edits or sends it.
        if(aq.getString("mobile")!=null){
            aq.id(R.id.tv_userinfo_phone).text(aq.getString("mobile"));
        }

        // Any non-null stored birthday is taken as is, including an empty string.
        if(aq.getString("birthday")!=null){
            birthday=aq.getString("birthday");
            aq.id(R.id.tv_userinfo_birthday).text(birthday);
        }
        if (aq.getString("avatar")!=null&&!"".equals(aq.getString("avatar"))){
            avatar=aq.getString("avatar");
            ImageUtill.loadCircleImageByURL(this, avatar, civ_update_myphoto, 80, 80);
        }
        // Province and city names are joined by two spaces, the same format the city dialog writes
        // after a pick.
        if(aq.getString("provname")!=null)
            aq.id(R.id.tv_userinfo_city).text(aq.getString("provname")+"  "+aq.getString("cityname"));

        if(aq.getString("prov")!=null)
            proId=aq.getString("prov");
        if(aq.getString("city")!=null)
            cityId=aq.getString("city");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_updateinfo;
    }

    @Override
    public void updateUI(Message msg) {

    }

    private void findId() {
        civ_update_myphoto=(CircleImageView)viewId(R.id.civ_update_myphoto);
        rb_userinfo_man=(RadioButton)viewId(R.id.rb_userinfo_man);
        // Checking man and student here gives the defaults that match sex and member;
        // setLocalDataUi may then switch to woman.
        rb_userinfo_man.setChecked(true);
        rb_userinfo_student=(RadioButton)viewId(R.id.rb_userinfo_student);
        rb_userinfo_student.setChecked(true);
        rb_userinfo_trainer=(RadioButton)viewId(R.id.rb_userinfo_trainer);
        rb_userinfo_woman=(RadioButton)viewId(R.id.rb_userinfo_woman);

        //选择常驻城市、地区
        rl_normally_active_area=(RelativeLayout)viewId(R.id.rl_normally_active_area);
        tv_userinfo_common_city=(TextView)viewId(R.id.tv_userinfo_common_city);
    }

    @Override
    public void regUIEvent() {

        //修改头像
        aq.id(R.id.civ_update_myphoto).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen picture comes back through onActivityResult, where the first path is
                // uploaded at once by toEditAvatar.
                ImageSelectorActivity.start(ActivityUpdateInfo.this, 1, 2, true, true, true);
            }
        });

        //修改昵称
        aq.id(R.id.ll_edite_username).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nickname and signature use the same editor screen, told apart only by the
                // edtite_tag extra and the request code.
                startActivityForResult(intent(ActivityEditeContent.class).putExtra("edtite_tag","name"),SET_NAME);
            }
        });

        //修改个人简介
        aq.id(R.id.ll_userinfo_introduce).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intent(ActivityEditeContent.class).putExtra("edtite_tag","sign"),SET_SIGN);
            }
        });

        //选择性别男
        rb_userinfo_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked side acts; unchecking events are ignored, so sex holds the
                // value of the last checked button, and the same applies to member below.
                if(isChecked){
                    sex="男";
                }
            }
        });
        //选择性别女
        rb_userinfo_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sex="女";
                }
            }
        });
        //普通学员
        rb_userinfo_student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    member="0";
                }
            }
        });
        //健身教练
        rb_userinfo_trainer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    member="1";
                }
            }
        });

        //选择生日
        aq.id(R.id.rl_userinfo_birthday).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayDialog();
            }
        });
        //选择城市
        aq.id(R.id.ll_userinfo_city).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click the list is fetched and parseCityListJson opens the dialog
                // itself once data arrives, so both branches end with the dialog shown.
                if(getCityData)
                    getCityData();
                else
                    showChooseCityDilaog();
            }
        });

        showRightTextView("保存",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSaveUserInfo();
            }
        });

        //选择常驻地址
        rl_normally_active_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intent(ActivityHomePageSelectLoacation.class),GET_LOCATION);
            }
        });

    }

    //保存数据
    private void toSaveUserInfo() {
        // Every profile field is sent, including unchanged ones loaded from storage; the avatar is
        // not part of this request because toEditAvatar uploads it separately.
        HashMap<String,Object> map=new HashMap<>();
        map.put("login_id",aq.getString("login_id"));
        map.put("nickname",nickname);
        map.put("birthday",birthday);
        map.put("prov",proId);
        map.put("city",cityId);
        map.put("sign",sign);
        map.put("sex",sex);
        map.put("member",member);
        AppContext.LogInfo("---提交的参数-----",map+"");
        showProgressDialog("正在提交数据…",true);
        // A result of "0" means success; any other result shows the server's msg, and a null json
        // shows the generic failure text. Local storage changes only after success, so a failed
        // save leaves the stored profile as it was.
        aq.ajax(StringUtils.getEditMemberUrl(), map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("json--------",json+"");
                dimissProgressDialog();
                if(json!=null){
                    if("0".equals(json.optString("result"))){
                        toastShort("设置成功");
                        toSaveChangeData();
                        finish();
                    }else
                        toastShort(json.optString("msg"));
                }else
                    toastShort(string(R.string.FailtoGetData));
            }
        });
    }

    //保存修改的数据到本地
    private void toSaveChangeData(){
        // Saving avatar keeps storage in line with the URL set by parseAvatarJson or loaded at
        // start.
        aq.save("sign",sign).save("birthday",birthday).save("sex",sex).save("prov",proId).save("city",cityId).save("nickname",nickname)
                .save("avatar",avatar);
        // Names are overwritten only when a city was picked on this screen; otherwise the stored
        // names keep matching the stored ids.
        if(!"".equals(cityName))
            aq.save("provname",proName).save("cityname",cityName);
    }

    //显示选择城市的dialog
    private void showChooseCityDilaog() {
        // A new dialog is built on every call, and its setup creates fresh adapters over the same
        // proListdata.
        chooseCityDialog=new PublicDialog(this, new PublicDialog.InitDialogUi() {
            @Override
            public void setDialogUi(View view) {
                ListView state= (ListView)view.findViewById(R.id.list_dialog_state);
                ListView city= (ListView)view.findViewById(R.id.list_dialog_city);
                setCtiyDialogListViewData(state,city);
            }
        }).builder(R.layout.dialog_choose_city,R.id.rl_dialog_choosecity,0.125,true);
        chooseCityDialog.show();
    }

    private void getCityData() {
        showProgressDialog("正在获取数据…",true);
        // No parameters are sent. The last argument is 90 days in milliseconds: 1000*60*60*24*90 =
        // 7,776,000,000, which exceeds the int maximum of 2,147,483,647, so the long literal 1000L
        // keeps the product from overflowing.
        aq.ajax(StringUtils.getWholeCityLocationSring(),null,JSONObject.class,new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("json--------",json+"");
                dimissProgressDialog();
                if(json!=null){
                    if("0".equals(json.optString("result"))){
                        parseCityListJson(json);
                        // The flag is cleared only on success, so after a failure the next click
                        // tries the fetch again.
                        getCityData=false;
                    }else
                        toastShort(json.optString("msg"));
                }else
                    toastShort(string(R.string.FailtoGetData));
            }
        }, 1000L * 60 * 60 * 24 * 90);
    }

    private void parseCityListJson(JSONObject json) {
        // Each province becomes a map of id, name, parentid and its child JSONArray of cities,
        // plus the fixed starting values tag "city" and checked "false".
        JSONArray array=json.optJSONArray("data");
        for(int i=0;i<array.length();i++){
            JSONObject object=array.optJSONObject(i);
            HashMap<String , Object> map=new HashMap<>();
            map.put("id",object.optString("id"));
            map.put("name",object.optString("name"));
            map.put("parentid",object.optString("parentid"));
            map.put("child",object.optJSONArray("child"));
            map.put("tag","city");
            map.put("checked", "false");
            proListdata.add(map);
        }
        // The dialog opens only when at least one province was parsed.
        if(proListdata.size()>0)
            showChooseCityDilaog();
    }

    //加载选择城市的dialog的数据
    private void setCtiyDialogListViewData(final ListView state, final ListView city) {
        // Two levels: tapping a province row calls getChildList with that province's child rows,
        // and a second adapter built from them fills the city list.
        cityAdapter=new ChooseCityListViewAdapter(proListdata, this, new ChooseCityListViewAdapter.CallbackList() {
            @Override
            public void getChildPosition(int position) {

            }

            @Override
            public void getChildList(final ArrayList<HashMap<String, Object>> ListData, int position) {
                // Picking a province only remembers it; proId, proName, cityId and cityName change
                // together when a city row is tapped.
                HashMap<String, Object> map1 = (HashMap<String, Object>) cityAdapter.getItem(position);
                // The province is only captured in these finals, so tapping a province alone
                // changes nothing. If getItem returns null, the current proId and proName are
                // kept.
                final String pickedProId = map1!=null ? map1.get("id").toString() : proId;
                final String pickedProName = map1!=null ? map1.get("name").toString() : proName;
                cityChildAdapter = new ChooseCityListViewAdapter(ListData, ActivityUpdateInfo.this, new ChooseCityListViewAdapter.CallbackList() {
                    @Override
                    public void getChildPosition(int position) {
                        HashMap<String, Object> map2 = (HashMap<String, Object>) cityChildAdapter.getItem(position);
                        // With a null row the selection stays as it was, but the dialog still
                        // closes and the text is redrawn with the old names.
                        if(map2!=null) {
                            proId=pickedProId;
                            proName=pickedProName;
                            cityId=map2.get("id").toString();
                            cityName=map2.get("name").toString();
                        }
                        chooseCityDialog.dismiss();
                        aq.id(R.id.tv_userinfo_city).text(proName+"  "+cityName);
                    }

                    @Override
                    public void getChildList(ArrayList<HashMap<String, Object>> ListData, int position) {

                    }
                });
                city.setAdapter(cityChildAdapter);
                cityChildAdapter.notifyDataSetChanged();
            }
        });
        state.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
    }

    //生日选择
    private void showBirthdayDialog() {
        birthdayDialog=new PublicDialog(this, new PublicDialog.InitDialogUi() {
            @Override
            public void setDialogUi(View view) {
                final PickerView pv_year= (PickerView) view.findViewById(R.id.pv_year);
                final PickerView pv_month= (PickerView) view.findViewById(R.id.pv_month);
                final PickerView pv_day= (PickerView) view.findViewById(R.id.pv_day);
                TextView cancle=(TextView) view.findViewById(R.id.btn_cancle_choose);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        birthdayDialog.dismiss();
                    }
                });
                TextView sure=(TextView) view.findViewById(R.id.btn_sure_choose);
                setTimepickerData(pv_year,pv_month,pv_day,sure);
            }
        }).builder(R.layout.dialog_birthday_time_picker,R.id.dialog_birthday,1.0,true);
        birthdayDialog.show();
    }

    private void setTimepickerData(final PickerView pv_year, final PickerView pv_month, final PickerView pv_day, TextView sure){
        ArrayList<String> year= new ArrayList<String>();
        // Years 1950 through 2050 inclusive, 101 labels such as "1950年"; the first four characters
        // are the year.
        for(int y=1950;y<2051;y++){
            year.add(y + "年");
        }
        pv_year.setData(year);

        ArrayList<String> month= new ArrayList<String>();
        // Months are zero-padded to two digits so substring(0, 2) always yields the number: "03月"
        // gives "03", "12月" gives "12".
        for(int d=1;d<10;d++){
            month.add("0"+d+"月");
        }
        month.add("10月");
        month.add("11月");
        month.add("12月");
        pv_month.setData(month);

        ArrayList<String> day= new ArrayList<String>();
        // 31 day labels, "01日" to "31日", whatever the month; the date string takes its day from
        // PickerView.pickedDay rather than from these labels.
        for(int m=1;m<10;m++){
            day.add("0"+m+"日");
        }
        for(int m1=10;m1<32;m1++){
            day.add(m1 + "日");
        }
        pv_day.setData(day);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: year "1990年" and month "03月" give "1990-03-" followed by what pickedDay
                // returns. Only the field and the label change here; nothing is sent until Save is
                // pressed.
                birthday = pv_year.getSelect().substring(0, 4) + "-" + pv_month.getSelect().substring(0, 2) + "-" + PickerView.pickedDay(pv_year, pv_month, pv_day);
                aq.id(R.id.tv_userinfo_birthday).text(birthday);
                birthdayDialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //图片选择返回
        if(resultCode == RESULT_OK && requestCode==66){
            // Only the first selected path is used; an empty list does nothing.
            ArrayList<String> outList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if(outList.size()>0) {
                toEditAvatar(outList.get(0));
            }
        }
        // Each branch needs both its request code and a specific result code (5, 25, 23), so any
        // other result, including a cancel, leaves the fields untouched.
        if(SET_NAME==requestCode&&5==resultCode){
            if(data.getStringExtra("name")!=null){
                nickname=data.getStringExtra("name");
                aq.id(R.id.tv_userinfo_name).text(nickname);
            }

        }
        if(SET_SIGN==requestCode&&25==resultCode){
            if(data.getStringExtra("sign")!=null){
                sign=data.getStringExtra("sign");
                aq.id(R.id.tv_userinfo_sign).text(sign);
            }

        }

        if(GET_LOCATION==requestCode&&23==resultCode){
            if(data.getStringExtra("drectName")!=null){
                // The area is only displayed as provName, cityName and drectName joined by commas;
                // it is not kept in any field and toSaveUserInfo does not send it.
                tv_userinfo_common_city.setText(data.getStringExtra("provName")+","+data.getStringExtra("cityName")+","+data.getStringExtra("drectName"));
            }

        }
    }

    //上传头像
    private void toEditAvatar(String imagePath) {
        RequestParams params = new RequestParams();
        params.put("login_id",aq.getString("login_id"));
        try {
            // A compressed copy is written under StringUtils.targetPath and that file is uploaded.
            // On FileNotFoundException the trace is printed and the request still goes out with
            // login_id only.
            params.put("avatar", new File(PictureUtil.compressImage(getApplicationContext(), new File(imagePath), StringUtils.targetPath, 60,false)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AppContext.LogInfo("json--------",params+"");
        // The progress dialog from getProgessDialog goes with the request, and both callbacks
        // dismiss it.
        HttpRequest.doRequest(StringUtils.getUpdateUserAvatarUrlSring(), params, getProgessDialog("正在设置头像…",false), new HttpRequest.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppContext.LogInfo("json--------",json+"");
                dimissProgressDialog();
                if(json!=null){
                    if("0".equals(json.optString("result"))){
                        parseAvatarJson(json);
                    }else
                        toastShort(json.optString("msg"));
                }else
                    toastShort(string(R.string.FailtoGetData));
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dimissProgressDialog();
            }
        });
    }

    private void parseAvatarJson(JSONObject json){
        // The new URL is read from data.avatar and stored at once and in the field, so a later
        // successful save writes the same URL again.
        String url=json.optJSONObject("data").optString("avatar");
        aq.save("avatar",url);
        avatar=url;
        toastShort("设置成功");
        ImageUtill.loadCircleImageByURL(this, url, civ_update_myphoto, 80, 80);
    }
}

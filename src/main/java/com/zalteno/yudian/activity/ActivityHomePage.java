/*
 * Locates the device, resolves its district to an id, and then loads adverts, nearby matches, club
 * rankings and hot forum posts for that district. initUI asks for location permissions. On a fix,
 * the names are saved and toGetDistrictId fetches the region tree, parseCityListJson matches
 * province, city and district by name, and getHomePageData posts the district id. Its success
 * parses the three home sections and chains getHotForum. Each loader appends to a list that an
 * adapter was built on in initUI, so a reload first clears those lists, as onActivityResult does
 * after a manual pick. The advert pager autoplays through viewHandler and Change, held while the
 * user touches it.
 */
package com.zalteno.yudian.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.lorlania.library.view.MyListView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ClubRankingListViewAdapter;
import com.zalteno.yudian.adapter.HomePageClubListViewAdapter;
import com.zalteno.yudian.adapter.HomePageHotVideoListViewAdapter;
import com.zalteno.yudian.adapter.HomePageNearByMatchAdapter;
import com.zalteno.yudian.adapter.ViewPageAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.LocationUtils;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class ActivityHomePage extends MyBaseActivityNotMove {

    /**
     * Advert slideshow whose pages are slideViews; viewHandler moves it forward one slide per
     * message.
     */
    private ViewPager viewPager_homepage;

    private ViewPageAdapter slideAdapter;

    /**
     * One inflated page per advert; its size also sets the autoplay interval used in
     * setAdvertLayout and Change.
     */
    private List<View> slideViews = new ArrayList<View>();

    /**
     * list_home_youyisai shows matchList (nearby matches) and list_hot_video shows toplist (hot
     * forum posts); both are set non-focusable in findId.
     */
    private MyListView list_home_youyisai,list_hot_video;

    private HomePageHotVideoListViewAdapter hotVideoAdapter;
    private HomePageNearByMatchAdapter nearByAdapter;
    private HomePageClubListViewAdapter clubAdapter;
    /**
     * Reassigned for every club page in setClubViewPager, so after a load it refers only to the
     * last page's adapter.
     */
    private ClubRankingListViewAdapter itme_club_adapter;
    private ViewPageAdapter viewpageAdapter;//viewpage适配器
    /**
     * Gate read by viewHandler: true lets the slideshow advance, false holds it on the current
     * slide while a finger is down or moving on the pager.
     */
    private boolean isContinue = true;
    private double latitude = 0, longitude = 0;
    /**
     * Province, city and district names from the location fix; parseCityListJson compares them by
     * exact string equality against the region tree, so a naming mismatch leaves districtId
     * unchanged.
     */
    public String district = "";
    /**
     * Sent as "dist" to Index/AppIndex. It stays empty when the names do not match or the
     * city-list request fails, and is replaced directly by a manual location pick.
     */
    private String districtId="";
    public String provName = "";
    public String cityName = "";
    /**
     * Request code for the location picker; onActivityResult acts only when it comes back with
     * result code 23.
     */
    private int GET_LOCAIOTN = 230;//地址选择的时候跳转
    private ViewPager viewPager_home_club;
    private RadioGroup rg_home_clublist;
    private HorizontalScrollView hscr_home_club_rg;
    /**
     * Rows for the nearby-match list, one map of string fields per match, appended by
     * setNearByMatch.
     */
    private ArrayList<HashMap<String, String>> matchList = new ArrayList<HashMap<String, String>>();
    /**
     * One map per club ranking group: "name" for the tab label and "club" holding that group's raw
     * JSONArray, absent when the group has no such array.
     */
    private ArrayList<HashMap<String, Object>> clubData = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, String>> toplist = new ArrayList<HashMap<String, String>>();
    /**
     * Club ranking pages, index-aligned with clubData and with the radio buttons in
     * rg_home_clublist.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Page number for Index/HotForum; nothing here changes it, so page 1 is always requested.
     */
    private int PAGE = 1;//分页
    /**
     * Left empty; every view on this screen is updated directly from its ajax callbacks.
     */
    @Override
    public void updateUI(Message msg) {

    }

    /**
     * Fetches the whole province/city/district tree. On success parseCityListJson resolves the ids
     * and then loads the home page; on an error result or no response the home page is still
     * loaded, with districtId as it was.
     */
    private void toGetDistrictId(){
        aq.ajax(StringUtils.getWholeCityLocationSring(), null, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", object+"");
                if(object!=null){
                    // A "result" of "0" is the success check used by every request on this screen;
                    // otherwise "msg" carries the text shown to the user.
                    if("0".equals(object.optString("result"))){
                        parseCityListJson(object);
                    }else{
                        toastShort(object.optString("msg"));
                        getHomePageData();
                    }
                }else{
                    toastShort(string(R.string.FailtoGetData));
                    getHomePageData();
                }
            }
        }, 7776000000L);
    }

    /**
     * Walks the tree province, then city, then district, matching each level by name. It saves
     * provId and cityId as soon as those levels match, even if no district does, and ends by
     * loading the home page whatever matched.
     */
    private void parseCityListJson(JSONObject object){
        JSONArray proviceArray = object.optJSONArray("data");
        for(int i = 0;i<proviceArray.length();i++) {
            JSONObject provenceObj = proviceArray.optJSONObject(i);
            if (provName.equals(provenceObj.optString("name"))) {//省
                aq.save("provId",provenceObj.optString("id"));
                JSONArray childCityArray = provenceObj.optJSONArray("child");
                if (childCityArray != null) {
                    for (int k = 0; k < childCityArray.length(); k++) {
                        JSONObject cityObj = childCityArray.optJSONObject(k);
                        if (cityName.equals(cityObj.optString("name"))) {//市
                            aq.save("cityId",cityObj.optString("id"));
                            JSONArray districtArray = cityObj.optJSONArray("child");
                            if (districtArray != null) {
                                for (int j = 0; j < districtArray.length(); j++) {
                                    String districtName = districtArray.optJSONObject(j).optString("name");
                                    if (district.equals(districtName)) {//区
                                        districtId = districtArray.optJSONObject(j).optString("id");
                                        aq.save("districtId",districtId);
                                        // break only leaves the district loop; setting i, k and j
                                        // past any array length ends the city and province loops
                                        // too, so the first matching district wins. Example: a
                                        // match at i=2, k=0, j=5 sets all three to 10000, both
                                        // outer loop tests fail and control reaches
                                        // getHomePageData.
                                        i=k=j=10000;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        getHomePageData();
    }

    @Override
    public void initUI() {

       // Views must be bound before the adapters below are attached to them.
       findId();
        //获取定位信息
        aq.id(R.id.top_left_button).text("定位中...");
        showProgressDialog("正在加载...",true);
        // Location is requested only once both permissions are granted. On denial or a failed fix
        // the dialog is closed and no home data is requested, so the page stays empty until a
        // location is picked by hand.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        new LocationUtils(context, new LocationUtils.LocationState() {
                            @Override
                            public void success(BDLocation location) {//定位成功
                                provName = location.getProvince();
                                cityName = location.getCity();
                                district = location.getDistrict();
                                aq.save("lat", location.getLatitude()).
                                        save("lng", location.getLongitude())
                                        .save("province",provName)
                                        .save("city",cityName).save("district",district);
                                aq.id(R.id.top_left_button).text(district);
                                toGetDistrictId();//去获取地区id
                            }

                            @Override
                            public void fail(BDLocation location) { //定位失败
                                aq.id(R.id.top_left_button).text("定位失败");
                                dimissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Toast.makeText(ActivityHomePage.this, "权限拒绝", Toast.LENGTH_SHORT).show();
                        dimissProgressDialog();
                    }
                });

        // The adapters are built on the still-empty lists; the loaders later append to these same
        // lists and call notifyDataSetChanged.
        slideAdapter = new ViewPageAdapter(slideViews,
                new ViewPageAdapter.Callback() {
                    // Taps on a slide do nothing, since this callback body is empty.
                    @Override
                    public void callback(int poi) {

                    }
                    });
        viewPager_homepage.setAdapter(slideAdapter);

        //设置viewpage
        viewpageAdapter = new ViewPageAdapter(views,null);
        // No click callback is given here; club item clicks are wired per page in
        // setClubViewPager.
        viewPager_home_club.setAdapter(viewpageAdapter);

        nearByAdapter = new HomePageNearByMatchAdapter(matchList,this);
        list_home_youyisai.setAdapter(nearByAdapter);
        hotVideoAdapter = new HomePageHotVideoListViewAdapter(toplist, this);
        list_hot_video.setAdapter(hotVideoAdapter);

    }

    //获取热议榜
    private void getHotForum(){
        // Asks for page PAGE of hot posts ("hot" set to "1") with an empty keyword; a successful
        // reply goes to parseForumJson.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("page",PAGE+"");
        params.put("hot","1");
        params.put("keywork","");
        AppContext.LogInfo("---提交的参数-----", params+"");
        aq.ajax(StringUtils.APP_URL + "Index/HotForum", params, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", object+"");
                // This request is chained from the home request's success, so it closes the dialog
                // opened by getHomePageData once more.
                dimissProgressDialog();
                if(object!=null){
                    if("0".equals(object.optString("result"))){
                        parseForumJson(object);
                    }else{
                        toastShort(object.optString("msg"));
                    }
                }else{
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * Copies each post's fields as strings into toplist, appending to what is already there; a
     * field missing from a post becomes the empty string through optString.
     */
    private void parseForumJson(JSONObject object){
        JSONArray array = object.optJSONArray("data");
        for(int i =0;i<array.length();i++){
            HashMap<String,String> map = new HashMap<String,String>();
            JSONObject obj = array.optJSONObject(i);
            map.put("id",obj.optString("id"));
            map.put("subject",obj.optString("subject"));
            map.put("content",obj.optString("content"));
            map.put("image",obj.optString("image"));
            map.put("replies",obj.optString("replies"));
            map.put("time",obj.optString("time"));
            map.put("views",obj.optString("views"));
            map.put("name",obj.optString("name"));
            toplist.add(map);
        }
        if(toplist.size()>0) {
            hotVideoAdapter.notifyDataSetChanged();
        }
    }

    //获取首页数据
    private void getHomePageData(){
        // Opened here and closed in the callback; on success the dialog closes before getHotForum
        // runs, and that request's callback closes it again.
        showProgressDialog("正在加载...",true);
        HashMap<String,Object> params = new HashMap<String,Object>();
        // An empty districtId is still sent, as an empty "dist".
        params.put("dist",districtId);
        AppContext.LogInfo("---提交的参数-----", params+"");
        aq.ajax(StringUtils.APP_URL + "Index/AppIndex", params, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", object+"");
                dimissProgressDialog();
                if(object!=null){
                    if("0".equals(object.optString("result"))){
                        // Hot posts are requested only after the home sections parse, so a failed
                        // home request leaves that list empty as well.
                        parseIndexJson(object);
                        getHotForum();
                    }else{
                        toastShort(object.optString("msg"));
                    }
                }else{
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * Expects "data" to be an object holding "advert", "match" and "club" arrays, handled in that
     * order.
     */
    private void parseIndexJson(JSONObject object){
        JSONObject obj = object.optJSONObject("data");
        //轮播图
        JSONArray advertArray = obj.optJSONArray("advert");
        setAdvertLayout(advertArray);

        //附近赛事
        JSONArray matchArray = obj.optJSONArray("match");
        setNearByMatch(matchArray);

        //俱乐部排行
        JSONArray clugArray = obj.optJSONArray("club");
        setClubList(clugArray);

    }

    /**
     * getJSONArray throws when a group has no "club" array. The exception is caught and printed,
     * so that group is still added with only its name and later gets an empty page.
     */
    private void setClubList(JSONArray clugArray){
        for(int i = 0 ;i<clugArray.length();i++){
            HashMap<String,Object> map = new HashMap<String,Object>();
            JSONObject obj = clugArray.optJSONObject(i);
            map.put("name",obj.optString("name"));
            JSONArray array = null;
            try {
                array = obj.getJSONArray("club");
                if(array!=null){
                    map.put("club",obj.optJSONArray("club"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clubData.add(map);
        }
        if(clubData.size()>0) {
            // Tabs and pages are built once, from the whole clubData list.
            setClubViewPager();
        }
    }

    /**
     * For each group in order, adds one radio button and one page, so tab i and page i stay
     * paired. A group without entries still gets its page, so later indices do not shift.
     */
    private void setClubViewPager(){
        for(int i = 0;i<clubData.size();i++){
            createGunnerRadioButtons(i);
            View viewPagelayout = LayoutInflater.from(this).inflate(R.layout.layout_clubrankinglist_viewpage,null);
            ListView listview = (ListView)viewPagelayout.findViewById(R.id.list_club_list);
            if(clubData.get(i).get("club")!=null){
                JSONArray clubArray = (JSONArray)clubData.get(i).get("club");
                ArrayList<HashMap<String,String>> item_club_list = new ArrayList<HashMap<String,String>>();
                // The adapter is attached before the rows are added, so the notify below refreshes
                // it once the list is filled.
                itme_club_adapter = new ClubRankingListViewAdapter(item_club_list,this);
                listview.setAdapter(itme_club_adapter);
                for(int j = 0;j<clubArray.length();j++){
                    HashMap<String,String> mmap = new HashMap<String,String>();
                    JSONObject obj  = clubArray.optJSONObject(j);
                    mmap.put("id",obj.optString("id"));
                    mmap.put("icon",obj.optString("icon"));
                    mmap.put("number",obj.optString("number"));
                    mmap.put("honor",obj.optString("honor"));
                    mmap.put("club_id",obj.optString("club_id"));
                    mmap.put("dekaron_club_id",obj.optString("dekaron_club_id"));
                    mmap.put("club_name",obj.optString("club_name"));
                    item_club_list.add(mmap);
                }
                if(item_club_list.size()>0) {
                    itme_club_adapter.notifyDataSetChanged();
                }

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HashMap<String,String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                        // Rows with a missing or empty club_id do not open the club detail.
                        if(map.get("club_id")!=null&&!"".equals(map.get("club_id"))) {
                            activity(intent(ActivityClubDetail.class).putExtra("club_id",
                                    map.get("club_id")));
                        }
                    }
                });
            }
            views.add(viewPagelayout);
        }
        if(views.size()>0){
            viewpageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The radio button sits inside an inflated wrapper rather than directly in the RadioGroup, so
     * the group cannot keep a single selection itself; the listener below does that by hand.
     */
    private void createGunnerRadioButtons(int i) {
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_add_club_level_radiobutton,null);
        RadioButton radioButton = (RadioButton) layout.findViewById(R.id.rb_clubbtn);
        AppContext.setViewWidth(radioButton,0.25,this);
        radioButton.setText(clubData.get(i).get("name").toString());
        rg_home_clublist.addView(layout);
        final int index = i;
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    // Unchecking every button also unchecks this one (the nested listeners get
                    // false and do nothing), which is why it is checked again after the pager
                    // moves.
                    for (int childIndex = 0; childIndex < rg_home_clublist.getChildCount(); childIndex++)
                    {
                        ((RadioButton) rg_home_clublist.getChildAt(childIndex)
                                .findViewById(R.id.rb_clubbtn)).setChecked(false);
                    }

                    viewPager_home_club.setCurrentItem(index);
                    buttonView.setChecked(true);
                }
            }
        });

        // Checking the first tab runs the listener above and shows page 0.
        if(i==0){
            radioButton.setChecked(true);
        }
    }

    /**
     * Appends one string map per match to matchList; the adapter is notified only when the list
     * holds rows.
     */
    private void setNearByMatch(JSONArray matchArray){
        for(int i = 0 ;i<matchArray.length();i++){
            HashMap<String,String> map = new HashMap<String,String>();
            JSONObject obj = matchArray.optJSONObject(i);
            map.put("id",obj.optString("id"));
            map.put("city_name",obj.optString("city_name"));
            map.put("club_icon",obj.optString("club_icon"));
            map.put("club_name",obj.optString("club_name"));
            map.put("prov_name",obj.optString("prov_name"));
            map.put("dekaron_club_name",obj.optString("dekaron_club_name"));
            map.put("dekaron_club_icon",obj.optString("dekaron_club_icon"));
            map.put("gametime",obj.optString("gametime"));
            map.put("racetype",obj.optString("racetype"));
            matchList.add(map);
        }
        if(matchList.size()>0) {
            nearByAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates one page per advert with its title and image, then starts autoplay if any slide
     * exists.
     */
    private void setAdvertLayout(JSONArray advertArray){
        if(viewPager_homepage!=null){
            AppContext.setViewWidthHeight(viewPager_homepage, 1f, 0.5, this);
        }
        for (int i = 0; i < advertArray.length(); i++) {
            View slideLayout = LayoutInflater.from(this).inflate(
                    R.layout.homepage_viewpage_lauyout,
                    null);
            ImageView img = (ImageView) slideLayout.findViewById(R.id.iv_slide_img);
            TextView text =(TextView) slideLayout.findViewById(R.id.tv_slide_text);
            text.setText(advertArray.optJSONObject(i).optString("title"));
            ImageUtill.loadImageByURL(this, advertArray.optJSONObject(i).optString("image"), img, 600, 400);
            slideViews.add(slideLayout);
        }

        if (slideViews != null && slideViews.size() > 0) {
            slideAdapter.notifyDataSetChanged();
            // Starts a Change loop whose first advance comes after one second per slide, e.g. 5
            // slides give 5000 ms. Every call posts another Change, which is why onActivityResult
            // removes pending callbacks before reloading.
            viewHandler.postDelayed(new Change(), slideViews.size() * 1000);
        }
    }


    //关联控件
    private void findId() {

        viewPager_homepage = (ViewPager)viewId(R.id.viewPager_homepage);
        list_home_youyisai = (MyListView)viewId(R.id.list_home_youyisai);
        list_hot_video = (MyListView)viewId(R.id.list_hot_video);
        viewPager_home_club = (ViewPager)viewId(R.id.viewPager_home_club);
        rg_home_clublist = (RadioGroup)viewId(R.id.rg_home_clublist);
        list_home_youyisai.setFocusable(false);//listview不得到焦点
        list_hot_video.setFocusable(false);//listview不得到焦点
    }

    @Override
    public void regUIEvent() {
        //VIEWPPAEGER的滑动效果
        viewPager_home_club.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int index;
            @Override
            public void onPageSelected(int position) {
                // Relies on rg_home_clublist having one child per page. Checking the button runs
                // its listener, which unchecks the others and sets the pager to the page already
                // selected.
                RadioButton radioButton = (RadioButton)rg_home_clublist.getChildAt(position).findViewById(R.id.rb_clubbtn);
                radioButton.setChecked(true);
                float x = radioButton.getWidth();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }) ;

        viewPager_homepage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int index;

            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                index = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager_homepage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        isContinue = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // 停止图片滚动
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 停止图片滚动
                        isContinue = false;
                        break;
                    default:
                        isContinue = true;
                        break;
                }

                // Returning false leaves the event to the ViewPager, so swiping still works while
                // autoplay is held.
                return false;
            }
        });
        //首页训练
        aq.id(R.id.tv_home_training).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityTraining.class);
            }
        });

        //社区讨论
        aq.id(R.id.tv_home_forum).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityForum.class);
            }
        });

        //公益
        aq.id(R.id.tv_home_gy).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityPublicWelfare.class);
            }
        });

        //附近比赛
        list_home_youyisai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                // Passes the match's id to the match detail screen.
                activity(intent(ActivityNormalMatchDetails.class).putExtra("id",map.get("id")));
            }
        });

        //置顶热帖列表点击,跳转至帖子详情
        list_hot_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from toplist by position instead of asking the adapter.
                activity(intent(ActivityStickerDetail.class).putExtra("id",toplist.get(position).get("id")));
            }
        });

        //定位详情切换
        aq.id(R.id.top_left_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked location comes back in onActivityResult under this request code.
                startActivityForResult(intent(ActivityHomePageSelectLoacation.class),GET_LOCAIOTN);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 23 with a non-null "drectName" is acted on; any other result keeps the
        // current page.
        if(GET_LOCAIOTN==requestCode &&23==resultCode){
            // The label, the saved names and `districtId` follow the pick. What the page showed is
            // cleared, since its loaders append, and the page is loaded again for that district.
            if (data.getStringExtra("drectName")!=null) {
                aq.id(R.id.top_left_button).text(data.getStringExtra("drectName"));
                aq.save("province",data.getStringExtra("provName")).save("city",data.getStringExtra("cityName"))
                        .save("district",data.getStringExtra("drectName"));
                districtId = data.getStringExtra("drectId");
                // Stops the running slideshow loop, so the reload starts a single fresh one.
                viewHandler.removeCallbacksAndMessages(null);
                slideViews.clear();
                matchList.clear();
                clubData.clear();
                views.clear();
                toplist.clear();
                // The old tabs go too; otherwise createGunnerRadioButtons would append beside them
                // and tab positions would no longer match pages.
                rg_home_clublist.removeAllViews();
                slideAdapter.notifyDataSetChanged();
                viewpageAdapter.notifyDataSetChanged();
                nearByAdapter.notifyDataSetChanged();
                hotVideoAdapter.notifyDataSetChanged();
                getHomePageData();
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void onDestroy() {
        // Drops pending Change runs and advance messages, so the slideshow stops posting once the
        // screen is destroyed.
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Each message moves the advert pager one slide forward unless isContinue is false, wrapping
     * past the last slide to the first. Example with 3 slides: at index 2, 3 > 2 so it goes to 0;
     * at index 1 it goes to 2.
     */
    private final Handler viewHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (isContinue)
            {
                int index = viewPager_homepage.getCurrentItem();
                if (index + 1 > slideViews.size() - 1)
                {
                    viewPager_homepage.setCurrentItem(0);
                } else
                {
                    viewPager_homepage.setCurrentItem(index + 1);
                }
            }
        }
    };

    /**
     * Sends one advance message and reschedules itself, reading slideViews.size() at each run, so
     * the interval is 1000 ms per slide, e.g. 3000 ms for 3 slides.
     */
    class Change implements Runnable
    {
        @Override
        public void run()
        {
            viewHandler.sendEmptyMessage(0);
            viewHandler.postDelayed(this, slideViews.size() * 1000);
        }
    }

}

/*
 * Lets the user pick a province, then a city, then a district from three lists and returns the
 * choice to the calling screen. One request fetches the whole nested location tree. Province rows
 * keep their city array under "child", and city rows keep their district array, so picking a row
 * fills the next list locally without another request. The selection callbacks write shared name
 * and id fields, which the confirm button later reads to build the result. Picking a higher level
 * clears the lower selections, so the result does not carry a city or district left over from an
 * earlier pick.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.HomeChooseLoationlistviewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHomePageSelectLoacation extends MyBaseActivity {

    private ListView list_home_location_provence,list_home_location_city,list_home_location_drect;
    private HomeChooseLoationlistviewAdapter provAdapter,cityAdapter,derectAdapter;

    /**
     * Backing lists shared with the three adapters, so they are refilled in place and followed by
     * notifyDataSetChanged rather than replaced. Each row is a map with id, name, parentid and
     * checked (set to "false" on creation). Province and city rows also hold the nested child
     * JSONArray.
     */
    private ArrayList<HashMap<String, Object>> provideData = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> cityData = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> drectData = new ArrayList<HashMap<String, Object>>();

    /**
     * Current selection. An empty string means that level is not chosen, which the confirm handler
     * checks. drectId and distid are set and cleared together and hold the same district id; the
     * two result branches read different ones.
     */
    private String provName = "",cityName = "",drectName = "",drectId = "",cityid = "",provid = "",distid = "";
    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("地区选择");
        findId();
        // Province pick clears the chosen city and district, then refills the city list from this
        // province's child array.
        provAdapter = new HomeChooseLoationlistviewAdapter(provideData,this,new HomeChooseLoationlistviewAdapter.Callback() {
            @Override
            public void getChildData(int index) {
                HashMap<String,Object> provMap = (HashMap<String, Object>) provAdapter.getItem(index);
                provName = provMap.get("name").toString();
                cityName = "";
                cityid = "";
                drectName = "";
                drectId = "";
                distid = "";
                // The district list is emptied here because toGetCityData does not touch it, and
                // its rows belong to the previously chosen city.
                drectData.clear();
                derectAdapter.notifyDataSetChanged();
                toGetCityData(index);
                provid = provMap.get("id").toString();
            }
        });
        // City pick clears the chosen district and refills the district list from this city's
        // child array; the province selection is kept.
        cityAdapter = new HomeChooseLoationlistviewAdapter(cityData,this,new HomeChooseLoationlistviewAdapter.Callback() {
            @Override
            public void getChildData(int index) {
                HashMap<String,Object> cityMap = (HashMap<String, Object>) cityAdapter.getItem(index);
                cityName = cityMap.get("name").toString();
                drectName = "";
                drectId = "";
                distid = "";
                toGetDrectData(index);
                cityid = cityMap.get("id").toString();
            }
        });
        // District is the last level, so picking one only records its name and id and reloads
        // nothing.
        derectAdapter = new HomeChooseLoationlistviewAdapter(drectData, this, new HomeChooseLoationlistviewAdapter.Callback() {
            @Override
            public void getChildData(int index) {
                HashMap<String, Object> drectMap = (HashMap<String, Object>) derectAdapter.getItem(index);
                drectName = drectMap.get("name").toString();
                drectId = drectMap.get("id").toString();
                distid = drectMap.get("id").toString();
            }
        });
        list_home_location_provence.setAdapter(provAdapter);
        list_home_location_city.setAdapter(cityAdapter);
        list_home_location_drect.setAdapter(derectAdapter);
        // Loaded after the adapters are attached, so parseCityListJson can notify provAdapter.
        getLocationData();
    }

    /**
     * Rebuilds drectData from the district array stored under the city row's "child" key. If that
     * key holds null, drectData and its adapter are left unchanged. District rows get no child key
     * because there is no lower level.
     */
    private void toGetDrectData(int index){
        HashMap<String,Object> cityMap = (HashMap<String, Object>) cityAdapter.getItem(index);
        if(cityMap.get("child") != null){
            JSONArray derectArray = (JSONArray) cityMap.get("child");
            drectData.clear();
            for (int i = 0;i < derectArray.length();i ++){
                HashMap<String,Object> drectMap = new HashMap<String, Object>();
                JSONObject drectObj = derectArray.optJSONObject(i);
                drectMap.put("id",drectObj.optString("id"));
                drectMap.put("name",drectObj.optString("name"));
                drectMap.put("parentid",drectObj.optString("parentid"));
                drectMap.put("checked","false");
                drectData.add(drectMap);
            }
            // The adapter is notified even when no district was added.
            derectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds cityData from the province row's child array. Each city's own district array is
     * copied along so toGetDrectData can use it later. When the child array is null, the city list
     * keeps its previous rows.
     */
    private void toGetCityData(int index){
        HashMap<String,Object> provMap = (HashMap<String, Object>) provAdapter.getItem(index);
        if(provMap.get("child") != null){
            JSONArray cityArray = (JSONArray) provMap.get("child");
            cityData.clear();
            for (int i = 0;i < cityArray.length();i ++){
                HashMap<String,Object> cityMap = new HashMap<String, Object>();
                JSONObject cityObj = cityArray.optJSONObject(i);
                cityMap.put("id",cityObj.optString("id"));
                cityMap.put("name",cityObj.optString("name"));
                cityMap.put("parentid",cityObj.optString("parentid"));
                cityMap.put("child",cityObj.optJSONArray("child"));
                cityMap.put("checked","false");
                cityData.add(cityMap);
            }
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the full location tree once and closes the progress dialog before branching. A
     * "result" of "0" marks success and hands the body to parseCityListJson. Any other result
     * shows the server's msg, and no response at all shows the generic failure text.
     */
    private void getLocationData(){
        showProgressDialog("正在获取数据…",true);
        aq.ajax(StringUtils.getWholeCityLocationSring(), null, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", object+"");
                dimissProgressDialog();
                if(object != null){
                    if("0".equals(object.optString("result"))){
                        parseCityListJson(object);
                    }else{
                        toastShort(object.optString("msg"));
                    }
                }else{
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        }, 7776000000L);
    }

    /**
     * Appends one row per province from the "data" array without clearing the list first, so each
     * call adds to whatever rows are already there. The adapter is notified only when at least one
     * province exists.
     */
    private void parseCityListJson(JSONObject object){
        JSONArray proviceArray = object.optJSONArray("data");
        for (int i =0;i < proviceArray.length();i ++){
            HashMap<String,Object> provMap = new HashMap<String, Object>();
            JSONObject provenceObj = proviceArray.optJSONObject(i);
            provMap.put("id",provenceObj.optString("id"));
            provMap.put("name",provenceObj.optString("name"));
            provMap.put("parentid",provenceObj.optString("parentid"));
            provMap.put("child",provenceObj.optJSONArray("child"));
            provMap.put("checked","false");
            provideData.add(provMap);
        }
        if(provideData.size() > 0){
            provAdapter.notifyDataSetChanged();
        }
    }

    private void findId() {
        list_home_location_provence = (ListView) viewId(R.id.list_home_location_provence);
        list_home_location_city= (ListView) viewId(R.id.list_home_location_city);
        list_home_location_drect= (ListView) viewId(R.id.list_home_location_drect);
    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.btn_sure_choose_location).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the caller passed a "type" extra, the current selection is returned as is,
                // without checking that each level was chosen, and includes the province, city and
                // district ids. Both branches use result code 23.
                if(getIntent().getStringExtra("type") != null){
                    setResult(23, intent(ActivityHomePage.class).putExtra("cityName", cityName)
                            .putExtra("provName", provName)
                            .putExtra("drectName", drectName)
                            .putExtra("cityid", cityid)
                            .putExtra("distid", distid)
                            .putExtra("provid", provid));
                    finish();
                }else{
                    // Otherwise all three names must be set, checked top-down so the toast names
                    // the first missing level. On success the district id is also saved under
                    // "districtId" before the names and drectId are returned.
                    if("".equals(provName)){
                        toastShort("请选择省份");
                    }else if("".equals(cityName)){
                        toastShort("请选择城市");
                    }else if("".equals(drectName)){
                        toastShort("请选择地区");
                    }else{
                        toastShort("设置成功!");
                        aq.save("districtId",drectId);
                        setResult(23, intent(ActivityHomePage.class).putExtra("cityName",cityName)
                                .putExtra("provName",provName)
                                .putExtra("drectId",drectId)
                                .putExtra("drectName", drectName));
                        finish();
                    }
                }


            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_homepage_choose_location;
    }
}

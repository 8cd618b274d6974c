/*
 * Shows a club leaderboard in tabs, one tab per club level. getClubLevel fetches the levels from
 * Club/ClubLevel, and setLayout then builds one radio button and one ViewPager page for each
 * level. A page's ranking is requested from Club/ClubOrderBy when its tab is checked, and again on
 * later checks until a load succeeds. Buttons and pages stay in step both ways: checking a button
 * moves the pager, and selecting a page checks its button. The lists views, viewpagerListdata and
 * requestedList are indexed by tab position and grown together in setLayout, so every per-tab
 * lookup depends on their sizes matching.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ClubRankingListViewAdapter;
import com.zalteno.yudian.adapter.ViewPageAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 榜单
 */
public class ActivityClubRankingList extends MyBaseActivity
{

    /**
     * Filled from the "type_id" extra and sent as "type"; while it is empty, checking a tab shows
     * an error toast and no ranking is requested.
     */
    private String type = "";//type_id
    private HorizontalScrollView hscr_rankinglist_rg;
    private RadioGroup rg_club_level;
    private ViewPager viewPager_club_level;
    private List<View> views;
    private ViewPageAdapter viewpageAdapter;
    private ArrayList<HashMap<String, String>> tabList;
    private ArrayList<HashMap<String, String>> listdata;
    /**
     * Rows for each tab: entry i holds the rows of page i, appended by parseClubOrderByJson.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> viewpagerListdata;
    private ClubRankingListViewAdapter adadpter;
    /**
     * One map per tab whose "request" entry turns true after that tab's ranking loads; later
     * checks of the tab then reuse the stored rows.
     */
    private ArrayList<HashMap<String, Boolean>> requestedList = new ArrayList<HashMap<String, Boolean>>();
    /**
     * Filled from the "districtId" extra and sent as "dist" with every ranking request.
     */
    private String districtId = "";

    @Override
    public void updateUI(Message message)
    {

    }

    @Override
    public void initUI()
    {
        setTitle("排行榜");
        findId();
        views = new ArrayList<View>();
        tabList = new ArrayList<HashMap<String, String>>();
        listdata = new ArrayList<HashMap<String, String>>();
        viewpagerListdata = new ArrayList<ArrayList<HashMap<String, String>>>();
        // The extras are read here, before the level request's callback can check a tab and start
        // a ranking request that sends type and districtId.
        getIntentTypeId();
        getClubLevel();
    }

    /**
     * An extra overwrites its field only when present; a missing extra leaves the empty string.
     */
    private void getIntentTypeId() {
        if (getIntent().getStringExtra("type_id") != null) {
            type = getIntent().getStringExtra("type_id");
        }
        if (getIntent().getStringExtra("districtId") != null) {
            districtId = getIntent().getStringExtra("districtId");
        }
    }

    /**
     * Sends type, the level id taken from the button tag, and the district. On result "0" it
     * appends rows to page position and marks that page loaded. Any other result toasts the
     * server's msg, and a null response toasts the generic failure text. position must be a valid
     * index into requestedList and viewpagerListdata.
     */
    private void getClubOrderBy(String id, final int position) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("id", id);
        params.put("dist", districtId);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/ClubOrderBy", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", object + "");
                dimissProgressDialog();

                if (object != null) {
                    if ("0".equals(object.optString("result"))) {
                        parseClubOrderByJson(object, position);
                        // The flag is set only on success, so a failed or rejected load leaves it
                        // false and the next check of this tab asks again.
                        requestedList.get(position).put("request", true);
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * Rows are appended, never cleared, which is why the requested flag stops a second load for
     * the same tab.
     */
    private void parseClubOrderByJson(JSONObject object, int position) {
        JSONArray array = object.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject obj = array.optJSONObject(i);
            map.put("icon", obj.optString("icon"));
            map.put("city_name", obj.optString("city_name"));
            map.put("honor", obj.optString("honor"));
            map.put("club_id", obj.optString("club_id"));
            map.put("club_name", obj.optString("club_name"));
            map.put("number", obj.optString("number"));
            map.put("prov_name", obj.optString("prov_name"));
            map.put("dist_name", obj.optString("dist_name"));
            viewpagerListdata.get(position).add(map);
        }
        // An empty ranking leaves the page with no adapter, so its list stays blank.
        if (!viewpagerListdata.get(position).isEmpty()) {
            setViewPage(position);
        }
    }

    /**
     * A new adapter is built on each call, and the adadpter field ends up pointing at the last
     * page shown.
     */
    private void setViewPage(int position) {
        ListView listview = (ListView) views.get(position).findViewById(R.id.list_club_list);
        adadpter = new ClubRankingListViewAdapter(viewpagerListdata.get(position), this);
        listview.setAdapter(adadpter);
        adadpter.notifyDataSetChanged();
    }

    private void getClubLevel()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/ClubLevel", params, JSONObject.class,
                new AjaxCallback<JSONObject>()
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
                                parseJson(object);
                            } else
                            {
                                toastShort(object.optString("msg"));
                            }
                        } else
                        {
                            toastShort(string(R.string.FailtoGetData));
                        }
                    }
                });
    }

    /**
     * Each level becomes a map of id and name; array order sets the tab index used by every
     * per-tab list.
     */
    private void parseJson(JSONObject object)
    {
        JSONArray array = object.optJSONArray("data");
        for (int i = 0; i < array.length(); i++)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject obje = array.optJSONObject(i);
            map.put("id", obje.optString("id"));
            map.put("name", obje.optString("name"));
            tabList.add(map);
        }
        // With no levels, no tabs or pages are built and nothing is requested.
        if (!tabList.isEmpty())
        {
            setLayout();
        }
    }

    private void setLayout()
    {
        for (int i = 0; tabList.size() > i; i++)
        {
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_add_club_level_radiobutton, null);

            RadioButton radioButton = (RadioButton) layout.findViewById(R.id.rb_clubbtn);
            AppContext.setViewWidth(radioButton, 0.25, this);
            // The level id stored as the tag is read back in the check listener and sent as "id".
            radioButton.setTag(tabList.get(i).get("id"));
            radioButton.setText(tabList.get(i).get("name"));
            rg_club_level.addView(layout);

            View viewPagelayout = LayoutInflater.from(this).inflate(R.layout.layout_clubrankinglist_viewpage, null);
            ListView listview = (ListView) viewPagelayout.findViewById(R.id.list_club_list);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                    // Rows with a missing or empty club_id do nothing when tapped.
                    if (map.get("club_id") != null && !"".equals(map.get("club_id"))) {
                        activity(intent(ActivityClubDetail.class).putExtra("club_id", map.get("club_id")));
                    }
                }
            });
            views.add(viewPagelayout);

            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            viewpagerListdata.add(list);

            HashMap<String, Boolean> requestedMap = new HashMap<String, Boolean>();
            requestedMap.put("request", false);
            requestedList.add(requestedMap);
        }
        // The pager adapter is created only after every page has been added to views.
        viewpageAdapter = new ViewPageAdapter(views, null);
        viewPager_club_level.setAdapter(viewpageAdapter);
        viewpageAdapter.notifyDataSetChanged();

        // Listeners are attached in a second pass, after the pager has its adapter, so
        // setCurrentItem can reach every page.
        for (int i = 0; i < rg_club_level.getChildCount(); i++)
        {
            RadioButton radioButton = (RadioButton) rg_club_level.getChildAt(i).findViewById(R.id.rb_clubbtn);
            final int finalI = i;
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        // Each button sits inside its own inflated layout rather than directly in
                        // the RadioGroup, so the group does not make them exclusive; this loop
                        // unchecks them all by hand.
                        for (int i = 0; i < rg_club_level.getChildCount(); i++)
                        {
                            RadioButton radioButton = (RadioButton) rg_club_level.getChildAt(i).findViewById(R.id.rb_clubbtn);
                            radioButton.setChecked(false);
                        }
                        viewPager_club_level.setCurrentItem(finalI);
                        // The loop above also unchecked the tapped button, so it is checked again
                        // here.
                        buttonView.setChecked(true);
                        String id = (String) buttonView.getTag();
                        if (!"".equals(type)) {
                            // Example: a tab checked a second time after a successful load only
                            // rebuilds its adapter from the stored rows; before that it sends a
                            // new request.
                            if (requestedList.get(finalI).get("request")) {
                                setViewPage(finalI);
                            } else {
                                getClubOrderBy(id, finalI);
                            }
                        }else {
                            toastShort("type_ID错误");
                        }
                    }
                }
            });
            // Checking the first button runs its listener, which loads tab 0 as soon as the tabs
            // are built.
            if (i == 0)
            {
                radioButton.setChecked(true);
            }
        }
    }

    @Override
    public int getLayout()
    {
        return R.layout.activity_clubrankinglist;
    }

    private void findId()
    {
        rg_club_level = (RadioGroup) viewId(R.id.rg_club_level);
        viewPager_club_level = (ViewPager) viewId(R.id.viewPager_club_level);
    }

    @Override
    public void regUIEvent()
    {
        viewPager_club_level.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Child index i of the group is assumed to match page i, since setLayout added
                // them in the same order; checking the button runs its listener, which loads the
                // page if needed.
                RadioButton radioButton = (RadioButton) rg_club_level.getChildAt(i).findViewById(R.id.rb_clubbtn);
                radioButton.setChecked(true);
                float x = radioButton.getWidth();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }


}

/*
 * Lists the clubs a user has joined. initUI sends an Index/UserClub request for the "uid" extra
 * and attaches UserClubAdapter over clubData. The reply callback appends one string map per club
 * to clubData and then refreshes the adapter. Tapping a row opens ActivityClubDetail with that
 * row's club_id.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.UserClubAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 用户中心用户的俱乐部页面
 */
public class ActivityUserClub extends MyBaseActivity {

    private ListView prlv_user_list;
    private UserClubAdapter adapter;
    /**
     * Shared by reference with the adapter, so a row position indexes the same map that the click
     * handler reads.
     */
    private ArrayList<HashMap<String, String>> clubData = new ArrayList<HashMap<String, String>>();

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("用户的俱乐部");
        prlv_user_list = (ListView) viewId(R.id.prlv_user_list);
        // The callback calls notifyDataSetChanged on the adapter, so the adapter has to be set
        // before the reply is handled; it is assigned right after the request is sent.
        UserClub();
        adapter = new UserClubAdapter(ActivityUserClub.this, clubData);
        prlv_user_list.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {
        prlv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into clubData, which holds one entry
                // per row in reply order.
                activity(intent(ActivityClubDetail.class).putExtra("club_id",clubData.get(position).get("club_id")));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_list;
    }


       /**
     * 用户加入的俱乐部列表
     */
    private void UserClub() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getIntent().getStringExtra("uid"));
        AppContext.LogInfo("---提交的参数-----",""+params);
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Index/UserClub", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, final JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("用户加入的俱乐部列表--------", "" + object);
                dimissProgressDialog();
                if (object != null) {
                    // Only the string "0" counts as success; any other result shows the server's
                    // msg.
                    if ("0".equals(object.optString("result"))) {
                        JSONArray data = object.optJSONArray("data");
                        // An empty data array leaves the list empty and shows a no-data toast.
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                HashMap<String, String> cData = new HashMap<>();
                                // All club fields are stored as strings, and optString fills an
                                // empty string for absent keys.
                                cData.put("club_id", json.optString("club_id"));
                                cData.put("icon", json.optString("icon"));
                                cData.put("level", json.optString("level"));
                                cData.put("prov_name", json.optString("prov_name"));
                                cData.put("city_name", json.optString("city_name"));
                                cData.put("number", json.optString("number"));
                                cData.put("club_name", json.optString("club_name"));
                                clubData.add(cData);
                            }
                        } else
                            toastShort("暂无数据!");
                    } else
                        toastShort(object.optString("msg"));
                } else
                    toastShort(getString(R.string.FailtoGetData));
                // Placed outside every branch, so the list is refreshed whether the reply
                // succeeded, failed or was null.
                adapter.notifyDataSetChanged();
            }
        });
    }
}

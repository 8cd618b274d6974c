/*
 * Shows the pictures inside one album as a three-column grid. The "type" intent extra chooses the
 * endpoint: "1" uses the club album details, and anything else uses the member album details. Both
 * requests send the album "id" extra and append each entry of data.picture to albumData, which the
 * adapter shares. Item taps are registered but do nothing.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.UserAlbumDetailsAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册详情
 *
 */
public class ActivityUserAlbumDetails extends MyBaseActivity {
    private GridView gv_user_album;
    private UserAlbumDetailsAdapter albumAdapter;
    /**
     * Holds Object values to match the adapter's type, although only strings are put here. The
     * list is only appended to, never cleared.
     */
    private ArrayList<HashMap<String, Object>> albumData = new ArrayList<HashMap<String, Object>>();
    @Override
    public int getLayout() {

        // Reuses the album list layout, so the grid is found under the same gv_user_album id.
        return R.layout.activity_user_album;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle(getIntent().getStringExtra("title"));
        gv_user_album = (GridView) viewId(R.id.gv_user_album);
        // Any type other than "1", including a missing extra, uses the member endpoint.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            ClubAlbumInfo();
        } else {

            MemberAlbumInfo();
        }
        // The column count is set in code, making this grid three columns whatever the shared
        // layout says.
        gv_user_album.setNumColumns(3);
        albumAdapter = new UserAlbumDetailsAdapter(ActivityUserAlbumDetails.this, albumData);
        gv_user_album.setAdapter(albumAdapter);
    }

    @Override
    public void regUIEvent() {
        gv_user_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Empty handler, so tapping a picture has no effect.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    //用户的相册
    private void MemberAlbumInfo() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The member details request sends only the album id.
        param.put("id", getIntent().getStringExtra("id"));
        AppContext.LogInfo("---提交的参数-----", "" + param);
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Index/MemberAlbumInfo", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("用户相册详情--------", "" + json);
                dimissProgressDialog();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        JSONObject object = json.optJSONObject("data");
                        JSONArray array = object.optJSONArray("picture");
                        // An empty picture array only shows a toast, and notifyDataSetChanged
                        // still runs below.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("id", object1.optString("id"));
                                map.put("title", object1.optString("title"));
                                map.put("image", object1.optString("image"));
                                map.put("time", object1.optString("time"));
                                albumData.add(map);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                    } else {
                        toastShort(json.optString("msg"));
                    }
                    // Runs after both a "0" result and an error result, but not when json is null.
                    albumAdapter.notifyDataSetChanged();
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    //相册详情
    private void ClubAlbumInfo() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("id", getIntent().getStringExtra("id"));
        // The club details request also sends the logged-in user's id.
        param.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", "" + param);
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/ClubAlbumInfo", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("相册详情--------", "" + json);
                dimissProgressDialog();
                // A response whose "result" is not "0" shows its message; otherwise data.picture is read.
                if (json != null && !"0".equals(json.optString("result"))) {
                    toastShort(json.optString("msg"));
                } else if (json != null) {
                    JSONObject object = json.optJSONObject("data");
                    JSONArray array = object.optJSONArray("picture");
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.optJSONObject(i);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", object1.optString("id"));
                            map.put("title", object1.optString("title"));
                            map.put("image", object1.optString("image"));
                            map.put("time", object1.optString("time"));
                            albumData.add(map);
                        }
                    } else {
                        toastShort("暂无数据!");
                    }
                    albumAdapter.notifyDataSetChanged();
                } else {
                    // A null json means the request failed or returned no parsable JSON.
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

}

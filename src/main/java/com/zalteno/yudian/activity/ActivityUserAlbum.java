/*
 * Lists a set of albums as a grid, either one member's albums or one club's albums. The "type"
 * intent extra chooses which: "1" means the club list, and any other value, or none, means the
 * member list. initUI starts one request, and its callback appends the results to albumData, which
 * the grid adapter shares. Tapping an album opens ActivityUserAlbumDetails with that album's id
 * and title. In the club case it also passes type "1", so the details screen queries the club
 * endpoint too.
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
import com.zalteno.yudian.adapter.UserAlbumAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户相册列表
 *
 */
public class ActivityUserAlbum extends MyBaseActivity {
    private GridView gv_user_album;
    private UserAlbumAdapter albumAdapter;
    /**
     * Shared with the adapter. Each map holds the strings id, title, picture, image and time, and
     * club entries also carry club_id. The list is only appended to, never cleared, and initUI
     * fetches once.
     */
    private ArrayList<HashMap<String, String>> albumData = new ArrayList<HashMap<String, String>>();

    @Override
    public int getLayout() {
        return R.layout.activity_user_album;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("用户的相册");
        gv_user_album = (GridView) viewId(R.id.gv_user_album);
        // Any value other than "1", including a missing extra, loads the member's albums.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            ClubAlbum();
        } else {
            MemberAlbum();
        }

        // The request above is asynchronous, and its callback notifies this adapter once data
        // arrives.
        albumAdapter = new UserAlbumAdapter(ActivityUserAlbum.this, albumData);
        gv_user_album.setAdapter(albumAdapter);
    }

    @Override
    public void regUIEvent() {
        gv_user_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type extra is read again at click time, so the same rule as in initUI
                // decides which details screen mode to use.
                if ("1".equals(getIntent().getStringExtra("type"))) {
                    // type "1" is forwarded so the details screen asks the club endpoint for this
                    // album's pictures.
                    activity(intent(ActivityUserAlbumDetails.class).putExtra("id", albumData.get(position).get("id")).putExtra("title", albumData.get(position).get("title")).putExtra("type", "1"));
                } else {
                    activity(intent(ActivityUserAlbumDetails.class).putExtra("id", albumData.get(position).get("id")).putExtra("title", albumData.get(position).get("title")));
                }
            }
        });
    }

    //用户的相册
    private void MemberAlbum() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The member is chosen by the "uid" extra, and the response puts the album array directly
        // under "data".
        param.put("uid", getIntent().getStringExtra("uid"));
        AppContext.LogInfo("---提交的参数-----", "" + param);
        // The callback dismisses this dialog first, whatever the outcome.
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Index/MemberAlbum", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("查看用户相册列表--------", "" + json);
                dimissProgressDialog();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        JSONArray array = json.optJSONArray("data");
                        // An empty array only shows a toast and leaves albumData unchanged.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", object.optString("id"));
                                map.put("title", object.optString("title"));
                                map.put("picture", object.optString("picture"));
                                map.put("image", object.optString("image"));
                                map.put("time", object.optString("time"));
                                albumData.add(map);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                    } else {
                        toastShort(json.optString("msg"));
                    }
                    // Runs for both a "0" result and an error result, but not when json is null.
                    albumAdapter.notifyDataSetChanged();
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    //俱乐部相册
    private void ClubAlbum() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The club list needs the club id from the intent together with the logged-in user's id.
        param.put("club_id", getIntent().getStringExtra("club_id"));
        param.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", "" + param);
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/ClubAlbum", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("俱乐部相册--------", "" + json);
                dimissProgressDialog();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        JSONObject object = json.optJSONObject("data");
                        // Club responses nest the album array under data.album, while the member
                        // endpoint returns the array directly as data.
                        JSONArray array = object.optJSONArray("album");
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", object1.optString("id"));
                                map.put("title", object1.optString("title"));
                                map.put("picture", object1.optString("picture"));
                                map.put("image", object1.optString("image"));
                                map.put("time", object1.optString("time"));
                                // Club entries keep their club_id. The click handler does not
                                // forward it.
                                map.put("club_id", object1.optString("club_id"));
                                albumData.add(map);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                    } else {
                        toastShort(json.optString("msg"));
                    }
                    albumAdapter.notifyDataSetChanged();
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

}

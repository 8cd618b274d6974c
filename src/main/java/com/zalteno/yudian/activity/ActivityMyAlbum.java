/*
 * Lists the user's photo albums in a grid and lets the user add an album or open one to upload
 * pictures. MemberAlbum posts login_id to Login/MemberAlbum and refills arrayList, the same list
 * the grid's adapter renders. It runs once from initUI and again when the create-album screen
 * returns RESULT_OK under request code 1. Tapping an album passes that album's title and id on to
 * the upload screen.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.UserAlbumAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyAlbum extends MyBaseActivity {

    private GridView gv_album;
    private FilterButton ll_add_album;
    /**
     * Created at declaration so the adapter and the request callback share one list. The callback
     * clears and refills it, then notifies the adapter.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();//相册列表
    private UserAlbumAdapter albumAdapter;

    @Override
    public void updateUI(Message message) {

    }

    @Override
    public void initUI() {
        setTitle(getString(R.string.text_myalbum));
        gv_album = (GridView)viewId(R.id.gv_album);
        ll_add_album = (FilterButton)viewId(R.id.ll_add_album);

        // The request is started before the adapter exists. This relies on the aq callback
        // arriving after initUI has returned and albumAdapter has been assigned.
        MemberAlbum();

        albumAdapter = new UserAlbumAdapter(this, arrayList);
        gv_album.setAdapter(albumAdapter);
    }

    @Override
    public void regUIEvent() {
        ll_add_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isFastDoubleClick()) {
                    // Request code 1 is the one onActivityResult checks before reloading the
                    // albums.
                    startActivityForResult(new Intent(ActivityMyAlbum.this, ActivityCreateNewAlbum.class), 1);
                }
            }
        });

        gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Takes title and id from arrayList at the tapped position, so the grid must show
                // that list in the same order.
                activity(intent(ActivityUploadPicture.class).putExtra("title",arrayList.get(position).get("title")).putExtra("id",arrayList.get(position).get("id")));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_myalbum;
    }

    private void MemberAlbum() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Login/MemberAlbum", params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("我的相册--------", "" + json);
                        dimissProgressDialog();
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                // Clearing first means a reload replaces the albums instead of
                                // appending duplicates.
                                arrayList.clear();
                                JSONArray jsonArray=json.optJSONArray("data");
                                // An empty "data" array leaves the list empty and shows a no-data
                                // toast. The adapter is still notified, so a reload can empty the
                                // grid.
                                if(jsonArray.length()!=0){
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject obj=jsonArray.optJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("id", obj.optString("id"));
                                        hashMap.put("title", obj.optString("title"));
                                        hashMap.put("image",obj.optString("image"));
                                        hashMap.put("picture",obj.optString("picture"));
                                        hashMap.put("time", obj.optString("time"));
                                        arrayList.add(hashMap);
                                    }
                                }else{
                                    toastShort("暂无数据!");
                                }
                                if (arrayList.size() >= 0) {
                                    albumAdapter.notifyDataSetChanged();
                                }
                            } else {
                                toastShort(json.optString("msg"));
                            }
                        } else {
                            toastShort(getString(R.string.FailtoGetData));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the create screen reports success. A cancelled create leaves the grid
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            MemberAlbum();
        }
    }
}

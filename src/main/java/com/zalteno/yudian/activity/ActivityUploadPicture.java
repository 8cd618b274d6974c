/*
 * Shows the pictures of one album as a grid and lets the user add more to it. On startup it loads
 * the album's pictures from the server into arrayList, which the grid adapter shares, and tapping
 * a cell opens ActivityImageShow with that cell's image URL. The upload button asks for storage
 * and camera permissions and then opens an image picker. Picked paths that come back through
 * onActivityResult are compressed and posted in one multipart request, and a successful upload
 * reloads the album so the grid shows the new pictures. The album id comes from the "id" intent
 * extra and is sent with both the load and the upload.
 */
package com.zalteno.yudian.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.FilterButton;
import com.dorneno.library.utils.PictureUtil;
import com.dorneno.library.view.ImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.UploadPictureAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.HttpRequest;
import com.zalteno.yudian.utills.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册上传图片
 *
 */
public class ActivityUploadPicture extends MyBaseActivity {
    private FilterButton fb_upload;
    private GridView gv_picture;
    private UploadPictureAdapter adapter;
    /**
     * Backs the grid. Each map holds the string fields id, title, image and time of one picture.
     * MemberAlbum clears and refills this same list in place, so the adapter never needs a new
     * reference.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    /**
     * Collects every path picked while this screen is open and is never cleared here. Each upload
     * sends only the latest pick, not this whole list.
     */
    private ArrayList<String> dataList=new ArrayList<>();
    /**
     * Directory on external storage where compressed copies of the picked images are written
     * before upload.
     */
    private String targetPath = Environment.getExternalStorageDirectory().getPath() + "/TakePhotoCaches/";
    @Override
    public int getLayout() {

        return R.layout.activity_upload_picture;
    }

    @Override
    public void updateUI(Message msg) {
    }

    @Override
    public void initUI() {
        setTitle(getIntent().getStringExtra("title"));
        // The request is asynchronous and its callback calls adapter.notifyDataSetChanged, so the
        // adapter created below must exist by the time a response arrives.
        MemberAlbum();
        fb_upload = (FilterButton) viewId(R.id.fb_upload);
        gv_picture = (GridView) viewId(R.id.gv_picture);
        // The adapter gets the same arrayList instance, so changes made to the list followed by
        // notifyDataSetChanged are enough to redraw the grid.
        adapter = new UploadPictureAdapter(ActivityUploadPicture.this, arrayList);
        gv_picture.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {
        fb_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened only when both permissions are granted. A denial shows a
                // toast and nothing else happens.
                Acp.getInstance(ActivityUploadPicture.this).request(new AcpOptions.Builder()
                                .setPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                    // The chosen file paths come back to this activity through
                                    // onActivityResult.
                                    ImageSelectorActivity.start(ActivityUploadPicture.this, 100, 1, true, true, false);
                            }
                            @Override
                            public void onDenied(List<String> permissions) {
                                toastShort("权限拒绝");
                            }
                        });
            }
        });
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ActivityUploadPicture.this,ActivityImageShow.class);
                // position indexes arrayList directly because it is the adapter's own list. The
                // picture's "image" value is passed on as the "url" extra.
                intent.putExtra("url",arrayList.get(position).get("image"));
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK && requestCode == 66) {
            // The picker returns the chosen local file paths as a serializable ArrayList<String>
            // under "outputList".
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (list.size() > 0) { // 图片为空，不处理


                dataList.addAll(list);
                AppContext.LogInfo("dataList+++++++",""+dataList);
                // Uploads only the paths from this pick, not everything gathered in dataList.
                MemberAlbumUpload(list);
            }
        }
    }
    //相册详情
    private void MemberAlbum() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The album id from the intent selects which album's pictures the server returns under
        // data.picture.
        param.put("id", getIntent().getStringExtra("id"));
        AppContext.LogInfo("---提交的参数-----", "" + param);
        aq.ajax(StringUtils.APP_URL + "Index/MemberAlbumInfo", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("我的相册--------", "" + json);
                if (json != null) {
                    // A "result" of "0" means success. Any other value shows the server's "msg"
                    // instead.
                    if ("0".equals(json.optString("result"))) {
                        // Clearing first keeps a reload after an upload from adding the existing
                        // pictures a second time.
                        arrayList.clear();
                        JSONObject object=json.optJSONObject("data");
                        JSONArray array = object.optJSONArray("picture");
                        if (object.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                // optString gives an empty string for a missing key, so every map
                                // always has all four keys.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", object1.optString("id"));
                                map.put("title", object1.optString("title"));
                                map.put("image", object1.optString("image"));
                                map.put("time", object1.optString("time"));
                                arrayList.add(map);
                            }
                        } else {
                            toastShort("暂无数据!");
                        }
                        if (arrayList.size() >= 0) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        toastShort(json.optString("msg"));
                    }
                } else {
                    // A null json means the request failed or its body could not be parsed as
                    // JSON.
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    //上传图片
    private void MemberAlbumUpload(ArrayList<String> list) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < list.size(); i++) {
            try {
                // Each picture is compressed into targetPath and attached under a numbered key.
                // For example, three picks are sent as album0, album1 and album2.
                params.put("album" + i, new File(PictureUtil.compressImage(ActivityUploadPicture.this, new File(list.get(i)), targetPath, 60, false)));
                AppContext.LogInfo("dataList",""+dataList);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                toastShort("图片处理失败");
                return;
            }
        }
        // Sends the logged-in user's id and the album id alongside the files.
        params.put("login_id", aq.getString("login_id"));
        params.put("id", getIntent().getStringExtra("id"));
        // The progress dialog is handed to doRequest, and each callback dismisses it first.
        HttpRequest.doRequest(StringUtils.APP_URL + "Login/MemberAlbumUpload", params,this.getProgessDialog("正在上传图片...",false), new HttpRequest.RequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppContext.LogInfo("json--------",""+json);
                dimissProgressDialog();

                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        toastShort(json.optString("msg"));
                        // Reloads the album list so the grid picks up the pictures that were just
                        // uploaded.
                        MemberAlbum();
                    } else {
                        toastShort(json.optString("msg"));
                    }
                }else{

                    toastShort(string(R.string.FailtoGetData));

                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject json) {
                // A failed request only closes the dialog and shows no message.
                dimissProgressDialog();

            }
        });





    }
}

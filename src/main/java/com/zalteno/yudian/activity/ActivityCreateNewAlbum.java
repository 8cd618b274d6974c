/*
 * Lets the user create a titled photo album. The title-bar 确定 button rejects an empty title and
 * otherwise posts login_id and the title to Login/MemberAlbumAdd. On result "0" the screen shows
 * the server's msg and finishes with RESULT_OK.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新建相册
 */
public class ActivityCreateNewAlbum extends MyBaseActivity {
    @Override
    public void updateUI(Message msg) {
    }
    private EditText et_new_album_title;// 相册标题
    @Override
    public void initUI() {
        setTitle("新建相册目录");
        et_new_album_title = (EditText) viewId(R.id.et_new_album_title);
        showRightTextView("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a title equal to the empty string is rejected here; anything else is sent
                // as etString returns it.
                if ("".equals(etString(et_new_album_title))) {
                    toastShort("请输入相册标题!");
                } else {
                    MemberAlbumAdd();
                }
            }
        });

    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_create_new_album;
    }

    /**
     * 新建相薄 POST ： Login/MemberAlbumAdd
     */
    private void MemberAlbumAdd() {
        // A progress dialog stays up until the callback. Any result other than "0" shows the
        // server's msg and keeps the screen open, and a null response shows the generic failure
        // string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_id", aq.getString("login_id"));
        params.put("title", etString(et_new_album_title));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Login/MemberAlbumAdd", params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        AppContext.LogInfo("用户新建相册--------", object + "");
                        dimissProgressDialog();
                        if (object != null) {
                            if ("0".equals(object.optString("result"))) {
                                toastShort(object.optString("msg"));
                                // RESULT_OK tells the activity that started this screen that an
                                // album was created.
                                setResult(RESULT_OK);
                                finish();
                            } else
                                toastShort(object.optString("msg"));
                        } else {
                            toastShort(getString(R.string.FailtoGetData));
                        }
                    }
                });
    }
}

/*
 * Lets the user set a field number for each match listed in the Intent's "arrayList" extra.
 * Tapping a row stores its index in clickPosition and opens a text dialog. The dialog's callback
 * passes the entered text to setField, which posts it with that row's id and closes the screen on
 * any reply.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchGradesListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.DialogChangeClub;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 约战比赛 比赛场地
 */
public class MatchFieldActivity extends MyBaseActivity {
    private MyListView list_war_personal;
    private MatchGradesListViewAdapter adapter;
    private DialogChangeClub dialog;
    private ArrayList<HashMap<String, Object>> listData;
    /**
     * Index of the last tapped row. The row callback writes it and setField reads it later, so it
     * must be set before the dialog is shown.
     */
    private int clickPosition;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setMyTitle("设置比赛场地");
        list_war_personal = viewId(R.id.list_war_personal);
        listData = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("arrayList");

        dialog = new DialogChangeClub(this, new DialogChangeClub.CallContent() {
            @Override
            public void Call(String str) {
                setField(str);
            }
        });

        adapter = new MatchGradesListViewAdapter(listData, context, new MatchGradesListViewAdapter.MatchCallback() {
            @Override
            public void rootBack(int position) {
                clickPosition = position;
                // Fast repeated taps do not reopen the dialog, but clickPosition has already been
                // updated by then.
                if (!isFastDoubleClick()) {
                    if (dialog != null) {
                        dialog.show();
                        dialog.setDailogTitle("设置比赛场地号");
                    }
                }
            }
        });
        list_war_personal.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_match_field;
    }


    //设置赛程场地
    private void setField(String field) {
        HashMap<String, Object> params = new HashMap<>();
        // The match id comes from the row tapped when the dialog was opened, not from anything in
        // the dialog itself.
        params.put("id", listData.get(clickPosition).get("id"));
        params.put("login_id", aq.getString("login_id"));
        params.put("field", field);
        showProgressDialog("正在加载...", true);
        aq.ajax(StringUtils.getSetField(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                dimissProgressDialog();
                // Any non-null reply, success or not, shows its msg and finishes the activity.
                // Only a null reply keeps the screen open.
                if (json != null) {
                    toastShort(json.optString("msg"));
                    finish();
                } else {
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }
}

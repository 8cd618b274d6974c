/*
 * Shows a coach's appointment orders and lets the coach accept or refuse each one. initUI sends
 * the list request, then finds the list view and builds the adapter over ListData. parseJson
 * handles the response: it refills ListData in place and notifies that adapter. Accept and refuse
 * each post the order id with the stored login_id. A "0" result triggers a fresh OrderedList call,
 * so the rows are reloaded from the server after each successful change. Any other result shows
 * the server's msg, and a null response shows a generic failure toast.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.lorlania.library.view.ScrollViewExtend;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainerAppointmentListAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTrainerAppointment extends MyBaseActivityNotMove {

    private MyListView list_trainer_yuyue;
    /**
     * Page number, sent with the list request as a string. Nothing shown changes it, so every
     * request asks for page 1.
     */
    private int PAGE = 1;
    private TrainerAppointmentListAdapter adapter;
    /**
     * Rows for the adapter, one map of string values per order. parseJson clears and refills this
     * same list object rather than assigning a new one, then notifies the adapter it was passed
     * to.
     */
    private ArrayList<HashMap<String,String>> ListData = new ArrayList<>();
    private ScrollViewExtend psc_homepage;

    @Override
    public int getLayout() {
        return R.layout.activity_trainer_appointment;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {

        // aq.ajax returns before the response arrives. The callback runs later, calls parseJson
        // and so uses the adapter that setMyAppointmentListView assigns below.
        OrderedList();
        findId();
        setMyAppointmentListView();

    }

    private void setMyAppointmentListView() {
        // Accept and refuse both pass on the order id the adapter reports. It is sent to the
        // server unchanged as "id".
        adapter = new TrainerAppointmentListAdapter(ListData, this, new TrainerAppointmentListAdapter.Callback() {
            @Override
            public void Jieshou(int id) {
                AcceptOrdered(id);
            }

            @Override
            public void Jujue(int id) {
                RefusedOrdered(id);
            }
        });
        list_trainer_yuyue.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void findId() {
        list_trainer_yuyue = (MyListView) viewId(R.id.list_trainer_yuyue);
        psc_homepage = (ScrollViewExtend) viewId(R.id.psc_homepage);

    }


    @Override
    public void regUIEvent() {
    }

    /**
     * Posts the stored login_id and the order id to Coach/AcceptOrdered. Success is a "result"
     * equal to the string "0". optString yields "" when the key is missing, which counts as
     * failure and toasts the msg, possibly empty.
     */
    private void AcceptOrdered(int id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", id);
        AppContext.LogInfo("---提交的参数-----", params + "");
        aq.ajax(StringUtils.APP_URL + "Coach/AcceptOrdered",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                OrderedList();
                            } else {
                                ActivityTrainerAppointment.this.toastShort(json.optString("msg"));
                            }
                        } else {
                            ActivityTrainerAppointment.this.toastShort(string(R.string.FailtoGetData));
                        }
                    }
                });
    }
    /**
     * Same request shape and result handling as AcceptOrdered, sent to Coach/RefusedOrdered. A
     * successful refusal reloads the whole list rather than removing the row locally.
     */
    private void RefusedOrdered(int id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", id);
        AppContext.LogInfo("---提交的参数-----", params + "");
        aq.ajax(StringUtils.APP_URL + "Coach/RefusedOrdered",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                OrderedList();
                            } else {
                                ActivityTrainerAppointment.this.toastShort(json.optString("msg"));
                            }
                        } else {
                            ActivityTrainerAppointment.this.toastShort(string(R.string.FailtoGetData));
                        }
                    }
                });
    }

    private void OrderedList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("page", PAGE + "");
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Coach/OrderedList",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        // The dialog shown before the request is closed first in the callback, so
                        // it goes away on a "0" result, an error result and a null response alike.
                        dimissProgressDialog();
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                parseJson(json);
                            } else {
                                toastShort(json.optString("msg"));
                            }
                        } else {
                            toastShort(string(R.string.FailtoGetData));
                        }
                    }
                });
    }

    private void parseJson(JSONObject json) {
        // Clearing first means each response replaces the rows instead of adding to the previous
        // ones.
        if (ListData != null) {
            ListData.clear();
        }
        JSONArray array = json.optJSONArray("data");
        AppContext.LogInfo("array", array + "");
        // Each element becomes one map of seventeen string fields. optString turns numbers into
        // text and missing fields into "": {"id":7,"num":2} gives id "7", num "2" and "" for every
        // other key.
        for (int i = 0; i < array.length(); i++) {
            HashMap<String,String> map = new HashMap<String, String>();
            JSONObject obj = array.optJSONObject(i);
            map.put("id",obj.optString("id"));
            map.put("uid",obj.optString("uid"));
            map.put("nickname",obj.optString("nickname"));
            map.put("mobile",obj.optString("mobile"));
            map.put("avatar",obj.optString("avatar"));
            map.put("sex",obj.optString("sex"));
            map.put("level",obj.optString("level"));
            map.put("order_sn",obj.optString("order_sn"));
            map.put("num",obj.optString("num"));
            map.put("unit",obj.optString("unit"));
            map.put("total",obj.optString("total"));
            map.put("ordered_time",obj.optString("ordered_time"));
            map.put("status",obj.optString("status"));
            map.put("paystatus",obj.optString("paystatus"));
            map.put("status_name",obj.optString("status_name"));
            map.put("remarks",obj.optString("remarks"));
            map.put("time",obj.optString("time"));
            AppContext.LogInfo("map", map + "");
            ListData.add(map);
        }
        // the list was cleared above, so the adapter must be told even when it is now empty
        adapter.notifyDataSetChanged();
    }

}

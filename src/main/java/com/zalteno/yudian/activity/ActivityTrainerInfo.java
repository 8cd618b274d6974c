/*
 * Shows the profile and team members of the coach identified by the stored login_id, and lets the
 * coach add or delete members. initUI sends CoachInfo, finds the views, and builds the add-member
 * dialog and the list adapter over ListData. regUIEvent opens that dialog from the add button.
 * Adding posts name, job and sex, and deleting posts the id the adapter reports. Either one
 * reloads everything through CoachInfo when the server returns "0". CoachInfo clears ListData and
 * refills the text views and team rows. When coach_name is empty, it turns the coach-name view
 * into a link to ActivityApplicationLevel.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainerlnfoAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.dialog.AddTeamDialog;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTrainerInfo extends MyBaseActivityNotMove {

    private TextView tv_info_name, tv_info_sex, tv_info_jiaolian, tv_info_adderss, tv_info_blurb;

    private MyListView info_list;
    /**
     * Team rows, each a map of name, sex, job and id strings. CoachInfo clears and refills this
     * same list, then notifies the adapter it was passed to.
     */
    private ArrayList<HashMap<String, String>> ListData = new ArrayList<>();
    private TrainerlnfoAdapter adapter;
    private AddTeamDialog dialog;
    /**
     * Holds the coach_name from the last successful CoachInfo. An empty value switches the name
     * view into the apply link, and so does a missing field, because optString returns "".
     */
    private String coach_name;


    @Override
    public int getLayout() {
        return R.layout.activity_trainer_info;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {

        // aq.ajax returns before the response arrives. The callback it runs later writes to the
        // text views and adapter assigned below, so those assignments must stay in this method.
        CoachInfo();
        tv_info_name = (TextView) viewId(R.id.tv_info_name);
        tv_info_sex = (TextView) viewId(R.id.tv_info_sex);
        info_list = (MyListView) viewId(R.id.info_list);
        tv_info_jiaolian = (TextView) viewId(R.id.tv_info_jiaolian);
        tv_info_adderss = (TextView) viewId(R.id.tv_info_adderss);
        tv_info_blurb = (TextView) viewId(R.id.tv_info_blurb);

        // The dialog's second string is passed on as the job, so TeamAdd receives the dialog's
        // (name, msg, sex) as (name, job, sex).
        dialog = new AddTeamDialog(this, new AddTeamDialog.CallBack() {
            @Override
            public void setString(String name, String msg, String sex) {
                TeamAdd(name, msg, sex);
            }
        });
        // The int the adapter reports is sent to the server unchanged as the team member id.
        adapter = new TrainerlnfoAdapter(this, ListData, new TrainerlnfoAdapter.Callback() {
            @Override
            public void getChildData(int position) {
                TeamDelete(position);
            }
        });
        info_list.setAdapter(adapter);

    }

    @Override
    public void regUIEvent() {
        // Every tap shows the one dialog instance created in initUI, centred on screen.
        aq.id(R.id.add_istrainer_team_menber).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show(Gravity.CENTER);
            }
        });

    }

    private void TeamAdd(String name, String job, String sex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("name", name);
        params.put("job", job);
        params.put("sex", sex);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Coach/TeamAdd",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        // The progress dialog shown before the request is dismissed before the
                        // result is checked, so it closes on every outcome.
                        dimissProgressDialog();
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                toastShort("添加成功");
                                // A full CoachInfo reload re-reads the profile and team list, so
                                // the new member appears with whatever id the server returns for
                                // it.
                                CoachInfo();
                            } else {
                                toastShort(json.optString("msg"));
                            }
                        } else {
                            toastShort(string(R.string.FailtoGetData));
                        }
                    }

                });
    }

    /**
     * Unlike TeamAdd, no progress dialog is shown. A "0" result reloads through CoachInfo, any
     * other result toasts the server's msg, and a null response toasts the generic failure text.
     */
    private void TeamDelete(int  id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", id);
        AppContext.LogInfo("---提交的参数-----", params + "");
        aq.ajax(StringUtils.APP_URL + "Coach/TeamDelete",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                CoachInfo();
                            } else {
                                toastShort(json.optString("msg"));
                            }
                        } else {
                            toastShort(string(R.string.FailtoGetData));
                        }
                    }
                });
    }

    private void CoachInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        aq.ajax(StringUtils.APP_URL + "Coach/CoachInfo",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        if (json != null) {
                            // Rows are cleared and the adapter notified before the result is
                            // checked. Any non-null response therefore empties the visible team
                            // list first, even one whose result is not "0", and only a "0" result
                            // refills it.
                            if (ListData != null) {
                                ListData.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if ("0".equals(json.optString("result"))) {
                                JSONObject data = json.optJSONObject("data");
                                tv_info_name.setText(data.optString("name"));
                                tv_info_sex.setText(data.optString("sex"));
                                coach_name = data.optString("coach_name") ;
                                tv_info_jiaolian.setText(data.optString("coach_name"));
                                tv_info_adderss.setText(data.optString("address"));
                                tv_info_blurb.setText(data.optString("blurb"));

                                // A missing team array leaves the list empty, and the clear above
                                // has already notified the adapter of that.
                                JSONArray array = data.optJSONArray("team");
                                if (array != null) {
                                    // Each entry becomes one row: {"id":3,"name":"A"} gives name
                                    // "A", id "3", and "" for sex and job, because optString fills
                                    // missing keys with empty strings.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject team = array.optJSONObject(i);
                                        HashMap<String, String> hasMap = new HashMap<String, String>();
                                        hasMap.put("name", team.optString("name"));
                                        hasMap.put("sex", team.optString("sex"));
                                        hasMap.put("job", team.optString("job"));
                                        hasMap.put("id", team.optString("id"));
                                        ListData.add(hasMap);
                                    }
                                    if (ListData.size() >= 0) {
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                // When the server sends an empty or missing coach_name, the view
                                // drops its compound drawables, shows the apply text in app_blue
                                // and opens ActivityApplicationLevel when tapped.
                                if ("".equals(coach_name)) {
                                    Drawable drawable_youjiantou = getResources().getDrawable(R.mipmap.apply_gold);
                                    drawable_youjiantou.setBounds(0, 0, drawable_youjiantou.getIntrinsicWidth(), drawable_youjiantou.getIntrinsicHeight());
                                    tv_info_jiaolian.setCompoundDrawables(null, null, null, null);
                                    tv_info_jiaolian.setText("申请验证");
                                    tv_info_jiaolian.setTextColor(getResources().getColor(R.color.app_blue));
                                    tv_info_jiaolian.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityTrainerInfo.this.startActivity(new Intent(ActivityTrainerInfo.this, ActivityApplicationLevel.class));
                                        }
                                    });
                                }
                            } else {
                                toastShort(json.optString("msg"));
                            }
                        } else {
                            toastShort(string(R.string.FailtoGetData));
                        }
                    }
                });
    }
}

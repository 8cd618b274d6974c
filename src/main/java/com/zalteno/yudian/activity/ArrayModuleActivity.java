/*
 * Shows a club match's enrolled players in two lists for arranging a lineup. enrollList fetches
 * the players into leftData, and each one is marked isCheck "1". Tapping a left row toggles that
 * flag and moves the same map object into or out of rightData, then refreshes both adapters. Both
 * lists hold the same row maps, not copies, so a flag change made through one list is seen by the
 * other. The request needs club_id and id in the launching Intent, and the title is built from
 * match_type.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.SelectArrangeAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛排阵 的选择排阵的对战队员
 */
public class ArrayModuleActivity extends MyBaseActivity {

    private MyListView lv_left;
    private MyListView lv_right;

    //左右两侧的数据源
    private ArrayList<HashMap<String, String>> leftData = new ArrayList<>();
    /**
     * Holds players taken off the left list. These are the very map objects found in leftData, so
     * remove() finds them by equality with themselves.
     */
    private ArrayList<HashMap<String, String>> rightData = new ArrayList<>();

    private SelectArrangeAdapter leftAdapter;
    private SelectArrangeAdapter rightAdapter;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setMyTitle(getIntent().getStringExtra("match_type") + "排阵");
        showRightTextView("确认选择",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        lv_left = viewId(R.id.lv_optional_member);
        lv_right = viewId(R.id.lv_no_optional_member);

        // The callback uses rightAdapter, which is only assigned further down. This works because
        // taps can only arrive after initUI has returned.
        leftAdapter = new SelectArrangeAdapter(context, leftData, new SelectArrangeAdapter.SelectBack() {
            @Override
            public void selectMember(int position) {//左侧移动到右侧
                HashMap<String, String> hashMap = leftData.get(position);
                // Worked case: a freshly loaded row has isCheck "1", so the first tap sets it to
                // "0" and appends it to rightData. A second tap sets it back to "1" and removes
                // it.
                if ("0".equals(hashMap.get("isCheck"))) {//如果未选择，改为选择
                    hashMap.put("isCheck", "1");

                    rightData.remove(hashMap);
                } else {
                    hashMap.put("isCheck", "0");//反之亦可

                    rightData.add(hashMap);
                }
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });
        lv_left.setAdapter(leftAdapter);

        rightAdapter = new SelectArrangeAdapter(context, rightData, new SelectArrangeAdapter.SelectBack() {
            @Override
            public void selectMember(int position) {


            }
        });
        lv_right.setAdapter(rightAdapter);
        // Called last, so both adapters exist when the response callback notifies them.
        enrollList();
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_array_module;
    }


    //排阵赛 请求选手列表
    private void enrollList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("club_id", getIntent().getStringExtra("club_id"));
        params.put("id", getIntent().getStringExtra("id"));
        showProgressDialog("正在获取数据…", true);
        AppContext.LogInfo("查看报名列表", params.toString());
        aq.ajax(StringUtils.APP_URL + "Club/MatchEnrollList", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("json--------", json + "");
                dimissProgressDialog();
                if (json != null) {
                    // A result of "0" means success. Any other value only shows the server's msg
                    // and leaves the lists untouched.
                    if ("0".equals(json.optString("result"))) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            JSONObject job = jsonArray.optJSONObject(i);
                            hashMap.put("id", job.optString("id"));
                            hashMap.put("club_id", job.optString("club_id"));
                            hashMap.put("uid", job.optString("uid"));
                            hashMap.put("identity", job.optString("identity"));
                            hashMap.put("rank", job.optString("rank"));
                            hashMap.put("level", job.optString("level"));
                            hashMap.put("sex", job.optString("sex"));
                            hashMap.put("time", job.optString("time"));
                            hashMap.put("nickname", job.optString("nickname"));
                            hashMap.put("avatar", job.optString("avatar"));
                            // Every player starts selected, which is why rightData starts empty.
                            hashMap.put("isCheck", "1");
                            leftData.add(hashMap);

                        }
                        leftAdapter.notifyDataSetChanged();
                    } else {
                        toastShort(json.optString("msg"));
                    }
                } else {
                    // A null json means no parsable JSON reply arrived.
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }
}

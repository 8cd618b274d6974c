/*
 * Lets the user pick players from a club match's enrollment list for a singles or doubles lineup
 * and returns them to the caller. The Intent's type decides selectType: the singles types "0" and
 * "1" give 1, and every other value gives 2. enrollList loads the players with every row marked
 * selected, and row taps toggle that mark. The confirm button rejects an empty pick, or an odd
 * count for doubles, before returning the selection under memberList with selectType under type.
 * checkOrganizationRules separately tests a member list against a match type's sex rules.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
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
public class SelectArrangeActivity extends MyBaseActivity {

    private ListView lv;
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

    private SelectArrangeAdapter adapter;
    private String type;
    /**
     * 1 for singles and 2 for doubles. It is set from type in initUI and sent back with the
     * result.
     */
    private int selectType;

    @Override
    public void updateUI(Message msg) {

    }

    /**
     * Returns true only when the list is non-empty and fits matchType. "0" and "00" need every
     * member male, "1" and "11" need every member female, and "01" needs equal numbers of men and
     * women. Null arguments or any other type give false. Example: two men and two women pass "01"
     * but fail "00", while three men pass "00" and fail "01".
     */
    public boolean checkOrganizationRules(String matchType, ArrayList<HashMap<String, String>> memberListData) {
        int sexCount_man = 0;
        int sexCount_girl = 0;
        if (matchType != null && memberListData != null) {
            // Rows built by enrollList always carry a sex entry, since optString yields an empty
            // string for a missing key. A sex that matches neither value counts for neither side,
            // so it makes the all-male and all-female checks fail.
            for (HashMap<String, String> map : memberListData) {
                if (map.get("sex").equals("男")) {
                    sexCount_man++;
                } else if (map.get("sex").equals("女")) {
                    sexCount_girl++;
                }
            }
            if (matchType.equals("0")) {//男单
                if (sexCount_man > 0 && sexCount_man == memberListData.size()) {
                    return true;
                } else {
                    return false;
                }
            } else if (matchType.equals("1")) {
                if (sexCount_girl > 0 && sexCount_girl == memberListData.size()) {//女单
                    return true;
                } else {
                    return false;
                }
            } else if (matchType.equals("00")) {//男双
                if (sexCount_man > 0 && sexCount_man == memberListData.size()) {
                    return true;
                } else {
                    return false;
                }
            } else if (matchType.equals("11")) {//女双
                if (sexCount_girl > 0 && sexCount_girl == memberListData.size()) {
                    return true;
                } else {
                    return false;
                }
            } else if (matchType.equals("01")) {
                // Mixed only compares the two counts, so members of any other sex do not stop it
                // passing.
                if (sexCount_man > 0 && sexCount_man == sexCount_girl) {
                    return true; //混合
                } else {
                    return false;
                }
            }else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void initUI() {
        setMyTitle(getIntent().getStringExtra("title"));
        showRightTextView("确定选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> selectData = adapter.getSelectData();
                if (selectData.size() == 0) {
                    toastShort("请选择人员");
                    return;
                }else{
                    // Doubles picks must pair up: four players pass and three are rejected.
                    if (selectType == 2) {
                        if (selectData.size() % 2 != 0) {
                            toastShort("选择人数应为双数，请重新选择");
                            return;
                        }
                    }
                }
                Intent intent = new Intent();
                // Result code 0 is returned, and the caller reads memberList and type from this
                // Intent.
                setResult(0, intent);
                intent.putExtra("memberList", selectData);
                intent.putExtra("type", selectType);
                finish();
            }
        });
        type = getIntent().getStringExtra("type");
        // A missing type falls back to "0", which is men's singles.
        if (type==null) {
            type="0";
        }
        if (type.equals("0")||type.equals("1")) {//单打
            selectType = 1;
        } else{
            // Any type other than "0" or "1", including unknown ones, is treated as doubles.
            selectType = 2;
        }
        lv = viewId(R.id.lv_select_arrange);
        adapter = new SelectArrangeAdapter(context, listData, new SelectArrangeAdapter.SelectBack() {
            @Override
            public void selectMember(int position) {
                HashMap<String, String> hashMap = listData.get(position);
                // Rows start as "1" from enrollList, so the first tap deselects a player and the
                // next tap selects them again.
                if ("0".equals(hashMap.get("isCheck"))) {//如果未选择，改为选择
                    hashMap.put("isCheck", "1");
                } else {
                    hashMap.put("isCheck", "0");//反之亦可
                }
                adapter.notifyDataSetChanged();
            }
        });
        lv.setAdapter(adapter);
        enrollList();
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_select_arrange;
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
                    // Result "0" means success. Any other value only shows the server's msg.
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
                            // Every player starts selected, so confirming without any taps returns
                            // the whole list.
                            hashMap.put("isCheck", "1");
                            listData.add(hashMap);
                        }
                        adapter.notifyDataSetChanged();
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

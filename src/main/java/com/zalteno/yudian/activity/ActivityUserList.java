/*
 * Shows a paged, pull-to-refresh list of members fetched from the Login/MemberList endpoint and
 * lets the user tick several of them. A radio group picks the filter: all members, members near
 * the stored lat/lng, or members in a district chosen in ActivityHomePageSelectLoacation. That
 * district id comes back through onActivityResult and is saved as districtId for later refreshes.
 * Every reload path resets PAGE and pulldown before calling getUserList, whose callback hands a
 * successful response to parseJson to rebuild or extend listdate. The confirm button collects
 * ticked rows from the adapter's check map and either invites them to clubId or returns them to
 * the caller with result code 13.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.InvideUserCreareClubListAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.CleanableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityUserList extends MyBaseActivity {

    private PullToRefreshListView relist_user_list;
    //搜索用户
    private CleanableEditText et_search_name_phone;
    /**
     * 1-based page sent to the server; pull-up raises it, every reload sets it back to 1, and a
     * null response rolls it back once when it is above 1.
     */
    private int PAGE = 1;
    /**
     * True makes parseJson drop the old rows before adding page 1; pull-up sets it false so new
     * rows are appended instead.
     */
    private boolean pulldown = true;//是否下拉
    /**
     * Rows shown by the list; this same list object is passed to each new adapter, so clearing it
     * and notifying empties the view.
     */
    private ArrayList<HashMap<String, String>> listdate;
    private InvideUserCreareClubListAdapter adapter;
    private RadioGroup rg_user_list;
    private RadioButton rb_user_list_all;
    private RadioButton rb_user_list_nearby;
    /**
     * Stays empty unless the launching intent carries clubId; every invite path refuses to send
     * while it is empty.
     */
    private String clubId = "";
    /**
     * Ticked row maps gathered by the confirm button; rebuilt on every press and returned to the
     * caller as userData.
     */
    private ArrayList<HashMap<String, String>> checkUserList;
    /**
     * Comma-joined uids with a trailing comma, e.g. "5,9,"; toInviteClubMember strips the last
     * character before sending.
     */
    private String uidStr = "";
    /**
     * Request code for the district picker; onActivityResult acts on it only together with result
     * code 23.
     */
    private int GET_LOCAIOTN = 230;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        listdate = new ArrayList<>();
        setTitle("用户列表");
        // First load uses mode 0 with PAGE at 1 and pulldown true, so parseJson builds the adapter
        // from scratch.
        getUserList(0, "");
        findId();
        if (getIntent().getStringExtra("clubId") != null) {
            clubId = getIntent().getStringExtra("clubId");
        }
    }

    /**
     * i selects the filter. 0 sends no location, 1 adds the stored lat/lng, and 2 and 3 both send
     * dist. 2 comes from a fresh pick in onActivityResult; 3 replays the saved districtId for
     * refresh, paging and search.
     */
    private void getUserList(int i, String dist) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        // The search box text is sent as mobile in every mode, so a search combines with whichever
        // filter is active.
        params.put("mobile", getEditTextString(et_search_name_phone));
        params.put("page", PAGE + "");
        if (i == 1) {
            params.put("lat", aq.getString("lat"));
            params.put("lng", aq.getString("lng"));
        }
        //是否是获取位置
        if (i == 2) {
            params.put("dist", dist);
        }
        //是否是获取默认位置
        if (i == 3) {
            params.put("dist", dist);
        }
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        // The server signals success with result "0"; any other value shows its msg and leaves the
        // list and PAGE unchanged.
        aq.ajax(StringUtils.APP_URL + "Login/MemberList", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("json--------", json + "");
                dimissProgressDialog();
                // Stops the pull-to-refresh spinner for success and failure alike.
                relist_user_list.onRefreshComplete();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        parseJson(json);
                    } else {// 操作失败
                        toastShort(json.optString("msg"));
                    }
                } else {// 获取失败
                    toastShort(string(R.string.FailtoGetData));
                    // Rolls back the page that pull-up advanced, so the next pull-up asks for it
                    // again; page 1 is never lowered.
                    if (PAGE > 1) PAGE--;
                }
            }
        });
    }


    private void parseJson(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("data");
        // Clearing happens only for a reset load, so an empty reset response leaves an empty list,
        // while a pull-up never removes rows already shown.
        if (pulldown && listdate != null && PAGE == 1) {
            listdate.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // A missing or empty data array adds no rows and only shows a toast.
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> list = new HashMap<>();
                JSONObject object = jsonArray.optJSONObject(i);
                // Missing fields become empty strings through optString.
                list.put("provname", object.optString("provname"));
                list.put("uid", object.optString("uid"));
                list.put("sex", object.optString("sex"));
                list.put("cityname", object.optString("cityname"));
                list.put("avatar", object.optString("avatar"));
                list.put("nickname", object.optString("nickname"));
                list.put("mobile", object.optString("mobile"));
                listdate.add(list);
                AppContext.LogInfo("9+++++++++", listdate + "");
            }
            // A new adapter is built for page 1; later pages refresh the existing one.
            if (adapter == null || PAGE == 1) {
                adapter = new InvideUserCreareClubListAdapter(listdate, ActivityUserList.this);
                relist_user_list.getRefreshableView().setAdapter(adapter);
            }
            // Needed for pages after the first, which reuse the adapter that already holds the
            // grown listdate.
            adapter.notifyDataSetChanged();
        } else {
            toastShort("暂无数据!");
        }
    }

    private void findId() {
        relist_user_list = (PullToRefreshListView) viewId(R.id.relist_user_list);
        et_search_name_phone = (CleanableEditText) viewId(R.id.et_search_name_phone);
        rg_user_list = (RadioGroup) viewId(R.id.rg_user_list);
        rb_user_list_all = (RadioButton) viewId(R.id.rb_user_list_all);
        rb_user_list_nearby = (RadioButton) viewId(R.id.rb_user_list_nearby);
    }

    @Override
    public void regUIEvent() {
        // 具体下拉刷新的细节以及分页的实现
        relist_user_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 具体的刷新时间实现
                PAGE = 1;
                pulldown = true;
                // With neither radio checked, the district filter is active, so the saved districtId
                // is replayed as mode 3.
                if (rb_user_list_all.isChecked()) {
                    getUserList(0, "");
                } else if (rb_user_list_nearby.isChecked()) {
                    getUserList(1, "");
                } else {
                    getUserList(3, aq.getString("districtId"));
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page before the request; the null-response branch of
                // getUserList undoes this if loading fails.
                PAGE++;
                // Keeps the rows already shown, since parseJson only clears on a pulldown load of
                // page 1.
                pulldown = false;
                if (rb_user_list_all.isChecked()) {
                    getUserList(0, "");
                } else if (rb_user_list_nearby.isChecked()) {
                    getUserList(1, "");
                } else {
                    getUserList(3, aq.getString("districtId"));
                }
            }
        });
        // 选中Item切换checkbox
        relist_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvideUserCreareClubListAdapter.ViewHolder holder;
                // Toggling the row's checkbox is the only selection action here; the confirm
                // button later reads the selections from adapter.getCheckMap().
                if (view.getTag() instanceof InvideUserCreareClubListAdapter.ViewHolder) {
                    holder = (InvideUserCreareClubListAdapter.ViewHolder) view.getTag();
                    holder.cb_item_user_list.toggle();
                }
            }
        });
        //按条件搜索
        aq.id(R.id.ib_tosearch_user).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1 with the current filter, including the saved
                // district when neither radio is checked.
                PAGE = 1;
                pulldown = true;
                if (rb_user_list_all.isChecked()) {
                    getUserList(0, "");
                } else if (rb_user_list_nearby.isChecked()) {
                    getUserList(1, "");
                } else {
                    getUserList(3, aq.getString("districtId"));
                }
                closeKeyboard(et_search_name_phone, ActivityUserList.this);//关闭软键盘
            }
        });
        //点击选择用户，邀请
        aq.id(R.id.btn_invideuser_sure).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so uids from a previous press are not sent again.
                uidStr = "";
                if (adapter == null) {
                    toastShort("请先选择一个用户");
                    return;
                }
                // Check map keyed by row position; positions with no entry count as unticked.
                Map<Integer, Boolean> cou = adapter.getCheckMap();
                if (checkUserList == null)
                    checkUserList = new ArrayList<>();
                checkUserList.clear();
                // Walks every row position, e.g. ticks at positions 0 and 2 with uids 5 and 9 give
                // uidStr "5,9," and two entries in checkUserList.
                for (int j = 0; j < adapter.getCount(); j++) {
                    if (cou.get(j) != null && cou.get(j).booleanValue()) {
                        if (adapter.getItem(j) != null) {
                            uidStr = uidStr + ((HashMap<String, String>) adapter.getItem(j)).get("uid") + ",";
                            checkUserList.add((HashMap<String, String>) adapter.getItem(j));
                        }
                    }
                }
                // A length above 1 means at least one uid plus its comma was added.
                if (uidStr.length() > 1) {
                    // where="1" goes straight to the invite; otherwise userlist_tag decides, and a
                    // missing tag makes the press do nothing.
                    if ("1".equals(getIntent().getStringExtra("where"))) {
                        if (!"".equals(clubId)) {
                            toInviteClubMember();
                        } else {
                            toastShort("俱乐部id错误");
                        }
                    } else {
                        if (getIntent().getStringExtra("userlist_tag") != null) {
                            switch (getIntent().getStringExtra("userlist_tag")) {
                                case "release_forum"://把选中的用户返回给发布通告页面
                                    // Result code 13 hands the ticked rows back to the caller as a
                                    // serializable list.
                                    setResult(13,
                                            intent(ActivityPublishArticles.class).putExtra("userData", checkUserList));
                                    finish();
                                    break;
                                case "create_club"://在创建俱乐部


                                    if (!"".equals(clubId)) {
                                        toInviteClubMember();
                                    } else {
                                        toastShort("俱乐部id错误");
                                    }
                                    break;
                                // Any other tag invites just as create_club does.
                                default:
                                    if (!"".equals(clubId)) {
                                        toInviteClubMember();
                                    } else {
                                        toastShort("俱乐部id错误");
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    toastShort("请先选择一个用户");
                }
            }
        });

        rg_user_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching filter restarts paging; the district option fetches nothing until the
                // picker returns.
                PAGE = 1;
                pulldown = true;
                if (rb_user_list_all.isChecked()) {
                    getUserList(0, "");
                } else if (rb_user_list_nearby.isChecked()) {
                    getUserList(1, "");
                } else {
                    // Opens the district picker; the list reloads in onActivityResult once a
                    // district comes back.
                    startActivityForResult(intent(ActivityHomePageSelectLoacation.class), GET_LOCAIOTN);
                }
            }
        });
    }

    //批量邀请用户加入俱乐部
    private void toInviteClubMember() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        // Drops the trailing comma, e.g. "5,9," becomes "5,9"; this is reached only when uidStr
        // has more than one character.
        params.put("uid", uidStr.substring(0, uidStr.length() - 1));
        params.put("club_id", clubId);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/ClubInvite", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("json--------", json + "");
                dimissProgressDialog();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        toastShort("邀请发送成功,等待对方审核");
                        AppContext.getInstance().finishAllActivity();//结束所有Activity,在跳到MyClub
                        finish();
                        activity(ActivityMyClubs.class);
                    } else {// 操作失败
                        toastShort(json.optString("msg"));
                    }
                } else {// 获取失败
                    // A null response leaves uidStr and the ticks in place, so the button can be
                    // pressed again.
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_userlist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选地址所需要的参数
        if (GET_LOCAIOTN == requestCode && 23 == resultCode) {
            //获取所选区域的用户
            if (data.getStringExtra("drectId") != null) {
                // Reloads page 1 with the new district as mode 2, then saves it as districtId so
                // refresh, paging and search replay it as mode 3.
                PAGE = 1;
                pulldown = true;
                getUserList(2, data.getStringExtra("drectId"));
                aq.save("districtId", data.getStringExtra("drectId"));
            }
        }
    }
}

/*
 * Screen for building a match lineup: rounds in a horizontal list, match types in a grid, and the
 * member groups for the chosen round and type in a list. Every lineup lives in datas, keyed by
 * match id, 1-based round and type, and allMemberList holds only the entry for the current
 * dataKey, reloaded on each round or type click. Member picks come back from another activity
 * through onActivityResult and are appended to the current key. After most changes the round count
 * goes to aq and datas is serialized to external storage by Save. The upload button flattens datas
 * into JSON and posts it to Club/LineMatchPlay. regUIEvent uses views, adapters and datas that
 * initUI creates.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyGridView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.AddDoubleAdapter;
import com.zalteno.yudian.adapter.RoundAdapter;
import com.zalteno.yudian.adapter.RoundTypeAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.ArrangePopuwindow;
import com.zalteno.yudian.utills.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:比赛排阵
 */
public class ArrangeActivity extends MyBaseActivity {

    /**
     * Intent extra name under which goArrange passes the match type code: "0" or "1" for singles,
     * "00", "11" or "01" for doubles.
     */
    public static String typeKey = "type";
    private RecyclerView rv;
    // 轮数+类型-->人员列表标示
    private String dataKey;
    private ImageView iv_reduce, iv_add, iv_left, iv_right;
    private ListView lv;
    private Button btn;
    private MyGridView gv;
    private LayoutInflater inflater;
    private ArrangePopuwindow pop;
    /**
     * One map per round, shared with RoundAdapter: "isCheck" is "0" for the selected round and "1"
     * for the rest, and "roundNumber" is the 1-based number as a string.
     */
    private ArrayList<HashMap<String, Object>> roundList = new ArrayList<>();
    private AddDoubleAdapter mAdapter;
    /**
     * Groups shown for the current dataKey; each inner list is one member for singles or a pair
     * for doubles. It is refilled from datas by setDatas and addDatas, so a change made only here
     * is lost on the next reload.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> allMemberList = new ArrayList<>();
    private RoundAdapter adapter;
    private RoundTypeAdapter typeAdapter;
    /**
     * Match types from the "typeList" extra; each map is read through "match" (key part and upload
     * value), "match_type" (display name) and "isCheck".
     */
    private ArrayList<HashMap<String, String>> typeList;
    private HashMap<String, Object> hashMap;
    /**
     * Number of rounds, stored in aq under "match_<id>" so the round list can be rebuilt next
     * time.
     */
    private int roundNumber = 1;
    /**
     * roundClickPosition is the 0-based index of the selected round; typePosition indexes
     * typeList.
     */
    private int roundClickPosition = 0, typePosition = 0;
    // 0表示安卓会长需要排阵
    // 1表示德卡隆安卓会长排阵
    private int type;
    /**
     * Club id sent with the upload and used in the save-file name; set in initUI from the intent
     * extras.
     */
    private String getClubId;
    /**
     * All lineups for this match: the key is "<id>_<round>_<match>" and the value is the list of
     * groups. It is loaded from the save file in initUI and written back by Save.
     */
    private HashMap<String, ArrayList<ArrayList<HashMap<String, String>>>> datas;
    /**
     * Base folder on external storage; save files go under a subfolder named after the logged-in
     * uid.
     */
    private String matchSavePath = Environment.getExternalStorageDirectory().getPath() + "/yudian/";

    @Override
    public void initUI() {
        setMyTitle("比赛人员排阵");
        inflater = LayoutInflater.from(context);
        rv = (RecyclerView) viewId(R.id.rv_arrange_round_number);
        iv_reduce = (ImageView) viewId(R.id.iv_arrange_round_reduce);
        iv_add = (ImageView) viewId(R.id.iv_arrange_round_add);
        lv = (ListView) viewId(R.id.lv_round_member);
        gv = (MyGridView) viewId(R.id.gv_arrange_match_type);
        btn = (Button) viewId(R.id.btn_upload_final_list);
        // arrayModule opens ArrayModuleActivity for the checked type through goArrange;
        // fixedPartner has no body.
        pop = new ArrangePopuwindow(this, new ArrangePopuwindow.ArrangeCallback() {
            @Override
            public void fixedPartner() {
                // TODO 固定TA

            }

            @Override
            public void arrayModule() {
                goArrange(ArrayModuleActivity.class);
            }
        });
        // Footer holding the left and right buttons; exactly one is made visible, matching type.
        View view = inflater.inflate(R.layout.footer_view_member, null);
        iv_left = (ImageView) view.findViewById(R.id.iv_select_arrange_list_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_select_arrange_list_right);
        // 登陆人员的俱乐部id
        if (!"0".equals(getIntent().getStringExtra("club_rank")) && "0".equals(getIntent().getStringExtra("dekaron_club_rank"))) {
            // A non-"0" club_rank with a "0" dekaron_club_rank gives type 0 and club_id; the
            // reverse gives type 1 and dekaron_club_id. When both or neither are "0", judgeClubId
            // and the confirm flags decide below.
            type = 0;
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
            getClubId = getIntent().getStringExtra("club_id");
        } else if ("0".equals(getIntent().getStringExtra("club_rank")) && !"0".equals(getIntent().getStringExtra("dekaron_club_rank"))) {
            type = 1;
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
            getClubId = getIntent().getStringExtra("dekaron_club_id");
        } else {
            // If judgeClubId equals club_id the default is type 0, but a non-"0" home_confirm
            // switches to type 1. away_confirm is checked only when home_confirm is "0". Example:
            // home_confirm "1" gives type 1 with dekaron_club_id.
            if (getIntent().getStringExtra("club_id").equals(getIntent().getStringExtra("judgeClubId"))) {
                // 该俱乐部为安卓
                type = 0;
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.GONE);
                getClubId = getIntent().getStringExtra("club_id");
                if (!"0".equals(getIntent().getStringExtra("home_confirm"))) {
                    type = 1;
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                    getClubId = getIntent().getStringExtra("dekaron_club_id");
                } else if (!"0".equals(getIntent().getStringExtra("away_confirm"))) {
                    type = 0;
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                    getClubId = getIntent().getStringExtra("club_id");
                }
            } else if (getIntent().getStringExtra("dekaron_club_id").equals(getIntent().getStringExtra("judgeClubId"))) {
                // 该俱乐部为德卡隆
                type = 1;
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
                getClubId = getIntent().getStringExtra("dekaron_club_id");
                if (!"0".equals(getIntent().getStringExtra("home_confirm"))) {
                    type = 1;
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                    getClubId = getIntent().getStringExtra("dekaron_club_id");
                } else if (!"0".equals(getIntent().getStringExtra("away_confirm"))) {
                    type = 0;
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                    getClubId = getIntent().getStringExtra("club_id");
                }
            } else {
                // Neither club id equals judgeClubId: home_confirm takes priority, then
                // away_confirm, and when both are "0" type 0 with club_id is used.
                if (!"0".equals(getIntent().getStringExtra("home_confirm"))) {
                    type = 1;
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                    getClubId = getIntent().getStringExtra("dekaron_club_id");
                } else if (!"0".equals(getIntent().getStringExtra("away_confirm"))) {
                    type = 0;
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                    getClubId = getIntent().getStringExtra("club_id");
                } else {
                    // 默认情况 安卓已排
                    type = 0;
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                    getClubId = getIntent().getStringExtra("club_id");
                }
            }
        }
        // On delete the group is removed at the same position from the datas entry and from the
        // shown list, which keeps both aligned, and the change is saved.
        mAdapter = new AddDoubleAdapter(type, context, allMemberList, new AddDoubleAdapter.DoubleCallback() {
                    @Override
                    public void delect(int position) {
                        if (null != datas.get(dataKey)) {
                            datas.get(dataKey).remove(position);
                        }
                        allMemberList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        if (datas.keySet().size() > 0) {
                            // The round count is stored next to the file so that initUI rebuilds
                            // the same number of rounds.
                            aq.save("match_" + getIntent().getStringExtra("id"), roundNumber);
                            // 存储已存在的排阵信息
                            (new Save()).execute(datas);
                        }
                    }
                }
        );
        lv.setAdapter(mAdapter);
        lv.addFooterView(view);
        // Restores the saved round count, with negatives clamped to 0. Example: 3 gives rounds 1
        // to 3 with round 1 checked. 0 means nothing was saved, and a single round is created.
        roundNumber = aq.getInt("match_" + getIntent().getStringExtra("id"));
        if (roundNumber < 0) {
            roundNumber = 0;
        }
        if (roundNumber > 0) {
            for (int i = 1; i <= roundNumber; i++) {
                hashMap = new HashMap<>();
                if (i == 1) {
                    hashMap.put("isCheck", "0");
                } else {
                    hashMap.put("isCheck", "1");
                }
                hashMap.put("roundNumber", String.valueOf(i));
                roundList.add(hashMap);
            }
        } else {
            hashMap = new HashMap<>();
            hashMap.put("isCheck", "0");
            // The pre-increment turns 0 into 1, so later add and reduce counts start from one
            // round.
            hashMap.put("roundNumber", String.valueOf(++roundNumber));
            roundList.add(hashMap);
        }
        // A round click marks only that round checked, rebuilds dataKey with the selected type and
        // reloads the list.
        adapter = new RoundAdapter(context, roundList, new RoundAdapter.RoundCallback() {
            @Override
            public void roundBack(int position) {
                roundClickPosition = position;
                for (int i = 0; i < roundList.size(); i++) {
                    if (position == i) {
                        roundList.get(position).put("isCheck", "0");
                    } else {
                        roundList.get(i).put("isCheck", "1");
                    }
                }
                ArrangeActivity.this.adapter.notifyDataSetChanged();
                setDataKey(roundClickPosition, typeList.get(typePosition).get("match"));
                setDatas(dataKey);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        // goArrange finds the selected type by the "isCheck" values in these maps, which this
        // activity changes only on type clicks.
        typeList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("typeList");
        typeAdapter = new RoundTypeAdapter(context, typeList, new RoundTypeAdapter.RoundTypeBack() {
            @Override
            public void roundType(int position) {
                typePosition = position;
                for (int i = 0; i < typeList.size(); i++) {
                    if (position == i) {
                        typeList.get(i).put("isCheck", "0");
                    } else {
                        typeList.get(i).put("isCheck", "1");
                    }
                }
                typeAdapter.notifyDataSetChanged();
                setDataKey(roundClickPosition, typeList.get(typePosition).get("match"));
                setDatas(dataKey);
            }
        });
        // One grid column per type, so all types sit in a single row.
        gv.setNumColumns(typeList.size());
        gv.setAdapter(typeAdapter);
        // Any failure while loading falls back to an empty map, so datas is never null after this.
        try {
            datas = (HashMap<String, ArrayList<ArrayList<HashMap<String, String>>>>) readMatchData(getIntent().getStringExtra("id"));
        } catch (Exception e) {
            datas = new HashMap<>();
        }
        // 刷时间默认第一轮的类型
        setDataKey(roundClickPosition, typeList.get(0).get("match"));
        // typePosition starts at 0, so this key matches typeList index 0 until another type is
        // clicked.
        setDatas(dataKey);
    }

    @Override
    public void regUIEvent() {
        // A new round is added unchecked and the selection stays where it is. The save runs only
        // when datas already has entries.
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hashMap = new HashMap<>();
                hashMap.put("isCheck", "1");
                hashMap.put("roundNumber", String.valueOf(++roundNumber));
                roundList.add(hashMap);
                adapter.notifyDataSetChanged();
                if (datas.keySet().size() > 0) {
                    aq.save("match_" + getIntent().getStringExtra("id"), roundNumber);
                    // 存储已存在的排阵信息
                    (new Save()).execute(datas);
                }
            }
        });
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one round always remains.
                if (roundList.size() != 1) {
                    // Only the last round can be removed. Its keys for every type are dropped from
                    // datas. Example: 3 rounds gives removePos 2, and getDataKeyByRound removes
                    // "<id>_3_<match>" for each type.
                    int removePos = roundList.size() - 1;
                    roundList.remove(removePos);
                    // The removed round's entries for every type are deleted from datas.
                    boolean removed = false;
                    for (HashMap<String, String> t : typeList) {
                        removed |= null != datas.remove(getDataKeyByRound(removePos, t.get("match")));
                    }
                    // If the removed round was selected, the selection moves to the new last round
                    // and its list is shown.
                    if (removePos == roundClickPosition) {
                        --removePos;
                        roundList.get(removePos).put("isCheck", "0");
                        setDataKey(removePos, typeList.get(typePosition).get("match"));
                        setDatas(dataKey);
                        roundClickPosition = removePos;
                    }
                    --roundNumber;
                    adapter.notifyDataSetChanged();
                    // removed forces a save even when datas became empty, so the file no longer
                    // holds the deleted round.
                    if (datas.keySet().size() > 0 || removed) {
                        aq.save("match_" + getIntent().getStringExtra("id"), roundNumber);
                        // 存储已存在的排阵信息
                        (new Save()).execute(datas);
                    }
                }
            }
        });
        // Both buttons open SelectArrangeActivity; which one is visible depends on type.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goArrange(SelectArrangeActivity.class);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goArrange(SelectArrangeActivity.class);
            }
        });
        // 上传排阵信息
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local save is started asynchronously and the upload does not wait for it.
                if (datas.keySet().size() > 0) {
                    aq.save("match_" + getIntent().getStringExtra("id"), roundNumber);
                    // 存储已存在的排阵信息
                    (new Save()).execute(datas);
                }
                lineMatchPlay();
            }
        });
    }

    // 跳转排阵页面
    private void goArrange(Class cla) {
        // Only the first type whose "isCheck" is "0" is launched, with request code 0 that
        // onActivityResult checks. If no type is checked, nothing starts. A match_type other than
        // the five handled names gets no typeKey extra.
        for (HashMap<String, String> hash : typeList) {
            if (!"0".equals(hash.get("isCheck"))) {
                continue;
            }
            Intent intent = new Intent(context, cla).putExtra("title", hash.get("match_type") + "排阵").
                    putExtra("club_id", getClubId).putExtra("id", getIntent().getStringExtra("id"));
            if ("男单".equals(hash.get("match_type")) || "女单".equals(hash.get("match_type"))) {
                if ("男单".equals(hash.get("match_type"))) {
                    intent.putExtra(typeKey, "0");
                } else if ("女单".equals(hash.get("match_type"))) {
                    intent.putExtra(typeKey, "1");
                }
            } else {
                if ("男双".equals(hash.get("match_type"))) {
                    intent.putExtra(typeKey, "00");
                } else if ("女双".equals(hash.get("match_type"))) {
                    intent.putExtra(typeKey, "11");
                } else if ("混双".equals(hash.get("match_type"))) {
                    intent.putExtra(typeKey, "01");
                }
            }
            startActivityForResult(intent, 0);
            break;
        }
    }


    private void lineMatchPlay() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The server type is the opposite of the local one: local 0 sends "1", local 1 sends "0".
        if (type == 0) {
            hashMap.put("type", "1");
        } else {
            hashMap.put("type", "0");
        }
        hashMap.put("login_id", aq.getString("login_id"));
        hashMap.put("users", getUploadData());
        hashMap.put("club_id", getClubId);
        hashMap.put("id", getIntent().getStringExtra("id"));
        AppContext.LogInfo("上传参数", hashMap.toString());
        showProgressDialog("正在上传…", true);
        // The server msg is toasted either way, and a result of "0" closes the screen. A null
        // response shows the generic failure string.
        aq.ajax(StringUtils.APP_URL + "Club/LineMatchPlay", hashMap,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        dimissProgressDialog();
                        if (null != object) {
                            toastShort(object.optString("msg"));
                            if ("0".equals(object.optString("result"))) {
                                finish();
                            }
                        } else {
                            toastShort(getString(R.string.FailtoGetData));
                        }
                    }
                });
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_arrange;
    }


    // 确定点击时key1！
    private void setDataKey(int key1, String type) {
        // Builds "<id>_<round>_<match>" with a 1-based round. Example: id "42", key1 0 and
        // "mendoubles" give "42_1_mendoubles". getUploadData reads the round and type at split
        // positions 1 and 2, which holds only while id and match contain no underscore.
        int getRound = key1 + 1;
        dataKey = getIntent().getStringExtra("id") + "_" + getRound + "_" + type;
    }

    // 确定点击时key1！
    public String getDataKeyByRound(int key1, String type) {
        // Same format as setDataKey but returned instead of stored, so dataKey is left alone when
        // keys are removed.
        return getIntent().getStringExtra("id") + "_" + (key1 + 1) + "_" + type;
    }

    /**
     * The outer list is rebuilt, while the inner groups are shared with the datas entry. An absent
     * key shows an empty list.
     */
    private void setDatas(String dataKey) {
        allMemberList.clear();
        if (datas.containsKey(dataKey)) {
            allMemberList.addAll(datas.get(dataKey));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 and non-null data is handled. The "type" extra, 1
        // when missing, decides grouping: 1 puts each member in its own group, and 2 pairs
        // consecutive members. Example: four members with 2 give [m0,m1] and [m2,m3]. Any other
        // value adds nothing.
        if (requestCode == 0 && resultCode == 0 && null != data) {
            // TODO 加载数据在同个key1中!
            ArrayList<HashMap<String, String>> backData
                    = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("memberList");
            if (null != backData) {
                ArrayList<ArrayList<HashMap<String, String>>> list = new ArrayList<>();
                ArrayList<HashMap<String, String>> temp;
                int type = data.getIntExtra("type", 1);
                if (type == 1) {
                    for (HashMap<String, String> map : backData) {
                        temp = new ArrayList<>();
                        temp.add(map);
                        list.add(temp);
                    }
                } else if (type == 2) {
                    for (int i = 0; i < backData.size(); i++) {
                        if (i % 2 == 0) {
                            temp = new ArrayList<>();
                            temp.add(backData.get(i));
                            temp.add(backData.get(i + 1));
                            list.add(temp);
                        }
                    }
                }
                // Groups are appended to the round and type selected at the moment the result
                // arrives.
                addDatas(dataKey, list);
            }
        }
        // The save runs on every return while datas has entries, even when nothing was added.
        if (datas.keySet().size() > 0) {
            aq.save("match_" + getIntent().getStringExtra("id"), roundNumber);
            // 存储已存在的排阵信息
            (new Save()).execute(datas);
        }
    }

    /**
     * Appends to an existing entry rather than replacing it, so repeated picks accumulate, then
     * rebuilds the shown list from that entry. A null list only clears the view.
     */
    private void addDatas(String dataKey, ArrayList<ArrayList<HashMap<String, String>>> arrayList) {
        allMemberList.clear();
        if (null != arrayList) {
            // datas中已包含同key1的数据！
            if (datas.containsKey(dataKey) && null != datas.get(dataKey)) {
                datas.get(dataKey).addAll(arrayList);
            } else {
                datas.put(dataKey, arrayList);
            }
            allMemberList.addAll(datas.get(dataKey));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获得上传数据(round_num轮数 match_type比赛类型
     * users 队员id，双打以逗号分隔，单打每人一条数据)
     */
    private JSONArray getUploadData() {
        // Each single member, or each doubles group, becomes one record with round_num and
        // match_type split from its key. Doubles are recognised by the three doubles names, and
        // their uids are joined with commas, with substring(1) dropping the leading comma.
        // Example: uids 7 and 9 give "7,9".
        ArrayList<HashMap<String, String>> uploadList = new ArrayList<>();
        String[] getKeys;
        ArrayList<ArrayList<HashMap<String, String>>> mData;
        HashMap<String, String> getMap;
        StringBuffer sb;
        for (Map.Entry<String, ArrayList<ArrayList<HashMap<String, String>>>> entry : datas.entrySet()) {
            getKeys = entry.getKey().split("_");
            mData = entry.getValue();
            // 当期轮以及比赛类型下的所有数据
            for (ArrayList<HashMap<String, String>> map : mData) {
                // 分割轮次_排阵类型_
                getMap = new HashMap<>();
                getMap.put("round_num", getKeys[1]);
                getMap.put("match_type", getKeys[2]);
                sb = new StringBuffer();
                // 单选
                for (HashMap<String, String> m : map) {
                    if (getMap.get("match_type").equals("womendoubles") ||
                            getMap.get("match_type").equals("mixeddoubles") ||
                            getMap.get("match_type").equals("mendoubles")) {
                        sb.append(",").append(m.get("uid"));
                    } else {
                        getMap.put("users", m.get("uid"));
                        uploadList.add(getMap);
                    }
                }
                // 双放type！
                if (sb.toString().length() > 0) {
                    getMap.put("users", sb.toString().substring(1));
                    uploadList.add(getMap);
                }
            }
        }
        // Record order follows iteration of the datas HashMap, not round order.
        JSONArray jsonArray = new JSONArray(uploadList);
        eLogs(jsonArray.toString());
        return jsonArray;
    }

    /**
     * 存储移动内存卡中
     */
    public void writeMatchData(HashMap data) throws IOException {
        // Writes to <base>/<uid>/<type>_<clubId>_<id>.match, the same path readMatchData builds,
        // so type and getClubId must not change between load and save. Null data writes nothing.
        // The stream is closed in finally, and IOException reaches the caller.
        if (null != data) {
            ObjectOutputStream out = null;
            StringBuffer fullPath = new StringBuffer("");
            try {
                // 人员/赛事
                fullPath.append(matchSavePath).append(aq.getString("uid")).append("/");
                File file = new File(fullPath.toString());
                if (null != file && !file.exists()) {
                    file.mkdirs();
                }
                // 完整路径
                fullPath.append(type).append("_").append(getClubId).append("_").append(getIntent().getStringExtra("id")).append(".match");
                out = new ObjectOutputStream(
                        new FileOutputStream(fullPath.toString()));
                out.writeObject(data);
                out.flush();
            } finally {
                if (null != out) {
                    out.close();
                }
            }
        }
    }

    /**
     * 加载移动内存卡数据
     */
    public HashMap readMatchData(String matchId) throws Exception {
        // When the uid folder is missing it is created and an empty map is returned.
        StringBuffer fullPath = new StringBuffer("");
        // 人员/赛事
        fullPath.append(matchSavePath).append(aq.getString("uid")).append("/");
        File file = new File(fullPath.toString());
        if (!file.exists()) {
            file.mkdirs();
            return new HashMap();
        } else {
            // 完整路径
            fullPath.append(type).append("_").append(getClubId).append("_").append(getIntent().getStringExtra("id")).append(".match");
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(
                        new FileInputStream(fullPath.toString())) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Only HashMap, ArrayList and String may be read; any other class throws
                        // InvalidClassException, which is an IOException and so yields an empty
                        // map below.
                        String name = desc.getName();
                        if (!HashMap.class.getName().equals(name)
                                && !ArrayList.class.getName().equals(name)
                                && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class in match data");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // A null stored object also gives an empty map, so callers always get a map.
                Object obj = in.readObject();
                if (null != obj) {
                    HashMap map = ((HashMap) obj);
                    return map;
                } else {
                    return new HashMap();
                }
            } catch (FileNotFoundException e) {
                return new HashMap();
            } catch (IOException e) {
                return new HashMap();
            } finally {
                if (null != in) {
                    in.close();
                }
            }
        }
    }

    // TODO 异步存储对象
    class Save extends AsyncTask<HashMap<String, ArrayList<ArrayList<HashMap<String, String>>>>, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background write starts.
            showProgressDialog("数据保存中", false);
        }

        @Override
        protected Boolean doInBackground(HashMap<String, ArrayList<ArrayList<HashMap<String,
                String>>>>... params) {
            try {
                // Serializes the passed map off the UI thread; an IOException is logged and
                // reported as false.
                writeMatchData(params[0]);
                return true;
            } catch (IOException e) {
                eLogs(e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dimissProgressDialog();
            // Only a failure is reported to the user; on success the dialog simply closes.
            if (!aBoolean) {
                toastShort("保存失败，请重试");
            }
        }
    }

}

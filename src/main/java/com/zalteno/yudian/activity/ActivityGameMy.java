/*
 * Loads the comments of one match, named by the "id" extra, and shows them in a list. initUI
 * attaches a MatchDetailAdapter to the shared array and calls getMatchComment, whose callback
 * turns each returned comment into a map and appends it to that array. Helper methods flatten each
 * comment's nested "comment" and "atmember" arrays into that map.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchDetailAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGameMy extends MyBaseActivityNotMove {
    private MyListView listView;
    private MatchDetailAdapter adapter;
    /**
     * Rows read by the adapter; each holds string fields, the raw reply array under "comment" and
     * a list of mentioned members under "atmember".
     */
    private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
    /**
     * Sent as the page number; nothing here changes it, so only page 1 is requested.
     */
    private int page=1;
    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        findid();
        adapter = new MatchDetailAdapter(array, this);
        listView.setAdapter(adapter);
        getMatchComment();
    }

    private void getMatchComment() {
        // Without a network this only shows a toast; the request below is still made.
        if (!NetUtil.CheckNetworkAvailable(this)) {
            toastShort(StringUtils.network);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page",page);
        map.put("id",getIntent().getStringExtra("id"));
        aq.ajax(StringUtils.getMatchComment(), map, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null response ends the callback with no message and leaves the list as it was.
                if (object == null) {
                    return;
                }
                JSONArray jsonArray = object.optJSONArray("data");
                // When "data" is missing, the null check makes the loop run zero times.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    HashMap<String, Object> hashmap = new HashMap<String, Object>();
                    hashmap.put("position",jsonObject.optString("position"));
                    hashmap.put("nickname",jsonObject.optString("nickname"));
                    hashmap.put("avatar",jsonObject.optString("avatar"));
                    hashmap.put("pid",jsonObject.optString("pid"));
                    hashmap.put("puid",jsonObject.optString("puid"));
                    hashmap.put("message",jsonObject.optString("message"));
                    hashmap.put("time",jsonObject.optString("time"));
                    hashmap.put("comment",jsonObject.optJSONArray("comment"));
                    hashmap.put("atmember", getAtMember(jsonObject.optJSONArray("atmember")));
                    // Adds the flattened fields of the last reply, while the full reply array
                    // stays under "comment".
                    ArrayComment(hashmap, jsonObject.optJSONArray("comment"));
                    array.add(hashmap);
                }
                // The adapter is notified only when rows exist, so an empty result never refreshes
                // the list.
                if (array.size()>0){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns the mention array into a list of uid and nickname maps; a null array gives an empty
     * list.
     */
    private ArrayList<HashMap<String,String>> getAtMember(JSONArray atmember) {
        ArrayList<HashMap<String, String>> atMemberList= new ArrayList<>();
        for (int i=0;atmember!=null&&i<atmember.length();i++) {
            JSONObject jsonObj=atmember.optJSONObject(i);
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("uid",jsonObj.optString("uid"));
            hashMap.put("nickname",jsonObj.optString("nickname"));
            atMemberList.add(hashMap);
        }
        return atMemberList;
    }

    private void ArrayAtmember(HashMap<String, Object> hashmap, JSONArray atmember) {
        for (int i = 0; i < atmember.length(); i++) {
            JSONObject jsonObject = atmember.optJSONObject(i);
            hashmap.put("atmember_uid",jsonObject.optString("uid"));
            hashmap.put("nickname",jsonObject.optString("nickname"));
        }
    }

    private void ArrayComment(HashMap<String, Object> hashmap, JSONArray comment) {
        // Every reply writes the same six keys, so later replies overwrite earlier ones: with
        // three replies the keys hold the third reply's values. A null or empty array leaves the
        // keys unset.
        for (int i = 0; comment != null && i < comment.length(); i++) {
            JSONObject jsonObject = comment.optJSONObject(i);
            hashmap.put("comment_time", jsonObject.optString("time"));
            hashmap.put("comment_nickname",jsonObject.optString("nickname"));
            hashmap.put("comment_message",jsonObject.optString("message"));
            hashmap.put("comment_puid", jsonObject.optString("puid"));
            hashmap.put("comment_pid",jsonObject.optString("pid"));
            hashmap.put("comment_cnickname",jsonObject.optString("cnickname"));
        }

    }

    private void findid() {
        listView = (MyListView) viewId(R.id.lv_my_list);
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_game_my;
    }
}

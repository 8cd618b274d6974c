/*
 * Loads the players of one match, named by the "id" extra, and lists them with a
 * MatchGradesListViewAdapter. initUI finds the views and creates the AQuery instance, attaches an
 * adapter backed by activity_array, then calls getMatchPlayInfo. Its callback walks the nested
 * response and appends one row per member entry. Tapping any row opens ActivitySetMatchGrades.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchGradesListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGameWarPersonnel extends MyBaseActivityNotMove{
    private MyListView list_war_personal;
    private MatchGradesListViewAdapter adapter;
    /**
     * This activity's own AQuery, created in findId; findId must run before getMatchPlayInfo uses
     * it.
     */
    private AQuery aq;
    /**
     * Rows read by the adapter; each map holds one "home_member" JSON array under the key "array".
     */
    private ArrayList<HashMap<String,Object>> activity_array=new ArrayList<HashMap<String, Object>>();
    @Override
    public void updateUI(Message msg) {
    }

    @Override
    public void initUI() {
        findId();
        setListView();
        // Replaces the adapter attached in setListView with one backed by activity_array, which
        // the request callback fills.
        adapter=new MatchGradesListViewAdapter(activity_array, ActivityGameWarPersonnel.this, new MatchGradesListViewAdapter.MatchCallback() {
            @Override
            public void rootBack(int position) {

            }
        });
        list_war_personal.setAdapter(adapter);
        getMatchPlayInfo();
    }

    private void getMatchPlayInfo() {
        HashMap<String,Object> map=new HashMap<>();
        map.put("id",getIntent().getStringExtra("id"));
        // Only page 1 is ever requested.
        map.put("page",1);
        AppContext.LogInfo("IDIDIDID",getIntent().getStringExtra("id")+"");
        aq.ajax(StringUtils.getMatchPlayInfo(), map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object!=null){
                    AppContext.LogInfo("0000000000", object + "");
                    // A "result" of "0" means success; otherwise the server's "msg" is shown, and
                    // a null response shows a generic server-error toast.
                    if ("0".equals(object.optString("result"))) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        // Rows come from data.match_member[].member[].home_member: for example,
                        // two match_member entries holding three and two members give five rows.
                        JSONArray jsonArray = jsonObject.optJSONArray("match_member");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                JSONArray array = jsonObject1.optJSONArray("member");
                                if (array.length()!=0){
                                    for (int j=0;j<array.length();j++){
                                        JSONObject jsonObject2=array.optJSONObject(j);
                                        JSONArray jsonArray1=jsonObject2.optJSONArray("home_member");
                                        HashMap<String,Object> maps=new HashMap<String, Object>();
                                        maps.put("array",jsonArray1);
                                        activity_array.add(maps);
                                    }
                                }
                            }
                            // The adapter is notified only when at least one row was added; an
                            // empty match_member adds none and shows no message.
                            if (activity_array.size()>0){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        Toast.makeText(ActivityGameWarPersonnel.this,object.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ActivityGameWarPersonnel.this,"服务器异常，请重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setListView() {
        // Attaches an adapter with null data and a callback that does nothing; initUI then
        // replaces it.
        adapter=new MatchGradesListViewAdapter(null, ActivityGameWarPersonnel.this, new MatchGradesListViewAdapter.MatchCallback() {
            @Override
            public void rootBack(int position) {
            }
        });
        list_war_personal.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void findId() {
        aq=new AQuery(ActivityGameWarPersonnel.this);
        list_war_personal=(MyListView) viewId(R.id.list_war_personal);
    }

    @Override
    public void regUIEvent() {
        list_war_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not passed on, so every row opens the same screen with no
                // extras.
                activity(ActivitySetMatchGrades.class);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_warpersonel;
    }
}

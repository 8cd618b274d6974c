/*
 * Shows the signed-in user's profile screen. It fetches personal data from Login/Personal and
 * coach status from Coach/CoachInfo through aq, fills the header labels and a list of the user's
 * posts, and wires taps to other screens. listdata is shared by the adapter and parseJson.
 * onResume empties it and asks for the profile again each time the screen returns, while the coach
 * status is asked for only once, from initUI. Both requests send login_id from aq storage and
 * treat result "0" as success; otherwise they toast the server msg, or a generic failure text when
 * no JSON came back.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.MyListView;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.CommonAdapter;
import com.zalteno.yudian.adapter.ViewHolder;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.JSONObjectorJSONArray;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMy extends MyBaseActivityNotMove {
    private ImageView iv_my_top_img;
    private CircleImageView civ_my_userphoto;

    @Override
    public void updateUI(Message message) {

    }

    private TextView tv_my_jiaolian;
    private CommonAdapter adapter;//我的贴子
    private MyListView list_my_sticker;//我的贴子
    /**
     * Each map holds one post's fields as strings, under the keys parseJson writes. The adapter
     * renders straight from this list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> listdata;//我的贴子

    /**
     * The personal data is requested in onResume, which always follows, so its one answer fills
     * the list and adapter built below.
     */
    @Override
    public void initUI() {
        findId();
            /*我的贴子*/
        listdata = new ArrayList<HashMap<String, String>>();
        // convert fills one row from one post map: picture, subject, content, author name and
        // time.
        adapter = new CommonAdapter<HashMap<String, String>>(this, listdata,
                R.layout.item_my_forum) {
            @Override
            public void convert(ViewHolder holder, HashMap<String, String> hashMap, int position, View convertView) {
                // A missing or empty image URL falls to the else branch. That branch sets the grey
                // placeholder so the row's image view still gets a picture.
                if (hashMap.get("image") != null && !"".equals(hashMap.get("image"))) {
                    Picasso.with(ActivityMy.this)
                            .load(hashMap.get("image"))
                            .into((ImageView) holder.getView(R.id.iv_mine_my_forum_img));
                }else{
                    holder.setImageResource(R.id.iv_mine_my_forum_img, R.drawable.loading_img);//默认灰底图片
                }
                holder.setText(R.id.mine_my_forum_title, hashMap.get("subject"));//标题
                holder.setText(R.id.mine_my_forum_content, hashMap.get("content"));//内容
                holder.setText(R.id.mine_my_forum_nick, hashMap.get("name"));//姓名
                holder.setText(R.id.tv_mine_my_forum_time, hashMap.get("time"));//时间
            }
        };
        list_my_sticker.setAdapter(adapter);
        // The coach status is requested only here, so it is not refreshed when the user comes back
        // from the apply screen; only onResume reloads data.
        CoachInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before the request keeps old posts off screen while the new answer loads. This
        // relies on initUI having already built listdata and adapter.
        listdata.clear();
        adapter.notifyDataSetChanged();
        getPersonalData();
    }

    /*获取个人信息数据*/
    private void getPersonalData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Login/Personal", params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("获取个人中心数据--------", "" + json);
                        dimissProgressDialog();
                        if (json != null) {
                            // Only the string "0" counts as success, so any other result,
                            // including a missing one, shows the server msg.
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

    /* json解析 */
    private void parseJson(JSONObject json) {
        // Expects a "data" object in a successful answer; every label below reads from it.
        JSONObject obje = json.optJSONObject("data");
        ImageUtill.loadCircleImageByURL(this,obje.optString("avatar"),civ_my_userphoto,90,90);
        aq.id(R.id.tv_my_nick).text(obje.optString("nickname"));//姓名
        aq.id(R.id.tv_my_level).text(obje.optString("level"));//等级
        // The location label is written only when both province and city are non-empty. With "A"
        // and "B" it shows "A,B"; if either is empty the label keeps its earlier text.
        if(!"".equals(obje.optString("provname"))&&!"".equals(obje.optString("cityname"))){
            aq.id(R.id.tv_my_location).text(obje.optString("provname") + "," + obje.optString("cityname"));//城市
        }
        // Sex and age share one label, separated by two tab characters.
        aq.id(R.id.tv_my_gender).text(obje.optString("sex")+"\t\t"+obje.optString("age"));//性别
        aq.id(R.id.tv_my_sign).text(obje.optString("sign"));
        // The club count is shown with a fixed suffix appended, e.g. "3" becomes "3" plus that
        // suffix.
        aq.id(R.id.tv_my_club_count).text(obje.optString("myclub_count")+"个");
      /*成就*/
        aq.id(R.id.tv_mine_honor).text(obje.optString("honor"));
        aq.id(R.id.tv_mine_victory).text(obje.optString("victory"));

        String myclub_str = obje.optString("myclub");
        if(JSONObjectorJSONArray.JSON_TYPE.JSON_TYPE_ARRAY== JSONObjectorJSONArray.getJSONType(myclub_str)){
            obje.optJSONArray("myclub");
        }
        String sticker_str = obje.optString("myforum");
        // Posts are rebuilt only when "myforum" is a JSON array. If it is not, the list stays as
        // onResume left it: empty.
        if(JSONObjectorJSONArray.JSON_TYPE.JSON_TYPE_ARRAY== JSONObjectorJSONArray.getJSONType(sticker_str)){
            JSONArray mySticker_array = obje.optJSONArray("myforum");
            // Cleared again so the list holds exactly this answer's posts, even if an earlier
            // answer already filled it.
            listdata.clear();
            // An empty array adds nothing, and the notify below then shows an empty list.
            if (mySticker_array.length() != 0) {
                for (int i = 0; i < mySticker_array.length(); i++) {
                    JSONObject json1 = mySticker_array.optJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("id", json1.optString("id"));
                    hashMap.put("subject", json1.optString("subject"));
                    hashMap.put("club_id", json1.optString("club_id"));
                    hashMap.put("cid", json1.optString("cid"));
                    hashMap.put("uid", json1.optString("uid"));
                    hashMap.put("content", json1.optString("content"));
                    hashMap.put("image", json1.optString("image"));
                    hashMap.put("replies", json1.optString("replies"));
                    hashMap.put("time", json1.optString("time"));
                    hashMap.put("name", json1.optString("name"));
                    listdata.add(hashMap);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    /*获取判断教练成功否*/
    private void CoachInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在提交数据…", true);
        aq.ajax(StringUtils.APP_URL + "Coach/CoachInfo", params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("json--------", "" + json);
                        dimissProgressDialog();
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                JSONObject obj = json.optJSONObject("data");
                                // "examine" selects the coach label. "0" shows the apply text and
                                // opens the apply screen with where=1. "1" shows pending review,
                                // "2" shows coach and opens the trainer screen, "3" shows review
                                // failed. Any other value changes nothing.
                                switch (obj.optString("examine")) {
                                    case "1":
                                        tv_my_jiaolian.setText("成为教练(审核中)");
                                        break;
                                    case "0":
                                        tv_my_jiaolian.setText("成为教练");
                                        // Click handlers on rl_my_whencoach are attached only for
                                        // "0" and "2", so in states "1" and "3" this code gives
                                        // the row no action.
                                        aq.id(R.id.rl_my_whencoach).clicked(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ActivityMy.this, ActivityApplyTrainer.class);
                                                intent.putExtra("where", "1");
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "2":
                                        aq.id(R.id.rl_my_whencoach).clicked(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ActivityMy.this, ActivityIsTrainer.class);
                                                intent.putExtra("", "");
                                                startActivity(intent);
                                            }
                                        });
                                        tv_my_jiaolian.setText("教练");
                                        break;
                                    case "3":
                                        tv_my_jiaolian.setText("成为教练(审核失败)");
                                        break;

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

    private void findId() {
        tv_my_jiaolian = (TextView) viewId(R.id.tv_my_jiaolian);
        list_my_sticker  = (MyListView) viewId(R.id.list_my_sticker);
        iv_my_top_img = (ImageView) viewId(R.id.iv_my_top_img);
        AppContext.setViewWidthHeight(iv_my_top_img, 1.0, 0.4, this);
        civ_my_userphoto = (CircleImageView) viewId(R.id.civ_my_userphoto);
        list_my_sticker.setFocusable(false);
    }

    @Override
    public void regUIEvent() {
        // Each tap opens a screen through the base class's activity helper. The send-note entry
        // and the second post listener are the only ones that ignore fast repeated taps.
        aq.id(R.id.rl_my_myphoto).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityMyAlbum.class);
            }
        });
        aq.id(R.id.rl_my_jlb).clicked(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                activity(ActivityMyClubs.class);
            }
        });
        aq.id(R.id.iv_my_setting).clicked(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                activity(ActivitySetting.class);
            }
        });
        aq.id(R.id.rl_my_yuyue).clicked(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                activity(ActivityMyAppointments.class);
            }
        });
        aq.id(R.id.rl_my_match).clicked(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                activity(ActivityMyMatch.class);
            }
        });
        // Reads the tapped map through the adapter and would pass its id as "tid" when the id is
        // present.
        list_my_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {//我的贴子
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                HashMap<String, String> map = (HashMap<String, String>)parent.getItemAtPosition(position);
                if(map.get("id")!=null){
                    activity(intent(ActivityStickerDetail.class).putExtra("tid",map.get("id")));
                }
            }
        });

        aq.id(R.id.ib_nitification_message).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityMessageNotification.class);
            }
        });

        aq.id(R.id.civ_my_userphoto).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityUpdateInfo.class);
            }
        });


        aq.id(R.id.rl_activity_my_send_note).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    activity(ActivityMyForum.class);
                }
            }
        });

        // A ListView keeps a single item click listener, so this one replaces the listener set
        // above. Post taps therefore open the detail screen with extra "id" taken from listdata at
        // the tapped position.
        list_my_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {//我的贴子
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isFastDoubleClick()) {
                    activity(intent(ActivityStickerDetail.class).putExtra("id", listdata.get(position).get("id")));
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my;
    }
}

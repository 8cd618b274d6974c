/*
 * Shows another user's profile. initUI binds the views, sends an Index/UserPersonal request for
 * the uid in the launching intent, and attaches a post list adapter over arrayList. When the JSON
 * reply arrives, the callback fills the text fields and avatar, stores the user's uid from the
 * reply, and appends one map per myforum post to arrayList before refreshing the adapter. The four
 * section rows then open the club, match, album and post pages, each given that stored uid as the
 * "uid" extra.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.MyListView;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.UserPostAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:用户中心
 */
public class ActivityUserCenter extends MyBaseActivity {

    private CircleImageView civ_user_center_userphoto;
    private TextView tv_user_center_nick;
    private TextView tv_user_center_grade;
    private TextView tv_user_center_address;
    private TextView tv_user_center_sex_age;
    private TextView tv_user_center_winning_probability;
    private TextView tv_user_center_glory_value;
    private TextView tv_user_center_sign;
    private TextView tv_user_center_club_num;
    private RelativeLayout rl_user_center_club;
    private RelativeLayout rl_user_center_match;
    private RelativeLayout rl_user_center_album;
    private RelativeLayout rl_user_center_post;
    private MyListView list_user_sticker;
    private UserPostAdapter adapter;
    /**
     * Empty until the profile reply sets it, so a section row tapped before then passes an empty
     * uid to the next page.
     */
    private String uid = "";
    /**
     * Backing list shared with UserPostAdapter; the callback adds to it in place, so the adapter
     * sees the new rows once it is notified.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("用户中心");
        findId();
        // This only sends the request. The reply is handled later in the callback, which calls the
        // adapter, so the adapter assigned just below has to exist by then.
        UserPersonal();
        adapter=new UserPostAdapter(ActivityUserCenter.this,arrayList);
        list_user_sticker.setAdapter(adapter);
    }

    private void findId() {
        civ_user_center_userphoto = (CircleImageView) viewId(R.id.civ_user_center_userphoto);
        tv_user_center_nick = (TextView) viewId(R.id.tv_user_center_nick);
        tv_user_center_grade = (TextView) viewId(R.id.tv_user_center_grade);
        tv_user_center_address = (TextView) viewId(R.id.tv_user_center_address);
        tv_user_center_sex_age = (TextView) viewId(R.id.tv_user_center_sex_age);
        tv_user_center_winning_probability = (TextView) viewId(R.id.tv_user_center_winning_probability);
        tv_user_center_glory_value = (TextView) viewId(R.id.tv_user_center_glory_value);
        tv_user_center_sign = (TextView) viewId(R.id.tv_user_center_sign);
        tv_user_center_club_num = (TextView) viewId(R.id.tv_user_center_club_num);
        rl_user_center_club = (RelativeLayout) viewId(R.id.rl_user_center_club);
        rl_user_center_match = (RelativeLayout) viewId(R.id.rl_user_center_match);
        rl_user_center_album = (RelativeLayout) viewId(R.id.rl_user_center_album);
        rl_user_center_post = (RelativeLayout) viewId(R.id.rl_user_center_post);
        list_user_sticker = (MyListView) viewId(R.id.list_user_sticker);

    }

    @Override
    public void regUIEvent() {
        // Each row forwards the uid read from the profile reply, not the incoming intent extra;
        // ActivityUserClub, for one, reads it back with getStringExtra("uid").
        rl_user_center_club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is skipped whenever isFastDoubleClick() returns true.
                if (!isFastDoubleClick())
                    activity(intent(ActivityUserClub.class).putExtra("uid",uid));
            }
        });
        rl_user_center_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick())
                    activity(intent(ActivityUserMatch.class).putExtra("uid",uid));
            }
        });
        rl_user_center_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick())
                    activity(intent(ActivityUserAlbum.class).putExtra("uid",uid));
            }
        });
        rl_user_center_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick())
                    activity(intent(ActivityUserPostPost.class).putExtra("uid",uid));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_center;
    }

    /**
     * 用户个人中心
     */
    private void UserPersonal() {
        HashMap<String, Object> params = new HashMap<>();
        // The target user comes from the "uid" extra of the intent that started this page.
        params.put("uid", getIntent().getStringExtra("uid"));
        AppContext.LogInfo("---提交的参数-----",""+params);
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Index/UserPersonal", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, final JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("看别的用户个人中心--------", "" + object);
                dimissProgressDialog();
                if (object != null) {
                    // Only a result string of exactly "0" counts as success; a missing result
                    // reads as an empty string and falls through to the toast with the reply's
                    // msg.
                    if ("0".equals(object.optString("result"))) {
                        JSONObject data = object.optJSONObject("data");
                        tv_user_center_nick.setText(data.optString("nickname"));
                        tv_user_center_grade.setText(data.optString("level"));
                        // Province and city are joined with a full-width comma, so provname A and
                        // cityname B show as A，B.
                        tv_user_center_address.setText(data.optString("provname")+"，"+data.optString("cityname"));
                        // optInt yields 0 when age is missing or not numeric, so the label then
                        // ends in ，0.
                        tv_user_center_sex_age.setText(data.optString("sex")+"，"+data.optInt("age"));
                        tv_user_center_winning_probability.setText(data.optString("victory"));
                        tv_user_center_glory_value.setText(data.optString("honor"));
                        tv_user_center_sign.setText(data.optString("sign"));
                        // Concatenating with an empty string turns the int count into text; a
                        // missing count shows as 0.
                        tv_user_center_club_num.setText(""+data.optInt("myclub_count"));
                        // The avatar is scaled to 100 by 100 pixels before it is placed in the
                        // circular image view.
                        Picasso.with(context).load(data.optString("avatar")).resize(100,100).into(civ_user_center_userphoto);
                        // Overwrites the field that the section rows pass on.
                        uid=data.optString("uid");
                        JSONArray myforum=data.optJSONArray("myforum");
                        if(myforum.length()!=0){
                            for(int i=0;i<myforum.length();i++){
                                JSONObject json=myforum.optJSONObject(i);
                                HashMap<String, String> Datamap = new HashMap<>();
                                // Every post field is copied as a string; optString gives an empty
                                // string for any key the post lacks.
                                Datamap.put("id",(json.optString("id")));
                                Datamap.put("subject",(json.optString("subject")));
                                Datamap.put("club_id",(json.optString("club_id")));
                                Datamap.put("cid",(json.optString("cid")));
                                Datamap.put("uid",(json.optString("uid")));
                                Datamap.put("content",(json.optString("content")));
                                Datamap.put("image",(json.optString("image")));
                                Datamap.put("replies",(json.optString("replies")));
                                Datamap.put("time",(json.optString("time")));
                                Datamap.put("name",(json.optString("name")));
                                // Posts are appended in server order to the list the adapter
                                // already holds.
                                arrayList.add(Datamap);
                            }
                        }

                    } else
                        toastShort(object.optString("msg"));
                    // Runs after both the success and the error branch, but not when the reply
                    // object is null.
                    adapter.notifyDataSetChanged();
                } else
                    toastShort(getString(R.string.FailtoGetData));
            }
        });
    }
}

/*
 * Shows one coach's profile above three tab pages and offers a booking button. initView stores the
 * intent's uid in the static field, registers the tabs, selects the first, wires the views and
 * sends the details request. The response fills the text views, the avatar image, the static
 * avatar and mobile fields, and clubList, which feeds the horizontal club strip. The booking
 * button forwards to ActivityBookTrainer whatever the four profile text views show at the moment
 * it is tapped.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.tab.BaseTabActivity;
import com.lorlania.library.toolkit.UIKit;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainerDetailClubListAdapter;
import com.zalteno.yudian.utills.HorizontalListView;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTrainerDetail extends BaseTabActivity {
    private AQuery aq;
    private RadioButton rb_trainer_training;
    private ImageButton top_left_button;
    private CircleImageView civ_trainer_detail_photo;
    private TextView nickname,address,synopsis,price,tv_trainer_detail_post,tv_trainer_detail_club_num;
    private HorizontalListView hlv_club_list;
    private TrainerDetailClubListAdapter adapter;
    private ScrollView sc_trainer_detail;
    private FilterButton btn_to_yuyue_trainer;

    /**
     * These are static, so the screen that last ran initView, or last received a successful
     * details response, decides the values any other reader sees.
     */
    public static String uid = "", avatar = "", mobile = "";

    /**
     * Club rows for the horizontal list. The details callback only appends to it, and initView is
     * the only shown caller of getCoachDetails, so it fills from empty.
     */
    private ArrayList<HashMap<String, String>> clubList = new ArrayList<>();


    @Override
    public void initView() {
        setContentView(R.layout.activity_trainer_detail);
        // The tab pages read this static uid, so it is set before the first tab opens.
        uid = getIntent().getStringExtra("uid");
        addTabButtonById(R.id.rb_trainer_training, ActivityTrainingCourse.class);
        addTabButtonById(R.id.rb_trainer_training_team, ActivityTrainingTeam.class);
        addTabButtonById(R.id.rb_trainer_training_comment, ActivityTrainingComment.class);

        //请求 Tab RadioButton按钮 的点击事件
        onClick(findViewById(R.id.rb_trainer_training));
        aq = new AQuery(this);
        findId();
        setListenners();
        getCoachDetails();
        adapter = new TrainerDetailClubListAdapter(this, clubList);
        hlv_club_list.setAdapter(adapter);
    }


    private void setListenners() {
        top_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_to_yuyue_trainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are read from the views at click time. A tap before the details
                // response arrives forwards whatever text the layout gave those views, not the
                // coach's data.
                startActivity(new Intent(ActivityTrainerDetail.this, ActivityBookTrainer.class)
                                .putExtra("name", nickname.getText().toString())
                                .putExtra("address", address.getText().toString())
                                .putExtra("sex_post", tv_trainer_detail_post.getText().toString())
                                .putExtra("price", price.getText().toString())
                );

            }
        });
    }

    private void findId() {

        ((TextView) findViewById(R.id.tv_title)).setText("教练详情");
        sc_trainer_detail = (ScrollView) findViewById(R.id.sc_trainer_detail);
        top_left_button = (ImageButton) findViewById(R.id.top_left_button);
        civ_trainer_detail_photo = (CircleImageView) findViewById(R.id.civ_trainer_detail_photo);
        rb_trainer_training = (RadioButton) findViewById(R.id.rb_trainer_training);
        nickname = (TextView) findViewById(R.id.tv_trainer_detail_nick);
        address = (TextView) findViewById(R.id.tv_trainer_detail_address);
        synopsis = (TextView) findViewById(R.id.tv_trainer_detail_synopsis);
        tv_trainer_detail_post = (TextView) findViewById(R.id.tv_trainer_detail_post);
        price = (TextView) findViewById(R.id.tv_trainer_detail_price);
        tv_trainer_detail_club_num = (TextView) findViewById(R.id.tv_trainer_detail_club_num);
        hlv_club_list = (HorizontalListView) findViewById(R.id.hlv_club_list);

        // Marks the first tab's button checked, matching the tab that initView already selected
        // through onClick.
        rb_trainer_training.setChecked(true);

        btn_to_yuyue_trainer = (FilterButton) findViewById(R.id.btn_to_yuyue_trainer);

    }

    private void getCoachDetails() {
        final HashMap<String, Object> map = new HashMap<>();
        // Reads uid from the intent again rather than from the static field. The two match unless
        // another screen has overwritten the static value since initView.
        map.put("uid", getIntent().getStringExtra("uid"));
        new HttpConnect(aq, this).Connect(StringUtils.getCoachDetails(), map, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if ("0".equals(object.optString("result"))) {
                    JSONObject data = object.optJSONObject("data");

                    nickname.setText(data.optString("name"));
                    // Province and city are joined with a full-width comma, so "A" and "B" show as
                    // "A，B". A missing field leaves its side empty, giving "，B".
                    address.setText(data.optString("provname") + "，" + data.optString("cityname"));
                    // Same full-width comma join for sex and coach_name.
                    tv_trainer_detail_post.setText(data.optString("sex") + "，" + data.optString("coach_name"));
                    price.setText(data.optString("money"));
                    synopsis.setText(data.optString("blurb"));

                    // The static fields change only on a "0" result. A failed response leaves the
                    // previous values in place.
                    avatar = data.optString("avatar");
                    mobile = data.optString("mobile");

                    Picasso.with(ActivityTrainerDetail.this)
                            .load(data.optString("avatar"))
                            .resize(100, 100)
                            .into(civ_trainer_detail_photo);

                    // The heading count comes from the server's myclub_count, not from the entries
                    // in myclub, so the two can differ.
                    tv_trainer_detail_club_num.setText("所在俱乐部(" + data.optInt("myclub_count") + ")");
                    JSONArray myclub = data.optJSONArray("myclub");

                    if (myclub.length()!=0) {

                        for (int i = 0; i < myclub.length(); i++) {

                            JSONObject clubjson = myclub.optJSONObject(i);

                            HashMap<String, String> clubmap = new HashMap<>();
                            clubmap.put("club_id", clubjson.optString("club_id"));
                            clubmap.put("club_name", clubjson.optString("club_name"));
                            clubmap.put("club_icon", clubjson.optString("club_icon"));
                            clubList.add(clubmap);
                        }
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    UIKit.toastShort(object.optString("msg"));
                }
                // Both follow-up calls run whether or not the result was "0".
                super.callback(url, object, status);
                StringUtils.getCoachForumList();
            }
        });
    }

    /**
     * The previously current tab's button is deselected before setTabByView switches tabs. The
     * tapped view is then marked selected, so the highlight moves with the tab.
     */
    @Override
    public void onClick(View view) {

        if (getCurrent() != null)
            getCurrent().getTabButton().setSelected(false);
        setTabByView(view);
        view.setSelected(true);
    }
}

/*
 * Shows one club match's details. On start it takes the "id" extra, posts it with the login id to
 * Club/MemberPlay, and on result "0" fills the header, match info and type chips from the
 * response's "data" object. That parse also stores the club ids, names, ranks and the raw
 * match_member array in fields, builds a member card per entry into the second tab, and decides
 * whether the top-right lineup button shows. The radio group switches between the detail and
 * member panels. The button forwards the stored fields to ActivityMatchMemberAdd, so it depends on
 * a parse having run first.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 俱乐部比赛详情
 */
public class ActivityClubMatchDetail extends MyBaseActivity {

    private RadioButton rb_clubmatch_detail,rb_clubmatch_member;
    private ImageView iv_recordgrades_header_img;
    private TextView top_right_text_button;
    private RadioGroup rg_recordgrades;
    private CircleImageView civ_recordgrades_photo,civ_recordgrades_ortherteam_photo;

    private LinearLayout ll_match_detail_layout,ll_match_fight_member;
    /**
     * All three start as "" and stay so until a response is parsed; id alone comes from the
     * intent, the other two from the "data" object.
     */
    private String id = "",club_id = "",dekaron_club_id = "";//club_id 是自己俱乐部id dekaron_club_id是对方id

    private LinearLayout ll_clubmatch_dekaron_type;
    private ImageView iv_macth_prize_icon;

    /**
     * Ranks are kept as strings and only ever compared with "1" and "2"; either value marks a side
     * as one that can set its lineup, which drives both the button and the placeholder texts.
     */
    private String home_rank = "", away_rank = "",home_club_name = "",away_club_name = "";//$status返回3不能设置排阵
    /**
     * Set only in parseJson, so it is null until a successful response; it is read by
     * setMatchMember and sent as a string to the lineup screen.
     */
    private JSONArray memberArray;

    @Override
    public int getLayout() {
        return R.layout.activity_clubmatchchilddetail;
    }

    @Override
    public void updateUI(Message message) {

    }

    //findview
    private void findId(){
        rb_clubmatch_detail = (RadioButton) findViewById(R.id.rb_clubmatch_detail);
        rb_clubmatch_member = (RadioButton) findViewById(R.id.rb_clubmatch_member);
        // Checking the detail button here pairs with hiding the member panel below, so the screen
        // opens on the detail tab with the matching panel shown.
        rb_clubmatch_detail.setChecked(true);
        iv_recordgrades_header_img = (ImageView) findViewById(R.id.iv_recordgrades_header_img);
        AppContext.setViewWidthHeight(iv_recordgrades_header_img,0.57,0.25,this);
        civ_recordgrades_photo = (CircleImageView) findViewById(R.id.civ_recordgrades_photo);
        civ_recordgrades_ortherteam_photo = (CircleImageView) findViewById(R.id.civ_recordgrades_ortherteam_photo);
        ll_match_detail_layout = (LinearLayout) findViewById(R.id.ll_match_detail_layout);
        ll_match_fight_member = (LinearLayout) findViewById(R.id.ll_match_fight_member);

        ll_clubmatch_dekaron_type = (LinearLayout) viewId(R.id.ll_clubmatch_dekaron_type);//单机赛类型列表
        iv_macth_prize_icon = (ImageView) viewId(R.id.iv_macth_prize_icon);

        ll_match_fight_member.setVisibility(View.GONE);

        top_right_text_button = (TextView) viewId(R.id.top_right_text_button);
        rg_recordgrades = (RadioGroup) viewId(R.id.rg_recordgrades);
        // The button label is set in code; whether it is visible is decided later in parseJson
        // from the ranks and status.
        top_right_text_button.setText("人员排阵");
    }

    @Override
    public void initUI() {
        setTitle("比赛详情");
        findId();
        // With no "id" extra no request is made, id stays "" and the views keep their layout
        // defaults.
        if(getIntent().getStringExtra("id") != null){
            id = getIntent().getStringExtra("id");
            getClubMatchDetail();
        }
    }

    @Override
    public void regUIEvent() {
        // Forwards list_id plus every value parseJson stored; memberArray.toString() relies on
        // memberArray having been set by a successful parse before the tap.
        top_right_text_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(intent(ActivityMatchMemberAdd.class).putExtra("list_id", id)
                        .putExtra("memberData", memberArray.toString())
                        .putExtra("home_rank", home_rank).putExtra("away_rank", away_rank)
                        .putExtra("club_id", club_id).putExtra("dekaron_club_id", dekaron_club_id)
                        .putExtra("home_club_name", home_club_name).putExtra("away_club_name", away_club_name));
            }
        });
        rg_recordgrades.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than the detail button's shows the member panel, so the
                // group is treated as a two-way switch.
                if(rb_clubmatch_detail.getId() == checkedId){
                    ll_match_detail_layout.setVisibility(View.VISIBLE);
                    ll_match_fight_member.setVisibility(View.GONE);
                }else{
                    ll_match_detail_layout.setVisibility(View.GONE);
                    ll_match_fight_member.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /***
     'id'=> 比赛列表的id
     'login_id'=> 登录者的id
     */
    private void getClubMatchDetail(){
        // Request body holds exactly two keys: the login id fetched through aq and the match list
        // id.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", id);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        // The dialog is opened before the request and dismissed first in the callback, so every
        // outcome (success, server error, null body) closes it.
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/MemberPlay", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", "" + object);
                dimissProgressDialog();
                // A null object means no JSON came back; only then is the generic FailtoGetData
                // string shown.
                if (object != null) {
                    // Result "0" is the only success value; any other result shows the server's
                    // msg text instead of parsing.
                    if ("0".equals(object.optString("result"))) {
                        parseJson(object);
                    } else {
                        Toast.makeText(ActivityClubMatchDetail.this, "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityClubMatchDetail.this, getResources().getString(R.string.FailtoGetData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads everything with optString, which yields "" for missing keys, so absent fields show as
     * blank text rather than failing; only the match_member array is read without that fallback.
     */
    private void parseJson(JSONObject object){
        JSONObject obj = object.optJSONObject("data");
        club_id = obj.optString("club_id");
        dekaron_club_id = obj.optString("dekaron_club_id");
        //主队
        String club_icon = obj.optString("club_icon");
        // An empty icon URL gets the gray_line color as a placeholder; otherwise the image is
        // loaded as an 80x80 circle.
        if(club_icon == null || "".equals(club_icon)) {
            civ_recordgrades_photo.setImageResource(R.color.gray_line);
        }else{
            ImageUtill.loadCircleImageByURL(ActivityClubMatchDetail.this, club_icon, civ_recordgrades_photo, 80, 80);
        }
        home_club_name = obj.optString("club_name");
        aq.id(R.id.tv_recordgrades_my_teamname).text(home_club_name);
        // The home level comes from club_level while the away level below comes from
        // dekaron_club_honor; both get the same suffix.
        aq.id(R.id.tv_recordgrades_my_club_level).text(obj.optString("club_level")+"俱乐部");
        //客队
        String dekaron_club_icon = obj.optString("dekaron_club_icon");
        // Same placeholder rule as the home icon: empty URL gives gray_line, else an 80x80
        // circular load.
        if(dekaron_club_icon == null || "".equals(dekaron_club_icon)) {
            civ_recordgrades_ortherteam_photo.setImageResource(R.color.gray_line);
        }else{
            ImageUtill.loadCircleImageByURL(ActivityClubMatchDetail.this, dekaron_club_icon, civ_recordgrades_ortherteam_photo, 80, 80);
        }
        away_club_name = obj.optString("dekaron_club_name");
        aq.id(R.id.tv_recordgrades_othor_teamname).text(away_club_name);
        aq.id(R.id.tv_recordgrades_otherclub_level).text(obj.optString("dekaron_club_honor")+"俱乐部");

        //赛制
        String racetype = obj.optString("racetype");
        // Race type and level are shown as the raw strings from the response.
        aq.id(R.id.civ_clubmatch_dekaron_match_type).text(racetype);
        //赛级
        String level = obj.optString("level");
        aq.id(R.id.civ_clubmatch_dekaron_club_level).text(level);
        //比赛地点
        aq.id(R.id.civ_clubmatch_dekaron_match_place).text(obj.optString("prov_name")+obj.optString("city_name")
                +obj.optString("dist_name")+obj.optString("address"));
        //房间号
        aq.id(R.id.et_clubmatch_dekaron_room_num).text(obj.optString("fieldno"));
        //添加比赛类型
        String mendoubles = obj.optString("mendoubles");
        String womendoubles = obj.optString("womendoubles");
        String mensingles = obj.optString("mensingles");
        String womensingles = obj.optString("womensingles");
        String mixeddoubles = obj.optString("mixeddoubles");
        // A chip is added only when the count is non-empty and not "0", in the order men's
        // doubles, men's singles, women's doubles, women's singles, mixed. Example: mendoubles
        // "2", mixeddoubles "1", rest "0" gives two chips, "男双x2" then "混双x1".
        if(mendoubles != null && !"".equals(mendoubles) && !"0".equals(mendoubles))
            createAddType("男双",  mendoubles);
        if(mensingles != null && !"".equals(mensingles) && !"0".equals(mensingles))
            createAddType("男单", mensingles);
        if(womendoubles != null && !"".equals(womendoubles) && !"0".equals(womendoubles))
            createAddType("女双", womendoubles);
        if(womensingles != null && !"".equals(womensingles) && !"0".equals(womensingles))
            createAddType("女单", womensingles);
        if(mixeddoubles != null && !"".equals(mixeddoubles) && !"0".equals(mixeddoubles))
            createAddType("混双", mixeddoubles);
        //时间/费用/积分
        aq.id(R.id.tv_clubmatch_dekaron_match_time).text(obj.optString("gametime"));
        // The money value is shown as sent, with a yen sign prefixed and no formatting.
        aq.id(R.id.tv_clubmatch_dekaron_macth_feiyong).text("￥"+obj.optString("money"));
        aq.id(R.id.tv_clubmatch_dekaron_jifen).text(obj.optString("integral"));
        aq.id(R.id.tv_clubmatch_dekaron_jifen).text(obj.optString("integral"));
        ImageUtill.loadImageByURL(ActivityClubMatchDetail.this, obj.optString("icon"), iv_macth_prize_icon, 80, 80);
        aq.id(R.id.tv_create_macth_prize_title).text(obj.optString("name"));
        aq.id(R.id.tv_create_macth_prize_num).text(obj.optString("number"));

        // Stored in the field before rendering so the same array later goes to the lineup screen
        // unchanged.
        memberArray = obj.optJSONArray("match_member");
        home_rank = obj.optString("home_rank");
        away_rank = obj.optString("away_rank");
        //设置参赛人员
        setMatchMember(memberArray);
        String status = obj.optString("status");
        // The button shows only when at least one side's rank is "1" or "2" and status is not "3".
        // Example: home "1", away "0", status "2" shows it; the same ranks with status "3" hide
        // it; ranks "0" and "3" hide it whatever the status.
        if((home_rank.equals("1") || home_rank.equals("2"))
                || (away_rank.equals("1") || away_rank.equals("2"))){
            if(status.equals("3")){
                top_right_text_button.setVisibility(View.GONE);
            }else{
                top_right_text_button.setVisibility(View.VISIBLE);
            }
        }else{
            top_right_text_button.setVisibility(View.GONE);
        }
    }

    /***
     * 设置参赛人员
     * @param memberArray
     */
    private void setMatchMember(JSONArray memberArray){
        // Builds one card per match_member entry and appends it to ll_match_fight_member without
        // clearing, so each call adds cards.
        for (int k = 0; k < memberArray.length(); k++) {
            JSONObject ojb = memberArray.optJSONObject(k);
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_club_match_detail_member,null);
            TextView type = (TextView) layout.findViewById(R.id.tv_clubmatch_detail_member_type);

            LinearLayout ll_not_clubmatch_member = (LinearLayout) layout.findViewById(R.id.ll_not_clubmatch_member);
            // The text-only notice starts hidden; it is shown only when an entry has no rows to
            // draw.
            ll_not_clubmatch_member.setVisibility(View.GONE);
            TextView tv_not_home_member = (TextView) layout.findViewById(R.id.tv_not_home_clubmatch_member);
            TextView tv_not_not_away_member = (TextView) layout.findViewById(R.id.tv_not_away_clubmatch_member);
            RelativeLayout rl__member_layout= (RelativeLayout) layout.findViewById(R.id.rl_clubmatch_detail_member_layout);

            LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.ll_left_clubmatch_detail_member);
            LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.ll_right_clubmatch_detail_member);

            type.setText(ojb.optString("match_type"));//比赛类型

            // The member array must exist on every entry; an empty one goes to the notice branch
            // below.
            JSONArray childArray = ojb.optJSONArray("member");//成员
            if(childArray.length() > 0) {
                // Every entry in this card writes into the same leftLayout and rightLayout, so
                // rows from several entries stack in one card.
                for (int j = 0; j < childArray.length(); j++) {
                    JSONObject childObj = childArray.optJSONObject(j);
                    JSONArray home_member = childObj.optJSONArray("home_member");
                    JSONArray away_member = childObj.optJSONArray("away_member");
                    // Each entry has four cases. If both sides are listed, both are drawn. If one
                    // side is empty, it gets as many placeholder rows as the other side has
                    // players, so the columns line up. If both are empty, the pair layout is
                    // swapped for the text-only notice unless another entry drew rows.
                    if (home_member.length() > 0 && away_member.length() > 0) {
                        //左边视图
                        setHomeLayout(leftLayout, home_member);
                        //右边视图
                        setAwayLayout(rightLayout, away_member);
                    }else if(home_member.length() > 0 && away_member.length() == 0){//只有主队已排阵，客队显示占位

                        // Real home rows first, then as many away placeholders as there are home
                        // players, keeping both columns the same height.
                        setHomeLayout(leftLayout, home_member);

                        setAwayTeamMemberLayout(rightLayout, home_member.length());

                    }else if(home_member.length() == 0 && away_member.length() > 0){
                        //右边视图
                        setAwayLayout(rightLayout, away_member);

                        // Mirror case: away players are drawn and the home column gets the same
                        // count of placeholders.
                        setHomeTeamMemberLayout(leftLayout, away_member.length());
                    }else{
                        ll_not_clubmatch_member.setVisibility(View.VISIBLE);
                        rl__member_layout.setVisibility(View.GONE);
                        // Home text depends only on home_rank: "1" or "2" gets the can-set
                        // message, anything else gets not-yet-arranged.
                        if(!home_rank.equals("1") && !home_rank.equals("2")){
                            tv_not_home_member.setText("尚未排阵");
                        }else{
                            tv_not_home_member.setText("可设置排阵人员");
                        }

                        if(!away_rank.equals("1") && !away_rank.equals("2")){
                            tv_not_not_away_member.setText("尚未排阵");
                        }else{
                            tv_not_not_away_member.setText("可设置排阵人员");
                        }

                    }

                }
                // Restores the pair layout if any entry drew rows, overriding a notice an earlier
                // or later empty entry switched on. Example: entries with (2 home, 0 away) then
                // (0, 0) leave two rows per column and the pair layout visible.
                if (leftLayout.getChildCount() > 0 || rightLayout.getChildCount() > 0) {
                    ll_not_clubmatch_member.setVisibility(View.GONE);
                    rl__member_layout.setVisibility(View.VISIBLE);
                }
            }else{
                // An empty member array shows the same notice and rank-based texts as the
                // both-sides-empty case above.
                ll_not_clubmatch_member.setVisibility(View.VISIBLE);
                rl__member_layout.setVisibility(View.GONE);
                if(!home_rank.equals("1") && !home_rank.equals("2")){
                    tv_not_home_member.setText("尚未排阵");
                }else{
                    tv_not_home_member.setText("可设置排阵人员");
                }

                if(!away_rank.equals("1") && !away_rank.equals("2")){
                    tv_not_not_away_member.setText("尚未排阵");
                }else{
                    tv_not_not_away_member.setText("可设置排阵人员");
                }
            }
            ll_match_fight_member.addView(layout);

        }
    }

    /**
     * Draws length placeholder rows for the home column: name, level and avatar are hidden and
     * only the rank-based text is shown.
     */
    private void setHomeTeamMemberLayout(LinearLayout leftLayout, int length){
        for (int d = 0; d < length; d++) {
            View leftChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_left, null);

            TextView tv_set_home_team_member = (TextView) leftChildLayout.findViewById(R.id.tv_set_home_team_member);
            // Rank "1" or "2" gives the can-set message; any other home_rank gives the
            // not-yet-arranged text.
            if(home_rank.equals("2") || home_rank.equals("1")){
                tv_set_home_team_member.setText("可设置排阵人员");
            }else{
                tv_set_home_team_member.setText("尚未排阵");
            }
            tv_set_home_team_member.setVisibility(View.VISIBLE);

            TextView leftChildName = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_name);
            leftChildName.setVisibility(View.GONE);
            TextView leftChildLevel = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_level);
            leftChildLevel.setVisibility(View.GONE);
            CircleImageView leftChildAvatar = (CircleImageView) leftChildLayout.findViewById(R.id.civ_left_member_child_icon);
            leftChildAvatar.setVisibility(View.GONE);

            leftLayout.addView(leftChildLayout);
        }
    }

    /**
     * Away counterpart of the home placeholders; it uses its own pair of texts about participants
     * rather than the lineup texts used for the home side.
     */
    private void setAwayTeamMemberLayout(LinearLayout rightLayout,int length){
        for (int m = 0; m < length; m++) {
            View rightChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_right, null);

            TextView tv_set_away_team_member = (TextView) rightChildLayout.findViewById(R.id.tv_set_away_team_member);
            // Text is chosen from away_rank with the same "1" or "2" test as the home side.
            if(away_rank.equals("2") || away_rank.equals("1")){
                tv_set_away_team_member.setText("可设置参赛人员");
            }else{
                tv_set_away_team_member.setText("暂无参赛人员");
            }
            tv_set_away_team_member.setVisibility(View.VISIBLE);

            CircleImageView rightAvatar = (CircleImageView) rightChildLayout.findViewById(R.id.civ_member_child_icon_right);
            rightAvatar.setVisibility(View.GONE);
            TextView rightName = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_name_right);
            rightName.setVisibility(View.GONE);
            TextView rightLevel = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_level_right);
            rightLevel.setVisibility(View.GONE);

            rightLayout.addView(rightChildLayout);
        }
    }

    /**
     * Draws one real row per away player with nickname, level and a 60x60 avatar, appended to
     * whatever the column already holds.
     */
    private void setAwayLayout(LinearLayout rightLayout, JSONArray away_member){
        for (int d = 0; d < away_member.length(); d++) {
            View rightChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_right, null);

            CircleImageView rightAvatar = (CircleImageView) rightChildLayout.findViewById(R.id.civ_member_child_icon_right);
            TextView rightName = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_name_right);
            TextView rightLevel = (TextView) rightChildLayout.findViewById(R.id.tv_member_child_member_level_right);
            JSONObject away_member_obj = away_member.optJSONObject(d);
            rightName.setText(away_member_obj.optString("nickname"));
            // An empty avatar URL falls back to the gray_line color instead of a network load.
            if(away_member_obj.optString("avatar") == null || "".equals(away_member_obj.optString("avatar"))) {
                rightAvatar.setImageResource(R.color.gray_line);
            }else{
                ImageUtill.loadImageByURL(ActivityClubMatchDetail.this, away_member_obj.optString("avatar"), rightAvatar, 60, 60);
            }
            rightLevel.setText(away_member_obj.optString("level"));

            rightLayout.addView(rightChildLayout);
        }
    }

    /**
     * Home mirror of setAwayLayout using the left child layout; rows are appended, not replaced.
     */
    private void setHomeLayout(LinearLayout leftLayout, JSONArray home_member){
        for (int d = 0; d < home_member.length(); d++) {
            View leftChildLayout = LayoutInflater.from(this).inflate(R.layout.layout_clubmatch_detail_member_child_left, null);


            TextView leftChildName = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_name);
            TextView leftChildLevel = (TextView) leftChildLayout.findViewById(R.id.tv_member_left_child_member_level);
            CircleImageView leftChildAvatar = (CircleImageView) leftChildLayout.findViewById(R.id.civ_left_member_child_icon);
            JSONObject home_member_obj = home_member.optJSONObject(d);
            leftChildName.setText(home_member_obj.optString("nickname"));

            // Same fallback: empty avatar gives gray_line, otherwise a 60x60 load.
            if(home_member_obj.optString("avatar") == null || "".equals(home_member_obj.optString("avatar"))) {
                leftChildAvatar.setImageResource(R.color.gray_line);
            }else{
                ImageUtill.loadImageByURL(ActivityClubMatchDetail.this, home_member_obj.optString("avatar"), leftChildAvatar, 60, 60);
            }
            leftChildLevel.setText(home_member_obj.optString("level"));

            leftLayout.addView(leftChildLayout);
        }
    }

    //创建个人赛事类型
    private void createAddType(String type,String num){
        // Each call inflates one chip reading type, "x", count (for example "女单x3") and appends it
        // to the type list, so chips add up rather than replace.
        View layout = LayoutInflater.from(ActivityClubMatchDetail.this).inflate(R.layout.layout_add_match_type_item,null);//单机赛类型列表
        TextView match_type = (TextView) layout.findViewById(R.id.tv_item_item_match_type);
        match_type.setText(type+ "x"+num);
        ll_clubmatch_dekaron_type.addView(layout);
    }
}

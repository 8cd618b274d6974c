/*
 * Shows the detail of one club challenge match, fetched by the match id from the intent. The
 * reply's "data" object fills the text and image views, adds one item per event with a non-zero
 * count, and stores the club id and the user's clubs for later steps. The challenge button passes
 * the stored clubs and match id to ActivityClubMatchDekaronChooseClub for a result, and result
 * code 63 from it closes this screen. toDekaronClubMatch sends a challenge with the stored club id
 * and refills the views from its reply.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/*
    描述：俱乐部挑战赛事的详情页面
        点击挑战将进入选择俱乐部界面
 */
public class ActivityClubMatchDekaron extends MyBaseActivity {
    private TextView tv_clubmatch_dekaron_ball;
    private CircleImageView civ_clubmatch_dekaron_icon;
    private LinearLayout ll_clubmatch_dekaron_type;
    /**
     * Match id from the intent; it stays empty when the extra is missing, and the challenge button
     * then refuses to continue.
     */
    private String id = "";
    /**
     * club_id from the last parsed detail, sent by toDekaronClubMatch.
     */
    private String clubId = "";
    /**
     * The myclub array from the detail, stored as its JSON text, or empty when the reply has none;
     * the chooser screen receives it as a string extra.
     */
    private String myClubs = "";
    /**
     * Request code used to recognise the chooser's reply in onActivityResult.
     */
    private int CHOOSE_CLUB = 0x200;
    private ImageView iv_macth_prize_icon;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
        setTitle("比赛详情");
        findId();
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
            getMatchDetail();
        } else {
            toastShort("比赛id有错误,请重试");
        }
	}

    /**
     * 获取俱乐部挑战赛事详情
     */
    private void getMatchDetail() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获取数据…", true);
        String url = StringUtils.APP_URL + "Club/MatchDekaronInfo";
        aq.ajax(url, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url,
                                         JSONObject json, AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        dimissProgressDialog();
                        if (json != null) {
                        	// Only result "0" fills the views; any other result shows the server's
                        	// msg.
                        	if ("0".equals(json.optString("result"))) {
                        		parseJson(json);
                        	}else{
                        		toastShort(json.optString("msg"));
                        	}
                        } else {
                            toastShort(getResources().getString(R.string.FailtoGetData));
                        }
                    }
                });
    }

    private void parseJson(JSONObject json) {
        // Fields below are read with optString, so a missing field shows as an empty string.
        JSONObject data = json.optJSONObject("data");

        String club_icon = data.optString("club_icon");
        // An empty icon URL shows the gray_line colour as a placeholder instead of loading an
        // image.
        if(club_icon!=null &&!"".equals(club_icon)){
            ImageUtill.loadCircleImageByURL(this, club_icon, civ_clubmatch_dekaron_icon,90,90);
        }else{
            civ_clubmatch_dekaron_icon.setImageResource(R.color.gray_line);
        }

        String club= data.optString("club");
        aq.id(R.id.civ_clubmatch_dekaron_club_name).text(club);

        String type = data.optString("racetype");
        aq.id(R.id.civ_clubmatch_dekaron_match_type).text(type);
        String level = data.optString("level");
        aq.id(R.id.civ_clubmatch_dekaron_club_level).text(level);
        // Province, city, district and address are joined with no separator.
        aq.id(R.id.civ_clubmatch_dekaron_match_place).text(data.optString("prov_name")+data.optString("city_name")+data.optString("dist_name")+data.optString("address"));
        aq.id(R.id.et_clubmatch_dekaron_room_num).text(data.optString("fieldno"));

        String mendoubles = data.optString("mendoubles");
        String womendoubles = data.optString("womendoubles");
        String mensingles = data.optString("mensingles");
        String womensingles = data.optString("womensingles");
        String mixeddoubles = data.optString("mixeddoubles");



        // An event is listed only when its count is neither empty nor "0", in the order men's
        // doubles, men's singles, women's doubles, women's singles, mixed; for example mendoubles
        // "2" adds "男双x2".
        if (mendoubles != null && !"".equals(mendoubles) && !"0".equals(mendoubles)) {
            createAddType("男双", mendoubles);
        }
        if (mensingles != null && !"".equals(mensingles) && !"0".equals(mensingles)) {
            createAddType("男单", mensingles);
        }
        if (womendoubles != null && !"".equals(womendoubles) && !"0".equals(womendoubles)) {
            createAddType("女双", womendoubles);
        }
        if (womensingles != null && !"".equals(womensingles) && !"0".equals(womensingles)) {
            createAddType("女单", womensingles);
        }
        if (mixeddoubles != null && !"".equals(mixeddoubles) && !"0".equals(mixeddoubles)) {
            createAddType("混双", mixeddoubles);
        }
        aq.id(R.id.tv_clubmatch_dekaron_ball).text(data.optString("ball"));
        aq.id(R.id.tv_clubmatch_dekaron_match_time).text(
        			data.optString("gametime"));
        aq.id(R.id.tv_clubmatch_dekaron_macth_feiyong).text(
        		"￥"+data.optString("money"));

        aq.id(R.id.tv_clubmatch_dekaron_jifen).text(data.optString("integral"));
        aq.id(R.id.tv_clubmatch_dekaron_jifen).text(data.optString("integral"));

        ImageUtill.loadImageByURL(this, data.optString("icon"), iv_macth_prize_icon, 80, 80);
        aq.id(R.id.tv_create_macth_prize_title).text(data.optString("name"));
        // The prize count gets an "x" in front, for example number "3" shows "x3".
        aq.id(R.id.tv_create_macth_prize_num).text("x"+data.optString("number"));

        clubId = data.optString("club_id");

        // A missing myclub array leaves myClubs empty, which blocks the challenge button.
        myClubs = data.optJSONArray("myclub") != null ? data.optJSONArray("myclub").toString() : "";
    }

    private void createAddType(String type, String num) {
        // Each call inflates a new item and appends it to ll_clubmatch_dekaron_type, labelled with
        // the type, "x" and the count.
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_add_match_type_item, null);
        TextView match_type = (TextView) layout.findViewById(R.id.tv_item_item_match_type);
        match_type.setText(type + "x" + num);
        ll_clubmatch_dekaron_type.addView(layout);
	}

	private void findId() {
		tv_clubmatch_dekaron_ball=(TextView) viewId(R.id.tv_clubmatch_dekaron_ball);
		civ_clubmatch_dekaron_icon=(CircleImageView) viewId(R.id.civ_clubmatch_dekaron_icon);
    ll_clubmatch_dekaron_type = (LinearLayout) viewId(R.id.ll_clubmatch_dekaron_type);
        iv_macth_prize_icon = (ImageView)viewId(R.id.iv_macth_prize_icon);
    }

	@Override
	public void regUIEvent() {
        aq.id(R.id.btn_clubmatch_dekaron).clicked(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both the clubs string and the match id must be non-empty before the
                        // chooser opens; otherwise only a toast is shown.
                        if (!"".equals(myClubs)&&!"".equals(id))
                            // 进入选择俱乐部界面
                            startActivityForResult(
                                    intent(
                                            ActivityClubMatchDekaronChooseClub.class).putExtra(
                                            "myClubs", myClubs).putExtra("id", id), CHOOSE_CLUB);
                        else
                            toastShort("俱乐部id错误");
                    }

                });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CHOOSE_CLUB == requestCode) {
            // Only result code 63 from the chooser finishes this screen; any other code keeps it
            // open.
            if (63 == resultCode) {
                finish();
            }
        }
    }

    /**
     * 俱乐部赛事对决
     */
    private void toDekaronClubMatch() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("login_id", aq.getString("login_id"));
        // clubId comes from the last successful parseJson, so the detail must load before this
        // request carries a club id.
        params.put("club_id", clubId);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获取数据…", true);
        String url = StringUtils.APP_URL + "Club/Dekaron";
        aq.ajax(url, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url,
                                         JSONObject json, AjaxStatus status) {
                        AppContext.LogInfo("json--------", json + "");
                        dimissProgressDialog();
                        if (json != null) {
                            if ("0".equals(json.optString("result"))) {
                                toastShort("发起挑战成功!");
                                // A successful reply is parsed like the detail reply, so it is
                                // expected to carry a "data" object.
                                parseJson(json);
                            } else
                                toastShort(json.optString("msg"));
                        } else
                            toastShort(getResources().getString(
                                    R.string.FailtoGetData));
                    }
                });
    }

	@Override
	public int getLayout() {
		return R.layout.activity_clubmatchdekaron;
	}

}

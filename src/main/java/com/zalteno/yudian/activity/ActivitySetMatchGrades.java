/*
 * Lets the user set a match's total score for the home and away clubs and either submit it or
 * confirm a score that is already on record. initUI reads a serialized map from the launching
 * intent, fills the two member lists and picks the club id that every request sends. It also
 * starts the score counters from that map and shows either the upload button or the modify and
 * confirm pair. The click handlers in regUIEvent change leftScore and rightScore, then hand off to
 * UploadMatchScore or sureScore. Each of those posts to the server and closes the screen when the
 * reply's result is "0".
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LeftMemberAdapter;
import com.zalteno.yudian.adapter.RightMemberAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置战局比分
 */
public class ActivitySetMatchGrades extends MyBaseActivity {
    private MyListView lv_left, lv_right;
    private LeftMemberAdapter leftAdapter;
    /**
     * leftScore holds the home side and rightScore the away side; both start at 0, and only the
     * minus handlers stop them going below zero.
     */
    private int rightScore, leftScore;
    private Button btn_upload, btn_modify, btn_sure;
    /**
     * Each of these strings is built below as "" plus a map value, so a missing key becomes the
     * text "null" and not a null reference, and the equals checks never throw.
     */
    private String club_id, dekaron_club_id, away_confirm, home_confirm, judgeClubId, getClubId,club_rank,dekaron_club_rank;
    private RightMemberAdapter rightAdapter;
    private HashMap<String, Object> hashMap;

    @Override
    public void initUI() {
        setTitle("战局比分");
        lv_left = (MyListView) viewId(R.id.lv_match_grades_left);
        lv_right = (MyListView) viewId(R.id.lv_match_grades_right);
        btn_upload = (Button) viewId(R.id.btn_upload_score);
        btn_sure = (Button) viewId(R.id.btn_sure_score);
        btn_modify = (Button) viewId(R.id.btn_modify_score);
        // The map must hold "id", because both requests call toString on it, and it must hold
        // "home_member" and "away_member" as lists of string maps for the adapters.
        hashMap = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        leftAdapter = new LeftMemberAdapter(context, (ArrayList<HashMap<String, String>>) hashMap.get("home_member"));
        lv_left.setAdapter(leftAdapter);
        rightAdapter = new RightMemberAdapter(context, (ArrayList<HashMap<String, String>>) hashMap.get("away_member"));
        lv_right.setAdapter(rightAdapter);
        club_rank=""+ hashMap.get("club_rank");//主场俱乐部等级
        dekaron_club_rank=""+ hashMap.get("dekaron_club_rank");//客场俱乐部等级
        club_id = "" + hashMap.get("club_id");//主场俱乐部id
        dekaron_club_id = "" + hashMap.get("dekaron_club_id");//客场俱乐部id
        home_confirm = "" + hashMap.get("home_confirm");//主场是否确认总比分
        away_confirm = "" + hashMap.get("away_confirm");//客场是否确认总比分
        judgeClubId = "" + hashMap.get("judgeClubId");//判断是否提交比分的id
        // Picks the club id sent with both requests, testing the cases in order. Example:
        // club_rank "3" with dekaron_club_rank "0" gives the home club id. If both ranks are
        // non-zero, or both are "0", the choice falls to whichever club id equals judgeClubId. If
        // neither matches, away_confirm "1" gives the home id, else home_confirm "1" gives the
        // away id, else the home id.
        if(!"0".equals(club_rank)&&"0".equals(dekaron_club_rank)){
            getClubId = club_id;
        }else if("0".equals(club_rank)&&!"0".equals(dekaron_club_rank)){
            getClubId = dekaron_club_id;
        }else if (club_id.equals(judgeClubId)) {
            getClubId = club_id;
        }else if(dekaron_club_id.equals(judgeClubId)){
            getClubId = dekaron_club_id;
        }else if ("1".equals(away_confirm)) {//客场已确认
            getClubId = club_id;
        } else if ("1".equals(home_confirm)) {//主场已确认
            getClubId = dekaron_club_id;
        } else {
            getClubId = club_id;
        }

        // Scores are only preloaded when both confirm keys are present; then "home_court" and
        // "away" must hold integer text or Integer.valueOf throws. Otherwise both counters stay at
        // 0.
        if (hashMap.get("home_confirm")!=null&&hashMap.get("away_confirm")!=null) {
            leftScore = Integer.valueOf(hashMap.get("home_court").toString());
            rightScore = Integer.valueOf(hashMap.get("away").toString());
            aq.id(R.id.tv_left_score).text(hashMap.get("home_court").toString());
            aq.id(R.id.tv_right_score).text(hashMap.get("away").toString());
        }
        // Upload shows only when both flags are exactly "0"; any other value, including a missing
        // key read as "null", shows modify and confirm.
        if ("0".equals(home_confirm) && "0".equals(away_confirm)) {
            btn_upload.setVisibility(View.VISIBLE);
            btn_modify.setVisibility(View.GONE);
            btn_sure.setVisibility(View.GONE);
        } else {
            btn_upload.setVisibility(View.GONE);
            btn_modify.setVisibility(View.VISIBLE);
            btn_sure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.iv_left_add).clicked(new View.OnClickListener() {//我方加1分
            @Override
            public void onClick(View v) {
                // There is no upper limit on either score; each tap adds one and refreshes the
                // label.
                leftScore++;
                aq.id(R.id.tv_left_score).text("" + leftScore);
            }
        });
        aq.id(R.id.iv_right_add).clicked(new View.OnClickListener() {//对方加1分
            @Override
            public void onClick(View v) {
                rightScore++;
                aq.id(R.id.tv_right_score).text("" + rightScore);
            }
        });
        aq.id(R.id.iv_left_minus).clicked(new View.OnClickListener() {//我方减1分
            @Override
            public void onClick(View v) {
                // A score already at 0 is left unchanged and the user gets a toast instead.
                if (leftScore > 0) {
                    leftScore--;
                    aq.id(R.id.tv_left_score).text("" + leftScore);
                } else {
                    toastShort("比分不能小于0");
                }
            }
        });
        aq.id(R.id.iv_right_minus).clicked(new View.OnClickListener() {//对方减1分
            @Override
            public void onClick(View v) {
                if (rightScore > 0) {
                    rightScore--;
                    aq.id(R.id.tv_right_score).text("" + rightScore);
                } else {
                    toastShort("比分不能小于0");
                }
            }
        });
        btn_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap, as judged by isFastDoubleClick, is ignored, so one tap sends
                // at most one request.
                if (!isFastDoubleClick()) {
                    // A tied score such as 2:2 is never sent; the user must change one side first.
                    if (leftScore == rightScore) {
                        toastShort("双方比分不能一致!");
                    } else {
                        UploadMatchScore();//修改后重新提交
                    }

                }
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    if (leftScore == rightScore) {
                        toastShort("双方比分不能一致!");
                    } else {
                        UploadMatchScore();//上传总比分
                    }

                }
            }
        });
        // Confirming sends no scores, so any changes made on this screen with the plus or minus
        // buttons are not part of the confirmation.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureScore();//确认总比分
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_setmacthgrades;
    }

    /**
     * Sends the two counters as integers, the club id chosen in initUI, the match id, and the
     * login id read from stored values.
     */
    private void UploadMatchScore() {//上传总比分
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("home_court", leftScore);
        params.put("away", rightScore);
        params.put("club_id", getClubId);
        params.put("id", hashMap.get("id").toString());
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获得数据…", true);
        // A null reply, such as a network failure, only shows the generic failure text; any result
        // other than "0" shows the server's message and keeps the screen open.
        aq.ajax(StringUtils.APP_URL + "Club/UploadMatchScore", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("比赛详情--------", "" + object);
                dimissProgressDialog();
                if (null != object) {
                    if ("0".equals(object.optString("result"))) {
                        toastShort(object.optString("msg"));
                        Intent intent = new Intent();
                        intent.putExtra("left", String.valueOf(leftScore));
                        intent.putExtra("right", String.valueOf(rightScore));
                        // Result code 8, the request code FragmentBattleStaff opens this screen
                        // with and tests for; the scores go back as text.
                        setResult(8, intent);
                        // The screen closes only after the result is set, so the caller receives
                        // both scores.
                        finish();
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });

    }

    /**
     * Sends only the match id, login id and chosen club id; on success it closes without calling
     * setResult, so the caller gets no result code 8 from this path.
     */
    private void sureScore() {//确认总比分
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", hashMap.get("id").toString());
        params.put("login_id", aq.getString("login_id"));
        params.put("club_id", getClubId);
        AppContext.LogInfo("---提交的参数-----", "" + params);
        showProgressDialog("正在获得数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/ConfirmMatchScore", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("确认总比分--------", "" + object);
                dimissProgressDialog();
                if (null != object) {
                    if ("0".equals(object.optString("result"))) {//确认成功
                        toastShort(object.optString("msg"));
                        finish();
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * Nothing is sent to this handler here; all screen updates happen directly in the callbacks.
     */
    @Override
    public void updateUI(Message msg) {

    }
}

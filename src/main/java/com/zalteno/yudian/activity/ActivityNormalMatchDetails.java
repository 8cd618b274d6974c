/*
 * Shows one match: a header with both clubs, three swipeable tabs (details, battle staff,
 * comments) and a top-right menu whose contents depend on the match state. Every onResume, and
 * whenever the battle-staff fragment calls back, MemberPlay posts the match id and login id to
 * Club/MemberPlay. On success the callback stores club ids, ranks, confirm flags and templet in
 * fields, updates the header and menu through titleData, and sends a details map to the details
 * fragment. It also flattens match_member into arrayList and typeList and hands arrayList to the
 * battle fragment. The popup menu reads these fields when it launches its screens, so it always
 * uses values from the latest successful response.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.ChatMorePopuwindow;
import com.zalteno.yudian.fragment.FragmentBattleStaff;
import com.zalteno.yudian.fragment.FragmentMatchDetails;
import com.zalteno.yudian.fragment.FragmentMatchDetailsComment;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @name ActivityNormalMatchDetails.java
 * @description 比赛详情
 */
public class ActivityNormalMatchDetails extends MyBaseActivity
{
    /**
     * Flat list with one entry per member pairing across all rounds and match types; rebuilt by
     * MemberPlay, then passed to the battle fragment and to MatchFieldActivity.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
    /**
     * Match types taken from the first round only; the first entry has isCheck "0" and the rest
     * "1". Sent to ArrangeActivity.
     */
    private ArrayList<HashMap<String, String>> typeList = new ArrayList<>();
    /**
     * One map per pager page holding its "title", plus its "fragment" once the adapter has asked
     * for it.
     */
    private ArrayList<HashMap<String, Object>> tabList = new ArrayList<>();
    private ImageButton top_right_button;
    private FragmentMatchDetails detalisFragment;
    private FragmentMatchDetailsComment commentFragment;
    private FragmentBattleStaff battleFragment;
    private CircleImageView civ_normal_left_photo;
    private CircleImageView civ_normal_right_photo;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ChatMorePopuwindow chatMorePopuwindow;
    private ImageView iv_status_left;
    private ImageView iv_status_right;
    private TextView tv_match_club_name;
    private TextView tv_match_club_level;
    private TextView tv_match_dekaron_club_name;
    private TextView tv_match_dekaron_club_level;
    /**
     * Reused across reloads; each response overwrites the same keys before the map is handed to
     * the details fragment again.
     */
    private HashMap<String, String> detailsMap = new HashMap<>();
    private String home_rank;
    private String away_rank;
    private String club_id, dekaron_club_id;
    /**
     * Apart from matchId and judgeClubId, which come from the intent, these stay null until the
     * first successful response, so a menu action before that passes null extras.
     */
    private String matchId, home_confirm, away_confirm, judgeClubId, templet;

    @Override
    public void initUI()
    {
        setTitle("比赛详情");
        // The "id" extra is the match id used by every request and by the battle and comment
        // fragments.
        matchId = getIntent().getStringExtra("id");
        judgeClubId = getIntent().getStringExtra("judgeClubId");
        detalisFragment = new FragmentMatchDetails(getSupportFragmentManager());
        // When the battle fragment reports a change through backData, the whole match is reloaded
        // so the header, tabs and menu stay consistent.
        battleFragment = new FragmentBattleStaff(getSupportFragmentManager(), matchId, new FragmentBattleStaff.BattleStaffBack()
        {
            @Override
            public void backData()
            {
                MemberPlay();
            }
        });
        commentFragment = new FragmentMatchDetailsComment(getSupportFragmentManager(), matchId);
        // The popup reports the clicked button id; each branch builds its intent from the fields
        // as they stand at click time.
        chatMorePopuwindow = new ChatMorePopuwindow(this, new ChatMorePopuwindow.CallBackId()
        {
            @Override
            public void backid(int id)
            {
                switch (id)
                {
                    case R.id.btn_set_field:
                        // An ArrayList of HashMaps is Serializable, so the whole pairing list
                        // travels as a single extra.
                        startActivity(new Intent(context, MatchFieldActivity.class).putExtra("arrayList", arrayList));
                        break;
                    case R.id.btn_chief_judge:
                        startActivity(new Intent(ActivityNormalMatchDetails.this, ActivitySetUmpire.class).putExtra("matchId", matchId));
                        break;
                    case R.id.btn_arrange_performances:
                        // The arrange screen needs the type list plus both sides' ranks, ids and
                        // confirm flags, all taken from the last response.
                        startActivity(new Intent(ActivityNormalMatchDetails.this, ArrangeActivity.class).putExtra("typeList", typeList)
                                .putExtra("club_rank", home_rank)
                                .putExtra("dekaron_club_rank", away_rank)
                                .putExtra("club_id", club_id)
                                .putExtra("dekaron_club_id", dekaron_club_id)
                                .putExtra("id", matchId)
                                .putExtra("home_confirm", home_confirm)
                                .putExtra("away_confirm", away_confirm)
                                .putExtra("judgeClubId", judgeClubId)
                        );
                        break;
                }
            }
        });
        // findId has to come before setPager, because setPager uses viewPager and tabStrip.
        findId();
        setPager();
    }

    private void findId()
    {
        civ_normal_left_photo = (CircleImageView) viewId(R.id.civ_normal_left_photo);
        civ_normal_right_photo = (CircleImageView) viewId(R.id.civ_normal_right_photo);
        tv_match_club_name = (TextView) viewId(R.id.tv_match_club_name);
        tv_match_club_level = (TextView) viewId(R.id.tv_match_club_level);
        tv_match_dekaron_club_name = (TextView) viewId(R.id.tv_match_dekaron_club_name);
        tv_match_dekaron_club_level = (TextView) viewId(R.id.tv_match_dekaron_club_level);
        iv_status_left = (ImageView) viewId(R.id.iv_status_left);
        iv_status_right = (ImageView) viewId(R.id.iv_status_right);
        top_right_button = (ImageButton) viewId(R.id.top_right_button);
        tabStrip = (PagerSlidingTabStrip) viewId(R.id.tabs_match_details);
        viewPager = (ViewPager) viewId(R.id.vp_match_details);
    }

    private void setPager()
    {
        // The three tabs are added in a fixed order that must match the position mapping in
        // MyAdapter.getItem: 0 details, 1 battle staff, 2 comments.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", "比赛详情");
        tabList.add(hashMap);
        HashMap<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("title", "对战人员");
        tabList.add(hashMap1);
        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("title", "评论");
        tabList.add(hashMap2);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With three tabs the limit is 2, so all three pages stay instantiated and data pushed to
        // any fragment is kept while another tab is showing.
        viewPager.setOffscreenPageLimit(tabList.size() - 1);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), tabList));
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Pager adapter that takes its titles from tabList and returns the three fragments created in
     * initUI.
     */
    public class MyAdapter extends FragmentPagerAdapter
    {
        private ArrayList<HashMap<String, Object>> tabList;

        public MyAdapter(FragmentManager fm, ArrayList<HashMap<String, Object>> tabList)
        {
            super(fm);
            this.tabList = tabList;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return (String) tabList.get(position).get("title");
        }

        @Override
        public int getCount()
        {
            return tabList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // On first request the matching fragment is stored in the tab's map and that same
            // instance is returned afterwards; a position other than 0, 1 or 2 stores nothing and
            // returns null.
            if (tabList.get(position).get("fragment") == null)
            {
                if (position == 0)
                    tabList.get(position).put("fragment", detalisFragment);
                else if (position == 1)
                    tabList.get(position).put("fragment", battleFragment);
                else if (position == 2)
                    tabList.get(position).put("fragment", commentFragment);
            }
            return (Fragment) tabList.get(position).get("fragment");
        }
    }

    @Override
    public void regUIEvent()
    {
    }

    @Override
    public void updateUI(Message msg)
    {
    }

    @Override
    public int getLayout()
    {
        return R.layout.activity_normal_match_details;
    }

    /**
     * @name 获取成员出场数据
     */
    private void MemberPlay()
    {

        // Request body: the match id plus the logged-in user's id read through aq.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", matchId);
        map.put("login_id", aq.getString("login_id"));
        showProgressDialog("正在获得数据…", true);
        aq.ajax(StringUtils.APP_URL + "Club/MemberPlay", map, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status)
                    {
                        AppContext.LogInfo("比赛详情--------", object + "");
                        dimissProgressDialog();
                        if (object != null)
                        {
                            // A result of "0" means success; any other value shows the server's
                            // msg text as a toast.
                            if ("0".equals(object.optString("result")))
                            {
                                // Both lists are cleared before refilling, otherwise each resume
                                // or battle callback would append a duplicate copy of every
                                // pairing and type.
                                if (arrayList != null)
                                    arrayList.clear();
                                if (typeList != null)
                                    typeList.clear();
                                JSONObject dataJo = object.optJSONObject("data");
                                //双方队伍的ID
                                club_id = dataJo.optString("club_id");
                                dekaron_club_id = dataJo.optString("dekaron_club_id");
                                home_confirm = dataJo.optString("home_confirm");
                                away_confirm = dataJo.optString("away_confirm");
                                home_rank = dataJo.optString("home_rank");
                                away_rank = dataJo.optString("away_rank");
                                templet = dataJo.optString("templet");
                                // titleData reads home_rank, away_rank, home_confirm, away_confirm
                                // and templet from fields, so those assignments must come before
                                // this call.
                                titleData(dataJo);
                                matchDetails(dataJo);
                                JSONArray json = dataJo.optJSONArray("match_member");
                                // The data is nested as round, then match type, then member
                                // pairing. For example, 2 rounds with 3 types each and 1 pairing
                                // per type give 3 typeList entries and 6 arrayList entries.
                                for (int i = 0; i < json.length(); i++)
                                {
                                    JSONObject itemJo = json.optJSONObject(i);
                                    JSONArray match_type = itemJo.optJSONArray("match_type");
                                    for (int j = 0; j < match_type.length(); j++)
                                    {
                                        JSONObject itemMatch_type = match_type.optJSONObject(j);
                                        // Only the first round adds to typeList, so types found
                                        // only in later rounds never appear in it.
                                        if (i == 0)
                                        {
                                            HashMap<String, String> hashMap = new HashMap<String, String>();
                                            // The first type is marked with isCheck "0" and every
                                            // later one with "1".
                                            if (j == 0)
                                                hashMap.put("isCheck", "0");
                                            else
                                                hashMap.put("isCheck", "1");
                                            hashMap.put("match_type", itemMatch_type.optString("match_type"));
                                            hashMap.put("match_number", itemMatch_type.optString("match_number"));
                                            hashMap.put("match", itemMatch_type.optString("match"));
                                            typeList.add(hashMap);
                                        }
                                        JSONArray member = itemMatch_type.optJSONArray("member");
                                        for (int k = 0; k < member.length(); k++)
                                        {
                                            JSONObject itemMember = member.optJSONObject(k);

                                            HashMap<String, Object> memberMap = new HashMap<String, Object>();
                                            // Only pairings under a round's first match type get
                                            // round_num, which marks where each round starts in
                                            // the flat list; the others have no such key.
                                            if (j == 0)
                                                memberMap.put("round_num", itemJo.optString("round_num"));
                                            memberMap.put("match_type", itemMatch_type.optString("match_type"));
                                            memberMap.put("id", itemMember.optString("id"));
                                            memberMap.put("field", itemMember.optString("field"));
                                            memberMap.put("home_court", itemMember.optString("home_court"));
                                            memberMap.put("away", itemMember.optString("away"));
                                            memberMap.put("home_confirm", itemMember.optString("home_confirm"));
                                            memberMap.put("away_confirm", itemMember.optString("away_confirm"));
                                            // The same converter is used for both sides, so each
                                            // side becomes a list of uid/nickname/avatar/level
                                            // maps.
                                            memberMap.put("home_member", getHomeMember(itemMember.optJSONArray("home_member")));
                                            memberMap.put("away_member", getHomeMember(itemMember.optJSONArray("away_member")));
                                            // Club ids, ranks and the judge club id are copied
                                            // into every pairing, so a consumer of one entry does
                                            // not need the surrounding response.
                                            memberMap.put("club_id", dataJo.optString("club_id"));
                                            memberMap.put("dekaron_club_id", dataJo.optString("dekaron_club_id"));
                                            memberMap.put("club_rank", home_rank);
                                            memberMap.put("dekaron_club_rank", away_rank);
                                            memberMap.put("judgeClubId", judgeClubId);
                                            arrayList.add(memberMap);
                                        }
                                    }
                                }
                                // The battle fragment gets the flat list plus the match-wide
                                // total, status, umpire and both ranks.
                                battleFragment.setData(
                                        arrayList,
                                        dataJo.optString("total"),
                                        dataJo.optString("status"),
                                        dataJo.optString("umpire"),
                                        dataJo.optString("home_rank"),
                                        dataJo.optString("away_rank")
                                );
                            }
                            else
                            {
                                toastShort(object.optString("msg"));
                            }
                        }
                        else
                        {
                            // A null object means no JSON came back at all, so a generic failure
                            // string is shown.
                            toastShort(getString(R.string.FailtoGetData));
                        }
                    }
                }
        );
    }

    /**
     * Fills the header with both clubs' names, levels and icons, marks the winner and sets up the
     * top-right control from the match status.
     */
    private void titleData(JSONObject dataJo)
    {
        tv_match_club_name.setText(dataJo.optString("club_name"));
        tv_match_club_level.setText(dataJo.optString("club_level"));
        tv_match_dekaron_club_name.setText(dataJo.optString("dekaron_club_name"));
        // The right-hand level view shows the dekaron_club_honor value, not a level field.
        tv_match_dekaron_club_level.setText(dataJo.optString("dekaron_club_honor"));
        ImageUtill.loadImageByURL(context, dataJo.optString("club_icon"), civ_normal_left_photo, 100, 100);
        ImageUtill.loadImageByURL(context, dataJo.optString("dekaron_club_icon"), civ_normal_right_photo, 100, 100);
        // If victory equals the home club id the left win icon shows; if it equals the dekaron
        // club id the right one shows. If it matches neither, both status views keep their
        // previous state.
        if (dataJo.optString("victory")!=null&&dataJo.optString("club_id").equals(dataJo.optString("victory")))
        {
            iv_status_left.setVisibility(View.VISIBLE);
            iv_status_right.setVisibility(View.GONE);
            iv_status_left.setImageResource(R.mipmap.ic_win);
        }
        if (dataJo.optString("victory")!=null&&dataJo.optString("dekaron_club_id").equals(dataJo.optString("victory")))
        {
            iv_status_left.setVisibility(View.GONE);
            iv_status_right.setVisibility(View.VISIBLE);
            iv_status_right.setImageResource(R.mipmap.ic_win);
        }
        // Status "0": the field option is hidden, and the menu button appears only if at least one
        // rank is not "0". For example, home_rank "0" with away_rank "2" still shows it.
        if ("0".equals(dataJo.optString("status")))
        {
            chatMorePopuwindow.hideFiled(true);
            if (!"0".equals(home_rank) || !"0".equals(away_rank))
            {
                showRightImageButtonSec(R.mipmap.bar_etc, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        chatMorePopuwindow.showPopupWindow(top_right_button);
                    }
                });
            }
        }
        else if ("1".equals(dataJo.optString("status")) || "2".equals(dataJo.optString("status")))
        {
            // Status "1" or "2": arrange is always hidden, while the field option and menu button
            // need a non-"0" rank on at least one side.
            chatMorePopuwindow.hideArrange(true);
            if (!"0".equals(home_rank) || !"0".equals(away_rank))
            {
                chatMorePopuwindow.hideFiled(false);
                showRightImageButtonSec(R.mipmap.bar_etc, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        chatMorePopuwindow.showPopupWindow(top_right_button);
                    }
                });
            }
        }
        else
        {
            // Any other status replaces the menu with a button that opens the result screen for
            // this match.
            showRightTextView("查看赛果", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // isFastDoubleClick stops a quick second tap from opening the result screen
                    // twice.
                    if (!isFastDoubleClick())
                        activity(intent(ActivitySeeResult.class).putExtra("id", matchId));
                }
            });
        }
        // Once both sides have confirmed, arrange is hidden whatever the status.
        if ("1".equals(home_confirm) && "1".equals(away_confirm))
        {
            chatMorePopuwindow.hideArrange(true);
        }
        // A templet of "1" also hides arrange, after the status branches have already run.
        if (templet != null && "1".equals(templet))
        {
            chatMorePopuwindow.hideArrange(true);
        }
    }

    /**
     * Copies the match's descriptive fields into detailsMap and pushes it to the details fragment
     * on every reload.
     */
    private void matchDetails(JSONObject dataJo)
    {
        detailsMap.put("racetype", dataJo.optString("racetype"));
        detailsMap.put("fieldno", dataJo.optString("fieldno"));
        detailsMap.put("mendoubles", dataJo.optString("mendoubles"));
        detailsMap.put("womendoubles", dataJo.optString("womendoubles"));
        detailsMap.put("mixeddoubles", dataJo.optString("mixeddoubles"));
        detailsMap.put("mensingles", dataJo.optString("mensingles"));
        detailsMap.put("womensingles", dataJo.optString("womensingles"));
        detailsMap.put("gametime", dataJo.optString("gametime"));
        detailsMap.put("finishtime", dataJo.optString("finishtime"));
        detailsMap.put("money", dataJo.optString("money"));
        detailsMap.put("name", dataJo.optString("name"));
        detailsMap.put("remark", dataJo.optString("remark"));
        detailsMap.put("icon", dataJo.optString("icon"));
        detailsMap.put("number", dataJo.optString("number"));
        detailsMap.put("free", dataJo.optString("free"));
        // The address is province, city, district and street joined with no separators, and a
        // missing part adds an empty string.
        detailsMap.put("address", dataJo.optString("prov_name") + dataJo.optString("city_name") + dataJo.optString("dist_name") + dataJo.optString("address"));
        detalisFragment.setData(detailsMap);
    }

    /**
     * Turns a JSON array of players into a list of maps with four string keys in the same order;
     * an empty array gives an empty list.
     */
    private ArrayList<HashMap<String, String>> getHomeMember(JSONArray json)
    {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < json.length(); i++)
        {
            JSONObject itemJo = json.optJSONObject(i);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", itemJo.optString("uid"));
            map.put("nickname", itemJo.optString("nickname"));
            map.put("avatar", itemJo.optString("avatar"));
            map.put("level", itemJo.optString("level"));
            list.add(map);

        }
        return list;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // initUI does not request data, so this is where the first load happens. Reloading on
        // every resume also picks up changes made in screens opened from the menu.
        MemberPlay();
    }
}

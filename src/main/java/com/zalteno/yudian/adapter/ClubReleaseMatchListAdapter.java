/*
 * Binds club-initiated match invitations to recycled list rows and reports taps on the two row
 * buttons through the Callback interface, passing the row position. Whether the button area shows
 * depends on the isMember and rank values read from ActivityClubMatch and on each row's enroll
 * code. Ranks "1" and "2" defer to setAdminAndCreaterUi, which shows the buttons only while enroll
 * is "0". As in the other match adapter, the viewHolder field holds the row being bound, so the
 * helpers that write through it only act correctly during getView.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityClubMatch;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 俱乐部和俱乐部对战列表
 *
 */

public class ClubReleaseMatchListAdapter extends BaseAdapter
{

    private ArrayList<HashMap<String, String>> ListData;
    private Context context;
    /**
     * Holder of the row currently being bound. getView replaces it on every call, and
     * setAdminAndCreaterUi and createAddType read it.
     */
    ViewHolder viewHolder = null;
    /**
     * Receives the button taps. The constructor sets it, and the listeners attached in getView
     * call it.
     */
    private Callback callback;
    public  ClubReleaseMatchListAdapter(
            ArrayList<HashMap<String, String>> listdata, Context context,Callback callback)
    {
        this.ListData = listdata;
        this.context = context;
        this.callback= callback;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return ListData == null ? 0 : ListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return ListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        // A new row is inflated and looked up once. A recycled row reuses the holder stored in its
        // tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_club_release_match_list, null);
            viewHolder.tv_release_match_time = (TextView) convertView
                    .findViewById(R.id.tv_release_match_time);
            viewHolder.tv_release_match_status = (TextView) convertView
                    .findViewById(R.id.tv_release_match_status);
            viewHolder.civ_match_release_user_avatar = (CircleImageView) convertView
                    .findViewById(R.id.civ_match_release_user_avatar);
            viewHolder.civ_match_release_user_nick = (TextView) convertView
                    .findViewById(R.id.civ_match_release_user_nick);
            viewHolder.tv_club_release_match_type = (TextView) convertView
                    .findViewById(R.id.tv_club_release_match_type);
            viewHolder.tv_club_release_match_address = (TextView) convertView
                    .findViewById(R.id.tv_club_release_match_address);
            viewHolder.tv_club_release_match_game_time = (TextView) convertView
                    .findViewById(R.id.tv_club_release_match_game_time);
            viewHolder.tv_club_release_match_jifen = (TextView) convertView
                    .findViewById(R.id.tv_club_release_match_jifen);
            viewHolder.ll_item_type_match = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_type_match);
            viewHolder.rl_mymach_jilu_match = (RelativeLayout) convertView
                    .findViewById(R.id.rl_mymach_jilu_match);
            viewHolder.ll_mymatch_btns_layout = (LinearLayout) convertView
                    .findViewById(R.id.ll_mymatch_btns_layout);
            viewHolder.btn_mymatch_left = (FilterButton) convertView
                    .findViewById(R.id.btn_mymatch_left);
            viewHolder.btn_mymatch_right = (FilterButton) convertView
                    .findViewById(R.id.btn_mymatch_right);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> map = ListData.get(position);

        // The time prefix is always written, even when time is missing or empty, so a recycled
        // row's old time is replaced.
        if (map.get("time") != null && !"".equals(map.get("time")))
        {
            viewHolder.tv_release_match_time.setText("发起时间:"+map.get("time"));
        }else {
            viewHolder.tv_release_match_time.setText("发起时间:");
        }
        // Membership gate: an empty isMember hides the buttons, "true" goes on to rank, and
        // "false" hides them. Any other value, and any rank other than "0", "1" or "2", leaves the
        // area's visibility as the recycled view had it.
        if(!"".equals(ActivityClubMatch.isMember)){
            //是俱乐部成员
            if(!"".equals(ActivityClubMatch.isMember) && "true".equals(ActivityClubMatch.isMember)){
                if(!"".equals(ActivityClubMatch.rank)){
                    // Rank "0" hides the buttons, while ranks "1" and "2" both go through
                    // setAdminAndCreaterUi. For example, rank "2" with enroll "0" shows the
                    // buttons and sets the status to 挑战中.
                    switch (ActivityClubMatch.rank)
                    {
                        // 0不显示按钮,1和2(管理员和会长)按报名状态设置
                        case "0":
                            viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
                            break;
                        case "1":
                            setAdminAndCreaterUi(map);
                            break;
                        case "2":
                            setAdminAndCreaterUi(map);
                            break;
                    }
                }else
                {
                    viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
                }
            }

            //不是俱乐部成员
            if(!"".equals(ActivityClubMatch.isMember) && "false".equals(ActivityClubMatch.isMember)){
                viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
            }
        }else {
            viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
        }

        // The initiator's avatar loads as a 60 by 60 circle. A missing or empty URL falls back to
        // the gray_line colour.
        if (map.get("avatar") != null && !"".equals(map.get("avatar"))) {
            ImageUtill.loadCircleImageByURL(context, map.get("avatar"),
                    viewHolder.civ_match_release_user_avatar, 60, 60);
        } else {
            viewHolder.civ_match_release_user_avatar.setImageResource(R.color.gray_line);
        }
        // The nickname is written with its prefix only when present.
        if (map.get("nickname") != null) {
            viewHolder.civ_match_release_user_nick.setText("发起人:"+map.get("nickname"));
        }
        if (map.get("racetype") != null) {
            viewHolder.tv_club_release_match_type.setText("类型:"+map.get("racetype"));
        }else
        {
            viewHolder.tv_club_release_match_type.setText("类型:");
        }
        //添加比赛项目item
        viewHolder.ll_item_type_match.removeAllViews();
        // The container was just emptied. Each event count is added only when it is present,
        // non-empty and not "0", so womensingles "3" adds 女单x3 and "0" adds nothing.
        if(map.get("mendoubles") != null && !"".equals(map.get("mendoubles")) && !"0".equals(map.get("mendoubles"))){
            createAddType("男双",map.get("mendoubles"));
        }
        if(map.get("mensingles") != null && !"".equals(map.get("mensingles")) && !"0".equals(map.get("mensingles"))){
            createAddType("男单",map.get("mensingles"));
        }
        if(map.get("womendoubles") != null && !"".equals(map.get("womendoubles")) && !"0".equals(map.get("womendoubles"))){
            createAddType("女双",map.get("womendoubles"));
        }
        if(map.get("womensingles") != null && !"".equals(map.get("womensingles")) && !"0".equals(map.get("womensingles"))){
            createAddType("女单",map.get("womensingles"));
        }
        if(map.get("mixeddoubles") != null && !"".equals(map.get("mixeddoubles")) && !"0".equals(map.get("mixeddoubles"))){
            createAddType("混双",map.get("mixeddoubles"));
        }
        // Joins province, city, district and street address directly, with no separator between
        // them.
        viewHolder.tv_club_release_match_address.setText(map
                .get("prov_name")+map.get("city_name")+map.get("dist_name")+map.get("address"));
        if (map.get("gametime") != null) {
            viewHolder.tv_club_release_match_game_time.setText(map.get("gametime"));
        }
        // A missing integral shows as 0 staked points.
        if (map.get("integral") != null) {
            viewHolder.tv_club_release_match_jifen.setText("押注积分:"+map.get("integral"));
        }
        else{
            viewHolder.tv_club_release_match_jifen.setText("押注积分:0");
        }
        // Button text, background, colour and listener are set again on every bind. Each new
        // listener replaces the old one, so a recycled button reports the position of the row it
        // currently shows.
        viewHolder.btn_mymatch_left.setText("应战情况");
        viewHolder.btn_mymatch_left.setBackgroundResource(R.drawable.blue_btn);
        viewHolder.btn_mymatch_left.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.btn_mymatch_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {   //返回位置
                // position is the final parameter captured when this row was bound, not the
                // position at the view's first inflation.
                callback.chooseClubDekaron(position);
            }
        });
        viewHolder.btn_mymatch_right.setBackgroundResource(R.drawable.yuyue_list_white_btn);
        viewHolder.btn_mymatch_right.setText("取消参赛");
        viewHolder.btn_mymatch_right.setTextColor(context.getResources().getColor(R.color.gray_light_text));
        viewHolder.btn_mymatch_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Reports a tap on the right button with the same captured position.
                callback.cancleClubDekaron(position);
            }
        });
        return convertView;
    }

    /**
     * 管理员和会长:根据报名状态设置按钮区域和状态文字
     * @param map
     */
    private void setAdminAndCreaterUi(HashMap<String,String> map){
        //设置比赛状态:(0挑战中1进行中2已打完)
        if (map.get("enroll") !=null && !"".equals(map.get("enroll")))
        {
            // Enroll "0" is the only code that shows the buttons; "1" and "2" hide them, and each
            // code also sets the status text. A missing, empty or other code changes nothing,
            // leaving whatever visibility the recycled row had.
            switch (map.get("enroll"))
            {
                case "0":
                    viewHolder.ll_mymatch_btns_layout.setVisibility(View.VISIBLE);
                    viewHolder.tv_release_match_status.setText("挑战中");
                    break;
                case "1":
                    viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
                    viewHolder.tv_release_match_status.setText("进行中");
                    break;
                case "2":
                    viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
                    viewHolder.tv_release_match_status.setText("已打完");
                    break;
            }
        }
    }


    /**
     * 动态创建添加一个可以添加到对应的父容器的item项
     *
     * @param type 项目类型
     * @param num  项目个数
     */
    private void createAddType (String type, String num)
    {
        // Inflates a new label for each call and appends it to the current row's event container,
        // with the text type, x, count.
        View view_itemtype = LayoutInflater.from(context).inflate(R.layout.layout_add_match_type_item, null);
        TextView tv_item_item_match_type = (TextView) view_itemtype.findViewById(R.id.tv_item_item_match_type);
        tv_item_item_match_type.setText(type + "x" + num);
        viewHolder.ll_item_type_match.addView(view_itemtype);
    }

    /**
     * Caches one row's child views, filled once when the row is inflated and reused on recycle
     * through the view tag.
     */
    class ViewHolder
    {
        TextView tv_release_match_time;//俱乐部发起时间
        TextView tv_release_match_status;//俱乐部比赛状态
        CircleImageView civ_match_release_user_avatar;//发起人的头像
        TextView civ_match_release_user_nick;//发起人的昵称
        TextView tv_club_release_match_type;//类型
        TextView tv_club_release_match_address;//地址
        TextView tv_club_release_match_game_time;//比赛时间
        TextView tv_club_release_match_jifen;//积分
        RelativeLayout rl_mymach_jilu_match;
        LinearLayout ll_mymatch_btns_layout;
        LinearLayout ll_item_type_match;
        FilterButton btn_mymatch_left;//应战情况
        FilterButton btn_mymatch_right;//取消参赛
    }

    /**
     * Implemented by the host. chooseClubDekaron fires from the left button and cancleClubDekaron
     * from the right, each with the tapped row's position.
     */
    public interface Callback{
        void  chooseClubDekaron(int position);
        void cancleClubDekaron(int position);
    }
}

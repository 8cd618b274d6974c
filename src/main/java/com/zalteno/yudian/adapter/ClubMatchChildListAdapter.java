/*
 * Binds a list of string maps, one per club-against-club match, to recycled rows of an adapter
 * view. getView inflates a row only when no recycled view is given and caches its child views in a
 * ViewHolder kept as the view's tag. It then fills in the status label, both club avatars and
 * names, match type, one label per event with a non-zero count, address, game time and staked
 * points. The holder for the current row is stored in a field. createAddType writes through that
 * field, so it only reaches the intended row when called inside getView after the holder has been
 * assigned.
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
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 俱乐部和俱乐部对战列表
 *
 */

public class ClubMatchChildListAdapter extends BaseAdapter
{

    /**
     * Rows backing the list, each a map of one match's fields keyed by names such as status,
     * club_icon and integral. The caller's list reference is kept as passed and is not copied.
     */
    private ArrayList<HashMap<String, String>> ListData;

    private Context context;

    /**
     * Holder of the row being bound right now. Every getView call replaces it and the helper
     * methods read it, so it only points at the right row during that call.
     */
    ViewHolder viewHolder = null;

    public ClubMatchChildListAdapter(
            ArrayList<HashMap<String, String>> listdata, Context context)
    {
        this.ListData = listdata;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the view shows no rows.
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
        // The position doubles as the id, so ids follow list order and do not stay with an item
        // when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Only a new row pays for inflation and the findViewById lookups. A recycled row gets back
        // the holder saved in its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_club_match_child_list,
                    null);
            viewHolder.tv_release_match_time = (TextView) convertView
                    .findViewById(R.id.tv_release_match_time);
            viewHolder.tv_release_match_status = (TextView) convertView
                    .findViewById(R.id.tv_release_match_status);
            viewHolder.civ_match_release_user_avatar = (CircleImageView) convertView
                    .findViewById(R.id.civ_match_release_user_avatar);
            viewHolder.civ_match_release_other_avatar = (CircleImageView) convertView
                    .findViewById(R.id.civ_match_release_other_avatar);
            viewHolder.civ_match_release_user_nick = (TextView) convertView
                    .findViewById(R.id.civ_match_release_user_nick);
            viewHolder.civ_match_release_other_nick = (TextView) convertView
                    .findViewById(R.id.civ_match_release_other_nick);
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
            // Saving the holder in the tag lets later recycled passes of this view skip the
            // lookups.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Because views are recycled, any field that a branch below leaves unset keeps whatever
        // the previous row wrote into it.
        final HashMap<String, String> map = ListData.get(position);

        // 设置比赛状态:(0等待排阵1等待比赛2比赛中3比赛完成)
        if (map.get("status") != null && !"".equals(map.get("status")))
        {
            // Visibility is set back to visible first, because a recycled row may have hidden this
            // label for an earlier item.
            viewHolder.tv_release_match_status.setVisibility(View.VISIBLE);
            // Codes "0" to "3" each map to a label; for example "2" shows 比赛中. Any other value,
            // such as "4", hides the label, and so do a null or empty status.
            switch (map.get("status"))
            {
            case "0":
                viewHolder.tv_release_match_status.setText("等待排阵");
                break;
            case "1":
                viewHolder.tv_release_match_status.setText("等待比赛");
                break;
            case "2":
                viewHolder.tv_release_match_status.setText("比赛中");
                break;
            case "3":
                viewHolder.tv_release_match_status.setText("比赛完成");
                break;
            default:
                viewHolder.tv_release_match_status.setVisibility(View.GONE);
                break;
            }
        }
        else
        {
            viewHolder.tv_release_match_status.setVisibility(View.GONE);
        }

        // 设置发起俱乐部的icon,没有则显示灰色占位
        if (map.get("club_icon") != null && !"".equals(map.get("club_icon")))
        {
            // The initiating club's icon loads as a 60 by 60 circle. A missing or empty URL falls
            // back to the gray_line colour, so the row does not keep the previous club's picture.
            ImageUtill.loadCircleImageByURL(context, map.get("club_icon"),
                    viewHolder.civ_match_release_user_avatar, 60, 60);
        }
        else
        {
            viewHolder.civ_match_release_user_avatar
                    .setImageResource(R.color.gray_line);
        }

        // 设置对战俱乐部的icon
        if (map.get("dekaron_club_icon") != null
                && !"".equals(map.get("dekaron_club_icon")))
        {
            // The opposing club's icon follows the same rule: it loads at 60 by 60 when present
            // and falls back to gray_line otherwise.
            ImageUtill.loadCircleImageByURL(context,
                    map.get("dekaron_club_icon"),
                    viewHolder.civ_match_release_other_avatar, 60, 60);
        }
        else
        {
            viewHolder.civ_match_release_other_avatar
                    .setImageResource(R.color.gray_line);
        }

        // 设置发起俱乐部的名称
        if (map.get("club_name") != null)
        {
            viewHolder.civ_match_release_user_nick
                    .setText(map.get("club_name"));
        }

        // 设置对战俱乐部的昵称
        if (map.get("dekaron_club_name") != null)
        {
            viewHolder.civ_match_release_other_nick.setText(map
                    .get("dekaron_club_name"));
        }

        // 设置比赛类型
        if (map.get("racetype") != null)
        {
            // racetype is appended to a fixed prefix. With no value the prefix stands alone, which
            // still clears the previous row's type.
            viewHolder.tv_club_release_match_type.setText("类型:"
                    + map.get("racetype"));
        }
        else
        {
            viewHolder.tv_club_release_match_type.setText("类型:");
        }

        // 添加比赛项目item
        viewHolder.ll_item_type_match.removeAllViews();
        // The container is emptied first, so event labels do not pile up across recycles. Each
        // event count is added only when it is present, non-empty and not "0", in the fixed order
        // men's doubles, men's singles, women's doubles, women's singles, mixed doubles. For
        // example, mendoubles "2" with mixeddoubles "1" yields two labels, 男双x2 then 混双x1.
        if (map.get("mendoubles") != null && !"".equals(map.get("mendoubles"))
                && !"0".equals(map.get("mendoubles")))
        {
            createAddType("男双", map.get("mendoubles"));
        }
        if (map.get("mensingles") != null && !"".equals(map.get("mensingles"))
                && !"0".equals(map.get("mensingles")))
        {
            createAddType("男单", map.get("mensingles"));
        }
        if (map.get("womendoubles") != null
                && !"".equals(map.get("womendoubles"))
                && !"0".equals(map.get("womendoubles")))
        {
            createAddType("女双", map.get("womendoubles"));
        }
        if (map.get("womensingles") != null
                && !"".equals(map.get("womensingles"))
                && !"0".equals(map.get("womensingles")))
        {
            createAddType("女单", map.get("womensingles"));
        }
        if (map.get("mixeddoubles") != null
                && !"".equals(map.get("mixeddoubles"))
                && !"0".equals(map.get("mixeddoubles")))
        {
            createAddType("混双", map.get("mixeddoubles"));
        }

        // 俱乐部比赛地址:
        viewHolder.tv_club_release_match_address.setText(emptyIfNull(map.get("prov_name"))
                + emptyIfNull(map.get("city_name")) + emptyIfNull(map.get("dist_name"))
                + emptyIfNull(map.get("address")));

        // 设置比赛时间
        if (map.get("gametime") != null)
        {
            // Game time is written only when present.
            viewHolder.tv_club_release_match_game_time.setText(map
                    .get("gametime"));
        }

        // 设置押注积分
        if (map.get("integral") != null)
        {
            // Staked points show after a prefix. A missing integral prints 0, and integral "50"
            // prints 押注积分:50.
            viewHolder.tv_club_release_match_jifen.setText("押注积分:"
                    + map.get("integral"));
        }
        else
        {
            viewHolder.tv_club_release_match_jifen.setText("押注积分:0");
        }

        return convertView;
    }

    /**
     * 管理员和会长:根据报名状态设置按钮区域和状态文字
     *
     * @param map
     */
    private void setAdminAndCreaterUi(HashMap<String, String> map)
    {
        // 设置比赛状态:(0挑战中1进行中2已打完)
        if (map.get("enroll") != null && !"".equals(map.get("enroll")))
        {
            // Maps enroll codes "0" to "2" to status text and hides the button area in each case.
            // An unknown, null or empty code changes neither. Because it writes through the
            // viewHolder field, it only affects the intended row when it runs during getView.
            switch (map.get("enroll"))
            {
            case "0":
                viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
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

    private String emptyIfNull(String s)
    {
        // Turns a missing field into an empty string so the address join never prints "null". For
        // example, province and city present with a null district and a null address give just
        // province followed by city.
        return s == null ? "" : s;
    }

    /**
     * 动态创建添加一个可以添加到对应的父容器的item项
     *
     * @param type
     *            项目类型
     * @param num
     *            项目个数
     */
    private void createAddType(String type, String num)
    {
        // Inflates a new label view on every call, with no reuse, and appends it to the current
        // row's event container. The text is the type, an x, then the count, so 女单 with "3" gives
        // 女单x3.
        View view_itemtype = LayoutInflater.from(context).inflate(
                R.layout.layout_add_match_type_item, null);
        TextView tv_item_item_match_type = (TextView) view_itemtype
                .findViewById(R.id.tv_item_item_match_type);
        tv_item_item_match_type.setText(type + "x" + num);
        viewHolder.ll_item_type_match.addView(view_itemtype);
    }

    /**
     * Caches one row's child views so binding does not repeat findViewById. The fields are
     * package-visible and are filled once, when the row is inflated.
     */
    class ViewHolder
    {
        TextView tv_release_match_time;

        TextView tv_release_match_status;

        CircleImageView civ_match_release_user_avatar;// 发起方的头像

        CircleImageView civ_match_release_other_avatar;// 对战方的头像

        TextView civ_match_release_user_nick;// 发起方的昵称

        TextView civ_match_release_other_nick;// 对战方的昵称

        TextView tv_club_release_match_type;// 类型

        TextView tv_club_release_match_address;// 地址

        TextView tv_club_release_match_game_time;// 比赛时间

        TextView tv_club_release_match_jifen;// 积分

        RelativeLayout rl_mymach_jilu_match;

        LinearLayout ll_mymatch_btns_layout;

        LinearLayout ll_item_type_match;

        FilterButton btn_mymatch_left;// 应战情况

        FilterButton btn_mymatch_right;// 取消参赛
    }
}

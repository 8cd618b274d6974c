/*
 * Shows the user's matches in a list, turning each string map into a row of the item_mymatch
 * layout. getView reuses recycled rows through a ViewHolder tag, fills in club names, icons,
 * place, time and field number, maps the status code to a label, and builds a summary of event
 * counts. The check-details button is the only view given a click listener here. Its click is
 * filtered by ActivityUserCenter.isFastDoubleClick and then handed, with the row position, to the
 * MyMatchCallback passed to the constructor.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityUserCenter;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：我的比赛Adapter
 */
public class UserMatchAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> listData;
    private LayoutInflater inflater;
    /**
     * Receives check-details clicks. The adapter calls it without a null check, so it must be
     * non-null before a click arrives.
     */
    private MyMatchCallback myMatchCallback;

    public UserMatchAdapter(Context context, ArrayList<HashMap<String, String>> listData, MyMatchCallback myMatchCallback) {
        this.context = context;
        this.listData = listData;
        this.myMatchCallback = myMatchCallback;
        // from is a static method of LayoutInflater, so calling it through the still-null field
        // works and stores one inflater for all rows.
        inflater = inflater.from(context);
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false lets the row take its layout
            // parameters from the list without adding it to the list yet.
            convertView = inflater.inflate(R.layout.item_mymatch, parent, false);
            holder.tv_league_club_name = (TextView) convertView.findViewById(R.id.tv_league_club_name);
            holder.tv_league_dekaron_club_name = (TextView) convertView.findViewById(R.id.tv_league_dekaron_club_name);
            holder.tv_league_racetype = (TextView) convertView.findViewById(R.id.tv_league_racetype);
            holder.tv_league_prov_name = (TextView) convertView.findViewById(R.id.tv_league_prov_name);
            holder.tv_league_xm = (TextView) convertView.findViewById(R.id.tv_league_xm);
            holder.tv_league_gametime = (TextView) convertView.findViewById(R.id.tv_league_gametime);
            holder.iv_league_club_icon = (CircleImageView) convertView.findViewById(R.id.iv_league_club_icon);
            holder.iv_league_dekaron_club_icon = (CircleImageView) convertView.findViewById(R.id.iv_league_dekaron_club_icon);
            holder.btn_mymatch_delete = (FilterButton) convertView.findViewById(R.id.btn_mymatch_delete);
            holder.btn_mymatch_enter_match = (FilterButton) convertView.findViewById(R.id.btn_mymatch_enter_match);
            holder.tv_status = (TextView) convertView.findViewById(R.id.item_my_match_status);
            holder.tv_field_no = (TextView) convertView.findViewById(R.id.tv_league_field_no);
            holder.btn_mymatch_check_details = (FilterButton) convertView.findViewById(R.id.btn_mymatch_check_details);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> hashMap = listData.get(position);
        holder.tv_league_club_name.setText(hashMap.get("club_name"));
        holder.tv_league_dekaron_club_name.setText(hashMap.get("dekaron_club_name"));
        holder.tv_league_racetype.setText("类型:" + hashMap.get("racetype"));
        // String concatenation turns a missing key into the text null, so all four location parts
        // need to be present for a clean address.
        holder.tv_league_prov_name.setText(hashMap.get("prov_name") + hashMap.get("city_name") + hashMap.get("dist_name") + hashMap.get("address"));
        holder.tv_league_gametime.setText(hashMap.get("gametime"));
        holder.tv_field_no.setText(hashMap.get("fieldno"));

        // Status codes 0, 1 and 2 select the waiting-for-lineup, waiting-for-match and in-progress
        // labels. Any other value, including a missing status, shows the match-ended label.
        if ("0".equals(hashMap.get("status"))) {
            holder.tv_status.setText("等待排阵");
        } else if ("1".equals(hashMap.get("status"))) {
            holder.tv_status.setText("等待比赛");
        } else if ("2".equals(hashMap.get("status"))) {
            holder.tv_status.setText("比赛中");
        } else {
            holder.tv_status.setText("比赛结束");
        }

        ImageUtill.loadImageByURL(context, hashMap.get("club_icon"), holder.iv_league_club_icon, 50, 50);
        ImageUtill.loadImageByURL(context, hashMap.get("dekaron_club_icon"), holder.iv_league_dekaron_club_icon, 50, 50);
        // Each event type whose count is not the string 0 adds its label, x and the count, then a
        // tab. A missing key is not equal to 0, so it is appended as null. For example, mendoubles
        // 2, mixeddoubles 1 and all others 0 yield the men's doubles label with x2, then the mixed
        // doubles label with x1.
        StringBuffer sb = new StringBuffer();
        if (!"0".equals(hashMap.get("mendoubles"))) {
            sb.append("男双\tx" + hashMap.get("mendoubles") + "\t");
        }
        if (!"0".equals(hashMap.get("womendoubles"))) {
            sb.append("女双\tx" + hashMap.get("womendoubles") + "\t");
        }
        if (!"0".equals(hashMap.get("mixeddoubles"))) {
            sb.append("混双\tx" + hashMap.get("mixeddoubles") + "\t");
        }
        if (!"0".equals(hashMap.get("mensingles"))) {
            sb.append("男单\tx" + hashMap.get("mensingles") + "\t");
        }
        if (!"0".equals(hashMap.get("womensingles"))) {
            sb.append("女单\tx" + hashMap.get("womensingles") + "\t");
        }
        holder.tv_league_xm.setText(sb);

        // A new listener is set on every bind, replacing the one from the row's previous use, so
        // the final position captured here is always the row now shown.
        holder.btn_mymatch_check_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityUserCenter.isFastDoubleClick()) {
                    myMatchCallback.checkDetails(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the looked-up child views for one inflated row and is reached through the row's tag.
     */
    private class ViewHolder {
        private TextView tv_league_club_name, tv_league_dekaron_club_name, tv_league_racetype, tv_league_prov_name, tv_league_xm, tv_league_gametime, tv_status;
        private CircleImageView iv_league_club_icon, iv_league_dekaron_club_icon;
        private FilterButton btn_mymatch_delete, btn_mymatch_enter_match, btn_mymatch_check_details;
        private TextView tv_field_no;
    }

    /**
     * Implemented by the screen hosting the list. checkDetails receives the adapter position,
     * which indexes the same listData the caller passed in.
     */
    public interface MyMatchCallback {
        /**
         * 功能描述：查看详情
         *
         * @param position
         */
        void checkDetails(int position);
    }
}

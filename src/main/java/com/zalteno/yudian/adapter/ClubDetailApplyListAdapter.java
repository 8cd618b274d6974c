/*
 * Binds a list of applicants, each a string map, to rows of item_clubdetail_apply and passes
 * accept and refuse taps to a Callback along with the row position. getView inflates a row once
 * and caches its child views in a ViewHolder stored as the view's tag. On every call it then
 * re-binds the status buttons, click listeners, avatar, nickname and level from the map at that
 * position. The status value picks one of three states: pending with both action buttons, passed,
 * or refused. The list is kept by reference, so changes made to it by the caller show up the next
 * time rows are bound.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class ClubDetailApplyListAdapter extends BaseAdapter {
    /**
     * Each row is a string map read by the keys status, avatar, nickname and level; a null list
     * gives a count of zero, but getItem and getView index the list directly.
     */
    private ArrayList<HashMap<String, String>> ListData;
    private Context context;

    /**
     * Shared across getView calls; each call reassigns it to the holder of the row being bound
     * before anything reads it.
     */
    ViewHolder viewHolder = null;
    /**
     * Receives the apply and refuse taps; it is not null-checked here, so a null callback fails
     * only when a button is tapped.
     */
    private Callback callback;

    public ClubDetailApplyListAdapter(ArrayList<HashMap<String, String>> listdata, Context context, Callback callback) {
        ListData = listdata;
        this.context = context;
        this.callback = callback;
    }

    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return ListData == null ? 0 : ListData.size();
    }

    public Object getItem(int position) {
        return ListData.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A null convertView means there is no row to recycle, so a row is inflated and its child
        // views are cached in a holder kept as the tag; recycled rows then skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_clubdetail_apply, null);
            viewHolder.civ_clubdetail_applymember_photo = (CircleImageView) convertView.findViewById(R.id.civ_clubdetail_applymember_photo);
            viewHolder.btn_myclubs_apply = (FilterButton) convertView.findViewById(R.id.btn_myclubs_apply);
            viewHolder.btn_myclubs_refuse = (FilterButton) convertView.findViewById(R.id.btn_myclubs_refuse);
            viewHolder.btn_myclubs_refused = (FilterButton) convertView.findViewById(R.id.btn_myclubs_refused);
            viewHolder.btn_myclubs_passed = (FilterButton) convertView.findViewById(R.id.btn_myclubs_passed);
            viewHolder.ll_clubdetail_applymember_status_0 = (LinearLayout) convertView.findViewById(R.id.ll_clubdetail_applymember_status_0);
            viewHolder.civ_clubdetail_applymember_nick = (TextView) convertView.findViewById(R.id.civ_clubdetail_applymember_nick);
            viewHolder.civ_clubdetail_applymember_level = (TextView) convertView.findViewById(R.id.civ_clubdetail_applymember_level);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, String> map = ListData.get(position);
        // Status "0" is pending: the layout holding the apply and refuse buttons shows, and both
        // result buttons hide.
        if ("0".equals(map.get("status"))) {
            viewHolder.ll_clubdetail_applymember_status_0.setVisibility(View.VISIBLE);
            viewHolder.btn_myclubs_refused.setVisibility(View.GONE);
            viewHolder.btn_myclubs_passed.setVisibility(View.GONE);
        } else {
            // Status "1" shows only the passed button; any other value, including a missing
            // status, falls to the refused branch. Each branch sets all three views, so a recycled
            // row never keeps the previous row's state.
            if ("1".equals(map.get("status"))) {
                viewHolder.ll_clubdetail_applymember_status_0.setVisibility(View.GONE);
                viewHolder.btn_myclubs_refused.setVisibility(View.GONE);
                viewHolder.btn_myclubs_passed.setVisibility(View.VISIBLE);
                viewHolder.btn_myclubs_passed.setClickable(false);
            } else {
                viewHolder.ll_clubdetail_applymember_status_0.setVisibility(View.GONE);
                viewHolder.btn_myclubs_refused.setVisibility(View.VISIBLE);
                viewHolder.btn_myclubs_passed.setVisibility(View.GONE);
                viewHolder.btn_myclubs_refused.setClickable(false);
            }
        }

        // Listeners are replaced on every bind, so a recycled row reports its current position and
        // not the one it was first inflated for.
        viewHolder.btn_myclubs_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.apply(position);

            }
        });

        viewHolder.btn_myclubs_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.refuse(position);
            }
        });


        // A missing or empty avatar URL shows the gray_line colour; otherwise the image loads as
        // an 80 by 80 circle.
        if (map.get("avatar") != null && !"".equals(map.get("avatar"))) {
            ImageUtill.loadCircleImageByURL(context, map.get("avatar"), viewHolder.civ_clubdetail_applymember_photo, 80, 80);
        } else {
            viewHolder.civ_clubdetail_applymember_photo.setImageResource(R.color.gray_line);
        }
        // A null nickname or level is cleared to empty text, so a recycled row does not show
        // another applicant's values.
        if (map.get("nickname") != null) {
            viewHolder.civ_clubdetail_applymember_nick.setText(map.get("nickname"));
        } else {
            viewHolder.civ_clubdetail_applymember_nick.setText("");
        }
        if (map.get("level") != null) {
            viewHolder.civ_clubdetail_applymember_level.setText(map.get("level"));
        } else {
            viewHolder.civ_clubdetail_applymember_level.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView civ_clubdetail_applymember_photo;
        FilterButton btn_myclubs_apply;
        FilterButton btn_myclubs_refuse;
        FilterButton btn_myclubs_refused;
        FilterButton btn_myclubs_passed;
        LinearLayout ll_clubdetail_applymember_status_0;
        TextView civ_clubdetail_applymember_nick;
        TextView civ_clubdetail_applymember_level;
    }


    /**
     * The screen showing the list implements this; apply and refuse receive the tapped row's
     * position, which indexes the same list given to the constructor.
     */
    public interface Callback {
        void apply(int position);

        void refuse(int postion);
    }
}

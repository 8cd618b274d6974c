/*
 * Binds user maps to item_userlist rows showing avatar, nickname, mobile and a check box, and
 * remembers each box's state by list position in isCheckMap. getView reuses recycled rows through
 * the view tag, fills the text and avatar, then rewires the box: the listener writes into
 * isCheckMap, and the stored state, false for a new position, is pushed back into the box.
 * getCheckMap hands out that same map so a caller can read which positions are ticked.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//用户列表适配器
public class InvideUserCreareClubListAdapter extends BaseAdapter {
    ViewHolder viewHolder = null;
    private Context context;
    /**
     * Keyed by list position, not by user; a position gets an entry only once getView has bound it
     * or its box was toggled, so rows never shown have no key.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();//是否勾选

    public class ViewHolder {
        public CheckBox cb_item_user_list = null;
        CircleImageView civ_userlist_avatar;//头像
        TextView tv_item_userlist_name;//昵称
        TextView tv_item_userlist_phone;//手机号

    }

    private ArrayList<HashMap<String, String>> ListData;

    public InvideUserCreareClubListAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
        this.ListData = listdata;
        this.context = context;

    }

    public int getCount() {
        return ListData == null ? 0 : ListData.size();
    }

    public Object getItem(int position) {
        return ListData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_userlist, null);
            viewHolder.civ_userlist_avatar = (CircleImageView) convertView.findViewById(R.id.civ_userlist_avatar);//头像
            viewHolder.tv_item_userlist_name = (TextView) convertView.findViewById(R.id.tv_item_userlist_name);//昵称
            viewHolder.tv_item_userlist_phone = (TextView) convertView.findViewById(R.id.tv_item_userlist_phone);//手机号
            viewHolder.tv_item_userlist_phone = (TextView) convertView.findViewById(R.id.tv_item_userlist_phone);//手机号


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = ListData.get(position);

        //头像
        if (map.get("avatar") != null && !"".equals(map.get("avatar"))) {
            ImageUtill.loadCircleImageByURL(context, map.get("avatar"), viewHolder.civ_userlist_avatar,80,80);
        } else {
            viewHolder.civ_userlist_avatar.setImageResource(R.color.gray_line);
        }

        //昵称
        if (map.get("nickname") != null) {
            viewHolder.tv_item_userlist_name.setText(map.get("nickname"));
        }

        //手机号
        if(map.get("mobile") != null){
            viewHolder.tv_item_userlist_phone.setText(map.get("mobile"));
        }

        // Looked up on every call instead of being read from the holder.
        CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_item_user_list);
        // The listener is replaced before setChecked below, so the change fired by setChecked is
        // stored under this row's position and not under the position a recycled view showed
        // before.
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isCheckMap.put(position, isChecked);
            }
        });
        // A position seen for the first time starts unchecked; without this entry unboxing the
        // null in setChecked would throw.
        if (isCheckMap.get(position) == null) {
            isCheckMap.put(position, false);
        }
        cbCheck.setChecked(isCheckMap.get(position));

        new ViewHolder();
        viewHolder.cb_item_user_list = cbCheck;


        return convertView;
    }

    //获取选中的map
    public Map<Integer, Boolean> getCheckMap() {
        // Returns the adapter's own map, so later ticks show through it and changes made by the
        // caller affect what getView applies.
        return isCheckMap;
    }


}

/*
 * Fills rows of item_invite_list from a list of string maps for an AdapterView. getCount reports
 * zero for a null list. getView inflates a row only when no recycled view is passed in, looks up
 * its eight child views once into a ViewHolder kept as the view's tag, and on every call writes
 * the message title and time text for that position. The adapter keeps a reference to the caller's
 * list rather than its own copy.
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

import java.util.ArrayList;
import java.util.HashMap;

//邀请列表适配器
public class InviteListViewAdapter extends BaseAdapter {
    private Context context;


    /**
     * Found once per inflated row; a reused row reads it back from the tag instead of searching
     * the view tree again.
     */
    class ViewHolder {
        TextView tv_invite_list_title;//信息标题
        CircleImageView civ_invite_item_avatar;//头像
        TextView tv_invite_item_nick;//昵称
        TextView tv_invite_item_level;//详细信息
        TextView tv_invite_refuse_apply;//拒绝返回
        TextView tv_notifi_invite_time;//时间
        FilterButton btn_invite_item_refuse;//拒绝申请
        FilterButton btn_invite_item_apply;//同意申请
    }

    /**
     * Rows in display order; each map is read by the keys msg and time.
     */
    private ArrayList<HashMap<String, String>> ListData;

    public InviteListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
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

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Local here, so each call works only on the holder of the row it returns.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_invite_list, null);
            viewHolder.tv_invite_list_title = (TextView) convertView.findViewById(R.id.tv_invite_list_title);//信息标题
            viewHolder.civ_invite_item_avatar = (CircleImageView) convertView.findViewById(R.id.civ_invite_item_avatar);//头像
            viewHolder.tv_invite_item_nick = (TextView) convertView.findViewById(R.id.tv_invite_item_nick);//昵称
            viewHolder.tv_invite_item_level = (TextView) convertView.findViewById(R.id.tv_invite_item_level);//详细信息
            viewHolder.tv_invite_refuse_apply= (TextView) convertView.findViewById(R.id.tv_invite_refuse_apply);//拒绝返回
            viewHolder.tv_notifi_invite_time= (TextView) convertView.findViewById(R.id.tv_notifi_invite_time);//时间
            viewHolder.btn_invite_item_refuse = (FilterButton) convertView.findViewById(R.id.btn_invite_item_refuse);//拒绝申请
            viewHolder.btn_invite_item_apply  = (FilterButton) convertView.findViewById(R.id.btn_invite_item_apply);//同意申请
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only msg and time are bound. A null key clears that view.
        HashMap<String, String> map = ListData.get(position);
        if(map.get("msg") !=null){
            viewHolder.tv_invite_list_title.setText(map.get("msg"));
        } else {
            // Cleared so a recycled row does not keep the title of the invite it showed before.
            viewHolder.tv_invite_list_title.setText("");
        }
        if(map.get("time") !=null){
            viewHolder.tv_notifi_invite_time.setText(map.get("time"));
        } else {
            viewHolder.tv_notifi_invite_time.setText("");
        }
        if(map.get("time") !=null){
            viewHolder.tv_notifi_invite_time.setText(map.get("time"));
        }
        return convertView;
    }


}

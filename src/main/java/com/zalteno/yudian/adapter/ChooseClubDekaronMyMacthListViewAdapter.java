/*
 * Presents clubs as a single-choice list with an icon, name and level per row, driven by maps
 * keyed "club_icon", "club", "level" and "checked". Binding reads the maps. A row tap rewrites
 * "checked" across all maps so that only the tapped one is "true", calls notifyDataSetChanged and
 * then reports the position through Callback. The maps belong to the caller, so the selection can
 * still be read from them after the callback.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseClubDekaronMyMacthListViewAdapter  extends BaseAdapter {
    private Context context;
    /**
     * Changed in place by row taps, so the caller sees the new "checked" values.
     */
    private ArrayList<HashMap<String,String>> ListData;
    private Callback callback;
    public interface Callback{
        void getPosition(int position);
    }
    public ChooseClubDekaronMyMacthListViewAdapter(ArrayList<HashMap<String,String>> listdata, Context context,Callback callback){
        this.ListData=listdata;
        this.context=context;
        this.callback=callback;
    }
    @Override
    public int getCount() {
        return ListData==null?0:ListData.size();
    }

    @Override
    public Object getItem(int position) {
        return ListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.item_chooseclub_dekaron_my_match_list,null);
            viewHolder.iv_choose_club_mymacht_img=(ImageView)convertView.findViewById(R.id.iv_choose_club_mymacht_img);
            viewHolder.tv_iv_choose_club_mymacht_img_name=(TextView)convertView.findViewById(R.id.tv_iv_choose_club_mymacht_img_name);
            viewHolder.tv_iv_choose_club_mymacht_level=(TextView)convertView.findViewById(R.id.tv_iv_choose_club_mymacht_level);
            viewHolder.ib_choose_club_mymacht_yes=(ImageButton)convertView.findViewById(R.id.ib_choose_club_mymacht_yes);
            viewHolder.rl_choose_club_mymacht_list_item=(RelativeLayout)convertView.findViewById(R.id.rl_choose_club_mymacht_list_item);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        HashMap<String,String> map=ListData.get(position);
        // A missing or empty icon gets a plain gray fill instead of a load, which also replaces
        // any icon left from a recycled row; icons load at 70 by 70.
        if(map.get("club_icon")!=null&&!"".equals(map.get("club_icon"))){
            ImageUtill.loadImageByURL(context, map.get("club_icon"), viewHolder.iv_choose_club_mymacht_img, 70, 70);
        }else {
            viewHolder.iv_choose_club_mymacht_img.setImageResource(R.color.gray_line);
        }
        // A missing name or level leaves the text from the recycled view.
        if(map.get("club")!=null){
            viewHolder.tv_iv_choose_club_mymacht_img_name.setText(map.get("club"));
        }
        if(map.get("level")!=null){
            viewHolder.tv_iv_choose_club_mymacht_level.setText(map.get("level"));
        }
        // Only exactly "true" or "false" change the icon; any other value keeps the previous one.
        if(map.get("checked")!=null){
            if("true".equals(map.get("checked"))){
                viewHolder.ib_choose_club_mymacht_yes.setImageResource(R.mipmap.reg_ck_c);
            }
            if("false".equals(map.get("checked"))){
                viewHolder.ib_choose_club_mymacht_yes.setImageResource(R.mipmap.wdd_set_checknot);
            }
        }
        // The listener is set on each bind so its captured position matches this row.
        viewHolder.rl_choose_club_mymacht_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three rows and row 2 tapped, the maps end as false, false, true.
                for (int i=0;i<getCount();i++){
                    ListData.get(i).put("checked","false");
                }
                ListData.get(position).put("checked","true");
                // The list is redrawn before the callback, so the caller sees the updated list
                // state.
                notifyDataSetChanged();
                callback.getPosition(position);
            }
        });
        return convertView;
    }
    class  ViewHolder{
        ImageView iv_choose_club_mymacht_img;
        TextView tv_iv_choose_club_mymacht_img_name;
        TextView tv_iv_choose_club_mymacht_level;
        ImageButton ib_choose_club_mymacht_yes;
        RelativeLayout rl_choose_club_mymacht_list_item;
    }
}

/*
 * Shows a list of clubs as a single-choice picker. Each map's "checked" value, "true" or "false",
 * decides the check icon. Tapping a row rewrites every map so that only that row is "true",
 * redraws the list and reports the position through Callback. The caller's list is itself the
 * selection state, so the caller can read the choice from the same maps it passed in.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseCLubDekaronListViewAdapter  extends BaseAdapter {
    private Context context;
    /**
     * Owned by the caller and changed in place on each tap.
     */
    private ArrayList<HashMap<String,String>> ListData;
    private Callback callback;
    public interface Callback{
        void getPosition(int position);
    }
    public ChooseCLubDekaronListViewAdapter(ArrayList<HashMap<String,String>> listdata, Context context,Callback callback) {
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
            convertView=layoutInflater.inflate(R.layout.item_chooseclub_dekaron_list,null);
            viewHolder.tv_choose_club_dekaron_title=(TextView)convertView.findViewById(R.id.tv_choose_club_dekaron_title);
            viewHolder.ib_choose_club_dekaron_yes=(ImageButton)convertView.findViewById(R.id.ib_choose_club_dekaron_yes);
            viewHolder.rl_list_item=(RelativeLayout)convertView.findViewById(R.id.rl_choose_club_dekaron_list_item);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        HashMap<String,String> map=ListData.get(position);
        // A null name leaves whatever text a recycled view last showed.
        if(map.get("club_name")!=null){
            viewHolder.tv_choose_club_dekaron_title.setText(map.get("club_name"));
        }
        // Values other than "true" or "false" leave the icon as the recycled view had it.
        if(map.get("checked")!=null){
            if("true".equals(map.get("checked"))){
                viewHolder.ib_choose_club_dekaron_yes.setImageResource(R.mipmap.reg_ck_c);
            }
            if("false".equals(map.get("checked"))){
                viewHolder.ib_choose_club_dekaron_yes.setImageResource(R.mipmap.wdd_set_checknot);
            }
        }
        viewHolder.rl_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every row before marking one keeps at most one "true"; with rows 0 to 2
                // and row 1 tapped, the maps end as false, true, false.
                for (int i=0;i<getCount();i++){
                    ListData.get(i).put("checked","false");
                }
                ListData.get(position).put("checked","true");
                // The list is redrawn before the callback, so it already shows the new choice when
                // the caller reacts.
                notifyDataSetChanged();
                callback.getPosition(position);
            }
        });
        return convertView;
    }
    class  ViewHolder{
        TextView tv_choose_club_dekaron_title;
        ImageButton ib_choose_club_dekaron_yes;
        RelativeLayout rl_list_item;
    }
}

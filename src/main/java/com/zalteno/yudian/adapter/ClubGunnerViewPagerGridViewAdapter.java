/*
 * Binds a ranked list of people, each a string map, to grid cells of
 * item_club_gruner_viewpger_grid. Each cell shows the nickname, a picture and the honor text, plus
 * a ranking icon for the first three entries. Each getView call recycles or inflates a cell,
 * rebinds its data and sets the picture height through AppContext.setViewHeight. The icon is
 * chosen from the position alone, so the order of ListData decides which entries get an icon.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class ClubGunnerViewPagerGridViewAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> ListData;
    private Context context;

    public ClubGunnerViewPagerGridViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
        ListData = listdata;
        this.context = context;
    }

    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly.
        return ListData==null?0: ListData.size();
    }

    public Object getItem(int position) {
        return ListData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_club_gruner_viewpger_grid, null);
            viewHolder.iv_gunner_viewpager_gird_img= (ImageView) convertView.findViewById(R.id.iv_gunner_viewpager_gird_img);
            viewHolder.iv_gunner_viewpager_gird_num= (ImageView) convertView.findViewById(R.id.iv_gunner_viewpager_gird_num);
            viewHolder.tv_gunner_viewpager_grid_itme_nick= (TextView) convertView.findViewById(R.id.tv_gunner_viewpager_grid_itme_nick);
            viewHolder.tv_gunner_viewpager_grid_itme_honor= (TextView) convertView.findViewById(R.id.tv_gunner_viewpager_grid_itme_honor);
            convertView.setTag(viewHolder);
        } else {    
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        HashMap<String, String> map = ListData.get(position);
        // Nickname and honor are written only when present, so a recycled cell keeps its old text
        // when a value is null.
        if (map.get("nickname") != null) {
         viewHolder.tv_gunner_viewpager_grid_itme_nick.setText(map.get("nickname"));
        }
        // The picture loads at 100 by 200 when the avatar URL is set; otherwise the cell shows the
        // gray_line colour.
        if (map.get("avatar") != null&& !"".equals(map.get("avatar"))) {
            ImageUtill.loadImageByURL(context, map.get("avatar"), viewHolder.iv_gunner_viewpager_gird_img, 100, 200);
        }else{
            viewHolder.iv_gunner_viewpager_gird_img.setImageResource(R.color.gray_line);
        }
        if (map.get("honor") != null) {
            viewHolder.tv_gunner_viewpager_grid_itme_honor.setText(map.get("honor"));
        }
       //设置高度
        AppContext.setViewHeight(viewHolder.iv_gunner_viewpager_gird_img, 0.6,context);
        //设置图标
        switch (position) {
            // Position 0 maps to club_ranking_1, 1 to club_ranking_2 and 2 to club_ranking_3. From
            // position 3 on, the icon is cleared.
            case 0:
                viewHolder.iv_gunner_viewpager_gird_num.setImageResource(R.mipmap.club_ranking_1);
                break;
            case 1:
                viewHolder.iv_gunner_viewpager_gird_num.setImageResource(R.mipmap.club_ranking_2);
                break;
            case 2:
                viewHolder.iv_gunner_viewpager_gird_num.setImageResource(R.mipmap.club_ranking_3);
                break;
            default:
                // Clearing the icon matters for recycling: a cell that last showed one of the
                // first three entries would otherwise keep that ranking icon.
                viewHolder.iv_gunner_viewpager_gird_num.setImageDrawable(null);
                break;
        }

        return convertView;
    }
    /**
     * Holds the four child views found once at inflation and kept as the cell's tag.
     */
    class ViewHolder {
        ImageView iv_gunner_viewpager_gird_img;
        ImageView iv_gunner_viewpager_gird_num;
        TextView tv_gunner_viewpager_grid_itme_nick;
        TextView tv_gunner_viewpager_grid_itme_honor;
    }

}

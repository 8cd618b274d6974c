/*
 * Supplies rows for a club ranking list. Each row map gives an icon URL, club name, honor text and
 * member count, while the rank shown is the row's position plus one, so it follows list order
 * rather than any field in the map. Row views are recycled through a ViewHolder stored in the view
 * tag. The holder is a local variable here, so no state is shared between getView calls.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class ClubRankingListViewAdapter extends BaseAdapter
{
    private ArrayList<HashMap<String, String>> ListData;
    private Context context;

    public ClubRankingListViewAdapter (ArrayList<HashMap<String, String>> listdata,Context context)
    {
        this.ListData = listdata;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list yields zero rows.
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
        // Position is used as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row takes back the
        // holder from its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_club_rankinglist, null);
            viewHolder.civ_rankinglist_img = (CircleImageView) convertView.findViewById(R.id.civ_rankinglist_img);
            viewHolder.tv_rankinglist_ranking = (TextView) convertView.findViewById(R.id.tv_rankinglist_ranking);
            viewHolder.tv_rankinglist_clubname = (TextView) convertView.findViewById(R.id.tv_rankinglist_clubname);
            viewHolder.iv_rankinglist_num_one_lable = (ImageView) convertView.findViewById(R.id.iv_rankinglist_num_one_lable);
            viewHolder.tv_rankinglist_honor = (TextView) convertView.findViewById(R.id.tv_rankinglist_honor);
            viewHolder.tv_rankinglist_member_num = (TextView) convertView.findViewById(R.id.tv_rankinglist_member_num);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rank is position plus one, so position 0 shows "1". The icon loads as an 80 by 80
        // circle, or gray_line fills it when the key is null. Name, honor and member count fall
        // back to empty text, so a recycled row never keeps the previous club's values.
        HashMap<String, String> map = ListData.get(position);

        //设置排名
        viewHolder.tv_rankinglist_ranking.setText(""+(position+1));

        //头像
        if (map.get("icon") != null)
        {
            //加载圆形图
            ImageUtill.loadCircleImageByURL(context, map.get("icon").toString(),
                    viewHolder.civ_rankinglist_img, 80, 80);
        }
        else
            viewHolder.civ_rankinglist_img.setImageResource(R.color.gray_line);

        //俱乐部名称
        if (map.get("club_name") != null)
           viewHolder.tv_rankinglist_clubname.setText(map.get("club_name"));
        else
           viewHolder.tv_rankinglist_clubname.setText("");

        //排名的名誉
        if (map.get("honor") != null)
           viewHolder.tv_rankinglist_honor.setText(map.get("honor"));
        else
           viewHolder.tv_rankinglist_honor.setText("");

        //成员数量
        if (map.get("number") != null)
           viewHolder.tv_rankinglist_member_num.setText(map.get("number"));
        else
           viewHolder.tv_rankinglist_member_num.setText("");

        return convertView;
    }

    /**
     * Caches the views of one ranking row so they are looked up only once, when the row is
     * inflated.
     */
    class ViewHolder
    {
        CircleImageView civ_rankinglist_img;
        TextView tv_rankinglist_ranking,//排名
        tv_rankinglist_clubname,//俱乐部名称
        tv_rankinglist_honor,//名誉
        tv_rankinglist_member_num;//成员数量
        ImageView iv_rankinglist_num_one_lable;//排名第1的标记
    }
}

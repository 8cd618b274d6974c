/*
 * Binds a list of string maps, one per match, to rows of item_homepage_nearby_match for an
 * AdapterView. getCount reports zero for a null list. getView inflates a row only when no recycled
 * view is passed in, caches its child views in a ViewHolder kept as the view's tag, then fills
 * match type, team names and logos, time and place from fixed map keys. Logos are loaded through
 * ImageUtill as circles at 70 by 70. The adapter keeps a reference to the caller's list, so it
 * reads whatever that list holds when getView runs.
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

//赛事item适配器
public class HomePageNearByMatchAdapter extends BaseAdapter {
    /**
     * Points at the holder of the row being bound; getView reassigns it on every call, so its
     * value only means something inside one getView call.
     */
    ViewHolder viewHolder = null;
    private Context context;


    /**
     * Filled once per inflated row so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_home_match_item_type;//赛事 类型
        CircleImageView civ_homepage_team_left;//主队 logo
        CircleImageView civ_homepage_team_right;//客队 logo
        TextView tv_friendmatch_teamname;//主队名称
        TextView tv_friendmatch_teamname_right;//客队名称
        TextView tv_homepage_match_game_time;//比赛时间
        TextView tv_homepage_match_game_adress;//比赛地址
        ImageView civ_fabutietiao_userphoto;
    }

    /**
     * Rows in display order, each read by the string keys used in getView.
     */
    private ArrayList<HashMap<String, String>> ListData;

    public HomePageNearByMatchAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
        this.ListData = listdata;
        this.context = context;
    }

    public int getCount() {
        return ListData == null ? 0 : ListData.size();
    }

    public Object getItem(int position) {
        // Returns the whole map for the row; a position outside the list throws
        // IndexOutOfBoundsException.
        return ListData.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it follows the slot and not the match when the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_homepage_nearby_match, null);
            viewHolder.tv_home_match_item_type = (TextView) convertView.findViewById(R.id.tv_home_match_item_type);
            viewHolder.civ_homepage_team_left = (CircleImageView) convertView.findViewById(R.id.civ_homepage_team_left);
            viewHolder.civ_homepage_team_right = (CircleImageView) convertView.findViewById(R.id.civ_homepage_team_right);
            viewHolder.tv_friendmatch_teamname = (TextView) convertView.findViewById(R.id.tv_friendmatch_teamname);
            viewHolder.tv_friendmatch_teamname_right = (TextView) convertView.findViewById(R.id.tv_friendmatch_teamname_right);
            viewHolder.tv_homepage_match_game_time = (TextView) convertView.findViewById(R.id.tv_homepage_match_game_time);
            viewHolder.tv_homepage_match_game_adress = (TextView) convertView.findViewById(R.id.tv_homepage_match_game_adress);

            // The tag lets the else branch recover this same holder when the view comes back as
            // convertView.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set only when its key is non-null; a null key leaves that view
        // showing whatever it already held, except the logos and the address, which are cleared.
        HashMap<String, String> map = ListData.get(position);

        //赛事类型
        if(map.get("racetype") != null){
            viewHolder.tv_home_match_item_type.setText(map.get("racetype"));
        }

        //主队logo
        if(map.get("club_icon") != null){
            // With no URL the left logo falls back to the gray_line color, so a recycled row does
            // not keep another team's logo.
            ImageUtill.loadCircleImageByURL(context,map.get("club_icon"),viewHolder.civ_homepage_team_left,70,70);
        } else {
            viewHolder.civ_homepage_team_left.setImageResource(R.color.gray_line);
        }

        //主队名称
        if(map.get("club_name") != null){
            viewHolder.tv_friendmatch_teamname.setText(map.get("club_name"));
        }

        //客队logo
        if(map.get("dekaron_club_icon") != null){
            ImageUtill.loadCircleImageByURL(context,map.get("dekaron_club_icon"),viewHolder.civ_homepage_team_right,70,70);
        } else {
            viewHolder.civ_homepage_team_right.setImageResource(R.color.gray_line);
        }

        //客队名称
        if(map.get("dekaron_club_name") != null){
            viewHolder.tv_friendmatch_teamname_right.setText(map.get("dekaron_club_name"));
        }

        //比赛时间
        if(map.get("gametime") != null){
            viewHolder.tv_homepage_match_game_time.setText(map.get("gametime"));
        }

        //比赛地点
        if(map.get("prov_name") != null){
            // With only a province the text is the province alone; adding a city gives province,
            // full-width comma, city, e.g. prov_name A and city_name B give A，B.
            viewHolder.tv_homepage_match_game_adress.setText(map.get("prov_name"));
            if(map.get("city_name") != null){
                viewHolder.tv_homepage_match_game_adress.setText(map.get("prov_name") + "，" + map.get("city_name"));
            }
        } else {
            // A city without a province is never shown, since the city is read only inside the
            // province branch.
            viewHolder.tv_homepage_match_game_adress.setText("");
        }
        return convertView;
    }


}

/*
 * Lists team members to choose a replacement from, one item_replacemenber_list row per map. Each
 * row shows a check mark image, avatar, nickname, sex and level, with images loaded through
 * Picasso. getView reuses rows through a ViewHolder tag. The check mark is drawn from the map's
 * checked value, so a selection shows only once that value changes in the list and the adapter
 * rebinds.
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
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplaceTeamMenverListViewAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> ListData;
    private Context context;

    public ReplaceTeamMenverListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
        this.ListData = listdata;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return ListData == null ? 0 : ListData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_replacemenber_list, null);
            viewHolder.ck_replaceteamber = (ImageView) convertView.findViewById(R.id.ck_replaceteamber);
            viewHolder.civ_replacemenber_photo = (CircleImageView) convertView.findViewById(R.id.civ_replacemenber_photo);
            viewHolder.tv_replacemenber_nick = (TextView) convertView.findViewById(R.id.tv_replacemenber_nick);
            viewHolder.tv_replacemenber_sex = (TextView) convertView.findViewById(R.id.tv_replacemenber_sex);
            viewHolder.tv_replacemenber_level = (TextView) convertView.findViewById(R.id.tv_replacemenber_level);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> hashMap = ListData.get(position);
        // "false" draws the choose image and any other non-null value draws the chosen image. A
        // missing key leaves the recycled row's mark as it was.
        if (hashMap.get("checked") != null) {
            if ("false".equals(hashMap.get("checked"))) {
                Picasso.with(context).load(R.mipmap.choose).into(viewHolder.ck_replaceteamber);
            } else{
                Picasso.with(context).load(R.mipmap.chosen).into(viewHolder.ck_replaceteamber);
            }
        }

        if(!"".equals(hashMap.get("avatar"))){
            Picasso.with(context).load(hashMap.get("avatar")).into(viewHolder.civ_replacemenber_photo);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.civ_replacemenber_photo);
            viewHolder.civ_replacemenber_photo.setImageResource(R.color.gray_line);
        }
        viewHolder.tv_replacemenber_nick.setText(hashMap.get("nickname"));
        // The sex is prefixed with a full-width comma so it reads as a continuation of the
        // nickname.
        viewHolder.tv_replacemenber_sex.setText("，"+hashMap.get("sex"));
        viewHolder.tv_replacemenber_level.setText(hashMap.get("level"));

        return convertView;
    }

    /**
     * Being public static with a public check view, the holder can be read from a row's tag by
     * code outside the adapter.
     */
    public static class ViewHolder {
        public ImageView ck_replaceteamber = null;
        CircleImageView civ_replacemenber_photo;
        TextView tv_replacemenber_nick;
        TextView tv_replacemenber_sex;
        TextView tv_replacemenber_level;
    }
}

/*
 * Binds a club's posts, each a string map, to rows of item_clubdetail_sticker, with no click
 * handling. getView inflates a row only when none is recycled and caches its child views in a
 * ViewHolder kept as the view's tag. It then fills the image, subject, content, author avatar,
 * nickname and reply count from the map at that position.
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

/**
 * 俱乐部详细
 */
public class ClubDetailStickerListViewAdapter extends BaseAdapter {
    /**
     * Read by the keys image, subject, content, avatar, nickname and replies; a null list counts
     * as empty in getCount, but getItem and getView index it directly.
     */
    private ArrayList<HashMap<String, String>> ListData;
    private Context context;

    public ClubDetailStickerListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
        ListData = listdata;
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
        // Declared locally, so each bind works only on the holder of the row it is filling.
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_clubdetail_sticker, null);
            viewHolder.iv_clubdetail_sticker_img = (ImageView) convertView.findViewById(R.id.iv_clubdetail_sticker_img);
            viewHolder.tv_clubdetail_sticker_title = (TextView) convertView.findViewById(R.id.tv_clubdetail_sticker_title);
            viewHolder.tv_clubdetail_sticker_content = (TextView) convertView.findViewById(R.id.tv_clubdetail_sticker_content);
            viewHolder.civ_clubdetail_sticker_authorphoto = (CircleImageView) convertView.findViewById(R.id.civ_clubdetail_sticker_authorphoto);
            viewHolder.tv_clubdetail_sticker_authornick = (TextView) convertView.findViewById(R.id.tv_clubdetail_sticker_authornick);
            viewHolder.tv_clubdetail_sticker_replay_num = (TextView) convertView.findViewById(R.id.tv_clubdetail_sticker_replay_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = ListData.get(position);
        // A missing or empty image URL shows the gray_line colour; otherwise the picture loads at
        // 90 by 90.
        if (map.get("image") != null && !"".equals(map.get("image"))) {
            ImageUtill.loadImageByURL(context, map.get("image"), viewHolder.iv_clubdetail_sticker_img, 90, 90);
        } else {
            viewHolder.iv_clubdetail_sticker_img.setImageResource(R.color.gray_line);
        }

        // Text views are written only when their key is present; with a null value, a recycled row
        // keeps the text of the row it showed before.
        if (map.get("subject") != null) {
            viewHolder.tv_clubdetail_sticker_title.setText(map.get("subject"));
        }
        if (map.get("content") != null) {
            viewHolder.tv_clubdetail_sticker_content.setText(map.get("content"));
        }
        // The author avatar uses the circular loader at 50 by 50, with the same gray_line
        // fallback.
        if (map.get("avatar") != null && !"".equals(map.get("avatar"))) {
            ImageUtill.loadCircleImageByURL(context, map.get("avatar"), viewHolder.civ_clubdetail_sticker_authorphoto, 50, 50);
        } else {
            viewHolder.civ_clubdetail_sticker_authorphoto.setImageResource(R.color.gray_line);
        }
        if (map.get("nickname") != null) {
            viewHolder.tv_clubdetail_sticker_authornick.setText(map.get("nickname"));
        }
        // The reply count is shown as the raw string from the map, with no parsing.
        if (map.get("replies") != null) {
            viewHolder.tv_clubdetail_sticker_replay_num.setText(map.get("replies"));
        }


        return convertView;
    }

    class ViewHolder {
        ImageView iv_clubdetail_sticker_img;
        TextView tv_clubdetail_sticker_title;
        TextView tv_clubdetail_sticker_content;
        CircleImageView civ_clubdetail_sticker_authorphoto;
        TextView tv_clubdetail_sticker_authornick;

        TextView tv_clubdetail_sticker_replay_num;
    }
}

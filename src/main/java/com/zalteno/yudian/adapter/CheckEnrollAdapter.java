/*
 * Lists the players enrolled in an event, showing each one's avatar, nickname and level from a map
 * of plain objects. Rows reuse inflated views through a holder, and every getView call rebinds all
 * three fields, with no click handling.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：赛事报名adapter
 */

public class CheckEnrollAdapter extends BaseAdapter {
    private Context context;
    /**
     * Values are Objects, so each one is turned into text before display.
     */
    private ArrayList<HashMap<String, Object>> array;
    private LayoutInflater inflater;
    public CheckEnrollAdapter(Context context, ArrayList<HashMap<String, Object>> array) {
        this.context=context;
        this.array=array;
        this.inflater = inflater.from(context);
    }

    @Override
    public int getCount() {
        return array==null?0:array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler=null;
        if (convertView==null){
            hodler=new ViewHodler();
            convertView=inflater.inflate(R.layout.item_checkenroll,null);
            hodler.cv_check_img=(CircleImageView)convertView.findViewById(R.id.cv_check_img);
            hodler.tv_check_name=(TextView)convertView.findViewById(R.id.tv_check_name);
            hodler.tv_check_grade=(TextView)convertView.findViewById(R.id.tv_check_grade);
            convertView.setTag(hodler);
        }else {
            hodler=(ViewHodler)convertView.getTag();
        }
        HashMap<String,Object> map=array.get(position);
        // Concatenating with an empty string turns any value into text, so a missing key shows the
        // text "null" instead of throwing; the avatar is requested at 100 by 100.
        ImageUtill.loadImageByURL(context,""+map.get("avatar"),hodler.cv_check_img,100,100);
        hodler.tv_check_name.setText(""+map.get("nickname"));
        hodler.tv_check_grade.setText(""+map.get("level"));
        return convertView;
    }

    class ViewHodler{
        private CircleImageView cv_check_img;
        private TextView tv_check_name;
        private TextView tv_check_grade;
    }
}

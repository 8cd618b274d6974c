/*
 * Binds a list of member maps to selectable rows showing a nickname, an optional level, an avatar
 * and a check mark. Selection lives in each map's "isCheck" entry, where "0" marks a chosen
 * member; the row's check mark, the selected count and the returned selection all read that same
 * value. A row tap is passed to the SelectBack callback and remembered as the last tapped
 * position, while the adapter itself never writes "isCheck".
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectArrangeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> array;
    private SelectBack callback;
    /**
     * Last tapped row position; it stays -1 until a row is tapped, and that is what getPos reports
     * before any tap.
     */
    private int pos=-1;

    public SelectArrangeAdapter(Context context, ArrayList<HashMap<String, String>> array, SelectBack callback) {
        this.context = context;
        this.array = array;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_select_arrange,null);
            holder.tv_name= (TextView) convertView.findViewById(R.id.item_select_arrange_name);
            holder.tv_rank= (TextView) convertView.findViewById(R.id.item_select_arrange_rank);
            holder.iv_avatar= (ImageView) convertView.findViewById(R.id.item_select_arrange_iv_avatar);
            holder.iv_check= (ImageView) convertView.findViewById(R.id.item_select_arrange_iv_check);
            holder.root= (LinearLayout) convertView.findViewById(R.id.item_select_arrange_root);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        HashMap<String,String> hashMap=array.get(position);
        holder.tv_name.setText(hashMap.get("nickname"));
        // The rank view is hidden when the map has no "level" and shown again otherwise, since a
        // recycled row may have been hidden earlier.
        if(hashMap.get("level")!=null){
            holder.tv_rank.setText(hashMap.get("level"));
            holder.tv_rank.setVisibility(View.VISIBLE);
        }else{
            holder.tv_rank.setVisibility(View.GONE);
        }
        ImageUtill.loadImageByURL(context,hashMap.get("avatar"), holder.iv_avatar, 100, 100);
        // Both branches set the check state so a recycled view never keeps the previous row's
        // mark.
        if(("0").equals(hashMap.get("isCheck"))){
            holder.iv_check.setSelected(true);
        }else{
            holder.iv_check.setSelected(false);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before pos is updated, so during selectMember getPos still
                // returns the previously tapped position.
                callback.selectMember(position);
                pos=position;
            }
        });
        return convertView;
    }

    public int getPos(){
        return pos;
    }

    private class ViewHolder{
        private ImageView iv_avatar,iv_check;
        private TextView tv_name,tv_rank;
        private LinearLayout root;
    }

    public interface SelectBack{
        public void selectMember(int position);
    }

    /**
     * Counts maps whose "isCheck" is "0"; for entries "0", "1", "0" it returns 2, and a null list
     * gives 0.
     */
    public int getSelectCount(){
        int count=0;
        if(array!=null){
            for(HashMap<String,String> map:array){
                if(("0").equals(map.get("isCheck"))){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Collects the same map objects that getSelectCount counts, in list order; with "0", "1", "0"
     * it returns the first and third maps.
     */
    public ArrayList<HashMap<String,String>> getSelectData(){
        ArrayList<HashMap<String,String>> backData=new ArrayList<>();
        for(int i=0;i<array.size();i++){
            HashMap<String,String> hashMap=array.get(i);
            if(("0").equals(hashMap.get("isCheck"))){
                backData.add(hashMap);
            }
        }
        return backData;
    }
}

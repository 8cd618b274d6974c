/*
 * Drives a region picker in which tapping an item highlights it and, if the item carries a JSON
 * "child" array, turns that array into maps for the next level. The "tag" value tells top-level
 * items from child items: a tapped item tagged "cityChild" only reports its position, while any
 * other tag hands the built child list and the position to CallbackList. Children built here are
 * tagged "cityChild" with "checked" set to "false", so passing them to another instance of this
 * adapter gives the second level. Selection lives in the caller's maps as a "checked" string.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCityListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String,Object>> ListData;
    /**
     * One list is reused across taps and cleared at the start of each tap, so a list passed to
     * getChildList is emptied and refilled on the next tap unless the receiver copies it.
     */
    private ArrayList<HashMap<String,Object>> callbackListData;
    private CallbackList callbackList;

    public interface CallbackList{
        void getChildList(ArrayList<HashMap<String,Object>> list, int position);
        void getChildPosition(int position);
    }
    public ChooseCityListViewAdapter(ArrayList<HashMap<String,Object>> listdata, Context context,CallbackList callbackList){
        this.ListData=listdata;
        this.context=context;
        this.callbackList=callbackList;
        callbackListData=new ArrayList<>();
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
        if(convertView==null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_choosecity_list, null);
            viewHolder.tv_item_choose_city_name = (TextView) convertView.findViewById(R.id.tv_item_choose_city_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        final HashMap<String,Object> map = ListData.get(position);
        if(map.get("name")!=null){
            viewHolder.tv_item_choose_city_name.setText(map.get("name").toString());
        }
        // "false" draws a white background with dark text; any other non-null value draws the blue
        // highlight with white text.
        if(map.get("checked")!=null){
            if("false".equals(map.get("checked"))){
                viewHolder.tv_item_choose_city_name.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.tv_item_choose_city_name.setTextColor(context.getResources().getColor(R.color.gray_dark_text));
            }else {
                viewHolder.tv_item_choose_city_name.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
                viewHolder.tv_item_choose_city_name.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        viewHolder.tv_item_choose_city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackListData.clear();
                // Every item is unmarked before the tapped one is marked, which keeps a single
                // highlight.
                for (int k=0;k<getCount();k++){
                    ((HashMap<String,Object>) getItem(k)).put("checked","false");
                }
                map.put("checked","true");
                notifyDataSetChanged();
                // An item without a JSON array under "child" stops after highlighting and fires no
                // callback.
                if(map.get("child") != null && map.get("child") instanceof JSONArray){
                    JSONArray jsonArray = (JSONArray)map.get("child");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String,Object> childMap=new HashMap<>();
                        JSONObject object =  (JSONObject)jsonArray.optJSONObject(i);
                        childMap.put("id",object.optString("id"));
                        childMap.put("name",object.optString("name"));
                        childMap.put("parentid",object.optString("parentid"));
                        // The grandchild array is kept as it is, so the child map can be expanded
                        // the same way on a later tap.
                        childMap.put("child",object.optJSONArray("child"));
                        childMap.put("tag","cityChild");
                        childMap.put("checked","false");
                        callbackListData.add(childMap);
                    }
                    // When "tag" is missing, no callback fires at all.
                    if(map.get("tag") != null){
                        if("cityChild".equals(map.get("tag"))){
                            callbackList.getChildPosition(position);
                        }else {
                            // An empty child array ends the tap here without calling getChildList.
                            if(callbackListData == null || callbackListData.size() <=0){
                                return;
                            }
                            callbackList.getChildList(callbackListData,position);
                        }
                    }

                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView tv_item_choose_city_name;
    }
}

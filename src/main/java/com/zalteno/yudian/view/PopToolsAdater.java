/*
 * Feeds a list of strings to a ListView and reports a tapped row's text through PopToolsCallback.
 * getView inflates item_pop_tools only when no recycled row is passed in, and keeps the row's
 * TextView in a ViewHolder on the row's tag so a reused row skips findViewById. The callback comes
 * from setItemClick and can be set or replaced at any time, because each click reads the field
 * when it happens.
 */
package com.zalteno.yudian.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalteno.yudian.R;

import java.util.ArrayList;

/**
 * 下拉菜单（PopTools）的适配器，点一行把这行的文字回调出去
 */
public class PopToolsAdater extends BaseAdapter {

    private Context context;
    private ArrayList<String> strList;
    private PopToolsCallback callback;

    public PopToolsAdater(Context context, ArrayList<String> strList) {
        this.context = context;
        this.strList = strList;
    }

    /**
     * 设置点击回调
     */
    public void setItemClick(PopToolsCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return strList == null ? 0 : strList.size();
    }

    @Override
    public Object getItem(int position) {
        return strList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_tools, null);
            holder.tv_pop_item = (TextView) convertView.findViewById(R.id.tv_pop_item);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder in its tag, set when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final String str = strList.get(position);
        holder.tv_pop_item.setText(str);
        // The listener is replaced on every bind, so a recycled row reports the text it shows now
        // rather than the text it was built with.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调在构造之后才设置，没设置时点击不响应
                if (callback != null) {
                    callback.backStr(str);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_pop_item;
    }

    public interface PopToolsCallback {
        void backStr(String str);
    }
}

// AQuery fork stand-in: RecyclerView adapter that binds each item through an adapter helper.
package com.androidquery.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Inflates layoutResId for each holder, lets the subclass make the helper, and hands every item
 * with its helper to convert.
 */
public abstract class BaseAQAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<H> {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    /**
     * @param context     上下文对象
     * @param layoutResId 布局资源id
     * @param data        数据
     */
    public BaseAQAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return getAdapterHelper(context, itemView);
    }

    @Override
    public void onBindViewHolder(H helper, int position) {
        helper.position = position;
        convert(helper, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract H getAdapterHelper(Context context, View itemView);

    /**
     * 绑定一项数据到helper的视图上
     */
    protected abstract void convert(H helper, T item);
}

/*
 * Ties the generic base adapter to ExtendsHelper, so the holder made for each item view offers the
 * image setters on top of the base text, color and click setters.
 */
package com.androidquery.recycleview;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class AQAdapter<T> extends BaseAQAdapter<T, ExtendsHelper> {
    /**
     *
     * @param context  上下文对象
     * @param layoutResId    布局资源id
     * @param data       数据
     */
    public AQAdapter(Context context,int layoutResId, List<T> data) {
        super(context,layoutResId, data);
    }

    @Override
    protected ExtendsHelper getAdapterHelper(final Context context, View itemView) {
        return new ExtendsHelper(context,itemView);
    }
}

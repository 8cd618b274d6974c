/*
 * Generic adapter over a List<T> in which every row uses layoutId. getView gets a holder from
 * ViewHolder.get using the recycled view, passes it with the item to the subclass's convert, and
 * returns the holder's view.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用同一个布局，子类在convert里绑定一条数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;
	protected int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		// convert receives the item already looked up by position, together with the same view
		// that getView returns.
		convert(holder, getItem(position), position, holder.getConvertView());
		return holder.getConvertView();
	}

	/**
	 * 绑定一行数据
	 */
	public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}

/*
 * A shared row helper for list adapters. get either inflates a new row and attaches the new holder
 * as its tag, or recovers the holder from a recycled row's tag. Child views are looked up once per
 * id and then cached. setText and setImageResource return the holder so calls can be chained.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter的行缓存：保存在行视图的tag里，按id缓存子视图
 */
public class ViewHolder {
	private final SparseArray<View> views;
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.views = new SparseArray<View>();
		// Inflating against parent with attachToRoot false gives the row the parent's layout
		// parameters without adding it to the parent yet.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * 取得行缓存，convertView为空时新建一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * 通过id取得子视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
		// where the caller uses the result.
		return (T) view;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		return this;
	}
}

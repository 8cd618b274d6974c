/*
 * Feeds a ViewPager from a caller-supplied list of views. Each page view is added to the container
 * when the pager asks for it and removed when the pager destroys it. An optional callback receives
 * the page index on tap, and getItemPosition makes the pager rebuild every page whenever the data
 * set changes.
 */
package com.zalteno.yudian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器：每页是调用者给的一个View。callback为空时页面不设点击，页面里的控件自己处理点击
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> views;
	private Callback callback;

	public ViewPageAdapter(List<View> views, Callback callback) {
		this.views = views;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pages are the views themselves, so an identity comparison matches a page to its
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		// 页面可能还挂在容器上(刷新后重建)，先取下再加入
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		if (callback != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index passed here is the one given to instantiateItem for this page.
					callback.callback(position);
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 调用者在构造后才加入页面再刷新，返回POSITION_NONE让ViewPager重建全部页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public interface Callback {
		void callback(int poi);
	}
}

/*
 * Shows a single-choice prize list where each row has an icon, a name, a count such as "x3" and a
 * checked or unchecked button image taken from the row's checked value. Tapping a row rewrites the
 * checked flags in the shared list so only that row is "true", asks the ListView to rebind, and
 * reports the position through Callback, so the list data itself holds the selection state.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchDetailPrizeListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private Callback callback;
//奖品列表适配器
	public MatchDetailPrizeListViewAdapter(
			ArrayList<HashMap<String, String>> listdata, Context context,Callback callback) {
		this.ListData = listdata;
		this.context = context;
		this.callback=callback;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_matchdetail_prize_list, null);

			viewHolder.iv_prizelist_img = (ImageView) convertView
					.findViewById(R.id.iv_prizelist_img);
			viewHolder.tv_prizelist_title = (TextView) convertView
					.findViewById(R.id.tv_prizelist_title);
			viewHolder.tv_prizelist_num = (TextView) convertView
					.findViewById(R.id.tv_prizelist_num);
			viewHolder.ib_prize_list_yes = (ImageButton) convertView
					.findViewById(R.id.ib_prize_list_yes);
			viewHolder.rl_prize_list_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_prize_list_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hashMap = ListData.get(position);

		// Rows with no icon URL show the gray_line color; others load through ImageUtill at 70 by
		// 70.
		if (hashMap.get("icon") != null && !"".equals(hashMap.get("icon")))
			ImageUtill.loadImageByURL(context, hashMap.get("icon"),viewHolder.iv_prizelist_img, 70, 70);
		else
			viewHolder.iv_prizelist_img.setImageResource(R.color.gray_line);

		if (hashMap.get("name") != null)
			viewHolder.tv_prizelist_title.setText(hashMap.get("name"));
		if (hashMap.get("number") != null)
			viewHolder.tv_prizelist_num.setText("x"+ hashMap.get("number"));
		// Only the exact strings "true" and "false" change the button image.
		if (hashMap.get("checked") != null) {
			if("true".equals(hashMap.get("checked")))
			viewHolder.ib_prize_list_yes.setImageResource(R.mipmap.reg_ck_c);
			if("false".equals(hashMap.get("checked")))
			viewHolder.ib_prize_list_yes.setImageResource(R.mipmap.wdd_set_checknot);
		} 
		// The listener is set again on every bind because it captures this call's position; a
		// recycled row must report its current position, not the one it was first built for.
		viewHolder.rl_prize_list_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing every flag before setting the tapped one keeps at most one row checked:
				// with three rows and a tap on row 1 the flags become false, true, false.
				for(int i=0;i<getCount();i++)
					ListData.get(i).put("checked", "false");
				ListData.get(position).put("checked", "true");
				// Rebinding redraws the visible rows so the previous choice loses its checked
				// image before the callback learns of the new one.
				notifyDataSetChanged();
				callback.getPosition(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_prizelist_img;
		TextView tv_prizelist_title;
		TextView tv_prizelist_num;
		ImageButton ib_prize_list_yes;
		RelativeLayout rl_prize_list_item;
	}
	/**
	 * Receives the index of the prize row just tapped, after the checked flags have been updated.
	 */
	public interface Callback{
		void getPosition(int position);
	}
}

/*
 * Renders one player per row for a singles lineup from maps keyed "nickname", "level", "avatar"
 * and "isShow". Both the left and right cells are filled from the same map, and the type chosen at
 * construction hides one of them, so each row shows on one side only. The delete text appears only
 * when "isShow" is "0", and tapping it reports the row position through SingleCallback so the
 * caller can remove the entry.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：单打比赛对阵adapter
 * */

public class AddSingleAdapter extends BaseAdapter {

	/**
	 * 0 keeps the left cell visible; any other value keeps the right cell visible instead.
	 */
	private int type = 0;
	private Context context;
	private ArrayList<HashMap<String, String>> listData;
	private LayoutInflater inflater;
	private SingleCallback callback;
	
	// 删除单打比赛人物对外的接口
	public interface SingleCallback {
		public void delect(int position);
	}

	public AddSingleAdapter(int type,Context context,
			ArrayList<HashMap<String, String>> listData,
			SingleCallback callback) {
		this.type = type;
		this.context = context;
		this.listData = listData;
		this.inflater = inflater.from(context);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_play_single, null);
			holder.llLeft = (LinearLayout) convertView
					.findViewById(R.id.ll_left);
			holder.llRight = (LinearLayout) convertView
					.findViewById(R.id.ll_right);
			holder.ivLeft = (CircleImageView) convertView
					.findViewById(R.id.iv_left_image);
			holder.tvUsernameLeft = (TextView) convertView
					.findViewById(R.id.tv_left_username);
			holder.tvTypeLeft = (TextView) convertView
					.findViewById(R.id.tv_left_type);
			holder.ivRight = (CircleImageView) convertView
					.findViewById(R.id.iv_right_image);
			holder.tvUsernameRight = (TextView) convertView
					.findViewById(R.id.tv_right_username);
			holder.tvTypeRight = (TextView) convertView
					.findViewById(R.id.tv_right_type);
			holder.tv_delect = (TextView) convertView
					.findViewById(R.id.item_play_single_delete);

			// Done once per inflated view and not redone on recycle, since type stays fixed for
			// the adapter's life.
			if (type == 0) {
				holder.llRight.setVisibility(View.INVISIBLE);
			} else {
				holder.llLeft.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both sides are bound even though one is invisible, so a different type needs no change
		// in this binding code.
		HashMap<String, String> map = listData.get(position);
		holder.tvUsernameLeft.setText(map.get("nickname"));
		holder.tvUsernameRight.setText(map.get("nickname"));
		holder.tvTypeLeft.setText(map.get("level"));
		holder.tvTypeRight.setText(map.get("level"));
		// Each side's avatar is requested at 100 by 100.
		ImageUtill.loadImageByURL(context, map.get("avatar"),
				holder.ivLeft, 100, 100);
		ImageUtill.loadImageByURL(context, map.get("avatar"),
				holder.ivRight, 100, 100);
		holder.tv_delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.delect(position);
			}
		});
		// Any other value, including a missing key, hides the delete text; both branches are
		// needed because a recycled view may still carry the previous row's visibility.
		if ("0".equals(map.get("isShow"))) {
			holder.tv_delect.setVisibility(View.VISIBLE);
		}else{
			holder.tv_delect.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout llLeft;
		private LinearLayout llRight;
		private CircleImageView ivLeft;
		private TextView tvUsernameLeft;
		private TextView tvTypeLeft;
		private CircleImageView ivRight;
		private TextView tvUsernameRight;
		private TextView tvTypeRight;
		private TextView tv_delect;
	}

}

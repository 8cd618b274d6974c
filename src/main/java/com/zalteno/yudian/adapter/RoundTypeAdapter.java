/*
 * Fills a grid of match-type cells used when arranging a lineup, showing "match_type" and
 * highlighting the cells whose "isCheck" is "0". A tap passes the cell's position to
 * RoundTypeBack. The adapter only reads the maps, so the caller flips "isCheck" and refreshes to
 * change the highlight. Recycled cells get their text view back through a ViewHolder in the tag.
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

/**
 * 排阵的比赛项目格子："match_type"为项目名，"isCheck"为"0"时选中
 */
public class RoundTypeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> array;
	private RoundTypeBack callback;

	public RoundTypeAdapter(Context context, ArrayList<HashMap<String, String>> array, RoundTypeBack callback) {
		this.context = context;
		this.array = array;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener created below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_arrange_match_type, null);
			holder.tv_match_type = (TextView) convertView.findViewById(R.id.tv_match_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = array.get(position);
		holder.tv_match_type.setText(map.get("match_type"));
		//选中蓝底白字，未选中白底灰字
		if ("0".equals(map.get("isCheck"))) {
			// Every style property is set in both branches, because a recycled cell may still
			// carry another cell's selected colors.
			holder.tv_match_type.setSelected(true);
			holder.tv_match_type.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
			holder.tv_match_type.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tv_match_type.setSelected(false);
			holder.tv_match_type.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv_match_type.setTextColor(context.getResources().getColor(R.color.gray_dark_text));
		}
		// The listener is replaced on each bind, so a recycled cell reports its current position,
		// not the one it was first created for.
		holder.tv_match_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.roundType(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_match_type;
	}

	public interface RoundTypeBack {
		void roundType(int position);
	}
}

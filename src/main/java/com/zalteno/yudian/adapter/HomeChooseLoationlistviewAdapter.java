/*
 * Single-choice list of location names. Selection lives in each row map as the string "true" or
 * "false" under "checked". A tap sets every row to "false", sets the tapped row to "true", passes
 * the index to the Callback and calls notifyDataSetChanged. The redraw then shows the chosen row
 * in app_blue with white text and the others in white with dark gray text.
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

public class HomeChooseLoationlistviewAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> ListData;
	private Context context;
	private Callback callback;

	public HomeChooseLoationlistviewAdapter(
			ArrayList<HashMap<String, Object>> listdata, Context context,
			Callback callback) {
		super();
		ListData = listdata;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return ListData==null? 0:ListData.size();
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
		LayoutInflater inflater =LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		if (convertView ==null ) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_choose_location_list, null);
			viewHolder.tv_location =  (TextView) convertView.findViewById(R.id.tv_location);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> hashMap = ListData.get(position);
		// The name is written only when present.
		if (hashMap.get("name") !=null ) {
			viewHolder.tv_location.setText(hashMap.get("name").toString());
		}
		
		if (hashMap.get("checked") !=null ) {
			// Both checks compare against string literals, so only the exact texts "false" and
			// "true" change the colors.
			if ("false".equals(hashMap.get("checked")) ) {
				viewHolder.tv_location.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.tv_location.setTextColor(context.getResources().getColor(R.color.gray_dark_text));
				
			}
			if ("true".equals(hashMap.get("checked")) ) {
				viewHolder.tv_location.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
				viewHolder.tv_location.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		
		
		// The position is stored on the view so the click handler reads the index of the row
		// currently bound, even after recycling.
		viewHolder.tv_location.setTag(position);
		viewHolder.tv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing every row first keeps at most one row checked. For example, with three
				// rows and a tap on index 1, rows 0 and 2 end as "false" and row 1 as "true".
				for (int i=0;i<ListData.size();i++) {
					ListData.get(i).put("checked", "false");
				}
				ListData.get((Integer) v.getTag()).put("checked", "true");
				// The callback runs with the tapped index before notifyDataSetChanged redraws the
				// list.
				callback.getChildData(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_location;
	}
	
	public interface Callback{
		public void getChildData(int index);
	}
}

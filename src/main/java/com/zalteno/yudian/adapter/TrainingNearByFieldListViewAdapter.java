/*
 * Shows rows that each hold only a booking button whose tap reports the row position to the
 * Callback's book method. The row count is fixed at three whatever the list holds, and getView
 * binds no list data.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainingNearByFieldListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private Callback callback;

	public TrainingNearByFieldListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context,Callback callback) {
		super();
		ListData = listdata;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// Always three rows; getItem indexes ListData by the same position, for positions 0 to 2.
		return 3;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_training_nearbyfield, null);
		    viewHolder.btn_training_book = (FilterButton) convertView.findViewById(R.id.btn_training_book);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is set on each bind so a recycled button reports the position it now
		// shows, not the one it was first built for.
		viewHolder.btn_training_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    callback.book(position);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		FilterButton btn_training_book;
	}
	
	public interface Callback{
		public void book(int position);
	}
}

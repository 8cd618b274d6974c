/*
 * Adapter that binds string maps to item_application_level rows, each with an icon loaded from the
 * "icon" URL, the "name" text and an apply button. A click on the button reports the row position
 * to the Callback given to the constructor. The adapter keeps no selection state of its own.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 教练等级列表：每行显示等级图标、名称和申请按钮
 */
public class ApplicationLevelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private Callback callback;

	public ApplicationLevelAdapter(Context context, ArrayList<HashMap<String, String>> listdata, Callback callback) {
		this.context = context;
		this.ListData = listdata;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing in
		// getCount.
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_application_level, null);
			holder.iv_level_icon = (ImageView) convertView.findViewById(R.id.iv_level_icon);
			holder.tv_level_name = (TextView) convertView.findViewById(R.id.tv_level_name);
			holder.btn_level_apply = (FilterButton) convertView.findViewById(R.id.btn_level_apply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		//等级图标
		ImageUtill.loadImageByURL(context, map.get("icon"), holder.iv_level_icon, 100, 100);
		//等级名称
		holder.tv_level_name.setText(map.get("name"));
		//申请
		holder.btn_level_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position indexes ListData, so the receiver can look up that level's map
				// itself.
				callback.getChildData(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_level_icon;
		TextView tv_level_name;
		FilterButton btn_level_apply;
	}

	public interface Callback {
		void getChildData(int postion);
	}
}

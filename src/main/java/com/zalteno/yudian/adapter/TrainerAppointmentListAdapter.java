/*
 * Shows appointment orders as rows with customer avatar, order number, time, price, unit price,
 * quantity and a status label, each read from a string map. The status value picks a fixed label
 * and, for status "1", hides the two action buttons. The two buttons pass the row's "id", parsed
 * as an int, to the Callback methods Jieshou and Jujue. The ViewHolder in use is kept in a field
 * shared across getView calls rather than in a local.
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

public class TrainerAppointmentListAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound last.
	 */
	ViewHolder viewHolder = null;
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private Callback callback;

	public TrainerAppointmentListAdapter(ArrayList<HashMap<String, String>> listdata, Context context, Callback callback) {
		super();
		ListData = listdata;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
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
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_trainer_appointment_list, null);
			viewHolder.civ_trainer_yuyuelist_photo = (ImageView) convertView.findViewById(R.id.civ_trainer_yuyuelist_photo);
			viewHolder.item_trainer_tv_sn = (TextView) convertView.findViewById(R.id.item_trainer_tv_sn);
			viewHolder.tv_trainer_yuyuelist_nick = (TextView) convertView.findViewById(R.id.tv_trainer_yuyuelist_nick);

			viewHolder.item_trainer_time = (TextView) convertView.findViewById(R.id.item_trainer_time);
			viewHolder.item_trainer_level = (TextView) convertView.findViewById(R.id.item_trainer_level);
			viewHolder.item_trainer_unit = (TextView) convertView.findViewById(R.id.item_trainer_unit);
			viewHolder.item_trainer_num = (TextView) convertView.findViewById(R.id.item_trainer_num);
			viewHolder.tv_trainer_yuyuelist_num = (TextView) convertView.findViewById(R.id.tv_trainer_yuyuelist_num);
			viewHolder.item_trainer_price = (TextView) convertView.findViewById(R.id.item_trainer_price);
			viewHolder.item_tv_trainer_status = (TextView) convertView.findViewById(R.id.item_tv_trainer_status);
			viewHolder.btn_trainer_yuyuelist_cancle = (FilterButton) convertView.findViewById(R.id.btn_trainer_yuyuelist_cancle);
			viewHolder.btn_trainer_yuyuelist_jieshou = (FilterButton) convertView.findViewById(R.id.btn_trainer_yuyuelist_jieshou);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = (HashMap<String, String>) ListData.get(position);
		viewHolder.item_trainer_price.setText(map.get("total"));
		viewHolder.item_trainer_tv_sn.setText(map.get("order_sn"));
		// Plain string concatenation: sex "F" and level "2" show "F,2", and a missing key appears
		// as the text null.
		viewHolder.item_trainer_level.setText(map.get("sex")+","+map.get("level"));
		viewHolder.tv_trainer_yuyuelist_nick.setText(map.get("nickname"));
		viewHolder.item_trainer_time.setText(map.get("time"));
		// Unit price gets a ¥ prefix; quantity is shown with an x prefix in two views, so num "3"
		// shows "x3" in both.
		viewHolder.item_trainer_unit.setText("¥"+map.get("unit"));
		viewHolder.tv_trainer_yuyuelist_num.setText("x"+map.get("num"));
		viewHolder.item_trainer_num.setText("x"+map.get("num"));
		// Both buttons are made visible before the switch so a recycled row that status "1" hid
		// gets them back; only case "1" hides them again.
		viewHolder.btn_trainer_yuyuelist_jieshou.setVisibility(View.VISIBLE);
		viewHolder.btn_trainer_yuyuelist_cancle.setVisibility(View.VISIBLE);
		// Status values "0" through "6" each set one fixed label; any other value changes neither
		// the label nor the buttons.
		switch (map.get("status")) {
		case "0":
			viewHolder.item_tv_trainer_status.setText("等待教练确认");
			break;
		case "1":
			viewHolder.item_tv_trainer_status.setText("等待用户付款");
			viewHolder.btn_trainer_yuyuelist_jieshou.setVisibility(View.GONE);
			viewHolder.btn_trainer_yuyuelist_cancle.setVisibility(View.GONE);
			break;
		case "2":
			viewHolder.item_tv_trainer_status.setText("已付款");
			break;
		case "3":
			viewHolder.item_tv_trainer_status.setText("已取消");
			break;
		case "4":
			viewHolder.item_tv_trainer_status.setText("教练拒绝/取消");
			break;
		case "5":
			viewHolder.item_tv_trainer_status.setText("等待评论");
			break;
		case "6":
			viewHolder.item_tv_trainer_status.setText("已完成");
			break;
		default:
			break;
		}
		// The listeners capture this row's map, so a click reads the id of the row bound last into
		// this view.
		viewHolder.btn_trainer_yuyuelist_jieshou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is parsed at click time; a non-numeric "id" throws NumberFormatException
				// here.
				callback.Jieshou(Integer.valueOf(map.get("id")));
			}
		});
		viewHolder.btn_trainer_yuyuelist_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.Jujue(Integer.valueOf(map.get("id")));
			}
		});
		// The avatar loads as a circle at 40 by 40 after all text is bound.
		ImageUtill.loadCircleImageByURL(context, map.get("avatar"), viewHolder.civ_trainer_yuyuelist_photo, 40, 40);

		return convertView;
	}

	private void setCheck() {
	}

	class ViewHolder {
		ImageView civ_trainer_yuyuelist_photo;
		TextView item_trainer_tv_sn;
		TextView tv_trainer_yuyuelist_nick;
		FilterButton btn_trainer_yuyuelist_jieshou;
		FilterButton btn_trainer_yuyuelist_cancle;
		TextView item_trainer_time;
		TextView item_trainer_level;
		TextView item_trainer_unit;
		TextView item_trainer_num;
		TextView tv_trainer_yuyuelist_num;
		TextView item_trainer_price;
		TextView item_tv_trainer_status;
	}

	/**
	 * Implemented by the owner; each method receives the order id of the tapped row.
	 */
	public interface Callback {
		public void Jieshou(int id);

		public void Jujue(int id);
	}
}

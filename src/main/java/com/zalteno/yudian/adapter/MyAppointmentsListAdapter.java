/*
 * Fills each row of an appointment list from a list of string maps, one map per row, and turns
 * taps on a row's buttons into calls on a Callback with that row's position. getView inflates
 * item_my_yuyue_list only when no row is offered for reuse, and caches the row's child views in a
 * ViewHolder stored as its tag. On every call it rebinds text, avatar, button visibility and click
 * listeners. Which of the five action buttons a row shows depends only on the map's "status"
 * value. The caller owns both the list and the Callback, and the adapter reads the list on each
 * call.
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

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityMyAppointments;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAppointmentsListAdapter extends BaseAdapter {

	/**
	 * Rows in display order; each map holds the string fields that getView reads, such as
	 * "nickname", "status" and "order_sn". A null list makes getCount report zero rows.
	 */
	private ArrayList<HashMap<String, String>> ListData;// 数据源
	private Context context;// 上下文
	/**
	 * Receives every button tap, called from the listeners set in getView with the row position
	 * rather than the map.
	 */
	private Callback callback;

	/**
	 * 构造
	 * 
	 * @param listdata
	 *            --数据源
	 * @param context
	 *            --上下文
	 */
	public MyAppointmentsListAdapter(
			ArrayList<HashMap<String, String>> listdata, Context context,
			Callback callback) {
		this.ListData = listdata;
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 获取数据数量
	 */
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
		// The id is the position, so an id names a slot rather than an appointment, and after the
		// list changes the same id can refer to another map.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		// A null convertView means no row is offered for reuse, so the layout is inflated and its
		// views are looked up once; a recycled row brings its ViewHolder back through getTag,
		// which saves the findViewById calls.
		if (convertView == null) {
			// 初始化ViewHolder
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_my_yuyue_list, null);
			viewHolder.rl_user_trainer_layout = (RelativeLayout) convertView.findViewById(R.id.rl_user_trainer_layout);
			viewHolder.rl_my_venue_layout = (RelativeLayout) convertView.findViewById(R.id.rl_my_venue_layout);
			viewHolder.btn_myyuyuelist_pay = (FilterButton) convertView
					.findViewById(R.id.btn_myyuyuelist_pay);
			viewHolder.btn_myyuyuelist_cancel = (FilterButton) convertView
					.findViewById(R.id.btn_myyuyuelist_cancel);
			viewHolder.btn_myyuyuelist_delete = (FilterButton) convertView
					.findViewById(R.id.btn_myyuyuelist_delete);
			viewHolder.btn_myyuyuelist_commit = (FilterButton) convertView
					.findViewById(R.id.btn_myyuyuelist_commit);
			viewHolder.btn_myyuyuelist_complete = (FilterButton) convertView
					.findViewById(R.id.btn_myyuyuelist_complete);
			viewHolder.tv_trainer_yuyuelist_nick = (TextView) convertView
					.findViewById(R.id.tv_trainer_yuyuelist_nick);
			viewHolder.civ_trainer_yuyuelist_photo = (ImageView) convertView
					.findViewById(R.id.civ_trainer_yuyuelist_photo);
			viewHolder.tv_my_yuyue_status = (TextView) convertView
					.findViewById(R.id.tv_my_yuyue_status);
			viewHolder.tv_my_yuyeu_total = (TextView) convertView
					.findViewById(R.id.tv_my_yuyeu_total);
			viewHolder.tv_my_yuyeu_ordered_time = (TextView) convertView
					.findViewById(R.id.tv_my_yuyeu_ordered_time);
			viewHolder.tv_my_yuyeu_remarks = (TextView) convertView
					.findViewById(R.id.tv_my_yuyeu_remarks);
			viewHolder.tv_my_yuyeu_number = (TextView) convertView
					.findViewById(R.id.tv_my_yuyeu_number);
			viewHolder.tv_my_yuyeu_price = (TextView) convertView
					.findViewById(R.id.tv_my_yuyeu_price);
			viewHolder.tv_trainer_yuyuelist_sex_level = (TextView) convertView
					.findViewById(R.id.tv_trainer_yuyuelist_sex_level);
			viewHolder.tv_my_yuyue_order_no = (TextView) convertView
					.findViewById(R.id.tv_my_yuyue_order_no);
			viewHolder.btn_trainer_yuyuelist_phone = (ImageButton) convertView
					.findViewById(R.id.btn_trainer_yuyuelist_phone);
			viewHolder.ib_yuyue_send_msg = (ImageButton) convertView
					.findViewById(R.id.ib_yuyue_send_msg);

			// The else branch recovers the holder only through this tag; without it the cast would
			// yield null and the first setText would throw.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Writes the whole list to the log through AppContext.LogInfo on every row bind.
		AppContext.LogInfo("ListData--------", ListData+"");
		// Every field is rebound from this map on each call, because a recycled row still shows
		// the values of the row it held before.
		HashMap<String,String> item = ListData.get(position);
		viewHolder.tv_trainer_yuyuelist_nick.setText(item.get("nickname"));
		// Labels are built by string concatenation, so a missing key shows as the word null; for
		// example unit "80" gives "80/每小时", num "2" gives "x2" and total "160" gives "¥160".
		viewHolder.tv_my_yuyeu_total.setText(item.get("unit")+"/每小时");
		viewHolder.tv_my_yuyue_status.setText(item.get("status_name"));
		viewHolder.tv_my_yuyeu_ordered_time.setText(item.get("ordered_time"));
		viewHolder.tv_my_yuyeu_remarks.setText("备注："+item.get("remarks"));
		viewHolder.tv_my_yuyeu_number.setText("x"+item.get("num"));
		viewHolder.tv_my_yuyeu_price.setText("¥"+item.get("total"));
		// Sex and level are joined with a full-width comma, so "男" and "3" give "男，3".
		viewHolder.tv_trainer_yuyuelist_sex_level.setText(item.get("sex")+"，"+item.get("level"));
		viewHolder.tv_my_yuyue_order_no.setText(item.get("order_sn"));
		// A non-empty avatar URL is loaded as a 90 by 90 circle via ImageUtill. Otherwise the
		// gray_line colour is set, which also replaces a picture left over from the row's previous
		// use.
		if (item.get("avatar")!=null&&!"".equals(item.get("avatar"))) {
			ImageUtill.loadCircleImageByURL(context,item.get("avatar"), viewHolder.civ_trainer_yuyuelist_photo, 90, 90);
		}else {
			viewHolder.civ_trainer_yuyuelist_photo.setImageResource(R.color.gray_line);
		}
		
		// 按订单状态显示对应的操作按钮
		if ("0".equals(item.get("status"))) {
			// Status "0" shows cancel, "1" shows cancel and pay, "2" shows complete, and "3", "4"
			// or "6" show delete; any other value, including a missing status, shows commit. Each
			// branch sets all five buttons so that a recycled row keeps no button from its earlier
			// status.
			viewHolder.btn_myyuyuelist_cancel.setVisibility(View.VISIBLE);
			viewHolder.btn_myyuyuelist_commit.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_complete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_delete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_pay.setVisibility(View.GONE);
		}else if ("1".equals(item.get("status"))) {
			viewHolder.btn_myyuyuelist_cancel.setVisibility(View.VISIBLE);
			viewHolder.btn_myyuyuelist_commit.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_complete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_delete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_pay.setVisibility(View.VISIBLE);
		}else if ("2".equals(item.get("status"))) {
			viewHolder.btn_myyuyuelist_cancel.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_commit.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_complete.setVisibility(View.VISIBLE);
			viewHolder.btn_myyuyuelist_delete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_pay.setVisibility(View.GONE);
		}else if ("3".equals(item.get("status")) || "4".equals(item.get("status")) || "6".equals(item.get("status"))) {
			viewHolder.btn_myyuyuelist_cancel.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_commit.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_complete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_delete.setVisibility(View.VISIBLE);
			viewHolder.btn_myyuyuelist_pay.setVisibility(View.GONE);
		}else {
			viewHolder.btn_myyuyuelist_cancel.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_commit.setVisibility(View.VISIBLE);
			viewHolder.btn_myyuyuelist_complete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_delete.setVisibility(View.GONE);
			viewHolder.btn_myyuyuelist_pay.setVisibility(View.GONE);
		}
		

		// Listeners are replaced on every bind so that the captured final position matches the row
		// now shown. Each tap reaches the callback only when
		// ActivityMyAppointments.isFastDoubleClick() returns false.
		viewHolder.btn_myyuyuelist_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.cancel(position);
				}
				
			}
		});
		
		viewHolder.btn_myyuyuelist_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.commit(position);
				}
				
			}
		});
		
		viewHolder.btn_myyuyuelist_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.complete(position);
				}
				
			}
		});
		
		viewHolder.btn_myyuyuelist_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.delete(position);
				}
				
			}
		});
		
		viewHolder.btn_myyuyuelist_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.pay(position);
				}
				
			}
		});
		// The message and phone buttons are not touched by the status branches, and their taps
		// pass through the same isFastDoubleClick check.
		viewHolder.ib_yuyue_send_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.send_msg(position);
				}
				
			}
		});
		viewHolder.btn_trainer_yuyuelist_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ActivityMyAppointments.isFastDoubleClick()) {
					callback.call_phone(position);
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Implemented by the owner of the list; every method gets the adapter position of the tapped
	 * row, which is an index into the list passed to the constructor.
	 */
	public interface Callback {
		public void cancel(int position);

		public void commit(int position);
		public void complete(int position);
		public void delete(int position);
		public void pay(int position);
		public void call_phone(int position);
		public void send_msg(int position);	}

	/**
	 * @description 定义一个试图占位符,目的是为了实现ListView的复用
	 */
	class ViewHolder {
		// 教练预约列表的item各种属性
		RelativeLayout rl_user_trainer_layout,rl_my_venue_layout;
		/**
		 * These are the five action buttons whose visibility getView sets on each bind.
		 */
		FilterButton btn_myyuyuelist_cancel,btn_myyuyuelist_commit,btn_myyuyuelist_complete,
		btn_myyuyuelist_delete,btn_myyuyuelist_pay;
		private ImageButton btn_trainer_yuyuelist_phone, ib_yuyue_send_msg;
		TextView tv_trainer_yuyuelist_nick, tv_my_yuyue_status,tv_my_yuyeu_total,
				 tv_my_yuyeu_ordered_time,
				tv_my_yuyeu_remarks, tv_my_yuyeu_number, tv_my_yuyeu_price,
				tv_trainer_yuyuelist_sex_level, tv_my_yuyue_order_no;
		ImageView civ_trainer_yuyuelist_photo;
	}
}

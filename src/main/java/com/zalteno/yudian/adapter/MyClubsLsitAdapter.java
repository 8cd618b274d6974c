/*
 * Binds a list of club maps to rows of item_myclubs_list, showing an icon, a name, a location, a
 * level, the "number" value and a sign-in state. Taps on the sign-in button are reported through
 * Callback.qiandao with the row position. getView reuses rows through a ViewHolder kept as the row
 * tag, and it resets every view on each call, because a recycled row still holds the previous
 * club's values. The "sign" value chooses between a status text, the sign-in button, or neither.
 */
package com.zalteno.yudian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class MyClubsLsitAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;// 数据源
	private Context context;// 上下文
	private Callback callback;
	/**
	 * This holds the row being bound and is kept in a field rather than a local. getView reassigns
	 * it at the start of each call, so it refers to the current row only during that call.
	 */
	ViewHolder viewHolder = null;

	/**
	 * 构造
	 * 
	 * @param listdata
	 *            --数据源
	 * @param context
	 *            --上下文
	 */
	public MyClubsLsitAdapter(ArrayList<HashMap<String, String>> listdata,
			Context context, Callback callback) {
		this.ListData = listdata;
		this.context = context;
		this.callback=callback;
	}

	@Override
	public int getCount() {

		// An adapter built with a null list reports zero rows, so a ListView requests no rows from
		// it.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			// 初始化ViewHolder
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_myclubs_list,
					null);
			viewHolder.btn_myclubs_qiandao = (FilterButton) convertView.findViewById(R.id.btn_myclubs_qiandao);
			viewHolder.civ_myclubs_photo = (CircleImageView) convertView
					.findViewById(R.id.civ_myclubs_photo);
			viewHolder.tv_myclublist_name = (TextView) convertView
					.findViewById(R.id.tv_myclublist_name);
			viewHolder.tv_myclublist_location = (TextView) convertView
					.findViewById(R.id.tv_myclublist_location);
			viewHolder.tv_myclublist_level = (TextView) convertView
					.findViewById(R.id.tv_myclublist_level);
			viewHolder.tv_myclublist_number = (TextView) convertView
					.findViewById(R.id.tv_myclublist_number);
			viewHolder.tv_myclubs_qiandao_status = (TextView) convertView.findViewById(R.id.tv_myclubs_qiandao_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = ListData.get(position);
		// A new listener is set on each bind to capture the current position, so a reused row
		// reports the club it now shows rather than the earlier one.
		viewHolder.btn_myclubs_qiandao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.qiandao(position);
			}
		});
		// A non-empty icon URL is loaded as a 90 by 90 circle. Otherwise the gray_line colour is
		// set, which also clears an icon left over from a recycled row.
		if (item.get("icon")!=null && !"".equals(item.get("icon"))) {
			ImageUtill.loadCircleImageByURL(context, item.get("icon"), viewHolder.civ_myclubs_photo, 90, 90);
		}else {
			viewHolder.civ_myclubs_photo.setImageResource(R.color.gray_line);
		}
		// Each text field gets an empty string when its key is missing, so nothing from the row's
		// previous club is left behind.
		if (item.get("club_name")!=null) {
			viewHolder.tv_myclublist_name.setText(item.get("club_name"));
		}else {
			viewHolder.tv_myclublist_name.setText("");
		}
		// Location is the province alone, or "province,city" when both are present, so "A" and "B"
		// give "A,B". A city without a province shows nothing.
		if (item.get("prov_name")!=null) {
			viewHolder.tv_myclublist_location.setText(
					item.get("prov_name"));
			if (item.get("city_name")!=null) {
				viewHolder.tv_myclublist_location.setText(
						item.get("prov_name")+","+
						item.get("city_name"));
			}
		}else {
			viewHolder.tv_myclublist_location.setText("");
		}
		if (item.get("level")!=null) {
			viewHolder.tv_myclublist_level.setText(item.get("level"));
		}else {
			viewHolder.tv_myclublist_level.setText("");
		}
		if (item.get("number")!=null) {
			viewHolder.tv_myclublist_number.setText(item.get("number"));
		}else {
			viewHolder.tv_myclublist_number.setText("");
		}
		// Sign "0" shows 审核中 and hides the button, "1" shows the button labelled 签到, and "3" shows
		// 已签到. Any other value, or a null or empty one, hides both views. Every case sets the
		// visibility of both views because rows are recycled.
		if (item.get("sign")!=null && !"".equals(item.get("sign"))) {
			switch (item.get("sign").toString()) {
			case "0":
				//审核中
				viewHolder.tv_myclubs_qiandao_status.setVisibility(View.VISIBLE);
				viewHolder.tv_myclubs_qiandao_status.setText("审核中");
				viewHolder.btn_myclubs_qiandao.setVisibility(View.GONE);
				break;
			case "1":
				//提示签到，出现按钮
				viewHolder.tv_myclubs_qiandao_status.setVisibility(View.GONE);
				viewHolder.btn_myclubs_qiandao.setVisibility(View.VISIBLE);
				viewHolder.btn_myclubs_qiandao.setText("签到");
				break;
			case "3":
				//提示已签到，不出现按钮
				viewHolder.tv_myclubs_qiandao_status.setVisibility(View.VISIBLE);
				viewHolder.tv_myclubs_qiandao_status.setText("已签到");
				viewHolder.btn_myclubs_qiandao.setVisibility(View.GONE);
				break;
			default:
				viewHolder.tv_myclubs_qiandao_status.setVisibility(View.GONE);
				viewHolder.btn_myclubs_qiandao.setVisibility(View.GONE);
				break;
			}
		}else {
			viewHolder.tv_myclubs_qiandao_status.setVisibility(View.GONE);
			viewHolder.btn_myclubs_qiandao.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		FilterButton btn_myclubs_qiandao;
		CircleImageView civ_myclubs_photo;
		TextView tv_myclublist_name, tv_myclublist_location,
				tv_myclublist_level, tv_myclublist_number,tv_myclubs_qiandao_status;
	}

	/**
	 * Implemented by the owner of the list; qiandao receives the adapter position of the tapped
	 * row.
	 */
	public interface Callback {
		public void qiandao(int position);
	}
}

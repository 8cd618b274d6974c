/*
 * Lists clubs, each row a string map with icon, club_name, prov_name, city_name, level, number and
 * isSelected. getView reuses rows through a ViewHolder kept in the holder field and in the view
 * tag, loads a circular icon or a gray placeholder, builds a location line from province and city,
 * and shows one of two mark images based on isSelected.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

// 修改俱乐部列表适配器
public class ModifyClubsListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	/**
	 * Kept as a field, yet getView assigns it at the start of each call, either new or from the
	 * tag, before any use, so no value carries over between rows.
	 */
	ViewHolder holder = null;

	public ModifyClubsListAdapter(ArrayList<HashMap<String, String>> listdata,Context context) {

		this.ListData = listdata;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = layoutInflater.inflate(R.layout.item_modify_clubs_list, null);

			holder.btn_myclubs_qiandao = (FilterButton) convertView
					.findViewById(R.id.btn_myclubs_qiandao);
			holder.civ_myclubs_photo = (CircleImageView) convertView
					.findViewById(R.id.civ_myclubs_photo);
			holder.tv_myclublist_name = (TextView) convertView
					.findViewById(R.id.tv_myclublist_name);
			holder.tv_myclublist_location = (TextView) convertView
					.findViewById(R.id.tv_myclublist_location);
			holder.tv_myclublist_level = (TextView) convertView
					.findViewById(R.id.tv_myclublist_level);
			holder.tv_myclublist_number = (TextView) convertView
					.findViewById(R.id.tv_myclublist_number);
			holder.tv_myclubs_qiandao_status = (TextView) convertView
					.findViewById(R.id.tv_myclubs_qiandao_status);
			holder.iv_modify_selected = (ImageView) convertView.findViewById(R.id.iv_modify_selected);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hashMap = ListData.get(position);
		
		// Non-empty icon URLs load as a circular image at 90 by 90 through ImageUtill; others show
		// the gray_line color.
		if (hashMap.get("icon") != null && !"".equals(hashMap.get("icon")))

			ImageUtill.loadCircleImageByURL(context, hashMap.get("icon"),holder.civ_myclubs_photo, 90, 90);
		else
			holder.civ_myclubs_photo.setImageResource(R.color.gray_line);
		
		if (hashMap.get("club_name") != null)
			holder.tv_myclublist_name.setText(hashMap.get("club_name"));
		
		// The province alone is shown first and replaced by "province,city" when a city is also
		// present, so prov_name A and city_name B give "A,B"; with no province the city is not
		// shown at all.
		if (hashMap.get("prov_name") != null){
			holder.tv_myclublist_location.setText(hashMap.get("prov_name"));
		if(hashMap.get("city_name")!=null)
		holder.tv_myclublist_location.setText(hashMap.get("prov_name")+","+hashMap.get("city_name"));
		}
		
		if (hashMap.get("level") != null)
			holder.tv_myclublist_level.setText(hashMap.get("level"));
		
		if (hashMap.get("number") != null)
			holder.tv_myclublist_number.setText(hashMap.get("number"));
		
		// Only an isSelected value of exactly "0" shows info_choice; "1", any other value or a
		// missing key shows info_chosen, both loaded from local mipmap resources through Picasso.
		if ("0".equals(hashMap.get("isSelected")))
			Picasso.with(context).load(R.mipmap.info_choice).into(holder.iv_modify_selected);
		else
			Picasso.with(context).load(R.mipmap.info_chosen).into(holder.iv_modify_selected);
		return convertView;
	}
		/**
		 * Holds the row's child views so each is looked up once per inflated row and reused on
		 * later binds.
		 */
		class ViewHolder {
			CircleImageView civ_myclubs_photo;
			TextView tv_myclublist_name, tv_myclublist_location, tv_myclublist_level, tv_myclublist_number, tv_myclubs_qiandao_status;
			FilterButton btn_myclubs_qiandao;
			ImageView iv_modify_selected;
		}
}

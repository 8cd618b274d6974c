/*
 * Shows reply rows as a nickname followed by a full-width colon, a time, and the message. Any
 * mentioned members are appended to the message as a colored run of @names. Each row's "atmember"
 * entry is a list of string maps whose "nickname" values become the mentions. The TextViewLink
 * helper is created when a row is inflated and kept in a field, and every bind uses it to build
 * the colored span.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.TextViewLink;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentDetailsListAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
	private Context context;
	private TextViewLink textViewLink;
	
	public CommentDetailsListAdapter(Context context ,ArrayList<HashMap<String, Object>> arrayList)
	{
		this.context = context;
		this.arrayList = arrayList;
	}
	@Override
	public int getCount() {
		return arrayList == null?0 :arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_comment_details, null);
			// Each new inflation replaces the shared helper. Binds on recycled views use whichever
			// instance was created last.
			textViewLink=new TextViewLink(context);
			viewHolder = new ViewHolder();
			viewHolder.item_tv_at_member = (TextView)convertView.findViewById(R.id.item_tv_at_member);
			viewHolder.item_tv_content = (TextView)convertView.findViewById(R.id.item_tv_content);
			viewHolder.item_tv_time = (TextView)convertView.findViewById(R.id.item_tv_time);
			viewHolder.item_tv_name = (TextView)convertView.findViewById(R.id.item_tv_name);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)convertView.getTag();
		
		final HashMap<String, Object> hashMap = arrayList.get(position);
		viewHolder.item_tv_name.setText(hashMap.get("nickname") + "：");
		viewHolder.item_tv_time.setText(hashMap.get("time") + "");
		// The unchecked cast expects an ArrayList of string maps under "atmember". The loop below
		// iterates it directly.
		final ArrayList<HashMap<String, String>> atMemberList = (ArrayList<HashMap<String, String>>) hashMap.get("atmember");
		final StringBuffer stringName = new StringBuffer();
		final SpannableStringBuilder content = new SpannableStringBuilder();
		
		// Each mention is prefixed with ",@", and substring(1) later drops the leading comma. For
		// example, names A and B build ",@A,@B" and display "@A,@B".
		for(HashMap<String, String> map : atMemberList)
		{
			stringName.append(",@").append(map.get("nickname"));
		}
		if(stringName.length() > 0)
		{
			// Builds the message, a tab, then the mention text wrapped in a foreground color span
			// in one fixed color.
			content.append(String.valueOf(hashMap.get("message"))).append("\t").append(textViewLink.addForeColorSpan(stringName.substring(1), Color.parseColor("#009CE2")));
			viewHolder.item_tv_content.setText(content);
		}
		else
		{
			// With no mentions only the message is shown. String.valueOf turns any stored object
			// into text.
			content.append(String.valueOf(hashMap.get("message")));
			viewHolder.item_tv_content.setText(content);
		}

		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView item_tv_name;
		TextView item_tv_content;
		TextView item_tv_at_member;	
		TextView item_tv_time;
	}

}

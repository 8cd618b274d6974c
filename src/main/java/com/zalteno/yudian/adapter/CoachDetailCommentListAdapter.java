/*
 * Fills comment rows with avatar, nickname, time, comment text, a reply line and a grid of comment
 * images. Each row is a HashMap<String, Object> from the list given to the constructor. On every
 * bind, a fresh UserAlbumDetailsAdapter is built from the row's "image" list and set on the inner
 * MyGridView. The albnum field only ever holds the most recent of these. Avatars load through
 * Picasso at 100 by 100, and the gray_line color is used when the avatar text is empty.
 */
package com.zalteno.yudian.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.MyGridView;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityTrainingComment;

import java.util.ArrayList;
import java.util.HashMap;

public class CoachDetailCommentListAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> ListData;
	private Context context;
	private UserAlbumDetailsAdapter albnum;
	private	 ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();
	public CoachDetailCommentListAdapter(ArrayList<HashMap<String, Object>> listdata,
			Context context) {
		super();
		ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData==null? 0: ListData.size();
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
	@TargetApi(19) public View getView(final int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		// Child views are found once per inflated row and cached in the ViewHolder tag. Recycled
		// rows reuse them without another lookup.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_coach_comment, null);
			viewHolder.civ_coach_comment_avatar = (CircleImageView) convertView.findViewById(R.id.civ_coach_comment_avatar);
			viewHolder.mgv_coach_comment_img = (MyGridView) convertView.findViewById(R.id.mgv_coach_comment_img);
			viewHolder.tv_coach_comment_content = (TextView) convertView.findViewById(R.id.tv_coach_comment_content);
			viewHolder.tv_coach_comment_star = (ImageView) convertView.findViewById(R.id.tv_coach_comment_star);
			viewHolder.tv_coach_comment_nick = (TextView) convertView.findViewById(R.id.tv_coach_comment_nick);
			viewHolder.tv_coach_comment_time = (TextView) convertView.findViewById(R.id.tv_coach_comment_time);
			viewHolder.tv_who_i_reply = (TextView) convertView.findViewById(R.id.tv_who_i_reply);
			viewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();		
		}
		
		HashMap<String, Object> hashMap = ListData.get(position);
		// Prefixing "" turns each Object value into text through string concatenation, so values
		// of any type can be shown.
		viewHolder.tv_coach_comment_content.setText(""+hashMap.get("comment"));
		viewHolder.tv_reply_content.setText(""+hashMap.get("reply"));
		viewHolder.tv_coach_comment_time.setText(""+hashMap.get("time"));
		viewHolder.tv_coach_comment_nick.setText(""+hashMap.get("nickname"));
		// The reply header joins the static ActivityTrainingComment.name and this row's nickname,
		// with a tab on each side of the literal between them.
		viewHolder.tv_who_i_reply.setText(ActivityTrainingComment.name+"\t回复\t"+hashMap.get("nickname"));
		
		// The "image" entry is cast unchecked to an ArrayList of maps, so any other stored type
		// fails at runtime with ClassCastException. The inner adapter is rebuilt for each bind, so
		// the grid always shows the current row's images.
		albnum = new UserAlbumDetailsAdapter(context, (ArrayList<HashMap<String, Object>>) hashMap.get("image"));
		viewHolder.mgv_coach_comment_img.setAdapter(albnum);
		
	
		// The avatar value is also converted by concatenation, so only a value whose text is
		// exactly empty takes the placeholder branch.
		if(!"".equals(""+hashMap.get("avatar"))){
		 Picasso.with(context).load(""+hashMap.get("avatar")).resize(100, 100).into(viewHolder.civ_coach_comment_avatar);
		} else {
		 // Cancelling first stops a Picasso load started for this view's earlier row from
		 // finishing after the placeholder color is set.
		 Picasso.with(context).cancelRequest(viewHolder.civ_coach_comment_avatar);
		 viewHolder.civ_coach_comment_avatar.setImageResource(R.color.gray_line);
		}
		return convertView;
	}
	
	class ViewHolder {
		CircleImageView  civ_coach_comment_avatar;//头像
		TextView tv_coach_comment_nick;//昵称
		TextView tv_coach_comment_time;//时间
		TextView tv_who_i_reply;//回复
		TextView tv_reply_content;//回复内容
		TextView tv_coach_comment_content;//评论内容
		MyGridView mgv_coach_comment_img;//评论图片
		ImageView tv_coach_comment_star;//评分
	}
}

/*
 * Grid of picked image file paths plus one trailing add-image cell. getCount reports one more than
 * the path list. The last position shows the upload icon with the delete button gone, while
 * earlier positions load their file at 100 by 100 with delete visible. Delete taps are passed to
 * the caller's ImgCallBack, but only when ActivityEvaluateOrder.isFastDoubleClick returns false.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityEvaluateOrder;

import java.util.ArrayList;

public class GvImgAdapter extends BaseAdapter {
    private Context   context;
    private ImgCallBack callback;
	private ArrayList<String> imgList;
	private LayoutInflater inflater;
	private AQuery aq;
	public GvImgAdapter(Context context,ArrayList<String> imgList,ImgCallBack callback) {
		super();
		aq=new AQuery(context);
		this.context = context;
		this.imgList = imgList;
		this.callback = callback;
		inflater  = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		// The extra cell is the add-image slot. For example, three paths give four cells:
		// positions 0 to 2 are images and position 3 is the upload icon.
		return imgList==null?0:imgList.size()+1;
	}
	
	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView ==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_comment_img, null);
			holder.iv=(ImageView) convertView.findViewById(R.id.item_comment_img_iv);
			holder.image_button=(ImageView) convertView.findViewById(R.id.image_button);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Positions below imgList.size() are real images. The single position equal to size is the
		// add cell.
		if(position < imgList.size()) {
			Picasso.with(context).load("file://"+imgList.get(position)).resize(100, 100).into(holder.iv);
			holder.image_button.setVisibility(View.VISIBLE);
		}else {
			Picasso.with(context).load(R.mipmap.competition_prize_upload).resize(100, 100).into(holder.iv);
			holder.image_button.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a recycled cell reports its current position
		// rather than the one it was created for.
		holder.image_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ActivityEvaluateOrder.isFastDoubleClick()){//防止重复点击
					callback.delete(position);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		
		private ImageView iv,image_button;
	}
	/**
	 * Receives the position whose delete button was tapped. The adapter itself never changes
	 * imgList.
	 */
	public interface ImgCallBack{
		void delete(int position);
	}
	
}

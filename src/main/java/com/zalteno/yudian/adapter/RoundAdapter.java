/*
 * Drives a RecyclerView of round tabs, each showing "第N轮" built from "roundNumber" and styled from
 * its "isCheck" value. Taps are reported to the RoundCallback by position. The adapter never
 * changes "isCheck" itself, so the caller must update the maps and notify the adapter for the
 * highlight to move.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排阵的轮次横向列表："roundNumber"为轮次，"isCheck"为"0"时选中
 */
public class RoundAdapter extends RecyclerView.Adapter<RoundAdapter.Holder> {
	private Context context;
	private ArrayList<HashMap<String, Object>> array;
	private RoundCallback callback;

	public RoundAdapter(Context context, ArrayList<HashMap<String, Object>> array, RoundCallback callback) {
		this.context = context;
		this.array = array;
		this.callback = callback;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_arrange_round, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		HashMap<String, Object> map = array.get(position);
		// A roundNumber of 3 shows "第3轮"; the value is concatenated as an Object, so a number or a
		// string both work.
		holder.tv_round_number.setText("第" + map.get("roundNumber") + "轮");
		//选中蓝底白字，未选中白底灰字
		if ("0".equals(map.get("isCheck"))) {
			// Both branches set the selected state, the background and the text color, so a
			// recycled holder never keeps the previous round's look.
			holder.tv_round_number.setSelected(true);
			holder.tv_round_number.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
			holder.tv_round_number.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tv_round_number.setSelected(false);
			holder.tv_round_number.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv_round_number.setTextColor(context.getResources().getColor(R.color.gray_dark_text));
		}
		holder.tv_round_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the position captured at bind time. The callback is called without a
				// null check, so it must be supplied to the constructor.
				callback.roundBack(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return array == null ? 0 : array.size();
	}

	class Holder extends RecyclerView.ViewHolder {
		TextView tv_round_number;

		Holder(View itemView) {
			super(itemView);
			tv_round_number = (TextView) itemView.findViewById(R.id.tv_round_number);
		}
	}

	public interface RoundCallback {
		void roundBack(int position);
	}
}

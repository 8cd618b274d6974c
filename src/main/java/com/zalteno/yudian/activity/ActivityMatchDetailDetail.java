/*
 * Renders the first tab of the match detail screen entirely from intent extras supplied by
 * ActivityMatchDetail, with no request of its own. initUI looks up the prize list and attaches an
 * adapter, then copies each extra into its text view. The event line is labelled from the "types"
 * extra and suffixed with the count carried in the "mendoubles" extra.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.androidquery.AQuery;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchDetailPrizeListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;

/**
 * Description: 比赛详情详情页<br>
 */
public class ActivityMatchDetailDetail extends MyBaseActivityNotMove {
	private MatchDetailPrizeListViewAdapter adapter;

	private MyListView list_replace_teammenber;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		findId();
		setPrizelistView();
		AppContext.LogInfo("========",getIntent().getStringExtra("racetype")+"");
		aq.id(R.id.tv_detail_racetype).text(getIntent().getStringExtra("racetype"));
		aq.id(R.id.tv_detail_address).text(getIntent().getStringExtra("address"));
		aq.id(R.id.tv_detail_fieldno).text(getIntent().getStringExtra("fieldno"));
		aq.id(R.id.tv_detail_gametime).text(getIntent().getStringExtra("gametime"));
		// The fee is shown with a yuan sign prefix, e.g. money "50" gives "￥50".
		aq.id(R.id.tv_detail_money).text("￥"+getIntent().getStringExtra("money"));
		// Only the five type names set by the parent screen produce text. For example, types
		// "mixeddoubles" with mendoubles "3" gives "混双x3". Any other or absent type leaves the
		// view as the layout defines it.
		if("mendoubles".equals(getIntent().getStringExtra("types"))){
			aq.id(R.id.tv_detail_mendoubles).text("男双x"+getIntent().getStringExtra("mendoubles"));
		}else if("womendoubles".equals(getIntent().getStringExtra("types"))){
			aq.id(R.id.tv_detail_mendoubles).text("女双x"+getIntent().getStringExtra("mendoubles"));
		}else if("mixeddoubles".equals(getIntent().getStringExtra("types"))){
			aq.id(R.id.tv_detail_mendoubles).text("混双x"+getIntent().getStringExtra("mendoubles"));
		}else if("mensingles".equals(getIntent().getStringExtra("types"))){
			aq.id(R.id.tv_detail_mendoubles).text("男单x"+getIntent().getStringExtra("mendoubles"));
		}else if("womensingles".equals(getIntent().getStringExtra("types"))){
			aq.id(R.id.tv_detail_mendoubles).text("女单x"+getIntent().getStringExtra("mendoubles"));
		}
	}
	
	//设置LISTVIEW的适配器
	private void setPrizelistView(){
		// The adapter receives null data and a position callback that does nothing.
		adapter = new MatchDetailPrizeListViewAdapter(null, this,new com.zalteno.yudian.adapter.MatchDetailPrizeListViewAdapter.Callback() {
			@Override
			public void getPosition(int position) {
			}
		});
		list_replace_teammenber.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void findId() {
		list_replace_teammenber = (MyListView)viewId(R.id.list_replace_teammenber);
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public int getLayout() {
		return R.layout.activity_match_detail_detail;
	}

}

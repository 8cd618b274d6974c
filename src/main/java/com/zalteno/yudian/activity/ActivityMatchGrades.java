/*
 * Lists match grades in a plain ListView and opens ActivitySetMatchGrades whenever a row is
 * tapped.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchGradesListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;

public class ActivityMatchGrades extends MyBaseActivityNotMove {
	private MatchGradesListViewAdapter adapter;
	private ListView list_matchgrades;
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		findId();
		setMatchListView();
	}
	
	//设置LISTVIEW的适配器
	private void setMatchListView(){
		// The adapter is built with null data and a row callback that ignores its position;
		// nothing in this class fills it afterwards.
		adapter = new MatchGradesListViewAdapter(null, this,new com.zalteno.yudian.adapter.MatchGradesListViewAdapter.MatchCallback() {
			@Override
			public void rootBack(int position) {
				
			}
		});
		list_matchgrades.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void findId() {
		list_matchgrades = (ListView)viewId(R.id.list_matchgrades);
	}

	//设置LISTVIEW的item点击事件
	@Override
	public void regUIEvent() {
		list_matchgrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Neither the tapped position nor the id is passed on, so every row opens the same
				// screen with no extras.
				activity(ActivitySetMatchGrades.class);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_matchgrades;
	}

}

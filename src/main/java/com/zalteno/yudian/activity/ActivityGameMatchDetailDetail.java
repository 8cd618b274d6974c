/*
 * Shows one match's details, taken as string extras from the starting intent, in text views
 * through aq, together with a prize list view. initUI first finds the list view and attaches an
 * adapter to it, then fills the fields. The "types" extra chooses the label placed in front of the
 * "mendoubles" count.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchDetailPrizeListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;

public class ActivityGameMatchDetailDetail extends MyBaseActivityNotMove{
    private MyListView list_replace_teammenber;
    private MatchDetailPrizeListViewAdapter adapter;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // Must run before setPrizelistView, which attaches the adapter to the list view found
        // here.
        findId();
        setPrizelistView();
        AppContext.LogInfo("========",getIntent().getStringExtra("racetype")+"");
        aq.id(R.id.tv_detail_racetype).text(getIntent().getStringExtra("racetype"));
        aq.id(R.id.tv_detail_address).text(getIntent().getStringExtra("address"));
        aq.id(R.id.tv_detail_fieldno).text(getIntent().getStringExtra("fieldno"));
        aq.id(R.id.tv_detail_gametime).text(getIntent().getStringExtra("gametime"));
        // The money text is a yuan sign placed in front of the raw extra; a missing extra shows
        // "￥null" through string concatenation.
        aq.id(R.id.tv_detail_money).text("￥" + getIntent().getStringExtra("money"));
        // Each of the five known types gives a Chinese label, then "x" and the count; for example
        // types "mixeddoubles" with mendoubles "2" shows "混双x2". Any other types value leaves the
        // text view unchanged.
        if ("mendoubles".equals(getIntent().getStringExtra("types"))) {
            aq.id(R.id.tv_detail_mendoubles).text("男双x" + getIntent().getStringExtra("mendoubles"));
        } else if ("womendoubles".equals(getIntent().getStringExtra("types"))) {
            aq.id(R.id.tv_detail_mendoubles).text("女双x" + getIntent().getStringExtra("mendoubles"));
        } else if ("mixeddoubles".equals(getIntent().getStringExtra("types"))) {
            aq.id(R.id.tv_detail_mendoubles).text("混双x" + getIntent().getStringExtra("mendoubles"));
        } else if ("mensingles".equals(getIntent().getStringExtra("types"))) {
            aq.id(R.id.tv_detail_mendoubles).text("男单x" + getIntent().getStringExtra("mendoubles"));
        } else if ("womensingles".equals(getIntent().getStringExtra("types"))) {
            aq.id(R.id.tv_detail_mendoubles).text("女单x" + getIntent().getStringExtra("mendoubles"));
        }
    }

    private void setPrizelistView() {
        // The adapter gets null as its data and a callback that ignores the position it receives.
        adapter = new MatchDetailPrizeListViewAdapter(null, ActivityGameMatchDetailDetail.this, new MatchDetailPrizeListViewAdapter.Callback() {
            @Override
            public void getPosition(int position) {
            }
        });
        list_replace_teammenber.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void findId() {
        list_replace_teammenber = (MyListView) viewId(R.id.list_replace_teammenber);
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_match_detail_detail;
    }
}

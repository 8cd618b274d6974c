/*
 * Sets up the points screen. initUI sets the title, finds list_myjf and attaches a
 * MyIntegralListViewAdapter built with null data and this activity. No request is made and no
 * events are registered.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MyIntegralListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * @Title: ActivityMyIntegral.java
 * @Package com.zalteno.yudian.activity
* @Description: 我的积分
 */
public class ActivityMyIntegral extends MyBaseActivity {
    private MyListView list_myjf;
    private MyIntegralListViewAdapter adapter;

    @Override
    public void updateUI(Message msg) {
    }

    @Override
    public void initUI() {
        setTitle("我的积分");
        findId();
        setListView();
    }

    private void setListView() {
        // The adapter gets null instead of a data list, so what it shows depends on how
        // MyIntegralListViewAdapter handles that.
        adapter = new MyIntegralListViewAdapter(null, this);
        list_myjf.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void findId() {
        list_myjf = (MyListView) viewId(R.id.list_myjf);
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_myintegral;
    }
}

/*
 * Builds a user detail screen from local data only. initUI binds the views, fills the flow layout
 * with one inflated tag per name in myClubs, and attaches a sticker adapter that is given null as
 * its first argument. Clicks open the match page and the sticker detail page without passing any
 * extra.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MyStickersListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.view.FlowLayout;

/**
 * Description: 用户详细介绍页面
 */
public class ActivityUserDetailInfo extends MyBaseActivity {

    private FlowLayout fl_user_club;
    /**
     * Fixed club names; each one becomes a tag in setMyClubFlowTag, in array order.
     */
    private String[] myClubs = {"深圳红玉俱乐部",
            "深圳市闪粉羽毛球俱乐部",
            "深圳宝安羽毛球馆",
            "深圳市皇家羽毛球俱乐部"}; // 标签
    private MyListView list_user_sticker;
    private MyStickersListViewAdapter stickerAdapter;
    private ImageView iv_user_top_img;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        findId();
        setMyClubFlowTag();
        setMySticker();
    }

    /**
     * 设置用户印贴
     */
    private void setMySticker() {
        stickerAdapter = new MyStickersListViewAdapter(null, ActivityUserDetailInfo.this);
        list_user_sticker.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();
    }

    /**
     * 设置我加入的俱乐部标签
     */
    private void setMyClubFlowTag() {
        // Clearing first keeps a repeated call from stacking a second set of tags.
        fl_user_club.removeAllViews();
        for (int i = 0; i < myClubs.length; i++) {
            // With a null parent the inflated row keeps no layout params from its XML root, so
            // FlowLayout sizes it with its own defaults.
            View tagView = LayoutInflater.from(this).inflate(R.layout.flow_my_club, null);
            TextView tv_flow_myclub_text = (TextView) tagView.findViewById(R.id.tv_flow_myclub_text);
            tv_flow_myclub_text.setText(myClubs[i]);
            fl_user_club.addView(tagView);
        }
    }

    private void findId() {
        fl_user_club = (FlowLayout) viewId(R.id.fl_user_club);
        list_user_sticker = (MyListView) viewId(R.id.list_user_sticker);
        iv_user_top_img = (ImageView) viewId(R.id.iv_user_top_img);
        AppContext.setViewWidthHeight(iv_user_top_img, 1, 0.4, this);
    }

    @Override
    public void regUIEvent() {
        // 我的比赛
        aq.id(R.id.rl_my_match).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the match page with no user passed.
                activity(ActivityMyMatch.class);
            }
        });
        // 贴纸详情
        list_user_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail page; the tapped position is not passed on.
                activity(ActivityStickerDetail.class);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_userdetailinfo;
    }
}

/*
 * Builds a drop-down PopupWindow that holds a ListView filled from a string list. The constructor
 * inflates the layout and wires in the adapter, so the callback, show and dismiss methods can
 * always rely on popu and popToolsAdater being set. Callers then attach an item-click callback,
 * show the window below an anchor view, and dismiss it when done.
 */
package com.zalteno.yudian.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorlania.library.toolkit.ScreenUtil;
import com.zalteno.yudian.R;

import java.util.ArrayList;

/**
 * WindowManager的添加于所在Activity绑定：
 * 如果以来的是Activity的Context，View会随这该Activity的结束而被移除；
 * 如果依赖的是Application的Context，View会一直存在，除非手动去删除。
 *
 */
public class PopTools {

    private PopupWindow popu = null;//自定义popupwindow
    private PopToolsAdater popToolsAdater;//popupwindow的适配器

    /**
     *
     * @param context
     * @param strList 数据源
     */
    public PopTools( Context context, ArrayList<String> strList) {

        initPop(context, strList);
    }

    /**
     * 设置popupwindow一系列属性
     * @param context
     * @param strList
     */
    private void initPop(Context context, ArrayList<String> strList) {

        View pop_view = LayoutInflater.from(context).inflate(R.layout.pop_layout, null, false);
        ListView lv = (ListView) pop_view.findViewById(R.id.lv_pop_layout);

        // The window is a quarter of the screen width, so a 1080 px wide screen gives 270 px, and
        // its height wraps the list rows.
        int width = ScreenUtil.getScreenWidth(context)/4;
        int hegiht = WindowManager.LayoutParams.WRAP_CONTENT;
        popu = new PopupWindow(pop_view,width,hegiht,true);
        popu.setFocusable(true);
        popu.setTouchable(true);
        popu.setOutsideTouchable(true);
        popToolsAdater = new PopToolsAdater(context, strList);
        lv.setAdapter(popToolsAdater);

        popu.update();
        popu.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 设置popupwindow点击回调事件
     * @param callback
     */
    public void setListViewLister(PopToolsAdater.PopToolsCallback callback){
        // The callback goes to the adapter rather than to the ListView, so the adapter decides
        // when and how item clicks are reported.
        popToolsAdater.setItemClick(callback);
    }

    /**
     * 显示 popwindow
     * @param view
     */
    public void show(View view) {

        popu.showAsDropDown(view);
    }

    /**
     * 关闭 popwindow
     */
    public void DisPop(){
        popu.dismiss();
    }

}

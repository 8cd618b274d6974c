// Stand-in for the maker's support library: tab host that shows each tab's activity inside its own layout.
package com.lorlania.library.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorlania.library.toolkit.UIKit;

/**
 * 标签页基类
 * <p/>
 * initView sets the layout, which holds a FrameLayout with id android.R.id.tabcontent, and
 * registers the tab buttons. A tab's activity runs in this group and its window is shown in that
 * FrameLayout.
 */
public abstract class BaseTabActivity extends ActivityGroup implements View.OnClickListener {

    public abstract void initView();

    /**
     * Registered tabs, keyed by button id.
     */
    private SparseArray<Tab> tabs = new SparseArray<Tab>();
    /**
     * null until the first setTabByView.
     */
    private Tab current;

    /**
     * 一个标签页：按钮和它打开的Activity
     */
    public static class Tab {
        private View tabButton;
        private Intent intent;

        Tab(View tabButton, Intent intent) {
            this.tabButton = tabButton;
            this.intent = intent;
        }

        public View getTabButton() {
            return tabButton;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIKit.init(this);
        initView();
    }

    /**
     * 添加标签页按钮，点击后打开cls
     */
    public void addTabButtonById(int id, Class<?> cls) {
        addTabButtonById(id, new Intent(this, cls));
    }

    /**
     * 添加标签页按钮，点击后打开intent. The button's clicks come to onClick.
     */
    public void addTabButtonById(int id, Intent intent) {
        View button = findViewById(id);
        button.setOnClickListener(this);
        tabs.put(id, new Tab(button, intent));
    }

    /**
     * 显示view对应的标签页; view must be a registered tab button.
     */
    public void setTabByView(View view) {
        Tab tab = tabs.get(view.getId());
        // The button id names the activity, so buttons opening the same class get their own
        // instances.
        Window window = getLocalActivityManager().startActivity(String.valueOf(view.getId()),
                tab.intent);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.tabcontent);
        container.removeAllViews();
        container.addView(window.getDecorView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = tab;
    }

    /**
     * 当前标签页，还没有显示标签页时为null
     */
    public Tab getCurrent() {
        return current;
    }

    @Override
    public void onClick(View v) {
        setTabByView(v);
    }
}

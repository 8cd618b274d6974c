// Stand-in for the maker's support library: base activity for screens that close by swiping back (no gesture here).
package com.lorlania.library.activity;

/**
 * 可滑动返回的Activity
 */
public abstract class GDSSwipeBackActivity extends GDSBaseActivity {
}

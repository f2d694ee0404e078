/*
 * Activity base that builds its action bar from subclass hooks during onCreate. onCreate calls, in
 * this order, initTabs, setupActionBar and restoreSelectedTab. initTabs switches the action bar to
 * fragment view-pager mode and asks the subclass for the tab count, titles and tab items.
 * setupActionBar turns on custom display and passes the bar to the subclass. restoreSelectedTab
 * selects the tab named by the "VisibleItemIndex" intent extra.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;

public abstract class BaseTabFragmentActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    private Handler handler = new Handler();
    private MessageQueue messageQueue = Looper.myQueue();
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.context = getApplicationContext();
        this.initTabs();
        this.setupActionBar();
        this.restoreSelectedTab();
    }

    private void initTabs() {
        // This assigns the actionBar field that restoreSelectedTab uses, so initTabs must run
        // first.
        this.actionBar = this.getAppCompatActionBar();
        actionBar.setFragmentViewPagerMode(this, false);
        final int tabCount = this.getTabCount();
        // A count of zero or less creates no tabs.
        if (tabCount <= 0) return;

        final String firstTabTitle = this.getTabTitle(0);
        actionBar.newTab()
                .setText(firstTabTitle);
        this.createTab(0);
        String tag = "tag-" + 0;
        throw null;
    }

    protected abstract int getTabCount();

    protected abstract TabItem createTab(int index);

    protected abstract String getTabTitle(int index);

    private void restoreSelectedTab() {
        Intent intent = this.getIntent();
        if (intent == null) return;

        Bundle extras = intent.getExtras();
        if (extras == null) return;

        // The default of -1 marks a missing extra, and any index outside 0 to tabCount-1 is
        // ignored: with 3 tabs, an index of 3 leaves the selection unchanged.
        int visibleItemIndex = extras.getInt("VisibleItemIndex", -1);
        if (visibleItemIndex < 0 || visibleItemIndex >= this.getTabCount()) return;

        actionBar.setSelectedNavigationItem(visibleItemIndex);
    }

    private void setupActionBar() {
        ActionBar actionBar = this.getAppCompatActionBar();

        // 设置为显示自定义视图
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // 让子类进行自定义
        this.onCustomizeActionBar(actionBar);
    }

    /**
     * Called after DISPLAY_SHOW_CUSTOM is set, so a subclass sees and may change those display
     * options.
     */
    protected abstract void onCustomizeActionBar(ActionBar actionBar);

    public static abstract class TabItem {
    }
}

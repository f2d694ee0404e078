/*
 * Back-button listener that, on each back click, passes the OptionPageView and BaseChildView it
 * was built with, plus the clicked view, to OptionPageView.dispatchShowSubPage.
 */
package com.miui.soltezo.windowmanager.newbox;

import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import android.view.View;

import com.miui.soltezo.windowmanager.GBTopbarLayout;

// 顶栏返回监听器，交由 OptionPageView 处理
public final class TopbarLayoutListener implements GBTopbarLayout.OnBackListener {

    public final OptionPageView host;
    public final BaseChildView topbarState;

    public TopbarLayoutListener(OptionPageView host, BaseChildView topbarState) {
        this.host = host;
        this.topbarState = topbarState;
    }

    @Override
    public final void onBackClick(View view) {
        OptionPageView.dispatchShowSubPage(this.host, this.topbarState, view);
    }
}

/*
 * Performance-toggle listener that passes both flags, along with the NewToolBoxTopView it was
 * built with, to NewToolBoxTopView.updatePerformanceState.
 */
package com.miui.soltezo.windowmanager.newbox;

import eventbus.EventBus;

// 顶部视图监听器，简单的回调封装
public final class TopViewLayoutListener implements EventBus.PerformanceListener {

    public final NewToolBoxTopView topView;

    public TopViewLayoutListener(NewToolBoxTopView topView) {
        this.topView = topView;
    }

    @Override
    public final void onToggle(boolean first, boolean second) {
        NewToolBoxTopView.updatePerformanceState(topView, first, second);
    }
}

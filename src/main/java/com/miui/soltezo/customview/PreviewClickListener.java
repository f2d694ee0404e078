/*
 * Routes clicks on the preview container to BarrageNoticePageView.handleClick for the page given
 * at construction; that call may open the filter page.
 */
package com.miui.soltezo.customview;

import android.view.View;

public final class PreviewClickListener implements View.OnClickListener {
    public final BarrageNoticePageView pageView;

    public PreviewClickListener(BarrageNoticePageView barrageNoticePageView) {
        this.pageView = barrageNoticePageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BarrageNoticePageView.handleClick(this.pageView, view);
    }
}

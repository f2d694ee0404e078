/*
 * Click listener that passes the OptionPageView it was built with, and the clicked view, to
 * OptionPageView.dispatchBackClick on each click.
 */
package com.miui.soltezo.windowmanager.newbox;

import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import android.view.View;

// 选项页点击监听器，交由 OptionPageView 处理
public final class ToolBoxClickListener
        implements View.OnClickListener {

    public final OptionPageView host;

    public ToolBoxClickListener(OptionPageView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        OptionPageView.dispatchBackClick(host, view);
    }
}

/*
 * Click listener that passes each click, with the clicked view, to
 * ToolboxContainerView.dispatchClick for the container it was built with.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.view.View;

// 亮度切换点击监听器
public final class ContainerClickListener implements View.OnClickListener {

    public final ToolboxContainerView container;

    public ContainerClickListener(ToolboxContainerView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        ToolboxContainerView.dispatchClick(container, view);
    }
}

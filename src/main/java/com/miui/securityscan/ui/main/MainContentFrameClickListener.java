/*
 * Forwards each click on a view it is set on to the stored MainContentFrame's onClick, passing the
 * clicked view unchanged.
 */
package com.miui.securityscan.ui.main;

import android.view.View;
import android.view.View.OnClickListener;

public final class MainContentFrameClickListener implements OnClickListener {
    public final MainContentFrame frame;

    public MainContentFrameClickListener(MainContentFrame mainContentFrame) {
        this.frame = mainContentFrame;
    }

    @Override
    public final void onClick(View view) {
        this.frame.onClick(view);
    }
}

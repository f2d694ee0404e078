/*
 * Forwards each click on a view it is set on to the stored MainContentFrameFold's onClick, passing
 * the clicked view unchanged.
 */
package com.miui.securityscan.ui.main;

import android.view.View;
import android.view.View.OnClickListener;

public final class ActionClickListener implements OnClickListener {
    public final MainContentFrameFold frame;

    public ActionClickListener(MainContentFrameFold mainContentFrameFold) {
        this.frame = mainContentFrameFold;
    }

    @Override
    public final void onClick(View view) {
        this.frame.onClick(view);
    }
}

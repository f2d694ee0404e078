/*
 * Forwards each click on a view it is set on to the stored MainContentFrameLite's onClick, passing
 * the clicked view unchanged.
 */
package com.miui.securityscan.ui.main;

import android.view.View;
import android.view.View.OnClickListener;

public final class ContentClickListener implements OnClickListener {
    public final MainContentFrameLite frame;

    public ContentClickListener(MainContentFrameLite mainContentFrameLite) {
        this.frame = mainContentFrameLite;
    }

    @Override
    public final void onClick(View view) {
        this.frame.onClick(view);
    }
}

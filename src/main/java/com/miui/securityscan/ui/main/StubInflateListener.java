/*
 * When a ViewStub it is registered on inflates, passes both the stub and the newly inflated view
 * to the stored MainContentFrameLite's initInflatedViewsFor.
 */
package com.miui.securityscan.ui.main;

import android.view.View;
import android.view.ViewStub;
import android.view.ViewStub.OnInflateListener;

public final class StubInflateListener implements OnInflateListener {
    public final MainContentFrameLite frame;

    public StubInflateListener(MainContentFrameLite mainContentFrameLite) {
        this.frame = mainContentFrameLite;
    }

    public final void onInflate(ViewStub viewStub, View view) {
        this.frame.initInflatedViewsFor(viewStub, view);
    }
}

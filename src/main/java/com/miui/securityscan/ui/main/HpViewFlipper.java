/*
 * A ViewFlipper that, after each showNext, reports the index of the child now shown to a listener.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class HpViewFlipper extends ViewFlipper {
    private ViewChangeListener viewChangeListener;

    public HpViewFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setmViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    @Override
    public void showNext() {
        super.showNext();
        // A listener must be set before showNext is called, or this throws NullPointerException.
        viewChangeListener.currentView(getDisplayedChild());
    }

    public interface ViewChangeListener {
        void currentView(int currentView);
    }
}

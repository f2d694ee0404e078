/*
 * Adapts an EventBus.PerformanceListener callback to a StepTipsLayoutListener: the view,
 * TurboLayout and WindowManager are fixed at construction, and each onChanged passes them to
 * showTipsIfAttachedOf followed by the event's two booleans, first then second, in the order
 * received.
 */
package app.guide;

import android.view.View;
import android.view.WindowManager;

import com.miui.soltezo.windowmanager.newbox.TurboLayout;

import eventbus.EventBus;

public final class TurboGuideWindowListener implements EventBus.PerformanceListener {
    public final StepTipsLayoutListener listener;
    public final View view;
    public final TurboLayout turboLayout;
    public final WindowManager windowManager;

    public TurboGuideWindowListener(StepTipsLayoutListener listener, View view, TurboLayout turboLayout, WindowManager windowManager) {
        this.listener = listener;
        this.view = view;
        this.turboLayout = turboLayout;
        this.windowManager = windowManager;
    }

    @Override // events.EventBus.PerformanceListener
    public final void onChanged(boolean first, boolean second) {
        this.listener.showTipsIfAttachedOf(this.view, this.turboLayout, this.windowManager, first, second);
    }
}

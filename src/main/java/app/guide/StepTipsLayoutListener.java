/*
 * One-shot layout listener that shows step tips for the performance text view on the older dock.
 * After the first layout it unregisters itself. Only if wild mode is supported and the view is
 * still attached does it inflate tipsView, anchor it near the view, set the click handlers and add
 * it as an overlay. Its helpers either remove the tips and mask, or remove them and then click the
 * anchor view.
 */
package app.guide;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.miui.soltezo.widget.GtbTipsView;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;

import com.miui.soltezo.utils.AppSupportUtils;

import performance.PerformanceModeManager;
import com.miui.securitycenter.R;

class StepTipsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View targetView;
    final TurboLayout turboLayout;
    final WindowManager windowManager;
    final GuideManager guideManager;

    StepTipsLayoutListener(GuideManager outer, View targetView, TurboLayout turboLayout, WindowManager windowManager) {
        this.guideManager = outer;
        this.targetView = targetView;
        this.turboLayout = turboLayout;
        this.windowManager = windowManager;
    }

    /**
     * Removes the overlays, then invokes the anchor view's click listener directly, as if the user
     * had tapped it.
     */
    void clickAndRemoveOf(View view, View clicked) {
        guideManager.removeGtView();
        view.callOnClick();
    }

    void removeGtViewOnLayoutOf(View view) {
        guideManager.removeGtView();
    }

    /**
     * hidden is the negation of wild-mode support, so tips appear only where that mode is
     * supported. The anchor rect starts at the view's window x minus one dimension, and at its
     * window y minus its top plus another. Example: x 300, y 500, top 40 and offsets 20 and 10
     * give left 280 and top 470. Width and height come from two further dimensions.
     */
    private void showTipsIfAttached(View view, TurboLayout turboLayout, WindowManager windowManager, boolean hidden, boolean enabled) {
        if (!hidden && view.isAttachedToWindow()) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            Log.d("GTGuideManager", "onGlobalLayout: LocationInWindow " + location[0] + " " + location[1]);
            this.guideManager.tipsView = (GtbTipsView) LayoutInflater.from(((View) turboLayout).getContext()).inflate(R.layout.step_tips_layout_listener_tips_view, (ViewGroup) null);
            Resources resources = view.getResources();
            this.guideManager.tipsView.setAnchorBounds(view, location[0] - resources.getDimensionPixelSize(R.dimen.step_tips_layout_listener_tips_view_target_area_3), (location[1] - view.getTop()) + resources.getDimensionPixelSize(R.dimen.step_tips_layout_listener_tips_view_target_area_4), resources.getDimensionPixelSize(R.dimen.step_tips_layout_listener_tips_view_target_area_2), resources.getDimensionPixelSize(R.dimen.step_tips_layout_listener_tips_view_target_area));
            this.guideManager.hideSystemUi(this.guideManager.tipsView);
            ((View) this.guideManager.tipsView).findViewById(R.id.step_tips_layout_listener_tips_if_attached).setOnClickListener(new TurboGuideViewClickListener(this, view));
            ((View) this.guideManager.tipsView).setOnClickListener(new TurboGuideFirstClickListener(this));
            windowManager.addView(this.guideManager.tipsView, this.guideManager.createLayoutParams());
            this.guideManager.tipsShown = true;
        }
    }

    public void onGlobalLayout() {
        // Unregistered first, so the tips are added at most once per registration.
        this.targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        showTipsIfAttached(this.targetView, this.turboLayout, this.windowManager,
                !AppSupportUtils.isWildModeSupported(), PerformanceModeManager.getInstance().isPerformanceMode());
    }
}

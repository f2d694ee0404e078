/*
 * One-shot layout listener for the new-dock performance guide. On its first layout it unregisters
 * itself. If the target view is still attached, it builds a full-window mask with a drawable made
 * from the target's visible on-screen rect. The mask's anchor is offset to the main view's window
 * position and its click area is wired to the target button. The mask is added with GuideManager's
 * overlay params and stored in bgView. The helper methods remove tips and mask through
 * GuideManager.removeGtView.
 */
package app.guide;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.miui.soltezo.windowmanager.newbox.ContainerHost;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;
import com.miui.securitycenter.R;

class MaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View targetView;
    final TurboLayout turboLayout;
    final ContainerHost mainView;
    final WindowManager windowManager;
    final GuideManager guideManager;

    MaskLayoutListener(GuideManager outer, View targetView, TurboLayout turboLayout, ContainerHost mainView, WindowManager windowManager) {
        this.guideManager = outer;
        this.targetView = targetView;
        this.turboLayout = turboLayout;
        this.mainView = mainView;
        this.windowManager = windowManager;
    }

    /**
     * Replays a tap on the given view: a synthetic down event, then the same event switched to up,
     * both at (0,0). It then removes the overlays; a null view only removes them. The event is
     * recycled after both dispatches.
     */
    void dispatchTouchAndRemoveOf(View view, View clicked) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, 0, 0.0f, 0.0f, 0);
        if (view != null) {
            view.dispatchTouchEvent(event);
            event.setAction(1);
            view.dispatchTouchEvent(event);
        }
        event.recycle();
        this.guideManager.removeGtView();
    }

    void removeGuideOnLayoutOf(View view) {
        this.guideManager.removeGtView();
    }

    void removeGuideOf() {
        this.guideManager.removeGtView();
    }

    public void onGlobalLayout() {
        // Unregistered first, so later layout passes cannot add more masks on top.
        this.targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!this.targetView.isAttachedToWindow()) {
            Log.d("GTGuideManager", "onGlobalLayout: targetView was removed!");
            return;
        }
        Rect rect = new Rect();
        this.targetView.getGlobalVisibleRect(rect);
        this.guideManager.bgView = View.inflate(((View) this.turboLayout).getContext(), R.layout.mask_layout_listener_bg_view, null);
        this.guideManager.bgView.setBackground(new MaskDrawable(rect));
        this.guideManager.hideSystemUi(this.guideManager.bgView);
        View anchorView = this.guideManager.bgView.findViewById(R.id.mask_layout_listener_anchor_view);
        int[] location = new int[2];
        this.mainView.getLocationInWindow(location);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        // The mask window starts at the top-left, so these margins line its anchor up with the
        // main view's window position.
        marginLayoutParams.setMarginStart(location[0]);
        marginLayoutParams.topMargin = location[1];
        anchorView.setLayoutParams(marginLayoutParams);
        View clickArea = this.guideManager.bgView.findViewById(R.id.mask_layout_listener_click_area);
        View targetButton = this.mainView.findViewById(R.id.mask_layout_listener_target_button);
        clickArea.setOnClickListener(new TurboGuideBoundClickListener(this, targetButton));
        this.windowManager.addView(this.guideManager.bgView, this.guideManager.createLayoutParams());
        this.guideManager.bgView.setOnClickListener(new TurboGuideSimpleClickListener(this));
        this.guideManager.bgView.postDelayed(new TurboGuideDelayedRunnable(this), 3000L);
    }
}

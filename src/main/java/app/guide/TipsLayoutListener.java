/*
 * One-shot layout listener that builds the tips overlay for the sidebar, game-mode and tablet
 * guides once the anchor view has been laid out. It unregisters itself and requires the anchor to
 * be attached and the turbo layout to have children. It then inflates tipsView, styles it by the
 * current guide's subtype, anchors it to the target and adds it with GuideManager's overlay
 * params. On tablet builds a tablet guide switches straight to its step tips; other cases get a
 * click handler that acts by guide subtype.
 */
package app.guide;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.miui.soltezo.widget.GtbTipsView;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;

import app.dock.DockWindowManager;

import miui.os.Build;

import app.zenneto.ZenneToManager;
import com.miui.securitycenter.R;

class TipsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View targetView;
    final TurboLayout turboLayout;
    final Context context;
    final boolean fromTurbo;
    final WindowManager windowManager;
    /**
     * Holds the package name passed from showTurboGuideIfNeeded. The sidebar guide's click hands
     * it to ZenneToManager.show.
     */
    final String activityNo;
    final GuideManager guideManager;

    TipsLayoutListener(GuideManager outer, View targetView, TurboLayout turboLayout, Context context, boolean fromTurbo, WindowManager windowManager, String activityNo) {
        this.guideManager = outer;
        this.targetView = targetView;
        this.turboLayout = turboLayout;
        this.context = context;
        this.fromTurbo = fromTurbo;
        this.windowManager = windowManager;
        this.activityNo = activityNo;
    }

    void removeGuideOnLayoutOf(View view) {
        this.guideManager.removeGtView();
    }

    /**
     * Removes the overlays, then fires the anchor's click listener directly.
     */
    void clickAndRemoveOf(View view, View clicked) {
        this.guideManager.removeGtView();
        view.callOnClick();
    }

    public void onGlobalLayout() {
        this.targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // An empty turbo layout is treated like a detached anchor: only a log line, no tips.
        if (this.targetView.isAttachedToWindow() && ((ViewGroup) this.turboLayout).getChildCount() != 0) {
            this.guideManager.tipsView = (GtbTipsView) LayoutInflater.from(this.context).inflate(R.layout.tips_layout_listener_tips_view, (ViewGroup) null);
            View closeView = ((View) this.guideManager.tipsView).findViewById(R.id.tips_layout_listener_close_view);
            closeView.setOnClickListener(new TurboGuideHandleClickListener(this));
            // Game-mode tips have no close button and show a fixed message instead.
            if ((this.guideManager.guide instanceof GameModeGuide)) {
                closeView.setVisibility(View.GONE);
                String content = this.context.getString(R.string.tips_layout_listener_content);
                this.guideManager.tipsView.setMessage(content);
            }
            boolean enabled = ZenneToManager.getInstance().isEnabled();
            if ((this.guideManager.guide instanceof SidebarGuide)) {
                this.guideManager.tipsView.setActivated(enabled);
            }
            // The ZenneToManager enabled state drives the sidebar tip's activated look and is also
            // passed to anchorTo.
            this.guideManager.tipsView.anchorTo(this.targetView, enabled);
            this.guideManager.hideSystemUi(this.guideManager.tipsView);
            // On tablet builds the tablet guide skips the first tip and rebinds the same view at
            // once: the back-tips variant when reached from turbo, the small-tips variant
            // otherwise. Those bind methods set the tips view's click listener themselves.
            if (Build.IS_TABLET && (this.guideManager.guide instanceof TabletGuide)) {
                if (this.fromTurbo) {
                    this.guideManager.bindStepToSmallBackTips(this.turboLayout, this.windowManager);
                } else {
                    this.guideManager.bindStepToSmallTips(this.turboLayout);
                }
            } else {
                ((View) this.guideManager.tipsView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A sidebar click opens ZenneToManager with the package, removes the
                        // overlays and shows the dock window. A game-mode click only removes the
                        // overlays. A tablet guide click on a non-tablet build advances to the
                        // step tips. Any other guide type does nothing.
                        if ((guideManager.guide instanceof SidebarGuide)) {
                            ZenneToManager.getInstance().show(activityNo);
                            guideManager.removeGtView();
                            DockWindowManager.showWindow(context);
                        } else if ((guideManager.guide instanceof GameModeGuide)) {
                            guideManager.removeGtView();
                        } else if ((guideManager.guide instanceof TabletGuide)) {
                            if (fromTurbo) {
                                guideManager.bindStepToSmallBackTips(turboLayout, windowManager);
                            } else {
                                guideManager.bindStepToSmallTips(turboLayout);
                            }
                        }
                    }
                });
            }
            this.windowManager.addView(this.guideManager.tipsView, this.guideManager.createLayoutParams());
            this.guideManager.tipsShown = true;
            // Game-mode tips get a second click target inside the overlay, wired to the anchor
            // view.
            if ((this.guideManager.guide instanceof GameModeGuide)) {
                ((View) this.guideManager.tipsView).findViewById(R.id.step_tips_layout_listener_tips_if_attached).setOnClickListener(new TurboGuideHandleViewClickListener(this, targetView));
                return;
            }
            return;
        }
        Log.d("GTGuideManager", "onGlobalLayout: targetView was removed!");
    }
}

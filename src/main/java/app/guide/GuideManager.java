/*
 * Coordinates the game toolbox onboarding overlays through one lazily created instance. loadGuides
 * builds the list of eligible Guide objects, sorts it by guideId and keeps the first as the
 * current guide. showGuide and showTurboGuideIfNeeded then route that guide to one of three
 * things: a game-mode view, an animated sidebar guide, or tips anchored inside the turbo layout.
 * When no guide qualifies, showGuide may instead fetch a remote bubble config on a background task
 * and post a popup to the main thread. Each overlay is kept in a field so the remove methods can
 * detach it and null the field. The layout listeners in this package write tipsView, bgView and
 * tipsShown directly and call back into removeGtView and the bindStep methods.
 */
package app.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.dock.DockWindowManager;
import app.dock.LayoutParamsHelper;
import app.soltezo.active.AbsRepository;
import app.soltezo.active.ActiveViewUtils;
import app.device.AdvertisingIdFetcher;
import app.device.HttpUtils;
import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.dock.sidebar.SidebarLineDrawable;
import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.zenneto.widget.GbGameModeView;
import com.miui.soltezo.zenneto.widget.TbGuideView;
import com.miui.soltezo.utils.AnimatorEndListener;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.PreferenceUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.soltezo.widget.GtbTipsView;
import com.miui.soltezo.windowmanager.newbox.ContainerHost;
import com.miui.soltezo.windowmanager.newbox.ToolboxContainerView;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;
import com.miui.securitycenter.Application;

import app.device2.RequestTag;

import prefs.CloudConfig;

import booster.BoosterSettings;
import com.miui.soltezo.utils.HardwareSupportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import miui.os.Build;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

import org.json.JSONArray;
import org.json.JSONObject;

import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;
import collection.CollectionUtils2;
import com.miui.securitycenter.R;

public class GuideManager {
    /**
     * Single shared instance, created on the first getInstance call while holding the class lock.
     */
    private static GuideManager instance;
    /**
     * System window service taken from the application object. removeViews, updateSidebarWidth and
     * the overlay adds use it, and removeViews does nothing when it is null.
     */
    private final WindowManager windowManager;
    private boolean enabled = true;
    /**
     * Context from the last showGuide call. The popup's link button uses it to start a view
     * activity.
     */
    private Context context;
    /**
     * Dock controller injected through setPanelController. The popup button uses it to open panels
     * and skips that step while it is null.
     */
    private DockWindowManager panelController;
    /**
     * Candidates rebuilt by each loadGuides call, in ascending guideId order.
     */
    private List guides = new ArrayList();
    /**
     * Current guide: the first entry of guides after loading, or null when none qualify. It is
     * package-private so the layout listeners can branch on its subtype.
     */
    Guide guide;
    /**
     * Pulse animation for the sidebar guide. removeTbGuideView cancels it, which runs its listener
     * and resets the sidebar.
     */
    private ValueAnimator animator;
    /**
     * Tips overlay inflated by the layout listeners. The bindStep methods rebind this same view in
     * place for the later tablet steps.
     */
    GtbTipsView tipsView;
    private GbGameModeView gameModeView;
    private View popupView;
    View tbGuideView;
    View bgView;
    /**
     * Set to true by the listeners right after they add tipsView.
     */
    boolean tipsShown;

    private GuideManager() {
        this.windowManager = (WindowManager) ((Context) Application.getInstance()).getSystemService("window");
    }

    /**
     * Builds a fresh params object on every call, marked as a trusted overlay and placed at the
     * top-left corner. The listeners use it for the tips and mask windows, so those windows never
     * share a params object with the caller's windows.
     */
    WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
        layoutParams.type = 2003;
        layoutParams.format = -3;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.flags = 328488;
        // Cutout mode is only set from API 28, the first level that has display cutout support.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowParamsUtils.setCutoutMode(layoutParams, 1);
        }
        layoutParams.windowAnimations = R.style.guide_manager_window_animations;
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

    /**
     * The class monitor serializes access, so concurrent first callers still end up with one
     * instance.
     */
    public static GuideManager getInstance() {
        GuideManager cls;
        synchronized (GuideManager.class) {
            if (instance == null) {
                instance = new GuideManager();
            }
            cls = instance;
        }
        return cls;
    }

    /**
     * Picks the turbo-layout view the current guide anchors to, based on guide.state. State 4
     * gives the dock layout; on tablets it gives the game turbo main view when one exists. State 1
     * gives the shoulder view and state 2 the game mode view. Any other state, a null layout or no
     * guide yields null, which showTurboGuideView treats as nothing to show.
     */
    private View findGuideView(TurboLayout turboLayout) {
        if (turboLayout == null) {
            return null;
        }
        Guide guide = this.guide;
        if (guide == null) {
            return null;
        }
        if (guide.state == 4) {
            if (Build.IS_TABLET) {
                ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
                return gameTurboLayout != null ? gameTurboLayout.getMainView() : turboLayout.getDockLayout();
            }
            return turboLayout.getDockLayout();
        } else if (this.guide.state == 1) {
            return turboLayout.getShoulderView();
        } else {
            if (this.guide.state != 2) {
                return null;
            }
            return turboLayout.getGameModeView();
        }
    }

    /**
     * Applied to the tips and mask roots before they are added, so those overlay windows lay out
     * in immersive full screen. A null view is ignored.
     */
    void hideSystemUi(View view) {
        if (view == null) {
            return;
        }
        // immersive sticky full screen with hidden status and navigation bars
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * True when either the shoulder guide or the per-app game-mode guide is still eligible. It
     * does not consult the performance or tablet guides that loadGuides may also add.
     */
    public static boolean canShowGuide(String packageName) {
        return SidebarGuide.canShowShoulderGuide() || GameModeGuide.shouldShowAppGuide(packageName);
    }

    /**
     * Rate-limits the remote popup using three persisted preferences. A new activityNo resets the
     * count to 1 and shows at once. For the same activity it refuses once showCount reaches
     * maxCount; otherwise it shows only after intervalHours have passed since the last show, and
     * then increments the count. Example: maxCount 3, intervalHours 24, stored count 2 and a last
     * show 25 hours ago: 25 > 24, so it shows and stores 3, and the next call refuses.
     */
    private boolean shouldShowPopup(String activityNo, int maxCount, int intervalHours) {
        String lastActivityNo = PreferenceUtils.getString("activityNo", "");
        int showCount = PreferenceUtils.getInt("showCount", 0);
        long lastShowTime = PreferenceUtils.getPreferenceLong("lastShowTime", 0L);
        if (!activityNo.equals(lastActivityNo)) {
            PreferenceUtils.putString("activityNo", activityNo);
            PreferenceUtils.putInt("showCount", 1);
            PreferenceUtils.setPreferenceLong("lastShowTime", System.currentTimeMillis());
            Log.d("GTGuideManager", "新活动pop，展示引导");
            return true;
        } else if (showCount >= maxCount) {
            Log.d("GTGuideManager", "show count displays has been reached");
            return false;
        } else if (System.currentTimeMillis() - lastShowTime > intervalHours * 3600000L) {
            PreferenceUtils.putInt("showCount", showCount + 1);
            PreferenceUtils.setPreferenceLong("lastShowTime", System.currentTimeMillis());
            Log.d("GTGuideManager", "到了展示时间，展示引导");
            return true;
        } else {
            Log.d("GTGuideManager", "The pop-up time interval has not yet arrived");
            return false;
        }
    }

    /**
     * Runs inside a TaskScheduler task queued by requestActive, so the synchronous HTTP call in
     * requestActiveGuide runs off the caller's thread.
     */
    private void postActivityGuide(String packageName, WindowManager.LayoutParams layoutParams) {
        requestActiveGuide(packageName, layoutParams);
    }

    private void postActivityGuideAgain(String packageName, WindowManager.LayoutParams layoutParams) {
        requestActiveGuide(packageName, layoutParams);
    }

    void removePopupView() {
        removeViews(this.popupView);
    }

    /**
     * Event handler for the game-mode view: any event removes that overlay and clears its field.
     */
    void onGameModeChanged(boolean changed) {
        removeGameModeView();
    }

    /**
     * Per-frame update for the sidebar pulse. The animated fraction moves the sidebar line right
     * by fraction × 124 px and is also set as arc progress when the drawable is a
     * SidebarLineDrawable. Example: fraction 0.6 gives a 74.4 px translation. A null sidebar or
     * line view skips the frame.
     */
    static void animateSidebar(SidebarWrapper sidebarWrapper, ValueAnimator valueAnimator) {
        Float progress = (Float) valueAnimator.getAnimatedValue();
        if (sidebarWrapper == null) {
            return;
        }
        ImageView lineView = sidebarWrapper.getLineView();
        if (lineView == null) {
            return;
        }
        Folme.useAt(lineView).state().to(new AnimState().add(ViewProperty.TRANSLATION_X, progress.floatValue() * 124.0f), new AnimConfig[]{new AnimConfig().enableStartImmediately(true)});
        Drawable drawable = lineView.getDrawable();
        if (drawable instanceof SidebarLineDrawable) {
            ((SidebarLineDrawable) drawable).setArcProgress(progress);
        }
    }

    /**
     * Used as the 5 s timeout for the new-dock sidebar guide. It calls onShow on the current
     * guide, drops the guide, then removes the guide view, which also cancels the repeating
     * animator.
     */
    void clearGuide() {
        Guide guide = this.guide;
        if (guide != null) {
            guide.onShow();
            this.guide = null;
        }
        removeTbGuideView();
    }

    /**
     * Posted 5 s after the popup is added. If the user already closed it, removeViews swallows the
     * failed removal.
     */
    void dismissPopupView() {
        removeViews(this.popupView);
    }

    /**
     * Click target for the small-tips step: ignores the clicked view and removes both the tips and
     * the mask.
     */
    void removeGtViewAfterLayout(View view) {
        removeGtView();
    }

    void removeGtViewAfterClick(View view) {
        removeGtView();
    }

    /**
     * Click handler of the back-tips step. It advances the same tipsView to the step tips instead
     * of removing it.
     */
    void showStepTipsWithManager(TurboLayout turboLayout, WindowManager manager, View view) {
        bindStepTips(turboLayout, manager);
    }

    /**
     * Fetches the remote game config for packageName, sending device type, content settings,
     * download state and the advertising id. It takes the first data entry whose type is
     * bubbleNotify and posts showIntelGuideView to the main looper, because views may only be
     * added on the UI thread. A missing or empty data array, no bubble entry, or any exception
     * (network, JSON parsing, a null array entry) ends with at most a log line.
     */
    private void requestActiveGuide(String packageName, WindowManager.LayoutParams layoutParams) {
        try {
            HashMap params = new HashMap();
            params.put("channel", "01-18-12");
            params.put("s", packageName);
            params.put("setting", TurboUtils.isGameContentEnabled() ? "3" : "2");
            params.put("dvtp", Build.IS_TABLET ? "tablet" : "phone");
            params.put("gameVersion", String.valueOf(10003));
            params.put("isdownload", ActivityLauncher.getDownloadState() + "");
            params.put("ctst", TurboUtils.getGameContentState());
            params.put("act", "coin");
            // The advertising id is cached in the shared AbsRepository.gaid field and fetched only
            // while that field is empty, so later requests reuse it.
            if (TextUtils.isEmpty(AbsRepository.gaid)) {
                AbsRepository.gaid = AdvertisingIdFetcher.fetchAdvertisingId(AppContextHolder.getContext());
            }
            params.put("gaid", AbsRepository.gaid);
            String result = HttpUtils.request(params, "https://adv.sec.service.example/info/gameConfig", new RequestTag("soltezo_active"));
            Log.i("GTGuideManager", "result = " + result);
            JSONArray data = new JSONObject(result).optJSONArray("data");
            if (data == null || data.length() <= 0) {
                return;
            }
            JSONObject bubbleConfig = null;
            // Only the first matching entry is used; later bubbleNotify entries are ignored.
            for (int i = 0; i < data.length(); i++) {
                if ("bubbleNotify".equals(data.optJSONObject(i).optString("type"))) {
                    bubbleConfig = data.optJSONObject(i);
                    break;
                }
            }
            if (bubbleConfig == null) {
                Log.i("GTGuideManager", " no find activity type, return");
            } else {
                final JSONObject bubble = bubbleConfig;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showIntelGuideView(layoutParams, bubble, packageName);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("GTGuideManager", "error active with some exceptions");
        }
    }

    private void removeGameModeView() {
        if (this.gameModeView != null) {
            removeViews(this.gameModeView);
            this.gameModeView = null;
        }
    }

    /**
     * Removes the tips overlay and the mask background if present and nulls both, so a second call
     * does nothing. The listeners' click handlers reach it.
     */
    void removeGtView() {
        Log.i("GTGuideManager", "removeGtView: " + this.tipsView);
        if (this.tipsView != null) {
            removeViews(this.tipsView);
            this.tipsView = null;
        }
        if (this.bgView != null) {
            removeViews(this.bgView);
            this.bgView = null;
        }
    }

    /**
     * Tears down every guide overlay except the remote popup. showTurboGuideIfNeeded calls it
     * before building new tips, so earlier guide overlays are gone first.
     */
    public void clearAll() {
        removeTbGuideView();
        removeGameModeView();
        removeGtView();
    }

    /**
     * The animator is cancelled before the view is removed. Cancelling fires its cancel and end
     * callbacks, which reset the sidebar when resetAfter was set.
     */
    private void removeTbGuideView() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        if (this.tbGuideView != null) {
            removeViews(this.tbGuideView);
            this.tbGuideView = null;
        }
    }


    /**
     * Defers popup removal to a later message on the popup view's queue instead of removing it
     * during the current call. It does nothing if no popup was ever inflated.
     */
    public void dismissPopupLater() {
        if (this.popupView == null) {
            return;
        }
        this.popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removePopupView();
            }
        }, 0);
    }

    /**
     * Removes each view through this instance's WindowManager. Any exception is swallowed per
     * view, so a null or already detached view neither stops the rest nor reaches the caller.
     */
    private void removeViews(View... viewArr) {
        if (windowManager == null) {
            return;
        }
        for (View view : viewArr) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Restores the sidebar after the pulse: line translation back to 0, container width to -2
     * through updateSidebarWidth, and arc progress to 0. If reset is false, or the sidebar, line
     * view or drawable is missing, it only logs and leaves the sidebar as the animation left it.
     */
    private void resetBackground(SidebarWrapper sidebarWrapper, boolean reset) {
        if (!reset || sidebarWrapper == null || sidebarWrapper.getLineView() == null || ((ImageView) sidebarWrapper.getLineView()).getDrawable() == null) {
            Log.e("GTGuideManager", "resetBackground sidebar is null!");
            return;
        }
        ImageView lineView = sidebarWrapper.getLineView();
        Folme.useAt(lineView).state().to(new AnimState().add(ViewProperty.TRANSLATION_X, 0.0d), new AnimConfig[]{new AnimConfig().enableStartImmediately(true)});
        updateSidebarWidth(sidebarWrapper, -2);
        Drawable drawable = lineView.getDrawable();
        if (drawable instanceof SidebarLineDrawable) {
            ((SidebarLineDrawable) drawable).setArcProgress(0.0f);
        }
    }

    public void setPanelController(DockWindowManager dockWindowManager) {
        this.panelController = dockWindowManager;
    }

    /**
     * Resizes the sidebar container window only under three conditions: its line view is attached,
     * ScreenUtils.isForceFsgNavBar is false, and the container width is not -1. The pulse start
     * widens it; resetBackground sets -2 afterwards.
     */
    private void updateSidebarWidth(SidebarWrapper sidebarWrapper, int width) {
        if (sidebarWrapper == null || !((View) sidebarWrapper.getLineView()).isAttachedToWindow()) {
            return;
        }
        if (ScreenUtils.isForceFsgNavBar(((View) sidebarWrapper.getLineView()).getContext())) {
            return;
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) ((View) sidebarWrapper.getContainer()).getLayoutParams();
        if (layoutParams.width == -1) {
            return;
        }
        layoutParams.width = width;
        this.windowManager.updateViewLayout(sidebarWrapper.getContainer(), layoutParams);
    }

    /**
     * Marks the shoulder guide as shown, but only if a sidebar guide is current, game content is
     * on and the guide was not marked yet. reset calls this before dropping the guide.
     */
    public void releaseGuideIfNeeded() {
        if ((this.guide instanceof SidebarGuide) && TurboUtils.isGameContentEnabled() && !SidebarGuide.isShoulderGuideShown()) {
            SidebarGuide.markShoulderGuideShown();
        }
    }

    /**
     * Adds the game-mode overlay at most once: it is skipped while one is up or when no guide is
     * current. The view is bound to the package and mode, a GameModeGuide also receives the
     * package name, and the given params are marked trusted before the view is added. onShow runs
     * only after addView returns.
     */
    private void showGameModeView(Context context, String packageName, int mode, WindowManager.LayoutParams layoutParams) {
        if (this.gameModeView == null && this.guide != null) {
            this.gameModeView = (GbGameModeView) LayoutInflater.from(context).inflate(R.layout.guide_manager_game_mode_view, (ViewGroup) null, false);
            this.gameModeView.bindGameMode(packageName, mode);
            if ((this.guide instanceof GameModeGuide)) {
                ((GameModeGuide) this.guide).setPkgName(packageName);
            }
            this.gameModeView.setOnGuideViewEvent(changed -> onGameModeChanged(changed));
            LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
            this.windowManager.addView(this.gameModeView, layoutParams);
            this.guide.onShow();
        }
    }

    /**
     * Defers the performance guide until layout. On the new dock it waits for the mask target
     * inside the main view; otherwise it waits for the performance text view. Each listener
     * removes itself on its first layout pass. A missing game layout, main view or target view
     * returns without showing anything.
     */
    public void observePerformanceView(TurboLayout turboLayout, WindowManager manager) {
        if (AppSupportUtils.isNewDockSupported()) {
            observeMainViewLayout(turboLayout, manager);
            return;
        }
        ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
        if (gameTurboLayout == null) {
            return;
        }
        if (gameTurboLayout.getMainView() == null) {
            return;
        }
        View performanceTextView = gameTurboLayout.getPerformanceTextView();
        if (performanceTextView == null) {
            return;
        }
        performanceTextView.getViewTreeObserver().addOnGlobalLayoutListener(new StepTipsLayoutListener(this, performanceTextView, turboLayout, manager));
    }

    private void observeMainViewLayout(TurboLayout turboLayout, WindowManager manager) {
        ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
        if (gameTurboLayout == null) {
            return;
        }
        if (gameTurboLayout.getMainView() == null) {
            return;
        }
        ContainerHost mainView = gameTurboLayout.getMainView();
        View targetView = mainView.findViewById(R.id.guide_manager_target_view);
        if (targetView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = targetView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new MaskLayoutListener(this, targetView, turboLayout, mainView, manager));
        // Forces a layout pass so the listener fires even when the target is already laid out.
        targetView.requestLayout();
    }

    /**
     * Shows the sidebar guide overlay plus a pulse animation, skipping the call while a guide view
     * exists or no guide is current. The animator plays 0→1→0.6→1→0.6→1→0 over 1200 ms. On start
     * it widens the sidebar and shows the guide title; on end or cancel it resets the sidebar when
     * resetAfter is set.
     */
    private void showTbGuideView(Context context, boolean resetAfter, WindowManager.LayoutParams layoutParams, SidebarWrapper sidebarWrapper) {
        if (this.tbGuideView == null && this.guide != null) {
            this.tbGuideView = LayoutInflater.from(context).inflate(R.layout.guide_manager_tb_guide_view, (ViewGroup) null, false);
            View view = this.tbGuideView;
            // Only a TbGuideView receives the event listener and is added to the window. The
            // animator is built and started either way.
            if ((view instanceof TbGuideView)) {
                ((TbGuideView) view).setOnGuideViewEvent(new TbGuideView.GuideViewListener() {
                    @Override
                    public void onDismiss() {
                        // Dismiss keeps the guide current. onNext also calls onPanelShow and then
                        // drops the guide, so a later showTurboGuideIfNeeded finds nothing to
                        // show.
                        if (guide != null) {
                            guide.onShow();
                        }
                        removeTbGuideView();
                    }

                    @Override
                    public void onNext() {
                        if (guide != null) {
                            guide.onShow();
                            guide.onPanelShow();
                        }
                        guide = null;
                        removeTbGuideView();
                    }
                });
                LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
                windowManager.addView(tbGuideView, layoutParams);
            }
            animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.6f, 1.0f, 0.6f, 1.0f, 0.0f);
            animator.addUpdateListener(new TurboGuideAnimListener(sidebarWrapper));
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    GuideManager.this.resetBackground(sidebarWrapper, resetAfter);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    GuideManager.this.resetBackground(sidebarWrapper, resetAfter);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // The sidebar is widened before the first frame so the line can translate
                    // outward without being clipped by the narrower window.
                    GuideManager.this.updateSidebarWidth(sidebarWrapper, context.getResources().getDimensionPixelOffset(R.dimen.guide_manager_update_sidebar_width));
                    View guideView = GuideManager.this.tbGuideView;
                    if ((guideView instanceof TbGuideView)) {
                        ((TbGuideView) guideView).showGuide(GuideManager.this.guide.getGuideTitle());
                        GuideManager.this.guide.onShow();
                    }
                }
            });
            animator.setDuration(1200L);
            ValueAnimator valueAnimator = animator;
            boolean newStyle = AppSupportUtils.isNewDockSupported();
            // On the new dock the pulse repeats until it is cancelled, and clearGuide cancels it
            // after 5 s. Otherwise a repeat count of 1 plays it twice, 2.4 s in total, and the end
            // callback then resets the sidebar.
            valueAnimator.setRepeatCount(newStyle ? -1 : 1);
            animator.start();
            if (newStyle) {
                tbGuideView.postDelayed(this::clearGuide, 5000);
            }
        }
    }

    /**
     * Waits for the anchor view's next global layout before building the tips; on the new dock
     * requestLayout forces that pass. A null anchor from findGuideView, or no current guide, shows
     * nothing. packageName reaches the listener as its activityNo.
     */
    private void showTurboGuideView(TurboLayout turboLayout, View view, WindowManager manager, boolean fromTurbo, String packageName) {
        if (view == null) {
            return;
        }
        if (guide == null) {
            return;
        }
        Context context = turboLayout.getContext();
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new TipsLayoutListener(this, view, turboLayout, context, fromTurbo, manager, packageName));
        if (AppSupportUtils.isNewDockSupported()) {
            view.requestLayout();
        }
    }

    /**
     * Builds the remote bubble popup on the main thread. It needs a non-empty activityNo and
     * approval from shouldShowPopup, and that approval itself records the show. The config's icon,
     * title and button text fill the view, the show is tracked, and the popup removes itself after
     * 5 s or when closed.
     */
    private void showIntelGuideView(WindowManager.LayoutParams layoutParams, JSONObject config, String packageName) {
        if (config == null) {
            Log.d("GTGuideManager", "showIntelGuideView object is null");
            return;
        }
        String activityNo = config.optString("activityNo");
        // A missing showInterval or showCount reads as 0. With a count of 0, only the first show
        // of a new activityNo passes.
        int showInterval = config.optInt("showInterval");
        int showCount = config.optInt("showCount");
        if (TextUtils.isEmpty(activityNo)) {
            Log.d("GTGuideManager", "activityNo is null");
        } else if (!shouldShowPopup(activityNo, showCount, showInterval)) {
            Log.d("GTGuideManager", " !isShowPop()");
        } else {
            this.popupView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.guide_manager_popup_view, (ViewGroup) null, false);
            ImageView iconView = (ImageView) this.popupView.findViewById(R.id.risk_card_adapter_icon_view);
            TextView titleView = (TextView) this.popupView.findViewById(R.id.fragment_list_container);
            TextView buttonView = (TextView) this.popupView.findViewById(R.id.guide_manager_intel_guide_view);
            ImageView closeView = (ImageView) this.popupView.findViewById(R.id.guide_manager_intel_guide_view_2);
            LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
            String icon = config.optString("icon");
            String title = config.optString("title");
            String btnText = config.optString("btnText");
            final String jumpUrl = config.optString("jumpUrl");
            ImageLoader.loadImageToView(icon, iconView, ImageLoader.defaultOptions);
            titleView.setText(title);
            buttonView.setText(btnText);
            TouchPrefUtils.GuideStat.trackShow(packageName, activityNo);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The jumpUrl prefix selects the action. showWebPanel opens the active web
                    // panel and hides the sidebar, but only if the cloud config allows web panels;
                    // otherwise the click returns early and the popup stays. showNativePanel opens
                    // the dock view. Anything else is parsed as a URI and launched if
                    // ActiveViewUtils resolves it.
                    if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith("showWebPanel")) {
                        if (!CloudConfig.getInstance().isWebPanelEnabled()) {
                            return;
                        }
                        if (panelController != null) {
                            panelController.tryShowActivePanel(panelController.getMainSidebar());
                            panelController.hideOrShowSidebar(false, true);
                        }
                    } else if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith("showNativePanel")) {
                        if (panelController != null) {
                            panelController.showDockView(panelController.getMainSidebar(), null);
                        }
                    } else {
                        Uri uri = ActiveViewUtils.resolveUri(Uri.parse(jumpUrl));
                        if (uri != null) {
                            ActiveViewUtils.startViewActivity(context, uri);
                        }
                    }
                    // Removal and click tracking run for every branch except the disabled web
                    // panel.
                    removeViews(popupView);
                    TouchPrefUtils.GuideStat.trackClick(packageName, activityNo);
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeViews(popupView);
                }
            });
            windowManager.addView(popupView, layoutParams);
            popupView.postDelayed(this::dismissPopupView, 5000);
        }
    }

    /**
     * Rebinds the existing tipsView for the non-turbo tablet step. It sets width, titles and
     * button text, then anchors the tips to the whole main view at the game layout's left edge and
     * window y. Without a tips view, game layout or main view it does nothing. A click afterwards
     * removes the tips and the mask.
     */
    void bindStepToSmallTips(TurboLayout turboLayout) {
        if (turboLayout == null) {
            return;
        }
        if (this.tipsView != null) {
            ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
            if (gameTurboLayout == null) {
                return;
            }
            View mainView = gameTurboLayout.getMainView();
            if (mainView == null) {
                return;
            }
            Resources resources = gameTurboLayout.getContext().getResources();
            String primaryTitle = resources.getString(R.string.guide_manager_step_to_small_back_tips_2);
            String secondaryTitle = resources.getString(R.string.guide_manager_step_to_small_back_tips);
            String buttonText = resources.getString(R.string.shoulder_ss_config_layout_dismiss_text_2);
            this.tipsView.setTipsWidth(resources.getDimensionPixelSize(R.dimen.guide_manager_tips_view_tips_width));
            this.tipsView.setTitles(primaryTitle, secondaryTitle);
            this.tipsView.setButtonText(buttonText);
            int[] location = new int[2];
            gameTurboLayout.getLocationInWindow(location);
            Log.d("GTGuideManager", "stepToSmallFunc: LocationInWindow " + location[0] + " " + location[1]);
            this.tipsView.setAnchorBounds(gameTurboLayout.getMainView(), gameTurboLayout.getLeft(), location[1], mainView.getWidth(), mainView.getHeight());
            this.tipsView.setOnClickListener(this::removeGtViewAfterLayout);
        }
    }

    /**
     * Last tablet step. It anchors tipsView to a strip along the bottom of the main view whose
     * height is guide_manager_dimension_pixel_size. Example: window y 100, main height 800 and a
     * 60 px strip give top 840 and height 60. A click removes the tips and the mask.
     */
    private void bindStepTips(TurboLayout turboLayout, WindowManager manager) {
        if (turboLayout == null) {
            return;
        }
        if (this.tipsView != null) {
            ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
            if (gameTurboLayout == null) {
                return;
            }
            View mainView = gameTurboLayout.getMainView();
            if (mainView == null) {
                return;
            }
            Resources resources = gameTurboLayout.getContext().getResources();
            String primaryTitle = resources.getString(R.string.guide_manager_step_tips_2);
            String secondaryTitle = resources.getString(R.string.guide_manager_step_tips);
            String buttonText = resources.getString(R.string.shoulder_ss_config_layout_dismiss_text_2);
            this.tipsView.setTitles(primaryTitle, secondaryTitle);
            this.tipsView.setButtonText(buttonText);
            int[] location = new int[2];
            gameTurboLayout.getLocationInWindow(location);
            this.tipsView.setAnchorBounds(mainView, gameTurboLayout.getLeft(), (location[1] + mainView.getHeight()) - resources.getDimensionPixelSize(R.dimen.guide_manager_dimension_pixel_size), mainView.getWidth(), resources.getDimensionPixelSize(R.dimen.guide_manager_dimension_pixel_size));
            this.tipsView.setOnClickListener(this::removeGtViewAfterClick);
        }
    }

    /**
     * Tablet step used when the guide is reached from turbo. It anchors tipsView to the main view
     * minus the bottom strip that bindStepTips highlights next, and a click advances to that step
     * through showStepTipsWithManager.
     */
    void bindStepToSmallBackTips(TurboLayout turboLayout, WindowManager manager) {
        if (turboLayout == null) {
            return;
        }
        if (this.tipsView != null) {
            ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
            if (gameTurboLayout == null) {
                return;
            }
            View mainView = gameTurboLayout.getMainView();
            if (mainView == null) {
                return;
            }
            Resources resources = gameTurboLayout.getContext().getResources();
            String primaryTitle = resources.getString(R.string.guide_manager_step_to_small_back_tips_2);
            String secondaryTitle = resources.getString(R.string.guide_manager_step_to_small_back_tips);
            int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.guide_manager_dimension_pixel_size);
            this.tipsView.setTipsWidth(resources.getDimensionPixelSize(R.dimen.guide_manager_tips_view_tips_width));
            this.tipsView.setTitles(primaryTitle, secondaryTitle);
            int[] location = new int[2];
            gameTurboLayout.getLocationInWindow(location);
            Log.d("GTGuideManager", "stepToSmallFunc: LocationInWindow " + location[0] + " " + location[1]);
            this.tipsView.setAnchorBounds(mainView, gameTurboLayout.getLeft(), location[1], mainView.getWidth(), mainView.getHeight() - dimensionPixelSize);
            this.tipsView.setOnClickListener(view -> showStepTipsWithManager(turboLayout, manager, view));
        }
    }

    /**
     * Starts the remote popup flow only when the package name is non-empty, AiGuardSettings
     * reports support, and the build is international. The cloud white list must then be the
     * ALL_SUPPORTED marker or contain the package. An empty list or a non-matching package does
     * nothing. The fetch itself runs on TaskScheduler.
     */
    public void requestActive(String packageName, WindowManager.LayoutParams layoutParams) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!AiGuardSettings.isSupported()) {
            return;
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            String supportedPackages = CloudConfig.getInstance().getTurboWhiteList();
            if (TextUtils.isEmpty(supportedPackages)) {
                return;
            }
            if ("ALL_SUPPORTED".equals(supportedPackages)) {
                TaskScheduler.getInstance().execute(() -> postActivityGuide(packageName, layoutParams));
            } else if (supportedPackages.contains(packageName)) {
                TaskScheduler.getInstance().execute(() -> postActivityGuideAgain(packageName, layoutParams));
            }
        }
    }

    /**
     * Rebuilds the candidate list for packageName and clears the current guide first, so a call
     * with nothing eligible leaves guide null. The game-mode guide depends only on its own per-app
     * check. The sidebar, performance (owner user only) and tablet guides also need the toolbox
     * enabled, no hardware restriction and turbo support.
     */
    public void loadGuides(String packageName) {
        this.guides.clear();
        this.guide = null;
        if (GameModeGuide.shouldShowAppGuide(packageName)) {
            GameModeGuide gameModeGuide = new GameModeGuide(1);
            gameModeGuide.setPkgName(packageName);
            this.guides.add(gameModeGuide);
        }
        if (BoosterSettings.isGameToolboxEnabled() && !HardwareSupportUtils.isRestricted()) {
            if (AppSupportUtils.isTurboSupported()) {
                if (SidebarGuide.canShowShoulderGuide()) {
                    this.guides.add(new SidebarGuide(0));
                }
                if (PerformanceGuide.shouldShowLineGuide() && UserUtils.isOwnerUser()) {
                    this.guides.add(new PerformanceGuide(2));
                }
                if (TabletGuide.shouldShowCasualGuide()) {
                    this.guides.add(new TabletGuide(3));
                }
            }
        }
        // Ascending guideId. Collections.sort is stable, so equal ids keep their insertion order.
        Collections.sort(this.guides, new Comparator<Guide>() {
            public int compareGuides(Guide first, Guide second) {
                return first.guideId - second.guideId;
            }

            @Override
            public int compare(Guide first, Guide second) {
                return compareGuides(first, second);
            }
        });
        // The lowest guideId becomes the current guide; the rest stay in the list.
        if (!CollectionUtils2.isEmpty(this.guides)) {
            this.guide = (Guide) this.guides.get(0);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs the shoulder-guide release check before the current guide is dropped.
     */
    public void reset() {
        releaseGuideIfNeeded();
        this.guide = null;
    }

    /**
     * Entry point that stores the context, reloads guides and routes on the current guide. A
     * game-mode guide shows its overlay only for whitelisted apps; if the app is not whitelisted
     * nothing is shown. No guide falls back to the remote popup request, and any other guide
     * starts the sidebar pulse overlay.
     */
    public void showGuide(Context context, boolean resetAfter, SidebarWrapper sidebarWrapper, String packageName, int mode, WindowManager.LayoutParams layoutParams) {
        this.context = context;
        loadGuides(packageName);
        Guide guide = this.guide;
        if (guide instanceof GameModeGuide) {
            if (GameModeGuide.isAppWhitelisted(packageName)) {
                showGameModeView(context, packageName, mode, layoutParams);
            }
        } else if (guide == null) {
            requestActive(packageName, layoutParams);
        } else {
            showTbGuideView(context, resetAfter, layoutParams, sidebarWrapper);
        }
    }

    /**
     * Lets the current guide decide from the sidebar's context, the origin flag and the layout
     * state whether to show. If it does, existing overlays are cleared and the tips are built. The
     * performance path adds its windows through this instance's WindowManager; other guides use
     * the passed manager. onPanelShow is called right away, even though the tips only appear after
     * the next layout.
     */
    public void showTurboGuideIfNeeded(SidebarWrapper sidebarWrapper, int state, WindowManager manager, boolean fromTurbo, String packageName) {
        if (guide == null) {
            return;
        }
        if (!guide.canShowGuide(sidebarWrapper.getContext(), fromTurbo, state)) {
            Log.i("GTGuideManager", "showNewTurboGuideViewIfNeed: need not show gt guide");
            return;
        }
        clearAll();
        TurboLayout turboLayout = sidebarWrapper.getTurboLayout();
        if (guide instanceof PerformanceGuide) {
            observePerformanceView(turboLayout, this.windowManager);
        } else {
            showTurboGuideView(turboLayout, findGuideView(turboLayout), manager, fromTurbo, packageName);
        }
        guide.onPanelShow();
    }
}

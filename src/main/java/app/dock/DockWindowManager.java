/*
 * Manages the overlay windows of the edge sidebar for the booster service. There is a main line
 * window, plus an assistant line on non-fold devices that is shown only in game mode. Each line
 * has a panel container window, and the tool panel opened in it depends on the dock mode held by
 * the PanelStateHolder taken from the service. showSidebar adds the windows once and shows the
 * line; performCreateView builds a panel, showDockView runs its opening transform, and
 * removeTurboLayout or its no-animation counterpart releases it, reports the open time and brings
 * the line back. The line's Y comes from getSidebarY, moved off any display cutout, and
 * moveSidebar animates it and writes the line's bounds to a secure setting with a local broadcast.
 * Delayed work runs as Runnables on the service's handler or through TaskScheduler and is dropped
 * by release, while shared fields such as sidebarAdded, each sidebar's dock-added flag,
 * shortCutMenuShowing and the persisted tool box state tie these paths together.
 */
package app.dock;

import app.beauty.BeautySetting.SceneFeature;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import constants.DockSettingsStore;
import flags.DebugFlags;
import device.DeviceStateUtils;
import app.display.DisplayCompat;
import types.ActiveType;
import feature.flags.FeatureFlags;
import app.soltezo.active.ActiveRepository;
import app.soltezo.active.ActiveWindowManager;
import gamespace.GameSpaceUtils;
import app.gametime.GameTimeFloatWindow;
import app.gameturbo.GameTurboInit;
import app.guide.GuideManager;
import app.guide.TheatreGuide;
import logging.DebugLog;
import docktype.PanelStateHolder;
import app.modecheck.ModeChecker;
import pelvibex.VideoBoxSettings;
import app.util4.SidebarLayoutUtils;
import app.settings.AppSettingsPrefs;
import app.report.ReportManager;
import app.restore.PendingRestoreFlags;
import app.dock.item.DockItem;
import privitor.PriviTorManager;
import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;
import app.feature2.ToolFeature;
import video.thermal.ToolItemProvider;
import app.topapp.TopAppReporter;
import app.turbo.report.Tracker;
import app.videobox.VideoBoxViewAdapter;
import app.common.ViewUtils;
import app.whitelist.WhitelistProvider;
import app.ui.misc.FloatWindowManager;
import app.device2.NetworkStateUtils;
import conversation.ConversationInfo;
import conversation.ConversationManager;
import conversation.ToolBoxGuide;
import conversation2.ConversationViewAdapter;
import app.conversation2.VtCameraHelper;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;

import record.RecordFloatManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.Annotation;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.AppStateChecker;
import com.miui.common.utils.NotchUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.FeatureUtils;
import com.miui.dock.drag.DockShortCutMenu;
import com.miui.dock.sidebar.RegionSamplingImageView;
import com.miui.dock.sidebar.SidebarAnimUtils;
import com.miui.dock.sidebar.SidebarLineDrawable;
import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.guide.CasualModeGuide;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.ui.OverLayPermissionDialog;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.soltezo.utils.PreferenceUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.common.utils.UserUtils;
import com.miui.gamebooster.utils.stats.DockStats;
import com.miui.gamebooster.utils.stats.GameTurboStats;
import com.miui.soltezo.windowmanager.newbox.DockLayout;
import com.miui.soltezo.windowmanager.newbox.ToolboxContainerView;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;
import com.miui.gameturbo.active.IWebPanelCallback;
import com.miui.networkassistant.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import miui.app.MiuiFreeFormManager;
import miui.os.Build;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.autodensity.AutoDensityConfig;
import miuix.popupwidget.widget.GuidePopupWindow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class DockWindowManager {

    /**
     * Package names loaded by initState from WhitelistProvider; the field is static, so every
     * instance sees the list from the latest initState. A listed package gets one-shot region
     * sampling of the line instead of continuous sampling.
     */
    private static ArrayList whitelist;
    /**
     * Current dock mode, taken from the service's sidebar manager; most branches here ask it for
     * game, video, communication or mi-game mode, and type 0 keeps the line hidden.
     */
    private final PanelStateHolder dockType;
    private final com.miui.soltezo.service.DockWindowManagerService dockService;
    private final Context context;
    /**
     * When true, showTimingBubble returns before adding the bubble window, after the checks that
     * need the line to be laid out.
     */
    public boolean muted = false;
    private Callback callback;
    /**
     * Built once by createBaseLayoutParams; the line, panel and bubble params each copy it and
     * then override type, gravity, size and position, so a change here reaches only params built
     * afterwards.
     */
    private WindowManager.LayoutParams baseLayoutParams;
    private WindowManager windowManager;
    /**
     * Created by addSidebarViews with left set; it stays null until the first showSidebar, so most
     * methods check it first.
     */
    private SidebarWrapper mainSidebar;
    /**
     * Created only on non-fold devices and made visible only in game mode; null otherwise, which
     * every use checks.
     */
    private SidebarWrapper assistantSidebar;
    /**
     * The sidebar whose panel createDockView built last; setSidebarToolFeature and
     * refreshDockLayout act on it.
     */
    private SidebarWrapper lastSidebar;
    /**
     * Looked up again in the container of each panel that createDockView builds, so it belongs to
     * the panel built last.
     */
    private DockShortCutMenu shortCutMenu;
    /**
     * Read by handleDockContainerClick and moveSidebar so that, while the menu counts as open, a
     * tap or a move only closes the menu. Both dismiss paths clear it before their null check.
     */
    private boolean shortCutMenuShowing = false;
    final Handler handler;
    /**
     * Set once the line and panel windows are added and cleared first thing in removeSidebar;
     * updateSidebarLayoutParams does nothing while it is false.
     */
    private volatile boolean sidebarAdded;
    private GuidePopupWindow dragTipsPopup;
    /**
     * Set when showSlideOutTipsIfNeeded shows the free-form tip, so dismissSidebarDragTips removes
     * that tip only when one was shown.
     */
    private boolean freeFormTipShown;
    private ToolBoxGuide hintWindow;
    private boolean toolBoxFlag;
    /**
     * True from the moment showTimingBubble starts building a bubble until removeVideoTimingView
     * removes it; in video mode a second request is ignored while it is set.
     */
    private boolean timingBubbleShowing;
    private View timingBubbleView;
    /**
     * Mirror of the global setting under toolBoxStateKey, where 0 means no tool box shown;
     * setToolBoxShowFlag compares against it, and showFloatMonitorLineWithAnimator skips its
     * animation while it is not 0.
     */
    private int toolBoxShowState;
    private String toolBoxStateKey = "tool_box_show_state";
    /**
     * Start of the current non-zero tool box state; reportToolBoxTime gets the time from here to
     * the return to 0.
     */
    private long toolBoxShowTime;
    /**
     * Set at the end of createDockView; both close paths subtract it from the current time to
     * report how long the panel was open.
     */
    long lastShowTime;
    /**
     * Set by initShortcutItems; when true, a cold start in refreshGuideAndSidebar shows the guides
     * at once instead of hiding the line for a delayed controller update.
     */
    private volatile boolean sideBarWithCasual;
    /**
     * Set when a camera switch bubble was requested while the line had no height yet;
     * addSidebarView checks the camera bubble again once the windows are added.
     */
    public boolean bubblePending;
    /**
     * Read from DockSettingsStore in initState; when true, the line and panel windows get the
     * extra window flag from UserUtils, which removeClickPassDown takes off again.
     */
    private boolean overlayGranted;
    /**
     * The running line nudge from showFloatMonitorLineWithAnimator, or null; its listener clears
     * it on end or cancel, and cancelSidebarAnimator cancels it.
     */
    private AnimatorSet animatorSet;
    /**
     * Fetched by the first permission check and kept for later checks.
     */
    private volatile AppOpsManager appOpsManager;
    private boolean slip;
    /**
     * Set by onDragEnded and cleared by removeSidebar.
     */
    private boolean freeformShown;
    /**
     * Run and then dropped by removeSidebar, at most once per set.
     */
    private Runnable dragListener;

    /**
     * Posted through TaskScheduler by showDockView on API 30 and later. When the overlay
     * permission is missing, it removes any queued refreshTask before posting a new one, so
     * several quick panel opens queue only one dialog and panel removal.
     */
    private final Runnable permissionCheckRunnableRun = new Runnable() {
        @Override
        public void run() {
            if (!isOverlayPermissionGranted()) {
                handler.removeCallbacks(refreshTask);
                handler.post(refreshTask);
                Log.e("DockWindowManager", "Permission denied!");
            }
        }
    };

    /**
     * Runs on the handler: shows the permission dialog and closes both panels.
     */
    private final Runnable refreshTask = this::showPermissionGuide;

    private static final float DEFAULT_TRANSLATION_X = 0f;

    /**
     * Posted by scheduleGameTimeWindow with a 500 ms delay. The mode and the window tag are
     * checked again when it runs, because the dock may have left game mode or the window may have
     * been added in the meantime; a show also marks game time as enabled.
     */
    private final Runnable gameTimeWindowTask = new Runnable() {
        @Override
        public void run() {
            if (dockType.isGameMode() && !FloatWindowManager.hasWindow("game_time_float_window_tag")) {
                String boosterPkgName = getDockService().getBoosterPkgName();
                GameTimeFloatWindow.showFloatWindow(context, boosterPkgName);
                TurboUtils.setGameTimeEnabled(true);
            }

        }
    };


    /**
     * Listens for the local "remove_gameturbo_view" broadcast that sendRemoveGameTurboView sends;
     * it closes both panels and, while the service is started, shows the line again.
     * performCreateView registers it and removeSidebar unregisters it.
     */
    private final BroadcastReceiver removeViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removePanelFloatViewOnTurbo();
        }
    };

    /**
     * Items for the legacy shortcut grid, filled by initShortcutItems from a TaskScheduler post
     * and read by the grid adapter, hence a copy-on-write list. It holds six items with quick chat
     * support and the mode on, otherwise four.
     */
    private final List shortcutItems = new CopyOnWriteArrayList<>();
    private TheatreGuide theatreGuide;
    /**
     * Builds a new TheatreGuide on each run and shows it only when the main sidebar's video box
     * adapter exists, using that video's id and the line's side; hideTheatreGuide dismisses it and
     * removes this task.
     */
    private final Runnable theatreGuideTask = new Runnable() {
        @Override
        public void run() {
            theatreGuide = new TheatreGuide(context, windowManager);
            if (mainSidebar != null) {
                VideoBoxViewAdapter videoBoxViewAdapter = mainSidebar.getTurboLayout().getVideoBoxViewAdapter();
                if (videoBoxViewAdapter != null) {
                    theatreGuide.showAt(videoBoxViewAdapter.getVideoId(), mainSidebar.isLeft());
                }
            }
        }
    };


    /**
     * Posted with a 1 s delay by scheduleVoicePrintBubble; the bubble shows only if the dock is
     * still in communication mode when the task runs.
     */
    private final Runnable voicePrintBubbleTask = new Runnable() {
        @Override
        public void run() {
            if (dockType.isCommunicationMode()) {
                showVoicePrintBubble();
            }
        }
    };

    /**
     * removeVideoTimingView cancels this task along with the other bubble tasks, so hiding a
     * bubble also drops a queued camera bubble.
     */
    private final Runnable cameraBubbleTask = new CameraBubbleTask(this);

    /**
     * Auto-hide for the tip bubble, posted by showTimingBubble 2 s after a show in video mode and
     * 4 s after a show in other modes.
     */
    private final Runnable timingBubbleTask = this::hideTimingBubbleNow;


    /**
     * The mode holder must be set before initWindow, because updateWindowTitle writes its type
     * name into the base params that initWindow has just built. Shortcut items are filled later
     * through TaskScheduler rather than in the constructor.
     */
    public DockWindowManager(DockWindowManagerService dockWindowManagerService, Handler handler) {
        this.dockService = dockWindowManagerService;
        dockType = dockWindowManagerService.getSidebarManager();
        this.context = dockWindowManagerService.getApplicationContext();
        this.handler = handler;

        TaskScheduler.getInstance().post(() -> initShortcutItems());

        initWindow();
        initState();
    }

    /**
     * Returns false while no whitelist is loaded, so every package gets continuous sampling until
     * then.
     */
    private boolean isInWhitelist(String pkg) {
        if(whitelist != null){
            return whitelist.contains(pkg);
        }
        return false;
    }

    /**
     * The view argument is not read; a tap on the container is handled as a tap outside the panel
     * content.
     */
    void onDockViewClicked(SidebarWrapper sidebar, View view) {
        onDockContainerClicked(sidebar);
    }

    /**
     * Syncs the menu flag with the menu's real visibility before the shared click path: a visible
     * menu is only dismissed, while a hidden one lets the tap close the panel.
     */
    void onDockViewClickedWithMenu(SidebarWrapper sidebar, View view) {
        shortCutMenuShowing = shortCutMenu.getVisibility() == View.VISIBLE;
        onDockContainerClicked(sidebar);
    }

    /**
     * Does nothing unless game time is enabled. Removing before posting merges repeated calls
     * within 500 ms into one run.
     */
    void scheduleGameTimeWindow() {
        if (TurboUtils.isGameTimeEnabled()) {
            handler.removeCallbacks(gameTimeWindowTask);
            handler.postDelayed(gameTimeWindowTask, 500);
        }
    }

    /**
     * mainSidebar is assigned before its params are built, because getSidebarY adjusts for the
     * cutout through mainSidebar. The assistant is made only off fold devices, and
     * addSidebarViewsToWindow repeats that check so it never adds a null assistant.
     */
    private void addSidebarViews() {
        mainSidebar = createSidebar("main", true);
        windowManager.addView(mainSidebar.getSidebarView(), getLayoutParamsByPosition(mainSidebar, true));
        mainSidebar.updateLayoutY(getSidebarY());
        if (!TopActivityUtils.isFold()) {
            assistantSidebar = createSidebar("assistant", false);
            windowManager.addView(assistantSidebar.getSidebarView(), getLayoutParamsByPosition(assistantSidebar, false));
            assistantSidebar.updateLayoutY(getSidebarY());
        }
    }

    /**
     * Written through TaskScheduler by hideOrShowSidebarWithAnimation: 1 while the line shows and
     * 0 while it is hidden.
     */
    void setShouldFilterToolbox(boolean filter) {
        Settings.System.putInt(context.getContentResolver(), "should_filter_toolbox", filter ? 1 : 0);
    }

    /**
     * Inflates the grid only while the sidebar has no panel. The column count is half the item
     * count: four items give two columns and the narrow width, six give three columns and the wide
     * width. Each item click goes to onShortcutItemClick with this sidebar.
     */
    private void inflateShortCutGrid(final SidebarWrapper sidebar) {
        if (!sidebar.isDockAdded()) {
            View gridView = LayoutInflater.from(context).inflate(R.layout.layout_dock_shortcut, null);
            GridView grid_view = gridView.findViewById(R.id.grid_view);
            grid_view.setBackground(context.getDrawable(R.drawable.dock_gamebox_bg));
            GridShortCutAdapter gridShortCutAdapter = new GridShortCutAdapter(context, shortcutItems);
            grid_view.setNumColumns(shortcutItems.size() / 2);
            grid_view.setAdapter(gridShortCutAdapter);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) grid_view.getLayoutParams();
            params.width = context.getResources().getDimensionPixelOffset(shortcutItems.size() / 2 > 2 ? R.dimen.shortcut_grid_view_width_three : R.dimen.shortcut_grid_view_width_two);
            grid_view.setOnItemClickListener((parent, view, position, id) -> onShortcutItemClick(sidebar, parent, view, position, id));
            sidebar.getTurboLayout().addGameView(gridView, params);
        }
    }

    /**
     * Adds each sidebar's panel container as its own window once the line windows are in place;
     * these params start out not touchable.
     */
    private void addSidebarViewsToWindow() {
        windowManager.addView(mainSidebar.getContainer(), getPanelLayoutParams(mainSidebar, true));
        if (!TopActivityUtils.isFold()) {
            windowManager.addView(assistantSidebar.getContainer(), getPanelLayoutParams(assistantSidebar, false));
        }
    }

    /**
     * Reached through refreshTask when the overlay permission check fails after a panel opens.
     */
    void showPermissionGuide() {
        showOverLayPermissionDialog();
        removePanelFloatViews();
        Log.i("DockWindowManager", "show permission guide dialog");
    }

    /**
     * Showing first jumps the menu to 30% alpha and scale and then animates it to full; hiding
     * starts from the current alpha and scale and animates to zero, around the pivot set by
     * showShortCut.
     */
    private void animateShortCutMenu(boolean isShow) {
        FolmeStyle style = Folme.useAt(shortCutMenu).state();
        FolmeStyle animTo = style.setTo(new AnimState().add(ViewProperty.ALPHA, isShow ? 0.3f : shortCutMenu.getAlpha())
                .add(ViewProperty.SCALE_X, isShow ? 0.3f : shortCutMenu.getScaleX())
                .add(ViewProperty.SCALE_Y, isShow ? 0.3f : shortCutMenu.getScaleY())
                .add(ViewProperty.AUTO_ALPHA, 1f)
                , new AnimConfig().setEase(-2, 0.9f, 0.35f));
        animTo.to(new AnimState().add(ViewProperty.ALPHA, isShow ? 1f : 0f)
                .add(ViewProperty.SCALE_X, isShow ? 1f : 0f)
                .add(ViewProperty.SCALE_Y, isShow ? 1f : 0f)
                .add(ViewProperty.AUTO_ALPHA, isShow ? 1f : 0f)
        );
    }

    /**
     * Called from showSidebar while sidebarAdded is false. The flag is set before the assistant
     * update, because updateSidebarWrapperAssistant and updateSidebarLayoutParams do nothing while
     * it is false. The line stays hidden for dock type 0 or while the service reports the dock not
     * ready; otherwise it shows and its auto-hide timer starts.
     */
    private void addSidebarView() {
        addSidebarViews();
        addSidebarViewsToWindow();
        sidebarAdded = true;
        DebugLog.info("DockWindowManager", "addSidebarView, isLocateInLeft = " + mainSidebar.isLeft());
        updateRegionSampling();

        if (dockType.getType() == 0 || !dockService.isDockReady()) {
            ViewUtils.setVisibility(mainSidebar.getLineView(), View.GONE);
        } else {
            ViewUtils.setVisibility(mainSidebar.getLineView(), View.VISIBLE);
            mainSidebar.scheduleHideMovingViews();
        }

        updateSidebarWrapperAssistant();
        // The general drag tip shows at most once, because its stored flag is cleared right after.
        if (DockSettingsStore.isDragTipNeeded()) {
            showSidebarDragTips();
            DockSettingsStore.setDragTipNeeded(false);
        }
        // Checks again for a camera bubble that was deferred because the line had no height yet.
        if (bubblePending) {
            checkShowCameraBubble();
        }
    }

    /**
     * Runs from the constructor's TaskScheduler post. It first decides whether casual mode comes
     * with the sidebar, then appends items in a fixed order: the two quick chat items only when
     * supported with the mode on, then record, screenshot, clean and no-disturb.
     */
    void initShortcutItems() {
        boolean isAdvancer = ModeChecker.isModeOn();

        sideBarWithCasual = DeviceStateUtils.isCasualAvailable(isAdvancer) && DockSettingsStore.isCasualSupported(context);
        if (AppSupportUtils.isQuickChatSupported() && isAdvancer) {
            shortcutItems.add(new FunctionItem(ActiveType.QUICKWEIXIN, R.drawable.gamemode_shortcut_wechat));
            shortcutItems.add(new FunctionItem(ActiveType.QUICKQQ, R.drawable.gamemode_shortcut_qq));
        }
        shortcutItems.add(new FunctionItem(ActiveType.RECORD, R.drawable.gamemode_shortcut_record));
        shortcutItems.add(new FunctionItem(ActiveType.QUICKSCREENSHOT, R.drawable.gamemode_shortcut_screenshot));
        shortcutItems.add(new FunctionItem(ActiveType.ONEKEYCLEAN, R.drawable.gamemode_shortcut_one_key_clean));
        shortcutItems.add(new FunctionItem(ActiveType.ANTIMSG, R.drawable.gamemode_shortcut_no_disturbing));
    }

    void hideTimingBubbleNow() {
        removeVideoTimingView();
    }

    /**
     * Resets only the panel layout; the sidebar and its windows stay as they are.
     */
    public static void resetTurboLayout(SidebarWrapper sidebar) {
        TurboLayout turboLayout = sidebar.getTurboLayout();
        turboLayout.resetLayout();
    }

    /**
     * CLEAR_TOP brings an existing dialog activity to the front instead of stacking another on top
     * of it.
     */
    private void showOverLayPermissionDialog() {
        Log.i("DockWindowManager", "showOverLayPermissionDialog");
        Intent intent = new Intent(context, OverLayPermissionDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * In game mode the sidebar and its panel open, and the panel layout is reset once the opening
     * transform ends; in other modes only the line is shown again.
     */
    void openTurboSidebar(SidebarWrapper sidebar) {
        if (dockType.isGameMode()) {
            sidebar.showSidebar();
            showDockView(sidebar, () -> resetTurboLayout(sidebar));
        } else {
            hideOrShowSidebarWithAnimation(true, "openTurbo");
        }
    }

    /**
     * End action of the closing transform in removeTurboLayout, so it runs after the panel has
     * moved away. A null layout ends it early; otherwise the panel views go, the window and
     * margins shrink back, the line returns, saved state is restored, sampling restarts and guides
     * clear. needMoveSidebar is true only for a close started by moveSidebar, which then gets the
     * current stored Y applied.
     */
    void removeAllTurboViews(boolean needMoveSidebar, TurboLayout turboLayout, SidebarWrapper sidebar, View container) {
        Log.d("DockWindowManager", "removeAllViews needMoveSidebar = " + needMoveSidebar);
        if (turboLayout == null) {
            return;
        }
        turboLayout.removeAllViews();
        turboLayout.setVisibility(View.GONE);
        SidebarLayoutUtils.resizeWindow(sidebar, container, false);
        SidebarLayoutUtils.adjustLayoutMargins(sidebar, false);
        hideOrShowSidebarWithAnimation(true, "removeTurboLayout");
        SidebarAnimUtils.restoreSavedState(sidebar);
        DebugLog.info("DockWindowManager", "[removeTurboLayout] condition startRegopmSample");
        updateRegionSampling();
        GuideManager.getInstance().clearAll();
        if (needMoveSidebar) {
            moveSidebars(getSidebarY());
        }
    }

    /**
     * The pivot is the menu's vertical centre, and horizontally the left edge when the panel is
     * expanded and the right edge otherwise, so the scale-in grows from that side.
     * showOrHideShortCutMenu measures the menu first when it positions it.
     */
    private void showShortCut(final SidebarWrapper sidebarWrapper) {
        Log.d("DockWindowManager", "showShortCut");
        shortCutMenuShowing = true;
        shortCutMenu.setVisibility(View.VISIBLE);
        shortCutMenu.setPivotY(shortCutMenu.getMeasuredHeight() / 2f);
        if (sidebarWrapper.getTurboLayout().isExpanded()) {
            shortCutMenu.setPivotX(0);
        } else {
            shortCutMenu.setPivotX(shortCutMenu.getMeasuredWidth());
        }
        animateShortCutMenu(true);
    }

    /**
     * When the densities differ, for example 440 dpi for the context against 400 for the system,
     * AutoDensityConfig is told to update system resources as well; equal densities change
     * nothing.
     */
    public static void checkDensity(Context context) {
        int contextDensity = context.getResources().getDisplayMetrics().densityDpi;
        int systemDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        Log.w("DockWindowManager", "checkDensity: context dpi = " + contextDensity + " system dpi = " + systemDensity);
        if (contextDensity != systemDensity) {
            AutoDensityConfig.setUpdateSystemRes(true);
        }
    }

    /**
     * Skipped once game mode has ended. After the guides, the line plays the nudge: 880 ms in, 560
     * ms back, a 1000 ms pause, then out and in again, over 13 px.
     */
    void showCasualGuide() {
        if (!dockType.isGameMode()) {
            Log.i("DockWindowManager", "already exit soltezo mode. skip guide");
            return;
        }
        GuideManager.getInstance().showGuide(context, sidebarAdded, mainSidebar, dockService.getBoosterPkgName(), dockService.getBoosterUid(), createGuideLayoutParams());
        showFloatMonitorLineWithAnimator(880, 560, 1000, 13, 0.4f, 0.9f, 0.8f);
    }

    /**
     * Writes an empty string, so the next saveSidebarBounds always sees a change and broadcasts
     * it.
     */
    private void clearSidebarBounds() {
        Log.i("DockWindowManager", "clearSidebarBounds: " +
                Settings.Secure.getString(context.getContentResolver(), "sidebar_bounds"));
        Settings.Secure.putString(context.getContentResolver(), "sidebar_bounds", "");
    }

    /**
     * The item is handled with the booster package and uid. The no-disturb item leaves the panel
     * open; every other item closes it with animation.
     */
    void onShortcutItemClick(SidebarWrapper sidebar, AdapterView<?> parent,
                                     View view, int position, long id) {
        FunctionItem item = (FunctionItem) parent.getItemAtPosition(position);
        ShortcutItemHandler.handleItemClick(getDockService().getBoosterPkgName(), getDockService().getBoosterUid(), item, context, view);
        if (item.getType() != ActiveType.ANTIMSG) {
            removeSidebarPanel(sidebar);
        }
    }

    /**
     * Whitelisted packages sample the area behind the line once, all others continuously. Any
     * exception, including one from a null main sidebar, is logged and leaves sampling as it was.
     */
    private void updateRegionSampling() {
        try {
            RegionSamplingImageView lineView = mainSidebar.getLineView();
            String packageName = getPackageNameSafe();
            if (!isInWhitelist(packageName)) {
                DebugLog.info("DockWindowManager", packageName + " is in not whitelist, start region sampling");
                lineView.startRegionSampling(false);
            } else {
                DebugLog.info("DockWindowManager", packageName + " is in whitelist, start sample region for once");
                lineView.startRegionSampling(true);
            }
        } catch (Exception e) {
            DebugLog.error("DockWindowManager", e.toString());
        }
    }

    /**
     * Builds a sidebar's panel content once per open: while the dock is marked added, repeated
     * calls return at once until a close clears the flag. It wires the container tap, hides the
     * system bars, binds the panel layout with the booster package, uid, mode and guide
     * permission, chooses the content, re-finds the shortcut menu and records the show time.
     */
    private void createDockView(final SidebarWrapper sidebar) {
        Log.d("DockWindowManager", "createDockView: " + sidebar.isDockAdded());
        if (sidebar.isDockAdded()) {
            return;
        }
        boolean left = sidebar.isLeft();
        final View container = sidebar.getContainer();
        container.setOnClickListener(v -> onDockViewClicked(sidebar, v));

        hideSystemUi(container);

        TurboLayout turboLayout = sidebar.getTurboLayout();
        // Kept so that later tool feature and dock layout refreshes reach the panel that is open.
        lastSidebar = sidebar;
        // The layout is cleared and forced LTR first, so views and an RTL direction from an
        // earlier grid do not carry over.
        turboLayout.removeAllViews();
        turboLayout.setVisibility(View.VISIBLE);
        turboLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        final String packageName = getPackageNameSafe();
        int boosterUid = dockService.getBoosterUid();
        // Guides are allowed while the service is locked for a guide, or when the guide manager
        // allows one for this package.
        boolean guideEnabled = dockService.isLockedForGuide() || GuideManager.canShowGuide(packageName);
        turboLayout.bindSidebar(sidebar, left, packageName, boosterUid,
                dockType, guideEnabled, getDockService().getGameTurboParams());

        // The dock layout is used in game mode with new dock support, in video mode with turbo
        // support, in communication mode with conversation support, and in mi-game mode; every
        // other case gets the legacy shortcut grid, mirrored for RTL.
        if (!AppSupportUtils.isNewDockSupported() || !dockType.isGameMode()) {
            if (!(AppSupportUtils.isTurboSupported() && dockType.isVideoMode()) && !(ConversationManager.isConversationSupported() && dockType.isCommunicationMode()) && !dockType.isMiGameMode()) {
                if (ScreenUtils.isRtlLayout()) {
                    turboLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                inflateShortCutGrid(sidebar);
            } else {
                turboLayout.showDockLayout();
            }
        } else {
            turboLayout.showDockLayout();
        }
        sidebar.setDockAdded(true);

        // shortcut
        shortCutMenu = container.findViewById(R.id.shortcut_menu);
        // The menu of a newly built panel starts closed.
        shortCutMenuShowing = false;
        shortCutMenu.setOnShortcutClickListener(v -> onDockViewClickedWithMenu(sidebar, v));
        // With overlayGranted set, the container window gets the same extra flag as the line
        // window.
        if (overlayGranted) {
            UserUtils.addMiuiFlag((WindowManager.LayoutParams) sidebar.getContainer().getLayoutParams());
            DebugLog.debug("DockWindowManager", "ToolBox set miuiFlag");
        }

        SidebarLayoutUtils.adjustLayoutMargins(sidebar, true);
        // Clears pending restore requests from PendingRestoreFlags: rotation forcing in mi-game
        // mode, the orientation flag in turbo mode. Only one is handled per call.
        if (dockType.isMiGameMode() && PendingRestoreFlags.isRestorePending()) {
            DockSettingsStore.setRotationForced(context, false);
            PendingRestoreFlags.setRestorePending(false);
        } else if (dockType.isVideoMode() && PendingRestoreFlags.isRestoreOtherPending()) {
            VideoBoxSettings.setOrientationFlag(context, false);
            PendingRestoreFlags.setRestoreOtherPending(false);
        }
        // Start of the open-time measurement that reportGameTurboTime reports on close.
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * A full-screen overlay for the guide windows that cannot take focus and watches outside
     * touches; its window type depends on the API level.
     */
    private WindowManager.LayoutParams createGuideLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(params, 1);
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Passes an empty tag, so this bubble does not update the last bubble tag setting.
     */
    private void showVoicePrintBubble() {
        Log.d("DockWindowManager", "show vocie print bubble");
        showTimingBubbleWithoutIcon(R.string.voice_print_guide_vertical_text, R.layout.video_timing_textview, "voiceprint", "");
    }

    /**
     * The main sidebar is created with left true and the assistant with false; later code reads
     * the wrapper's isLeft rather than this argument.
     */
    private SidebarWrapper createSidebar(String name, boolean left) {
        return new SidebarWrapper(context, name, this, left);
    }

    /**
     * Uses a single-letter key for each edge, for example a rect 0,220,12,360 becomes
     * {"l":0,"t":220,"r":12,"b":360}. A JSONException is only logged, and the keys already put are
     * kept.
     */
    private JSONObject rectToJson(Rect rect) {
        JSONObject rectJson = new JSONObject();
        try {
            rectJson.put("l", rect.left);
            rectJson.put("t", rect.top);
            rectJson.put("r", rect.right);
            rectJson.put("b", rect.bottom);
        } catch (JSONException e) {
            Log.e("DockWindowManager", "rect2Json: " + e);
        }
        return rectJson;
    }

    /**
     * Reports the duration only in communication mode and only while a conversation is active;
     * with no mode holder nothing is reported.
     */
    private void reportToolBoxTime(long time) {
        if (dockType == null) {
            return;
        }

        if (dockType.isCommunicationMode()) {
            ConversationInfo conversationInfo = ConversationManager.getInstance().getConversationInfo();
            if (conversationInfo != null) {
                conversationInfo.reportDuration(time, ConversationManager.getInstance().getPickupMode());
            }
        }
    }


    /**
     * Runs through TaskScheduler. The top package starts as the package of the top task's activity
     * and is replaced by TopActivityUtils' package when a game is on top. Nothing is reported when
     * there is no running task, and an empty package gets an empty label.
     */
    private void refreshTopActivity() {
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String topPkgName = "";
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty()) {
                    ComponentName topActivity = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity;
                    if (topActivity != null && !TextUtils.isEmpty(topActivity.getPackageName())) {
                        topPkgName = topActivity.getPackageName();
                    }
                    if (TopActivityUtils.isTopGame()) {
                        topPkgName = TopActivityUtils.getTopPackageName();
                    }

                    int sidebarY = getSidebarY();
                    CharSequence topActivityName = TextUtils.isEmpty(topPkgName) ? "" : ActivityLauncher.getAppLabel(context, topPkgName);
                    TopAppReporter.report(sidebarY, topPkgName, topActivityName);
                }
            }
        });
    }

    /**
     * Reports the panel time in whole seconds by integer division, for example 65400 ms becomes
     * "65", with the booster package and the dock type.
     */
    void reportGameTurboTime(SidebarWrapper sidebar, long time) {
        sidebar.getTurboLayout().getGameTurboLayout();
        GameTurboStats.trackPageTime(
                "gameturbo_page_time",
                dockService.getBoosterPkgName(),
                dockType.getType(),
                String.valueOf(time / 1000),
                false,
                true,
                String.valueOf(0));
    }

    /**
     * Used on the no-animation close path; the flag is cleared even when no menu was ever found.
     */
    private void dismissShortCutWithoutAnimation() {
        Log.d("DockWindowManager", "dismissShortCutWithOutAnimation mShortCutMenu: " + shortCutMenu);
        shortCutMenuShowing = false;
        if (shortCutMenu == null) {
            return;
        }
        shortCutMenu.setVisibility(View.GONE);
    }

    private void registerRemoveViewReceiver(){
        IntentFilter filter = new IntentFilter("remove_gameturbo_view");
        // The panel is created again each time it opens: drop the earlier registration first.
        unregisterRemoveViewReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(removeViewReceiver, filter);
    }

    private void unregisterRemoveViewReceiver() {
        // LocalBroadcastManager ignores a receiver that is not registered, so this is harmless
        // before the first registration.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(removeViewReceiver);
    }

    /**
     * approveDismiss is passed on to removeTurboLayout as recoverDockIfNeed. An open menu takes
     * the whole tap. After the close, a top game in landscape shows the drag tip every time;
     * otherwise the mi-game landscape tip shows once, on supported hardware.
     */
    private void handleDockContainerClick(SidebarWrapper sidebar, boolean approveDismiss) {
        Log.d("DockWindowManager", "doDockContainerClicked: " + sidebar.isLeft());
        if (isShortCutMenuShow()) {
            dismissShortCutMenu();
            return;
        }
        removeTurboLayout(sidebar, approveDismiss);
        if (TopActivityUtils.isTopGame() && VideoBoxSettings.isLandscape(context)) {
            showSidebarDragTips();
        } else if (HardwareSupportUtils.isSupported() && DockSettingsStore.isGameDragTipNeeded()
                && VideoBoxSettings.isLandscape(context) && this.dockType.isMiGameMode()) {
            showSidebarDragTips();
            DockSettingsStore.setGameDragTipNeeded(false);
        }
    }

    /**
     * Sent from removeSidebar and from performCreateView before a panel is built.
     */
    private void sendWindowRemovedBroadcast() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent windowRemoved = new Intent("GAMEBOX_WINDOW_REMOVED");
        manager.sendBroadcast(windowRemoved);
    }

    /**
     * The flag named left is the expanded state passed by updateDockState. When true, the panel
     * shifts toward its own edge by its width minus the visible line width: a 300 px dock with a
     * 12 px visible strip gives -288 for a left sidebar and +288 for a right one. When false, it
     * returns to 0.
     */
    private void dockToEdge(SidebarWrapper sidebarWrapper, boolean left) {
        int dockInitMarginX = -sidebarWrapper.getTurboLayout().getDockContainerWidth() + context.getResources().getDimensionPixelOffset(R.dimen.line_visible_width);
        Log.i("DockWindowManager", "dockToEdge: left = " + sidebarWrapper.isLeft() + " dockInitMarginX = " + dockInitMarginX);
        float translationX = left ? (sidebarWrapper.isLeft() ? dockInitMarginX : -dockInitMarginX) : DEFAULT_TRANSLATION_X;
        SidebarAnimUtils.translateXAndScale(sidebarWrapper, translationX, 1f);
    }

    /**
     * Returns 0 with no bubble view. Otherwise the bubble is measured with the screen width as an
     * upper bound and two padding dimensions are added, for example 240 + 16 + 24 = 280.
     */
    private int measureTurboPanelWidth() {
        if (this.timingBubbleView == null) {
            return 0;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST);
        this.timingBubbleView.measure(spec, spec);
        return Math.max(0, this.timingBubbleView.getMeasuredWidth()
                + context.getResources().getDimensionPixelOffset(R.dimen.toolbox_sound_padding_width)
                + context.getResources().getDimensionPixelOffset(R.dimen.timing_bubble_extra_width));
    }

    /**
     * Params for a line window: copied from the base, placed at x 0 and the current sidebar Y,
     * with the legacy line width and the minimum sidebar height. Gravity and window animations
     * follow the wrapper's own side.
     */
    private WindowManager.LayoutParams getLayoutParamsByPosition(SidebarWrapper sidebar, boolean isLeft) {
        boolean left = sidebar.isLeft();
        DebugLog.info("DockWindowManager", "getLayoutParamsByPosition\uff0c isLeft = " + left);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(baseLayoutParams);
        params.type = 2026;
        params.gravity = (left ? Gravity.START : Gravity.END) | Gravity.TOP;
        params.windowAnimations = left ? R.style.EditModeAnimation : R.style.EditModeAnimation_right;
        params.x = 0;
        params.y = getSidebarY();
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.dock_sidebar_window_width_legacy);
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.sidebar_min_height);
        if (overlayGranted) {
            UserUtils.addMiuiFlag(params);
        }
        return params;
    }

    /**
     * Empty when the service is null, so callers need no null check.
     */
    String getPackageNameSafe() {
        return dockService != null ? dockService.getBoosterPkgName() : "";
    }

    /**
     * The line's rect in screen pixels. Side 0 puts it from x 0 to the line width; any other side
     * puts it from screenWidth minus lineWidth to the right edge. In portrait, half of the spare
     * minimum height is added below: with a minimum height of 200, a line height of 100 and a
     * plain top of 20, the padding is 40 and the rect runs from topY+20 to topY+160. Landscape
     * adds no padding.
     */
    private Rect calcDockRect(int topY) {
        Rect rect = new Rect();
        int screenWidth = ScreenUtils.getRealWidth(windowManager);
        SidebarLineDrawable lineDrawable = mainSidebar.getLineDrawable();
        int lineWidth = lineDrawable.getLineWidth();
        int rotation = DockSettingsStore.getSidebarSide();
        if (rotation == 0) {
            rect.left = 0;
            rect.right = lineWidth;
        } else {
            rect.right = screenWidth;
            rect.left = screenWidth - lineWidth;
        }
        rect.top = topY + lineDrawable.getPlainTop();
        int height = lineDrawable.getLineHeight();
        boolean xs = VideoBoxSettings.isLandscape(context);
        int paddingVertical = xs ? 0 : ((context.getResources().getDimensionPixelOffset(R.dimen.sidebar_min_height) - height - lineDrawable.getPlainTop()) / 2);
        rect.bottom = rect.top + height + paddingVertical;
        return rect;
    }

    /**
     * Params for a panel container window, which starts not focusable and not touchable; x is the
     * line start from SidebarLayoutUtils and y the current sidebar Y.
     */
    private WindowManager.LayoutParams getPanelLayoutParams(SidebarWrapper sidebarWrapper, boolean left) {
        boolean sidebarLeft = sidebarWrapper.isLeft();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(baseLayoutParams);
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        ScreenUtils.setFocusable(params, false);
        params.gravity = (sidebarLeft ? Gravity.START : Gravity.END) | Gravity.TOP;
        params.windowAnimations = sidebarLeft ? R.style.WindowInAndOutAnimation : R.style
                .WindowInAndOutAnimation_right;
        params.x = SidebarLayoutUtils.getLineStartX(context, false);
        params.y = getSidebarY();
        Log.d("DockWindowManager", "getPanelViewLpByPosition: " + left + " y = " + params.y);
        return params;
    }

    /**
     * Static, so code without a manager can close panels through the receiver that
     * performCreateView registers.
     */
    public static void sendRemoveGameTurboView(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent removeGameTurboView = new Intent("remove_gameturbo_view");
        manager.sendBroadcast(removeGameTurboView);
    }

    /**
     * Returns the menu's start margin. The screen width is the real width on large screens.
     * calculatedX puts the menu against the far side: a 1080 px screen, a 400 px menu and a 120 px
     * dock give 560. An expanded panel uses the dock width in LTR and calculatedX in RTL; a
     * collapsed panel the reverse.
     */
    private int calcShortCutMenuX(SidebarWrapper sidebar) {
        TurboLayout turboLayout = sidebar.getTurboLayout();
        int visibilityPadding = turboLayout.getDockContainerWidth();
        int screenWidth = DisplayUtils.isLargeScreen(context) ? ScreenUtils.getRealWidthFromContext(context) : ScreenUtils.getScreenWidth();
        int calculatedX = screenWidth - shortCutMenu.getMeasuredWidth() - visibilityPadding;
        if (turboLayout.isExpanded()) {
            return (ScreenUtils.isRtlLayout()) ? calculatedX : visibilityPadding;
        }

        return (ScreenUtils.isRtlLayout()) ? visibilityPadding : calculatedX;
    }

    /**
     * y is the anchor's top on screen. A menu that would run past the real screen height is pinned
     * to the bottom and lifted by its top padding. With an anchor it is centred on the anchor: y
     * 500, a 100 px anchor and a 300 px menu give 550 - 150 = 400. Without an anchor it sits at y
     * minus its top padding.
     */
    private int calcShortCutMenuY(int y, View anchorView) {
        int calculatedY;
        if (y + shortCutMenu.getMeasuredHeight() > ScreenUtils.getRealHeight(windowManager)) {
            y = ScreenUtils.getRealHeight(windowManager) - shortCutMenu.getMeasuredHeight();
            calculatedY = shortCutMenu.getPaddingTop();
        } else {
            if (anchorView != null) {
                y += anchorView.getHeight() / 2;
                calculatedY = shortCutMenu.getMeasuredHeight() / 2;
            } else {
                calculatedY = shortCutMenu.getPaddingTop();
            }
        }
        return y - calculatedY;
    }

    /**
     * Close path with animation, working only when the window manager, the container and an open
     * panel all exist. It releases the layout, reports the open time, closes the menu, hides the
     * line and starts the closing transform, whose end action removes the views. The dock flag is
     * cleared at once, before that end action runs. Guides and the casual guide are dismissed, and
     * the tool box state returns to 0, in every case.
     */
    private void removeTurboLayout(final SidebarWrapper sidebar, final boolean recoverDockIfNeed) {
        hideTheatreGuide();
        final FrameLayout container = sidebar.getContainer();
        if (windowManager != null && container != null && sidebar.isDockAdded()) {
            Log.i("DockWindowManager", "removeTurboLayout: " + container);
            final TurboLayout turboLayout = sidebar.getTurboLayout();
            try {
                if (turboLayout != null) {
                    turboLayout.release();
                    reportGameTurboTime(sidebar, System.currentTimeMillis() - lastShowTime);
                }
                if (isShortCutMenuShow()) {
                    dismissShortCutMenu();
                }
                hideOrShowSidebarWithAnimation(false, "removeTurboLayout");
                SidebarLayoutUtils.resizeLayout(sidebar, container);
                SidebarAnimUtils.triggerTransform(sidebar, false, DEFAULT_TRANSLATION_X, 1f,
                        () -> removeAllTurboViews(recoverDockIfNeed, turboLayout, sidebar, container));
            } catch (Exception e) {
                Log.e("DockWindowManager", e.toString());
            }
            sidebar.setDockAdded(false);
        }
        GuideManager.getInstance().clearAll();
        CasualModeGuide.dismissGuide(windowManager);
        setToolBoxShowFlag(0);
    }

    private void removeTurboLayoutNoAnim(SidebarWrapper sidebarWrapper) {
        removeTurboLayoutWithoutAnim(sidebarWrapper, false);
    }

    /**
     * The same steps as removeTurboLayout, done in place with no transform, and the menu also
     * closes without animation. The line is hidden and then shown again within this one call.
     */
    private void removeTurboLayoutWithoutAnim(final SidebarWrapper sidebar,
                                              final boolean recoverDockIfNeed) {
        hideTheatreGuide();
        final FrameLayout container = sidebar.getContainer();
        if (windowManager != null && container != null && sidebar.isDockAdded()) {
            Log.i("DockWindowManager", "removeTurboLayoutWithoutAnimation: " + container);
            TurboLayout turboLayout = sidebar.getTurboLayout();
            try {
                if (turboLayout != null) {
                    turboLayout.release();
                    reportGameTurboTime(sidebar, System.currentTimeMillis() - lastShowTime);
                }
                if (isShortCutMenuShow()) {
                    dismissShortCutWithoutAnimation();
                }
                hideOrShowSidebarWithAnimation(false, "removeTurboLayoutWithoutAnimation");
                SidebarLayoutUtils.resizeLayout(sidebar, container);
                Log.d("DockWindowManager", "removeAllViewsWithoutAnimation needMoveSidebar = " + recoverDockIfNeed);
                if (turboLayout != null) {
                    turboLayout.removeAllViews();
                    turboLayout.setVisibility(View.GONE);
                    SidebarLayoutUtils.resizeWindow(sidebar, container, false);
                    SidebarLayoutUtils.adjustLayoutMargins(sidebar, false);
                    hideOrShowSidebarWithAnimation(true, "removeTurboLayoutWithoutAnimation");
                    SidebarAnimUtils.restoreSavedState(sidebar);
                    updateRegionSampling();
                    GuideManager.getInstance().clearAll();
                    if (recoverDockIfNeed) {
                        moveSidebars(getSidebarY());
                    }
                }
            } catch (Exception e) {
                Log.e("DockWindowManager", e.toString());
            }
            sidebar.setDockAdded(false);
        }
        GuideManager.getInstance().clearAll();
        CasualModeGuide.dismissGuide(windowManager);
        setToolBoxShowFlag(0);
    }

    /**
     * The assistant line is only toggled in game mode, the one mode in which it is visible.
     */
    private void updateDockEnabled(boolean enabled) {
        if (dockType.isGameMode() && assistantSidebar != null && assistantSidebar.getSidebarView() != null) {
            assistantSidebar.getSidebarView().setEnabled(enabled);
        }
    }

    /**
     * The bubble state is reset only when the window removal succeeds; a failure is logged and the
     * view reference is kept. Queued bubble tasks are always cancelled, so no queued bubble
     * follows a hide.
     */
    private void removeVideoTimingView() {
        View timingView = timingBubbleView;
        if (windowManager != null) {
            if (timingView != null) {
                try {
                    this.windowManager.removeView(timingView);
                    timingBubbleShowing = false;
                    timingBubbleView = null;
                } catch (Exception e) {
                    Log.e("DockWindowManager", "removeVideoTimingView: " + e);
                }
            }
        }
        if (handler != null) {
            handler.removeCallbacks(timingBubbleTask);
            handler.removeCallbacks(voicePrintBubbleTask);
            handler.removeCallbacks(cameraBubbleTask);
        }
    }

    /**
     * Opens a panel. The tip bubble goes first, and on API 30 and later the overlay permission
     * check is posted, even when the sidebar is null. The line is hidden while the panel opens,
     * endAction is given to the opening transform, and the top app is reported.
     */
    public void showDockView(SidebarWrapper sidebarWrapper, Runnable endAction) {
        removeTimingBubbleView();
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            TaskScheduler.getInstance().post(permissionCheckRunnableRun);
        }
        if (sidebarWrapper == null) {
            return;
        }
        hideOrShowSidebarWithAnimation(false, "showDockView");
        Log.d("DockWindowManager", "showDockView: " + sidebarWrapper.isLeft());
        if (!sidebarWrapper.isDockAdded()) {
            // A tap opens the panel without the slide that shows the sidebar first.
            sidebarWrapper.showSidebar();
        }
        SidebarAnimUtils.triggerTransform(sidebarWrapper, true, DEFAULT_TRANSLATION_X, 1f, endAction);
        refreshTopActivity();
    }

    /**
     * Toggles the main line's visibility, enabled state and alpha. Showing starts the auto-hide
     * timer and stops the line's movement; hiding cancels the timer. The toolbox filter setting
     * follows through TaskScheduler. Nothing happens before the main sidebar exists.
     */
    void hideOrShowSidebarWithAnimation(boolean isShow, String caller) {
        Log.i("DockWindowManager", "hideOrShowSidebarWithAnimation: isShow = " + isShow + " caller = " + caller);
        if (mainSidebar == null) {
            return;
        }
        TaskScheduler.getInstance().post(() -> setShouldFilterToolbox(isShow));
        if (isShow) {
            mainSidebar.scheduleHideMovingViews();
            mainSidebar.stopLine();
        } else {
            mainSidebar.cancelHideTimer();
        }
        mainSidebar.getSidebarView().setVisibility(isShow ? View.VISIBLE : View.GONE);
        mainSidebar.getSidebarView().setEnabled(isShow);
        mainSidebar.getLineView().setEnabled(isShow);
        mainSidebar.getLineView().setAlpha(isShow ? 1f : 0f);
        updateDockEnabled(isShow);
    }

    /**
     * Called when the nudge animation is cancelled: the line returns to no offset and 0.8 alpha.
     */
    private void resetSidebarView() {
        if (mainSidebar != null) {
            RegionSamplingImageView lineView = mainSidebar.getLineView();
            lineView.setTranslationX(0f);
            lineView.setAlpha(0.8f);
        }
    }

    /**
     * Applies immersive sticky flags to the view's window, hiding the status and navigation bars;
     * a null view is ignored.
     */
    private void hideSystemUi(View container) {
        if (container == null) {
            return;
        }
        container.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * overlayGranted is read here, before any line or panel params are built. The stored tool box
     * state is loaded so that later changes are compared with the persisted value.
     */
    private void initState() {
        overlayGranted = DockSettingsStore.isMiuiFlagNeeded();
        toolBoxShowState = Settings.Global.getInt(context.getContentResolver(), toolBoxStateKey, 0);

        whitelist = WhitelistProvider.getWhitelist();
    }

    /**
     * The base params are built before updateWindowTitle sets a title on them.
     */
    private void initWindow() {
        baseLayoutParams = createBaseLayoutParams();
        updateWindowTitle();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets touches outside these windows reach the
     * app below. Most copies override the wrap-content sizes. The cutout mode value depends on the
     * API level.
     */
    private WindowManager.LayoutParams createBaseLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        LayoutParamsHelper.markAsTrustedOverlay(params);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(params, 3);
        } else if (VERSION.SDK_INT >= VERSION_CODES.P) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(params, 1);
        }
        ScreenUtils.setExtraFlagsForGame(params);
        return params;
    }

    /**
     * True while either sidebar has an open panel; showSidebar and hideOrShowSidebar use it to
     * keep the line hidden while a panel is open.
     */
    private boolean isSidebarOrAssistantAdded() {
        if (mainSidebar != null && mainSidebar.isDockAdded()) {
            return true;
        }
        return assistantSidebar != null && assistantSidebar.isDockAdded();
    }

    /**
     * MODE_ALLOWED counts as granted and any other explicit mode as denied; only MODE_DEFAULT
     * falls back to the manifest permission check. A missing service or any exception counts as
     * not granted.
     */
    private boolean isOverlayPermissionGranted() {
        int mode;

        try {
            if (appOpsManager == null) {
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            if (appOpsManager == null) {
                return false;
            }

            // 24: system alert window op
            mode = AppOpsManagerCompat.checkOpNoThrow(
                    appOpsManager, 24,
                    context.getApplicationInfo().uid,
                    context.getPackageName()
            );

            if (DebugFlags.ENABLED) {
                Log.i("DockWindowManager", "isOverLayPermissionGranted mode = " + mode);
            }
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return false;
            }
            return context.checkCallingOrSelfPermission(
                    Manifest.permission.SYSTEM_ALERT_WINDOW
            ) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Log.e("DockWindowManager", "getOpSystemAlertWindowMode : " + e.getMessage());
            return false;
        }
    }

    /**
     * resId becomes the bubble's left icon, and actionMap turns the annotated parts of the text
     * into links.
     */
    void showCameraSwitchBubble(int resId, Map actionMap) {
        Log.d("DockWindowManager", "show camera switch bubble");
        showTimingBubble(resId, R.string.camera_switch_vertical_guide_text,
                R.layout.video_timing_textview, "cameraSwitch", "", actionMap);
    }

    /**
     * Closed-range overlap, and an empty cutout rect never overlaps. A line from 100 to 300
     * overlaps a cutout from 250 to 350 but not one from 301 to 350.
     */
    private boolean isOverlapWithCutout(int top, int bottom, Rect rect) {
        return !rect.isEmpty() && top <= rect.bottom && bottom >= rect.top;
    }

    /**
     * Reaches only the panel built last; nothing happens before a panel has been built.
     */
    private void setSidebarToolFeature(ToolFeature feature) {
        if (lastSidebar != null) {
            lastSidebar.getTurboLayout().setToolFeature(feature);
        }
    }

    /**
     * The line is made visible even when a non-zero tool box state skips the animation. Otherwise
     * four stages run in order: in from -distance to distance while alpha goes from start to mid,
     * back to 0, then after the interval out to distance and in to 0, ending at endAlpha. With the
     * casual guide's values that takes about 880 + 560 + 1000 + 880 + 560 = 3880 ms.
     */
    public void showFloatMonitorLineWithAnimator(int showDuration, int exitDuration,
                                                  int intervalDuration, float distance, float startAlpha, float midAlpha, float endAlpha) {
        Log.d("DockWindowManager", "showFloatMonitorLineWithAnimator: ");
        if (mainSidebar == null) {
            return;
        }
        RegionSamplingImageView view = mainSidebar.getLineView();
        view.setVisibility(View.VISIBLE);
        if (toolBoxShowState != 0) {
            return;
        }
        view.setAlpha(0f);
        AnimatorSet animatorInSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", -distance, distance);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", startAlpha, midAlpha);
        animatorInSet.playTogether(animatorX, animatorAlpha);
        animatorInSet.setDuration(showDuration);

        AnimatorSet animatorOutSet = new AnimatorSet();
        ObjectAnimator animatorOutX = ObjectAnimator.ofFloat(view, "translationX", distance, DEFAULT_TRANSLATION_X);
        ObjectAnimator animatorOutAlpha = ObjectAnimator.ofFloat(view, "alpha", midAlpha, startAlpha);
        animatorOutSet.playTogether(animatorOutX, animatorOutAlpha);
        animatorOutSet.setDuration(exitDuration);

        AnimatorSet delayDismissSet = new AnimatorSet();
        ObjectAnimator delayOutAnimatorX = ObjectAnimator.ofFloat(view, "translationX", DEFAULT_TRANSLATION_X, distance);
        ObjectAnimator delayOutAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", startAlpha, midAlpha);
        delayDismissSet.playTogether(delayOutAnimatorX, delayOutAnimatorAlpha);
        delayDismissSet.setStartDelay(intervalDuration);
        delayDismissSet.setDuration(showDuration);

        AnimatorSet delayEnterSet = new AnimatorSet();
        ObjectAnimator delayInAnimatorX = ObjectAnimator.ofFloat(view, "translationX", distance, DEFAULT_TRANSLATION_X);
        ObjectAnimator delayInAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", midAlpha, endAlpha);
        delayEnterSet.playTogether(delayInAnimatorX, delayInAnimatorAlpha);
        delayEnterSet.setDuration(exitDuration);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorInSet, animatorOutSet, delayDismissSet, delayEnterSet);
        animatorSet.start();
        // The listener is added after start. It clears the field when the animation finishes; a
        // cancel first returns the line to rest.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetSidebarView();
                animatorSet = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


    /**
     * Registers this manager with the guide manager and enables guides on the line's side while
     * the line is enabled. With casual mode active and the line enabled, the casual guide shows
     * once per service and the method returns, skipping the other guides and the game time window.
     * A cold start without casual hides the line and posts a controller update after 3040 ms;
     * otherwise the guides show at once.
     */
    public void refreshGuideAndSidebar() {
        GuideManager.getInstance().setPanelController(this);
        if (mainSidebar != null && mainSidebar.getLineView().isEnabled()) {
            GuideManager.getInstance().setEnabled(mainSidebar.isLeft());
        } else {
            GuideManager.getInstance().setEnabled(true);
        }

        if (FeatureFlags.CASUAL_MODE_ENABLED && dockService.isCasualModeActive()) {
            if ((mainSidebar != null && mainSidebar.getLineView().isEnabled())) {
                if (!dockService.mCasualGuideShown) {
                    CasualModeGuide.show(context, windowManager, createGuideLayoutParams(), this);
                    dockService.mCasualGuideShown = true;
                }
                return;
            }
        }

        // mColdStart is cleared here, so later calls show the guides directly.
        if (dockService.mColdStart && !sideBarWithCasual) {
            ViewUtils.setVisibility(mainSidebar != null ? mainSidebar.getLineView() : null, View.GONE);
            this.handler.postDelayed(new ControllerUpdateTask(this), 3040);
            dockService.mColdStart = false;
        } else {
            GuideManager.getInstance().showGuide(context, sidebarAdded, mainSidebar, dockService.getBoosterPkgName(), dockService.getBoosterUid(), createGuideLayoutParams());
        }

        checkGameTimeWindow();
    }

    /**
     * Copies the params so the caller's stay unchanged, offsets them by the sidebar window offsets
     * and turns off window animations.
     */
    public void addViewWithOffset(View view, WindowManager.LayoutParams params) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(params);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x += SidebarWrapper.getWindowOffset(context);
        layoutParams.y += SidebarWrapper.getWindowOffsetDelta(context);
        layoutParams.windowAnimations = 0;
        windowManager.addView(view, layoutParams);
    }

    /**
     * The guide manager decides whether to show the guide; this call passes the dock type and
     * whether the active repository is ready.
     */
    public void showTurboGuide(SidebarWrapper sidebar) {
        GuideManager.getInstance().showTurboGuideIfNeeded(sidebar, dockType.getType(), windowManager, ActiveRepository.getInstance().isReady(), getPackageNameSafe());
    }

    /**
     * Sets no position, so the menu keeps the margins from its last positioned show.
     */
    public void showShortCutMenu(SidebarWrapper sidebarWrapper, boolean isShow) {
        showOrHideShortCutMenu(sidebarWrapper, isShow, null, null, null);
    }

    /**
     * Turns annotated text into links. A string resource tag such as annotation key="action"
     * value="switchCamera" gives two Annotation spans over the same range: one with key "key" and
     * value "action", and one with key "value" and value "switchCamera". That value names the
     * Runnable in linkMap, and all annotations on the range are replaced by a blue, non-underlined
     * ClickableSpan. Plain text comes back unchanged.
     */
    public CharSequence getClickableText(Context context, int id, Map linkMap) {
        CharSequence raw = context.getText(id);
        if (!(raw instanceof Spanned)) {
            return raw;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(raw);
        Annotation[] annotations = spannable.getSpans(0, spannable.length(), Annotation.class);
        for (Annotation annotation : annotations) {
            if ("value".equals(annotation.getKey())) {
                int start = spannable.getSpanStart(annotation);
                int end = spannable.getSpanEnd(annotation);
                for (Annotation ha : annotations) {
                    if (spannable.getSpanStart(ha) == start
                            && spannable.getSpanEnd(ha) == end
                            && "key".equals(ha.getKey())
                            && "action".equals(ha.getValue())) {
                        // A name missing from the map leaves this range as plain text.
                        final Runnable action = (Runnable) linkMap.get(annotation.getValue());
                        if (action == null) {
                            break;
                        }
                        for (Annotation res : annotations) {
                            if (spannable.getSpanStart(res) == start && spannable.getSpanEnd(res) == end) {
                                spannable.removeSpan(res);
                            }
                        }
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                action.run();
                            }

                            @Override
                            public void updateDrawState(TextPaint paint) {
                                paint.setColor(ContextCompat.getColor(context, R.color.miui_turbo_blue));
                                paint.setUnderlineText(false);
                            }
                        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }
                }
            }
        }
        return spannable;
    }

    /**
     * Feature gated. Showing binds the item callback; when children is given, its second value is
     * the anchor's top Y, and the menu is measured and gets its start and top margins from
     * calcShortCutMenuX and calcShortCutMenuY.
     */
    public void showOrHideShortCutMenu(SidebarWrapper sidebarWrapper, boolean isShow, int[] children, DockItem callback, View anchorView) {
        if (!FeatureUtils.isShortCutMenuEnabled()) {
            Log.i("DockWindowManager", "showOrHideShortCutMenu: invalid!!!");
            return;
        }
        if (isShow) {
            if (shortCutMenu != null) {
                shortCutMenu.bind(callback);
                if (children != null) {
                    SidebarLayoutUtils.measureView(shortCutMenu);
                    FrameLayout.LayoutParams menuLp = (FrameLayout.LayoutParams) shortCutMenu.getLayoutParams();
                    menuLp.setMarginStart(calcShortCutMenuX(sidebarWrapper));
                    int calculatedY = calcShortCutMenuY(children[1], anchorView);
                    menuLp.setMargins(menuLp.getMarginStart(), calculatedY, menuLp.getMarginEnd(), menuLp.bottomMargin);
                    shortCutMenu.setLayoutParams(menuLp);
                }
            }
            showShortCut(sidebarWrapper);
        } else {
            dismissShortCutMenu();
        }
    }

    /**
     * Moves a top Y off the cutout on the sidebar's side. The Y is returned unchanged for a null
     * or non-adapting wrapper, below API 29, with no cutout, or with no overlap. UP puts the line
     * above the cutout and DOWN below it; CENTER compares centres. With a height of 200 and a
     * cutout at 300..380, top 200 has centre 300, above the cutout centre 340, and becomes 100;
     * top 260 has centre 360 and becomes 380.
     */
    public int calAdaptCutoutHeight(SidebarWrapper sidebarWrapper, Position where, int sidebarWrapperTopY) {
        if (sidebarWrapper == null || !sidebarWrapper.isAdaptCutout() || VERSION.SDK_INT < VERSION_CODES.Q) {
            return sidebarWrapperTopY;
        }
        DisplayCutout cutout = DisplayCutoutHelper.getCutout(DisplayCompat.getDisplay(context));
        if (cutout == null) {
            return sidebarWrapperTopY;
        }
        int sidebarHeight = context.getResources().getDimensionPixelOffset(R.dimen.sidebar_min_height);
        int sidebarBottomY = sidebarWrapperTopY + sidebarHeight;
        Rect cutoutRect = sidebarWrapper.isLeft() ? cutout.getBoundingRectLeft() : cutout.getBoundingRectRight();
        Log.d("DockWindowManager", "calAdaptCutoutHeight cutoutRect : " + cutoutRect + " sidebarWrapperTopY = " + sidebarWrapperTopY + " sidebarBottomY = " + sidebarBottomY);
        if (!isOverlapWithCutout(sidebarWrapperTopY, sidebarBottomY, cutoutRect)) {
            return sidebarWrapperTopY;
        }
        switch (where) {
            case UP:
                return cutoutRect.top - sidebarHeight;
            case DOWN:
                return cutoutRect.bottom;
            default:
                int sidebarCenterY = sidebarWrapperTopY + sidebarHeight / 2;
                int cutoutCenterY = cutoutRect.top + cutoutRect.height() / 2;
                Log.d("DockWindowManager", "calAdaptCutoutHeight sidebarCenterY = " + sidebarCenterY + " cutoutCenterY = " + cutoutCenterY);
                if (sidebarCenterY >= cutoutCenterY) {
                    return cutoutRect.bottom;
                }
                return cutoutRect.top - sidebarHeight;
        }
    }

    /**
     * Reads the field into a local first, because the cancel listener sets the field to null.
     */
    public void cancelSidebarAnimator() {
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * voicePrintBubbleTask checks the mode again when it runs.
     */
    public void scheduleVoicePrintBubble() {
        this.handler.postDelayed(voicePrintBubbleTask, 1000);
    }

    /**
     * Creates a new DockIconManager with this context and handler on each call.
     */
    public void setDockTaskEnabled(boolean enabled) {
        DockIconManager.create(context, handler).setVisible(enabled);
    }

    /**
     * Returns without effect for dock type 0, a locked screen, the swipe-up unlock view, a display
     * that is off while locked or dozing, a flip device, or a tiny screen. The first call adds the
     * windows; after that the line is shown unless a panel is open.
     */
    public void showSidebar() {
        Log.i("DockWindowManager", "showSidebar: isSidebarAdded: " + sidebarAdded + " DockWindowManager = " + this);
        if (dockType.getType() == 0) {
            Log.i("DockWindowManager", "showSidebar: dock type invalid!");
            return;
        } else if (KeyguardUtils.isScreenLocked(context)) {
            Log.i("DockWindowManager", "showSidebar: isScreenLocked!");
            return;
        } else if (dockService.isSwipeUpShowing()) {
            Log.i("DockWindowManager", "showSidebar: isInSwipeUpUnlockView!");
            return;
        }
        int displayState = getWindowManager().getDefaultDisplay().getState();
        if ((displayState == Display.STATE_OFF && KeyguardUtils.isScreenLocked(context)) || displayState == Display.STATE_DOZE) {
            Log.i("DockWindowManager", "showSidebar: display state = " + displayState);
            return;
        }
        if (DeviceUtils.isFlipDevice()) {
            Log.i("DockWindowManager", "showSidebar: FlipDeviceTinyScreen!");
            return;
        } else if (DisplayUtils.isTinyScreen(context)) {
            Log.i("DockWindowManager", "showSidebar: FlipDeviceTinyScreen!");
            return;
        }
        if (!sidebarAdded) {
            addSidebarView();
        }
        if (isSidebarOrAssistantAdded()) {
            Log.i("DockWindowManager", "showSidebar: isDockViewAdded!");
            return;
        }
        hideOrShowSidebarWithAnimation(true, "showSidebar");
    }

    /**
     * Shown only once, as recorded in the app settings, and only when the main sidebar exists. The
     * arrow mode depends on the side and is mirrored in RTL; the first mode value gets a negative
     * horizontal offset and the other a positive one.
     */
    public void showSidebarDragTips() {
        DebugLog.info("DockWindowManager", "showSidebarDragTips");
        if (AppSettingsPrefs.getBoolean("pref_show_sidebar_drag_tips", true) && mainSidebar != null) {
            Context themedContext = new ContextThemeWrapper(context, R.style.UpdateGuidePopupWindow);
            dragTipsPopup = new GuidePopupWindow(themedContext);
            dragTipsPopup.setGuideText(R.string.sidebar_drag_tips);
            int arrow_position = mainSidebar.isLeft() ? 32 : 64;
            if (ScreenUtils.isRtlLayout()) {
                arrow_position = mainSidebar.isLeft() ? 64 : 32;
            }
            dragTipsPopup.setArrowMode(arrow_position);
            dragTipsPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            DebugLog.info("DockWindowManager", mainSidebar.getLineView().getMeasuredWidth() + "" + mainSidebar.getLineView().getMeasuredHeight());
            dragTipsPopup.show(mainSidebar.getLineView(), arrow_position == 32 ?
                            -context.getResources().getDimensionPixelOffset(R.dimen.sidebar_drag_tips_offset)
                            : context.getResources().getDimensionPixelOffset(R.dimen.sidebar_drag_tips_offset),
                    0, false);
            AppSettingsPrefs.putBoolean("pref_show_sidebar_drag_tips", false);
        }
    }

    /**
     * The assistant moves with the main line only in game mode.
     */
    public void moveSidebars(int y) {
        moveSidebar(y, mainSidebar);
        if (dockType.isGameMode()) {
            moveSidebar(y, assistantSidebar);
        }
    }

    /**
     * Needs the app enabled, the sidebars added and the tip setting on. The tip is placed at the
     * line's screen edge and vertical centre, and nothing shows when that centre is 0. Showing it
     * closes the drag tips popup. Any Throwable is logged.
     */
    public void showSlideOutTipsIfNeeded() {
        Log.i("DockWindowManager", "showSlideBarSlidOutTipsIfNeed,isSidebarAdded = " + sidebarAdded);
        if (AppStateChecker.isDisabled() || !sidebarAdded) {
            return;
        }
        boolean slideOutTipEnabled = DockSettingsStore.isSlideOutTipEnabled();
        if (slideOutTipEnabled && mainSidebar != null && mainSidebar.getLineView() != null) {
            try {
                int[] location = new int[2];
                mainSidebar.getLineView().getLocationOnScreen(location);
                int lineSampleHeight = mainSidebar.getLineView().getHeight();
                int sideBarCenterY = location[1] + (lineSampleHeight / 2);
                if (sideBarCenterY != 0) {
                    int x;
                    x = mainSidebar.isLeft() ? 0 : ScreenUtils.getRealWidthFromContext(context);
                    int dockGravity = mainSidebar.isLeft() ? 9 : 10;
                    MiuiFreeFormManager.showFreeFormTipView(1, x, sideBarCenterY, dockGravity);
                    freeFormTipShown = true;
                    if (dragTipsPopup != null && dragTipsPopup.isShowing()) {
                        dragTipsPopup.dismiss();
                    }
                }
            } catch (Throwable t) {
                Log.e("DockWindowManager", "showDockSlidOutTipsIfNeed fail  :" + t.getMessage());
            }
        }
    }

    /**
     * With a panel open, the move is not done here: an open menu blocks it, and otherwise the
     * panel closes and its end action moves the sidebars to the current stored Y. Without a panel,
     * the stored Y is updated and the window's live params are changed. The assistant jumps
     * straight to the target; the main line animates from its current Y and saves its bounds when
     * the move completes.
     */
    public void moveSidebar(int sidebarY, SidebarWrapper sidebarContainer) {
        if (sidebarContainer == null) {
            Log.w("DockWindowManager", "moveSidebar: view not init!");
            return;
        }
        if (sidebarContainer.isDockAdded()) {
            if (isShortCutMenuShow()) {
                return;
            }
            handleDockContainerClick(sidebarContainer, true);
            return;
        }
        sidebarContainer.updateLayoutY(sidebarY);
        WindowManager.LayoutParams lineLayoutParams = (WindowManager.LayoutParams) sidebarContainer.getSidebarView().getLayoutParams();
        WindowManager.LayoutParams panelLayoutParams = (WindowManager.LayoutParams) sidebarContainer.getContainer().getLayoutParams();
        int currentY = lineLayoutParams.y;
        Log.i("DockWindowManager", "moveSidebar: " + currentY + " ===> " + sidebarY);
        if ("assistant".equals(sidebarContainer.getName())) {
            lineLayoutParams.y = sidebarY;
            panelLayoutParams.y = sidebarY;
            updateSidebarLayoutParams(sidebarContainer.getSidebarView(), lineLayoutParams);
            updateSidebarLayoutParams(sidebarContainer.getContainer(), panelLayoutParams);
            return;
        }
        // The animated value starts at the window's current y, so each move begins where the line
        // is.
        FolmeStyle homeYStyle = Folme.useValue("anim_move_sidebar_y")
                .setTo("sidebarY", Integer.valueOf(currentY));
        AnimConfig animConfig = new AnimConfig()
                .setEase(-2, 0.9f, .2f)
                .addListeners(new TransitionListener() { // Callback for the y-position animation.
                    // Touch on both views stays off while the line moves.
                    @Override
                    public void onBegin(Object o) {
                        super.onBegin(o);
                        sidebarContainer.getSidebarView().setEnabled(false);
                        sidebarContainer.getLineView().setEnabled(false);
                    }

                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        saveSidebarBounds(sidebarY);
                        sidebarContainer.getSidebarView().setEnabled(true);
                        sidebarContainer.getLineView().setEnabled(true);
                    }

                    // A cancelled move turns touch back on but does not save the bounds.
                    @Override
                    public void onCancel(Object o) {
                        super.onCancel(o);
                        sidebarContainer.getSidebarView().setEnabled(true);
                        sidebarContainer.getLineView().setEnabled(true);
                    }

                    @Override
                    public void onUpdate(Object o, Collection<UpdateInfo> collection) {
                        super.onUpdate(o, collection);
                        UpdateInfo updateInfo = UpdateInfo.findByName(collection, "sidebarY");
                        if (updateInfo != null) {
                            // Update the layout parameters for both views.
                            lineLayoutParams.y = updateInfo.getIntValue();
                            panelLayoutParams.y = updateInfo.getIntValue();
                            updateSidebarLayoutParams(sidebarContainer.getSidebarView(), lineLayoutParams);
                            updateSidebarLayoutParams(sidebarContainer.getContainer(), panelLayoutParams);
                        }
                    }
                });

        homeYStyle.to("sidebarY", Integer.valueOf(sidebarY), animConfig);
    }

    /**
     * Restores the main line and passes the feature to the panel built last.
     */
    public void refreshSidebarFeature(ToolFeature feature) {
        if (mainSidebar != null) {
            mainSidebar.restoreLine();
            setSidebarToolFeature(feature);
        }
    }

    /**
     * Skipped while the keyguard is locked, on low-end hardware, or when PriviTor is enabled for
     * the booster package.
     */
    public void addGameSpaceIfNeeded() {
        if (context != null && !KeyguardUtils.isKeyguardLocked(context) && !HardwareSupportUtils.isLowEnd(context)) {
            if (PriviTorManager.isPriviTorEnabled(dockService.getBoosterPkgName())) {
                return;
            }
            GameSpaceUtils.getInstance().addGameSpace(context, dockService.getBoosterPkgName());
        }
    }

    public void notifyCallback() {
        if (this.callback != null) {
            this.callback.call();
        }
    }

    /**
     * Opens the main panel with no end action and resets its layout at once, then turns on the
     * dock task icon in game mode outside international builds.
     */
    public void showToolBoxPanel() {
        Log.d("DockWindowManager", "showToolBoxPanel");
        if (mainSidebar != null) {
            mainSidebar.showSidebar();
            showDockView(mainSidebar, null);
            refreshDockAfterShow(mainSidebar);
        }
    }

    /**
     * The check is repeated later: the posted call goes to scheduleGameTimeWindow, which needs
     * game time enabled and then posts the handler task.
     */
    public void checkGameTimeWindow() {
        if (context != null && !HardwareSupportUtils.isLowEnd(context) && handler != null && dockType.isGameMode() && !FloatWindowManager.hasWindow("game_time_float_window_tag")) {
            TaskScheduler.getInstance().post(this::scheduleGameTimeWindow);
        }
    }

    /**
     * Deferred to the handler, so the opening runs after the current message.
     */
    public void postDockViewTask(SidebarWrapper sidebarWrapper) {
        handler.post(() -> openTurboSidebar(sidebarWrapper));
    }

    public void refreshDockAfterShow(SidebarWrapper sidebarWrapper) {
        resetTurboLayout(sidebarWrapper);
        if (dockType.isGameMode() && !Build.IS_INTERNATIONAL_BUILD) {
            setDockTaskEnabled(true);
        }
    }

    /**
     * When the dock is shown, it resets the conversation counters in communication mode,
     * broadcasts that the old window is gone, re-registers the remove receiver and initialises
     * game turbo. A running line nudge is cancelled before the panel is built.
     */
    public void performCreateView(SidebarWrapper sidebar) {
        Log.i("DockWindowManager", "performCreateView: left=" + sidebar.isLeft() + " DockWindowManager = " + this);
        checkDensity(context);
        if (dockType.isDockShown()) {
            if (dockType.isCommunicationMode()) {
                ToolBoxGuide.resetCounters();
            }
            sendWindowRemovedBroadcast();
            registerRemoveViewReceiver();
            GameTurboInit.init(context);
        }
        cancelSidebarAnimator();
        createDockView(sidebar);
    }

    /**
     * Only message events are tracked; show and dismiss do nothing, and state queries return the
     * given default.
     */
    public void registerWebPanelCallback() {
        IWebPanelCallback.Stub cb = new IWebPanelCallback.Stub() {

            @Override
            public void onWebPanelMessage(int msgId, String message) {
                GameTurboStats.trackWebPanelEvent(msgId, message);
            }

            @Override
            public void onShow() {
            }

            @Override
            public int queryState(int defaultState) {
                return defaultState;
            }

            @Override
            public void onDismiss() {
            }
        };
        ActiveWindowManager.getInstance().prepareWebPanel(getPackageNameSafe(), cb);
    }

    /**
     * Returns false without AiGuardSettings support, a network or activity support. The casual
     * guide's pending show is cancelled before the web panel is asked to open at the line's side
     * and Y, and the result of that call is returned.
     */
    public boolean tryShowActivePanel(final SidebarWrapper sidebar) {
        if (!AiGuardSettings.isSupported() || !NetworkStateUtils.isNetworkAvailable(context) || !ActivityUtils.isSupported()) {
            return false;
        }
        PanelCallback casualStartCallback = new PanelCallback(this, sidebar);
        CasualModeGuide.cancelPending();
        return ActiveWindowManager.getInstance().showWebPanel(getPackageNameSafe(), sidebar.isLeft(), getSidebarY(), casualStartCallback);
    }

    public void dismissConversationTips() {
        if (this.hintWindow != null) {
            this.hintWindow.dismissGuide();
            this.hintWindow = null;
        }
    }

    /**
     * The free-form flag is cleared in finally, so a failed removal is not retried.
     */
    public void dismissSidebarDragTips() {
        if (dragTipsPopup != null) {
            dragTipsPopup.dismiss();
            dragTipsPopup = null;
        }
        if (freeFormTipShown) {
            try {
                MiuiFreeFormManager.removeFreeFormTipView(1);
            } catch (Throwable t) {
                Log.e("DockWindowManager", "removeFreeFormTipView fail : " + t.getMessage());
            } finally {
                freeFormTipShown = false;
            }
        }
    }

    public void setPanelBlurEnabled(boolean needBlur) {

        if (mainSidebar != null) {
            mainSidebar.getTurboLayout().setPanelBlur(needBlur);
        }
    }

    /**
     * The flag is cleared first; the hide animation starts and the menu is set to GONE right
     * after.
     */
    public void dismissShortCutMenu() {
        Log.d("DockWindowManager", "dismissShortCut mShortCutMenu: " + shortCutMenu);
        shortCutMenuShowing = false;
        if (shortCutMenu == null) {
            return;
        }
        animateShortCutMenu(false);
        shortCutMenu.setVisibility(View.GONE);
    }

    /**
     * A null state is ignored. The tool item cache is refreshed even when no main sidebar exists.
     */
    public void refreshVideoBoxAudio(Bundle state) {
        if (state == null) {
            Log.i("DockWindowManager", "refreshVideoBoxAudio : state is null!");
            return;
        }
        Log.i("DockWindowManager", "refreshVideoBoxAudio: " + state);
        if (mainSidebar != null) {
            mainSidebar.getTurboLayout().updateAudioState(state);
        }
        ToolItemProvider.refreshCache(state);
    }

    /**
     * Mode-specific tracking comes first, then the top app report. Then, each only when present,
     * the dock layout gets the expanded flag through setCollapsed and the game turbo layout
     * refreshes.
     */
    public void trackPanelShow(SidebarWrapper sidebarWrapper, boolean isExpanded) {
        if (dockService == null) {
            Log.e("DockWindowManager", "trackPanelShow: error");
            return;
        }
        boolean isLeftBoundSide = sidebarWrapper.isLeft();
        if (dockType.isGameMode()) {
            GameTurboStats.trackPanelShow("gameturbo_main_pannel", dockService.getBoosterPkgName(), isLeftBoundSide, isExpanded);
        } else if (dockType.isVideoMode()) {
            DockStats.trackPanelShow(dockService.getBoosterPkgName(), isLeftBoundSide, isExpanded);
            Tracker.report();
        } else if (dockType.isCommunicationMode()) {
            ConversationViewAdapter viewAdapter = sidebarWrapper.getTurboLayout().getConversationViewAdapter();
            if (viewAdapter != null) {
                viewAdapter.refreshDock();
                viewAdapter.scheduleVisibleReport();
            }
        }

        refreshTopActivity();
        TurboLayout turboLayout = sidebarWrapper.getTurboLayout();
        if (turboLayout != null) {
            DockLayout view = turboLayout.getDockLayout();
            if (view != null) {
                view.setCollapsed(isExpanded);
            }
            ToolboxContainerView gameTurboLayout = turboLayout.getGameTurboLayout();
            if (gameTurboLayout != null) {
                gameTurboLayout.refresh();
            }
        }
    }

    /**
     * Passes false, so the close does not move the sidebars afterwards.
     */
    public void onDockContainerClicked(SidebarWrapper sidebarWrapper) {
        handleDockContainerClick(sidebarWrapper, false);
    }

    /**
     * Takes the extra window flag off the container. The window is updated only when a params
     * object comes back and the panel is open; failures are logged.
     */
    public void removeClickPassDown(SidebarWrapper sidebarWrapper) {
        View container = sidebarWrapper.getContainer();
        if (container == null || container.getLayoutParams() == null) {
            return;
        }
        try {
            WindowManager.LayoutParams containerLp = (WindowManager.LayoutParams) container.getLayoutParams();
            WindowManager.LayoutParams lp = UserUtils.removeMiuiFlag(containerLp);
            if (lp != null && sidebarWrapper.isDockAdded()) {
                windowManager.updateViewLayout(container, lp);
            }

            DebugLog.debug("DockWindowManager",
                    "is remove flag lp = " + (lp != null) + ", isDockAdded = " + sidebarWrapper.isDockAdded());
        } catch (Exception e) {
            Log.i("DockWindowManager", "removeClickPassDown fail " + e);
        }
    }

    /**
     * Acts only on the panel built last, and only while it is open.
     */
    public void refreshDockLayout() {
        if (lastSidebar != null) {
            TurboLayout turboLayout = lastSidebar.getTurboLayout();
            if (turboLayout != null) {
                DockLayout dockLayout = turboLayout.getDockLayout();
                if (dockLayout != null && lastSidebar.isDockAdded()) {
                    dockLayout.refreshLayout();
                }
            }
        }
    }

    /**
     * The queued show is dropped before the window is hidden, so it cannot bring the window back
     * afterwards.
     */
    public void stopGameTimeWindow() {
        handler.removeCallbacks(gameTimeWindowTask);
        GameTimeFloatWindow.hideFloatWindow();
    }

    /**
     * Ignored while the windows are not added; an IllegalArgumentException, which the window
     * manager throws for a view it does not hold, is logged.
     */
    public void updateSidebarLayoutParams(View view, WindowManager.LayoutParams lp) {
        if (sidebarAdded) {
            try {
                windowManager.updateViewLayout(view, lp);
            } catch (IllegalArgumentException exception) {
                Log.e("DockWindowManager", "updateSidebarLayoutParams: ", exception);
            }
        }
    }

    /**
     * Clears the shown guides, resets the guide manager's state, then dismisses the casual guide.
     */
    public void clearGuides() {
        GuideManager.getInstance().clearAll();
        GuideManager.getInstance().reset();
        CasualModeGuide.dismissGuide(windowManager);
    }

    /**
     * Needs the assistant and the added windows. In game mode the assistant line gets its narrow
     * width, immersive flags and visibility, and the main line stops sampling; otherwise the
     * assistant hides and main sampling starts again. In both cases the assistant's Y and the
     * saved bounds are refreshed.
     */
    public void updateSidebarWrapperAssistant() {
        if (assistantSidebar != null && sidebarAdded) {
            DebugLog.info("DockWindowManager", "updateSidebarWrapperAssistant, mDockWindowType = " + dockType.getType());
            if (dockType.isGameMode()) {
                WindowManager.LayoutParams lp = getLayoutParamsByPosition(assistantSidebar, false);
                lp.width = context.getResources().getDimensionPixelOffset(R.dimen.assistant_line_width);
                hideSystemUi(assistantSidebar.getSidebarView());
                updateSidebarLayoutParams(assistantSidebar.getSidebarView(), lp);
                WindowManager.LayoutParams panelLp = getPanelLayoutParams(assistantSidebar, false);
                hideSystemUi(assistantSidebar.getContainer());
                updateSidebarLayoutParams(assistantSidebar.getContainer(), panelLp);
                ViewUtils.setVisibility(assistantSidebar.getSidebarView(), View.VISIBLE);
                ViewUtils.setVisibility(assistantSidebar.getContainer(), View.VISIBLE);
                mainSidebar.getLineView().stopRegionSampling();
            } else {
                ViewUtils.setVisibility(assistantSidebar.getSidebarView(), View.GONE);
                ViewUtils.setVisibility(assistantSidebar.getContainer(), View.GONE);
                DebugLog.info("DockWindowManager", "[RegionSample updateSideBar] condition startRegopmSample ");
                updateRegionSampling();
            }
            int sidebarY = getSidebarY();
            assistantSidebar.updateLayoutY(sidebarY);
            saveSidebarBounds(sidebarY);
        }
    }

    /**
     * Null is ignored; the view must already be added to this window manager.
     */
    public void removeView(View view) {
        if (view != null) {
            windowManager.removeView(view);
        }
    }

    /**
     * Changes only the shared base, so params copied from it later carry the new mode name.
     */
    public void updateWindowTitle() {
        baseLayoutParams.setTitle(dockType.getTypeName());
    }

    public PanelStateHolder getPanelStateHolder() {
        return dockType;
    }

    /**
     * Target of removeViewReceiver: closes both panels and shows the line again while the service
     * runs.
     */
    public void removePanelFloatViewOnTurbo() {
        removePanelFloatViews();
        if (dockService.mServiceStarted) {
            showSidebar();
        }
    }

    public void removePanelFloatViews() {
        if (mainSidebar != null) {
            Log.d("DockWindowManager", "removePanelFloatView: main ");
            removeSidebarPanel(mainSidebar);
        }
        if (assistantSidebar != null) {
            Log.d("DockWindowManager", "removePanelFloatView: assistant ");
            removeSidebarPanel(assistantSidebar);
        }
    }

    /**
     * Closes both panels without the transform.
     */
    public void removePanelFloatViewsNoAnim() {
        if (mainSidebar != null) {
            Log.d("DockWindowManager", "removePanelFloatViewWithOutAnimation: main ");
            removeTurboLayoutNoAnim(mainSidebar);
        }
        if (assistantSidebar != null) {
            Log.d("DockWindowManager", "removePanelFloatViewWithOutAnimation: assistant ");
            removeTurboLayoutNoAnim(assistantSidebar);
        }
    }

    public Context getContext() {
        return this.context;
    }

    /** How touches on the sidebar line open the panel in the current dock mode. */
    public panel.PanelStateHolder getGestureState() {
        // Builds a new wrapper on each call from the current mode holder.
        return new panel.PanelStateHolder(this.dockType);
    }

    public DockWindowManagerService getDockService() {
        return dockService;
    }

    /**
     * Does nothing unless the windows are added. The flag goes false first, so layout updates from
     * animations still running are ignored while the four windows are removed. Then the bounds are
     * cleared, guides, reporting and the game time window stop, listeners are told, the receiver
     * is unregistered, tips are dismissed and the drag listener runs once.
     */
    public void removeSidebar() {
        Log.i("DockWindowManager", "removeSidebar:" + (windowManager == null) + " " + (!sidebarAdded) + " DockWindowManager = " + this);
        if (windowManager != null && sidebarAdded) {
            sidebarAdded = false;
            if (mainSidebar != null) {
                mainSidebar.getLineView().stopRegionSampling();
                windowManager.removeView(mainSidebar.getSidebarView());
                windowManager.removeView(mainSidebar.getContainer());
            }
            if (assistantSidebar != null) {
                windowManager.removeView(assistantSidebar.getSidebarView());
                windowManager.removeView(assistantSidebar.getContainer());
            }
            clearSidebarBounds();
            GuideManager.getInstance().clearAll();
            CasualModeGuide.dismissGuide(windowManager);
            ReportManager.getInstance().stop();
            stopGameTimeWindow();
            sendWindowRemovedBroadcast();
            unregisterRemoveViewReceiver();
            dismissSidebarDragTips();
            freeformShown = false;
            if (dragListener != null) {
                dragListener.run();
                dragListener = null;
            }
        }
    }

    /**
     * Closes with animation and no sidebar move afterwards.
     */
    public void removeSidebarPanel(SidebarWrapper sidebarWrapper) {
        removeTurboLayout(sidebarWrapper, false);
    }

    public SidebarWrapper getMainSidebar() {
        return mainSidebar;
    }

    /**
     * The stored Y adjusted for the cutout by centre; before the main sidebar exists, the stored Y
     * is returned unchanged.
     */
    public int getSidebarY() {
        int sidebarPosition = SidebarLayoutUtils.getSidebarY(context);
        return calAdaptCutoutHeight(mainSidebar, Position.CENTER, sidebarPosition);
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Also drops a queued theatre guide task.
     */
    public void hideTheatreGuide() {
        if (theatreGuide != null) {
            Log.d("DockWindowManager", "Hide the theatre guidance");
            theatreGuide.dismiss();
            handler.removeCallbacks(theatreGuideTask);
            theatreGuide = null;
        }
    }

    /** Opens the dock window: starts the dock service, which shows it for the boosted app. */
    public static void showWindow(Context context) {
        context.startService(new Intent(context, DockWindowManagerService.class));
    }

    /**
     * A tap on the privacy item while the privacy dialog has not been answered: the panel goes
     * away and the privacy view asks instead.
     */
    public void onPrivacyItemClick() {
        removePanelAndShowSidebar();
        com.miui.soltezo.beauty.BeautyWindowManager.getInstance().showPrivacyView(null);
    }

    /**
     * Shows the line again only while the service is started.
     */
    public void removePanelAndShowSidebar() {
        removePanelFloatViews();
        if (dockService.mServiceStarted) {
            showSidebar();
        }
    }

    /**
     * Expanding hides the dock and shifts the panel to the edge; collapsing shows the dock and
     * moves the panel back.
     */
    public void updateDockState(SidebarWrapper sidebarWrapper, boolean isExpand) {
        TurboLayout frame = sidebarWrapper.getTurboLayout();
        frame.setDockVisible(!isExpand);
        dockToEdge(sidebarWrapper, isExpand);
    }

    public void removeTimingBubbleView() {
        removeVideoTimingView();
    }

    /**
     * Animated requests use the full toggle. Otherwise only visibility changes: the line is GONE
     * when hiding or for dock type 0, and the container follows only while no panel is open.
     */
    public void hideOrShowSidebar(boolean isShow, boolean animated) {
        if (animated) {
            hideOrShowSidebarWithAnimation(isShow, "hideOrShowSidebar");
        } else {
            Log.i("DockWindowManager", "hideOrShowSidebar: isShow = " + isShow);
            if (mainSidebar != null) {
                ViewUtils.setVisibility(mainSidebar.getSidebarView(), (!isShow || dockType.getType() == 0) ? View.GONE : View.VISIBLE);
                if (!isSidebarOrAssistantAdded()) {
                    ViewUtils.setVisibility(mainSidebar.getContainer(), (!isShow || dockType.getType() == 0) ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the line's rect as a one-element JSON array in the secure "sidebar_bounds" setting,
     * for example [{"l":0,"t":220,"r":12,"b":360}]. Only a changed string is written, followed by
     * the local location-changed broadcast.
     */
    public void saveSidebarBounds(int sidebarY) {
        Rect sidebarRect = calcDockRect(sidebarY);
        JSONObject sidebarBounds = rectToJson(sidebarRect);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(sidebarBounds);
        String last = Settings.Secure.getString(context.getContentResolver(), "sidebar_bounds");
        Log.i("DockWindowManager", "saveSidebarBounds: last = " + last);
        if (!String.valueOf(jsonArray).equals(last)) {
            Log.i("DockWindowManager", "saveSidebarBounds: " + jsonArray);
            Settings.Secure.putString(context.getContentResolver(), "sidebar_bounds", String.valueOf(jsonArray));
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            Intent sidebarLocationChanged = new Intent("INTENT_SIDEBAR_LOCATION_CHANGED");
            manager.sendBroadcast(sidebarLocationChanged);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setToolBoxFlag(boolean needToolBoxFlag) {
        this.toolBoxFlag = needToolBoxFlag;
    }

    /**
     * Setting the same state does nothing, so the duration is reported once per return to 0. The
     * setting and the field are updated only when a context exists. A non-zero state starts the
     * timing; 0 reports the time since that start.
     */
    public void setToolBoxShowFlag(int state) {
        if (state == toolBoxShowState) {
            return;
        }
        if (this.context != null) {
            Settings.Global.putInt(context.getContentResolver(), toolBoxStateKey, state);
            toolBoxShowState = state;
            DebugLog.debug("DockWindowManager", "setToolBoxShowFlag : " + state);
        }
        if (state != 0) {
            toolBoxShowTime = System.currentTimeMillis();
        } else {
            reportToolBoxTime(System.currentTimeMillis() - toolBoxShowTime);
        }
    }

    /**
     * Adds the tip bubble window beside the main line. It returns early when the bubble is
     * attached, when the sidebars are not added, or in video mode while a bubble is showing. The
     * view is inflated once and then reused, so layoutRes matters only on the first inflation. An
     * icon of -1 means no icon, and a non-empty linkMap makes the text clickable.
     */
    public void showTimingBubble(int rightIcon, int textRes, int layoutRes, String fromPage, String bubbleTag, Map linkMap) {
        if (timingBubbleView == null || timingBubbleView.getParent() == null) {
            bubblePending = false;
            if (!this.sidebarAdded) {
                return;
            }

            if (!this.timingBubbleShowing || !this.dockType.isVideoMode()) {
                this.timingBubbleShowing = true;
                int sidebarPosition = VideoBoxSettings.getSidebarPosition();
                Log.i("DockWindowManager", "showTimingBubble: " + sidebarPosition);
                boolean isLeftBound = sidebarPosition == 0;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(baseLayoutParams);
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                lp.windowAnimations = (isLeftBound) ? R.style.WindowInAndOutAnimation_tiny_screen_left : R.style.WindowInAndOutAnimation_tiny_screen_right;
                if (this.timingBubbleView == null) {
                    this.timingBubbleView = View.inflate(context, layoutRes, null);
                }
                TextView video_timing_textview = this.timingBubbleView.findViewById(R.id.video_timing_text_view);
                if (video_timing_textview == null) {
                    return;
                }
                lp.gravity = Gravity.START | Gravity.TOP;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (rightIcon != -1) {
                    video_timing_textview.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
                }

                if (linkMap == null || linkMap.isEmpty()) {
                    video_timing_textview.setText(textRes);
                } else {
                    video_timing_textview.setText(getClickableText(context, textRes, linkMap));
                    video_timing_textview.setMovementMethod(LinkMovementMethod.getInstance());
                    video_timing_textview.setHighlightColor(Color.TRANSPARENT);
                }
                boolean isNotchDevice = ConfigUtils.isSupportNotch();
                // The notch height is 0 when force black is on at API 28 or below.
                int notchHeight = NotchUtils.isForceBlackEnabled(context) && VERSION.SDK_INT <= VERSION_CODES.P ?
                                0 : ConfigUtils.toolBoxFlag(context);
                int notchWidth = isNotchDevice ? ConfigUtils.getNotchWidth(context) : 0;
                int rotation = ScreenUtils.getRotation(context);

                if (mainSidebar == null) {
                    return;
                }
                View lineView = mainSidebar.getLineView();
                // A camera bubble requested before the line has any height is deferred, and
                // addSidebarView checks for it again.
                if (lineView.getHeight() == 0 && TextUtils.equals(bubbleTag, "cameraSwitch")) {
                    bubblePending = true;
                    return;
                } else if (muted) {
                    return;
                }
                int[] location = new int[2];
                lineView.getLocationOnScreen(location);

                // x depends on notch support and rotation. A left-bound bubble sits at the side
                // margin; a right-bound one ends at the far edge minus its measured width and the
                // margin. With a notch, rotation 270 shifts a left bubble by the notch height, and
                // rotations 0 and 180 keep the base x of 0.
                if (ConfigUtils.isSupportNotch()) {
                    switch (rotation) {
                        case 90: {
                            if (isLeftBound) {
                                lp.x = context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                            } else {
                                // lp.width is WRAP_CONTENT, so the bubble is measured to get the
                                // width that is removed here.
                                lp.x = ScreenUtils.getScreenWidth()
                                        + notchHeight + notchWidth - measureTurboPanelWidth()
                                        - context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                            }
                            break;
                        }
                        case 270: {
                            if (isLeftBound) {
                                lp.x = -notchHeight + context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                            } else {
                                lp.x = ScreenUtils.getScreenWidth()
                                        - measureTurboPanelWidth();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    if (rotation == 90 || rotation == 270) {
                        if (isLeftBound) {
                            lp.x = context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                        } else {
                            lp.x = ScreenUtils.getSystemMaxSide() - measureTurboPanelWidth()
                                    - context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                        }
                    } else {
                        if (isLeftBound) {
                            lp.x = context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                        } else {
                            lp.x = ScreenUtils.getScreenWidth() - measureTurboPanelWidth()
                                    - context.getResources().getDimensionPixelOffset(R.dimen.side_child_margin_end);
                        }
                    }
                }
                // The bubble's top is set from the line's centre minus a mode-dependent margin: a
                // line at 800 with a height of 120 and a margin of 40 gives 820.
                if (dockType.isVideoMode()) {
                    lp.y = location[1] + lineView.getHeight() / 2 - context.getResources().getDimensionPixelOffset(R.dimen.sidebar_sign_small_icon_margin_top);
                } else {
                    lp.y = location[1] + lineView.getHeight() / 2 - context.getResources().getDimensionPixelOffset(R.dimen.timing_bubble_vertical_margin);
                }

                // After the window is added: the tag is stored, auto-hide is posted, stats are
                // sent, and today's date and the lifetime count used by checkShowCameraBubble are
                // updated, along with the conversation's show count.
                this.windowManager.addView(timingBubbleView, lp);
                if (!TextUtils.isEmpty(bubbleTag)) {
                    VideoBoxSettings.setLastBubbleTag(bubbleTag);
                }
                if (dockType.isVideoMode()) {
                    handler.postDelayed(timingBubbleTask, 2000);
                } else {
                    handler.postDelayed(timingBubbleTask, 4000);
                }
                DockStats.trackBubbleShow(fromPage);
                PreferenceUtils.putString("pref_bubble_last_show_time", DateUtil.getDateFormat(2).format(new Date()));
                PreferenceUtils.putInt("pref_bubble_lifetime_show_times", PreferenceUtils.getInt("pref_bubble_lifetime_show_times", 0) + 1);
                ConversationInfo conversationInfo = ConversationManager.getInstance().getConversationInfo();
                if (conversationInfo != null) {
                    conversationInfo.increaseShowCount();
                }
            }
        }
    }

    /**
     * -1 means no icon and null means no links.
     */
    public void showTimingBubbleWithoutIcon(int bubble, int layoutRes, String from, String bubbleTag) {

        showTimingBubble(-1, bubble, layoutRes, from, bubbleTag, null);
    }

    public boolean isShortCutMenuShow() {
        Log.d("DockWindowManager", "isShortCutMenuShow isShow: " + shortCutMenuShowing);
        return shortCutMenuShowing;
    }

    /**
     * Posts the camera bubble with a 1 s delay only when the camera state and the scene allow it,
     * the bubble was not shown today (the formatted date strings differ), and it has been shown
     * fewer than 3 times in all.
     */
    public void checkShowCameraBubble() {
        boolean cameraReady = ConversationManager.getInstance().getVtCameraHelper().isCameraStateSupported();
        boolean isAllowed = ConversationManager.getInstance().isSceneAllowed(SceneFeature.VT_CAMERA);
        if (cameraReady && isAllowed) {
            String lastBubbleTime = PreferenceUtils.getString("pref_bubble_last_show_time", "");
            int bubbleShowTimes = PreferenceUtils.getInt("pref_bubble_lifetime_show_times", 0);

            String date = DateUtil.getDateFormat(2).format(new Date());
            if (!TextUtils.equals(date, lastBubbleTime) && bubbleShowTimes < 3) {
                handler.postDelayed(cameraBubbleTask, 1000);
            }
        }
    }

    public boolean isSidebarAdded() {
        return this.sidebarAdded;
    }

    /**
     * The hint window is created once, holding the main sidebar weakly, and reused until
     * dismissConversationTips drops it.
     */
    public void showConversationTips(DockWindowManager panelService) {
        if (this.mainSidebar == null) {
            Log.i("DockWindowManager", "side bar is null! ");
            return;
        }
        if (this.hintWindow == null) {
            this.hintWindow = new ToolBoxGuide(this.context, new WeakReference<>(this.mainSidebar), panelService);
        }
        this.hintWindow.showGuideIfNeeded();
    }

    public boolean isToolBoxFlag() {
        return toolBoxFlag;
    }

    /** Run when the host tears the sidebars down, so a drag in progress drops its overlays. */
    public void setDragListener(Runnable dragListener) {
        this.dragListener = dragListener;
    }

    /** While a split preview covers the screen the sidebar's panel is hidden under it. */
    public void setSidebarOverlay(SidebarWrapper sidebar, boolean overlay) {
        if (sidebar != null) {
            sidebar.getContainer().setVisibility(overlay ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** An icon dropped outside the dock opened a split or free-form window: the panel folds. */
    public void onDragEnded(SidebarWrapper sidebar) {
        freeformShown = true;
        removeSidebarPanel(sidebar);
    }

    /** While the dragged icon is outside the bar, the panel fades so the drop targets show. */
    public void setDragOutsideBar(SidebarWrapper sidebar, boolean outside) {
        if (sidebar != null) {
            sidebar.getTurboLayout().setAlpha(outside ? 0f : 1f);
        }
    }

    /** True once a dock drag opened a window, until the sidebars go. */
    public boolean isFreeformShown() {
        return freeformShown;
    }

    /** A conversation mode was picked: the open conversation box (the panel) and its tips close. */
    public void closeConversationBox() {
        dismissConversationTips();
        removePanelFloatViews();
    }

    /** Hides the dock line so the screen behind (e.g. the recording screen) shows. */
    public void hideWindow() {
        hideOrShowSidebar(false, false);
    }

    /** Top Y of the main line, the casual guide's anchor. */
    public int getDockTop() {
        return getSidebarY();
    }

    /** The main sidebar, whose line the casual guide points at. */
    public SidebarWrapper getDockController() {
        return mainSidebar;
    }

    /**
     * The casual guide's animation: the line is hidden while it plays over it and comes back when
     * it ends (frameAnim: the bundled frame animation rather than a downloaded one).
     */
    public void onGuideAnimStateChanged(boolean ended, boolean frameAnim) {
        Log.i("DockWindowManager", "onGuideAnimStateChanged: ended = " + ended + " frameAnim = " + frameAnim);
        if (mainSidebar != null) {
            mainSidebar.getLineView().setAlpha(ended ? 1f : 0f);
        }
    }

    /**
     * Game mode, once the game window has settled: the line with its guides (on a cold start the
     * line comes back with the casual guide's animation) and the game time window.
     */
    public void showMainWindow() {
        refreshGuideAndSidebar();
    }

    /** An audio output change: the video box's audio items refresh with the HDMI plug state. */
    public void updateAudioState(boolean hdmiAudioPlugged) {
        Bundle state = new Bundle();
        state.putBoolean("hdmi_audio_plugged", hdmiAudioPlugged);
        refreshVideoBoxAudio(state);
    }

    /** The slide-out (slip) gesture state; the service opens or collapses the panel after it. */
    public void setSlip(boolean slip) {
        Log.i("DockWindowManager", "setSlip: " + slip);
        this.slip = slip;
    }

    public boolean isSlip() {
        return this.slip;
    }

    /** Folds the open panel back to the line. */
    public void collapse() {
        removePanelAndShowSidebar();
    }

    /** While the screen is cast, the line is hidden; it comes back when the cast stops. */
    public void startCast() {
        hideOrShowSidebar(false, false);
    }

    public void stopCast() {
        hideOrShowSidebar(true, false);
    }

    /** The manual-record button is marked for redraw by the service; an open panel is re-laid. */
    public void refreshRecordButton() {
        if (mainSidebar != null && mainSidebar.isDockAdded()) {
            resetTurboLayout(mainSidebar);
        }
    }

    /** A tip bubble beside the line: text, left icon, the page it comes from and its tag. */
    public void showTips(int textRes, int iconRes, String fromPage, String tag) {
        showTimingBubble(iconRes, textRes, R.layout.video_timing_textview, fromPage, tag, null);
    }

    /** Casual mode started: the casual guide (or the usual guides) on the line. */
    public void showCasualEntrance() {
        refreshGuideAndSidebar();
    }

    /** True while a panel is open on either sidebar. */
    public boolean isExpanded() {
        return isSidebarOrAssistantAdded();
    }

    /** The bottom Y of the main line's window. */
    public int getWindowBottom() {
        int top = getSidebarY();
        if (mainSidebar == null) {
            return top;
        }
        // Uses the line view's laid-out height, which is 0 before layout.
        return top + mainSidebar.getSidebarView().getHeight();
    }

    /** Light/dark change: the line drawable and its sampling start again. */
    public void updateStyle() {
        if (mainSidebar != null) {
            mainSidebar.resetLineDrawable();
            updateRegionSampling();
        }
    }

    /** Rotation: menus and tips go, and the lines move to the default Y of the new orientation. */
    public void updateOrientation() {
        dismissShortCutMenu();
        dismissSidebarDragTips();
        // The lines move only while the windows are added.
        if (sidebarAdded) {
            moveSidebars(getSidebarY());
        }
    }

    /** The dock type changed: window titles and the assistant line follow the new mode. */
    public void onModeChanged() {
        updateWindowTitle();
        updateSidebarWrapperAssistant();
    }

    /** Drops every pending task of this manager (the handler is the service's) and the animators. */
    public void release() {
        // Views already on screen stay, except the theatre guide, which hideTheatreGuide also
        // dismisses.
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(gameTimeWindowTask);
        handler.removeCallbacks(theatreGuideTask);
        handler.removeCallbacks(voicePrintBubbleTask);
        handler.removeCallbacks(cameraBubbleTask);
        handler.removeCallbacks(timingBubbleTask);
        cancelSidebarAnimator();
        hideTheatreGuide();
    }

    /** Removes what hangs off the sidebars: guides, menu, bubbles and tips. */
    public void removeAll() {
        // The sidebars and panels stay in place.
        clearGuides();
        dismissShortCutMenu();
        removeTimingBubbleView();
        dismissConversationTips();
        dismissSidebarDragTips();
    }

    /** The game ended: its game-time window and the dock task icon go. */
    public void clearGameViews() {
        stopGameTimeWindow();
        setDockTaskEnabled(false);
    }

    public void clearRecordViews() {
        RecordFloatManager.reset();
    }

    /** The dock task icon is shown in game mode (not on international builds), as after a show. */
    public void setGameMode(boolean gameMode) {
        setDockTaskEnabled(gameMode && !Build.IS_INTERNATIONAL_BUILD);
    }

    /**
     * Where calAdaptCutoutHeight puts a line that overlaps a cutout: above it, on the side of the
     * nearer centre, or below it.
     */
    public enum Position {
        UP, CENTER, DOWN;
    }

    /**
     * Run by notifyCallback when one is set.
     */
    public interface Callback {
        void call();
    }

    /**
     * Posted by checkShowCameraBubble: shows the camera switch bubble beside the sidebar line with
     * the current camera effect icon. Its "switchCamera" link opens the camera effect picker.
     */
    private static final class CameraBubbleTask implements Runnable {
        private final DockWindowManager manager;

        CameraBubbleTask(DockWindowManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            Map<String, Runnable> actions = new HashMap<>();
            // The key matches the annotation value in the bubble text that getClickableText turns
            // into a link.
            actions.put("switchCamera", () -> ConversationManager.getInstance().getVtCameraHelper().startEffect());
            manager.showCameraSwitchBubble(VtCameraHelper.companion.getIconResId(), actions);
        }
    }

    /**
     * The legacy shortcut grid of the dock panel: one icon per FunctionItem, in list order. The
     * list may still be filling in on the scheduler thread, so sizes are read on each call.
     */
    private static final class GridShortCutAdapter extends BaseAdapter {
        private final Context context;
        private final List items;

        GridShortCutAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Reads the size on each call, so items added after the adapter was built are counted.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is an ImageView and sets only the item's drawable.
            ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            icon.setImageResource(((FunctionItem) items.get(position)).getResId());
            return icon;
        }
    }
}

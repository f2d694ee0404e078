/*
 * Manages one drag of a dock icon out of the sidebar, from the press feedback through the drop to
 * the cleanup of the overlay windows. The constructor computes the shared DockDragRects geometry
 * and adds a full-screen overlay window (shadowLayout). startDragAndDrop then starts a system
 * drag, either through the MIUI reflective path with an intent-carrying ClipData or through the
 * platform ViewCompat path. Drag callbacks arrive via DragStartListener or DragListener and go to
 * addShadowLayout, onDragMove, openWindowByDropArea and afterDrag. These share lastArea, canSplit,
 * the two shadow views and the two overlay layouts. The area code from getDropArea decides whether
 * the icon flies back, previews or opens a split window, or opens a freeform window.
 */
package app.dock.icon;

import app.dock.DockWindowManager;
import app.dock.LayoutParamsHelper;
import app.dock.item.DockAppItem;
import app.dock.item.DockItem;
import app.quickentry.QuickModel;
import app.sidebar.SideBarAnalytics;
import dock.edit.ui.AppInfo;

import melveNo.TaskScheduler;

import reflect.ReflectionUtils;

import freeform.FreeformSupport;

import com.miui.common.utils.ToastUtils;

import logging.DebugLog;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.IMiuiDragListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.core.view.ViewCompat;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.MiuiVersionUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.SplitScreenUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.networkassistant.utils.PackageUtil;
import com.miui.securitycenter.R;

import java.io.File;
import java.util.Arrays;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackConstants;

/**
 * 负责 Dock 上某个图标的拖拽生命周期管理：
 * - 发起拖拽并传递拖拽数据
 * - 控制拖拽过程中 UI 的添加/移除（shadowLayout, dimmerLayout 等）
 * - 根据拖放区域打开分屏或自由窗口
 */
public class DockItemDragController {

    /**
     * Source of the turbo layout, whose dock layout sizes the drag rects and the bar open and
     * close rects, and of the window controller that becomes dockHost.
     */
    private final SidebarWrapper sidebar;
    private final View anchorView;
    /**
     * Only DockAppItem and QuickModel are handled: for any other type getPackageName gives an
     * empty string, getDragUid gives -1, buildLaunchIntent gives null and getDragIconBitmap gives
     * null.
     */
    private final DockItem dragSource;
    private final boolean isLeft;
    private final Context context;
    private final WindowManager windowManager;
    private final DockWindowManager dockHost;

    /**
     * Created lazily by addAreaLayout, and only while system split screen is off; every user
     * null-checks it, since it stays null for drags that never reach a split area.
     */
    private ShadowedIconView splitShadow;
    /**
     * Created by addShadowLayout when the drag starts; onDragMove, flyBack and the area handlers
     * dereference it directly, so they rely on that call having come first.
     */
    private ShadowedIconView iconShadow;

    /**
     * Second overlay window, created by addAreaLayout only while system split screen is on; its
     * single child view is moved over the existing split window that would be replaced.
     */
    private FrameLayout dimmerLayout;
    /**
     * Full-screen overlay added by the constructor; it hosts iconShadow and splitShadow, and any
     * click on it ends the drag through afterDrag.
     */
    private FrameLayout shadowLayout;

    /**
     * Set once per drag in startDragAndDrop from needsDragStartCheck; while false, onDragMove
     * never changes lastArea or the previews, and any drop flies the icon back.
     */
    private boolean canSplit;
    /**
     * Last area code seen, 0 by default (the dock); written by onDragMove and by
     * DragListener.onEnterOrLeaveBar, read by the delayed area task and by afterDrag.
     */
    private int lastArea;

    /**
     * Bound to the main looper so DragListener callbacks can post view work onto the UI thread.
     */
    private final Handler handler;

    /**
     * The final delayedAreaTask is assigned here even though it is declared further down. The
     * shared rects are recomputed before initWindows, and setDragListener lets the host end the
     * session early.
     */
    public DockItemDragController(SidebarWrapper wrapper, View source, DockItem item, boolean isLeft) {
        this.handler = new Handler(Looper.getMainLooper());
        this.delayedAreaTask = () -> reAreaChange();
        this.sidebar = wrapper;
        this.dockHost = wrapper.getWindowController();
        this.anchorView = source;
        this.dragSource = item;
        this.isLeft = isLeft;
        Context context = source.getContext();
        this.context = context;
        WindowManager windowManager = this.dockHost.getWindowManager();
        this.windowManager = windowManager;
        // DockDragRects holds static rects, so each new controller overwrites them with values for
        // this package and dock layout.
        DockDragRects.initRects(context, getPackageName(), windowManager, this.sidebar.getTurboLayout().getDockLayout());
        initWindows();
        this.dockHost.setDragListener(() -> endDragSession());
        // The shortcut menu opens with the drag only on SDK levels above TIRAMISU and when
        // MiuiVersionUtils.isVersionAbove14 holds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && MiuiVersionUtils.isVersionAbove14()) {
            addShortcutMenu();
        }
    }

    /**
     * Shrinks the icon shadow back to the half-size fly-back square and animates it onto the
     * centre of the anchor icon; for example, a float_icon_length of 100 px gives a 50×50 target.
     */
    private void flyBack() {
        Log.i("DockItemDragController", "flyBack");
        Rect flybackRect = getFlyBackRect();
        Rect iconRect = new Rect(flybackRect);
        int[] location = new int[2];
        this.anchorView.getLocationInWindow(location);
        // getLocationInWindow gives the anchor's top-left, so half its width and height are added
        // to reach its centre.
        centerRectAt(iconRect, ((float) location[0]) + (((float) this.anchorView.getWidth()) / 2.0f), ((float) location[1]) + (((float) this.anchorView.getHeight()) / 2.0f));
        this.iconShadow.setIconLength(getIconLength(0));
        this.iconShadow.setShowShadowIcon(false);
        DockDragRects.animateToRect(this, this.iconShadow, iconRect);
    }

    /**
     * Asks the system for the split rects of the current top task and picks one with
     * findTargetIndex; areas 1 and 2 ask for the left or top rect. An empty Rect comes back when
     * fewer than two rects exist.
     */
    private Rect getSplitWindowRect(int area) {
        Object topTask = TopActivityUtils.getTopTask();
        Rect[] splitRects = TopActivityUtils.getSplitRects(topTask);
        int findTargetIndex = findTargetIndex(splitRects, isRightOrBottomArea(area));
        StringBuilder sb = new StringBuilder();
        sb.append("getCurrentSplitWindowRect: childRect = ");
        sb.append(Arrays.toString(splitRects));
        sb.append(" targetIndex = ");
        sb.append(findTargetIndex);
        Log.d("DockItemDragController", sb.toString());
        if (findTargetIndex == -1) {
            return new Rect();
        }
        return splitRects[findTargetIndex];
    }

    /**
     * Reads the flag from a static View field by reflection; any failure (missing field, wrong
     * type) is logged and the literal 13056 is used, the same value the platform path passes.
     */
    private int getDragFlag() {
        try {
            return ((Integer) ReflectionUtils.getStaticField(View.class, "DRAG_FLAG_REQUEST_FOR_MULTIWIN_SWITCH2")).intValue();
        } catch (Exception e) {
            Log.e("DockItemDragController", "getDragFlag: ", e);
            return 13056;
        }
    }

    /**
     * Writes the top-left that centres freeformRect on (x, y); e.g. a 400×600 freeformRect at
     * (500, 900) gives (300, 600).
     */
    private void setCenteredLocation(int[] location, float x, float y) {
        location[0] = (int) (x - DockDragRects.freeformRect.width() / 2);
        location[1] = (int) (y - DockDragRects.freeformRect.height() / 2);
    }

    /**
     * The bitmap is loaded through ImageLoader.loadBitmapSync on the calling thread, from a
     * package icon URI for apps or from the quick entry's icon string.
     */
    private Bitmap getDragIconBitmap() {
        Object item = this.dragSource;
        if (item instanceof DockAppItem) {
            return ImageLoader.loadBitmapSync(buildIconUri(getDragUid(), ((DockAppItem) this.dragSource).getAppInfo().pkg));
        }
        if (item instanceof QuickModel) {
            return ImageLoader.loadBitmapSync(((QuickModel) item).getQuickInfo().icon);
        }
        return null;
    }

    /**
     * Area 0 (the dock) uses float_icon_length; every other area code uses dock_drag_icon_length.
     */
    private int getIconLength(int area) {
        if (area == 0) {
            return this.context.getResources().getDimensionPixelOffset(R.dimen.float_icon_length);
        }
        return this.context.getResources().getDimensionPixelOffset(R.dimen.dock_drag_icon_length);
    }

    /**
     * The user id derived from the uid picks the scheme: 999 selects pkg_icon_xspace, any other
     * user pkg_icon.
     */
    private String buildIconUri(int uid, String packageName) {
        if (UserUtils.getUserId(uid) == 999) {
            return "pkg_icon_xspace://".concat(packageName);
        }
        return "pkg_icon://".concat(packageName);
    }

    /**
     * For a QuickModel whose intent has no component, the component of the package's launcher
     * intent is borrowed. If the package has no launcher intent, the intent is returned without a
     * component.
     */
    private Intent buildLaunchIntent() {
        Object item = this.dragSource;
        if (item instanceof DockAppItem) {
            AppInfo appInfo = ((DockAppItem) item).getAppInfo();
            return TopActivityUtils.buildComponentIntent(appInfo.pkg, appInfo.activity);
        } else if (!(item instanceof QuickModel)) {
            return null;
        } else {
            Intent intent = ((QuickModel) item).createIntent(this.context);
            if (intent.getComponent() == null) {
                Intent launcherIntent = this.context.getPackageManager().getLaunchIntentForPackage(((QuickModel) this.dragSource).getQuickInfo().packageName);
                if (launcherIntent != null) {
                    intent.setComponent(launcherIntent.getComponent());
                }
            }
            return intent;
        }
    }

    /**
     * Builds a band covering 76% of the screen on the split axis. On a 1080×2400 screen with
     * button navigation it is 1080×1824, placed at y 576 for areas 1 and 2, else at y 0. With
     * gesture navigation it is 820×2400, placed at x 261 (1080 − 820 + 1) for areas 1 and 2.
     */
    private Rect getAreaRect(int area) {
        int realWidth = (int) (((float) ScreenUtils.getRealWidth(this.windowManager)) * 0.76f);
        int realHeight = (int) (((float) ScreenUtils.getRealHeight(this.windowManager)) * 0.76f);
        if (!ScreenUtils.isGestureNavigation(this.context)) {
            Rect rect = new Rect(0, 0, ScreenUtils.getRealWidth(this.windowManager), realHeight);
            if (isRightOrBottomArea(area)) {
                rect.offsetTo(0, ScreenUtils.getRealHeight(this.windowManager) - realHeight);
            }
            return rect;
        }
        Rect areaRect = new Rect(0, 0, realWidth, ScreenUtils.getRealHeight(this.windowManager));
        if (isRightOrBottomArea(area)) {
            areaRect.offsetTo((ScreenUtils.getRealWidth(this.windowManager) - realWidth) + 1, 0);
        }
        return areaRect;
    }

    /**
     * Returns an empty string for item types other than DockAppItem and QuickModel.
     */
    private String getPackageName() {
        Object item = this.dragSource;
        if (item instanceof DockAppItem) {
            return ((DockAppItem) item).getAppInfo().pkg;
        }
        return item instanceof QuickModel ? ((QuickModel) item).getQuickInfo().packageName : "";
    }

    /**
     * A square at the origin, half the float icon length on a side; callers position it with
     * centerRectAt.
     */
    private Rect getFlyBackRect() {
        int iconLength = getIconLength(0) / 2;
        return new Rect(0, 0, iconLength, iconLength);
    }

    /**
     * Area 1 returns the shared DockDragRects.defaultSplitRect instance itself, not a copy; areas
     * other than 0 and 1 get an empty Rect.
     */
    private Rect getAreaShadowRect(int area) {
        if (area == 0) {
            return getFlyBackRect();
        }
        if (area == 1) {
            return DockDragRects.defaultSplitRect;
        }
        return new Rect();
    }

    /**
     * Returns -1 when fewer than two rects exist. With pickLeftOrTop true, it picks the left rect under
     * gesture navigation or the upper rect otherwise; with pickLeftOrTop false, the right or lower one. Ties
     * go to index 0.
     */
    private int findTargetIndex(Rect[] rectArr, boolean pickLeftOrTop) {
        // Fewer than two rects means the system reports no split pair to choose from.
        if (rectArr.length < 2) {
            return -1;
        }
        boolean isGestureNavigation = ScreenUtils.isGestureNavigation(this.context);
        int i = 1;
        int i2 = 1;
        int i3 = 1;
        // Example: lefts 0 and 540 with pickLeftOrTop true gives index 0 since 0 ≤ 540; with
        // false, 0 ≥ 540 fails, so index 1 is kept.
        if (isGestureNavigation) {
            if (!pickLeftOrTop) {
                if (rectArr[0].left >= rectArr[1].left) {
                    i = 0;
                }
                i3 = i;
            } else if (rectArr[0].left <= rectArr[1].left) {
                i3 = 0;
            }
            return i3;
        }
        if (pickLeftOrTop) {
            if (rectArr[0].top <= rectArr[1].top) {
                i2 = 0;
            }
            return i2;
        }
        if (rectArr[0].top >= rectArr[1].top) {
            i3 = 0;
        }
        return i3;
    }

    /**
     * Builds the icon URI of the app in the top task, used as the picture on the split shadow; a
     * null component leaves the package name empty.
     */
    private Bitmap getTopActivityIconBitmap() {
        Object topTask = TopActivityUtils.getTopTask();
        ComponentName componentName = TopActivityUtils.getComponentName(topTask);
        String packageName = "";
        if (componentName != null) {
            packageName = componentName.getPackageName();
        }
        int taskUid = TopActivityUtils.getTaskUid(topTask);
        String iconUri;
        // Unlike buildIconUri, the value from getTaskUid is compared with 999 directly rather than
        // through UserUtils.getUserId.
        if (taskUid == 999) {
            iconUri = "pkg_icon_xspace://".concat(packageName);
        } else {
            iconUri = "pkg_icon://".concat(packageName);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getTopActivityIconBitmap: uid = ");
        sb.append(taskUid);
        sb.append("packageName = ");
        sb.append(packageName);
        Log.d("DockItemDragController", sb.toString());
        return ImageLoader.loadBitmapSync(iconUri);
    }

    /**
     * Returns -1 for item types other than DockAppItem and QuickModel.
     */
    private int getDragUid() {
        Object item = this.dragSource;
        if (item instanceof DockAppItem) {
            return ((DockAppItem) item).getAppInfo().uid;
        }
        if (item instanceof QuickModel) {
            return ((QuickModel) item).getUid(this.context);
        }
        return -1;
    }

    /**
     * Besides answering, shows the split preview for the area when shouldEnterSplit allows it.
     */
    private boolean tryEnterSplit(int area) {
        if (!shouldEnterSplit()) {
            return false;
        }
        addAreaLayout(area);
        return true;
    }

    /**
     * The -1 coordinates are never read, because x and y are used only when animate is true.
     */
    private void handleAreaChange(int area) {
        handleAreaChangeInternal(area, false, -1.0f, -1.0f);
    }

    /**
     * Areas 1 to 4 show a split preview only if tryEnterSplit allows it. When the system is
     * already split, the dimmer child animates over the matching existing split window. Otherwise
     * the split shadow takes the 76% band. The icon shadow is then resized around its current
     * center. With animate true it animates toward (x, y); otherwise it jumps. Area 5 collapses the
     * preview and shrinks the icon to the dock size. Area 0 is ignored here.
     */
    private void handleAreaChangeInternal(int area, boolean animate, float x, float y) {
        Rect rect;
        StringBuilder sb = new StringBuilder();
        sb.append("handleAreaChange: currentArea = ");
        sb.append(area);
        sb.append(" needOpen = ");
        sb.append(animate);
        Log.d("DockItemDragController", sb.toString());
        if (area == 1 || area == 2 || area == 3 || area == 4) {
            if (tryEnterSplit(area)) {
                if (SplitScreenUtils.isSplitScreenEnabled()) {
                    Rect splitWindowRect = getSplitWindowRect(area);
                    if (ScreenUtils.isGestureNavigation(this.context)) {
                        Folme.useAt(this.dimmerLayout.getChildAt(0)).state().to(new AnimState().add(ViewProperty.X, splitWindowRect.left).add(ViewProperty.WIDTH, splitWindowRect.width()), new AnimConfig[0]);
                    } else {
                        Folme.useAt(this.dimmerLayout.getChildAt(0)).state().to(new AnimState().add(ViewProperty.Y, splitWindowRect.top).add(ViewProperty.HEIGHT, splitWindowRect.height()), new AnimConfig[0]);
                    }
                } else {
                    Rect areaRect = getAreaRect(area);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("handleAreaChange: splitWindowRect = ");
                    sb2.append(areaRect);
                    Log.d("DockItemDragController", sb2.toString());
                    DockDragRects.setShadowRect(this.splitShadow, areaRect);
                }
                // Without hardware support, or when restricted, the icon becomes a fixed big×small
                // rect; otherwise it takes the size of a copy of freeformRect, so centring does
                // not move the shared rect.
                if (!HardwareSupportUtils.isSupported() || HardwareSupportUtils.isRestricted(this.context)) {
                    rect = new Rect(0, 0, this.context.getResources().getDimensionPixelOffset(R.dimen.split_window_icon_length_big), this.context.getResources().getDimensionPixelOffset(R.dimen.split_window_icon_length_small));
                } else {
                    rect = new Rect(DockDragRects.freeformRect);
                }
                centerRectAt(rect, (float) this.iconShadow.getCurrentRect().centerX(), (float) this.iconShadow.getCurrentRect().centerY());
                if (animate) {
                    DockDragRects.animateToRectAtPoint(this, this.iconShadow, rect, x, y);
                } else {
                    DockDragRects.setShadowRect(this.iconShadow, rect);
                }
            }
        } else if (area == 5) {
            resetShadows();
            // Unlike the split branch, this centres the shared DockDragRects.dockRect itself.
            centerRectAt(DockDragRects.dockRect, (float) this.iconShadow.getCurrentRect().centerX(), (float) this.iconShadow.getCurrentRect().centerY());
            if (animate) {
                DockDragRects.animateToRectAtPoint(this, this.iconShadow, DockDragRects.dockRect, x, y);
            } else {
                DockDragRects.setShadowRect(this.iconShadow, DockDragRects.dockRect);
            }
        }
    }

    /**
     * Area 0 (entering the dock) shrinks the icon to the fly-back size, hides the previews, hides
     * the shadow icon and marks the turbo layout as in the dock. Any other area does the reverse
     * at dock size. Either way the rect jumps to the pointer without animation.
     */
    private void handleEnterOrExitDock(int area, float x, float y) {
        Rect rect;
        Log.d("DockItemDragController", "handleEnterOrExitDock");
        if (area == 0) {
            rect = getFlyBackRect();
            resetShadows();
            this.iconShadow.setIconLength(getIconLength(0));
            this.iconShadow.setShowShadowIcon(false);
            this.sidebar.getTurboLayout().setInDock(true);
        } else {
            rect = new Rect(DockDragRects.dockRect);
            this.iconShadow.setIconLength(getIconLength(area));
            this.iconShadow.setShowShadowIcon(true);
            this.sidebar.getTurboLayout().setInDock(false);
        }
        centerRectAt(rect, x, y);
        DockDragRects.setShadowRect(this.iconShadow, rect);
    }

    /**
     * In system split, freeform is refused with a toast and the drag ends, unless
     * FreeformSupport.isFreeformAllowed returns true. Otherwise the system picks the real window rect, and the
     * shared freeformRect is moved there so the icon lands where the window opens.
     */
    private void handleStartFreeform(float x, float y) {
        Log.i("DockItemDragController", "handleStartFreeform");
        if (SplitScreenUtils.isSplitScreenEnabled() && !FreeformSupport.isFreeformAllowed(this.context)) {
            ToastUtils.showToast(this.context, R.string.unsupported_float_in_split_screen);
            afterDrag();
            return;
        }
        int[] location = new int[2];
        setCenteredLocation(location, x, y);
        // The system-chosen rect is fetched for the centred location; only its left and top are
        // copied into freeformRect, which keeps its own size.
        Rect freeformRect = TopActivityUtils.getFreeformRect(this.context, location[0], location[1], getPackageName());
        TopActivityUtils.startFreeformWindow(this.context, buildLaunchIntent(), R.string.freeform_launch_fail_toast, getDragUid(), location[0], location[1]);
        DockDragRects.freeformRect.offsetTo(freeformRect.left, freeformRect.top);
        DockDragRects.animateToRect(this, this.iconShadow, DockDragRects.freeformRect);
        // The analytics report goes through TaskScheduler instead of running inline.
        TaskScheduler.getInstance().runLight(() -> notifyPackageDragged());
    }

    /**
     * Splits the screen into two halves separated by twice the icon spacing. E.g. a
     * gesture-navigation width of 1080 with spacing 8 gives a first half of x 0–532 and a second
     * half starting at 548. For areas 1 and 2 the icon animates into the first half and the split
     * shadow into the second; otherwise the reverse.
     */
    private void handleStartSplitWindow(float x, float y) {
        boolean isRightOrBottomArea = isRightOrBottomArea(getDropArea((int) x, (int) y));
        Rect firstHalf = new Rect();
        Rect secondHalf = new Rect();
        Log.d("DockItemDragController", "handleStartSplitWindow");
        int spacing = this.context.getResources().getDimensionPixelOffset(R.dimen.split_window_icon_spacing);
        if (ScreenUtils.isGestureNavigation(this.context)) {
            int realWidth = ScreenUtils.getRealWidth(this.windowManager) / 2;
            int realHeight = ScreenUtils.getRealHeight(this.windowManager);
            firstHalf.set(0, 0, realWidth - spacing, realHeight);
            secondHalf.set(firstHalf);
            secondHalf.offsetTo(realWidth + spacing, 0);
        } else {
            int realHeight2 = ScreenUtils.getRealHeight(this.windowManager) / 2;
            int realWidth2 = ScreenUtils.getRealWidth(this.windowManager);
            firstHalf.set(0, 0, realWidth2, realHeight2 - spacing);
            secondHalf.set(firstHalf);
            secondHalf.offsetTo(0, realHeight2 + spacing);
        }
        ShadowedIconView shadowedIconView = this.iconShadow;
        Rect iconRect = isRightOrBottomArea ? firstHalf : secondHalf;
        DockDragRects.animateToRectAtPointWithMode(this, shadowedIconView, iconRect, x, y, 3);
        ShadowedIconView shadowedIconView2 = this.splitShadow;
        if (shadowedIconView2 != null) {
            if (isRightOrBottomArea) {
                // Reusing firstHalf makes the split shadow take the half the icon did not get.
                firstHalf = secondHalf;
            }
            DockDragRects.setShadowRect(shadowedIconView2, firstHalf);
        }
    }

    /**
     * Animates the split shadow back into defaultSplitRect and hides the dimmer window; neither
     * view is removed, so addAreaLayout can show them again.
     */
    private void resetShadows() {
        if (this.splitShadow != null) {
            DockDragRects.animateOutToRect(this, this.splitShadow, DockDragRects.defaultSplitRect, 4);
        }
        FrameLayout dimmer = this.dimmerLayout;
        if (dimmer != null) {
            dimmer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once from the constructor, so the overlay is on screen before the drag begins. The
     * platform drag listener is attached only for the old window type, because the new type
     * receives its callbacks through the DragListener passed to startDragAndDrop.
     */
    private void initWindows() {
        this.shadowLayout = new FrameLayout(this.context);
        // Lets the shadow views draw outside the bounds of their parent.
        this.shadowLayout.setClipChildren(false);
        if (!TopActivityUtils.isNewWindowType()) {
            this.shadowLayout.setOnDragListener(new DragStartListener(this));
        }
        this.shadowLayout.setOnClickListener(view -> onShadowClick(view));
        ScreenUtils.setImmersiveView(this.shadowLayout);
        this.windowManager.addView(this.shadowLayout, createOverlayParams());
    }

    /**
     * Calls getComponent on buildLaunchIntent's result, so it expects a DockAppItem or QuickModel
     * source.
     */
    private boolean isComponentSupported() {
        return TopActivityUtils.isSupportedComponent(buildLaunchIntent().getComponent());
    }

    /**
     * True only for areas 1 and 2, which getDropArea returns for leftDropArea under gesture
     * navigation and topDropArea otherwise.
     */
    private boolean isRightOrBottomArea(int area) {
        return area == 1 || area == 2;
    }

    /**
     * True when either preview is showing: the split shadow if it exists and is visible, else the
     * dimmer window if it exists and is visible.
     */
    private boolean isShadowVisible() {
        View splitShadow, dimmer;
        if ((splitShadow = this.splitShadow) == null || splitShadow.getVisibility() != View.VISIBLE) {
            return (dimmer = this.dimmerLayout) != null && dimmer.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    private void notifyPackageDragged() {
        SideBarAnalytics.reportEnterSmallWindowByGesture(getPackageName());
    }

    private void onShadowClick(View view) {
        afterDrag();
    }

    /**
     * Uses lastArea as it is when the task fires, not when it was posted, so a later move that
     * reposts the task sets the area that is handled.
     */
    private void reAreaChange() {
        handleAreaChange(this.lastArea);
    }

    /**
     * Called back by the host window manager through setDragListener; it clears the sidebar
     * overlay and removes both windows without the fade that afterDrag plays.
     */
    private void endDragSession() {
        dismissSplitOverlay();
        removeWindows();
    }

    private void setPackageFloating(boolean z) {
        SideBarAnalytics.reportEnterMultiWindow(getPackageName(), z);
    }

    /**
     * The checks run in order: split blocked by hardware policy, system split on while freeform is
     * disabled, home on top, unsupported task or component, and the dragged app already on top.
     * The top task is fetched fresh on each call, so the answer can differ between move and drop.
     */
    private boolean shouldEnterSplit() {
        if (HardwareSupportUtils.isSplitBlocked(this.context)) {
            return false;
        }
        if (SplitScreenUtils.isSplitScreenEnabled() && !TopActivityUtils.isFreeformEnabled()) {
            return false;
        }
        Object topTask = TopActivityUtils.getTopTask();
        if (TopActivityUtils.isHomeTask(topTask)) {
            Log.w("DockItemDragController", "shouldEnterSplit: top Activity is HOME!");
            return false;
        } else if (!isAppSupported(topTask)) {
            Log.w("DockItemDragController", "shouldEnterSplit: app not support!");
            return false;
        } else if (!isSameAppAsTop(topTask)) {
            return true;
        } else {
            Log.w("DockItemDragController", "shouldEnterSplit: same app with top!");
            return false;
        }
    }

    /**
     * Builds a ClipData holding one intent whose extras describe the launch (a PendingIntent), the
     * icon, the user and the bar rects, and starts the drag through a reflective startDragAndDrop
     * overload. Any exception is logged and reported as false, and the caller then runs afterDrag.
     */
    private boolean startDragAndDropByMiui(View view, View.DragShadowBuilder dragShadowBuilder, int flags) {
        try {
            LauncherApps launcherApps = this.context.getSystemService(LauncherApps.class);
            Intent intent = new Intent();
            PendingIntent launchIntent = null;
            Parcelable iconExtra = null;
            Drawable loadDrawable;
            int userUid = 0;
            Object item = this.dragSource;
            if (item instanceof QuickModel) {
                launchIntent = PendingIntent.getActivity(this.context, 0, ((QuickModel) item).createIntent(this.context), PendingIntent.FLAG_IMMUTABLE);
                // For quick entries the uid is looked up from the package name, not taken from
                // getUid, and is later turned into the user handle extra.
                int uidByPackageName = PackageUtil.getUidByPackageName(this.context, getPackageName());
                File file = ImageLoader.getImageLoader().getDiskCache().get(((QuickModel) this.dragSource).getQuickInfo().icon);
                if (file.exists()) {
                    // Below SDK 36 the cached icon file is passed as a file-path Icon; from 36 on
                    // it is decoded and passed as a bitmap scaled through drawableToScaledBitmap
                    // with 160. If the cache file is missing, the icon extra stays null.
                    if (Build.VERSION.SDK_INT < 36) {
                        iconExtra = Icon.createWithFilePath(file.getAbsolutePath());
                    } else {
                        loadDrawable = Icon.createWithFilePath(file.getAbsolutePath()).loadDrawable(this.context);
                        if (loadDrawable != null) {
                            iconExtra = ImageLoader.drawableToScaledBitmap(loadDrawable, Bitmap.Config.ARGB_8888, 160);
                        }
                    }
                }
                userUid = uidByPackageName;
            } else if (item instanceof DockAppItem) {
                int uid = ((DockAppItem) item).getAppInfo().uid;
                // Obtains the launch PendingIntent reflectively from LauncherApps for the app's
                // component under its user handle.
                launchIntent = (PendingIntent) ReflectionUtils.callMethod(launcherApps, "getMainActivityLaunchIntent", new Class[]{ComponentName.class, Bundle.class, UserHandle.class}, new ComponentName(((DockAppItem) this.dragSource).getAppInfo().pkg, ((DockAppItem) this.dragSource).getAppInfo().activity), null, UserUtils.getUserHandle(uid));
                userUid = uid;
            }
            Rect openRect = new Rect();
            Rect closeRect = new Rect();
            this.sidebar.getTurboLayout().getDockLayout().getGlobalVisibleRect(openRect);
            closeRect.set(openRect);
            int width = openRect.width();
            // Open and close rects run from the screen edge the dock sits on. For a left dock at x
            // 20–140 (width 120) the open rect spans 0–140 and the close rect 0–60. For a right
            // dock at 940–1060 on a 1080 screen they span 940–1080 and 1020–1080.
            if (this.isLeft) {
                openRect.right = openRect.left + width;
                openRect.left = 0;
                closeRect.left = 0;
                closeRect.right = width / 2;
            } else {
                openRect.left = openRect.right - width;
                openRect.right = ScreenUtils.getRealWidth(this.windowManager);
                closeRect.right = openRect.right;
                closeRect.left = openRect.right - (width / 2);
            }
            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);
            int iconSize = this.context.getResources().getDimensionPixelSize(R.dimen.dock_drag_launcher_icon_size);
            int viewLeft = viewRect.left;
            int viewTop = viewRect.top;
            Rect iconRect = new Rect(viewLeft, viewTop, viewLeft + iconSize, iconSize + viewTop);
            // Centres an iconSize square on the dragged view; e.g. a 100×100 view at (200, 300)
            // with iconSize 140 gives an icon rect at (180, 280).
            iconRect.offsetTo(iconRect.left - ((iconRect.width() - viewRect.width()) / 2), iconRect.top - ((iconRect.height() - viewRect.height()) / 2));
            intent.putExtra("miui.intent.extra.BAR_OPEN_RECT", openRect);
            intent.putExtra("miui.intent.extra.BAR_CLOSE_RECT", closeRect);
            intent.putExtra("miui.intent.extra.ICON_RECT", iconRect);
            intent.putExtra("miui.intent.extra.ICON", iconExtra);
            intent.putExtra("miui.intent.extra.ICON_DRAG_CALLER", 2);
            intent.putExtra("android.intent.extra.PENDING_INTENT", launchIntent);
            intent.putExtra("android.intent.extra.USER", UserUtils.getUserHandle(userUid));
            ClipDescription description = new ClipDescription("Drag", new String[]{"application/vnd.android.activity"});
            ClipData clipData = new ClipData(description, new ClipData.Item(intent));
            // Local state is null and the flags come from getDragFlag; the DragListener given here
            // receives this drag's start, bar and end callbacks.
            return ((Boolean) ReflectionUtils.invokeMethod(view, "startDragAndDrop", new Class[]{ClipData.class, View.DragShadowBuilder.class, Object.class, Integer.TYPE, IMiuiDragListener.class}, clipData, dragShadowBuilder, null, flags, new DragListener(this))).booleanValue();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("startDragAndDropByMiui: ");
            sb.append(e);
            Log.e("DockItemDragController", sb.toString());
            return false;
        }
    }

    /**
     * Moves the rect in place so its centre lands on the point while its size stays the same;
     * DockDragRects.computeLeft and computeTop derive the corner.
     */
    private void centerRectAt(Rect rect, float centerX, float centerY) {
        rect.offsetTo((int) DockDragRects.computeLeft(rect.width(), centerX), (int) DockDragRects.computeTop(rect.height(), centerY));
    }

    /**
     * Posted on iconShadow with a 300 ms delay by onDragMove and removed by cancelDelayedTask; it
     * replays handleAreaChange for lastArea.
     */
    private final Runnable delayedAreaTask;

    /**
     * With system split on, the dimmer window is reused if it exists, otherwise created once with
     * one coloured child; either way its child snaps over the split window for the area. Otherwise
     * the overlay is tinted and the split shadow is shown, or built at defaultSplitRect with the
     * top app's icon.
     */
    private void addAreaLayout(int area) {
        if (SplitScreenUtils.isSplitScreenEnabled()) {
            ViewGroup dimmer = this.dimmerLayout;
            if (dimmer != null) {
                applyAreaAnimation(area, dimmer.getChildAt(0));
                this.dimmerLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.dimmerLayout = new FrameLayout(this.context);
            ScreenUtils.setImmersiveView(this.dimmerLayout);
            WindowManager.LayoutParams createParams = createOverlayParams();
            createParams.setTitle("ClientDimmerForAppPair");
            this.windowManager.addView(this.dimmerLayout, createParams);
            View view = new View(this.context);
            view.setBackgroundColor(this.context.getColor(R.color.sidebar_popup_shadow_color));
            this.dimmerLayout.addView(view);
            applyAreaAnimation(area, view);
            return;
        }
        this.shadowLayout.setBackgroundColor(this.context.getColor(R.color.dock_drag_shadow_layout_color));
        if (this.splitShadow != null) {
            Log.d("DockItemDragController", "addSplitShadowLayout: is added.");
            this.splitShadow.setVisibility(View.VISIBLE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("addSplitShadowLayout: currentArea = ");
        sb.append(area);
        DebugLog.debug("DockItemDragController", sb.toString());
        this.splitShadow = new ShadowedIconView(this.context, getAreaShadowRect(1), getIconLength(area), getTopActivityIconBitmap());
        this.splitShadow.setShowShadowIcon(true);
        // Index 0 puts the split shadow below iconShadow in drawing order.
        this.shadowLayout.addView(this.splitShadow, 0, new FrameLayout.LayoutParams(this.splitShadow.getViewRect().width(), this.splitShadow.getViewRect().height()));
        // setTo applies the starting geometry at once, without animation, so later animations
        // begin from the view rect.
        Folme.useAt(this.splitShadow).state().setTo(new AnimState().add(ViewProperty.TRANSLATION_X, this.splitShadow.getViewRect().left).add(ViewProperty.TRANSLATION_Y, this.splitShadow.getViewRect().top).add(ViewProperty.WIDTH, this.splitShadow.getViewRect().width()).add(ViewProperty.HEIGHT, this.splitShadow.getViewRect().height()));
    }

    /**
     * Uses setTo, so the dimmer child jumps; handleAreaChangeInternal later animates the same
     * properties with to. Gesture navigation moves X and WIDTH, button navigation Y and HEIGHT.
     */
    private void applyAreaAnimation(int area, View view) {
        Rect splitWindowRect = getSplitWindowRect(area);
        if (ScreenUtils.isGestureNavigation(this.context)) {
            Folme.useAt(view).state().setTo(new AnimState().add(ViewProperty.X, splitWindowRect.left).add(ViewProperty.WIDTH, splitWindowRect.width()));
        } else {
            Folme.useAt(view).state().setTo(new AnimState().add(ViewProperty.Y, splitWindowRect.top).add(ViewProperty.HEIGHT, splitWindowRect.height()));
        }
    }

    /**
     * A quick entry with a resolved component matches on the full component; other sources match
     * on package name. Both also require getTaskUid's value to equal the user id derived from
     * getDragUid. buildLaunchIntent is rebuilt for each use.
     */
    private boolean isSameAppAsTop(Object task) {
        ComponentName componentName = TopActivityUtils.getComponentName(task);
        String packageName = "";
        if (componentName != null) {
            packageName = componentName.getPackageName();
        }
        int taskUid = TopActivityUtils.getTaskUid(task);
        boolean z = false;
        boolean z2 = false;
        if ((this.dragSource instanceof QuickModel) && buildLaunchIntent().getComponent() != null) {
            if (buildLaunchIntent().getComponent().compareTo(componentName) == 0 && taskUid == UserUtils.getUserId(getDragUid())) {
                z = true;
            }
            return z;
        } else if (TextUtils.equals(packageName, getPackageName()) && taskUid == UserUtils.getUserId(getDragUid())) {
            z2 = true;
        }
        return z2;
    }

    /**
     * The task check is skipped while system split is on, but the dragged component must be
     * supported in every case.
     */
    private boolean isAppSupported(Object task) {
        return (SplitScreenUtils.isSplitScreenEnabled() || TopActivityUtils.isSupportedTask(task)) && isComponentSupported();
    }

    /**
     * False when the top task already belongs to this package for this uid; the result becomes
     * canSplit.
     */
    private boolean needsDragStartCheck() {
        return !TopActivityUtils.isSamePackageTask(getPackageName(), getDragUid());
    }

    /**
     * A new params object is built for each window, so the shadow and dimmer windows never share
     * one; -1 for both dimensions is MATCH_PARENT. The window type follows isNewWindowType, the
     * same test initWindows and startDragAndDrop use.
     */
    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = -3;
        layoutParams.flags = 328488;
        LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
        int i = Build.VERSION.SDK_INT;
        // The display cutout mode passed depends on the SDK level, and nothing is set below 28.
        if (i >= 30) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(layoutParams, 3);
        } else if (i >= 28) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(layoutParams, 1);
        }
        ScreenUtils.setExtraFlagsForGame(layoutParams);
        layoutParams.type = TopActivityUtils.isNewWindowType() ? 2038 : 2016;
        layoutParams.width = -1;
        layoutParams.height = -1;
        return layoutParams;
    }

    private void dismissSplitOverlay() {
        DockWindowManager hostWindow = this.dockHost;
        if (hostWindow != null) {
            hostWindow.setSidebarOverlay(this.sidebar, false);
        }
    }

    /**
     * Hides only the split shadow and restores the overlay background; the icon shadow stays.
     */
    protected void hideSplitShadow() {
        Log.i("DockItemDragController", "hideSplitShadow");
        View splitShadow = this.splitShadow;
        if (splitShadow != null) {
            splitShadow.setVisibility(View.GONE);
        }
        this.shadowLayout.setBackgroundColor(this.context.getColor(R.color.dock_item_drag_controller_shadow_layout_background_color));
    }

    /**
     * Called at drag start with the start coordinates; the icon shadow begins at fly-back size
     * centred on the touch point.
     */
    protected void addShadowLayout(float x, float y) {
        StringBuilder sb = new StringBuilder();
        sb.append("addShadowLayout: startX = ");
        sb.append(x);
        sb.append(" startY = ");
        sb.append(y);
        Log.i("DockItemDragController", sb.toString());
        int iconLength = getIconLength(0);
        Rect areaShadowRect = getAreaShadowRect(0);
        centerRectAt(areaShadowRect, x, y);
        this.iconShadow = new ShadowedIconView(this.context, areaShadowRect, iconLength, getDragIconBitmap());
        this.shadowLayout.addView(this.iconShadow, new FrameLayout.LayoutParams(areaShadowRect.width(), areaShadowRect.height()));
        // The layout params give only the size at (0, 0), so the translations place the view at
        // its rect.
        this.iconShadow.setTranslationX((float) this.iconShadow.getViewRect().left);
        this.iconShadow.setTranslationY((float) this.iconShadow.getViewRect().top);
    }

    protected void onDragMove(float x, float y) {
        int dropArea = getDropArea((int) x, (int) y);
        // Areas are tracked only while canSplit holds; without it the icon just follows the
        // pointer.
        if (dropArea != this.lastArea && this.canSplit) {
            StringBuilder sb = new StringBuilder();
            sb.append("currentArea = ");
            sb.append(dropArea);
            sb.append(" lastArea = ");
            sb.append(this.lastArea);
            DebugLog.debug("DockItemDragController", sb.toString());
            cancelDelayedTask();
            dismissSplitOverlay();
            // Entering the dock resizes at once. Moving between non-dock areas waits 300 ms before
            // showing the preview. Leaving the dock resizes to dock size at once and then waits.
            // E.g. dragging from the dock into area 1 and on to area 5 within 300 ms cancels the
            // first task, and the reposted one handles 5.
            if (dropArea == 0) {
                handleEnterOrExitDock(dropArea, x, y);
            } else if (this.lastArea != 0) {
                this.iconShadow.postDelayed(this.delayedAreaTask, 300);
            } else {
                handleEnterOrExitDock(dropArea, x, y);
                this.iconShadow.postDelayed(this.delayedAreaTask, 300);
            }
            this.lastArea = dropArea;
        }
        // Runs on every move, area change or not, so the icon always follows the pointer at its
        // current size.
        Rect currentRect = this.iconShadow.getCurrentRect();
        centerRectAt(currentRect, x, y);
        DockDragRects.setShadowRect(this.iconShadow, currentRect);
    }

    protected void openWindowByDropArea(float x, float y) {
        // Without canSplit every drop returns the icon to its place.
        if (!this.canSplit) {
            flyBack();
            return;
        }
        int dropArea = getDropArea((int) x, (int) y);
        StringBuilder sb = new StringBuilder();
        sb.append("openWindowByDropArea: dropArea = ");
        sb.append(dropArea);
        DebugLog.debug("DockItemDragController", sb.toString());
        // Dock → fly back. Split areas: not allowed → fly back; preview visible → animate into the
        // half; no preview yet → show the preview animated to the drop point. Area 5: preview
        // visible → collapse to dock size; otherwise open freeform.
        if (dropArea != 0) {
            if (dropArea == 1 || dropArea == 2 || dropArea == 3 || dropArea == 4) {
                if (!shouldEnterSplit()) {
                    flyBack();
                } else if (isShadowVisible()) {
                    handleStartSplitWindow(x, y);
                } else {
                    handleAreaChangeInternal(dropArea, true, x, y);
                }
            } else if (dropArea != 5) {
                afterDrag();
            } else if (isShadowVisible()) {
                handleAreaChangeInternal(dropArea, true, x, y);
            } else {
                handleStartFreeform(x, y);
            }
        } else {
            flyBack();
        }
    }

    /**
     * Does nothing while iconShadow is still null, since the task is posted on that view.
     */
    protected void cancelDelayedTask() {
        View view = this.iconShadow;
        if (view != null) {
            view.removeCallbacks(this.delayedAreaTask);
        }
    }

    public void startDragAndDrop() {
        boolean isSplitSreen;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.d("DockItemDragController", "startDragAndDrop SDK_INT less than N");
            return;
        }
        // canSplit is fixed before the drag starts, so later task changes do not affect it for
        // this drag.
        this.canSplit = needsDragStartCheck();
        if (TopActivityUtils.isNewWindowType()) {
            isSplitSreen = startDragAndDropByMiui(this.anchorView, new EmptyShadowBuilder(this.anchorView), getDragFlag());
        } else {
            isSplitSreen = ViewCompat.startDragAndDrop(this.anchorView, ClipData.newPlainText("Drag", "Drop"), new EmptyShadowBuilder(this.anchorView), null, 13056);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("startDragAndDrop success: ");
        sb.append(isSplitSreen);
        Log.d("DockItemDragController", sb.toString());
        // A drag the system refuses still goes through afterDrag, which restores the anchor and
        // removes the overlay.
        if (!isSplitSreen) {
            afterDrag();
        }
    }

    /**
     * Hides the dimmer, launches the item's intent into split on the side for the drop area, then
     * cleans up, and reports the side afterwards through TaskScheduler.
     */
    void startSplitWindow(float x, float y) {
        Log.i("DockItemDragController", "startSplitWindow");
        FrameLayout dimmer = this.dimmerLayout;
        if (dimmer != null) {
            dimmer.setVisibility(View.GONE);
        }
        boolean isRightOrBottomArea = isRightOrBottomArea(getDropArea((int) x, (int) y));
        Intent buildLaunchIntent = buildLaunchIntent();
        TopActivityUtils.startSplitWindowWithIntent(this.context, buildLaunchIntent, isRightOrBottomArea, getDragUid());
        afterDrag();
        TaskScheduler.getInstance().runLight(() -> setPackageFloating(isRightOrBottomArea));
    }

    /**
     * Fades and shrinks each overlay child to 0.95. Only the completion of the child with the last
     * index removes the two shadows and the windows. With no children the windows are removed at
     * once. Anchor alpha and clickability are restored right away, undoing beforeDrag.
     */
    protected void afterDrag() {
        int childCount = this.shadowLayout.getChildCount();
        final int finalFChildCount = childCount;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final int topIndex = i;
                Folme.useAt(this.shadowLayout.getChildAt(i)).state().to(new AnimState().add(ViewProperty.ALPHA, 0.0d).add(ViewProperty.SCALE_X, 0.95d).add(ViewProperty.SCALE_Y, 0.95d), new AnimConfig().setEase(-2, 0.95f, 0.2f).addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object obj) {
                        if (topIndex == finalFChildCount - 1) {
                            ((ViewGroup) DockItemDragController.this.shadowLayout).removeView(DockItemDragController.this.iconShadow);
                            ((ViewGroup) DockItemDragController.this.shadowLayout).removeView(DockItemDragController.this.splitShadow);
                            DockItemDragController.this.removeWindows();
                        }
                    }
                }));
            }
        } else {
            removeWindows();
        }
        this.anchorView.setAlpha(1.0f);
        this.anchorView.setClickable(true);
        StringBuilder sb = new StringBuilder();
        sb.append("afterDrag, childCount = ");
        sb.append(childCount);
        sb.append(",mLastArea: ");
        sb.append(this.lastArea);
        DebugLog.info("DockItemDragController", sb.toString());
        // The host is told the drag ended only when the last known area was outside the dock.
        if (this.lastArea != 0) {
            this.dockHost.onDragEnded(this.sidebar);
        }
    }

    /**
     * Falls back to the platform haptic when the miuix haptic returns false, then dims the anchor
     * and blocks clicks until afterDrag.
     */
    public void beforeDrag() {
        DebugLog.info("DockItemDragController", "beforeDrag");
        if (!HapticCompat.performHapticFeedback(this.anchorView, HapticFeedbackConstants.HAPTIC_START, HapticFeedbackConstants.HAPTIC_FLAGS)) {
            this.anchorView.performHapticFeedback(0);
        }
        this.anchorView.setAlpha(0.5f);
        this.anchorView.setClickable(false);
    }

    /**
     * 返回拖放区域：0 为 Dock，1~4 为分屏区域，5 为其他位置。
     */
    protected int getDropArea(int x, int y) {
        // The dock is tested first, so its rect wins where it overlaps a split area; gesture
        // navigation yields only 1 and 3, button navigation only 2 and 4.
        if (DockDragRects.dockDropArea.contains(x, y)) {
            return 0;
        }
        if (ScreenUtils.isGestureNavigation(this.context)) {
            if (DockDragRects.leftDropArea.contains(x, y)) {
                return 1;
            }
            if (DockDragRects.rightDropArea.contains(x, y)) {
                return 3;
            }
        } else {
            if (DockDragRects.topDropArea.contains(x, y)) {
                return 2;
            }
            if (DockDragRects.bottomDropArea.contains(x, y)) {
                return 4;
            }
        }
        return 5;
    }

    /**
     * Passes the anchor's position in its window so the host can place the shortcut menu for this
     * item.
     */
    public void addShortcutMenu() {
        int[] location = new int[2];
        this.anchorView.getLocationInWindow(location);
        StringBuilder sb = new StringBuilder();
        sb.append("addShortCutMenu loc: ");
        sb.append(Arrays.toString(location));
        Log.d("DockItemDragController", sb.toString());
        this.dockHost.showOrHideShortCutMenu(this.sidebar, true, location, this.dragSource, this.anchorView);
    }

    /**
     * The attachment checks keep a window that is already gone from being removed twice; any
     * WindowManager exception is logged, not thrown.
     */
    private void removeWindows() {
        Log.i("DockItemDragController", "removeWindows");
        try {
            if (this.shadowLayout.isAttachedToWindow()) {
                this.windowManager.removeView(this.shadowLayout);
            }
            if (this.dimmerLayout != null && this.dimmerLayout.isAttachedToWindow()) {
                this.windowManager.removeView(this.dimmerLayout);
            }
        } catch (Exception e) {
            Log.e("DockItemDragController", "removeWindows error: ", e);
        }
    }

    /**
     * Draws nothing, so the system drag shadow is invisible; its size still comes from the view
     * given to the superclass.
     */
    private static class EmptyShadowBuilder extends View.DragShadowBuilder {
        public EmptyShadowBuilder(View view) {
            super(view);
        }

        public void onDrawShadow(Canvas canvas) {
        }
    }

    /**
     * 负责响应 Dock 图标的拖拽回调（miui 特有的拖拽监听）。
     */
    static class DragListener implements IMiuiDragListener {
        final DockItemDragController dockController;

        DragListener(DockItemDragController dockController) {
            this.dockController = dockController;
        }

        /**
         * Finishes the drag through afterDrag.
         */
        private void restoreShadows() {
            this.dockController.afterDrag();
        }

        /**
         * The flag is inverted because the host tracks being outside the bar.
         */
        private void updateArea(boolean inBar) {
            this.dockController.dockHost.setDragOutsideBar(this.dockController.sidebar, !inBar);
        }

        private void dismissOverlay() {
            this.dockController.dismissSplitOverlay();
        }

        public void onEnd(boolean z) {
            StringBuilder sb = new StringBuilder();
            sb.append("onEnd: ");
            sb.append(z);
            Log.i("DockItemDragController", sb.toString());
            // Cancels the pending area task at once on the callback thread; the cleanup itself is
            // posted to the main handler.
            this.dockController.cancelDelayedTask();
            this.dockController.handler.post(() -> restoreShadows());
        }

        public void onEnterOrLeaveBar(boolean inBar) {
            StringBuilder sb = new StringBuilder();
            sb.append("onEnterOrLeaveBar: ");
            sb.append(inBar);
            Log.i("DockItemDragController", sb.toString());
            DockItemDragController dockItemDragController = this.dockController;
            int area;
            // In the bar maps to area 0, outside to area 5; lastArea is written before the UI
            // update is posted.
            if (inBar) {
                area = 0;
            } else {
                area = 5;
            }
            dockItemDragController.lastArea = area;
            this.dockController.handler.post(() -> updateArea(inBar));
        }

        /**
         * At drag start the sidebar overlay is cleared on the main thread.
         */
        public void onStart() {
            Log.i("DockItemDragController", "onStart:");
            this.dockController.handler.post(() -> dismissOverlay());
        }
    }

    /**
     * The overlay's drag listener (platform drag and drop, when the MIUI drag callback is not
     * used): the shadow is added where the drag starts and follows each move, the drop opens the
     * window for its area and the end of the drag restores the dock.
     */
    static class DragStartListener implements View.OnDragListener {
        final DockItemDragController dockController;

        DragStartListener(DockItemDragController dockController) {
            this.dockController = dockController;
        }

        /**
         * Returns true for every event, including ACTION_DRAG_STARTED, which the platform requires
         * for this view to keep receiving the drag.
         */
        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    this.dockController.addShadowLayout(event.getX(), event.getY());
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    this.dockController.onDragMove(event.getX(), event.getY());
                    break;
                case DragEvent.ACTION_DROP:
                    this.dockController.openWindowByDropArea(event.getX(), event.getY());
                    break;
                // The end of the drag cancels the pending area task at once and posts afterDrag to
                // the main handler.
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.i("DockItemDragController", "onDragEnded: " + event.getResult());
                    this.dockController.cancelDelayedTask();
                    this.dockController.handler.post(() -> this.dockController.afterDrag());
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

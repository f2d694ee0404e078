/*
 * Base activity that adapts layout to large screens and split mode: it sets horizontal padding or
 * margins on registered views, collapses or expands the action bar, sets cutout and navigation bar
 * color, and tags outgoing intents. onCreate snapshots split mode, inflates the layout from
 * onCreateContentView, then applies cutout, padding level, action bar state and bar color in that
 * order. onConfigurationChanged re-applies the action bar state and then either resets the padding
 * level or re-applies spacing to views held in two weak-reference caches. onDestroy clears both
 * caches and the pending callbacks of its UI handler.
 */
package com.miui.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.CommonTrackHelper;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.NotchUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.task.UiThreadTask;
import eventbus.IntentUtils;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.LayoutUiModeHelper;
import miuix.appcompat.internal.widget.DialogButtonPanel;
import miuix.appcompat.internal.widget.DialogParentPanel2;
import miuix.appcompat.internal.widget.NestedScrollViewExpander;
import miuix.autodensity.AutoDensityHelper;
import miuix.autodensity.IDensity;
import com.miui.securitycenter.R;

public abstract class BaseActivity extends AppCompatActivity
        implements IDensity, ActivityLifecycleListener {
    private static final String TAG = "BaseActivity";

    private static final int FLAG_MIUI_SPLIT_ACTIVITY = 0x00000004;
    /**
     * needHideHomeBackButton reads the string extra stored under this key and compares it with
     * MIUI_DISPLAY_CONTAINER_AV, but only on devices that are not large-screen.
     */
    private static final String MIUI_DISPLAY_CONTAINER = ":miui:display.container";
    private static final String MIUI_DISPLAY_CONTAINER_AV = ":miui:settings_av";
    /**
     * When false, applyCutoutMode leaves the window attributes alone; it is only read in onCreate,
     * so it must be changed before then.
     */
    protected boolean mCompatCutoutEnable;
    /**
     * Zero means no custom level was chosen, so setContentView and onConfigurationChanged fall
     * back to setDefaultExtraHorizontalPaddingLevel; a custom level of 0 keeps that fallback
     * active.
     */
    protected int mExtraHorizontalPaddingLevel = 0;
    /**
     * Split mode as it was in onCreate; updateActionBarState ORs it in, so an activity created in
     * split mode keeps a collapsed action bar after later configuration changes.
     */
    protected boolean mTabletSplitMode;
    protected Activity mActivity;
    /**
     * Set by setTheme for dialog themes on a large-screen device in a large window;
     * setDefaultExtraHorizontalPaddingLevel then picks level 0 instead of 2.
     */
    protected boolean isFloatingTheme;
    /**
     * Decides whether configuration changes reset the padding level (true) or re-apply per-view
     * spacing from the caches (false); setNeedHorizontalPadding can only make it true on large
     * screens with padding not disabled.
     */
    protected boolean needHorizontalPadding = DeviceWindowUtils.isLargeScreenDevice();
    protected ManagerInterceptHelper mManagerInterceptHelper;
    public Context mAppContext;
    private boolean mAdapterGestureLineEnable = true;

    /**
     * Value is empty for level-based padding, or holds two dimension resource ids (tablet, then
     * phone). Keys are WeakReference objects, which compare by identity, so registering the same
     * view twice adds a second entry.
     */
    private Map<WeakReference<View>, List<Integer>> mViewCache;
    /**
     * Views registered by setViewHorizontalMargin; collected views are skipped, not removed, and a
     * view registered twice appears twice.
     */
    private List<WeakReference<View>> mViewMarginCache;

    /**
     * Bound to the Looper of the thread that constructs the activity; onDestroy removes everything
     * still queued on it.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Idle handlers added here run when this queue has no pending messages and stay registered
     * while they return true.
     */
    private MessageQueue mMsgQueue = Looper.myQueue();
    /**
     * Theme actually applied, after any dialog-theme substitution in setTheme.
     */
    private int mCurrentThemeId;

    /**
     * Null until isDarkModeEnable first runs; after that the first answer is kept for the life of
     * the activity.
     */
    private Boolean mIsDarkMode = null;

    /**
     * These defaults are set before any subclass constructor body runs, so subclasses can override
     * them (for example through setNavibarColorResId or setCompatCutoutEnable) before onCreate
     * reads them.
     */
    public BaseActivity() {
        isFloatingTheme = false;
        mNevigationBarColorResId = R.color.base_nevigation_bar_color_res_id;
        mCompatCutoutEnable = true;
        mManagerInterceptHelper = new ManagerInterceptHelper(this);
    }

    /**
     * Both arguments are dimension resource ids; the tablet value is used in split mode, the phone
     * value otherwise. Top and bottom padding are reset to 0.
     */
    private void applyHorizontalPadding(View view, int tabletPadding, int phonePadding) {
        int widthInTablet = this.getResources().getDimensionPixelSize(tabletPadding);
        int widthInPhone = this.getResources().getDimensionPixelSize(phonePadding);
        int padding = isTabletSpitModel() ? widthInTablet : widthInPhone;
        view.setPadding(padding, 0, padding, 0);
    }

    /**
     * Level 1 maps to base_margin_2, level 2 to base_margin, and any other level to 0 padding; top
     * and bottom padding are always reset to 0.
     */
    private void applyPaddingLevel(View view, int level) {
        int paddinglevel = 0;
        if (level == 1) {
            paddinglevel = this.getResources().getDimensionPixelSize(R.dimen.base_margin_2);
        } else if (level == 2) {
            paddinglevel = this.getResources().getDimensionPixelSize(R.dimen.base_margin);
        }
        view.setPadding(paddinglevel, 0, paddinglevel, 0);
    }

    /**
     * The subclass hook runs first on each call. The action bar collapses and becomes
     * non-resizable on a large-screen device in a large window, or when the activity started in
     * split mode; otherwise it expands and becomes resizable at once. The collapse is posted to
     * the decor view, so it runs after the current message finishes rather than immediately.
     */
    private void updateActionBarState(Configuration newConfig) {
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            onCustomizeActionBar(actionBar);
            if ((DeviceWindowUtils.isLargeScreenDevice() && ConfigUtils.isLargeWindow(
                    newConfig)) || mTabletSplitMode) {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        actionBar.setExpandState(0);
                        actionBar.setResizable(false);
                    }
                });
            } else {
                actionBar.setExpandState(1);
                actionBar.setResizable(true);
            }
        }
    }

    /**
     * The track id is added to every launched intent; split-intent preparation happens only when
     * the activity is currently in split mode.
     */
    private void prepareIntentForTablet(Intent it) {
        CommonTrackHelper.getInstance().putTrackId(it);
        if (isTabletSpitModel()) {
            DeviceWindowUtils.prepareSplitIntent(it);
        }
    }

    /**
     * Returns false when any view is null, when postionBottom is true, or when the parent has no
     * height yet. Otherwise it compares the stacked heights with the parent height: padding 20 +
     * content 500 + buttons 120 + top margin 16 + padding 20 + separate 30 = 706, which is greater
     * than 700, so the result is overflow.
     */
    private boolean isButtonPanelOverflow(DialogParentPanel2
            dialogParentPanel, DialogButtonPanel buttonPanel,
            ViewGroup contentGroup, boolean postionBottom, int separate) {
        boolean overflow = false;
        if (dialogParentPanel != null && buttonPanel != null && contentGroup != null) {
            if (postionBottom) {
                overflow = false;
            } else {
                int parentViewHeightTotal = dialogParentPanel.getHeight();
                // A height of 0 means the parent has not been laid out; treating that as no
                // overflow keeps the buttons in the parent panel.
                if (parentViewHeightTotal == 0) return false;

                int parentViewPaddingTop = dialogParentPanel.getPaddingTop();
                int parentViewPaddingBottom = dialogParentPanel.getPaddingBottom();

                int contentGroupViewHeight = contentGroup.getHeight();
                int buttonPanelHeight = buttonPanel.getHeight();

                int buttonPanelMarginTop = 0;
                ViewGroup.LayoutParams lp = buttonPanel.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    buttonPanelMarginTop = ((ViewGroup.MarginLayoutParams) lp).topMargin;
                }
                overflow = (parentViewPaddingTop +
                        contentGroupViewHeight +
                        buttonPanelHeight +
                        buttonPanelMarginTop +
                        parentViewPaddingBottom + separate) > parentViewHeightTotal;
            }
        }
        return overflow;
    }

    /**
     * True only when DeviceTypeUtils.isDktModeEnabled holds and the activity is in multi-window
     * mode.
     */
    private boolean isMultiWindowAllowed() {
        return DeviceTypeUtils.isDktModeEnabled(this) && isMultiWindowMode();
    }

    /**
     * Bottom margin becomes the system-bar bottom inset plus base_dimen_padding, for example 66 +
     * 24 = 90 px. Views whose layout params are not MarginLayoutParams are left as they are. The
     * insets are returned unconsumed, so children still receive them.
     */
    private WindowInsetsCompat applyBottomMargin(View viewApplyMarginBottom,
            View listener,
            WindowInsetsCompat windowInsets) {
        Insets systemWindowsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (viewApplyMarginBottom.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) viewApplyMarginBottom.getLayoutParams();
            mlp.bottomMargin = systemWindowsInsets.bottom + getResources()
                    .getDimensionPixelSize(R.dimen.base_dimen_padding);
            viewApplyMarginBottom.setLayoutParams(mlp);
        }
        return windowInsets;
    }

    /**
     * Returns early when the view is already in the target parent. Otherwise it detaches the view
     * first, because addView throws if the child still has a parent. The view is appended after
     * the parent's existing children.
     */
    private void moveViewToParent(View view, ViewGroup parent) {
        ViewGroup parentLp = (ViewGroup) view.getParent();
        if (parentLp == parent) {
            return;
        }
        if (parentLp != null) {
            parentLp.removeView(view);
        }
        parent.addView(view);
    }

    /**
     * Applies only on API 30 and above, where the window is laid out into the display cutout area
     * on every edge.
     */
    private void applyCutoutMode() {
        if (!mCompatCutoutEnable) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowParamsUtils.setLayoutInDisplayCutoutMode(lp,
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Static bridge that lets BaseActivityInsetsListener reach the private applyBottomMargin.
     */
    public static WindowInsetsCompat onApplyInsets(BaseActivity activity, View view,
            View listener, WindowInsetsCompat windowInsets) {
        return activity.applyBottomMargin(view, listener, windowInsets);
    }

    /**
     * Same level mapping as applyPaddingLevel (1 to base_margin_2, 2 to base_margin, anything else
     * to 0). Start and end margins are used, so the spacing follows layout direction.
     */
    private void applyHorizontalMargin(View view, int marginInside,
            ViewGroup.MarginLayoutParams mlp) {
        int margin = 0;
        if (marginInside == 1) {
            margin = this.getResources().getDimensionPixelSize(R.dimen.base_margin_2);
        } else if (marginInside == 2) {
            margin = getResources().getDimensionPixelSize(R.dimen.base_margin);
        }
        mlp.setMarginStart(margin);
        mlp.setMarginEnd(margin);
        view.setLayoutParams(mlp);
    }

    /**
     * Null is ignored. Otherwise the view's bottom margin tracks the system-bar inset from now on,
     * and any earlier insets listener on that view is replaced.
     */
    protected void adapterNevgation(View listener) {
        if (listener == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(listener, new BaseActivityInsetsListener(this, listener));
    }

    /**
     * For lists it pads instead of adding a margin, keeping the left, top and right padding.
     * Turning off clipToPadding lets items scroll through the bottom padding above the navigation
     * bar.
     */
    protected void adapterNevgation(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new OnApplyWindowInsetsListener() {
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                recyclerView.setClipToPadding(false);
                int bottomNevPadding = systemWindowInsets.bottom;
                int dimenPadding = getResources().getDimensionPixelSize(R.dimen.base_dimen_padding);
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        recyclerView.getPaddingTop(),
                        recyclerView.getPaddingRight(), bottomNevPadding + dimenPadding);
                return insets;
            }
        });
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        int adaptedTextWidth = AutoDensityHelper.getDefaultBaseWidthDp(this);
        return adaptedTextWidth;
    }

    /**
     * Does nothing unless all four dialog views are found. If the buttons fit, they return to
     * parentPanel. If they overflow, they move into contentPanel so they scroll with the message,
     * and an expander contentPanel has its expand view cleared. Passing showing as true means the
     * buttons never count as overflowing.
     */
    protected void handleButtonScrollable(AlertDialog dialog, boolean showing, int separate) {
        DialogParentPanel2 parentPanel = ((AppCompatDialog) dialog).findViewById(
                R.id.parentPanel);
        DialogButtonPanel aboveMessageInstall =
                ((AppCompatDialog) dialog).findViewById(R.id.buttonPanel);
        ViewGroup overflowContainer =
                ((AppCompatDialog) dialog).findViewById(R.id.content);
        ViewGroup aboveMessage =
                ((AppCompatDialog) dialog).findViewById(R.id.contentPanel);
        if (!(parentPanel == null || aboveMessageInstall == null
                || overflowContainer == null
                || aboveMessage == null)) {
            if (!isButtonPanelOverflow(parentPanel, aboveMessageInstall, overflowContainer,
                    showing, separate)) {
                moveViewToParent(aboveMessageInstall, parentPanel);
            } else {
                moveViewToParent(aboveMessageInstall, aboveMessage);
                if (aboveMessage instanceof NestedScrollViewExpander) {
                    ((NestedScrollViewExpander) aboveMessage).setExpandView(null);
                }
            }
        }
    }

    @Deprecated
    public boolean isDarkModeEnable() {
        // Computed once; later theme or night-mode changes are not reflected.
        if (mIsDarkMode == null) {
            mIsDarkMode = ActivityUtils.isDarkMode(this);
        }
        return mIsDarkMode;
    }

    protected boolean isMultiWindowMode() {
        // isInMultiWindowMode exists from API 24; older releases always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return MultiWindowUtils.isInMultiWindow(this);
        }
        return false;
    }

    protected boolean isTabletSpitModel() {
        return DeviceWindowUtils.isSplitMode(this);
    }

    @Override
    public boolean isUninstalledDisable() {
        return false;
    }

    /**
     * Checks run in order: multi-window with Dkt mode gives false, a missing intent gives false,
     * and Dkt mode alone gives false. On a device that is not large-screen the result is true only
     * when the container extra equals MIUI_DISPLAY_CONTAINER_AV; on a large screen it follows
     * split mode.
     */
    protected boolean needHideHomeBackButton() {
        if (isMultiWindowAllowed()) {
            return false;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        if (DeviceTypeUtils.isDktModeEnabled(this)) {
            return false;
        }
        if (!DeviceWindowUtils.isLargeScreenDevice()) {
            return MIUI_DISPLAY_CONTAINER_AV.equals(intent.getStringExtra(
                    MIUI_DISPLAY_CONTAINER));
        }
        return this.isTabletSpitModel();
    }

    /**
     * Each lifecycle callback of the listener interface forwards this activity to the matching
     * ActivityLifecycleDispatcher method.
     */
    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    private int mNevigationBarColorResId;

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateActionBarState(newConfig);
        // The per-view caches are consulted only when needHorizontalPadding is false; otherwise
        // the padding level is reset, and only if no custom level was set.
        if (this.needHorizontalPadding) {
            if (mExtraHorizontalPaddingLevel == 0) {
                this.setDefaultExtraHorizontalPaddingLevel();
            }
        } else {
            if (mViewCache != null && !mViewCache.isEmpty()) {
                for (Map.Entry<WeakReference<View>, List<Integer>> entry : mViewCache.entrySet()) {
                    // Entries whose view has been garbage-collected are skipped but stay in the
                    // map.
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        View cachedView = entry.getKey().get();
                        if (cachedView == null) {
                            continue;
                        }
                        List<Integer> padding = entry.getValue();
                        // An empty list marks level-based padding (1 in split mode, 2 otherwise);
                        // otherwise index 0 is the tablet id and index 1 is the phone id, as
                        // stored by the three-argument setViewHorizontalPadding.
                        if (padding.isEmpty()) {
                            if (this.isTabletSpitModel()) {
                                applyPaddingLevel(cachedView, 1);
                            } else {
                                applyPaddingLevel(cachedView, 2);
                            }
                        } else {
                            applyHorizontalPadding(cachedView, (int) padding.get(0),
                                    (int) padding.get(1));
                        }
                    }
                }
            }

            if (mViewMarginCache != null && !mViewMarginCache.isEmpty()) {
                for (WeakReference<View> entry : mViewMarginCache) {
                    View cachedView = entry.get();
                    if (cachedView == null) {
                        continue;
                    }
                    // setViewHorizontalMargin registered only views whose layout params were
                    // MarginLayoutParams at that time.
                    ViewGroup.MarginLayoutParams mlp =
                            (ViewGroup.MarginLayoutParams) cachedView.getLayoutParams();
                    if (isTabletSpitModel()) {
                        this.applyHorizontalMargin(cachedView, 1, mlp);
                    } else {
                        this.applyHorizontalMargin(cachedView, 2, mlp);
                    }
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        CommonTrackHelper.getInstance().init(this);
        IntentUtils.handleIntent(getIntent());
        // Split mode is captured before updateActionBarState runs at the end of onCreate, which
        // reads this snapshot.
        this.mTabletSplitMode = isTabletSpitModel();
        this.mActivity = this;
        mAppContext = this.getApplicationContext();
        int layoutResId = this.onCreateContentView();
        // Zero or a negative id skips inflation, leaving the subclass to set its own content.
        if (layoutResId > 0) {
            this.setContentView(layoutResId);
        }
        applyCutoutMode();
        NotchUtils.setNotchExtended(this);
        // In split mode with no custom level, this forces level 0 even if setContentView just
        // applied the default.
        if (isTabletSpitModel() && needHorizontalPadding && mExtraHorizontalPaddingLevel == 0) {
            this.setCustomExtraHorizontalPaddingLevel(0);
        }
        this.updateActionBarState(this.getResources().getConfiguration());
        setNaviBarColor();
    }

    /**
     * Subclasses return a layout id to have onCreate inflate it through setContentView.
     */
    protected int onCreateContentView() {
        return 0;
    }

    /**
     * Called on every updateActionBarState, in onCreate and on each configuration change, before
     * the expand state is set.
     */
    protected void onCustomizeActionBar(ActionBar bar) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending postOnUiDelayed and postOnUiThread work so it cannot run against a
        // destroyed activity.
        mUIHandler.removeCallbacksAndMessages(null);
        if (mViewCache != null) {
            mViewCache.clear();
            mViewCache = null;
        }
        if (mViewMarginCache != null) {
            mViewMarginCache.clear();
            mViewMarginCache = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) item finishes this activity instead of navigating to a parent; other items
        // go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    protected void postOnIdleUiThread(MessageQueue.IdleHandler handler) {
        this.mMsgQueue.addIdleHandler(handler);
    }

    protected void postOnUiDelayed(Runnable runnable, long delayTime) {
        this.mUIHandler.postDelayed(runnable, delayTime);
    }

    protected void postOnUiThread(UiThreadTask task) {
        this.mUIHandler.post(task);
    }

    /**
     * Only affects onCreate, the sole caller of applyCutoutMode, so it must be set before then.
     */
    protected void setCompatCutoutEnable(boolean compatCutoutEnable) {
        mCompatCutoutEnable = compatCutoutEnable;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Only the layout-id overload re-applies the default padding level after inflating.
        if (needHorizontalPadding) {
            if (mExtraHorizontalPaddingLevel == 0) {
                this.setDefaultExtraHorizontalPaddingLevel();
            }
        }
    }

    /**
     * Stores the level before applying it, which stops later default resets while the level is
     * nonzero.
     */
    protected void setCustomExtraHorizontalPaddingLevel(int paddingLevel) {
        this.mExtraHorizontalPaddingLevel = paddingLevel;
        this.setExtraHorizontalPaddingEnable(true);
        this.setExtraHorizontalPaddingLevel(paddingLevel);
    }

    /**
     * Split mode or a floating theme gets level 0 through the custom setter, which leaves the
     * stored level at 0. Otherwise level 2 is applied without being stored, so later calls still
     * re-run this default.
     */
    protected void setDefaultExtraHorizontalPaddingLevel() {
        this.setExtraHorizontalPaddingEnable(true);
        if (this.isTabletSpitModel() || isFloatingTheme) {
            this.setCustomExtraHorizontalPaddingLevel(0);
        } else {
            this.setExtraHorizontalPaddingLevel(2);
        }
    }

    protected void setGestureLineEnableSupport(boolean enable) {
        mAdapterGestureLineEnable = enable;
    }

    /**
     * Applies only when DeviceUtils.isAboveOS2Version holds. onCreate calls it once, so a later
     * setNavibarColorResId needs another call to take effect.
     */
    protected void setNaviBarColor() {
        if (DeviceUtils.isAboveOS2Version()) {
            getWindow().setNavigationBarColor(
                    this.getResources().getColor(mNevigationBarColorResId, null));
        }
    }

    public void setNavibarColorResId(int resId) {
        mNevigationBarColorResId = resId;
    }

    /**
     * A request for true is honored only on a large-screen device whose horizontal padding is not
     * disabled; the check reads mAppContext, which onCreate sets.
     */
    public void setNeedHorizontalPadding(boolean needHorizontalPadding) {
        if (!DeviceWindowUtils.isLargeScreenDevice()) {
            needHorizontalPadding = false;
        } else if (DeviceWindowUtils.isHorizontalPaddingDisabled(mAppContext)) {
            needHorizontalPadding = false;
        }

        this.needHorizontalPadding = needHorizontalPadding;
        this.setExtraHorizontalPaddingEnable(needHorizontalPadding);
    }

    @Override
    public void setTheme(int theme) {
        int themeToUse = theme;
        // On a split screen, a dialog theme is swapped for base_theme_to_use.
        if (DeviceWindowUtils.isDialogTheme(theme) && this.isTabletSpitModel()) {
            themeToUse = R.style.base_theme_to_use;
        }
        mCurrentThemeId = themeToUse;
        // isFloatingTheme changes only for dialog themes; any other theme keeps the previous
        // value. Example: a dialog theme, not in split mode, on a large screen in a large window
        // gives true.
        if (DeviceWindowUtils.isDialogTheme(mCurrentThemeId)) {
            isFloatingTheme = DeviceWindowUtils.isLargeScreenDevice() && ConfigUtils.isLargeWindow(
                    this.getResources().getConfiguration());
        }
        super.setTheme(themeToUse);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared; other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Skipped off large screens, when padding is disabled, for null views, or for views without
     * margin params. Otherwise the view is cached for configuration changes and gets level 1
     * margins in split mode, level 2 otherwise.
     */
    public void setViewHorizontalMargin(View view) {
        if (!DeviceWindowUtils.isLargeScreenDevice()) {
            return;
        }
        if (DeviceWindowUtils.isHorizontalPaddingDisabled(mAppContext)) {
            return;
        }
        if (view == null) {
            return;
        }
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        if (mViewMarginCache == null) {
            mViewMarginCache = new ArrayList<>();
        }
        WeakReference<View> viewWeakReference = new WeakReference<View>(view);
        mViewMarginCache.add(viewWeakReference);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (this.isTabletSpitModel()) {
            applyHorizontalMargin(view, 1, mlp);
        } else {
            applyHorizontalMargin(view, 2, mlp);
        }
    }

    /**
     * Records the view with an empty list, which onConfigurationChanged reads as level-based
     * padding, then applies level 1 in split mode or level 2 otherwise.
     */
    public void setViewHorizontalPadding(View view) {
        if (!DeviceWindowUtils.isLargeScreenDevice()) {
            return;
        }
        if (DeviceWindowUtils.isHorizontalPaddingDisabled(mAppContext)) {
            return;
        }
        if (mViewCache == null) {
            mViewCache = new HashMap<>();
        }
        WeakReference<View> viewWeakReference = new WeakReference<>(view);
        ArrayList<Integer> emptyList = new ArrayList<>();
        mViewCache.put(viewWeakReference, emptyList);
        if (this.isTabletSpitModel()) {
            applyPaddingLevel(view, 1);
        } else {
            applyPaddingLevel(view, 2);
        }
    }

    /**
     * Unlike the one-argument form, this does not check isHorizontalPaddingDisabled. The ids are
     * stored tablet first, then phone, matching the order in which onConfigurationChanged reads
     * them.
     */
    protected void setViewHorizontalPadding(View view, int tabletPadding, int phonePadding) {
        if (!DeviceWindowUtils.isLargeScreenDevice()) {
            return;
        }
        if (mViewCache == null) {
            mViewCache = new HashMap<>();
        }
        WeakReference<View> viewWeakReference = new WeakReference<View>(view);
        ArrayList<Integer> paddingValues = new ArrayList<>();
        paddingValues.add(Integer.valueOf(tabletPadding));
        paddingValues.add(Integer.valueOf(phonePadding));
        mViewCache.put(viewWeakReference, paddingValues);
        this.applyHorizontalPadding(view, tabletPadding, phonePadding);
    }

    @Override
    public boolean shouldAdaptAutoDensity() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        // The intent is tagged before launch so the started activity receives the track id and any
        // split-mode setup.
        this.prepareIntentForTablet(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requertCode) {
        this.prepareIntentForTablet(intent);
        super.startActivityForResult(intent, requertCode);
    }

}

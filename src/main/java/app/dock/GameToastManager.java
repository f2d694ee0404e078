/*
 * Shows short-lived overlay windows beside the dock sidebar: a text toast, a bubble tip built from
 * the first valid active model, and a wild-mode view. Each window is added through the system
 * WindowManager with settings from buildBaseParams and placed by the sidebar's side and height. A
 * runnable posted on the shared handler removes it, and an earlier dismissal can cancel that
 * runnable or run it at once. One shared instance holds the view references, the cancelled and
 * slide-out flags, and a weak reference to the DockWindowManager passed with the latest toast.
 * showToastDelayed clears the cancelled flag, while dismissToast and cancelToastWithSlide set it,
 * which blocks new toasts and bubbles until the next showToastDelayed. A toast that times out may
 * chain into showWildModeToast, and bubble outcomes are reported through tasks run on
 * TaskScheduler.
 */
package app.dock;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.soltezo.active.ActiveInfoType;
import app.soltezo.active.ActiveRepository;
import app.soltezo.active.ActiveViewUtils;
import app.ui.misc.AddableConstraintLayout;
import com.miui.common.utils.ImageLoader;
import com.miui.dock.sidebar.RegionSamplingImageView;
import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.gamebooster.customview.AddedRelativeLayout;
import com.miui.gamebooster.model.ActiveNewModel;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.BasePreferenceHelper;
import com.miui.soltezo.utils.GameBoxPreferenceHelper;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.Application;

import collection.CollectionUtils2;
import melveNo.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import com.miui.securitycenter.R;

public class GameToastManager {
    /**
     * Created lazily by getInstance; every caller shares this one instance and therefore the views
     * and flags below.
     */
    private static GameToastManager instance = null;
    private Context context;
    /**
     * Key of the bubble on screen, paired with activeModel; showBubbleTips sets both and
     * bubbleRemover clears them, so the tracked event names the right bubble.
     */
    private String currentTipKey;
    /**
     * Set by cancelToastWithSlide and cleared only by showToastDelayed; while it is true,
     * showToastView and showBubbleTips return without showing anything.
     */
    private boolean cancelled;
    private View bubbleView;
    /**
     * Built in the constructor; it runs either 3000 ms after a bubble is shown or at once from
     * dismissBubbleNow.
     */
    private Runnable bubbleRemover;
    private AddedRelativeLayout toastView;
    /**
     * Non-null while a wild-mode view exists, which is how addWildModeView refuses to add a second
     * one.
     */
    private volatile AddableConstraintLayout wildModeView;
    private ActiveNewModel activeModel;
    private Handler handler;
    /**
     * Read by bubbleRemover only when cancelled is true, to decide whether to report the slide-out
     * event.
     */
    private boolean slideOutRequested;
    private WindowManager windowManager;
    /**
     * Points to the controller from the latest showToastView call; a weak reference does not keep
     * it reachable, so each use first checks isControllerAlive.
     */
    private WeakReference controllerRef;

    /**
     * Posted 2520 ms after a wild-mode view is added; removeWildModeView takes it off the handler.
     */
    private final Runnable wildModeRemover = new ActiveListRunnable(this);

    /**
     * Runs duration ms after a toast is added; after removing the toast it may chain into the
     * wild-mode toast for the controller's current package.
     */
    private Runnable toastRemover = new Runnable() {
        @Override
        public void run() {
            try {
                // isAdded keeps this from removing a view that addView never attached.
                if (toastView != null && toastView.isAdded()) {
                    ((ViewManager) windowManager).removeView(toastView);
                    toastView.setAdded(false);
                    toastView = null;
                }
                // The chain runs only when the controller still exists, reports a non-empty
                // package name, and wild mode is supported.
                if (isControllerAlive()) {
                    if (!TextUtils.isEmpty(((DockWindowManager) controllerRef.get()).getPackageNameSafe()) && AppSupportUtils.isWildModeSupported()) {
                        showWildModeToast(((DockWindowManager) controllerRef.get()).getMainSidebar(), ((DockWindowManager) controllerRef.get()).getPackageNameSafe());
                    }
                }
            } catch (Exception e) {
                Log.e("GameToastWindowManager", "remove error", e);
            }
        }
    };

    public interface ToastCallback {
        void onToastClick();
    }

    private GameToastManager(Context context, Handler handler) {
        // Removes the bubble and then reports how it ended. A cancel with slide-out gives the
        // first event and an uncancelled timeout gives the second. A plain cancel reports nothing
        // here, because the click handlers track their own event.
        this.bubbleRemover = new Runnable() {
            @Override
            public void run() {
                try {
                    if (windowManager != null && bubbleView != null) {
                        ((ViewManager) windowManager).removeView(bubbleView);
                        bubbleView = null;
                    }
                    // A cancel also stops the sidebar animator that showBubbleTips started on the
                    // controller.
                    if (cancelled && isControllerAlive()) {
                        ((DockWindowManager) controllerRef.get()).cancelSidebarAnimator();
                    }
                    if (cancelled && slideOutRequested) {
                        trackEvent("划出GT", activeModel, currentTipKey);
                    } else if (!cancelled) {
                        trackEvent("自动收起", activeModel, currentTipKey);
                    }
                    // Cleared in every outcome, so the next bubble does not start with stale
                    // tracking data.
                    activeModel = null;
                    currentTipKey = null;
                } catch (Exception e) {
                    Log.e("GameToastWindowManager", "removeBubbleTips error", e);
                }
            }
        };

        this.handler = handler;
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService("window");
    }

    /**
     * Places a toast beside the sidebar; the view is measured first so the toast can be centred on
     * the sidebar's height.
     */
    private WindowManager.LayoutParams buildToastParams(View view) {
        WindowManager.LayoutParams params = buildBaseParams();

        // Under DebugFlags.muted the toast sits at a fixed top-left offset and ignores the
        // sidebar.
        if (flags.DebugFlags.muted) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.windowAnimations = R.style.game_toast_manager_anim_res;
            params.x = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);
            params.y = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);
            return params;
        }

        int animRes = R.style.game_toast_manager_anim_res;
        // The animation and horizontal gravity follow the sidebar's side, so the toast appears
        // from that edge.
        if (!SidebarWrapper.isSidebarOnLeft()) {
            animRes = R.style.game_toast_manager_anim_res_2;
        }
        params.windowAnimations = animRes;

        if (SidebarWrapper.isSidebarOnLeft()) {
            params.gravity = Gravity.START | Gravity.TOP;
        } else {
            params.gravity = Gravity.END | Gravity.TOP;
        }

        params.x = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);

        // With no live controller there is no sidebar position, so the base offset is used.
        if (!isControllerAlive()) {
            params.y = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);
        } else {
            int sidebarY = ((DockWindowManager) controllerRef.get()).getSidebarY();
            int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_dimension_pixel_offset_2);
            if (ScreenUtils.shouldHideNavBar(context)) {
                dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_dimension_pixel_offset_3);
            }
            int measuredHeight = measureHeight(view);
            // Example: sidebarY 400, offset 100 and height 60 give 400 + 50 - 30 = 420; integer
            // division drops odd halves.
            params.y = sidebarY + dimensionPixelOffset / 2 - measuredHeight / 2;
        }

        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);
        // Clamps the result to the base offset so a tall view or a sidebar near the top cannot
        // push the toast above it; for example, -80 becomes the base value.
        params.y = Math.max(params.y, dimensionPixelOffset);
        return params;
    }

    /**
     * Returns the first model whose isValid is true, in list order, or null when the list is empty
     * or holds no valid model.
     */
    private ActiveNewModel findValidModel(List list) {
        if (CollectionUtils2.isEmpty(list)) {
            return null;
        }

        ActiveNewModel model;
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            model = (ActiveNewModel) iterator.next();
        } while (!model.isValid());

        return model;
    }

    /**
     * Returns the screen y that centres a window of the given height on the view. Example: a top
     * of 300, a view height of 80 and a height of 40 give 300 + 40 - 20 = 320. A null view or
     * context gives -1, which the caller's max with the base offset replaces.
     */
    private int calcCenterY(ImageView view, Context context, int height) {
        if (view == null || context == null) {
            return -1;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight() / 2 - height / 2;
    }

    /**
     * Synchronized on the class so that concurrent first calls build only one instance; the
     * context and handler from later calls are ignored.
     */
    public static GameToastManager getInstance(Context context, Handler handler) {
        synchronized (GameToastManager.class) {
            if (instance == null) {
                instance = new GameToastManager(context, handler);
            }
            return instance;
        }
    }

    /**
     * Returns null when there is no anchor line view or the channel is not 1; showBubbleTips then
     * drops the bubble.
     */
    private WindowManager.LayoutParams buildBubbleParams(SidebarWrapper sidebar, int channel) {
        if (sidebar == null || sidebar.getLineView() == null) {
            Log.e("GameToastWindowManager", "anchor view is null!");
            return null;
        }

        WindowManager.LayoutParams params = buildBaseParams();
        int animRes;
        if (sidebar.isLeft()) {
            animRes = R.style.game_toast_manager_anim_res;
        } else {
            animRes = R.style.game_toast_manager_anim_res_2;
        }
        params.windowAnimations = animRes;

        if (sidebar.isLeft()) {
            params.gravity = Gravity.START | Gravity.TOP;
        } else {
            params.gravity = Gravity.END | Gravity.TOP;
        }

        int baseY = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);
        RegionSamplingImageView anchorView = sidebar.getLineView();

        int dimensionPixelOffset;
        if (channel == 1) {
            dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_dimension_pixel_offset);
            // The bubble is centred on the sidebar's line view, with the first offset dimension
            // standing in for its height, and clamped to the base offset.
            params.y = Math.max(baseY, calcCenterY(anchorView, context, dimensionPixelOffset));
            params.x = context.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_bubble_params);
            return params;
        } else {
            Log.i("GameToastWindowManager", "unknow channel.");
            return null;
        }
    }

    /**
     * Returns 0 for null; otherwise it measures the view within the bounds from measureView and
     * reads the result.
     */
    private int measureHeight(View view) {
        if (view == null) return 0;
        measureView(view);
        return view.getMeasuredHeight();
    }

    /**
     * Shared window settings for every overlay here, marked as a trusted overlay first; callers
     * then set gravity, position and animation.
     */
    private WindowManager.LayoutParams buildBaseParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        LayoutParamsHelper.markAsTrustedOverlay(params);
        params.type = 2003;
        params.format = -3;
        params.flags = 8 | 256;
        params.width = -2;
        params.height = -2;
        return params;
    }

    /**
     * Allows a bubble when no time was stored for this key, or when more than 86400000 ms (one
     * day) has passed since saveBubbleDisplayTime stored one.
     */
    private boolean shouldShowBubbleTips(String key) {
        BasePreferenceHelper preferenceHelper = GameBoxPreferenceHelper.getInstance();
        long lastDisplayTime = preferenceHelper.getPreferenceLong(key + "_bubble_tips_display_time", -1L);

        if (lastDisplayTime == -1L) {
            return true;
        } else if (System.currentTimeMillis() - lastDisplayTime > 86400000L) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isControllerAlive() {
        return controllerRef != null && controllerRef.get() != null;
    }

    /**
     * Reached through dispatchTimeout; the removal is logged with a time-out reason.
     */
    private void handleTimeout() {
        removeWildModeView("time out");
    }

    /**
     * dismissToast runs first, so bubbleRemover reports nothing for this cancel and the click
     * event below is the only one tracked; any failure is logged, not thrown.
     */
    private void onBubbleClick(ActiveNewModel model, SidebarWrapper sidebar, String key, View view) {
        try {
            dismissToast();
            ActiveViewUtils.handleActiveClick(Application.getInstance(), model, ActiveInfoType.GTB, key, sidebar.isLeft());
            trackEvent("点击气泡通知打开小窗", model, key);
        } catch (Exception e) {
            Log.e("GameToastWindowManager", "click bubble tips fail " + e);
        }
    }

    /**
     * Follows the same order as a bubble click: dismiss without the slide-out event, then track
     * the close event.
     */
    private void onBubbleCloseClick(ActiveNewModel model, String key, View view) {
        dismissToast();
        trackEvent("点击关闭按钮", model, key);
    }

    private void displayBubble(ActiveNewModel model, String key, SidebarWrapper sidebar) {
        showBubbleTips(model, key, sidebar);
    }

    /**
     * Skips when DebugFlags.muted is set or a bubble was shown for this key within a day.
     * Otherwise it takes the first valid model from the repository's sorted list and posts a
     * LaunchRunnable 1000 ms later.
     */
    private void scheduleBubbleTips(SidebarWrapper sidebar, String key) {
        if (sidebar == null || TextUtils.isEmpty(key)) return;

        if (!flags.DebugFlags.muted && shouldShowBubbleTips(key)) {
            ActiveRepository repository = ActiveRepository.getInstance();
            List models = repository.getSortedTemplateModels(key);
            ActiveNewModel model = findValidModel(models);

            if (model == null) {
                Log.i("GameToastWindowManager", "active model is null");
                return;
            }
            handler.postDelayed(new LaunchRunnable(this, model, key, sidebar), 1000L);
        }
    }

    private void addWildModeView() {
        // Only one wild-mode view may exist at a time.
        if (wildModeView != null) return;

        wildModeView = new AddableConstraintLayout(context);
        try {
            WindowManager.LayoutParams params = buildToastParams(wildModeView);
            // Under DebugFlags.muted the window type set by buildToastParams is replaced.
            if (flags.DebugFlags.muted) {
                params.type = 2038;
            }
            ((ViewManager) windowManager).addView(wildModeView, params);
            wildModeView.setAdded(true);
            handler.postDelayed(wildModeRemover, 2520L);
        } catch (Exception e) {
            Log.e("GameToastWindowManager", "add error", e);
            // Reset so that a later call can try again instead of being blocked by the guard
            // above.
            wildModeView = null;
        }
    }

    private void displayToast(String key, ToastCallback callback, int duration, DockWindowManager controller) {
        showToastView(key, callback, duration, controller);
    }

    /**
     * Reports nothing without a model or a non-empty key; otherwise it sends the key's app label
     * as the display area, along with the model's ids and the action name.
     */
    private void reportBubbleClick(ActiveNewModel model, String key, String action) {
        if (model == null || TextUtils.isEmpty(key)) return;

        String relatedDataId = model.getRelatedDataId();
        String channel = model.getChannel();
        String dataId = model.getDataId();
        String displayArea = com.miui.common.utils.ActivityLauncher.getAppLabel(context, key);
        TouchPrefUtils.trackBubbleClick(key, displayArea, channel, dataId, relatedDataId, action);
    }

    private void reportBubbleExpose(ActiveNewModel model, String key) {
        if (model == null || TextUtils.isEmpty(key)) return;

        String relatedDataId = model.getRelatedDataId();
        String channel = model.getChannel();
        String dataId = model.getDataId();
        String displayArea = com.miui.common.utils.ActivityLauncher.getAppLabel(context, key);
        TouchPrefUtils.trackBubbleExpose(key, displayArea, channel, dataId, relatedDataId);
    }

    /**
     * Both specs use AT_MOST, so the view can be smaller than but no wider than the tablet-aware
     * side and no taller than the short side.
     */
    private void measureView(View view) {
        int width = ScreenUtils.getTabletAwareSide(context);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getShortSide(context), View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
    }

    /**
     * Sets activeModel and currentTipKey before the window is added so bubbleRemover can report
     * them; an empty key, a null model or the cancelled flag stops it.
     */
    private void showBubbleTips(ActiveNewModel model, String key, SidebarWrapper sidebar) {
        if (TextUtils.isEmpty(key) || model == null || cancelled) return;

        activeModel = model;
        currentTipKey = key;
        LayoutInflater inflater = LayoutInflater.from(context);
        bubbleView = inflater.inflate(R.layout.game_toast_manager_bubble_view, null);

        TextView titleView = bubbleView.findViewById(R.id.game_toast_manager_title_view);
        TextView contentView = bubbleView.findViewById(R.id.game_toast_manager_content_view);
        ImageView imageView = bubbleView.findViewById(R.id.view_ids_view_id07);
        ImageView closeView = bubbleView.findViewById(R.id.game_toast_manager_close_view);

        titleView.setText(model.getBubbleButtonContent());
        contentView.setText(model.getBubbleContent());
        titleView.setOnClickListener(new ActionClickListener(this, model, sidebar, key));
        closeView.setOnClickListener(new ItemClickListener(this, model, key));
        ImageLoader.displayImage(model.getImgUrl(), imageView);

        try {
            WindowManager.LayoutParams params = buildBubbleParams(sidebar, 1);
            if (params != null) {
                ((ViewManager) windowManager).addView(bubbleView, params);
                // The show count and display time are updated only after addView succeeds; the
                // stored time drives the one-day rule in shouldShowBubbleTips.
                model.setHasShowTimes(model.getHasShowTimes() + 1);
                saveBubbleDisplayTime(key);
                // Dismisses automatically after 3000 ms unless dismissBubbleNow runs the remover
                // first.
                handler.postDelayed(bubbleRemover, 3000L);

                if (isControllerAlive()) {
                    ((DockWindowManager) controllerRef.get()).showFloatMonitorLineWithAnimator(880, 560, 1000, 13.0f, 0.4f, 1.0f, 0.8f);
                }

                trackBubbleShown(model, key);
                Log.i("GameToastWindowManager", "show bubble tips");
            } else {
                // No position could be built, so the state is cleared as if the bubble had never
                // been shown.
                bubbleView = null;
                activeModel = null;
                currentTipKey = null;
            }
        } catch (Exception e) {
            Log.e("GameToastWindowManager", "show bubble tips error ", e);
        }
    }

    private void showToastView(String key, ToastCallback callback, int duration, DockWindowManager controller) {
        // Allows one toast at a time, and none after a cancel until showToastDelayed clears the
        // flag.
        if (toastView != null || cancelled) {
            Log.i("GameToastWindowManager", "cancel game toast , isCanceled : " + cancelled + ", view : " + toastView);
            return;
        }

        // Replaced on every toast, so later lookups use the most recent controller.
        controllerRef = new WeakReference(controller);
        toastView = (AddedRelativeLayout) LayoutInflater.from(context).inflate(R.layout.game_toast_manager_toast_view, null);
        if (!TextUtils.isEmpty(key)) {
            TextView textView = toastView.findViewById(R.id.game_toast_manager_toast_view);
            textView.setText(key);
        }

        toastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onToastClick();
                }
            }
        });

        try {
            WindowManager.LayoutParams params = buildToastParams(toastView);
            ((ViewManager) windowManager).addView(toastView, params);
            toastView.setAdded(true);
            // duration comes from showToastDelayed; it is 2520 ms when the call goes through
            // showToastWithListener.
            handler.postDelayed(toastRemover, duration);
        } catch (Exception e) {
            Log.e("GameToastWindowManager", "add error", e);
            // Cleared so the guard above does not block later toasts.
            toastView = null;
        }
    }

    /**
     * Stores a per-key timestamp that shouldShowBubbleTips reads back.
     */
    private void saveBubbleDisplayTime(String key) {
        BasePreferenceHelper preferenceHelper = GameBoxPreferenceHelper.getInstance();
        preferenceHelper.setPreferenceLong(key + "_bubble_tips_display_time", System.currentTimeMillis());
    }

    // Entry points used by the listener and runnable classes of this package.
    public static void dispatchBubbleClick(GameToastManager manager, ActiveNewModel model, SidebarWrapper sidebar, String key, View view) {
        manager.onBubbleClick(model, sidebar, key, view);
    }

    public static void dispatchTimeout(GameToastManager manager) {
        manager.handleTimeout();
    }

    public static void dispatchScheduleBubbleTips(GameToastManager manager, SidebarWrapper sidebar, String key) {
        manager.scheduleBubbleTips(sidebar, key);
    }

    public static void dispatchAddWildModeView(GameToastManager manager) {
        manager.addWildModeView();
    }

    public static void dispatchReportBubbleExpose(GameToastManager manager, ActiveNewModel model, String key) {
        manager.reportBubbleExpose(model, key);
    }

    public static void dispatchDisplayToast(GameToastManager manager, String key, ToastCallback callback, int duration, DockWindowManager controller) {
        manager.displayToast(key, callback, duration, controller);
    }

    public static void dispatchDisplayBubble(GameToastManager manager, ActiveNewModel model, String key, SidebarWrapper sidebar) {
        manager.displayBubble(model, key, sidebar);
    }

    public static void dispatchReportBubbleClick(GameToastManager manager, ActiveNewModel model, String key, String action) {
        manager.reportBubbleClick(model, key, action);
    }

    public static void dispatchBubbleCloseClick(GameToastManager manager, ActiveNewModel model, String key, View view) {
        manager.onBubbleCloseClick(model, key, view);
    }

    /**
     * Tracking work is handed to TaskScheduler.runLight instead of running inline.
     */
    private void trackEvent(String event, ActiveNewModel model, String key) {
        TaskScheduler.getInstance().runLight(new BubbleTrackTask(this, model, key, event));
    }

    private void trackBubbleShown(ActiveNewModel model, String key) {
        TaskScheduler.getInstance().runLight(new BubbleShownTrackTask(this, model, key));
    }

    /**
     * Cancels the pending toastRemover, so a manual removal does not chain into the wild-mode
     * toast; the finally block always dismisses any bubble and sets cancelled.
     */
    public void removeToastView() {
        try {
            handler.removeCallbacks(toastRemover);
            if (toastView != null && toastView.isAdded()) {
                ((ViewManager) windowManager).removeView(toastView);
                toastView = null;
            }
        } catch (Exception e) {
            Log.e("GameToastWindowManager", "removeToastView fail " + e);
        } finally {
            dismissToast();
        }
    }

    /**
     * Cancels the pending wildModeRemover before removing the view, so the remover cannot run
     * later against a newer view.
     */
    public void removeWildModeView(String reason) {
        Log.i("GameToastWindowManager", "removeWildModeToastView: " + reason);
        try {
            handler.removeCallbacks(wildModeRemover);
            if (wildModeView != null && wildModeView.isAdded()) {
                ((ViewManager) windowManager).removeView(wildModeView);
                wildModeView.setAdded(false);
                wildModeView = null;
            }
        } catch (Exception e) {
            Log.e("GameToastWindowManager", "removeToastView fail " + e);
        }
    }

    public void showWildModeToast(SidebarWrapper sidebar, String key) {
        TaskScheduler.getInstance().runLight(new SubmitRunnable(this, sidebar, key));
    }

    /**
     * Posts AddWildModeViewRunnable after 2000 ms.
     */
    public void scheduleWildModeToast() {
        Log.i("GameToastWindowManager", "showWildModeToastView: ");
        handler.postDelayed(new AddWildModeViewRunnable(this), 2000L);
    }

    /**
     * Both use the default 2520 ms duration and no click callback; a null text leaves the layout's
     * own text in place.
     */
    public void showSimpleToast(DockWindowManager controller) {
        showToastWithListener((String) null, (ToastCallback) null, controller);
    }

    public void showToastText(String text, DockWindowManager controller) {
        showToastWithListener(text, (ToastCallback) null, controller);
    }

    public void showToastDelayed(String key, ToastCallback callback, int duration, DockWindowManager controller) {
        // The only place the cancel state is reset, so a dismissal from an earlier toast does not
        // block this one.
        cancelled = false;
        slideOutRequested = false;
        // Waits 800 ms, or not at all under DebugFlags.muted.
        handler.postDelayed(new ActionRunnable(this, key, callback, duration, controller), flags.DebugFlags.muted ? 0L : 800L);
    }

    public void showToastWithListener(String key, ToastCallback callback, DockWindowManager controller) {
        showToastDelayed(key, callback, 2520, controller);
    }

    public void dismissToast() {
        cancelToastWithSlide(false);
    }

    /**
     * With slideOut true, bubbleRemover reports the slide-out event; any bubble on screen is
     * removed at once.
     */
    public void cancelToastWithSlide(boolean slideOut) {
        cancelled = true;
        slideOutRequested = slideOut;
        dismissBubbleNow();
    }

    /**
     * Does nothing when no bubble is on screen; otherwise it cancels the timed removal and runs it
     * now, so removal and tracking happen only once.
     */
    private void dismissBubbleNow() {
        if (bubbleRemover != null && bubbleView != null) {
            handler.removeCallbacks(bubbleRemover);
            bubbleRemover.run();
        }
    }
}

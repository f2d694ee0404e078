/*
 * Keeps one full-screen overlay window that shows a stack of bubbles, one per entry whose app runs
 * in a freeform window. Outside callbacks reach the nested adapter, which hands each event to the
 * main handler or executor. The events end in updateBubble or removeBubble, which change the
 * shared BubbleData. BubbleData then calls back the listener held here, which creates and attaches
 * the stack view when needed, applies removals, the addition and the update, and finally hides and
 * detaches the window once no bubble is left.
 */
package com.miui.bubbles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.bubbles.data.BubbleEntry;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.bubbles.utils.BubblesExecutor;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import app.display.DisplayCompat;
import miui.app.MiuiFreeFormManager;
import reflect.ReflectionUtils;

public class BubbleController {

    private static final String TAG = "MiuiBubbles.MBController";

    private final Context mContext;

    private final WindowManager mWindowManager;

    private final BubbleData mBubbleData;
    /**
     * Runs for each Update that BubbleData dispatches. It applies removals first, then the single
     * added bubble, then the single updated bubble, and ends by syncing the window with the list.
     */
    private final BubbleData.Listener mBubbleDataListener = new BubbleData.Listener() {

        @Override
        public void applyUpdate(BubbleData.Update update) {
            // Runs before anything else, so the view exists and an attach is tried even for an
            // update that only removes. If that removal empties the list, updateStack below
            // detaches the window again.
            ensureStackViewCreated();
            List<Pair<Bubble, Integer>> removedBubbles = update.removedBubbles;
            // Walks a copy of the update's removal list, so the loop does not depend on that list
            // staying unchanged while the view handles each removal.
            for (Pair<Bubble, Integer> remove : new ArrayList<>(removedBubbles)) {
                Bubble removedBubble = remove.first;
                if (mStackView != null) {
                    mStackView.removeBubble(removedBubble);
                }
                // Runs for every removed bubble whether or not a view exists, so the stored active
                // set follows the data even without a stack view.
                BubblesSettings.getInstance(mContext).removeActiveBubble(removedBubble);
            }

            Bubble newlyAddedBubble = update.addedBubble;
            if (newlyAddedBubble != null && mStackView != null) {
                mStackView.addBubble(newlyAddedBubble);
            }

            Bubble updatedBubble = update.updatedBubble;
            if (updatedBubble != null && mStackView != null) {
                mStackView.updateBubble(updatedBubble);
            }

            // Uses the list as it stands after this update, so an empty list hides and detaches
            // the window.
            updateStack();
        }
    };

    private final MiuiBubbles mMiuiBubbles = new MiuiBubblesImpl();

    private final Handler mMainHandler;
    private final Executor mMainExecutor;

    private BubbleStackView mStackView;

    private final BubblePositioner mBubblePositioner;

    private boolean mAddedToWindowManager;

    private WindowManager.LayoutParams mWmLayoutParams;

    public BubbleController(Context context, BubbleData bubbleData, BubblePositioner bubblePositioner, Executor mainExecutor) {
        super();
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mBubbleData = bubbleData;
        mBubblePositioner = bubblePositioner;
        mMainExecutor = mainExecutor;
        mMainHandler = new Handler(Looper.getMainLooper());
        mBubbleData.setListener(mBubbleDataListener);
    }

    @SuppressLint("WrongConstant")
    private void addToWindowManagerMaybe() {
        // Returns without work when there is no view yet or it is already attached, so repeated
        // calls from ensureStackViewCreated cost nothing.
        if (mStackView == null || mAddedToWindowManager) {
            return;
        }
        // A full-screen window that never takes key focus. Because it is not touch modal, touches
        // outside its touchable area pass to the windows behind.
        mWmLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        // Stays null if the class lookup fails; the same class object is reused below to read the
        // show-for-all-users flag.
        Class<?> clazz = null;
        try {
            // The hidden window type is looked up through reflection
            clazz = Class.forName("android.view.WindowManager$LayoutParams");
            mWmLayoutParams.type = (Integer) ReflectionUtils.getFieldValue(
                    clazz, "TYPE_MAGNIFICATION_OVERLAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The call passes 0, so no inset types are given for the window to fit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowFitInsetsHelper.setFitInsetsTypes(mWmLayoutParams, 0);
        }
        mWmLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // A fresh Binder gives each attach attempt its own window token.
        mWmLayoutParams.token = new Binder();
        mWmLayoutParams.packageName = mContext.getPackageName();
        mWmLayoutParams.setTitle("MiuiBubbles");
        mWmLayoutParams.gravity = Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowParamsUtils.applyLayoutParams(mWmLayoutParams, 3);
        }
        // Must run after mWmLayoutParams is built, because it acts on that object; any failure
        // inside it is swallowed, so setup goes on.
        setTrustedOverlay();
        try {
            // Show the window for all users through the hidden private flags
            int privateFlags = (int) ReflectionUtils.getFieldValue(mWmLayoutParams, "privateFlags");
            int systemFlagShowForAllUsers = (int) ReflectionUtils.getFieldValue(clazz, "SYSTEM_FLAG_SHOW_FOR_ALL_USERS");
            ReflectionUtils.setFieldValue(mWmLayoutParams, "privateFlags", privateFlags | systemFlagShowForAllUsers);
            // The flag is set only after addView returns, so a refused add is tried again on the
            // next call and removal never acts on a view that was not added.
            mWindowManager.addView(mStackView, mWmLayoutParams);
            mAddedToWindowManager = true;
            // The positioner is refreshed only once the window is really attached.
            mBubblePositioner.update();
            Log.i(TAG, "addToWindowManagerMaybe: " + mStackView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires a controller to the main looper: a BubblesExecutor over a main-looper Handler, a
     * positioner on the system WindowManager, and an empty BubbleData.
     */
    public static BubbleController create(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        BubblePositioner bubblePositioner = new BubblePositioner(context, windowManager);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        BubblesExecutor mainExecutor = new BubblesExecutor(mainHandler);
        BubbleData bubbleData = new BubbleData();
        return new BubbleController(context, bubbleData, bubblePositioner, mainExecutor);
    }

    /**
     * Creates the stack view lazily, only once, and on every call also tries to attach it. After
     * removeFromWindowManagerMaybe has detached it, the next call here attaches the same view
     * again.
     */
    private void ensureStackViewCreated() {
        if (mStackView == null) {
            mStackView = new BubbleStackView(mContext, this, mBubbleData);
            // The stack view itself never takes focus, matching the not-focusable window flag.
            mStackView.setFocusable(false);
        }
        addToWindowManagerMaybe();
    }

    /**
     * Ensures the view exists before inflating, because the bubble inflates against mStackView.
     * The ready callback gets the shared BubbleData.
     */
    private void inflateAndAddOrUpdate(Bubble bubble) {
        ensureStackViewCreated();
        bubble.inflate(new BubbleViewsReadyCallback(mBubbleData), mContext, this, mStackView);
    }

    /**
     * Returns true when any freeform stack on the display belongs to packageName. For example,
     * stacks for "a.b" and "c.d" with packageName "c.d" match on the second item and stop there. A
     * null context or an empty name returns false without querying.
     */
    public static boolean isRunningInFreeformMode(Context context, String packageName) {
        boolean z = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            int displayId = 0;
            // Below API 30 the query uses display 0; from API 30 on it uses the context's display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                displayId = DisplayCompat.getDisplay(context).getDisplayId();
            }
            List<MiuiFreeFormManager.MiuiFreeFormStackInfo> freeFormStackInfos = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(displayId);
            // Loops until the first matching package or the end of the list, in the same way as a
            // for-each loop that breaks on a match.
            Iterator<MiuiFreeFormManager.MiuiFreeFormStackInfo> it = freeFormStackInfos.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (packageName.equals(it.next().packageName)) {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            Log.d(TAG, "isRunningInFreeformMode: " + packageName + " " + z);
        }
        return z;
    }

    /**
     * Added and updated entries take the same path, because getOrCreateBubble reuses any bubble
     * already in the list with that key.
     */
    private void onEntryAdded(@NonNull BubbleEntry entry) {
        updateBubble(entry);
    }

    private void onEntryUpdated(BubbleEntry entry) {
        updateBubble(entry);
    }

    /**
     * Removal goes through removeBubble, so a key not in the stack is ignored, with reason code 1.
     */
    private void onEntryRemoved(BubbleEntry entry) {
        removeBubble(entry.getKey(), 1);
    }

    private void onStatusBarStateChanged(boolean isShade) {
        if (mStackView != null) {
            mStackView.onStatusBarStateChanged(isShade);
        }
    }

    /**
     * Does nothing unless the view was attached.
     */
    private void removeFromWindowManagerMaybe() {
        if (!mAddedToWindowManager) {
            return;
        }
        try {
            // The flag is cleared before removeView, so even if that call throws, a later
            // ensureStackViewCreated tries to attach again instead of staying stuck as attached.
            mAddedToWindowManager = false;
            if (mStackView != null) {
                mWindowManager.removeView(mStackView);
            } else {
                Log.w(TAG, "StackView added to WindowManager, but was null when removing!");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked by reflection with no arguments; any failure is only printed, so the window is still
     * added.
     */
    private void setTrustedOverlay() {
        try {
            ReflectionUtils.invokeMethod(mWmLayoutParams, Void.class, "setTrustedOverlay", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the bubble for this entry's key, or creates a new one, and then starts its
     * inflation.
     */
    private void updateBubble(@NonNull BubbleEntry entry) {
        inflateAndAddOrUpdate(mBubbleData.getOrCreateBubble(entry, mMainExecutor));
    }

    /**
     * No-op until a stack view exists. An empty list makes the view invisible and detaches the
     * window, and any bubble makes it visible again.
     */
    private void updateStack() {
        if (mStackView == null) {
            return;
        }
        if (!hasBubbles()) {
            mStackView.setVisibility(View.INVISIBLE);
            removeFromWindowManagerMaybe();
        } else {
            mStackView.setVisibility(View.VISIBLE);
        }
    }

    public MiuiBubbles asBubbles() {
        return mMiuiBubbles;
    }

    public void dump(PrintWriter prefix) {
        prefix.println("===\tMiuiBubbles dump start\t===");
        if (mStackView != null) {
            mStackView.dump(prefix);
        }
        prefix.println("===\tMiuiBubbles dump end\t===");
    }

    /**
     * Gives the first bubble in list order, which is newest first, for the package and user. It
     * returns null unless that bubble has an icon view in edge state, so a bubble that is present
     * but not at the edge is reported as absent.
     */
    public Bubble getBubblesWithPackageAndUserId(String packageName, int userId) {
        Bubble bubble = mBubbleData.getBubbleWithPackageAndUserId(packageName, userId);
        if (bubble == null || bubble.getIconView() == null || !bubble.getIconView().isEdgeState()) {
            return null;
        }
        return bubble;
    }

    public BubblePositioner getPositioner() {
        return mBubblePositioner;
    }

    /**
     * Reports false while no stack view exists, even if BubbleData holds bubbles.
     */
    public boolean hasBubbles() {
        if (mStackView == null) {
            return false;
        }
        return mBubbleData.hasBubbles();
    }

    public void onBubbleVisibilityChanged(boolean visible) {
        if (mStackView != null) {
            mStackView.onScreenStatusChanged(visible);
        }
    }

    /**
     * Acts only when the key is in the stack; otherwise nothing is removed and no update is
     * dispatched.
     */
    @MainThread
    public void removeBubble(String key, int dismissReason) {
        if (mBubbleData.hasBubbleInStackWithKey(key)) {
            mBubbleData.dismissBubbleWithKey(key, dismissReason);
            return;
        }
    }

    public void updateBubblesLocation() {
        if (mStackView != null) {
            mStackView.updateBubblesLocation();
        }
    }

    /**
     * Drops every bubble whose app is no longer in a freeform window, with reason code 2. Each
     * removal dispatches its own Update.
     */
    public void updateBubblesState() {
        // The list returned is a live view that each removeBubble shrinks, so the loop walks a
        // copy of it.
        for (Bubble bubble : new ArrayList<>(mBubbleData.getBubbles())) {
            if (!isRunningInFreeformMode(mContext, bubble.getPackageName())) {
                removeBubble(bubble.getKey(), 2);
            }
        }
    }

    /**
     * Adapter handed out by asBubbles. Each public callback wraps the event, with this adapter, in
     * a runnable run on the main thread, and the invoke methods route it back into the controller.
     */
    class MiuiBubblesImpl implements MiuiBubbles {
        private MiuiBubblesImpl() {
        }

        /**
         * Called when status bar state changed
         */
        @Override
        public void onStatusBarStateChanged(boolean isShade) {
            // Status-bar changes go through mMainExecutor, while entry and pinned-app events go
            // through mMainHandler, which is always bound to the main looper.
            mMainExecutor.execute(new MiuiBubblesFlagRunnable(this, isShade));
        }

        /**
         * Called when a notification entry is added.
         */
        @Override
        public void onNotificationEntryAdd(BubbleEntry entry) {
            mMainHandler.post(new MiuiBubblesEntryRunnable(this, entry));
        }

        /**
         * Called when an app is pinned.
         */
        @Override
        public void onPinnedAppAdded(@NonNull BubbleEntry entry) {
            mMainHandler.post(new PinnedAppAddedRunnable(this, entry));
        }

        @Override
        public void onPinnedAppRemoved(BubbleEntry entry) {
            mMainHandler.post(new PinnedAppRemovedRunnable(this, entry));
        }

        /**
         * Notification entries are handled as updates; a new key still creates a bubble through
         * getOrCreateBubble.
         */
        void invokeNotificationEntryAdd(BubbleEntry entry) {
            BubbleController.this.onEntryUpdated(entry);
        }

        /**
         * Pinned apps take the same updateBubble path as notification entries.
         */
        void invokePinnedAppAdded(BubbleEntry entry) {
            BubbleController.this.onEntryAdded(entry);
        }

        void invokePinnedAppRemoved(BubbleEntry entry) {
            BubbleController.this.onEntryRemoved(entry);
        }

        void invokeStatusBarStateChanged(boolean isShade) {
            BubbleController.this.onStatusBarStateChanged(isShade);
        }
    }
}

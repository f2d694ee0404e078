/*
 * Forwards freeform-window pin and unpin events from the system freeform manager to the bubble
 * controller. init registers the callback once and stores the BubbleController. The callback drops
 * events for other users, wraps the stack info in a BubbleEntry and calls onPinnedAppAdded or
 * onPinnedAppRemoved depending on the action code. restorePinnedAppsIfNeed and
 * updateBubbleAppBounds query the pinned stacks on this context's display, either replaying them
 * as added entries or copying their bounds into matching bubbles. All three paths use the stored
 * controller, so init must run first; destroy unregisters and lets init register again.
 */
package com.miui.bubbles.controller;

import reflect.ReflectionUtils;

import android.content.Context;
import android.util.Log;

import com.miui.bubbles.Bubble;
import com.miui.bubbles.BubbleController;
import com.miui.bubbles.BubbleData;
import com.miui.bubbles.data.BubbleEntry;
import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.bubbles.utils.MiuiFreeFormManagerWrapper;
import com.miui.common.utils.UserUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import miui.app.IFreeformCallback;
import miui.app.MiuiFreeFormManager;
import miui.app.MiuiFreeFormManager.MiuiFreeFormStackInfo;

public class FreeFormController {
    private static final String TAG = "MiuiBubbles.FFC";

    private static FreeFormController sInstance;

    private Context mContext;
    /**
     * Captured once when the singleton is built and never refreshed in this class, so user checks
     * keep comparing against that user.
     */
    private int mCurrentUserId;
    private boolean mIsRegistered;
    private BubbleController mMiuiBubbleController;

    /**
     * Null stack info and events from non-matching users are ignored. The entry is built before
     * classification, and an action in neither set is simply dropped. The two action sets do not
     * overlap, so at most one bubble call happens per event.
     */
    private final IFreeformCallback mIFreeformCallback = new IFreeformCallback.Stub() {
        public void dispatchFreeFormStackModeChanged(int action, MiuiFreeFormStackInfo stackInfo) {
            Log.i(TAG, "dispatchFreeFormStackModeChanged: action=" + action + "\tcu=" + mCurrentUserId + "\tstackInfo=" + stackInfo);
            if (stackInfo == null || isInvalidUserEvent(stackInfo.userId)) {
                return;
            }
            BubbleEntry createByFreeformStackInfo = BubbleEntry.createByFreeformStackInfo(stackInfo, action);
            if (isFreeFromToPin(action, stackInfo)) {
                mMiuiBubbleController.asBubbles().onPinnedAppAdded(createByFreeformStackInfo);
            } else if (isFreeFromUnpinned(action, stackInfo)) {
                mMiuiBubbleController.asBubbles().onPinnedAppRemoved(createByFreeformStackInfo);
            }
        }
    };

    private FreeFormController(Context context) {
        mContext = context;
        mCurrentUserId = UserUtils.getCurrentUserId();
    }

    /**
     * Any reflection failure is logged and turned into -1, which getPinnedApps treats as "no
     * data".
     */
    private int getContextDisplayId() {
        try {
            return (Integer) ReflectionUtils.callObjectMethod(mContext, int.class, "getDisplayId", null);
        } catch (Exception e) {
            Log.e(TAG, "getContextDisplayId: " + e);
            return -1;
        }
    }

    /**
     * Lazily creates one instance under the class lock. Only the context from the first call is
     * kept; later contexts are ignored.
     */
    public static FreeFormController getInstance(Context context) {
        FreeFormController freeFormController;
        synchronized (FreeFormController.class) {
            if (sInstance == null) {
                sInstance = new FreeFormController(context);
            }
            freeFormController = sInstance;
        }
        return freeFormController;
    }

    private List<MiuiFreeFormStackInfo> getPinnedApps() {
        int contextDisplayId = getContextDisplayId();
        if (contextDisplayId == -1) {
            return null;
        }
        return MiuiFreeFormManagerWrapper.getAllPinedFreeFormStackInfosOnDisplay(contextDisplayId);
    }

    /**
     * True for action codes 9, 10, 14 and 15; stackInfo is not read. windowStateToAction only
     * yields 9 or 10, so restored entries carry a pin-style action.
     */
    private boolean isFreeFromToPin(int action, MiuiFreeFormStackInfo stackInfo) {
        return action == 9 || action == 14 || action == 15 || action == 10;
    }

    /**
     * Codes 0 to 5 and 11 to 13 count as unpinned. For example, 12 falls through the outer switch
     * to the inner one and returns true, while 6 or 9 returns false.
     */
    private boolean isFreeFromUnpinned(int action, MiuiFreeFormStackInfo stackInfo) {
        if (action == 0 || action == 1 || action == 2) {
            return true;
        }
        switch (action) {
            case 3:
            case 4:
            case 5:
                return true;
            default:
                switch (action) {
                    case 11:
                    case 12:
                    case 13:
                        return true;
                    default:
                        return false;
                }
        }
    }

    // Events of user 999 are still accepted while the current user is 0.
    private boolean isInvalidUserEvent(int userId) {
        int currentUserId = mCurrentUserId;
        // Accepts only an exact user match or the 0/999 pairing; every other user id is rejected.
        return (currentUserId == userId || (currentUserId == 0 && userId == 999)) ? false : true;
    }

    /**
     * A windowState of 1 maps to 10 and any other value maps to 9. Callers only pass 0 or 1, so 0
     * gives 9.
     */
    private int windowStateToAction(int windowState) {
        return windowState == 1 ? 10 : 9;
    }

    /**
     * A no-op unless registered. Settings are notified before unregistering. Clearing the flag
     * allows a later init, and the stored controller is left in place.
     */
    public void destroy() {
        if (!mIsRegistered) {
            return;
        }
        BubblesSettings.getInstance(mContext).notifyBubbleAppChanged(true, "destroy");
        MiuiFreeFormManager.unregisterFreeformCallback(mIFreeformCallback);
        mIsRegistered = false;
        Log.i(TAG, "destroy: destroy");
    }

    /**
     * The flag guards against double registration: a second call returns early and keeps the first
     * controller.
     */
    public void init(BubbleController bubbleController) {
        if (mIsRegistered) {
            return;
        }
        mIsRegistered = true;
        mMiuiBubbleController = bubbleController;
        MiuiFreeFormManager.registerFreeformCallback(mIFreeformCallback);
        Log.i(TAG, "create: registerFreeformCallback");
    }

    /**
     * The settings notification runs even when the display lookup fails. Only stacks in pin mode,
     * with windowState 0 or 1 and an accepted user, are replayed; isRestored marks them as coming
     * from this replay rather than a live event.
     */
    public void restorePinnedAppsIfNeed() {
        BubblesSettings.getInstance(mContext).notifyBubbleAppChanged(true, "restorePinnedAppsIfNeed");
        List<MiuiFreeFormStackInfo> pinnedApps = getPinnedApps();
        if (pinnedApps == null) {
            return;
        }
        Log.i(TAG, "restorePinnedAppsIfNeed: " + pinnedApps);
        for (MiuiFreeFormStackInfo miuiFreeFormStackInfo : pinnedApps) {
            if (miuiFreeFormStackInfo.inPinMode) {
                int windowState = miuiFreeFormStackInfo.windowState;
                if ((windowState == 0 || windowState == 1) && !isInvalidUserEvent(miuiFreeFormStackInfo.userId)) {
                    BubbleEntry createByFreeformStackInfo = BubbleEntry.createByFreeformStackInfo(miuiFreeFormStackInfo, windowStateToAction(miuiFreeFormStackInfo.windowState));
                    createByFreeformStackInfo.isRestored = true;
                    this.mMiuiBubbleController.asBubbles().onPinnedAppAdded(createByFreeformStackInfo);
                }
            }
        }
    }

    /**
     * Builds no new bubbles. It only overwrites mAppBounds on existing bubbles whose previous mode
     * is freeform and whose stackId matches a pinned stack. The entry is built just to obtain the
     * bounds, and a failed display lookup makes the whole call a no-op.
     */
    public void updateBubbleAppBounds(BubbleData bubbleData) {
        List<MiuiFreeFormStackInfo> pinnedApps = getPinnedApps();
        if (pinnedApps == null) {
            return;
        }
        for (MiuiFreeFormStackInfo miuiFreeFormStackInfo : pinnedApps) {
            if (miuiFreeFormStackInfo.inPinMode) {
                int windowState = miuiFreeFormStackInfo.windowState;
                if ((windowState == 0 || windowState == 1) && !isInvalidUserEvent(miuiFreeFormStackInfo.userId)) {
                    BubbleEntry createByFreeformStackInfo = BubbleEntry.createByFreeformStackInfo(miuiFreeFormStackInfo, windowStateToAction(miuiFreeFormStackInfo.windowState));
                    for (Bubble bubble : bubbleData.getBubbles()) {
                        if (bubble.getPreMode() == FreeformMode.MODE_FREEFORM && bubble.stackId == createByFreeformStackInfo.stackId) {
                            Log.d(TAG, "updateBubbleAppBounds: prev = " + bubble.mAppBounds + " after = " + createByFreeformStackInfo.mAppBounds);
                            bubble.mAppBounds = createByFreeformStackInfo.mAppBounds;
                        }
                    }
                }
            }
        }
    }
}

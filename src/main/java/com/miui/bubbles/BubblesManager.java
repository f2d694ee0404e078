/*
 * Creates one BubbleController and links it to the notification and freeform singletons in the
 * constructor, and onDestroy undoes those links. Visibility, state and location updates are posted
 * to the main looper. Status bar changes and dump run on the caller's thread.
 */
package com.miui.bubbles;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.bubbles.controller.FreeFormController;
import com.miui.bubbles.controller.NotificationController;

import java.io.PrintWriter;

/**
 * Owns the BubbleController of BubblesService: wires it to the notification and freeform sources,
 * restores pinned apps, and runs the service's state changes on the main thread.
 */
public class BubblesManager {
    private final Context mContext;
    private final BubbleController mController;
    /**
     * Handler on the main looper, so posted updates run on the UI thread whichever thread calls
     * in.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BubblesManager(Context context) {
        mContext = context;
        mController = BubbleController.create(context);
        NotificationController.getInstance(context).setBubbleController(mController);
        FreeFormController freeFormController = FreeFormController.getInstance(context);
        freeFormController.init(mController);
        // Pinned apps are restored only after init has given the freeform side the controller.
        freeFormController.restorePinnedAppsIfNeed();
    }

    public void onVisibilityChanged(boolean visible) {
        mMainHandler.post(() -> mController.onBubbleVisibilityChanged(visible));
    }

    public void updateBubblesState() {
        mMainHandler.post(mController::updateBubblesState);
    }

    public void updateBubblesLocation() {
        mMainHandler.post(mController::updateBubblesLocation);
    }

    public void onStatusBarStateChanged(boolean expand) {
        // Not posted, so it runs on the calling thread, unlike the three methods above.
        mController.asBubbles().onStatusBarStateChanged(expand);
    }

    public void dump(PrintWriter writer) {
        mController.dump(writer);
    }

    public void onDestroy() {
        FreeFormController.getInstance(mContext).destroy();
        // Passing null unhooks this controller from the notification singleton it was given to in
        // the constructor.
        NotificationController.getInstance(mContext).setBubbleController(null);
    }
}

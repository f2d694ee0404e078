/*
 * Holds the ordered list of bubbles, newest first, and reports each change to one listener. Every
 * change is written into a pending Update; dispatchPendingChanges then sends it only if it holds a
 * change, and always starts a fresh Update. A bubble enters the list only when its app is running
 * in a freeform window, and each bubbleEntryUpdated or dismissBubbleWithKey call yields at most
 * one dispatch.
 */
package com.miui.bubbles;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.bubbles.data.BubbleEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class BubbleData {

    private final List<Bubble> mBubbles;
    @Nullable private Listener mListener;
    /**
     * Collects the changes of the current operation; it is replaced after each dispatch attempt.
     */
    private Update mStateChange;

    public BubbleData() {
        super();
        mBubbles = new ArrayList<>();
        mStateChange = new Update(mBubbles);
    }
    /**
     * A new Update is made even when nothing was sent or no listener is set, so stale changes
     * never carry over to the next call.
     */
    private void dispatchPendingChanges() {
        if (mListener != null && mStateChange.anythingChanged()) {
            mListener.applyUpdate(mStateChange);
        }
        mStateChange = new Update(mBubbles);
    }

    /**
     * Refuses the bubble, recording nothing, when its package has no freeform stack. Otherwise it
     * inserts at index 0, so the newest bubble comes first.
     */
    private boolean doAdd(Context context, Bubble bubble) {
        if (!BubbleController.isRunningInFreeformMode(context, bubble.getPackageName())) {
            return false;
        }
        mBubbles.add(0, bubble);
        mStateChange.addedBubble = bubble;
        return true;
    }

    /**
     * An unknown key is a no-op. Otherwise inflation is stopped before the bubble leaves the list,
     * and the bubble is recorded with its reason.
     */
    private void doRemove(String key, int dismissReason) {
        int indexToRemove = indexForKey(key);
        if (indexToRemove == -1) {
            return;
        }
        Bubble bubbleToRemove = mBubbles.get(indexToRemove);
        bubbleToRemove.stopInflation();
        mBubbles.remove(indexToRemove);
        mStateChange.bubbleRemoved(bubbleToRemove, dismissReason);
    }

    private void doUpdate(Bubble bubble) {
        mStateChange.updatedBubble = bubble;
    }

    /**
     * Linear search that gives the first index whose key matches, or -1 when there is none.
     */
    private int indexForKey(String key) {
        for (int i = 0; i < mBubbles.size(); i++) {
            Bubble bubble = mBubbles.get(i);
            if (bubble.getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A key not yet in the list is an add, which may be refused; in that case the method returns
     * without dispatching. A key already present is recorded as an update. For example, a second
     * call for the same key dispatches an Update with only updatedBubble set.
     */
    public void bubbleEntryUpdated(Context context, Bubble bubble) {
        if (getBubbleInStackWithKey(bubble.getKey()) == null) {
            if (!doAdd(context, bubble)) {
                return;
            }
        } else {
            doUpdate(bubble);
        }
        dispatchPendingChanges();
    }

    public void dismissBubbleWithKey(String key, int reason) {
        doRemove(key, reason);
        dispatchPendingChanges();
    }

    @Nullable
    public Bubble getBubbleInStackWithKey(String key) {
        for (int i = 0; i < mBubbles.size(); i++) {
            Bubble bubble = mBubbles.get(i);
            if (bubble.getKey().equals(key)) {
                return bubble;
            }
        }
        return null;
    }

    @Nullable
    public Bubble getBubbleWithPackageAndUserId(String packageName, int userId) {
        for (int i = 0; i < mBubbles.size(); i++) {
            Bubble bubble = mBubbles.get(i);
            if (TextUtils.equals(bubble.getPackageName(), packageName) && bubble.userId == userId) {
                return bubble;
            }
        }
        return null;
    }

    @Nullable
    public Bubble getBubbleWithView(View view) {
        for (int i = 0; i < mBubbles.size(); i++) {
            Bubble bubble = mBubbles.get(i);
            if (bubble.getIconView() != null && bubble.getIconView().equals(view)) {
                return bubble;
            }
        }
        return null;
    }

    /**
     * A read-only view of the live list, so it changes as bubbles are added or removed.
     */
    public List<Bubble> getBubbles() {
        return Collections.unmodifiableList(mBubbles);
    }

    /**
     * The new bubble is not put into the list here; that happens only through bubbleEntryUpdated.
     * Either way, the bubble takes on the entry's data.
     */
    public Bubble getOrCreateBubble(BubbleEntry entry, Executor mainExecutor) {
        Bubble bubble = getBubbleInStackWithKey(entry.getKey());
        if (bubble == null) {
            bubble = new Bubble(entry, mainExecutor);
        }
        bubble.updateEntryData(entry);
        return bubble;
    }

    public boolean hasBubbleInStackWithKey(String key) {
        return getBubbleInStackWithKey(key) != null;
    }

    public boolean hasBubbles() {
        return !mBubbles.isEmpty();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    interface Listener {
        void applyUpdate(Update update);
    }

    /**
     * Holds at most one added bubble and one updated bubble, plus the removed bubbles paired with
     * their reasons. bubbles is a view of the live list, not a snapshot, so it shows later changes
     * too.
     */
    static final class Update {

        @Nullable Bubble addedBubble;
        @Nullable Bubble updatedBubble;
        final List<Pair<Bubble, Integer>> removedBubbles;
        final List<Bubble> bubbles;

        private Update(List<Bubble> bubbles) {
            super();
            this.removedBubbles = new ArrayList<>();
            this.bubbles = Collections.unmodifiableList(bubbles);
        }

        /**
         * True when there is an added bubble, an updated bubble or any removal;
         * dispatchPendingChanges skips empty updates.
         */
        boolean anythingChanged() {
            return addedBubble != null || updatedBubble != null || !removedBubbles.isEmpty();
        }

        void bubbleRemoved(Bubble removedBubble, int dismissReason) {
            this.removedBubbles.add(new Pair<>(removedBubble, dismissReason));
        }
    }
}

/*
 * Holds the state of one bubble built from a BubbleEntry. The constructor copies the key, package,
 * ids, window bounds, scale and corner values and freeform mode from the entry. inflate starts a
 * BubbleViewInfoTask, and setViewInfo takes a BubbleViewInfo to attach the icon and message views
 * and the flyout message. updateEntryData later refreshes the entry-derived mode, scale and corner
 * values and rebuilds the flyout text from the notification. cleanupViews detaches and drops the
 * views, so isInflated reports false until views are set again.
 */
package com.miui.bubbles;

import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.miui.bubbles.data.BubbleEntry;
import com.miui.bubbles.data.EdgeState;
import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.views.BubbleImageView;
import com.miui.bubbles.views.BubbleMessageView;

import java.util.List;
import java.util.concurrent.Executor;

public class Bubble implements BubbleViewProvider {
    private BubbleMessageView mBubbleMessageView;
    private BubbleViewInfoTask mInflationTask;
    private Executor mMainExecutor;
    private String mPackageName;
    public Rect mAppBounds;
    private FlyoutMessage mFlyoutMessage;
    private BubbleImageView mIconView;
    private String mKey;
    public FreeformMode mFreeformMode;
    public EdgeState mEdgeState;
    public BubbleEntry bubbleEntry;
    public int stackId;
    public float windowScaleX;
    public float windowScaleY;
    public float windowRoundCorner;
    public float pinFloatingWindowFinalRoundCorner;
    public Rect pinFloatingWindowPos;
    public Rect smallWindowBounds;
    public boolean isRestored;
    private int mUid = -1;
    public int userId;

    /**
     * Views and the flyout message stay null here; only setViewInfo or updateEntryData fill them.
     */
    public Bubble(@NonNull BubbleEntry bubbleEntry, @NonNull Executor mainExecutor) {
        this.bubbleEntry = bubbleEntry;
        this.mKey = bubbleEntry.getKey();
        this.mPackageName = bubbleEntry.getPackageName();
        this.mMainExecutor = mainExecutor;
        this.smallWindowBounds = bubbleEntry.smallWindowBounds;
        this.pinFloatingWindowFinalRoundCorner = bubbleEntry.pinFloatingWindowFinalRoundCorner;
        this.stackId = bubbleEntry.stackId;
        this.userId = bubbleEntry.userId;
        this.mAppBounds = bubbleEntry.mAppBounds;
        this.pinFloatingWindowPos = bubbleEntry.pinFloatingWindowPos;
        this.mFreeformMode = bubbleEntry.mFreeformMode;
        this.windowScaleX = bubbleEntry.windowScaleX;
        this.windowScaleY = bubbleEntry.windowScaleY;
        this.windowRoundCorner = bubbleEntry.windowRoundCorner;
        // The edge state is not read from the entry, so every new bubble starts as UNDEFINE.
        this.mEdgeState = EdgeState.UNDEFINE;
        this.isRestored = bubbleEntry.isRestored;
    }

    /**
     * Returns null only when the entry has no notification. Otherwise the title always comes from
     * EXTRA_TITLE first, and the message text is chosen by the notification's style class,
     * obtained reflectively.
     */
    static FlyoutMessage extractFlyoutMessage(BubbleEntry bubbleEntry) {
        if (bubbleEntry.getSbn() == null) {
            return null;
        }
        FlyoutMessage flyoutMessage = new FlyoutMessage();
        flyoutMessage.sbn = bubbleEntry.getSbn();
        Notification notification = flyoutMessage.sbn.getNotification();
        flyoutMessage.title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        try {
            // If this reflective call throws, the catch below still returns the object, with only
            // sbn and title set, because largeIcon is read after it.
            Class cls = (Class) reflect.ReflectionUtils.invokeMethod(notification, "getNotificationStyle", null);
            flyoutMessage.largeIcon = notification.getLargeIcon();
            if (Notification.BigTextStyle.class.equals(cls)) {
                CharSequence charSequence = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                // Big-text notifications fall back to the plain EXTRA_TEXT when the big text is
                // null or empty.
                if (TextUtils.isEmpty(charSequence)) {
                    charSequence = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
                }
                flyoutMessage.message = charSequence;
            } else if (Notification.MessagingStyle.class.equals(cls)) {
                // Rebuilds the message list from the extras' bundle array, then picks the latest
                // incoming one through the static method findLatestIncomingMessage, reached by
                // reflection.
                List list = Notification.MessagingStyle.Message.getMessagesFromBundleArray((Parcelable[]) notification.extras.get(Notification.EXTRA_MESSAGES));
                Class<?> messagingStyleClass = Class.forName("android.app.Notification$MessagingStyle");
                Notification.MessagingStyle.Message message = (Notification.MessagingStyle.Message) (reflect.ReflectionUtils.invokeStaticMethod(messagingStyleClass, "findLatestIncomingMessage", new Class[]{List.class}, list));
                // With no incoming message, message and sender fields stay null. With a message,
                // senderAvatar is always null and the name and icon come only from a non-null
                // sender.
                if (message != null) {
                    flyoutMessage.message = message.getText();
                    Person person = message.getSenderPerson();
                    flyoutMessage.senderName = person != null ? person.getName() : null;
                    flyoutMessage.senderAvatar = null;
                    flyoutMessage.senderIcon = person != null ? person.getIcon() : null;
                }
            } else if (Notification.InboxStyle.class.equals(cls)) {
                CharSequence[] charSequenceArr = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                // Inbox style shows the newest line. For three lines the index is 3 - 1 = 2. A
                // null or empty array leaves message null.
                if (charSequenceArr != null && charSequenceArr.length > 0) {
                    flyoutMessage.message = charSequenceArr[charSequenceArr.length - 1];
                }
            } else if (Notification.MediaStyle.class.equals(cls)) {
                // Media notifications get no flyout text.
            } else {
                // Any other or unknown style, including a null class, uses the plain text and
                // title extras.
                flyoutMessage.message = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
                flyoutMessage.title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            }
            return flyoutMessage;
        } catch (Exception e) {
            e.printStackTrace();
            return flyoutMessage;
        }
    }

    /**
     * True while the newest task exists and is PENDING or RUNNING, and false before any inflate
     * call.
     */
    private boolean isBubbleLoading() {
        return this.mInflationTask != null && this.mInflationTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Varargs, so callers pass whichever views they hold. A view whose parent is not a ViewGroup
     * stays attached.
     */
    public static void removeFromParent(View... views) {
        if (views == null) {
            return;
        }
        // Views that are null are skipped, since a bubble may not have created them yet.
        for (View view : views) {
            if (view == null) {
                continue;
            }
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    /**
     * Clearing the icon view resets isInflated, which lets the next setViewInfo install fresh
     * views.
     */
    void cleanupViews() {
        removeFromParent(this.mIconView, this.mBubbleMessageView);
        this.mIconView = null;
        this.mBubbleMessageView = null;
    }

    public BubbleEntry getBubbleEntry() {
        return this.bubbleEntry;
    }

    public BubbleMessageView getBubbleMessageView() {
        return this.mBubbleMessageView;
    }

    public FlyoutMessage getFlyoutMessage() {
        return this.mFlyoutMessage;
    }

    @Override
    public BubbleImageView getIconView() {
        return this.mIconView;
    }

    @Override
    public String getKey() {
        return this.mKey;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    @Override
    public FreeformMode getPreMode() {
        return this.mFreeformMode;
    }

    /**
     * Freeform mode uses the app bounds. Any other mode, including null, uses smallWindowBounds.
     */
    public Rect getPreModeBounds() {
        return this.mFreeformMode == FreeformMode.MODE_FREEFORM ? this.mAppBounds : this.smallWindowBounds;
    }

    public int getUid() {
        return this.mUid;
    }

    /**
     * An earlier task that has not finished is cancelled with interruption before the replacement
     * starts. mInflationTask then always refers to the newest task, which is what stopInflation
     * cancels.
     */
    public void inflate(BubbleViewInfoTask.Callback callback, Context context, BubbleController bubbleController, BubbleStackView bubbleStackView) {
        if (isBubbleLoading()) {
            this.mInflationTask.cancel(true);
        }
        this.mInflationTask = new BubbleViewInfoTask(this, context, bubbleController, bubbleStackView, callback, this.mMainExecutor);
        this.mInflationTask.execute(new Void[0]);
    }

    /**
     * Only the icon view is checked, and a bubble with an icon but no message view still counts as
     * inflated.
     */
    public boolean isInflated() {
        return this.mIconView != null;
    }

    /**
     * Views are taken only on the first call while not inflated. Later calls keep the existing
     * views but always replace the flyout message and re-render the icon with the new bitmap.
     */
    public void setViewInfo(BubbleViewInfoTask.BubbleViewInfo bubbleViewInfo) {
        if (!isInflated()) {
            this.mIconView = bubbleViewInfo.imageView;
            this.mBubbleMessageView = bubbleViewInfo.bubbleMessageView;
        }
        this.mFlyoutMessage = bubbleViewInfo.flyoutMessage;
        if (this.mIconView != null) {
            this.mIconView.setRenderedBubble(this, bubbleViewInfo.appIconBitmap);
        }
    }

    /**
     * Cancelling an already finished AsyncTask has no effect, so calling this after completion is
     * harmless.
     */
    void stopInflation() {
        if (this.mInflationTask == null) {
            return;
        }
        this.mInflationTask.cancel(true);
    }

    @Override
    public String toString() {
        return "Bubble{k='" + this.mKey + '\'' + ", pkg='" + this.mPackageName + '\'' + ", uid=" + this.mUid + ", stackId='" + this.stackId + '\'' + ", mFreeformMode='" + this.mFreeformMode + '\'' + '}';
    }

    /**
     * The flyout is rebuilt from the new entry. Key, package, bounds, stackId, userId and
     * isRestored keep their constructor values.
     */
    void updateEntryData(@NonNull BubbleEntry bubbleEntry) {
        this.mFlyoutMessage = extractFlyoutMessage(bubbleEntry);
        this.bubbleEntry = bubbleEntry;
        this.mFreeformMode = bubbleEntry.mFreeformMode;
        this.windowScaleX = bubbleEntry.windowScaleX;
        this.windowScaleY = bubbleEntry.windowScaleY;
        this.windowRoundCorner = bubbleEntry.windowRoundCorner;
    }

    /**
     * A plain holder for flyout content. extractFlyoutMessage fills sbn, title, largeIcon, message
     * and the sender fields, while largeIconDrawable and appIcon are left for other code.
     */
    public static class FlyoutMessage {
        public StatusBarNotification sbn;
        public Icon largeIcon;
        public Drawable largeIconDrawable;
        public Icon senderIcon;
        public Drawable senderAvatar;
        public CharSequence senderName;
        public CharSequence message;
        public CharSequence title;
        public Drawable appIcon;

        @Override
        public String toString() {
            // largeIcon, largeIconDrawable and appIcon are left out of this text.
            return "FlyoutMessage{sbn=" + this.sbn + ", senderIcon=" + this.senderIcon + ", senderAvatar=" + this.senderAvatar + ", senderName=" + ((Object) this.senderName) + ", message=" + ((Object) this.message) + ", title=" + ((Object) this.title) + '}';
        }

    }
}

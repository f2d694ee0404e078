/*
 * Builds and posts system notifications from settings filled in through the nested
 * NotificationBuilder, and keeps static lists of posted and sticky notifications so they can be
 * re-posted later. Showing checks that title, tag and channel id are non-empty, may file a sticky
 * record, then prunes records whose notifications are no longer active, records this one and takes
 * either a RemoteViews layout path or the standard builder path. Both paths create the channel,
 * set the flags and hand the result to sendNotification. The static refresh methods later re-post
 * the still-active records without alerting, and sticky ones are limited by maxCount.
 */
package com.miui.common.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.miui.common.MiuiVersionUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.NotificationChannelHelper;
import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.R;
import app.common.DeviceFeatureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CommonNotification {
    /**
     * Every notification posted through postNotification, deduplicated by id, tag and channel id
     * through NotificationRecord equality. Entries leave when their notification is no longer
     * among the active ones.
     */
    private static final ArrayList records = new ArrayList();
    /**
     * Notifications shown with sticky set. refreshStickyRecords re-posts them until maxCount
     * refreshes have passed or they disappear.
     */
    private static ArrayList stickyRecords = new ArrayList();
    private boolean alertOnly;
    private String channelId;
    private Context context;
    private int contentRequestCode;
    /**
     * On by default, so a posted notification clears itself when tapped unless the builder turns
     * this off.
     */
    private boolean autoCancel = true;
    private boolean localOnly = false;
    /**
     * Cap on how many times refreshStickyRecords re-posts this notification. With the default 5,
     * checkCount runs from 0 up to 5 over five re-posts, and the record is dropped on the sixth
     * refresh.
     */
    private int maxCount;
    private String tag;
    private CharSequence text;
    private CharSequence title;
    private CharSequence ticker;
    private boolean sticky;
    private boolean silent;
    /**
     * Ordering key for sticky re-posts: records with higher values are posted later in
     * refreshStickyRecords.
     */
    private int sequence;
    private int priority;
    private int visibility;
    private int actionIconRes;
    private PendingIntent actionPendingIntent;
    private Intent actionIntent;
    private int actionRequestCode;
    private String actionTitle;
    private Bundle extras;
    private PendingIntent contentPendingIntent;
    private Intent contentIntent;
    private int largeIconRes;
    private int smallIconRes;
    /**
     * Only non-negative values are applied to the notification, so the default -1 leaves the
     * colour unset.
     */
    private int color = -1;
    /**
     * Together with tag and channelId, forms the identity used by equals and hashCode. It is also
     * the id passed to the notification manager and matched against active notifications.
     */
    private int id;
    /**
     * Overwritten by each showWithOptions call and reused by later re-posts from the static
     * refresh methods.
     */
    private boolean useSecurityManager;
    private boolean ongoing;
    private boolean noClear;

    public CommonNotification() {
        this.useSecurityManager = false;
        this.ongoing = false;
        this.maxCount = 5;
    }

    /**
     * Picks one of three layouts. The newest layout is used when the MIUI UI version is above 14,
     * a separate layout when DeviceUtils.isZizhanDevice is true, and otherwise the older default.
     */
    private int getLayoutResId() {
        if (!DeviceFeatureUtils.isMiuiUiVersionAtMost14()) {
            return R.layout.custom_notification_layout_3;
        }
        if (DeviceUtils.isZizhanDevice()) {
            return R.layout.android_custom_notification_layout_2;
        }
        return R.layout.custom_notification_layout_2;
    }

    /**
     * Scans the app's active notifications and matches on id only, ignoring tag. A null array
     * counts as not active.
     */
    private static boolean isNotificationActive(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        if (activeNotifications != null) {
            for (StatusBarNotification notification : activeNotifications) {
                if (notification.getId() == notificationId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Re-posts every recorded notification that is still showing and drops the rest, including
     * records with no notification. Unlike the sticky refresh, checkCount is incremented here but
     * never compared with maxCount.
     */
    public static void updateActiveRecords(Context context) {
        Iterator iterator = records.iterator();
        ArrayList activeRecords = new ArrayList();
        while (iterator.hasNext()) {
            NotificationRecord record = (NotificationRecord) iterator.next();
            if (record.getCommonNotification() == null) {
                iterator.remove();
            } else {
                int checkCount = record.getCheckCount();
                boolean isActive = isNotificationActive(context, record.getCommonNotification().id);
                if (isActive) {
                    record.setCheckCount(checkCount + 1);
                    activeRecords.add(record);
                } else {
                    iterator.remove();
                }
            }
        }
        // Re-posting happens in a second pass because postNotification removes and re-adds entries
        // in records, which would break the iterator above. Each re-post passes alertOnly false
        // and no user handle.
        Iterator it = activeRecords.iterator();
        while (it.hasNext()) {
            NotificationRecord activeRecord = (NotificationRecord) it.next();
            activeRecord.getCommonNotification().postNotification(false, (UserHandle) null);
        }
    }

    /**
     * Walks records from the end and collects every record whose id has no matching active
     * notification. A record with no notification is matched as id 0. Nothing is removed when the
     * active array is null or records is empty.
     */
    private void removeDismissedRecords(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        List dismissedRecords = new ArrayList();
        if (activeNotifications != null && !records.isEmpty()) {
            for (int i = records.size() - 1; i >= 0; i--) {
                NotificationRecord record = (NotificationRecord) records.get(i);
                // Null entries are skipped rather than counted as dismissed.
                if (record != null) {
                    int notificationId = 0;
                    if (record.getCommonNotification() != null) {
                        notificationId = record.getCommonNotification().id;
                    }
                    int length = activeNotifications.length;
                    boolean found = false;
                    for (int j = 0; j < length; j++) {
                        if (activeNotifications[j].getId() == notificationId) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        dismissedRecords.add(record);
                    }
                }
            }
            // Removal is batched after the scan so the index loop is not disturbed while it runs.
            if (!dismissedRecords.isEmpty()) {
                synchronized (this) {
                    records.removeAll(dismissedRecords);
                }
            }
        }
    }

    /**
     * Drops sticky records that are no longer active or have already been re-posted maxCount
     * times, bumps checkCount on the rest, then re-posts them. Example with maxCount 5: checkCount
     * climbs from 0 to 5 over five refreshes, and the sixth refresh removes the record.
     */
    public static void refreshStickyRecords(Context context) {
        if (stickyRecords == null) {
            return;
        }
        ArrayList activeRecords = new ArrayList();
        synchronized (CommonNotification.class) {
            Iterator iterator = stickyRecords.iterator();
            while (iterator.hasNext()) {
                NotificationRecord record = (NotificationRecord) iterator.next();
                // Null entries stay in the list and are skipped; only records whose notification
                // is missing are removed.
                if (record == null) {
                    continue;
                } else if (record.getCommonNotification() == null) {
                    iterator.remove();
                } else {
                    int checkCount = record.getCheckCount();
                    boolean isActive = isNotificationActive(context, record.getCommonNotification().id);
                    if (checkCount >= record.getCommonNotification().maxCount || !isActive) {
                        iterator.remove();
                    } else {
                        record.setCheckCount(checkCount + 1);
                        activeRecords.add(record);
                    }
                }
            }
        }
        // Sorts by sequence descending, with ties broken by timestamp ascending, so a record with
        // sequence 3 comes before one with sequence 1.
        Collections.sort(activeRecords, new Comparator() {

            public int compareRecords(NotificationRecord lhs, NotificationRecord rhs) {
                if (lhs.getSequence() > rhs.getSequence()) {
                    return -1;
                }
                if (lhs.getSequence() < rhs.getSequence()) {
                    return 1;
                }
                return (int) (lhs.getTimestamp() - rhs.getTimestamp());
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRecords((NotificationRecord) lhs, (NotificationRecord) rhs);
            }
        });
        int size = activeRecords.size();
        // With several records, posting walks the sorted list backwards, so the lowest sequence is
        // posted first and the highest last. For example, sequences sorted as 3, 2, 1 are posted
        // as 1, 2, 3. With zero or one record the order does not matter.
        if(size>1){
            for (int i = size-1; i >= 0; i -= 1) {
                ((NotificationRecord) activeRecords.get(i)).getCommonNotification().postNotification(false, (UserHandle) null);
            }
        }else{
            for (int i = 0; i < size; i += 1) {
                ((NotificationRecord) activeRecords.get(i)).getCommonNotification().postNotification(false, (UserHandle) null);
            }
        }
    }

    /**
     * Prunes dismissed records before adding this one, so the list only keeps live notifications.
     * The remove-then-add moves an equal record (same id, tag and channel id) to the end instead
     * of duplicating it. The custom RemoteViews path is taken only when the device supports custom
     * notifications and the MIUI version is not above 14.
     */
    private void postNotification(boolean alertOnly, UserHandle userHandle) {
        removeDismissedRecords(this.context);
        NotificationRecord record = new NotificationRecord();
        record.setCommonNotification(this);
        record.setSequence(this.sequence);
        synchronized (CommonNotification.class) {
            records.remove(record);
            records.add(record);
        }
        if (DeviceWindowUtils.isSupportCustomNotification() && !MiuiVersionUtils.isVersionAbove14()) {
            postCustomNotification(alertOnly, userHandle);
        } else {
            postStandardNotification(alertOnly, userHandle);
        }
    }

    private void postCustomNotification(boolean alertOnly, UserHandle user) {
        // Repeats the non-empty title, tag and channel id check from showWithOptions, because the
        // static refresh methods reach this point without going through show.
        if (!TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(this.channelId)) {
            String pkg = this.context.getPackageName();
            int layoutResId = getLayoutResId();
            RemoteViews views = new RemoteViews(pkg, layoutResId);
            int largeIcon = this.largeIconRes;
            // A zero resource id means no large icon, which leaves the layout's own image in
            // place.
            if (largeIcon != 0) {
                views.setImageViewResource(R.id.big_icon, largeIcon);
            }
            // Empty text hides the text view, so only the title is shown.
            if (TextUtils.isEmpty(this.text)) {
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setTextViewText(R.id.text, this.text);
            }
            views.setTextViewText(R.id.title, this.title);
            // Without an action title, the button is hidden and the action icon is shown instead
            // when one is set. With a title, the button gets the text and a click intent. A raw
            // Intent, wrapped with actionRequestCode as an immutable activity PendingIntent, is
            // preferred over the prebuilt actionPendingIntent.
            if (TextUtils.isEmpty(this.actionTitle)) {
                views.setViewVisibility(R.id.button, View.GONE);
                int actionIcon = this.actionIconRes;
                if (actionIcon != 0) {
                    views.setViewVisibility(R.id.action_icon, View.VISIBLE);
                    views.setImageViewResource(R.id.action_icon, actionIcon);
                }
            } else {
                views.setViewVisibility(R.id.button, View.VISIBLE);
                views.setTextViewText(R.id.button, this.actionTitle);
                if (this.actionIntent != null) {
                    views.setOnClickPendingIntent(R.id.button, PendingIntent.getActivity(this.context, this.actionRequestCode, this.actionIntent, PendingIntent.FLAG_IMMUTABLE));
                } else if (this.actionPendingIntent != null) {
                    views.setOnClickPendingIntent(R.id.button, actionPendingIntent);
                }
            }
            NotificationManager nm = (NotificationManager) this.context.getSystemService("notification");
            // This path uses the security-aware channel helper and passes it useSecurityManager,
            // while the standard path calls createChannel.
            NotificationChannelHelper.createChannelWithSecurity(nm, this.tag, this.channelId, this.priority, this.localOnly, this.useSecurityManager);
            Notification.Builder builder = NotificationChannelHelper.createBuilder(this.context, this.tag);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(this.priority);
            builder.setVisibility(this.visibility);
            builder.setSmallIcon(this.smallIconRes);
            builder.setTicker(this.ticker);
            builder.setExtras(this.extras);
            builder.setOngoing(this.ongoing);
            // A raw content Intent takes precedence over contentPendingIntent; it is wrapped with
            // contentRequestCode as an immutable activity PendingIntent.
            if (this.contentIntent != null) {
                builder.setContentIntent(PendingIntent.getActivity(this.context, this.contentRequestCode, this.contentIntent, PendingIntent.FLAG_IMMUTABLE));
            } else if (this.contentPendingIntent != null) {
                builder.setContentIntent(this.contentPendingIntent);
            }
            // The RemoteViews become the notification body, so title and text are set only on the
            // views, not on the builder.
            builder.setContent(views);
            builder.build();
            Notification notification = builder.build();
            boolean autoCancel = this.autoCancel;
            // 16 and 32 are Notification.FLAG_AUTO_CANCEL and FLAG_NO_CLEAR. They are ORed in
            // after build so they land on the final notification object.
            if (autoCancel) {
                notification.flags |= 16;
            }
            if (this.noClear) {
                notification.flags |= 32;
            }
            NotificationChannelHelper.setAlertOnlyFlag(notification, alertOnly);
            NotificationChannelHelper.setSilentFlag(notification, this.silent);
            NotificationChannelHelper.setOngoingFlag(notification, true);
            int color = this.color;
            if (color >= 0) {
                NotificationChannelHelper.setColor(notification, color);
            }
            // userHandle is forwarded, but it is used only when the security-manager route is not
            // taken.
            sendNotification(nm, this.id, notification, this.useSecurityManager, user);
        } else {
            Log.w("CommonNotification", "Params not support!");
        }
    }

    /**
     * Builds a standard notification with title, text and an optional action button. It needs the
     * same non-empty title, tag and channel id as the custom path.
     */
    private void postStandardNotification(boolean alertOnly, UserHandle userHandle) {
        PendingIntent pendingIntent = null;
        if (!TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(this.channelId)) {
            NotificationManager nm = (NotificationManager) this.context.getSystemService("notification");
            NotificationChannelHelper.createChannel(nm, this.tag, this.channelId, this.priority, this.localOnly);
            Notification.Builder builder = NotificationChannelHelper.createBuilder(this.context, this.tag);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(this.priority);
            builder.setVisibility(this.visibility);
            builder.setSmallIcon(this.smallIconRes);
            builder.setTicker(this.ticker);
            // Stores the large icon under the extras key miui.appIcon, creating the Bundle when
            // needed. Because extras persists on this object across re-posts, an icon already
            // stored is left as it is.
            if (DeviceWindowUtils.isSupportCustomNotification() && this.largeIconRes != 0) {
                if (this.extras == null) {
                    this.extras = new Bundle();
                }
                if (this.extras.getParcelable("miui.appIcon") == null) {
                    this.extras.putParcelable("miui.appIcon", Icon.createWithResource(this.context, this.largeIconRes));
                }
            }
            if (this.contentIntent != null) {
                builder.setContentIntent(PendingIntent.getActivity(this.context, this.contentRequestCode, this.contentIntent, PendingIntent.FLAG_IMMUTABLE));
            } else if (this.contentPendingIntent != null) {
                builder.setContentIntent(this.contentPendingIntent);
            }
            builder.setContentTitle(this.title);
            builder.setContentText(this.text);
            // Action selection depends on the MIUI version. Above 14, actionPendingIntent wins and
            // actionIntent is only a fallback, and miui.showAction is set when an intent was found
            // and extras exist. Otherwise the order is actionIntent, actionPendingIntent, then the
            // content Intent wrapped with actionRequestCode, and finally contentPendingIntent, so
            // a titled action falls back to the content target. No action is added if none of
            // these resolve.
            if (!TextUtils.isEmpty(this.actionTitle)) {
                if (MiuiVersionUtils.isVersionAbove14()) {
                    pendingIntent = (this.actionPendingIntent != null || this.actionIntent == null) ? this.actionPendingIntent : PendingIntent.getActivity(this.context, this.actionRequestCode, this.actionIntent, PendingIntent.FLAG_IMMUTABLE);
                    if (pendingIntent != null && this.extras != null) {
                        this.extras.putBoolean("miui.showAction", true);
                    }
                } else if (this.actionIntent != null) {
                    pendingIntent = PendingIntent.getActivity(this.context, this.actionRequestCode, this.actionIntent, PendingIntent.FLAG_IMMUTABLE);
                } else if (this.actionPendingIntent != null) {
                    pendingIntent = this.actionPendingIntent;
                } else if (this.contentIntent != null) {
                    pendingIntent = PendingIntent.getActivity(this.context, this.actionRequestCode, this.contentIntent, PendingIntent.FLAG_IMMUTABLE);
                } else if (this.contentPendingIntent != null) {
                    pendingIntent = this.contentPendingIntent;
                }
                if (pendingIntent != null) {
                    builder.addAction(new Notification.Action.Builder(null, this.actionTitle, pendingIntent).build());
                }
            }
            // Extras are attached after the action step because that step may write
            // miui.showAction into them.
            builder.setExtras(this.extras);
            builder.setOngoing(this.ongoing);
            builder.build();
            Notification notification = builder.build();
            boolean autoCancel = this.autoCancel;
            if (autoCancel) {
                notification.flags |= 16;
            }
            if (this.noClear) {
                notification.flags |= 32;
            }
            NotificationChannelHelper.setAlertOnlyFlag(notification, alertOnly);
            NotificationChannelHelper.setSilentFlag(notification, this.silent);
            NotificationChannelHelper.setOngoingFlag(notification, true);
            int color = this.color;
            if (color >= 0) {
                NotificationChannelHelper.setColor(notification, color);
            }
            sendNotification(nm, this.id, notification, this.useSecurityManager, userHandle);
        } else {
            Log.w("CommonNotification", "Params not support!");
        }
    }

    /**
     * Uses the plain notification manager below Android Q or when the security manager is not
     * requested, posting as the given user when a handle is supplied. Otherwise it sends through
     * SecurityNotificationSender for the package com.miui.securitymanager, and userHandle is not
     * used.
     */
    public static void sendNotification(NotificationManager nm, int id, Notification notification, boolean useSecurityManager, UserHandle userHandle) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !useSecurityManager) {
            if (userHandle == null) {
                nm.notify(id, notification);
                return;
            } else {
                ReceiverUtils.sendNotificationAsUser(nm, null, id, notification, userHandle);
                return;
            }
        }
        SecurityNotificationSender.sendNotification(nm, "com.miui.securitymanager", null, id, notification);
    }

    /**
     * Package-private static setters through which the nested builder fills the private fields.
     * Each call overwrites the previous value.
     */
    static  void setActionTitle(CommonNotification notification, String actionTitle) {
        notification.actionTitle = actionTitle;
    }

    static  void setTag(CommonNotification notification, String tag) {
        notification.tag = tag;
    }

    static  void setChannelId(CommonNotification notification, String channelId) {
        notification.channelId = channelId;
    }

    static  void setText(CommonNotification notification, CharSequence text) {
        notification.text = text;
    }

    static  void setTitle(CommonNotification notification, CharSequence title) {
        notification.title = title;
    }

    static  void setContext(CommonNotification notification, Context context) {
        notification.context = context;
    }

    static  void setAlertOnly(CommonNotification notification, boolean alertOnly) {
        notification.alertOnly = alertOnly;
    }

    static  void setSilent(CommonNotification notification, boolean silent) {
        notification.silent = silent;
    }

    static  void setSticky(CommonNotification notification, boolean sticky) {
        notification.sticky = sticky;
    }

    static  void setPriority(CommonNotification notification, int priority) {
        notification.priority = priority;
    }

    static  void setLocalOnly(CommonNotification notification, boolean localOnly) {
        notification.localOnly = localOnly;
    }

    static  void setOngoing(CommonNotification notification, boolean ongoing) {
        notification.ongoing = ongoing;
    }

    static  void setNoClear(CommonNotification notification, boolean noClear) {
        notification.noClear = noClear;
    }

    static  void setActionIcon(CommonNotification notification, int actionIcon) {
        notification.actionIconRes = actionIcon;
    }

    static  void setActionPendingIntent(CommonNotification notification, PendingIntent actionPendingIntent) {
        notification.actionPendingIntent = actionPendingIntent;
    }

    static  void setAutoCancel(CommonNotification notification, boolean autoCancel) {
        notification.autoCancel = autoCancel;
    }

    static  void setExtras(CommonNotification notification, Bundle extras) {
        notification.extras = extras;
    }

    static  void setContentPendingIntent(CommonNotification notification, PendingIntent contentPendingIntent) {
        notification.contentPendingIntent = contentPendingIntent;
    }

    static  void setMaxCount(CommonNotification notification, int maxCount) {
        notification.maxCount = maxCount;
    }

    static  void setColor(CommonNotification notification, int color) {
        notification.color = color;
    }

    static  void setLargeIcon(CommonNotification notification, int largeIcon) {
        notification.largeIconRes = largeIcon;
    }

    static  void setId(CommonNotification notification, int id) {
        notification.id = id;
    }

    static  void setSequence(CommonNotification notification, int sequence) {
        notification.sequence = sequence;
    }

    static  void setContentRequestCode(CommonNotification notification, int contentRequestCode) {
        notification.contentRequestCode = contentRequestCode;
    }

    static  void setContentIntent(CommonNotification notification, Intent contentIntent) {
        notification.contentIntent = contentIntent;
    }

    static  void setSmallIcon(CommonNotification notification, int smallIcon) {
        notification.smallIconRes = smallIcon;
    }

    /**
     * Shows without the security manager and for the current user. This also sets
     * useSecurityManager back to false for later re-posts.
     */
    public void show() {
        showWithOptions(false, null);
    }

    /**
     * Only logs a warning when title, tag or channel id is empty. For sticky notifications, a new
     * record replaces any equal one at the end of the list, carrying the current sequence and a
     * checkCount of 0. The alertOnly setting applies only to this first post; the refresh methods
     * always re-post with false.
     */
    public void showWithOptions(boolean useSecurityManager, UserHandle userHandle) {
        if(!TextUtils.isEmpty(this.title)&&!TextUtils.isEmpty(this.tag)&&!TextUtils.isEmpty(this.channelId)){

            if (this.sticky) {
                NotificationRecord record = new NotificationRecord();
                record.setCommonNotification(this);
                record.setSequence(this.sequence);
                synchronized (CommonNotification.class) {
                    if (stickyRecords != null) {
                        if (stickyRecords.contains(record)) {
                            stickyRecords.remove(record);
                        }
                        stickyRecords.add(record);
                    }
                }
            }
            this.useSecurityManager = useSecurityManager;
            postNotification(this.alertOnly, userHandle);
        }else{
            Log.w( "CommonNotification", "Params not support!");
        }
    }

    /**
     * Identity is id, tag and channel id only, so two instances with different titles but the same
     * three values replace each other in the record lists.
     */
    @Override 
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommonNotification that = (CommonNotification) o;
        if (this.id != that.id || !Objects.equals(this.tag, that.tag) || !Objects.equals(this.channelId, that.channelId)) {
            return false;
        }
        return true;
    }

    @Override 
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hash(Integer.valueOf(this.id), this.tag, this.channelId);
    }

    /**
     * Fluent builder wrapping one CommonNotification created up front. build returns that same
     * instance every time, so setter calls made after build still change the returned object.
     */
    public static class NotificationBuilder {
        private CommonNotification notification=new CommonNotification();

        public NotificationBuilder(Context context) {
            CommonNotification.setContext(notification, context);
        }

        public NotificationBuilder(Context context, String title) {
            CommonNotification.setContext(notification, context);
            CommonNotification.setTitle(notification, title);
        }

        public CommonNotification build() {
            return notification;
        }

        public NotificationBuilder setActionPendingIntent(PendingIntent actionPendingIntent) {
            CommonNotification.setActionPendingIntent(notification, actionPendingIntent);
            return this;
        }

        public NotificationBuilder setActionTitle(String actionTitle) {
            CommonNotification.setActionTitle(notification, actionTitle);
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            CommonNotification.setAutoCancel(notification, autoCancel);
            return this;
        }

        public NotificationBuilder setTagAndChannelId(String tag, String channelId) {
            CommonNotification.setTag(notification, tag);
            CommonNotification.setChannelId(notification, channelId);
            return this;
        }

        public NotificationBuilder setContentPendingIntent(PendingIntent contentPendingIntent) {
            CommonNotification.setContentPendingIntent(notification, contentPendingIntent);
            return this;
        }

        public NotificationBuilder setText(CharSequence text) {
            CommonNotification.setText(notification, text);
            return this;
        }

        public NotificationBuilder setTitle(CharSequence title) {
            CommonNotification.setTitle(notification, title);
            return this;
        }

        public NotificationBuilder setAlertOnly(boolean alertOnly) {
            CommonNotification.setAlertOnly(notification, alertOnly);
            return this;
        }

        public NotificationBuilder setSilent(boolean silent) {
            CommonNotification.setSilent(notification, silent);
            return this;
        }

        public NotificationBuilder setExtras(Bundle extras) {
            CommonNotification.setExtras(notification, extras);
            return this;
        }

        public NotificationBuilder setPriority(int priority) {
            CommonNotification.setPriority(notification, priority);
            return this;
        }

        /**
         * Writes the field directly; both posting paths pass it to
         * Notification.Builder.setVisibility.
         */
        public NotificationBuilder setVisibility(int visibility) {
            notification.visibility = visibility;
            return this;
        }

        public NotificationBuilder setActionIcon(int actionIcon) {
            CommonNotification.setActionIcon(notification, actionIcon);
            return this;
        }

        public NotificationBuilder setMaxCount(int maxCount) {
            CommonNotification.setMaxCount(notification, maxCount);
            return this;
        }

        public NotificationBuilder setColor(int color) {
            CommonNotification.setColor(notification, color);
            return this;
        }

        public NotificationBuilder setLocalOnly(boolean localOnly) {
            CommonNotification.setLocalOnly(notification, localOnly);
            return this;
        }

        public NotificationBuilder setLargeIcon(int largeIcon) {
            CommonNotification.setLargeIcon(notification, largeIcon);
            return this;
        }

        public NotificationBuilder setId(int id) {
            CommonNotification.setId(notification, id);
            return this;
        }

        public NotificationBuilder setOngoing(boolean ongoing) {
            CommonNotification.setOngoing(notification, ongoing);
            return this;
        }

        public NotificationBuilder setNoClear(boolean noClear) {
            CommonNotification.setNoClear(notification, noClear);
            return this;
        }

        /**
         * The Intent is wrapped into a PendingIntent with this request code at post time, and it
         * takes precedence over any content PendingIntent.
         */
        public NotificationBuilder setContentIntentAndRequestCode(Intent contentIntent, int requestCode) {
            CommonNotification.setContentIntent(notification, contentIntent);
            CommonNotification.setContentRequestCode(notification, requestCode);
            return this;
        }

        public NotificationBuilder setSmallIcon(int smallIcon) {
            CommonNotification.setSmallIcon(notification, smallIcon);
            return this;
        }

        public CommonNotification build4() {
            return build();
        }

        /**
         * This and the setters below are aliases: importance is stored as priority, and both
         * setContentIntent and setPendingIntent store contentPendingIntent.
         */
        public NotificationBuilder setImportance(int importance) {
            return setPriority(importance);
        }

        public NotificationBuilder setChannel(String tag, String channelId) {
            return setTagAndChannelId(tag, channelId);
        }

        public NotificationBuilder setContent(CharSequence text) {
            return setText(text);
        }

        public NotificationBuilder setNotificationId(int id) {
            return setId(id);
        }

        public NotificationBuilder setIntent(Intent contentIntent, int requestCode) {
            return setContentIntentAndRequestCode(contentIntent, requestCode);
        }

        public NotificationBuilder setContentIntent(PendingIntent contentPendingIntent) {
            return setContentPendingIntent(contentPendingIntent);
        }

        public NotificationBuilder setPendingIntent(PendingIntent contentPendingIntent) {
            return setContentPendingIntent(contentPendingIntent);
        }

        public NotificationBuilder setTicker(CharSequence ticker) {
            notification.ticker = ticker;
            return this;
        }

        /** The float (heads-up) flag goes into the extras under the key NotificationHelper uses. */
        public NotificationBuilder setHeadsUp(boolean headsUp) {
            if (notification.extras == null) {
                notification.extras = new Bundle();
            }
            notification.extras.putBoolean("enableFloat", headsUp);
            return this;
        }

        /**
         * A sticky notification is added to the sticky list when shown, and its sequence orders
         * its re-posts in refreshStickyRecords.
         */
        public NotificationBuilder setStickyAndSequence(boolean sticky, int sequence) {
            CommonNotification.setSticky(notification, sticky);
            CommonNotification.setSequence(notification, sequence);
            return this;
        }
    }
}

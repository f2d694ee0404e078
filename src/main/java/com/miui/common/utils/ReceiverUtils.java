/*
 * Forwards each call straight to Context, ContentResolver, PendingIntent, NotificationManager or
 * ActivityManager, reordering arguments where the platform wants a different order. Many names are
 * aliases that route to one overload, so behaviour changes belong in the overload that makes the
 * platform call. The per-user overloads choose a user either from a UserHandle or from an int id
 * wrapped with UserHandle.of. Nothing is kept between calls.
 */
package com.miui.common.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

/**
 * Thin wrappers over Context's receiver, broadcast, service and activity calls, the per-user
 * ones included. The int {@code flags} are Context.RECEIVER_* flags (2 exported, 4 not exported).
 */
public class ReceiverUtils {

    // ---- receivers
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The result is the current sticky broadcast that matches the filter, or null;
        // unregistering stays with the caller.
        return context.registerReceiver(receiver, filter, flags);
    }

    /**
     * register, receiverRegister and registerReceiverCompat are pure aliases of the four-argument
     * registerReceiver.
     */
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(context, receiver, filter, flags);
    }

    public static Intent receiverRegister(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(context, receiver, filter, flags);
    }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(context, receiver, filter, flags);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        // A non-null permission limits delivery to senders holding it; a null handler runs
        // onReceive on the main thread.
        return context.registerReceiver(receiver, filter, permission, handler, flags);
    }

    public static Intent registerReceiverWithPermission(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        // registerReceiverWithPermission and registerWithPermission are aliases of the
        // six-argument overload.
        return registerReceiver(context, receiver, filter, permission, handler, flags);
    }

    public static Intent registerWithPermission(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        return registerReceiver(context, receiver, filter, permission, handler, flags);
    }

    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String permission, Handler handler, int flags) {
        // Passing UserHandle.ALL receives the broadcast from every user, not only the given one.
        return context.registerReceiverAsUser(receiver, user, filter, permission, handler, flags);
    }

    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, int flags) {
        // Null permission and null handler: any sender may deliver, and onReceive runs on the main
        // thread.
        return registerReceiverAsUser(context, receiver, user, filter, null, null, flags);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, int flags) {
        // Only the UserHandle argument separates this from the four-argument registerReceiver; it
        // takes the per-user path.
        return registerReceiverAsUser(context, receiver, user, filter, flags);
    }

    public static Intent registerReceiverForUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, int flags) {
        return registerReceiverAsUser(context, receiver, user, filter, flags);
    }

    public static void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants, ContentObserver observer, int userHandle) {
        // userHandle is an int user id here, not a UserHandle.
        context.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer, userHandle);
    }

    public static void registerContentObserverAsUser(Context context, Uri uri, boolean notifyForDescendants, ContentObserver observer, int userHandle) {
        registerContentObserver(context, uri, notifyForDescendants, observer, userHandle);
    }

    // ---- broadcasts and pending intents
    public static void sendBroadcastAsUser(Context context, Intent intent, UserHandle user) {
        context.sendBroadcastAsUser(intent, user);
    }

    public static void sendBroadcastAsUserWithPermission(Context context, Intent intent, UserHandle user, String permission) {
        context.sendBroadcastAsUser(intent, user, permission);
    }

    /** An activity PendingIntent for {@code user}. */
    public static PendingIntent getPendingIntentAsUser(Context context, int requestCode, Intent intent, int flags, UserHandle user) {
        // The options bundle is always null, and flags pass unchanged, so the caller must supply
        // the mutability flag that newer platforms require.
        return PendingIntent.getActivityAsUser(context, requestCode, intent, flags, null, user);
    }

    /** A broadcast PendingIntent for {@code user}. */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags, UserHandle user) {
        // Despite its name this builds a broadcast PendingIntent, unlike getPendingIntentAsUser,
        // which builds an activity one.
        return PendingIntent.getBroadcastAsUser(context, requestCode, intent, flags, user);
    }

    public static PendingIntent getBroadcastAsUser(Context context, int userId, Intent intent) {
        // Request code is fixed at 0 and the result is immutable; because PendingIntents match on
        // request code and Intent.filterEquals, two calls for the same user with intents that
        // differ only in extras return the same PendingIntent.
        return PendingIntent.getBroadcastAsUser(context, 0, intent, PendingIntent.FLAG_IMMUTABLE, UserHandle.of(userId));
    }

    public static void sendNotificationAsUser(NotificationManager nm, String tag, int id, Notification notification, UserHandle user) {
        // The tag (which may be null), id and user identify the notification, so posting the same
        // triple again replaces it.
        nm.notifyAsUser(tag, id, notification, user);
    }

    // ---- activities, services, contexts
    public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }

    public static void startActivityAsUser(Context context, Intent intent, int userId) {
        // The int id is wrapped with UserHandle.of without checking that the user exists.
        startActivityAsUser(context, intent, UserHandle.of(userId));
    }

    public static void startActivityAsUserWithOptions(Context context, Intent intent, UserHandle user, Bundle options) {
        // The platform takes the options before the user, so the arguments are reordered here.
        context.startActivityAsUser(intent, options, user);
    }

    /** {@code ignoreTargetSecurity} is accepted for the callers' sake; a plain start checks the target. */
    public static void startActivityAsUser(Context context, Intent intent, Bundle options, boolean ignoreTargetSecurity, UserHandle user) {
        context.startActivityAsUser(intent, options, user);
    }

    public static ComponentName startServiceAsUser(Context context, Intent intent, UserHandle user) {
        // Returns the started component, or null when no matching service exists.
        return context.startServiceAsUser(intent, user);
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        // Binds as the context's own user; true only means the bind was requested, and the
        // connection arrives later through the ServiceConnection.
        return context.bindService(intent, connection, flags);
    }

    public static void unbindService(Context context, ServiceConnection connection) {
        // The connection must be one bound earlier; an unknown connection makes the platform throw
        // IllegalArgumentException.
        context.unbindService(connection);
    }

    public static Context createPackageContextAsUser(Context context, int flags, UserHandle user, String packageName) throws PackageManager.NameNotFoundException {
        // Reorders to the platform's packageName, flags, user; throws NameNotFoundException when
        // the package is missing for that user.
        return context.createPackageContextAsUser(packageName, flags, user);
    }

    // ---- users and screen
    public static int getCurrentUserId(Context context) {
        // The context is ignored; the result is the device-wide foreground user, which can differ
        // from getUserId.
        return ActivityManager.getCurrentUser();
    }

    public static int getUserId(Context context) {
        // The context's own user: a context created for user 10 gives 10 even while user 0 is in
        // the foreground.
        return context.getUserId();
    }

    public static int getScreenWidthDp(Context context) {
        // Read from the current configuration, so the value changes after rotation or a fold.
        return context.getResources().getConfiguration().screenWidthDp;
    }
}

package com.miui.soltezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.WindowConfiguration;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;

import com.miui.securitycenter.Application;

import java.util.List;

/**
 * The task on top (its component, package and uid), the running tasks of an app, and starting
 * activities full screen, in a free-form window or in split screen.
 */
public class TopActivityUtils {
    private static final String TAG = "TopActivityUtils";
    private static final float FREEFORM_SCALE = 0.6f;

    private static ActivityManager am() {
        return Application.getInstance().getSystemService(ActivityManager.class);
    }

    private static List<ActivityManager.RunningTaskInfo> tasks() {
        return am().getRunningTasks(20);
    }

    public static ActivityManager.RunningTaskInfo getTopTaskInfo() {
        List<ActivityManager.RunningTaskInfo> list = tasks();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static ActivityManager.RunningTaskInfo getTopTask() { return getTopTaskInfo(); }
    public static ActivityManager.RunningTaskInfo getTaskInfo() { return getTopTaskInfo(); }

    public static ComponentName getTopComponent(ActivityManager.RunningTaskInfo task) {
        return task == null ? null : task.topActivity;
    }

    public static ComponentName getComponentName(Object task) {
        return task instanceof ActivityManager.RunningTaskInfo ? ((ActivityManager.RunningTaskInfo) task).topActivity : null;
    }

    public static int getTaskUid(Object task) {
        ComponentName top = getComponentName(task);
        try {
            int uid = Application.getInstance().getPackageManager().getApplicationInfo(top.getPackageName(), 0).uid;
            return UserHandle.getUid(((ActivityManager.RunningTaskInfo) task).userId, UserHandle.getAppId(uid));
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getTopPackageName() {
        ComponentName top = getTopComponent(getTopTaskInfo());
        return top == null ? null : top.getPackageName();
    }

    public static boolean isTopGame() {
        String pkg = getTopPackageName();
        return pkg != null && GameSettingsHelper.getGameList(Application.getInstance()).contains(pkg);
    }

    public static boolean isHomeTask(Object task) {
        return task instanceof ActivityManager.RunningTaskInfo && ((ActivityManager.RunningTaskInfo) task).getActivityType() == WindowConfiguration.ACTIVITY_TYPE_HOME;
    }

    public static boolean isSupportedTask(Object task) {
        return task instanceof ActivityManager.RunningTaskInfo && ((ActivityManager.RunningTaskInfo) task).isResizeable;
    }

    /** The bounds of the top task's window; an empty array entry when it has none. */
    public static Rect[] getSplitRects(Object task) {
        Rect bounds = task instanceof ActivityManager.RunningTaskInfo ? ((ActivityManager.RunningTaskInfo) task).configuration.windowConfiguration.getBounds() : null;
        return new Rect[]{bounds == null ? new Rect() : new Rect(bounds), new Rect()};
    }

    private static ActivityManager.RunningTaskInfo findTask(String pkg, int userId) {
        for (ActivityManager.RunningTaskInfo task : tasks()) {
            ComponentName base = task.baseActivity;
            if (base != null && base.getPackageName().equals(pkg) && task.userId == UserHandle.getUserId(userId)) {
                return task;
            }
        }
        return null;
    }

    private static int windowingMode(String pkg, int uid) {
        ActivityManager.RunningTaskInfo task = findTask(pkg, uid);
        return task == null ? WindowConfiguration.WINDOWING_MODE_UNDEFINED : task.getWindowingMode();
    }

    public static boolean isTaskRunning(String pkg, int userId) { return findTask(pkg, userId) != null; }
    public static boolean isSamePackageTask(String pkg, int uid) { return pkg.equals(getTopPackageName()); }
    public static boolean shouldMoveToFront(String pkg, int uid) { return isTaskRunning(pkg, uid); }
    public static boolean isLaunchIntercepted(String pkg, int uid) { return false; }
    public static boolean isPinned(String pkg, int uid) { return windowingMode(pkg, uid) == WindowConfiguration.WINDOWING_MODE_PINNED; }
    public static boolean isInFreeformOrSplit(String pkg, int uid) {
        int mode = windowingMode(pkg, uid);
        return mode == WindowConfiguration.WINDOWING_MODE_FREEFORM || mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW;
    }

    public static boolean isInFreeformMode() {
        ActivityManager.RunningTaskInfo top = getTopTaskInfo();
        return top != null && top.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_FREEFORM;
    }

    public static void bringTaskToFront(String pkg, int userId) {
        ActivityManager.RunningTaskInfo task = findTask(pkg, userId);
        if (task != null) {
            am().moveTaskToFront(task.taskId, 0);
        }
    }

    public static void moveToFront(Context context, String pkg, int uid) { bringTaskToFront(pkg, uid); }
    public static void openPinnedApp(Context context, String pkg, int uid) { bringTaskToFront(pkg, uid); }

    public static Intent createLaunchIntent(String pkg, String activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent buildComponentIntent(String pkg, String activity) { return createLaunchIntent(pkg, activity); }

    private static boolean start(Context context, Intent intent, ActivityOptions options, int userId) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityAsUser(intent, options == null ? null : options.toBundle(), UserHandle.of(UserHandle.getUserId(userId)));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start " + intent, e);
            return false;
        }
    }

    public static void startActivityAsUser(Context context, Intent intent, int userId) { start(context, intent, null, userId); }

    public static void startActivityFromView(View anchor, Context context, Intent intent, String pkg, int uid) {
        start(context, intent, ActivityOptions.makeScaleUpAnimation(anchor, 0, 0, anchor.getWidth(), anchor.getHeight()), uid);
    }

    public static void launchSplitActivity(Context context, Intent intent, int userId) {
        start(context, intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK), null, userId);
    }

    public static void startSplitWindowWithIntent(Context context, Intent intent, boolean rightOrBottom, int uid) {
        launchSplitActivity(context, intent, uid);
    }

    public static void startFreeformWindow(Context context, Intent intent, int failToast, int uid, int x, int y) {
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchWindowingMode(WindowConfiguration.WINDOWING_MODE_FREEFORM);
        options.setLaunchBounds(getFreeformRect(context, x, y, intent.getPackage()));
        if (!start(context, intent, options, uid)) {
            android.widget.Toast.makeText(context, failToast, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchApp(Context context, Intent intent, String pkg) {
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (intent != null) {
            start(context, intent, null, UserHandle.myUserId());
        }
    }

    /** 2 when an app took the link, 1 when only a browser did, 0 when nothing could open it. */
    public static int openUri(Context context, Uri uri, String pkg, int source, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) ? 1 : 2;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openUri " + source + ": no app for " + uri);
            return 0;
        }
    }

    public static int openUri(Context context, Uri uri, String pkg, int source) { return openUri(context, uri, pkg, source, true); }
    public static int openUrl(Context context, Uri uri, String pkg, int source) { return openUri(context, uri, pkg, source, true); }
    public static int openUrlForResult(Context context, Uri uri, String pkg, int source, boolean newTask) { return openUri(context, uri, pkg, source, newTask); }

    public static void startBrowserIntent(Context context, Intent intent, String pkg) {
        try {
            context.startActivity(new Intent(intent).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            start(context, intent, null, UserHandle.myUserId());
        }
    }

    public static void setItemDescription(View view, String pkg, String activity, int descRes, int uid) {
        PackageManager pm = view.getContext().getPackageManager();
        try {
            CharSequence label = pm.getApplicationInfo(pkg, 0).loadLabel(pm);
            view.setContentDescription(view.getContext().getString(descRes, label));
        } catch (PackageManager.NameNotFoundException e) {
            view.setContentDescription(pkg);
        }
    }

    public static boolean isNewWindowType() { return true; }

    public static boolean isFreeformEnabled() {
        return Application.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT);
    }

    public static boolean isSplitComponent(ComponentName component) { return isSupportedComponent(component); }

    public static boolean isSupportedComponent(ComponentName component) {
        try {
            return component != null && Application.getInstance().getPackageManager().getActivityInfo(component, 0).resizeMode != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Rect getFreeformRect(Context context, int x, int y, String pkg) {
        Rect screen = context.getResources().getConfiguration().windowConfiguration.getBounds();
        int w = (int) (screen.width() * FREEFORM_SCALE);
        int h = (int) (screen.height() * FREEFORM_SCALE);
        return new Rect(x, y, x + w, y + h);
    }

    public static Rect calculateFreeformBounds(Activity activity, int left, int top, String pkg) { return getFreeformRect(activity, left, top, pkg); }

    public static void getWindowRect(Activity activity, Rect out) {
        activity.getWindow().getDecorView().getGlobalVisibleRect(out);
    }

    public static float getFreeformScale(Activity activity, String pkg) {
        return activity.isInMultiWindowMode() ? FREEFORM_SCALE : 1f;
    }

    public static boolean isFold() { return HardwareSupportUtils.isFoldDevice(); }
    public static boolean isUnfolded() { return !HardwareSupportUtils.isFolded(Application.getInstance()); }
    public static boolean isAnalyticsDisabled() { return false; }
    public static boolean isItemDragEnabled() { return isFreeformEnabled(); }
}

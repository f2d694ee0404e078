/*
 * Decides which cleaner app to target and sends work to it. getCleanerPackage picks
 * com.miui.cleaner only on an international build where that package is installed, and picks
 * com.miui.cleanmaster in every other case. The version check, the activity launcher and the
 * update checker all depend on that choice. runCleanerUpdateCheck queues a CleanerUpdateChecker on
 * TaskScheduler's light queue. When the checker runs, it brings the cleaner shortcut in line with
 * what the user has pinned. If AiGuardSettings reports support, it also removes the old
 * cleanmaster package through reflective package-manager calls.
 */
package app.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.AppListUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.securityscan.shortcut.ShortcutHelper;
import com.miui.securityscan.shortcut.ShortcutManager;

import java.util.HashMap;
import java.util.List;

import app.pkgmanager.reflect.PackageManagerReflectUtils;
import reflect.ReflectChain;
import reflect.ReflectMethodInvoker;
import miui.os.Build;
import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;
import com.miui.securitycenter.R;

public abstract class CleanerUtils {
    /**
     * Both maps are keyed by cleaner package name and hold the action string for that package.
     * They are raw HashMaps filled once in the static block, so a reader must cast each value to
     * String.
     */
    public static final HashMap lowMemoryActions = new HashMap();
    public static final HashMap garbageCheckActions = new HashMap();

    static {
        lowMemoryActions.put("com.miui.cleanmaster", "com.miui.cleanmaster.action.START_LOW_MEMORY_CLEAN");
        lowMemoryActions.put("com.miui.cleaner", "com.miui.cleaner.action.START_LOW_MEMORY_CLEAN");
        garbageCheckActions.put("com.miui.cleanmaster", "com.miui.cleanmaster.action.CHECK_GARBAGE_CHECK");
        garbageCheckActions.put("com.miui.cleaner", "com.miui.cleaner.action.CHECK_GARBAGE_CHECK");
    }

    public static int getNotificationIconRes() {
        return R.drawable.clean_notification_tip_icon_main;
    }

    /**
     * Domestic builds always get the old package. An international device also falls back to
     * com.miui.cleanmaster when com.miui.cleaner is not installed.
     */
    public static String getCleanerPackage(Context context) {
        if (!Build.IS_INTERNATIONAL_BUILD || !PackageUtils.isPackageInstalled(context, "com.miui.cleaner")) {
            return "com.miui.cleanmaster";
        }
        return "com.miui.cleaner";
    }

    /**
     * Returns early on domestic builds or when the new cleaner is missing. The queued task holds
     * the application context, not the caller's context.
     */
    public static void runCleanerUpdateCheck(Context context, String from) {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (!AppListUtils.isInstalled(applicationContext, "com.miui.cleaner")) {
            return;
        }
        TaskScheduler.getInstance().runLight(new CleanerUpdateChecker(applicationContext, from));
    }

    /** Some installed service answers the intent. */
    public static boolean isServiceAvailable(Context context, Intent intent) {
        // Flags 0 applies no extra match filter. CmNotificationManager uses an empty result to
        // fall back from the com.miui.cleaner action names to the com.miui.cleanmaster ones.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /**
     * Domestic builds need cleanmaster at version code 100341 or higher. International builds
     * accept the new cleaner outright, and otherwise need cleanmaster at 341 or higher. Example:
     * an international device with only cleanmaster at 340 gets false.
     */
    public static boolean isCleanerVersionSupported(Context context) {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return AppListUtils.getVersionCode(context, "com.miui.cleanmaster") >= 100341;
        } else if (TextUtils.equals(getCleanerPackage(context), "com.miui.cleaner")) {
            return true;
        } else {
            return AppListUtils.getVersionCode(context, "com.miui.cleanmaster") >= 341;
        }
    }

    /**
     * addNewTask only controls the flag. newTask is passed unchanged to ActivityStarter. On
     * domestic builds both branches target com.miui.cleanmaster, because getCleanerPackage returns
     * that package there too.
     */
    public static void startCleanerActivity(Context context, String action, String enterWay, boolean addNewTask, boolean newTask) {
        Intent intent = new Intent(action);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
        if (addNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("enter_homepage_way", enterWay);
        if (Build.IS_INTERNATIONAL_BUILD) {
            intent.setPackage(getCleanerPackage(context));
        } else {
            intent.setPackage("com.miui.cleanmaster");
        }
        ActivityStarter.startActivity(context, intent, newTask);
    }

    /**
     * Runs only when the new cleaner is installed. The first delete uses the framework package
     * manager object obtained through AppGlobals. The second delete uses the Context's package
     * manager, and only if cleanmaster still shows as installed. Exceptions from either step are
     * logged and swallowed, so the caller gets no failure signal.
     */
    public static void uninstallOldCleanerApp(Context context) {
        if (!AppListUtils.isInstalled(context, "com.miui.cleaner")) {
            return;
        }
        try {
            // AppGlobals is not public API, so the class is looked up by name and its static
            // getPackageManager is invoked reflectively with no arguments.
            Object packageManager = ReflectMethodInvoker.invokeStatic("CleanerUtils", Class.forName("android.app.AppGlobals"), "getPackageManager", new Class[0]);
            if (PackageManagerReflectUtils.isPackageInstalled(packageManager, "com.miui.cleanmaster")) {
                PackageManagerReflectUtils.deletePackageAsUser(packageManager, "com.miui.cleanmaster", AppListUtils.getVersionCode(context, "com.miui.cleanmaster"), null, 999, 0);
            }
            if (PackageUtils.isPackageInstalled(context, "com.miui.cleanmaster")) {
                // The observer only logs, and ignores both the package name and the return code.
                PackageManagerReflectUtils.deletePackage(context.getPackageManager(), "com.miui.cleanmaster", new IPackageDeleteObserver.Stub() {
                    public void packageDeleted(String packageName, int returnCode) {
                        Log.i("CleanerUtils", "packageDeleted: cleaner1");
                    }
                }, 0);
            }
        } catch (Exception e) {
            Log.e("CleanerUtils", "uninstallOldCleanerApp exception!", e);
        }
    }

    static class CleanerUpdateChecker implements Runnable {
        final Context context;
        final String from;

        CleanerUpdateChecker(Context context, String from) {
            this.context = context;
            this.from = from;
        }

        /**
         * Calls ShortcutManager methods reflectively on the system "shortcut" service. A pinned
         * shortcut counts when its id matches the CLEANMASTER shortcut id and its intent has
         * either no component or a com.miui.cleanmaster component. Any exception during the scan
         * is logged and treated as not pinned.
         */
        boolean isInPinnedShortcuts(Context context) {
            Intent intent;
            try {
                List<Object> shortcuts = (List) ReflectChain.invoke(context.getSystemService("shortcut"), List.class, "getPinnedShortcuts", null);
                if (shortcuts == null || shortcuts.isEmpty()) {
                    return false;
                }
                for (Object shortcut : shortcuts) {
                    String shortcutId = (String) ReflectChain.invoke(shortcut, String.class, "getId", null);
                    if (shortcutId != null && shortcutId.equals(ShortcutManager.getShortcutId(ShortcutManager.ShortcutType.CLEANMASTER))) {
                        intent = (Intent) ReflectChain.invoke(shortcut, Intent.class, "getIntent", null);
                        if (intent.getComponent() == null) {
                            return true;
                        }
                        if ("com.miui.cleanmaster".equals(intent.getComponent().getPackageName())) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("isInPinnedShortcutsList err:");
                builder.append(e.getMessage());
                Log.e("CleanerUtils", builder.toString());
                return false;
            }
        }

        @Override
        public void run() {
            // Locking on the class object serializes every checker instance. Two queued checks
            // therefore never add or remove shortcuts, or uninstall, at the same time.
            synchronized (CleanerUpdateChecker.class) {
                StringBuilder builder = new StringBuilder();
                builder.append("CleanerUpdateChecker run from:");
                builder.append(this.from);
                Log.i("CleanerUtils", builder.toString());
                // The package choice is checked again at run time, because installed packages can
                // change between queueing and running.
                if (!TextUtils.equals(CleanerUtils.getCleanerPackage(this.context), "com.miui.cleaner")) {
                    return;
                }
                // A pinned old shortcut causes the CLEANMASTER shortcut to be added. Without one,
                // the cleaner shortcut is removed.
                if (isInPinnedShortcuts(this.context)) {
                    ShortcutManager.addShortcut(this.context, ShortcutManager.ShortcutType.CLEANMASTER);
                } else {
                    ShortcutManager.removeCleanerShortcut(this.context);
                }
                // Uninstalling the old app comes before notifyInitCleaner and before AiGuard is
                // switched off. A failed uninstall is swallowed inside uninstallOldCleanerApp, so
                // the last two steps still run.
                if (AiGuardSettings.isSupported(this.context)) {
                    CleanerUtils.uninstallOldCleanerApp(this.context);
                    ShortcutHelper.notifyInitCleaner(this.context);
                    AiGuardSettings.setEnabled(this.context, false);
                }
            }
        }
    }
}

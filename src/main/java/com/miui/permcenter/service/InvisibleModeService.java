/*
 * Turns invisible mode's app-op restrictions on or off for each target user, then syncs the status
 * bar. onStartCommand runs applyInvisibleMode. It reads the stored flag and calls
 * applyAppOpsRestriction once per user and op. It then sets the stealth icon through
 * StealthIconHelper, broadcasts a status-bar sync, and stops the service when the mode is off. The
 * three Binder tokens are static, so an off pass lifts restrictions under the same tokens an
 * earlier on pass used.
 */
package com.miui.permcenter.service;

import behavior.AppBehaviorUtils;

import app.dns.PermissionNotifier;

import reflect.ReflectMethodInvoker;

import android.app.AppOpsManager;
import android.app.Service;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PackageTagsList;
import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionFeatureFlags;

public class InvisibleModeService extends Service {
    // App ops: coarse location, fine location, monitor location, monitor high-power location, record audio, camera
    private final int[] appOpsCodes = {0, 1, 41, 42, 27, 26};
    /**
     * Package list sent with the location ops. It is a one-entry array only on API 31 (S) when
     * AppBehaviorUtils.needsCameraWorkaround is set; otherwise it is null.
     */
    private final String[] cameraPackages;
    private final String[] faceAppPackages = {"com.miui.face"};
    private final String[] voiceTriggerPackages = {"com.miui.voicetrigger"};
    private AppOpsManager appOpsManager;

    /**
     * Token for the location ops. The face and voice-trigger tokens go with ops 26 and 27, so each
     * group's package list is set under its own token.
     */
    private static final Binder baseBinder = new Binder();
    private static final Binder faceBinder = new Binder();
    private static final Binder voiceTriggerBinder = new Binder();

    public InvisibleModeService() {
        cameraPackages = (Build.VERSION.SDK_INT == Build.VERSION_CODES.S && AppBehaviorUtils.needsCameraWorkaround)
                ? new String[]{"com.android.camera"}
                : null;
    }

    /**
     * Calls the hidden AppOpsManager.setUserRestrictionForUser by reflection, choosing the
     * signature by API level. Above R the names are packed into a PackageTagsList; on R and below
     * the raw String[] is passed. A null or empty array sends null in the newer form.
     */
    private void applyAppOpsRestriction(int appOp, boolean restrict, IBinder binder,
                                          String[] packages, int userId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            PackageTagsList packageTagsList = null;
            if (packages != null && packages.length > 0) {
                PackageTagsList.Builder builder = new PackageTagsList.Builder();
                for (String pkg : packages) {
                    builder.add(pkg);
                }
                packageTagsList = builder.build();
            }
            ReflectMethodInvoker.invoke("InvisibleModeService", appOpsManager, "setUserRestrictionForUser",
                    new Class[]{int.class, boolean.class, IBinder.class, PackageTagsList.class, int.class},
                    appOp, restrict, binder, packageTagsList, userId);
        } else {
            ReflectMethodInvoker.invoke("InvisibleModeService", appOpsManager, "setUserRestrictionForUser",
                    new Class[]{int.class, boolean.class, IBinder.class, String[].class, int.class},
                    appOp, restrict, binder, packages, userId);
        }
    }

    private void applyInvisibleMode() {
        // This early return skips app ops, the icon and the broadcast, and the service is not
        // stopped on this path.
        if (!PermissionFeatureFlags.supportsMiuiStable) {
            Log.e("InvisibleModeService", "not support invisible mode!");
            return;
        }

        if (appOpsManager == null) {
            appOpsManager = (AppOpsManager) getSystemService("appops");
        }

        boolean isInvisible = PermissionFeatureFlags.InvisibleMode.isEnabled(this);

        int[] userIds;
        // With multi-user enabled, users 0 and 999 are both covered; for example, 2 users times 6
        // ops gives 12 reflective calls.
        if (UserUtils.isMultiUserEnabled()) {
            userIds = new int[]{0, 999};
        } else {
            userIds = new int[]{UserUtils.getCurrentUserId()};
        }

        for (int userId : userIds) {
            for (int appOp : appOpsCodes) {
                // Op 27 uses the voice-trigger token and package, and op 26 uses the face token
                // and package. The four location ops share baseBinder and cameraPackages.
                if (appOp == 27) {
                    applyAppOpsRestriction(appOp, isInvisible, voiceTriggerBinder, voiceTriggerPackages, userId);
                } else if (appOp == 26) {
                    applyAppOpsRestriction(appOp, isInvisible, faceBinder, faceAppPackages, userId);
                } else {
                    applyAppOpsRestriction(appOp, isInvisible, baseBinder, cameraPackages, userId);
                }
            }
        }

        StealthIconHelper.setStealthIconVisible(this, isInvisible);
        sendBroadcast(new Intent("com.miui.action.sync_status_bar"), "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");

        if (PermissionFeatureFlags.subScreenNotificationSupported) {
            PermissionNotifier.showRearInvisibleCard(this, isInvisible, false, false);
        }

        // When the mode is on, the service stays started; after an off pass it stops itself.
        if (!isInvisible) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        applyInvisibleMode();
        // If the process is killed, the system does not restart the service; the next startService
        // call applies the setting again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static abstract class StealthIconHelper {
        /**
         * Fetched once per process; volatile, so a value written on one thread is seen by others.
         */
        private static volatile StatusBarManager statusBarManager;

        private static void applyIconVisibility(Context context, String slotName, boolean visible) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            if (statusBarManager == null) {
                statusBarManager = (StatusBarManager) context.getSystemService("statusbar");
            }
            Log.i("InvisibleModeService", "setIconVisibility " + visible);
            ReflectMethodInvoker.invoke("InvisibleModeService", statusBarManager, "setIconVisibility",
                    new Class[]{String.class, boolean.class}, slotName, visible);
        }

        public static void setStealthIconVisible(Context context, boolean visible) {
            applyIconVisibility(context, "stealth", visible);
        }
    }

    /** Runs the service while invisible mode is on and stops it when it goes off. */
    public static class Controller {
        /**
         * The enabled argument is not read and the intent carries no extra. The service reads the
         * stored flag, so callers must save the setting before calling.
         */
        public static void setEnabled(Context context, boolean enabled) {
            Intent intent = new Intent(context, InvisibleModeService.class);
            // Either way the service applies the stored setting; when it is off, the service runs
            // the off pass and then stops itself.
            context.startService(intent);
        }
    }
}

/*
 * Tracks which apps in the current user space are using location, camera, microphone or the
 * screen-share app-op 10042, and drives the privacy capsule and full-screen protection state
 * through PrivacyFlaresManager. App-op watchers, broadcast-driven handler messages and an initial
 * scan of running ops all pass through applyOp, which filters them and posts syncOpState onto one
 * HandlerThread. syncOpState updates a list of StatusBar entries and schedules message 258, which
 * runs updateScreenProtect to pick the newest relevant entry, show or dismiss the capsule and set
 * the protection state. The StatusBar list, the screen-share blacklist, the tipped-uid list and
 * the history log each lock on themselves, while the foreground fields are also written from the
 * foreground-info binder callback. The constructor queues initMonitor first, and an hourly message
 * 264 re-checks every entry against the ops that are really running.
 */
package safety.monitor;

import app.lock.ui.TaskActivityUtils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.app.ApplicationExitInfo;
import android.app.IProcessObserver;
import android.app.UidImportanceListenerProxy;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.UserUtils;
import com.miui.electricrisk.ElectricProtectSettings;
import com.miui.electricrisk.PackageUidResolver;
import com.miui.networkassistant.vpn.miui.ActivityManagerCompat;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.capsule.FlaresCapsuleOpenActivity;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;
import com.miui.permcenter.privacymanager.StatusBar;
import com.miui.permission.PermissionManager;
import com.miui.permission.support.util.SdkLevel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import miui.os.Build;
import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;

import miuix.core.util.SystemProperties;

import notifier.PrivacyNotifier;
import app.permission.terminal.TerminalSupport;
import packages.UserPackageLookup;
import reflect.ReflectionUtils;
import behavior.AppBehaviorUtils;
import app.common.DeviceFeatureUtils;
import app.settings.AppSettingsPrefs;
import usage.UsageRecord;

/**
 * Process-wide singleton from getInstance; most state changes are serialised on the handler thread
 * created in the constructor, which is why public entry points post work there instead of calling
 * it directly.
 */
public class PrivacyMonitorManager {
    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards.
     */
    private static PrivacyMonitorManager instance;
    /**
     * Permission id that marks screen-share mode: a warning whose highest permission equals it
     * makes isScreenShareActive true, and privacy-only views strip it from their permission lists.
     */
    public static final long smsPermId;
    /**
     * Chooses how onSysuiProcessDied recognises the system UI process, and whether
     * registerProcessObserver installs a process observer at all.
     */
    private static final boolean useHistoricalExitReasons;
    private final Handler handler;
    private final Context context;
    private final AppOpsManager appOpsManager;
    private final ActivityManager activityManager;
    /**
     * Text log of non-noted op changes, capped at 200 entries by syncOpState and printed by
     * dumpState.
     */
    private final LinkedList history;
    /**
     * One StatusBar per entry that StatusBar.equals tells apart; syncOpState re-appends an entry
     * whenever it changes, so the end of the list holds the most recently changed one, and
     * getHighestWarning scans from the end so that the newest wins.
     */
    private final List activeStatusBars;
    /**
     * Clone of the entry last given to the capsule by updateScreenProtect; when its highest
     * permission is smsPermId, screen share counts as active everywhere in this class.
     */
    private StatusBar currentWarning;
    /**
     * Last state passed to settingsStore.update (0 or 1 after downgrading); messages 2450 and 2451
     * replay it together with lastStatusBar.
     */
    private int screenProtectState;
    private StatusBar lastStatusBar;
    /**
     * Foreground package and uid, set by the foreground-info listener and by
     * initScreenShareProtection, and passed to updateCapsule so the capsule knows what is on
     * screen.
     */
    private String foregroundPackage;
    private int foregroundUid;
    /**
     * Packages treated as high risk during screen share: filled from
     * PrivacyFlaresManager.highRiskApps when protection opens, emptied when it is disabled, and
     * trimmed one at a time by message 2453; every access locks on the list itself.
     */
    public final List screenShareBlackList;
    /**
     * Packages whose op 10042 is active; after each change the whole list is pushed to the
     * "security" system service through reflection.
     */
    private final List virtualDisplayList;
    private final PrivacyFlaresManager settingsStore;
    private final PrivacyNotifier notifier;
    /**
     * Uids that markUidTipped has already recorded; a uid leaves the list when onUidImportance
     * reports it with importance 1000.
     */
    private final ArrayList tipLocationUids = new ArrayList<>();
    /**
     * System UI uid, looked up once for user 0 and cached; it stays null if the lookup fails, and
     * the next death report then tries again.
     */
    private volatile Integer sysuiUid = null;
    /**
     * Runs on a binder thread for each foreground change; calls made while this process's user is
     * not the active user, or with a null info, are ignored.
     */
    private final IForegroundInfoListener.Stub foregroundInfoListener = new IForegroundInfoListener.Stub() {
        @Override
        public void onForegroundInfoChanged(ForegroundInfo info) {
            if (UserUtils.isActiveUser() && info != null) {
                // The callback gets the new package before the fields below are updated, so while
                // it runs foregroundPackage still holds the previous value.
                if (foregroundCallback != null) {
                    foregroundCallback.onForegroundChanged(info.mForegroundPackageName);
                }
                foregroundPackage = info.mForegroundPackageName;
                foregroundUid = info.mForegroundUid;
                // Compares the high-risk status of the new and the previous foreground package.
                // Example: while app A shares its screen, the foreground moves from an unlisted
                // launcher to a blacklisted app B, so protect is true against false and the
                // capsule is rebuilt for B. When the status does not flip but sharing is active,
                // op 10041 for the new foreground is set to mode 1 when high risk and mode 0
                // otherwise.
                boolean protect = isScreenShareHighRisk(info.mForegroundPackageName);
                if (isScreenShareHighRisk(info.mLastForegroundPackageName) != protect) {
                    Log.w("MIUISafety-Monitor", "screen protect change, now fg = " + foregroundPackage + " , protect = " + protect);
                    settingsStore.updateCapsule(currentWarning, foregroundPackage, foregroundUid);
                } else if (isScreenShareActive()) {
                    Log.w("MIUISafety-Monitor", "screen share ensure fg = " + foregroundPackage + " protect = " + protect);
                    AppOpsUtilsCompat.setModeWithXSpace(context, appOpsManager, foregroundPackage, foregroundUid, 10041, protect ? 1 : 0);
                }
                // Reports flare type 0 on every foreground change handled here, whichever branch
                // ran.
                settingsStore.onFlaresChanged(0);
            }
        }
    };
    /**
     * Optional listener set through setForegroundCallback; null means foreground changes are not
     * forwarded.
     */
    private ForegroundPackageListener foregroundCallback;

    static {
        smsPermId = PermissionManager.PERM_ID_SENDSMS;
        // Exit-reason tracking is used only on OS2 or later devices whose first API level is below
        // 36. An unreadable property gives 0, which selects it.
        boolean useExitReasons = false;
        if (DeviceUtils.isAboveOS2Version()) {
            if (SystemProperties.getInt("ro.product.first_api_level", 0) < 36) {
                useExitReasons = true;
            }
        }
        useHistoricalExitReasons = useExitReasons;
    }

    /**
     * Keeps the given context for the singleton's lifetime and starts the dedicated thread whose
     * looper serves every message handled in PrivacyMessageHandler.
     */
    private PrivacyMonitorManager(Context context) {
        this.context = context;
        this.appOpsManager = (AppOpsManager) context.getSystemService("appops");
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.settingsStore = PrivacyFlaresManager.create(context);
        this.screenShareBlackList = new ArrayList();
        this.virtualDisplayList = new ArrayList();
        this.activeStatusBars = new ArrayList();
        this.history = new LinkedList();
        HandlerThread handlerThread = new HandlerThread("PrivacyMonitorManagerService");
        handlerThread.start();
        Handler handler = new PrivacyMessageHandler(handlerThread.getLooper());
        this.handler = handler;
        // initMonitor is queued instead of called, so listener registration and the initial app-op
        // scan run on the handler thread, after the handler field has been assigned.
        handler.post(this::initMonitor);
        this.notifier = new PrivacyNotifier(context, handlerThread, this.settingsStore.enabled);
    }

    /**
     * Schedules a capsule refresh when the process that ended belongs to system UI, so the
     * indicator can be shown again once it restarts. Nothing happens unless this process's user is
     * the foreground user. Called with a real pid by the process observer and with pid -1 by
     * onUidImportance.
     */
    private void onSysuiProcessDied(int uid, int pid) {
        if (UserUtils.getMyUserId() != UserUtils.getCurrentUserId()) {
            return;
        }
        if (useHistoricalExitReasons) {
            // Exit-reason mode needs uid 1000 and API level R or later, and then looks up the
            // latest exit record for the pid, requiring its process name to be system UI.
            if (uid != 1000 || VERSION.SDK_INT < VERSION_CODES.R) {
                return;
            }
            List historicalProcessExitReasons = this.activityManager.getHistoricalProcessExitReasons("com.android.systemui", pid, 1);
            if (historicalProcessExitReasons == null || historicalProcessExitReasons.isEmpty()
                    || !"com.android.systemui".equals(((ApplicationExitInfo) historicalProcessExitReasons.get(0)).getProcessName())) {
                return;
            }
        } else {
            // Without exit-reason tracking the reported uid must equal the app id of the cached
            // system UI uid.
            if (sysuiUid == null) {
                PackageInfo sysuiInfo = UserPackageLookup.getPackageInfo("com.android.systemui", 0, 0);
                if (sysuiInfo != null) {
                    ApplicationInfo applicationInfo = sysuiInfo.applicationInfo;
                    if (applicationInfo != null) {
                        this.sysuiUid = applicationInfo.uid;
                    }
                }
            }
            if (this.sysuiUid == null || UserUtils.getAppId(sysuiUid.intValue()) != uid) {
                return;
            }
        }
        Log.i("MIUISafety-Monitor", "refresh permission tip for sysui be killed");
        // Removing the pending 258 and re-sending it with a one-second delay folds repeated death
        // reports into a single refresh.
        this.handler.removeMessages(258);
        this.handler.sendEmptyMessageDelayed(258, 1000L);
    }

    /**
     * Checks StatusBar entries against the app-ops that are really running: pkgName null checks
     * every entry, otherwise entries of that package. Ops 41, 42, 27, 26 and 10042 of the package
     * are read through reflection, and each op the entry still thinks active but that is not
     * running is cleared with onOpState(op, false, false). Example: an entry with active ops [26,
     * 27] while only 27 runs gets onOpState(26, false, false). A missing package or an empty ops
     * result drops the entry, and any change queues refresh 258.
     */
    private void checkRunningOps(String pkgName) {
        boolean shouldSync = false;
        long startTime = System.currentTimeMillis();
        synchronized (this.activeStatusBars) {
            // Iterates backwards so remove(i) does not shift the entries still to be visited.
            for (int i = activeStatusBars.size() - 1; i >= 0; i--) {
                StatusBar bar = (StatusBar) this.activeStatusBars.get(i);
                if (pkgName != null && !pkgName.equals(bar.pkgName)) {
                    continue;
                }
                List activeOps = bar.getActiveOps();
                // Terminal entries, entries without privacy access and entries with nothing active
                // are left untouched.
                if (bar.isTerminal() || !bar.hasPrivacyAccess() || activeOps == null || activeOps.isEmpty()) {
                    continue;
                }
                try {
                    PackageInfo info = UserPackageLookup.getPackageInfo(bar.pkgName, 0, bar.userId);
                    if (info == null) {
                        this.activeStatusBars.remove(i);
                        Log.e("MIUISafety-Monitor", "remove " + bar + " for pkg not found.");
                        shouldSync = true;
                        continue;
                    }
                    Class[] paramTypes = new Class[3];
                    paramTypes[0] = int.class;
                    paramTypes[1] = String.class;
                    paramTypes[2] = int[].class;
                    // getOpsForPackage is called through reflection with the uid, package name and
                    // op list; the result holds per-package objects read below through getOps,
                    // isRunning and getOp.
                    List packageOpsList = (List) ReflectionUtils.callObjectMethod(this.appOpsManager, "getOpsForPackage", paramTypes,
                            info.applicationInfo.uid, info.applicationInfo.packageName, new int[]{41, 42, 27, 26, 10042});
                    if (packageOpsList != null && !packageOpsList.isEmpty()) {
                        List runningOps = new ArrayList();
                        Iterator opsIterator = packageOpsList.iterator();
                        while (opsIterator.hasNext()) {
                            List ops = (List) ReflectionUtils.callObjectMethod(opsIterator.next(), "getOps", null);
                            if (ops != null && !ops.isEmpty()) {
                                for (int j = 0; j < ops.size(); j++) {
                                    Object opEntry = ops.get(j);
                                    if ((Boolean) ReflectionUtils.callObjectMethod(opEntry, "isRunning", null)) {
                                        runningOps.add((Integer) ReflectionUtils.callObjectMethod(opEntry, "getOp", null));
                                    }
                                }
                            }
                        }
                        Iterator iterator = activeOps.iterator();
                        while (iterator.hasNext()) {
                            Integer op = (Integer) iterator.next();
                            int intValue = op;
                            if (!runningOps.contains(op)) {
                                if (bar.onOpState(intValue, false, false)) {
                                    Log.e("MIUISafety-Monitor", "remove " + intValue + " from " + bar + " for not running.");
                                    shouldSync = true;
                                }
                            }
                        }
                    } else {
                        this.activeStatusBars.remove(i);
                        Log.e("MIUISafety-Monitor", "remove " + bar + " for nothing running.");
                        shouldSync = true;
                    }
                } catch (Exception cause) {
                    Log.e("MIUISafety-Monitor", "periodicCheckRunningOp exception", cause);
                }
            }
        }
        if (shouldSync) {
            this.handler.sendEmptyMessage(258);
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append("checkRunningOp end for ");
        String string2;
        if (pkgName == null) {
            string2 = "all";
        } else {
            string2 = pkgName;
        }
        sb4.append(string2);
        sb4.append(" cost ");
        sb4.append(System.currentTimeMillis() - startTime);
        sb4.append("ms, should sync = ");
        sb4.append(shouldSync);
        Log.w("MIUISafety-Monitor", sb4.toString());
        // Only full scans re-arm the hourly check; removing the pending 264 first keeps a single
        // timer queued however often a full scan runs.
        if (pkgName == null) {
            this.handler.removeMessages(264);
            this.handler.sendEmptyMessageDelayed(264, 3600000L);
        }
    }

    /**
     * Asks this app's own receiver, through a broadcast limited to the same package and guarded by
     * a permission, to check one package's running ops. A null context or package name, or a
     * disabled check-running feature, sends nothing.
     */
    public static void broadcastCheckPermRunning(Context context, String pkgName) {
        if (context != null) {
            if (pkgName != null) {
                if (!PermissionFeatureFlags.isCheckRunningEnabled()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.miui.action.check_pkg_perm_running");
                intent.setPackage(context.getPackageName());
                intent.putExtra("android.intent.extra.PACKAGE_NAME", pkgName);
                context.sendBroadcast(intent, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
            }
        }
    }

    /**
     * Turns screen-share protection off: empties the blacklist, writes 0 to the secure setting and
     * hands a null blacklist to the window manager service. A reflection failure is only logged,
     * after the setting has already been written.
     */
    private void disableScreenShareProtection() {
        synchronized (screenShareBlackList) {
            this.screenShareBlackList.clear();
        }
        Settings.Secure.putInt(this.context.getContentResolver(), "screen_share_protection_on", 0);
        try {
            ReflectionUtils.callObjectMethod(ReflectionUtils.callStaticObjectMethod(Class.forName("android.view.WindowManagerGlobal"), "getWindowManagerService", null), "setScreenShareProjectBlackList", new Class[]{List.class}, new Object[]{null});
        } catch (Exception e) {
            Log.e("MIUISafety-Monitor", "closeScreenShareProtection fail! " + e);
        }
    }

    /**
     * Returns a clone of the newest entry whose permission list, after filtering, is non-empty, or
     * null. includeScreenShare keeps smsPermId; includePrivacyPerms keeps location, audio and
     * video, minus those shouldProtectPerm hides. Example: newest non-terminal entry [LOCATION,
     * smsPermId], called with (false, true) while electric protection is on: location is stripped
     * and the clone with [smsPermId] is returned; called with (true, false) and flares on,
     * smsPermId goes and location stays.
     */
    private StatusBar getHighestWarning(boolean includePrivacyPerms, boolean includeScreenShare) {
        // The empty check reads the list before the lock is taken.
        if (this.activeStatusBars.isEmpty()) {
            return null;
        }
        // Returns null while another user is in the foreground, which makes updateScreenProtect
        // dismiss the capsule.
        if (UserUtils.getMyUserId() != UserUtils.getCurrentUserId()) {
            Log.w("MIUISafety-Monitor", "getHighestWarning null for current " + UserUtils.getCurrentUserId() + " not in space " + UserUtils.getMyUserId());
            return null;
        }
        synchronized (this.activeStatusBars) {
            for (int i = activeStatusBars.size() - 1; i >= 0; i--) {
                StatusBar bar = (StatusBar) this.activeStatusBars.get(i);
                List activePerm = new ArrayList();
                if (!bar.isTerminal()) {
                    activePerm = bar.getActivePermCopy();
                    // The screen-share permission (smsPermId) counts only when includeScreenShare is requested and
                    // electric-risk protection is enabled.
                    if (!includeScreenShare || !ElectricProtectSettings.getIfProtectScreenIsEnable()) {
                        activePerm.remove(Long.valueOf(smsPermId));
                    }
                    // With includePrivacyPerms set and flares on and invisible mode off, only permissions hidden by
                    // shouldProtectPerm are removed. Otherwise location, audio and video are all
                    // stripped, leaving only other permissions such as screen share.
                    if (includePrivacyPerms && AppBehaviorUtils.isFlareEnabled(this.context) && !PermissionFeatureFlags.InvisibleMode.isEnabled(this.context)) {
                        for (int j = activePerm.size() - 1; j >= 0; j--) {
                            Long perm = (Long) activePerm.get(j);
                            if (shouldProtectPerm(bar.pkgName, bar.userId, perm)) {
                                activePerm.remove(j);
                            }
                        }
                    } else {
                        for (int j = activePerm.size() - 1; j >= 0; j--) {
                            Long perm = (Long) activePerm.get(j);
                            if (perm.longValue() == PermissionManager.PERM_ID_LOCATION
                                    || perm.longValue() == PermissionManager.PERM_ID_AUDIO_RECORDER
                                    || perm.longValue() == PermissionManager.PERM_ID_VIDEO_RECORDER) {
                                activePerm.remove(j);
                            }
                        }
                    }
                } else if (includePrivacyPerms) {
                    activePerm = bar.getActivePermCopy();
                }
                if (!activePerm.isEmpty()) {
                    return bar.clone(activePerm);
                }
            }
            return null;
        }
    }

    /**
     * The first caller's context is kept; contexts passed in later calls are ignored.
     */
    public static PrivacyMonitorManager getInstance(Context context) {
        synchronized (PrivacyMonitorManager.class) {
            if (PrivacyMonitorManager.instance == null) {
                PrivacyMonitorManager.instance = new PrivacyMonitorManager(context);
            }
        }
        return PrivacyMonitorManager.instance;
    }

    /**
     * True as soon as one id from permIds appears in activePerms; an empty permIds gives false.
     */
    private boolean containsAny(List permIds, List activePerms) {
        Iterator it = permIds.iterator();
        while (it.hasNext()) {
            if (activePerms.contains((Long) it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reacts to op 10042 starting or stopping for pkgName. On start it records the package in
     * virtualDisplayList and, with electric screen protection on, refreshes the blacklist and
     * foreground fields and gives ThumbnailBlurUtils the high-risk apps whose op 10041 mode is 1.
     * On stop it resets op 10041 to mode 0 for every blacklisted package, drops pkgName from the
     * list, removes blur protection and pushes the shortened list.
     */
    private void initScreenShareProtection(Context context, String pkgName, boolean active) {
        Object securityManager = context.getSystemService("security");
        if (active) {
            try {
                // The list is pushed only when the package is new, so a repeated start does not
                // push again.
                if (!virtualDisplayList.contains(pkgName)) {
                    virtualDisplayList.add(pkgName);
                    ReflectionUtils.callObjectMethod(securityManager, "pushPrivacyVirtualDisplayList", new Class[]{List.class}, this.virtualDisplayList);
                }
                if (ElectricProtectSettings.getIfProtectScreenIsEnable()) {
                    // The blacklist is refilled only when screen share is not already the current
                    // warning, so packages removed through message 2453 during an ongoing share
                    // stay removed.
                    if (currentWarning == null || currentWarning.getHighestPerm() != smsPermId) {
                        synchronized (screenShareBlackList) {
                            this.screenShareBlackList.clear();
                            this.screenShareBlackList.addAll(PrivacyFlaresManager.highRiskApps);
                        }
                        // Takes the foreground package from the top activity of the first running
                        // task; an empty task list throws here, and the outer catch then also
                        // skips the blur step.
                        this.foregroundPackage = TaskActivityUtils.getTopActivity((ActivityManager.RunningTaskInfo) this.activityManager.getRunningTasks(1).get(0)).getPackageName();
                        this.foregroundUid = PackageUidResolver.getUid(context.getPackageManager(), this.foregroundPackage, 0);
                    }
                }
                if (!ElectricProtectSettings.getIfProtectScreenIsEnable()) {
                    return;
                }
                ArrayList protectedPkgs = new ArrayList();
                Iterator iterator = PrivacyFlaresManager.highRiskApps.iterator();
                while (iterator.hasNext()) {
                    String riskPkg = (String) iterator.next();
                    try {
                        // Packages that cannot be looked up are skipped silently and do not stop
                        // the loop.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(riskPkg, 0);
                        if (AppOpsUtilsCompat.checkOpNoThrow(this.appOpsManager, riskPkg, packageInfo.applicationInfo.uid, 10041) == 1) {
                            protectedPkgs.add(riskPkg);
                        }
                    } catch (Exception e) {
                    }
                }
                ThumbnailBlurUtils.addScreenShareProtection(context, protectedPkgs);
            } catch (Exception e) {
                Log.e("MIUISafety-Monitor", "initScreenShareProtection fail! " + e);
            }
            return;
        }
        try {
            synchronized (screenShareBlackList) {
                for (String blackListedPkg : (List<String>) this.screenShareBlackList) {
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(blackListedPkg, 0);
                        AppOpsUtilsCompat.setModeWithXSpace(this.context, this.appOpsManager, blackListedPkg, packageInfo.applicationInfo.uid, 10041, 0);
                    } catch (Exception e) {
                    }
                }
            }
            // The package is removed before the list is pushed, so the service receives the list
            // without it.
            this.virtualDisplayList.remove(pkgName);
            ThumbnailBlurUtils.removeScreenShareProtection(context);
            ReflectionUtils.callObjectMethod(securityManager, "pushPrivacyVirtualDisplayList", new Class[]{List.class}, this.virtualDisplayList);
        } catch (Exception e) {
            Log.e("MIUISafety-Monitor", "initScreenShareProtection fail! " + e);
        }
    }

    /**
     * A uid counts when its user id is the foreground user, or when its user id is 999 and
     * isXSpaceEnabled is true.
     */
    private boolean isUidInCurrentSpace(int uid) {
        boolean inCurrentSpace;
        if (UserUtils.getCurrentUserId() != UserUtils.getUserId(uid) && (UserUtils.getUserId(uid) != 999 || !UserUtils.isXSpaceEnabled())) {
            inCurrentSpace = false;
        } else {
            inCurrentSpace = true;
        }
        return inCurrentSpace;
    }

    /**
     * Decides whether a permission is hidden from lists for a package and user. International
     * builds never hide anything, and only the video permission can be hidden, when
     * settingsStore.enabled is true and the stored flag for SelvaZaStats.keyFor(pkgName, userId)
     * is false; a missing flag defaults to true and leaves it shown.
     */
    private boolean shouldProtectPerm(String pkgName, int userId, long permId) {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        if (this.settingsStore.enabled && permId == PermissionManager.PERM_ID_VIDEO_RECORDER) {
            return !AppSettingsPrefs.getBoolean(SelvaZaStats.keyFor(pkgName, userId), true);
        }
        return false;
    }

    /**
     * Runs on the handler thread through showScreenShareTip and does nothing unless screen share
     * is active; it passes whether the foreground app is high risk, the foreground package and the
     * sharing package from currentWarning.
     */
    void startScreenShareActivity() {
        Intent intent;
        if (isScreenShareActive()) {
            intent = new Intent();
            intent.setClassName(this.context.getPackageName(), "com.miui.permcenter.capsule.ScreenShareProtectionActivity");
            intent.putExtra("IS_SCREEN_SHARE_HIGH_RISK_APP", isScreenShareHighRisk(this.foregroundPackage));
            intent.putExtra("android.intent.extra.PACKAGE_NAME", this.foregroundPackage);
            intent.putExtra("SHARED_PACKAGE_NAME", this.currentWarning.pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Entry used by the delayed task from scheduleDelayedCheck, which runs it on the handler
     * thread two seconds after the request.
     */
    void checkPackageRunningOps(String pkgName) {
        checkRunningOps(pkgName);
    }

    /**
     * Called with op names by the active-op watcher on its own executor from API level R onwards.
     * Ops from uids outside the current space are dropped, and exception apps are only logged. Op
     * 10042 also updates screen-share protection before the op goes through applyOp like any
     * other.
     */
    void handleOpChange(String op, int uid, String pkgName, boolean active) {
        if (isUidInCurrentSpace(uid)) {
            int opCode = AppOpsManagerCompat.strOpToOp(op);
            if (PrivacyFlaresManager.isExceptionApp(opCode, pkgName)) {
                Log.w("MIUISafety-Monitor", "ignoreMediaProjection for " + pkgName);
                return;
            }
            if (opCode == 10042) {
                initScreenShareProtection(this.context, pkgName, active);
            }
            applyOp(opCode, UserUtils.getUserId(uid), pkgName, active, false);
        }
    }

    /**
     * Registered with importance cutoff 1000; on importance 1000 the uid leaves tipLocationUids,
     * so the next markUidTipped for it returns false, and the uid is also checked against system
     * UI with pid -1.
     */
    void onUidImportance(int uid, int importance) {
        if (importance == 1000) {
            synchronized (tipLocationUids) {
                if (tipLocationUids.contains(uid)) {
                    Log.i("MIUISafety-Monitor", "onUid " + uid + " gone");
                    tipLocationUids.remove(Integer.valueOf(uid));
                }
            }
            onSysuiProcessDied(uid, -1);
        }
    }

    /**
     * Applies one op change to the matching StatusBar on the handler thread. A new entry is built,
     * and an existing equal entry is used instead when one is present. When the entry reports a
     * change it moves to the end of the list, or drops out if empty, and refresh 258 is queued.
     * Noted ops arm a one-second release message, and ended location, audio or video uses arm a
     * 15-second history expiry.
     */
    private void syncOpState(boolean isNote, String pkgName, int userId, int op, boolean active, boolean isTerminal) {
        if (!isNote) {
            synchronized (history) {
                // Entry format is "millis -> pkg,user -> op,active,terminal"; adding the 201st
                // entry drops the oldest, so the log keeps 200.
                history.add(System.currentTimeMillis() + " -> " + pkgName + "," + userId + " -> " + op + "," + active + "," + isTerminal);
                if (history.size() > 200) {
                    history.removeFirst();
                }
            }
        }
        // Maps the op to its flare permission; used below both to skip repeated notes and to
        // choose the expiry message.
        long perm = AppOpsUtilsCompat.switchOpToMiuiFlaresPermission(op);
        StatusBar statusBar = new StatusBar(userId, pkgName, isTerminal);
        synchronized (activeStatusBars) {
            Iterator iterator = activeStatusBars.iterator();
            StatusBar target = statusBar;
            while (iterator.hasNext()) {
                StatusBar existing = (StatusBar) iterator.next();
                if (!statusBar.equals(existing)) {
                    continue;
                }
                // A repeated active note for a permission the entry already reports as running
                // returns early, before the release timer below is re-armed.
                if (active && isNote && !isTerminal) {
                    if (existing.getRunningPerm() != null && existing.getRunningPerm().contains(perm)) {
                        return;
                    }
                }
                target = existing;
                break;
            }
            boolean notify;
            if (isNote) {
                notify = target.onOpNoted(op, active);
            } else {
                notify = target.onOpState(op, active, !isTerminal);
            }
            Log.w("MIUISafety-Monitor", "sync " + pkgName + ",userId:" + userId + ",op:" + op + ",active:" + active + ",isNote:" + isNote + ",isTerminal:" + isTerminal + ",notify:" + notify);
            if (notify) {
                if (!isTerminal && !isNote) {
                    // Non-terminal, non-noted changes notify observers of the privacy center
                    // content URI.
                    context.getContentResolver().notifyChange(Uri.parse("content://com.miui.permcenter.privacycenter"), null);
                }
                // Removing and re-adding moves the entry to the end, making it the newest for
                // getHighestWarning; an entry left empty is dropped.
                activeStatusBars.remove(target);
                if (!target.isEmpty()) {
                    activeStatusBars.add(target);
                }
                handler.removeMessages(258);
                long delay;
                // Refreshes are delayed 50 ms so a burst of changes folds into one 258; one
                // weather package is refreshed at once with delay 0.
                if ("com.miui.weather2".equals(pkgName)) {
                    delay = 0L;
                } else {
                    delay = 50L;
                }
                handler.sendEmptyMessageDelayed(258, delay);
                // For location (261), audio (262) and video (263) an inactive change schedules
                // history removal for the op 15 seconds later, and an active change cancels any
                // pending removal for that entry. Example: camera stops at t and restarts at t+5s,
                // so the 263 due at t+20s is cancelled and the history stays.
                if (!isTerminal && !isNote) {
                    int what;
                    if (perm == PermissionManager.PERM_ID_LOCATION) {
                        what = 261;
                    } else if (perm == PermissionManager.PERM_ID_AUDIO_RECORDER) {
                        what = 262;
                    } else if (perm == PermissionManager.PERM_ID_VIDEO_RECORDER) {
                        what = 263;
                    } else {
                        what = 0;
                    }
                    if (what != 0) {
                        Message message = handler.obtainMessage(what, op, 0, target);
                        if (active) {
                            handler.removeMessages(what, target);
                        } else {
                            handler.sendMessageDelayed(message, 15000L);
                        }
                    }
                }
            }
            // Each active note re-arms a one-second release keyed by the entry's hashCode plus the
            // op; if no further note arrives, the default handler case posts an inactive note for
            // the op.
            if (active && isNote) {
                // arg2 == 11 marks a delayed release of a noted op
                int what = target.hashCode() + op;
                handler.removeMessages(what, target);
                Message message = handler.obtainMessage(what, op, 11, target);
                handler.sendMessageDelayed(message, 1000L);
            }
        }
    }

    /**
     * True while the capsule's current warning has smsPermId as its highest permission.
     */
    private boolean isScreenShareActive() {
        StatusBar warning = this.currentWarning;
        return warning != null && warning.getHighestPerm() == smsPermId;
    }

    /**
     * Turns screen-share protection on: refills the blacklist from
     * PrivacyFlaresManager.highRiskApps, writes 1 to the secure setting and passes the window
     * manager service four names (notification shade, status bar, input method and this app's
     * protection activity). A reflection failure is only logged.
     */
    private void openScreenShareProtection() {
        synchronized (screenShareBlackList) {
            screenShareBlackList.clear();
            screenShareBlackList.addAll(PrivacyFlaresManager.highRiskApps);
        }
        Settings.Secure.putInt(this.context.getContentResolver(), "screen_share_protection_on", 1);
        List list = new ArrayList();
        list.add("NotificationShade");
        list.add("StatusBar");
        list.add("InputMethod");
        list.add("com.miui.securitycenter/com.miui.permcenter.capsule.ScreenShareProtectionActivity");
        try {
            ReflectionUtils.callObjectMethod(ReflectionUtils.callStaticObjectMethod(Class.forName("android.view.WindowManagerGlobal"), "getWindowManagerService", null), "setScreenShareProjectBlackList", new Class[]{List.class}, list);
        } catch (Exception e) {
            Log.e("MIUISafety-Monitor", "openScreenShareProtection fail! " + e);
        }
    }

    /**
     * Opens the usage view behind the capsule. With usage tasks supported it first runs a full
     * synchronous running-op check, so stale entries are gone before anything is shown; on
     * non-international builds it then starts the usage task activity and returns. Otherwise it
     * builds UsageRecords from copies of each entry's active and history permissions and opens
     * FlaresCapsuleOpenActivity.
     */
    private void openFlaresCapsule() {
        boolean usageTask = DeviceFeatureUtils.isUsageTaskSupported();
        if (usageTask) {
            checkRunningOps(null);
        }
        if (usageTask && !Build.IS_INTERNATIONAL_BUILD) {
            Intent intent = new Intent();
            intent.setClassName(this.context.getPackageName(), "com.miui.permcenter.privacycenter.usage.PermissionUsageTaskActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            return;
        }
        long videoPerm = PermissionManager.PERM_ID_VIDEO_RECORDER;
        long screenSharePerm = smsPermId;
        long[] perms = new long[]{PermissionManager.PERM_ID_LOCATION, PermissionManager.PERM_ID_AUDIO_RECORDER, videoPerm};
        ArrayList activeRecords = new ArrayList();
        List historyRecords = new ArrayList();
        synchronized (activeStatusBars) {
            Iterator iterator = activeStatusBars.iterator();
            while (iterator.hasNext()) {
                StatusBar bar = (StatusBar) iterator.next();
                // Terminal entries are listed only when usage tasks are supported.
                if (!usageTask && bar.isTerminal()) {
                    continue;
                }
                List activePermCopy = bar.getActivePermCopy();
                List historyPermCopy = bar.getHistoryPermCopy();
                // Terminal entries lose location and audio, with video and smsPermId checked by
                // shouldProtectPerm; non-terminal entries lose smsPermId, with location, audio and
                // video checked.
                if (bar.isTerminal()) {
                    activePermCopy.remove(Long.valueOf(PermissionManager.PERM_ID_LOCATION));
                    activePermCopy.remove(Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER));
                    historyPermCopy.remove(Long.valueOf(PermissionManager.PERM_ID_LOCATION));
                    historyPermCopy.remove(Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER));
                } else {
                    activePermCopy.remove(Long.valueOf(smsPermId));
                    historyPermCopy.remove(Long.valueOf(smsPermId));
                }
                long[] checkPerms;
                if (bar.isTerminal()) {
                    checkPerms = new long[]{videoPerm, screenSharePerm};
                } else {
                    checkPerms = perms;
                }
                for (long perm : checkPerms) {
                    if (shouldProtectPerm(bar.pkgName, bar.userId, perm)) {
                        activePermCopy.remove(Long.valueOf(perm));
                        historyPermCopy.remove(Long.valueOf(perm));
                    }
                }
                if (activePermCopy.size() != 0) {
                    UsageRecord record = new UsageRecord();
                    record.setHistory(false);
                    record.setTerminal(bar.isTerminal());
                    record.setUserId(bar.userId);
                    record.setPkgName(bar.pkgName);
                    record.setPerms(activePermCopy);
                    activeRecords.add(record);
                }
                if (historyPermCopy.size() != 0) {
                    UsageRecord record = new UsageRecord();
                    record.setHistory(true);
                    record.setTerminal(bar.isTerminal());
                    record.setUserId(bar.userId);
                    record.setPkgName(bar.pkgName);
                    record.setPerms(historyPermCopy);
                    historyRecords.add(record);
                }
            }
        }
        // The bundle lists active records first and history records after them, in list order.
        activeRecords.addAll(historyRecords);
        // No records means the capsule was showing nothing real, so every icon permission and,
        // when enabled, smsPermId are dismissed and the protection state goes back to 0.
        if (activeRecords.size() == 0) {
            Log.w("MIUISafety-Monitor", "Error capsule record, do clear");
            for (Long perm : (Set<Long>) (Set) this.settingsStore.iconResMap.keySet()) {
                this.settingsStore.dismiss(perm);
            }
            if (this.settingsStore.enabled) {
                this.settingsStore.dismiss(smsPermId);
            }
            setScreenProtectState(0, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", activeRecords);
        Intent intent = new Intent(this.context, FlaresCapsuleOpenActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * Runs once on the handler thread from the constructor. It registers op watchers (API level Q
     * and later) and a permission-guarded receiver, syncs screen-share protection with its
     * setting, and registers the foreground listener through reflection. It then seeds state by
     * feeding every running op of the listed codes, for uids in the current space, through
     * applyOp, and finally arms the hourly check.
     */
    void initMonitor() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miui.intent.aciton.ACTION_USING_PERMISSION_CHANGE");
        if (VERSION.SDK_INT >= VERSION_CODES.Q) {
            registerOpListeners();
        }
        intentFilter.addAction("com.miui.action.remove_screen_share_high_risk_app");
        intentFilter.addAction("miui.intent.aciton.ACTION_USING_STATUS_BAR_PERMISSION");
        intentFilter.addAction("com.miui.action.open_screen_share_protection");
        intentFilter.addAction("com.miui.action.sync_status_bar");
        intentFilter.addAction("com.miui.action.open_status_bar");
        intentFilter.addAction("com.miui.action.open_screen_share_tip");
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        intentFilter.addAction("com.miui.action.check_pkg_perm_running");
        // The action that hides the full-screen flare is only registered when
        // settingsStore.enabled is true.
        if (this.settingsStore.enabled) {
            intentFilter.addAction("com.miui.action.hide_fullscreen_flare");
        }
        ReceiverUtils.registerReceiver(this.context, new PrivacyReceiver(this.handler), intentFilter, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER", null, 2);
        // Protection is brought in line with the stored setting at start-up, but only on devices
        // that support screen protection.
        if (ElectricProtectSettings.isSupportProtectScreen()) {
            if (ElectricProtectSettings.getIfProtectScreenIsEnable()) {
                openScreenShareProtection();
            } else {
                disableScreenShareProtection();
            }
        }
        try {
            ReflectionUtils.callStaticObjectMethod(Class.forName("miui.process.ProcessManager"), "registerForegroundInfoListener", new Class[]{IForegroundInfoListener.class}, this.foregroundInfoListener);
        } catch (Exception e) {
            Log.e("MIUISafety-Monitor", "registerForegroundInfoListener fail! " + e);
        }
        boolean foundRunning = false;
        try {
            // getPackagesForOps is reached through reflection; an exception anywhere in the scan
            // is logged and leaves foundRunning as it was.
            List packageOpsList = (List) ReflectionUtils.callObjectMethod(this.appOpsManager, "getPackagesForOps", new Class[]{int[].class}, new Object[]{new int[]{1, 0, 41, 42, 27, 26}});
            if (packageOpsList != null && !packageOpsList.isEmpty()) {
                for (int i = 0; i < packageOpsList.size(); i++) {
                    Object packageOps = packageOpsList.get(i);
                    int uid = (Integer) ReflectionUtils.callObjectMethod(packageOps, "getUid", null);
                    if (isUidInCurrentSpace(uid)) {
                        String pkgName = (String) ReflectionUtils.callObjectMethod(packageOps, "getPackageName", null);
                        List ops = (List) ReflectionUtils.callObjectMethod(packageOps, "getOps", null);
                        if (ops != null && !ops.isEmpty()) {
                            for (int j = 0; j < ops.size(); j++) {
                                Object opEntry = ops.get(j);
                                if ((Boolean) ReflectionUtils.callObjectMethod(opEntry, "isRunning", null)) {
                                    int op = (Integer) ReflectionUtils.callObjectMethod(opEntry, "getOp", null);
                                    Log.w("MIUISafety-Monitor", "init and find " + pkgName + " is running with " + op);
                                    // foundRunning turns true only when applyOp queues at least
                                    // one op, not merely when a running op is seen.
                                    if (applyOp(op, UserUtils.getUserId(uid), pkgName, true, false)) {
                                        foundRunning = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            Log.e("MIUISafety-Monitor", "registerPrivacyMonitor, init running AppOps exception", exception);
        }
        // Nothing running for the foreground user clears leftover UI: with settingsStore.enabled
        // only the smsPermId flare is dismissed, otherwise every icon permission is.
        if (!foundRunning) {
            Log.w("MIUISafety-Monitor", "init and find nothing running appops in user:" + UserUtils.getCurrentUserId());
            if (UserUtils.getMyUserId() == UserUtils.getCurrentUserId()) {
                setScreenProtectState(0, null);
                if (this.settingsStore.enabled) {
                    this.settingsStore.dismiss(smsPermId);
                } else {
                    for (Long perm : (Set<Long>) (Set) this.settingsStore.iconResMap.keySet()) {
                        this.settingsStore.dismiss(perm);
                    }
                }
            }
        }
        this.handler.sendEmptyMessageDelayed(264, 3600000L);
        Log.w("MIUISafety-Monitor", "init safety protect success");
    }

    /**
     * Hooks app-op events. From API level R onwards, op names go to startWatchingActive on a new
     * single-thread executor and reach handleOpChange; optional noted-op, uid-importance and
     * process-death watchers follow. Before R, integer ops go straight to applyOp, bypassing the
     * exception-app and op 10042 handling of handleOpChange. With screen protection supported, op
     * 10041 notes toggle thumbnail blur.
     */
    private void registerOpListeners() {
        AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
        List opNames = Arrays.asList(new String[]{"android:monitor_location", "android:monitor_location_high_power", "android:fine_location", "android:coarse_location", "android:camera", "android:record_audio"});
        String[] arr;
        if (ElectricProtectSettings.isSupportProtectScreen()) {
            // The array is made one slot larger than the list so the last slot can take the extra
            // name: six names give a length of seven with "MIUI:10042" at index 6.
            arr = (String[]) opNames.toArray(new String[opNames.size() + 1]);
            arr[opNames.size()] = "MIUI:10042";
        } else {
            arr = (String[]) opNames.toArray(new String[opNames.size()]);
        }
        if (SdkLevel.isAtLeastR()) {
            appOpsManager.startWatchingActive(arr, Executors.newSingleThreadExecutor(),
                    (op, uid, pkgName, active) -> handleOpChange(op, uid, pkgName, active));
            if (!Build.IS_INTERNATIONAL_BUILD && PermissionFeatureFlags.isNoteWatchEnabled()) {
                AppOpsUtilsCompat.MiuiOnOpActiveChangedListener notedListener = new AppOpsUtilsCompat.MiuiOnOpActiveChangedListener() {
                    @Override
                    public void onOpNoted(int op, int uid, String pkgName, int result) {
                        // Only notes with result 0 from app ids of 10000 or more in the current
                        // space are applied, and one package is excluded by name; accepted notes
                        // go through applyOp as active noted ops.
                        if (UserUtils.getAppId(uid) >= 10000 && !"com.xiaomi.metoknlp".equals(pkgName) && result == 0 && isUidInCurrentSpace(uid)) {
                            applyOp(op, UserUtils.getUserId(uid), pkgName, true, true);
                        }
                    }
                };
                AppOpsUtilsCompat.startWatchingNoted(appOpsManager, new int[]{41, 42, 1, 0}, notedListener);
            }
            if (PermissionFeatureFlags.isUidImportanceEnabled()) {
                UidImportanceListenerProxy.addOnUidImportanceListener(this.context,
                        (uid, importance) -> onUidImportance(uid, importance), 1000);
            }
            registerProcessObserver();
        } else {
            AppOpsUtilsCompat.MiuiOnOpActiveChangedListener activeListener = new AppOpsUtilsCompat.MiuiOnOpActiveChangedListener() {
                @Override
                public void onOpActiveChanged(int op, int uid, String pkgName, boolean active) {
                    if (isUidInCurrentSpace(uid)) {
                        applyOp(op, UserUtils.getUserId(uid), pkgName, active, false);
                    }
                }
            };
            AppOpsUtilsCompat.startWatchingActive(appOpsManager, new int[]{41, 42, 1, 0, 26, 27}, activeListener);
        }
        if (ElectricProtectSettings.isSupportProtectScreen()) {
            AppOpsUtilsCompat.MiuiOnOpActiveChangedListener screenShareListener = new AppOpsUtilsCompat.MiuiOnOpActiveChangedListener() {
                @Override
                public void onOpNoted(int op, int uid, String pkgName, int result) {
                    if (!isUidInCurrentSpace(uid)) {
                        return;
                    }
                    // Notes are acted on only while screen share is active: result 1 turns blur
                    // protection on for the package and result 0 turns it off.
                    if (isScreenShareActive()) {
                        if (result == 1) {
                            ThumbnailBlurUtils.setScreenShareProtection(context, pkgName, true);
                        }
                        if (result == 0) {
                            ThumbnailBlurUtils.setScreenShareProtection(context, pkgName, false);
                        }
                    }
                }
            };
            AppOpsUtilsCompat.startWatchingNoted(this.appOpsManager, new int[]{10041}, screenShareListener);
        }
    }

    private void applyExtraOps(long permId, int type, String[] entries) {
        if (!this.settingsStore.isShowing(permId)) {
            return;
        }
        if (entries == null) {
            return;
        }
        for (String entry : entries) {
            String[] parts = entry.split("@");
            if (parts.length >= 2) {
                int op;
                if (permId == PermissionManager.PERM_ID_LOCATION) {
                    op = 41;
                } else if (permId == PermissionManager.PERM_ID_VIDEO_RECORDER) {
                    op = 26;
                } else {
                    if (permId != PermissionManager.PERM_ID_AUDIO_RECORDER) {
                        continue;
                    }
                    op = 27;
                }
                applyOp(op, Integer.parseInt(parts[0]), parts[1], type == 2, false);
            }
        }
    }

    /**
     * Maps the op to its flare permission and queues it through postOpState as a non-terminal
     * change. It returns false without queueing when that flare is not showing, when
     * AppBehaviorUtils.shouldSkip says so, or for a terminal op of a terminal-supported package;
     * initMonitor uses the true result to learn that something was applied.
     */
    private boolean applyOp(int op, int userId, String pkgName, boolean active, boolean isNote) {
        long permId = AppOpsUtilsCompat.switchOpToMiuiFlaresPermission(op);
        if (!this.settingsStore.isShowing(permId)) {
            return false;
        }
        if (AppBehaviorUtils.shouldSkip(this.context, pkgName, userId, permId, !isNote)) {
            return false;
        }
        if (TerminalSupport.isSupportedPackage(pkgName) && TerminalSupport.isTerminalOp(op)) {
            return false;
        }
        postOpState(userId, pkgName, op, active, false, isNote);
        return true;
    }

    /**
     * Runs on message 258 and decides what the capsule shows and the protection state. With
     * settingsStore.enabled the capsule follows the newest screen-share warning, dismissing it
     * when there is none, while the protection state follows the newest privacy warning. Otherwise
     * the capsule takes the newest warning, preferring a screen-share one, and the state is set to
     * 1 only when it contains one of PrivacyFlaresManager.permIds, staying unchanged otherwise.
     */
    private void updateScreenProtect() {
        synchronized (this) {
            StatusBar highestWarning = getHighestWarning(true, true);
            // No warning at all dismisses the shown capsule and resets the protection state to 0.
            if (highestWarning == null) {
                if (this.currentWarning != null) {
                    this.settingsStore.dismiss(this.currentWarning.getHighestPerm());
                    this.currentWarning = null;
                }
                setScreenProtectState(0, null);
            } else if (this.settingsStore.enabled) {
                StatusBar shareWarning;
                if (highestWarning.hasScreenShare()) {
                    shareWarning = highestWarning;
                } else {
                    shareWarning = getHighestWarning(false, true);
                }
                if (shareWarning != null) {
                    this.settingsStore.updateCapsule(shareWarning, this.foregroundPackage, this.foregroundUid);
                    this.currentWarning = shareWarning.clone();
                } else if (this.currentWarning != null) {
                    this.settingsStore.dismiss(this.currentWarning.getHighestPerm());
                    this.currentWarning = null;
                }
                // An entry without privacy access is replaced by the newest warning with screen
                // share excluded for the state; that lookup may return null, which
                // setScreenProtectState turns into state 0.
                if (!highestWarning.hasPrivacyAccess()) {
                    highestWarning = getHighestWarning(true, false);
                }
                setScreenProtectState(1, highestWarning);
            } else {
                StatusBar shareWarning = highestWarning;
                if (!highestWarning.hasScreenShare()) {
                    StatusBar other = getHighestWarning(false, true);
                    if (other != null) {
                        shareWarning = other;
                    }
                }
                // The old capsule is dismissed only when its highest permission differs from the
                // new one, since updateCapsule below replaces it anyway.
                if (this.currentWarning != null && this.currentWarning.getHighestPerm() != shareWarning.getHighestPerm()) {
                    this.settingsStore.dismiss(this.currentWarning.getHighestPerm());
                }
                this.settingsStore.updateCapsule(shareWarning, this.foregroundPackage, this.foregroundUid);
                this.currentWarning = shareWarning.clone();
                if (containsAny(PrivacyFlaresManager.permIds, shareWarning.getActivePerm())) {
                    setScreenProtectState(1, shareWarning);
                }
            }
        }
    }

    /**
     * Stores the protection state, downgrading a non-zero request to 0 when there is no entry or
     * when a non-terminal entry meets a disabled flare. Example: a request for 1 with a terminal
     * entry stays 1 even with flares off. The stored state and entry are replayed by messages 2450
     * and 2451.
     */
    private void setScreenProtectState(int requestedState, StatusBar statusBar) {
        int state = requestedState;
        if (requestedState != 0) {
            if (statusBar != null) {
                if (!statusBar.isTerminal() && !AppBehaviorUtils.isFlareEnabled(this.context)) {
                    state = 0;
                }
            } else {
                state = 0;
            }
        }
        this.settingsStore.update(state, statusBar);
        this.screenProtectState = state;
        this.lastStatusBar = statusBar;
    }

    /**
     * Observes process deaths to refresh the capsule after system UI restarts; nothing is
     * registered unless exit-reason tracking is on, and only onProcessDied does any work.
     */
    private void registerProcessObserver() {
        if (useHistoricalExitReasons) {
            ActivityManagerCompat.registerProcessObserver2(new IProcessObserver.Stub() {
                public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {}

                public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {}

                public void onProcessDied(int pid, int uid) {
                    onSysuiProcessDied(uid, pid);
                }

                public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {}
            });
        }
    }

    /**
     * Forwarded to the notifier built in the constructor.
     */
    public void sendStatEvent(String key, String value) {
        this.notifier.handleEvent(key, value);
    }

    /**
     * Prints tipped uids, current entries and the history log, taking each list's own lock in
     * turn.
     */
    public void dumpState(PrintWriter printWriter) {
        synchronized (this.tipLocationUids) {
            printWriter.println("    AlreadyTipLocationUid:" + Arrays.toString(this.tipLocationUids.toArray()));
        }
        printWriter.println("    Current:");
        synchronized (this.activeStatusBars) {
            for (StatusBar statusBar : (List<StatusBar>) activeStatusBars) {
                printWriter.println("        " + statusBar.toString());
            }
        }
        printWriter.println("    History:");
        synchronized (this.history) {
            for (String entry : (LinkedList<String>) history) {
                printWriter.println("        " + entry);
            }
        }
    }

    /**
     * Lists non-terminal, non-IMS entries with their active permissions, minus smsPermId and any
     * permission shouldProtectPerm hides. An empty entry list returns null, while a list whose
     * entries are all filtered out returns a bundle with no records. An entry is kept when
     * something remains after smsPermId is removed, even if the hidden-permission step then
     * empties its list.
     */
    public Bundle getPermissionUsageData() {
        if (this.activeStatusBars.isEmpty()) {
            return null;
        }
        long locationPerm = PermissionManager.PERM_ID_LOCATION;
        long audioPerm = PermissionManager.PERM_ID_AUDIO_RECORDER;
        long videoPerm = PermissionManager.PERM_ID_VIDEO_RECORDER;
        ArrayList records = new ArrayList();
        synchronized (this.activeStatusBars) {
            for (StatusBar bar : (List<StatusBar>) this.activeStatusBars) {
                if (bar.isTerminal() || PrivacyFlaresManager.isImsPackage(bar.pkgName)) {
                    continue;
                }
                List activePermCopy = bar.getActivePermCopy();
                activePermCopy.remove(Long.valueOf(smsPermId));
                if (activePermCopy.size() == 0) {
                    continue;
                }
                for (int i = 0; i < 3; i++) {
                    long perm = (new long[]{locationPerm, audioPerm, videoPerm})[i];
                    if (shouldProtectPerm(bar.pkgName, bar.userId, perm)) {
                        activePermCopy.remove(Long.valueOf(perm));
                    }
                }
                UsageRecord record = new UsageRecord();
                record.setUserId(bar.userId);
                record.setPkgName(bar.pkgName);
                record.setPerms(activePermCopy);
                records.add(record);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", records);
        return bundle;
    }

    /**
     * Returns whether the uid was already recorded and records it if not: the first call returns
     * false, later calls return true until onUidImportance removes the uid.
     */
    public boolean markUidTipped(int uid) {
        boolean alreadyTipped;
        synchronized (this.tipLocationUids) {
            alreadyTipped = this.tipLocationUids.contains(uid);
            if (!alreadyTipped) {
                this.tipLocationUids.add(Integer.valueOf(uid));
            }
        }
        return alreadyTipped;
    }

    public boolean isInScreenShareBlackList(String pkgName) {
        boolean status;
        synchronized (this.screenShareBlackList) {
            status = this.screenShareBlackList.contains(pkgName);
        }
        return status;
    }

    /**
     * True only while screen share is active, for a blacklisted package that is not the sharing
     * package itself; TextUtils.equals copes with a null name.
     */
    public boolean isScreenShareHighRisk(String pkgName) {
        boolean highRisk;
        synchronized (screenShareBlackList) {
            highRisk = this.isScreenShareActive() && !TextUtils.equals(this.currentWarning.pkgName, pkgName) && this.screenShareBlackList.contains(pkgName);
        }
        return highRisk;
    }

    public void sendStatBundle(Bundle bundle) {
        this.notifier.handleBundle(bundle);
    }

    /**
     * Refreshes the capsule only when the user being switched to is this process's user.
     */
    public void onUserSwitch() {
        if (UserUtils.getMyUserId() == UserUtils.getCurrentUserId()) {
            Log.i("MIUISafety-Monitor", "on user switch to " + UserUtils.getCurrentUserId());
            this.handler.sendEmptyMessage(258);
        }
    }

    /**
     * Posted so the capsule view is built on the handler thread, in order with pending op changes.
     */
    public void showCapsulePanel() {
        this.handler.post(this::openFlaresCapsule);
    }

    public void showScreenShareTip() {
        this.handler.post(this::startScreenShareActivity);
    }

    public void setForegroundCallback(ForegroundPackageListener foregroundPackageListener) {
        this.foregroundCallback = foregroundPackageListener;
    }

    /**
     * Null or empty package names are ignored; otherwise a single-package running-op check runs on
     * the handler thread two seconds later.
     */
    public void scheduleDelayedCheck(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        this.handler.postDelayed(() -> checkPackageRunningOps(pkgName), 2000L);
    }

    /**
     * Every change goes through the handler thread, so syncOpState calls run one at a time in
     * posting order.
     */
    public void postOpState(int userId, String pkgName, int op, boolean active, boolean isTerminal, boolean isNote) {
        this.handler.post(() -> syncOpState(isNote, pkgName, userId, op, active, isTerminal));
    }

    /**
     * Queues configuration refresh 2451 after 200 ms; calls are not coalesced, so each one queues
     * its own message.
     */
    public void sendConfigChangeDelayed() {
        this.handler.sendEmptyMessageDelayed(2451, 200L);
    }

    /**
     * Receives the new foreground package name from the foreground-info binder callback.
     */
    public interface ForegroundPackageListener {
        void onForegroundChanged(String pkgName);
    }

    /**
     * Runs on the monitor's HandlerThread and dispatches on message.what; the default case handles
     * noted-op release messages, whose what values come from entry hash codes.
     */
    private class PrivacyMessageHandler extends Handler {

        public PrivacyMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 258:
                    updateScreenProtect();
                    break;
                case 2456: {
                    Bundle data = message.getData();
                    applyExtraOps(data.getLong("extra_permissionId"), data.getInt("extra_type"), data.getStringArray("extra_data"));
                    break;
                }
                // Runs only while the protection state is 1: the flare type of the last entry's
                // highest permission is reported and the same state and entry are applied again.
                case 2450:
                    if (screenProtectState == 1) {
                        Log.w("MIUISafety-Monitor", "user temp hide fullscreen capsule: " + lastStatusBar.getHighestPerm());
                        settingsStore.onFlaresChanged(PrivacyFlaresManager.toPrivacyType(lastStatusBar.getHighestPerm()));
                        setScreenProtectState(screenProtectState, lastStatusBar);
                    }
                    break;
                // On configuration change the protection state is reapplied when it is 1, and the
                // screen-share capsule is rebuilt with the current foreground while sharing is
                // active.
                case 2451:
                    if (screenProtectState == 1) {
                        setScreenProtectState(screenProtectState, lastStatusBar);
                    }
                    if (isScreenShareActive()) {
                        Log.w("MIUISafety-Monitor", "onConfigurationChanged refresh screen share notification.");
                        settingsStore.updateCapsule(currentWarning, foregroundPackage, foregroundUid);
                    }
                    break;
                case 2453: {
                    Bundle data = message.getData();
                    synchronized (screenShareBlackList) {
                        screenShareBlackList.remove(data.getString("remove_screen_share_high_risk_app"));
                    }
                    break;
                }
                // Opens or closes screen-share protection from the bundle flag, then refreshes the
                // capsule immediately instead of waiting for another 258.
                case 2454:
                    if (message.getData().getBoolean("open_screen_share_protection")) {
                        openScreenShareProtection();
                    } else {
                        disableScreenShareProtection();
                    }
                    updateScreenProtect();
                    break;
                case 261:
                case 262:
                // History expiry armed by syncOpState: arg1 is the op, its history is removed, and
                // an entry left empty is dropped from the list.
                case 263: {
                    StatusBar statusBar = (StatusBar) message.obj;
                    statusBar.removeHistory(message.arg1);
                    if (statusBar.isEmpty()) {
                        synchronized (activeStatusBars) {
                            activeStatusBars.remove(statusBar);
                        }
                    }
                    break;
                }
                case 264:
                    checkRunningOps(null);
                    break;
                default:
                    // arg2 11 marks a noted-op release armed by syncOpState; it posts an inactive
                    // note for op arg1 on the same user and package.
                    if (message.arg2 == 11) {
                        StatusBar statusBar = (StatusBar) message.obj;
                        postOpState(statusBar.userId, statusBar.pkgName, message.arg1, false, false, true);
                    }
                    break;
            }
        }
    }
}

/*
 * Keeps one process-wide record of used storage for each StorageType, plus the list of per-app
 * storage entries, and pushes changes to a UI callback through a main-looper Handler. startScan
 * seeds the system and app sizes from AppSystemDataManager, then starts per-type file scans on
 * TaskScheduler and a per-package rule scan on StorageScanner; resumeScan repeats this work for a
 * later refresh. ScanCallback gathers the rule-scan and public-file results, and once both have
 * reported it sets the final app total, recomputes "other" and signals that the scan has ended.
 * Sizes are written into the size info held by each StorageType constant, so every reader of those
 * constants sees the same values. Package add and remove broadcasts are forwarded as service
 * intents; list edits post a fresh copy to LiveData after telling the observers.
 */
package com.miui.optimizecenter.storage;

import storagetypes.StorageCallback;
import app.common.ui.StorageType;
import app.storage.scan.TypeScanListener;
import app.storage.scan.TypeScanTask;
import app.storage.AppStorageInfo;
import app.storage.scan2.StorageRules;
import app.storage.scan2.StorageScanner;
import melveNo.TaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.google.common.collect.ImmutableMap;
import com.miui.common.utils.LogUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.optimizecenter.storage.model.AppPublicStorageInfo;
import com.miui.optimizecenter.storage.model.StorageSizeBean;
import com.miui.optimizecenter.widget.storage.StorageWidgetType;
import com.miui.securitycenter.Application;

import flags.DebugFlags;
import app.common.SizeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton reached through getInstance; it registers its package receiver once, in the
 * constructor.
 */
public class StorageDataManager {
    private static final String TAG = "StorageDataManager";
    /**
     * filterApps skips these packages; the static block adds one of them only when
     * DebugFlags.muted is set.
     */
    public static final Set<String> protectedPackages = new HashSet<>();
    /**
     * updateOtherSize sums every entry here except OTHER to find the space the known types account
     * for.
     */
    public static final StorageType[] allTypes = new StorageType[]{
            StorageType.OTHER, StorageType.APP_DATA, StorageType.PICTURE, StorageType.AUDIO,
            StorageType.VIDEO, StorageType.APK, StorageType.DOC, StorageType.SYSTEM};
    /**
     * startTypeScans submits one TypeScanTask per entry; SYSTEM, APP_DATA and OTHER are computed
     * in this class instead.
     */
    private static final StorageType[] scanTypes = new StorageType[]{StorageType.PICTURE,
            StorageType.AUDIO, StorageType.VIDEO, StorageType.APK, StorageType.DOC};
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StorageDataManager instance = null;

    static {
        if (DebugFlags.muted) {
            protectedPackages.add("com.miui.cleaner");
        }
        protectedPackages.add("com.miui.cleanmaster");
    }

    private final AppSystemDataManager dataManager;
    private final StorageScanner storageScanner;
    private final Set<String> installedPackages = new HashSet<>();
    private final Context context;

    /**
     * Written from scan threads and the main thread, so the set is synchronized; iterating it
     * still needs its lock, which getActiveTypeList holds.
     */
    private final Set<StorageType> activeTypes = Collections.synchronizedSet(new HashSet<StorageType>());
    /**
     * Holds a List<AppStorageInfo>; add and remove post copies, but onRuleSize changes the entries
     * of the current list in place.
     */
    private final MutableLiveData appListData = new MutableLiveData();
    private final List<AppChangeListener> observers = new ArrayList<>();
    /**
     * Set once in startScan and never cleared here, so repeat startScan calls only log; resumeScan
     * is the refresh path.
     */
    private volatile boolean scanStarted;
    /**
     * One instance serves both as rule-scan listener and public-file listener, so its counters
     * carry over between scans unless onStart resets them.
     */
    private ScanCallback scanCallback = new ScanCallback();
    private TypeScanListener typeScanListener;
    /**
     * Last total from the public file scan; it is folded into the APP_DATA size.
     */
    private long publicFileSize = 0;
    /**
     * Last nonzero sum of rule sizes from ScanCallback.onFinish, reused by resumeScan.
     */
    private long sdcardSize = 0;
    private MutableLiveData totalSizeData = new MutableLiveData();
    /**
     * Bound to the main looper, so each StorageCallback method runs on the main thread.
     */
    private final StorageHandler handler;
    private StorageReceiver storageReceiver;

    private StorageDataManager(Context context) {
        // The application context is kept because this singleton outlives any single activity.
        this.context = context.getApplicationContext();
        handler = new StorageHandler();
        dataManager = AppSystemDataManager.getInstance(context);
        storageScanner = StorageScanner.getInstance();
        registerReceiver();
    }

    /**
     * Builds an explicit intent for the service in the named package; StorageReceiver uses task id
     * 0 for an added package with uid -1, and task id 1 for a removed one.
     */
    private Intent buildTaskIntent(int taskId, String pkg, int uid) {
        Intent intent = new Intent("com.miui.storage.handle_task");
        Bundle bundle = new Bundle();
        bundle.putInt("key_task_id", taskId);
        bundle.putString("package_name", pkg);
        bundle.putInt("uid", uid);
        intent.setPackage("com.miui.securitycenter");
        intent.putExtras(bundle);
        return intent;
    }

    public static StorageDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageDataManager.class) {
                if (instance == null) {
                    instance = new StorageDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Sums the data size of each entry and adds the app size only for the first entry of a
     * package, and only if that package is installed on user data. Example: one package in a
     * personal profile with data 100 and app size 200, and again in a work profile with data 50,
     * gives a total of 350 and a workSize of 50. Each package name is also recorded in
     * installedPackages, which is never pruned here. Null input returns zeros and leaves the cache
     * alone.
     */
    private StorageSizeBean computeStorageSize(List<AppStorageInfo> infos) {
        Set<String> visitedPackages = new ArraySet<String>();
        StorageSizeBean storageSize = new StorageSizeBean(0, 0);
        if (infos == null) {
            return storageSize;
        }
        for (AppStorageInfo info : infos) {
            installedPackages.add(info.pkgName);
            long appTotal = info.getDataSize();
            // the app size is counted only once per package
            if (!visitedPackages.contains(info.pkgName)) {
                visitedPackages.add(info.pkgName);
                if (info.isInstalledOnUserData()) {
                    appTotal = appTotal + info.getAppSize();
                } else {
                    Log.d(TAG, info.pkgName + " is not install userdata space");
                }
            }
            storageSize.setTotal(storageSize.getTotal() + appTotal);
            if (info.isWOrkProfile) {
                storageSize.setWorkSize(storageSize.getWorkSize() + appTotal);
            }
        }
        Log.d(TAG, "totalSize = " + storageSize.getTotal() + ",workSize = " + storageSize.getWorkSize());
        // Caching the total lets ScanCallback.computeAppTotal skip reloading every app info.
        scanCallback.setTotalSize(storageSize.getTotal());
        return storageSize;
    }

    private void onAppInstalled(AppStorageInfo info) {
        addAppInfoItem(info);
    }

    private void onAppRemoved(String pkg, int uid) {
        removeApp(pkg, uid);
    }

    private void registerScanCallback(StorageScanner.PublicScanListener callback) {
        storageScanner.listPublicFiles(callback);
    }

    private void startRuleScan(HashMap<String, List<String>> pkgSdcardPaths, Set<String> pathSet) {
        // With no package paths, onFinish is called at once, so the app total can still be
        // reported once the public scan answers.
        if (pkgSdcardPaths.size() == 0) {
            scanCallback.onFinish();
            return;
        }
        Log.i(TAG, "start scan rule");
        storageScanner.computeRuleSizes(ImmutableMap.copyOf(pkgSdcardPaths), pathSet, scanCallback);
    }

    /**
     * Each type scans as its own task, so TypeScanCallback can receive results in any order.
     */
    private void startTypeScans(Set<String> sdcardPaths, TypeScanListener callback) {
        TaskScheduler taskSchedule = TaskScheduler.getInstance();
        for (StorageType type : scanTypes) {
            taskSchedule.submit(new TypeScanTask(callback, type, sdcardPaths));
        }
    }

    public LiveData<Long> getTotalSizeData() {
        return totalSizeData;
    }

    public long getPublicFileSize() {
        return publicFileSize;
    }

    /**
     * OTHER and any type not listed map to STORAGE_OTHER.
     */
    public StorageWidgetType toWidgetType(StorageType type) {
        switch (type) {
            case SYSTEM:
                return StorageWidgetType.STORAGE_SYSTEM;
            case APP_DATA:
                return StorageWidgetType.STORAGE_APP_DATA;
            case PICTURE:
                return StorageWidgetType.STORAGE_IMAGE;
            case AUDIO:
                return StorageWidgetType.STORAGE_VOICE;
            case VIDEO:
                return StorageWidgetType.STORAGE_VIDEO;
            case APK:
                return StorageWidgetType.STORAGE_APK;
            case DOC:
                return StorageWidgetType.STORAGE_FILE;
            default:
                return StorageWidgetType.STORAGE_OTHER;
        }
    }

    public List<StorageType> getActiveTypeList() {
        synchronized (activeTypes) {
            // Copies the set while holding its lock, so callers get a snapshot they can change
            // freely.
            return new ArrayList<StorageType>(Arrays.asList(activeTypes.toArray(new StorageType[0])));
        }
    }

    /**
     * The APP_DATA size is raised before the null check, so it grows even when no list has been
     * loaded yet; no type-update message is sent from here. Observers hear of the change before
     * the new copy is posted.
     */
    public void addAppInfoItem(AppStorageInfo info) {
        StorageType.APP_DATA.getSizeInfo().size += info.totalSize;
        List<AppStorageInfo> list = (List<AppStorageInfo>) appListData.getValue();
        if (list == null) {
            return;
        }
        List<AppStorageInfo> newList = new ArrayList<>(list);
        newList.add(info);
        for (AppChangeListener listener : observers) {
            listener.onAppAdded(info);
        }
        appListData.postValue(newList);
    }

    /**
     * Lowers the APP_DATA size by newSize and then recomputes OTHER, which also notifies the
     * listener.
     */
    public void removeAppInfoItem(AppStorageInfo info, long newSize) {
        StorageType.APP_DATA.getSizeInfo().size -= newSize;
        updateOtherSize();
    }

    /**
     * Removes only the first matching entry, subtracts its totalSize from APP_DATA, updates OTHER,
     * notifies observers and posts the shortened copy; an empty package name, no list or no match
     * changes nothing.
     */
    public void removeApp(String pkg, int uid) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        List<AppStorageInfo> list = (List<AppStorageInfo>) appListData.getValue();
        if (list == null) {
            return;
        }
        List<AppStorageInfo> newList = new ArrayList<>(list);
        AppStorageInfo toRemoved = null;
        // a uid of -1 matches the package for any uid
        for (AppStorageInfo info : newList) {
            if (pkg.equals(info.pkgName) && (uid == -1 || uid == info.uid)) {
                toRemoved = info;
                break;
            }
        }
        if (toRemoved == null) {
            return;
        }
        newList.remove(toRemoved);
        StorageType.APP_DATA.getSizeInfo().size -= toRemoved.totalSize;
        updateOtherSize();
        for (AppChangeListener listener : observers) {
            listener.onAppRemoved(toRemoved);
        }
        appListData.postValue(newList);
    }

    public void onScanFinished() {
        Log.i(TAG, "onFinish scan " + System.currentTimeMillis());
        // Message 1 makes the handler report the full set of widget types to the listener.
        Message.obtain(handler, 1).sendToTarget();
    }

    // "other" is the used space that none of the known types accounts for
    public void updateOtherSize() {
        // Example: total 128 GB, available 40 GB and known types 70 GB give other = 128 - 40 - 70
        // = 18 GB; if the known types exceed the used space, the result is held at 0.
        long otherSize = 0;
        for (StorageType type : allTypes) {
            if (type != StorageType.OTHER) {
                otherSize += type.getSizeInfo().getSize();
            }
        }
        long myOther = Math.max(0, dataManager.getTotalSpace() - dataManager.getAvailableSpace() - otherSize);
        StorageType.OTHER.getSizeInfo().size = myOther;
        // Sends workSize 0 and posts a type-updated message for OTHER.
        updateTypeSize(StorageType.OTHER, StorageType.OTHER.getSizeInfo().size, 0);
    }

    /**
     * Skips duplicates as judged by equals, so a listener is called once per event.
     */
    public void addObserver(AppChangeListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * The whole refresh runs on a TaskScheduler thread. The app list is reloaded only if APP_DATA
     * was already marked active, and then its size starts from the app totals plus the previous
     * sdcardSize and publicFileSize, where startScan adds those later. Message 4 is sent as soon
     * as the scans are scheduled, not when they finish.
     */
    public void resumeScan() {
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // System size is total + system - sdcard total - cache - app - media; it is logged
                // before being clamped at 0, so a negative raw value still shows in the log.
                long systemSize = dataManager.getTotalSpace() + dataManager.getSystemSpace() - dataManager.getSdcardTotalSpace() -
                        dataManager.getCacheSpace() - dataManager.getAppSpace() - dataManager.getMediaSpace();
                Log.i(TAG, "resumeScan: systemSize = " + systemSize);
                systemSize = Math.max(0, systemSize);
                updateTypeSize(StorageType.SYSTEM, systemSize, 0);
                if (activeTypes.contains(StorageType.APP_DATA)) {
                    List<AppStorageInfo> list = dataManager.getAllAppInfos();
                    appListData.postValue(list);
                    StorageSizeBean size = computeStorageSize(list);
                    long newSize = size.getTotal() + sdcardSize +
                            publicFileSize;
                    updateTypeSize(StorageType.APP_DATA, newSize, size.getWorkSize());
                }
                // The rules are reset here. Unlike startScan, this path does not add the package
                // paths to androidDirSet again.
                StorageRules.resetTypeStates();
                // installedPackages comes from computeStorageSize; if APP_DATA was not active, it
                // still holds the packages seen by earlier scans.
                final HashMap<String, List<String>> pkgSdcardPaths =
                        storageScanner.findPackagePaths(installedPackages);
                Log.i(TAG, "resumeUpdateSize: installedPkgSdcardPaths=" + pkgSdcardPaths);
                final Set<String> pathSet = new HashSet<>();
                for (List<String> paths : pkgSdcardPaths.values()) {
                    pathSet.addAll(paths);
                }
                Log.i(TAG, "resumeUpdateSize: custom rule map size:" + StorageRules.androidDirSet.size());
                // The rule scan goes to TaskScheduler as its own task, while the type scans are
                // submitted right after from this thread.
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        startRuleScan(pkgSdcardPaths, pathSet);
                    }
                });
                startTypeScans(pathSet, typeScanListener);
                Message.obtain(handler, 4).sendToTarget();
            }
        });
    }

    /**
     * A null callback is ignored, so the previous listener stays in place.
     */
    public void setStorageCallback(StorageCallback callback) {
        handler.setListener(callback);
    }

    /**
     * computeStorageSize must run before findPackagePaths because it fills installedPackages.
     * StorageRules.init runs first so the rule state is fresh before paths are added and types
     * enabled. The type scans are submitted before the rule scan starts.
     */
    public void startScan() {
        if (scanStarted) {
            Log.d(TAG, "totalSpace = " + dataManager.getTotalSpace() + ",sdCardTotal = "
                    + dataManager.getSdcardTotalSpace() + ", availableSpace = " + dataManager.getAvailableSpace());
            return;
        }
        Log.i(TAG, "onStart scan " + System.currentTimeMillis());
        StorageRules.init();
        scanStarted = true;
        // Made once here and reused by resumeScan.
        typeScanListener = new TypeScanCallback();
        long systemSize = dataManager.getTotalSpace() + dataManager.getSystemSpace() - dataManager.getSdcardTotalSpace() -
                dataManager.getCacheSpace() - dataManager.getAppSpace() - dataManager.getMediaSpace();
        Log.i(TAG, "startScan: systemSize = " + systemSize);
        systemSize = Math.max(0, systemSize);
        updateTypeSize(StorageType.SYSTEM, systemSize, 0);
        List<AppStorageInfo> list = dataManager.getAllAppInfos();
        appListData.postValue(list);
        StorageSizeBean size = computeStorageSize(list);
        Log.i(TAG, "startScan: newSize=" + SizeFormatter.format(context, size.getTotal()));
        // At this point APP_DATA holds only app and data sizes; ScanCallback adds the sdcard and
        // public bytes when both scans report.
        updateTypeSize(StorageType.APP_DATA, size.getTotal(), size.getWorkSize());
        HashMap<String, List<String>> pkgSdcardPaths = storageScanner.findPackagePaths(installedPackages);
        Log.i(TAG, "startScan: installedPkgSdcardPaths=" + pkgSdcardPaths);
        Set<String> pathSet = new HashSet<>();
        for (List<String> paths : pkgSdcardPaths.values()) {
            pathSet.addAll(paths);
        }
        StorageRules.androidDirSet.addAll(pathSet);
        Log.i(TAG, "startScan: custom rule map size:" + StorageRules.androidDirSet.size());
        StorageRules.enableType(StorageRules.typeNames[5]);
        startTypeScans(pathSet, typeScanListener);
        startRuleScan(pkgSdcardPaths, pathSet);
    }


    /**
     * The listing is posted to TaskScheduler so it does not run on the caller's thread.
     * TypeScanCallback may call this once per finished type after all rule types are enabled, so
     * several listings can run.
     */
    public void startPublicFileScan(StorageScanner.PublicScanListener callback) {
        Log.i(TAG, "public file start Scan" + System.currentTimeMillis());
        TaskScheduler.getInstance().post(() -> registerScanCallback(callback));
    }

    public void removeObserver(AppChangeListener observer) {
        observers.remove(observer);
    }

    // keeps the public storage entry as the last item of the sorted list
    public void appendPublicFileInfo(List<AppStorageInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        AppPublicStorageInfo publicInfo = null;
        if (list.get(list.size() - 1) instanceof AppPublicStorageInfo) {
            publicInfo = (AppPublicStorageInfo) list.remove(list.size() - 1);
        }
        if (publicInfo == null) {
            publicInfo = new AppPublicStorageInfo();
        }
        Collections.sort(list, new AppStorageInfo.AppStorageInfoComparator());
        publicInfo.setTotalSize(publicFileSize);
        list.add(publicInfo);
    }


    /**
     * Adds the change to APP_DATA. Example: old public size 2 GB, new 3 GB and APP_DATA 20 GB give
     * a diff of 1 GB and APP_DATA of 21 GB. totalSizeData is posted only when the value changes,
     * but the APP_DATA update is always sent.
     */
    public void updatePublicFileSize(long newSize) {
        long diff = newSize - publicFileSize;
        publicFileSize = newSize;
        Log.i(TAG, "mPublicFileTotalSize = " + publicFileSize + ",diff = " + diff);
        if (diff != 0) {
            totalSizeData.postValue(newSize);
        }
        updateTypeSize(StorageType.APP_DATA, StorageType.APP_DATA.getSizeInfo().size + diff, StorageType.APP_DATA.getSizeInfo().workSize);
    }

    /**
     * Both fields are overwritten and the type is marked active before the message goes out; the
     * listener reads the shared size info when the message arrives, so it sees the latest values.
     */
    public void updateTypeSize(StorageType type, long size, long workSize) {
        Log.i(TAG, "updateTypeSize: " + type.name() + " size=" + size + " workSize=" + workSize);
        type.getSizeInfo().size = size;
        type.getSizeInfo().workSize = workSize;
        activeTypes.add(type);
        Message.obtain(handler, 0, type).sendToTarget();
    }

    /**
     * Returns if any entry already has this package, whatever its uid; the info is loaded on the
     * calling thread and the insert runs on the main handler.
     */
    public void addAppByPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        List<AppStorageInfo> list = (List<AppStorageInfo>) appListData.getValue();
        if (list == null) {
            return;
        }
        List<AppStorageInfo> newList = new ArrayList<>(list);
        for (AppStorageInfo info : newList) {
            if (pkg.equals(info.pkgName)) {
                return;
            }
        }
        AppStorageInfo newInfo = dataManager.getAppInfo(pkg);
        if (newInfo != null) {
            handler.post(() -> onAppInstalled(newInfo));
        }
    }

    /**
     * The removal runs later on the main handler thread.
     */
    public void removeAppAsync(String pkg, int uid) {
        if (!TextUtils.isEmpty(pkg)) {
            handler.post(() -> onAppRemoved(pkg, uid));
        }
    }

    /**
     * Returns the first entry for which isSameApp holds, or null while no list is loaded.
     */
    public AppStorageInfo findAppInfo(String pkg, int uid) {
        List<AppStorageInfo> list = (List<AppStorageInfo>) appListData.getValue();
        if (list == null) {
            return null;
        }
        for (AppStorageInfo info : list) {
            if (info.isSameApp(pkg, uid)) {
                return info;
            }
        }
        return null;
    }

    public LiveData getAppListData() {
        return appListData;
    }

    /**
     * Keeps only current-user entries that are not protected, the first entry per package, and
     * drops system apps whose totalSize is under 10,000,000 bytes. A package name is recorded only
     * after an entry passes every check, so if a small system entry is skipped, a later entry for
     * the same package can still be kept.
     */
    public List<AppStorageInfo> filterApps(List<AppStorageInfo> appInfos) {
        int userId = UserUtils.getCurrentUserId();
        List<AppStorageInfo> filterInfos = new ArrayList<>();
        if (appInfos == null) {
            return filterInfos;
        }
        // Sized to the input with load factor 1, so the set needs no resizing.
        Set<String> pkgSet = new HashSet<String>(appInfos.size(), 1.f);
        for (AppStorageInfo info : appInfos) {
            if (UserUtils.getUserIdOf(info.uid) != userId) {
                continue;
            }
            if (protectedPackages.contains(info.pkgName)) {
                continue;
            }
            if (pkgSet.contains(info.pkgName)) {
                continue;
            }
            if (info.isSystemApp && info.totalSize < 10000000) {
                continue;
            }
            pkgSet.add(info.pkgName);
            filterInfos.add(info);
        }
        return filterInfos;
    }


    /**
     * Listens for package added and removed broadcasts with the package scheme, delivered on the
     * handler from UserUtils.
     */
    private void registerReceiver() {
        try {
            if (storageReceiver == null) {
                storageReceiver = new StorageReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            ReceiverUtils.registerReceiver(context, storageReceiver, UserUtils.getBroadcastHandler(), filter, 4);
        } catch (Exception e) {
        }
    }

    /**
     * Called synchronously by addAppInfoItem and removeApp, on whatever thread those run.
     */
    public interface AppChangeListener {
        void onAppAdded(AppStorageInfo info);

        void onAppRemoved(AppStorageInfo info);
    }

    /**
     * Static, so queued messages do not hold the manager; the listener is held weakly, and
     * messages are dropped when it is unset or collected.
     */
    private static class StorageHandler extends Handler {
        private WeakReference<StorageCallback> listenerRef;

        public StorageHandler() {
            super(Looper.getMainLooper());
        }

        public void setListener(StorageCallback listener) {
            if (listener != null) {
                this.listenerRef = new WeakReference<>(listener);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (listenerRef == null) {
                return;
            }
            StorageCallback listener = listenerRef.get();
            if (listener == null) {
                return;
            }
            // Codes: 0 means one type was updated, 1 means the scan finished, 4 means resumeScan
            // has scheduled its work.
            switch (msg.what) {
                case 0:
                    listener.onStorageTypeUpdated((StorageType) msg.obj);
                    break;
                case 1: {
                    // The set includes STORAGE_TOTAL, which toWidgetType never returns.
                    Set<StorageWidgetType> set = new HashSet<>(Arrays.asList(StorageWidgetType.STORAGE_TOTAL,
                            StorageWidgetType.STORAGE_APP_DATA, StorageWidgetType.STORAGE_APK, StorageWidgetType.STORAGE_FILE,
                            StorageWidgetType.STORAGE_IMAGE, StorageWidgetType.STORAGE_VOICE, StorageWidgetType.STORAGE_VIDEO,
                            StorageWidgetType.STORAGE_SYSTEM, StorageWidgetType.STORAGE_OTHER));
                    listener.onActiveTypesChanged(set);
                    break;
                }
                case 4:
                    listener.onResumeFinished();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Pushes each per-type result to the UI; the public file scan starts only once StorageRules
     * reports that every type is enabled.
     */
    private class TypeScanCallback implements TypeScanListener {

        TypeScanCallback() {
        }

        @Override
        public void onResult(StorageType type) {
            Log.i(TAG, "onTypeScanFinished: " + type + "\tsize=" + type.getSizeInfo().size + "\t workSize = " +
                    type.getSizeInfo().workSize);
            // Writes back the values the task stored, so the type is marked active and the
            // listener is notified.
            updateTypeSize(type, type.getSizeInfo().size, type.getSizeInfo().workSize);
            if (StorageRules.allTypesEnabled()) {
                startPublicFileScan(scanCallback);
            } else {
                Log.i(TAG, "public file start Scan is not ready");
            }
        }
    }

    /**
     * Does not edit the list itself; it hands each package event to the service as a task intent.
     */
    private class StorageReceiver extends BroadcastReceiver {

        private StorageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            // For a package URI, the scheme-specific part is the package name.
            String pkg = uri.getSchemeSpecificPart();
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                StorageDataManager.this.context.startService(buildTaskIntent(0, pkg, -1));
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // A missing uid falls back to -1, which removeApp treats as matching any uid.
                int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
                StorageDataManager.this.context.startService(buildTaskIntent(1, pkg, uid));
            }
        }
    }

    /**
     * Joins two async sources: onFinish from the rule scan sets scanFinished, and onResult from
     * the public scan sets sizeReported. Whichever arrives second triggers the final app total.
     */
    private class ScanCallback implements StorageScanner.ScanListener, StorageScanner.PublicScanListener {
        long startTime;
        List<AppStorageInfo> pendingList = null;
        volatile boolean scanFinished;
        volatile boolean sizeReported;
        long sdcardBytes;
        long publicSize;
        long cachedTotal;

        private ScanCallback() {
        }

        /**
         * A cached total of 0 counts as unknown and triggers a reload, so a real total of 0 is
         * recomputed on every call.
         */
        private long computeAppTotal() {
            if (cachedTotal == 0) {
                StorageSizeBean size = computeStorageSize(dataManager.getAllAppInfos());
                cachedTotal = size.getTotal();
            }
            return cachedTotal;
        }

        // the app total is only reported once both the sdcard and the public file scans are done
        private void updateAppTotal() {
            if (sizeReported && scanFinished) {
                // Example: app total 20 GB, sdcard 3 GB and public 2 GB set APP_DATA to 25 GB;
                // this absolute sum replaces the diff that updatePublicFileSize just applied.
                long newSize = computeAppTotal() + sdcardBytes + publicSize;
                updateTypeSize(StorageType.APP_DATA, newSize, StorageType.APP_DATA.getSizeInfo().workSize);
                updateOtherSize();
                onScanFinished();
            }
        }

        @Override
        public void onResult(List list, long endSize) {
            sizeReported = true;
            publicSize = endSize;
            updatePublicFileSize(endSize);
            updateAppTotal();
        }

        @Override
        public void onStart() {
            Log.i(TAG, "SdCard onStart");
            sdcardBytes = 0;
            scanFinished = false;
            sizeReported = false;
            startTime = SystemClock.currentThreadTimeMillis();
        }

        @Override
        public void onRuleSize(String packageName, long total, long workSize) {
            LogUtils.log(TAG, "onPackageScanFinished: pkg=" + packageName + "\t" +
                    "raw size=" + total + "\t" +
                    "format size=" + SizeFormatter.format(context, total));
            if (packageName == null) {
                return;
            }
            int userId = UserUtils.getCurrentUserId();
            List<AppStorageInfo> appList = (List<AppStorageInfo>) appListData.getValue();
            if (appList == null) {
                return;
            }
            for (AppStorageInfo info : appList) {
                if (packageName.equals(info.pkgName) && userId == UserUtils.getUserIdOf(info.uid)) {
                    info.sdcardSize += total;
                    info.totalSize += total;
                    sdcardBytes += total;
                    break;
                }
            }
            // The list is changed in place, and observers are told about it only once, in
            // onFinish.
            pendingList = appList;
        }

        @Override
        public void onFinish() {
            scanFinished = true;
            Log.i(TAG, "onScanFinished: sdScanTime=" + (SystemClock.currentThreadTimeMillis() - startTime));
            if (sdcardBytes > 0) {
                sdcardSize = sdcardBytes;
            }
            if (pendingList != null) {
                appListData.postValue(pendingList);
            }
            updateAppTotal();
            Log.i(TAG, "sdScanSize = " + SizeFormatter.format(Application.getAppContext(), sdcardBytes));
        }

        @Override
        public List getTargets() {
            return null;
        }

        /**
         * computeStorageSize calls this on every run, which keeps the cached total current.
         */
        public void setTotalSize(long size) {
            cachedTotal = size;
        }
    }
}

/*
 * Keeps arrays indexed 0 and 1 that hold, per slot, its SimUserInfo, the last notification level
 * and a TrafficSimManager holding the usage-threshold callback. checkTrafficStatus is the hub:
 * onCreate, the binder, the connectivity and Wi-Fi receivers and the threshold entry point all
 * call it, mostly through BackgroundExecutor. Each call clears the slot's callback, posts any
 * newly reached level and registers the next threshold. The binder also reads and edits the
 * per-slot ignore sets, which package removals of other users prune through the per-user handlers.
 * Receivers are registered in onCreate and, with each slot's callback, released in onDestroy.
 */
package com.miui.networkassistant.service.tm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.dual.Sim;
import com.miui.networkassistant.dual.SimCardHelper;
import com.miui.networkassistant.service.ITrafficCornBinder;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.networkassistant.ui.fragment.TrafficSortedFragment;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.networkassistant.utils.NotificationUtil;
import com.miui.securitycenter.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.power.BackgroundExecutor;
import android.os.Message;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.networkassistant.utils.MiSimUtil;
import com.miui.networkassistant.xman.XmanHelper;
import com.miui.networkassistant.zman.ZmanHelper;
import app.device2.NetworkStateUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import com.miui.common.utils.UserUtils;

/**
 * Keeps each SIM's month plan under watch: registers a usage threshold at the warning level and at
 * the plan's end, and posts the warning or over-limit notification when one is passed. Screens
 * bind to it for the ITrafficManageBinder.
 */
public class TrafficManageService extends Service {
    /**
     * Also the tag of the package-change log line.
     */
    private static final String TAG = "TrafficManageService";
    /**
     * The one notification channel used for both levels.
     */
    private static final String CHANNEL_ID = "na_traffic";
    /** NetworkStatsManager takes no threshold under 2 MB. */
    private static final long MIN_THRESHOLD = 2 * 1024 * 1024;
    /**
     * On the main looper; the connectivity receiver posts delayed messages to it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by simInfo on each call. The connectivity receiver reads it directly and skips a slot
     * that has not been loaded yet.
     */
    final SimUserInfo[] mSimInfos = new SimUserInfo[2];
    /** The level last posted per slot: 0 none, 1 warning, 2 over the limit. */
    private final int[] mNotifiedLevel = new int[2];
    /**
     * Created in onCreate. checkTrafficStatus always unregisters a slot's callback before it may
     * register a new one.
     */
    private final TrafficSimManager[] mSimManagers = new TrafficSimManager[2];
    private SimCardHelper mSimCardHelper;
    /**
     * Set only on a counted Wi-Fi loss, and cleared on every other Wi-Fi broadcast and on a Wi-Fi
     * connect.
     */
    private boolean mWifiLostWithMobileData;
    /**
     * Indexed by user index in PackageReceiver; both entries call this service's onPackageChanged.
     */
    private final PackageChangeHandler[] mPackageChangeHandlers = {this::onPackageChanged, this::onPackageChanged};
    private final BroadcastReceiver mWifiStateReceiver = new WifiStateReceiver(this);
    private final BroadcastReceiver mPackageReceiver = new PackageReceiver(this);
    private final BroadcastReceiver mConnectivityReceiver = new ConnectivityReceiver(this);
    private final PurchaseSmsManager mPurchaseSmsManager = new PurchaseSmsManager();

    /** Numbers a data-package purchase SMS may come from. */
    static class PurchaseSmsManager {
        /** Cloud stand-in: the white list comes from the cloud, which this build has none of. */
        void checkPurchaseSmsNumberWhiteList() {
        }
    }

    /** Reacts to a package change of one user. */
    interface PackageChangeHandler {
        void onPackageChanged(Intent intent);
    }

    private final ITrafficManageBinder.Stub mBinder = new ITrafficManageBinder.Stub() {
        @Override
        public ITrafficCornBinder getTrafficCornBinder(int slotNum) {
            // A new object on every call; it reads the slot's SimUserInfo again on each
            // instruction query.
            return new CornBinder(slotNum);
        }

        @Override
        public long getCorrectedNormalMonthDataUsageUsed(int slotNum) {
            return getMonthUsed(slotNum);
        }

        @Override
        public long getCurrentMonthTotalPackage(int slotNum) {
            // A total of 0 or less means no plan, which checkTrafficStatus treats as nothing to
            // watch.
            return simInfo(slotNum).getDataUsageTotal();
        }

        @Override
        public void updateTrafficStatusMonitor(int slotNum) {
            // Both update calls run the same check off the binder thread.
            BackgroundExecutor.execute(() -> checkTrafficStatus(slotNum));
        }

        @Override
        public void updateGlobleDataUsage(int slotNum) {
            BackgroundExecutor.execute(() -> checkTrafficStatus(slotNum));
        }

        @Override
        public void toggleDataUsageAutoCorrection(boolean on, int slotNum) {
            simInfo(slotNum).toggleDataUsageAutoCorrection(on);
        }

        @Override
        public void startCorrection(boolean isBackground, int slotNum, boolean manual, int type) {
            // Only logs; no correction runs and no result is delivered.
            Log.i(TAG, "no correction source for slot " + slotNum + ", type " + type);
        }

        @Override
        public boolean startCorrectionWithChannel(int channel, boolean isBackground, int subId, boolean manual, int type) {
            Log.i(TAG, "no correction source for subscription " + subId + ", channel " + channel + ", type " + type);
            // Always false, for any channel and subscription.
            return false;
        }

        @Override
        public void setDataUsageIgnore(String pkg, boolean ignore, int slotNum) {
            // The set is edited and saved back whole, so adding a package already present or
            // removing one that is absent still saves.
            Set<String> packages = simInfo(slotNum).getDataUsageIgnore();
            if (ignore) {
                packages.add(pkg);
            } else {
                packages.remove(pkg);
            }
            simInfo(slotNum).saveDataUsageIgnore(packages);
        }

        @Override
        public void clearDataUsageIgnore(int slotNum) {
            // Saves an empty set; the next usage sum counts every package again.
            simInfo(slotNum).saveDataUsageIgnore(new java.util.HashSet<>());
        }
    };

    /**
     * The slot's correction data. Regions and operator instructions come with correction
     * templates, which this device has none of, so only the user's own SMS query is known.
     */
    private class CornBinder extends ITrafficCornBinder.Stub {
        private final int mSlotNum;

        CornBinder(int slotNum) {
            mSlotNum = slotNum;
        }

        @Override
        public Map<Integer, String> getProvinces() {
            return new HashMap<>();
        }

        @Override
        public Map<Integer, String> getCities(int provinceId) {
            return new HashMap<>();
        }

        @Override
        public int getProvinceCodeByCityCode(int cityCode) {
            return -1;
        }

        @Override
        public Map<String, String> getInstructions(int type) {
            SimUserInfo info = simInfo(mSlotNum);
            Map<String, String> instructions = new HashMap<>();
            // Type 2 reads the bill SMS fields; any other type, 1 included, reads the traffic
            // fields.
            String num = type == 2 ? info.getBillCustomizedSmsNum() : info.getCustomizedSmsNum();
            // The number must be non-null. An empty number gives an empty map, so no query can be
            // sent.
            if (!num.isEmpty()) {
                instructions.put(num, type == 2 ? info.getBillCustomizedSmsContent() : info.getCustomizedSmsContent());
            }
            return instructions;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSimCardHelper = SimCardHelper.getInstance(this);
        // Both managers exist before any receiver is registered, because every broadcast path
        // reaches checkTrafficStatus, which uses them.
        for (int slot = 0; slot < 2; slot++) {
            mSimManagers[slot] = new TrafficSimManager(this);
        }
        // WifiStateReceiver checks this same action string again before acting.
        registerReceiver(mWifiStateReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(mPackageReceiver, packageFilter);
        registerReceiver(mConnectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // The first check of both slots runs off the main thread, since it queries usage and may
        // post notifications.
        BackgroundExecutor.execute(() -> {
            for (int slot = 0; slot < 2; slot++) {
                checkTrafficStatus(slot);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mWifiStateReceiver);
        unregisterReceiver(mPackageReceiver);
        unregisterReceiver(mConnectivityReceiver);
        // All entries exist after onCreate, and each slot's threshold callback is released here.
        for (TrafficSimManager manager : mSimManagers) {
            manager.unregisterDataUsageCallback();
        }
        super.onDestroy();
    }

    /**
     * Fetches SimUserInfo.getInstance again on every call and caches it in mSimInfos; synchronized
     * so that concurrent background callers write the array one at a time.
     */
    private synchronized SimUserInfo simInfo(int slotNum) {
        mSimInfos[slotNum] = SimUserInfo.getInstance(this, slotNum);
        return mSimInfos[slotNum];
    }

    /** This month's mobile data of the slot's SIM, without the apps set to be ignored. */
    long getMonthUsed(int slotNum) {
        SparseArray<Long> usage = TrafficSortedFragment.queryUidUsage(this, TrafficSortedFragment.getSubscriberId(this, slotNum));
        Set<String> ignored = simInfo(slotNum).getDataUsageIgnore();
        PackageManager pm = getPackageManager();
        long used = 0;
        for (int i = 0; i < usage.size(); i++) {
            String[] packages = pm.getPackagesForUid(usage.keyAt(i));
            // A uid is skipped only when its first package is ignored, so for a shared uid only
            // that first name counts, and a uid with no package is always counted. For example,
            // usage {10100: 500, 10200: 300} with 10200's package ignored gives 500.
            if (packages == null || packages.length == 0 || !ignored.contains(packages[0])) {
                used += usage.valueAt(i);
            }
        }
        return used;
    }

    /**
     * Posts the over-limit or warning notification the slot has reached, else watches for the
     * next of the two levels.
     */
    void checkTrafficStatus(int slotNum) {
        SimUserInfo info = simInfo(slotNum);
        TrafficSimManager manager = mSimManagers[slotNum];
        // Unregistering first means that a slot without a SIM or plan ends with no callback at
        // all.
        manager.unregisterDataUsageCallback();
        long total = info.getDataUsageTotal();
        // The stored level is not reset here, so after the SIM or plan returns a level already
        // posted is not posted again.
        if (!info.isSimInserted() || total <= 0) {
            return;
        }
        long used = getMonthUsed(slotNum);
        // The warning ratio times the total, truncated; for example, a total of 1000 MB and a
        // ratio of 0.8 give 800 MB.
        long warning = (long) (total * info.getDataUsageWarning());
        // Each level is posted once as it is reached, however often the status is checked.
        int level = used >= total ? 2 : used >= warning ? 1 : 0;
        // Posts only when the level rises. For example, with a warning level of 800, a stored 0
        // and used 850, the warning is posted once, and a later check at 900 posts nothing. A drop
        // to a lower level, after a larger plan for example, lowers the stored level so the level
        // can be posted again.
        if (level > mNotifiedLevel[slotNum]) {
            notifyTraffic(slotNum, level == 2 ? R.string.na_notify_over_limit : R.string.na_notify_warning, used, total);
        }
        mNotifiedLevel[slotNum] = level;
        // Over the limit no further threshold is set; only another call of checkTrafficStatus
        // watches again.
        if (level == 2) {
            return;
        }
        // Bytes left to the next level. For example, with a total of 1000, a warning level of 800
        // and used 500 this gives 300; with used 900 it gives 100 to the limit.
        long next = (used >= warning ? total : warning) - used;
        // Anything under 2097152 bytes is raised to MIN_THRESHOLD, so the callback may fire up to
        // that much past the level.
        manager.registerDataUsageCallback(TrafficSortedFragment.getSubscriberId(this, slotNum), Math.max(next, MIN_THRESHOLD), new ThresholdReachedCallback(this));
    }

    private void notifyTraffic(int slotNum, int titleRes, long used, long total) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Called before every post; creating a channel that already exists updates it rather than
        // adding a second one.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.na_channel_traffic), NotificationManager.IMPORTANCE_DEFAULT));
        // The slot travels in the extra "sim_slot_num_tag" so the screen opens on that SIM.
        Intent intent = new Intent(this, NetworkAssistantActivity.class).putExtra("sim_slot_num_tag", slotNum);
        // The slot is the PendingIntent request code, so each slot keeps its own intent; the title
        // shows the slot counted from 1.
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(getString(titleRes, slotNum + 1))
                .setContentText(getString(R.string.na_notify_usage, FormatBytesUtil.formatBytes(this, used, 2), FormatBytesUtil.formatBytes(this, total, 2)))
                .setContentIntent(PendingIntent.getActivity(this, slotNum, intent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        // One id per slot, offset by 16 (slot 1 gets the base plus 16). Warning and over-limit
        // share the id, so a later post replaces the earlier one.
        nm.notify(NotificationUtil.ID_DATA_USAGE_OVER_LIMIT + slotNum * 16, notification);
    }

    private void onPackageChanged(Intent intent) {
        // Only removals count. The package is taken out of each slot's ignore set, which is saved
        // only when the package was in it.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null) {
            String pkg = intent.getData().getSchemeSpecificPart();
            for (int slot = 0; slot < 2; slot++) {
                Set<String> packages = simInfo(slot).getDataUsageIgnore();
                if (packages.remove(pkg)) {
                    simInfo(slot).saveDataUsageIgnore(packages);
                }
            }
        }
    }

    // Called from ThresholdReachedCallback.
    static void lambda$initRequestSimTrafficStats$0(TrafficManageService service, String subscriberId) {
        // Re-checks, on a background thread, each slot whose subscriber id matches, or both slots
        // when the id is null.
        BackgroundExecutor.execute(() -> {
            for (int slot = 0; slot < 2; slot++) {
                if (subscriberId == null || subscriberId.equals(TrafficSortedFragment.getSubscriberId(service, slot))) {
                    service.checkTrafficStatus(slot);
                }
            }
        });
    }

    int getActiveSlotNum() {
        return Sim.getCurrentActiveSlotNum();
    }

    PurchaseSmsManager getPurchaseSmsManager() {
        return mPurchaseSmsManager;
    }

    /** Wi-Fi is back, so a Wi-Fi loss no longer stands. */
    void updateOnWifiConnected() {
        // The flag only changes here; any re-check is left to refreshOnWifiConnected.
        mWifiLostWithMobileData = false;
    }

    /** Cloud stand-in: settings are not synced to a cloud in this build. */
    void syncOnWifiConnected() {
    }

    /** Operator templates for domestic builds would be refreshed here; this build has none. */
    void checkDomesticOnWifiConnected() {
    }

    /**
     * Both slots are re-checked, one after the other, in a single background task.
     */
    void refreshOnWifiConnected() {
        BackgroundExecutor.execute(() -> {
            for (int slot = 0; slot < 2; slot++) {
                checkTrafficStatus(slot);
            }
        });
    }

    /** Called on a background thread after each connectivity change. */
    void refreshNetworkState() {
        // Only the default data slot is re-checked; the other slot waits for its own trigger.
        checkTrafficStatus(getActiveSlotNum());
    }

    /**
     * The static accessors below let the nested receivers reach private state through the service
     * instance.
     */
    static SimCardHelper getSimCardHelper(TrafficManageService service) {
        return service.mSimCardHelper;
    }

    static PackageChangeHandler[] getPackageChangeHandlers(TrafficManageService service) {
        return service.mPackageChangeHandlers;
    }

    static void onWifiLostWithMobileData(TrafficManageService service) {
        service.mWifiLostWithMobileData = true;
        // Sets the flag, then re-checks the active slot on the calling thread, which is the Wi-Fi
        // receiver's background task.
        service.checkTrafficStatus(Sim.getCurrentActiveSlotNum());
    }

    static void resetWifiLostState(TrafficManageService service) {
        service.mWifiLostWithMobileData = false;
    }

    /**
     * Handles connectivity broadcasts. Any connected state, Wi-Fi or not, runs the shared steps first;
     * Wi-Fi-only work follows.
     */
    static class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * The service whose state and checks the broadcasts drive.
         */
        final TrafficManageService service;

        ConnectivityReceiver(TrafficManageService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            // Read on the main thread when the broadcast arrives; the background task below does
            // not look at it again.
            NetworkStateUtils.ConnectionState state = NetworkStateUtils.getConnectionState(context);
            if (state != NetworkStateUtils.ConnectionState.Diconnected) {
                NotificationUtil.cancelOpenPhysicalSimSelfDetectionNotify(context);
                // Both cloud checks get the application context and run asynchronously, so the
                // receiver returns without waiting for them.
                XmanHelper.checkXmanCloudDataAsync(service.getApplicationContext());
                ZmanHelper.checkZmanCloudDataAsync(service.getApplicationContext());
                // The Wi-Fi steps run only for WifiConnected. Other connected states get just the
                // notification cancel and the two cloud checks.
                if (state == NetworkStateUtils.ConnectionState.WifiConnected) {
                    service.updateOnWifiConnected();
                    service.syncOnWifiConnected();
                    // The domestic template check is skipped on international builds; the other
                    // Wi-Fi steps run on every build.
                    if (!DeviceUtil.IS_INTERNATIONAL_BUILD) {
                        service.checkDomesticOnWifiConnected();
                    }

                    service.getPurchaseSmsManager().checkPurchaseSmsNumberWhiteList();
                    // Every earlier step returns at once, so the re-check of both slots starts
                    // right after them in the background.
                    service.refreshOnWifiConnected();
                }
            }
            else if (MiSimUtil.getIsShouldSendVSPhysicalSIMSelfDetection(context)) {
                // Only when disconnected and self-detection is due: message 99 is posted 30000 ms (30
                // s) later. Otherwise nothing is scheduled.
                Message message = service.mHandler.obtainMessage(99);
                service.mHandler.sendMessageDelayed(message, 30000);
            }

            // Runs on every broadcast whatever the state. The roaming start time is touched only when
            // the active slot holds a SIM info entry.
            BackgroundExecutor.execute(() -> {
                // A slot that simInfo has not loaded yet is skipped, and the roaming time is then
                // left alone.
                if (service.mSimInfos[service.getActiveSlotNum()] != null) {
                    service.mSimInfos[service.getActiveSlotNum()].updateRoamingBeginTime();
                }

                // Runs after the roaming update in the same task, so the check sees the updated
                // time.
                service.refreshNetworkState();
            });
        }
    }

    /**
     * Keeps the previous Wi-Fi state so a loss is reported only on a connected-to-disconnected
     * transition.
     */
    static class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Touched only inside the background tasks posted below.
         */
        private NetworkInfo.State lastState;
        final TrafficManageService service;

        WifiStateReceiver(TrafficManageService service) {
            super();
            this.service = service;
            // Starting at DISCONNECTED means the first broadcast can never count as a loss.
            this.lastState = NetworkInfo.State.DISCONNECTED;
        }

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                BackgroundExecutor.execute(() -> {
                    // Read in the background task, from the intent captured by the lambda.
                    Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
                    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                    boolean wifiLostWithMobile = false;
                    // Type 0 is the mobile network type.
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
                    // If either info is null, lastState is not updated and the lost state is reset.
                    if ((parcelableExtra != null) && (mobileInfo != null)) {
                        NetworkInfo.State state = ((NetworkInfo)parcelableExtra).getState();
                        // A loss needs the previous state to have been CONNECTED and the new one
                        // DISCONNECTED. Wi-Fi must still be enabled, so turning Wi-Fi off never
                        // counts. A SIM must be inserted, and mobile must be available and
                        // switched on.
                        boolean wasConnected = true;
                        // For example, CONNECTED followed by DISCONNECTED, with Wi-Fi on, a SIM
                        // inserted and mobile data available and enabled, is counted as a loss.
                        boolean wifiLost = state == NetworkInfo.State.DISCONNECTED ? true : false;
                        if (this.lastState != NetworkInfo.State.CONNECTED) {
                            wasConnected = false;
                        }

                        // Wi-Fi went from connected to disconnected while mobile data can take over
                        wifiLost = (((wasConnected) & wifiLost) & (NetworkStateUtils.isWifiEnabled(context)) & (TrafficManageService.getSimCardHelper(service).isSimInserted())) & (mobileInfo.isAvailable());
                        // Mobile data must also be switched on for the loss to count.
                        wifiLost &= NetworkStateUtils.isMobileDataEnabled(context);

                        // Updated only after the comparison above, so the next broadcast compares
                        // against this one.
                        this.lastState = state;
                        // Carries the result out of the block; a missing info leaves it false.
                        wifiLostWithMobile = wifiLost;
                    }

                    if (wifiLostWithMobile) {
                        TrafficManageService.onWifiLostWithMobileData(service);
                    }
                    else {
                        // Every broadcast that is not a counted loss clears the flag, including a
                        // repeated DISCONNECTED.
                        TrafficManageService.resetWifiLostState(service);
                    }
                });
            }
        }
    }

    /**
     * Sends package-removed broadcasts of users other than the current one, on a background
     * thread, to the handler picked by user index.
     */
    static class PackageReceiver extends BroadcastReceiver {
        final TrafficManageService service;

        PackageReceiver(TrafficManageService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            // A broadcast without the user extra is treated as coming from the current user, and
            // is therefore dropped below.
            int userId = intent.getIntExtra("android.intent.extra.user_handle", UserUtils.getCurrentUserId());
            StringBuilder builder = new StringBuilder();
            builder.append("jordan mPackageReceiver ");
            builder.append(userId);
            Log.i("TrafficManageService", builder.toString());
            // Broadcasts for the current user are dropped. Only other users' package changes are
            // forwarded.
            if (userId == UserUtils.getCurrentUserId()) {
                // The current user's removals are never handed on here.
                return;
            }

            // 999 is the second-space user and maps to index 0
            int userIndex = userId == 999 ? 0 : UserUtils.getUserIndex(userId);
            // The handler array needs an entry for index 0 and for every index getUserIndex can
            // return.
            BackgroundExecutor.execute(() -> TrafficManageService.getPackageChangeHandlers(service)[userIndex].onPackageChanged(intent));
        }
    }
}

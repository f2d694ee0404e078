/*
 * Serves widget data as one-row cursors chosen by URI path: security score, storage and junk size,
 * memory use, battery and charging status, peripheral batteries, and blocked call and SMS counts.
 * onCreate registers two receivers. WidgetActionReceiver calls back into this provider through
 * static entry points to clean memory, report clicks and vibrate, and an inline receiver caches
 * the keyboard battery level and connection state for the peripheral query. Memory figures are
 * cached in OptimizeSettings, so cleaning and querying share the last clean time, the last query
 * time and the stored sizes. Peripheral data comes from bonded Bluetooth devices, with a bounded
 * wait for each GATT service probe.
 */
package com.miui.securitycenter;

import helper.HapticVibrationHelper;

import battery.health.BatteryUtils;

import battery.health.DateTextUtils;

import antispam.BlockedCountProvider;

import bluetooth.UuidMatcher;

import reflect.ReflectionUtils;

import apps.AppItem;
import apps.HostAppListProvider;

import settings.CleanReminderSettings;

import melveNo.FutureAwaiter;
import melveNo.GattFutureFactory;
import melveNo.FutureCompleter;
import melveNo.UuidListCompleter;
import melveNo.AiGuardSettings;

import optimize.MemoryOptimizeUtils;

import flags.DebugFlags;

import app.device.OptimizeListProvider;

import app.settings.ScoreThresholdProvider;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.optimizemanage.OptimizeSettings;
import com.miui.fenrimex.batteryhistory.BatteryHistoryHelper;
import com.miui.fenrimex.batteryhistory.EnduranceTimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import miuix.view.HapticFeedbackIds;

public class WidgetProvider extends ContentProvider {
    /**
     * Unmatched URIs give -1, which query sends to its default branch and answers with a null
     * cursor.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    /**
     * These are the profile UUIDs compared in isHeadset: the AG ones are looked up on the adapter
     * side and the others on the device side, except in the reversed hands-free check.
     */
    public static final ParcelUuid HEADSET_UUID = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid HEADSET_AG_UUID = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid HANDSFREE_UUID = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid HANDSFREE_AG_UUID = ParcelUuid.fromString("0000111F-0000-1000-8000-00805F9B34FB");
    /**
     * Matched only against the GATT service UUIDs returned by getGattServiceUuids, never against
     * the device's own UUID list.
     */
    public static final ParcelUuid GAMEPAD_UUID = ParcelUuid.fromString("0000f530-1212-efde-1523-785feabcd123");
    /**
     * Maps the effect code from the VIBRATE broadcast (1..16) to a haptic id; unmapped codes fall
     * back to HapticFeedbackIds.k in vibrateEffect.
     */
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray(16);
    static final String TAG = "WidgetProvider";

    /**
     * Created in onCreate; vibrateEffect null-checks it and falls back to the system vibrator.
     */
    private HapticVibrationHelper hapticHelper;
    /**
     * Written only by keyboardReceiver and read in the peripheral query; -1 means no level has
     * been received yet.
     */
    private int keyboardBatteryLevel = -1;
    /**
     * Starts as disconnected, so the keyboard battery column reads -1 until a broadcast reports a
     * connected state.
     */
    private int keyboardConnectionState = BluetoothAdapter.STATE_DISCONNECTED;

    /**
     * Holds this provider so its handlers can reach the private clean, analytics and vibrate
     * methods.
     */
    private BroadcastReceiver actionReceiver = new WidgetActionReceiver(this);

    private BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive action : " + action);
            if ("com.xiaomi.bluetooth.action.keyboard.BATTERY_LEVEL_CHANGED".equals(action)) {
                // Both extras default to -1 when absent, which makes the peripheral query report
                // the keyboard battery as -1.
                keyboardBatteryLevel = intent.getIntExtra("battery", -1);
                keyboardConnectionState = intent.getIntExtra("connectState", -1);
                Log.i(TAG, "mKeyboardBatteryLevel:" + keyboardBatteryLevel + " mKeyboardConnectionState:" + keyboardConnectionState);
            }
        }
    };

    static {
        // Codes 1 to 8 select the branch in query; codes 7 and 8 build and return their own
        // cursors.
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getSecurityScanData", 1);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getCleanMasterData", 2);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getMemoryData", 3);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getPowerData", 4);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getWearableAndHeadSetData", 5);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getSupportPowerKeeperTime", 6);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getBlockedCallCount", 7);
        URI_MATCHER.addURI("com.miui.securitycenter.widgetProvider", "getBlockedSmsCount", 8);

        VIEW_ID_MAP.put(1, HapticFeedbackIds.e);
        VIEW_ID_MAP.put(2, HapticFeedbackIds.f);
        VIEW_ID_MAP.put(3, HapticFeedbackIds.g);
        VIEW_ID_MAP.put(4, HapticFeedbackIds.h);
        VIEW_ID_MAP.put(5, HapticFeedbackIds.i);
        VIEW_ID_MAP.put(6, HapticFeedbackIds.j);
        VIEW_ID_MAP.put(7, HapticFeedbackIds.k);
        VIEW_ID_MAP.put(8, HapticFeedbackIds.l);
        VIEW_ID_MAP.put(9, HapticFeedbackIds.m);
        VIEW_ID_MAP.put(10, HapticFeedbackIds.n);
        VIEW_ID_MAP.put(11, HapticFeedbackIds.o);
        VIEW_ID_MAP.put(12, HapticFeedbackIds.p);
        VIEW_ID_MAP.put(13, HapticFeedbackIds.q);
        VIEW_ID_MAP.put(14, HapticFeedbackIds.r);
        VIEW_ID_MAP.put(15, HapticFeedbackIds.s);
        VIEW_ID_MAP.put(16, HapticFeedbackIds.t);
    }

    // Entry points for WidgetActionReceiver
    static void applyOptimizeList(WidgetProvider provider, List<AppItem> list) {
        provider.updateOptimizeList(list);
    }

    static void reportWidgetClick(WidgetProvider provider, String module) {
        provider.trackWidgetClick(module);
    }

    static void performVibrate(WidgetProvider provider, int effect, long duration) {
        provider.vibrateEffect(effect, duration);
    }

    /**
     * Cleans memory for the unlocked apps in list, then stamps the clean time that the memory
     * query uses for its five-minute window.
     */
    private void updateOptimizeList(List<AppItem> list) {
        ArrayList arrayList = new ArrayList();
        Context context = getContext();
        // Package list passed to cleanMemory: the host packages plus two fixed package names.
        arrayList.addAll(HostAppListProvider.getHostPackages(context));
        arrayList.add("com.miui.personalassistant");
        arrayList.add("com.mi.globalminusscreen");
        ArrayList arrayList2 = new ArrayList();
        for (AppItem appItem : list) {
            // Locked apps contribute no pids, and only positive pids are kept; for example pids
            // [1234, 0, 5678] add 1234 and 5678.
            if (!appItem.locked) {
                for (int i = 0; i < appItem.pids.size(); i++) {
                    if (appItem.pids.get(i).intValue() > 0) {
                        arrayList2.add(appItem.pids.get(i));
                    }
                }
            }
        }
        MemoryOptimizeUtils.cleanMemory(arrayList, true, arrayList2);
        CleanReminderSettings.setLastCleanTime(System.currentTimeMillis());
        // This timestamp drives isMoreThanFiveMin in query case 3, so right after a widget clean
        // the memory query stops recomputing cleanable memory for five minutes.
        OptimizeSettings.setLastCleanTime(context, System.currentTimeMillis());
    }

    private void trackWidgetClick(String module) {
        // A single-entry map whose module value comes from the receiver, either clean_memory or
        // switch_power_save.
        HashMap hashMap = new HashMap(1);
        hashMap.put("module_click", module);
        AnalyticsUtil.trackEvent("maml_widget_click_state", hashMap);
    }

    /**
     * Prefers the haptic helper when it exists and reports support, and then duration is ignored;
     * otherwise the system vibrator runs for duration milliseconds.
     */
    private void vibrateEffect(int effect, long duration) {
        HapticVibrationHelper hapticHelper = this.hapticHelper;
        if (hapticHelper != null && hapticHelper.isSupported()) {
            // Example: effect 3 plays HapticFeedbackIds.g, while the -1 sent for a missing extra
            // gets the fallback id.
            this.hapticHelper.perform(VIEW_ID_MAP.get(effect, HapticFeedbackIds.k));
            return;
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService("vibrator");
        // A device without a vibrator gets no feedback at all on this path.
        if (vibrator.hasVibrator()) {
            // -1 is the receiver's default for a missing vibrate_milli extra and becomes 50 ms;
            // any other value is passed on as is.
            if (duration == -1) {
                duration = 50;
            }
            vibrator.vibrate(duration);
        }
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");
        Context context = getContext();
        // Built before the receivers are registered, so a VIBRATE broadcast that arrives right
        // after registration already finds the helper.
        this.hapticHelper = new HapticVibrationHelper(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.intent.action.CLEAN_MEMORY");
        intentFilter.addAction("com.miui.intent.action.CHANGE_POWER_SAVE_MODE");
        intentFilter.addAction("com.miui.intent.action.VIBRATE");
        // The filter lists exactly the three actions WidgetActionReceiver handles, and a
        // permission string goes with each registration.
        ReceiverUtils.registerReceiver(getContext(), this.actionReceiver, intentFilter, "com.miui.securitycenter.permission.WIDGET_PROVIDER", null, 2);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.xiaomi.bluetooth.action.keyboard.BATTERY_LEVEL_CHANGED");
        // Keyboard state is only cached from this broadcast and the keyboard is never polled, so
        // the peripheral query reports -1 until one arrives.
        ReceiverUtils.registerReceiver(getContext(), this.keyboardReceiver, intentFilter2, "miui.permission.USE_INTERNAL_GENERAL_API", null, 2);
        return false;
    }

    /**
     * Writes are not supported: delete and update report 0 rows, and insert and getType return
     * null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Dispatches on URI_MATCHER and builds a one-row MatrixCursor in each branch. The values
        // in each addRow must follow the order of the column names given to that cursor.
        Context context = getContext();
        Log.i(TAG, "calling pkg: " + getCallingPackage());
        int match = URI_MATCHER.match(uri);
        // Stays 0 unless case 3 recomputes it, so the memoryCleanable column reads 0 within five
        // minutes of a clean.
        long memoryCleanable = 0L;
        MatrixCursor cursor = null;
        switch (match) {
            case 1: {
                cursor = new MatrixCursor(new String[]{"scanScore", "scanSafe"});
                int score = AiGuardSettings.getSecurityScore(context);
                Log.i(TAG, "getsecurityscan score is " + score);
                int scanSafe;
                // Example: with the flag off, score 81 gives scanSafe 1 and score 80 gives 0; with
                // the flag on, the cut-off comes from ScoreThresholdProvider instead of 80.
                if (DebugFlags.enabled ? score > ScoreThresholdProvider.getThreshold() : score > 80) {
                    scanSafe = 1;
                } else {
                    scanSafe = 0;
                }
                cursor.addRow(new Object[]{score, scanSafe});
                break;
            }
            case 2: {
                cursor = new MatrixCursor(new String[]{"garbageSize", "totalSpace", "availableSpace",
                        "cleanerInstalledState"});
                int cleanerInstalled;
                // With debug flags on, the cleaner is reported as installed whatever the package
                // check would say.
                if (DebugFlags.enabled || PackageUtils.isInstalled(context, "com.miui.cleanmaster")) {
                    cleanerInstalled = 1;
                } else {
                    cleanerInstalled = 0;
                }
                long garbageSize = AiGuardSettings.getGarbageSize(context);
                long totalSpace = AppSystemDataManager.getInstance(context).getTotalSpace();
                long availableSpace = AppSystemDataManager.getInstance(context).getAvailableSpace();
                Log.i(TAG, "getCleanMasterscan garbageSize : " + garbageSize + "totalSpace : " + totalSpace
                        + " availableSpace : " + availableSpace);
                cursor.addRow(new Object[]{garbageSize, totalSpace, availableSpace, cleanerInstalled});
                break;
            }
            case 3: {
                cursor = new MatrixCursor(new String[]{"memoryOccupied", "memoryCleanable", "lastCleanedMemorySize"});
                long lastCleanTime = OptimizeSettings.getLastCleanTime(context);
                // 300000 ms is five minutes. A clean 2 minutes ago gives false, so memoryCleanable
                // stays 0 and lastCleanedMemory is read back from settings; a clean 6 minutes ago
                // gives true, and both columns get the fresh figure.
                boolean isMoreThanFiveMin = System.currentTimeMillis() - lastCleanTime >= 300000L;
                // Cached values are recomputed at most every 5 seconds
                long lastQueryTime = OptimizeSettings.getLastQueryTime(context);
                // The window is measured from the last query that refreshed, because
                // setLastQueryTime runs only when refresh is true.
                boolean refresh = System.currentTimeMillis() - lastQueryTime >= 5000L;
                if (isMoreThanFiveMin) {
                    memoryCleanable = getMemoryCleanable(context, refresh);
                    // Stored so that later queries inside the five-minute window can report it as
                    // lastCleanedMemory.
                    OptimizeSettings.setLastCleanedMemory(context, memoryCleanable);
                }
                long lastCleanedMemory;
                if (isMoreThanFiveMin) {
                    lastCleanedMemory = memoryCleanable;
                } else {
                    lastCleanedMemory = OptimizeSettings.getLastCleanedMemory(context);
                }
                // Occupied memory is reported on every query, recomputed or taken from the cache
                // by the same refresh flag.
                long memoryOccupied = getMemoryOccupied(context, refresh);
                Log.i(TAG, "getMemoryscan isMoreThanFivMin : " + isMoreThanFiveMin + " memoryCleanable : "
                        + memoryCleanable + " memoryOcuupied : " + memoryOccupied + " lastCleanedMemory : "
                        + lastCleanedMemory);
                cursor.addRow(new Object[]{memoryOccupied, memoryCleanable, lastCleanedMemory});
                if (refresh) {
                    OptimizeSettings.setLastQueryTime(context, System.currentTimeMillis());
                }
                break;
            }
            case 4: {
                cursor = new MatrixCursor(new String[]{"leftChargeTime", "enduranceTime", "powerSaveModeStatus",
                        "quickChargeStatus", "chargestate"});
                // 1 while charging and 0 otherwise; it also gates leftChargeTime.
                int chargeState = BatteryUtils.isCharging(getContext()) ? 1 : 0;
                BatteryHistoryHelper.ChargeInfo chargeInfo = BatteryHistoryHelper.getChargeInfo();
                long leftChargeTime = 0L;
                // Remaining charge time is 0 when not charging or when no charge info is
                // available.
                if (chargeState != 0 && chargeInfo != null) {
                    leftChargeTime = chargeInfo.remainingTime;
                }
                long enduranceTime = EnduranceTimeHelper.getEnduranceTime(getContext());
                int powerSaveMode = BatteryUtils.isPowerSaveModeOn(context) ? 1 : 0;
                int quickCharge;
                // There are two ways to detect quick charging: a charge-type string in which "0"
                // or empty means none, or a plain boolean where charge types are not supported;
                // for example type "0" gives 0 and any other non-empty type gives 1.
                if (DateTextUtils.supportsChargeType()) {
                    String chargeType = BatteryUtils.getQuickChargeType();
                    if (!chargeType.equals("0") && !TextUtils.isEmpty(chargeType)) {
                        quickCharge = 1;
                    } else {
                        quickCharge = 0;
                    }
                } else {
                    quickCharge = BatteryUtils.isQuickCharging() ? 1 : 0;
                }
                Log.i(TAG, "getPowerData leftChargeTime : " + leftChargeTime + " enduranceTime : " + enduranceTime
                        + " powerSaveModeStatus : " + powerSaveMode + " quickChargeStatus : " + quickCharge);
                cursor.addRow(new Object[]{leftChargeTime, enduranceTime, powerSaveMode, quickCharge, chargeState});
                break;
            }
            case 5: {
                Log.i(TAG, "getWearableAndHeadSetData");
                // Tries the first wearable provider authority and switches to the second only when
                // the first cannot be resolved.
                Uri wearableUri = Uri.parse("content://com.xiaomi.wearable.provider.device/status");
                if (context.getPackageManager().resolveContentProvider(wearableUri.getAuthority(), 128) == null) {
                    wearableUri = Uri.parse("content://com.mi.health.provider.device/status");
                }
                Cursor wearableCursor = context.getContentResolver().query(wearableUri, null, null, null, null);
                Log.d(TAG, "getWearableAndHeadSetData query wearable cursor : " + wearableCursor);
                String wearableBattery;
                int wearableType;
                // Only the first row is read; with no cursor or no rows, the type is -1 and the
                // battery is null.
                if (wearableCursor != null && wearableCursor.moveToNext()) {
                    wearableBattery = wearableCursor.getString(wearableCursor.getColumnIndex("device_battery"));
                    wearableType = wearableCursor.getInt(wearableCursor.getColumnIndex("device_type"));
                } else {
                    wearableType = -1;
                    wearableBattery = null;
                }
                if (wearableCursor != null) {
                    wearableCursor.close();
                }
                // Headset and gamepad battery levels, each -1 when no matching device supplied
                // one.
                Pair pair = getPeripheralBatteries();
                int keyboardBattery = -1;
                // 2: keyboard connected
                if (keyboardConnectionState == 2 && keyboardBatteryLevel >= 0) {
                    keyboardBattery = keyboardBatteryLevel;
                }
                Log.i(TAG, "wearableBattery : " + wearableBattery + ", type : " + wearableType
                        + ", headsetBattery : " + pair.first + ", gamePadBattery : " + pair.second
                        + ", keyBoardBattery : " + keyboardBattery);
                cursor = new MatrixCursor(new String[]{"wearableBattery", "wearableType",
                        "headsetBattery", "gamingControllerBattery", "keyBoardBattery"});
                cursor.addRow(new Object[]{wearableBattery, wearableType, pair.first, pair.second, keyboardBattery});
                break;
            }
            case 6:
                cursor = new MatrixCursor(new String[]{"isSupportPowerKeeperTime"});
                cursor.addRow(new Object[]{BatteryUtils.isSupportPowerKeeperTime() ? 1 : 0});
                break;
            case 7:
                // The blocked-count URIs build their own single-column cursors and return at once.
                return getBlockedCallCount();
            case 8:
                return getBlockedSmsCount();
            default:
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * With refresh false this returns the cached value; otherwise it computes total minus free
     * memory and caches the result for queries inside the refresh window.
     */
    private long getMemoryOccupied(Context context, boolean refresh) {
        if (!refresh) {
            return OptimizeSettings.getMemoryOccupied(context);
        }
        long occupied = DeviceWindowUtils.getTotalMemory() - DeviceWindowUtils.getFreeMemory();
        OptimizeSettings.setMemoryOccupied(context, occupied);
        return occupied;
    }

    /**
     * With refresh, sums memorySize over the unlocked apps and caches the sum, and a null or empty
     * list caches and returns 0; for example unlocked apps of 100 and 250 plus a locked one of 400
     * give 350.
     */
    private long getMemoryCleanable(Context context, boolean refresh) {
        long cleanable;
        if (refresh) {
            List<AppItem> appItems = OptimizeListProvider.loadAppList();
            long total = 0;
            long sum = 0;
            if (appItems != null && !appItems.isEmpty()) {
                for (AppItem appItem : appItems) {
                    if (!appItem.locked) {
                        sum += appItem.memorySize;
                    }
                }
                total = sum;
            }
            OptimizeSettings.setMemoryCleanable(context, total);
            cleanable = total;
        } else {
            cleanable = OptimizeSettings.getMemoryCleanable(context);
        }
        return cleanable;
    }

    /**
     * Scans every bonded device; a device that throws is logged and skipped, so one failing device
     * does not end the scan.
     */
    private Pair getPeripheralBatteries() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        int headsetBattery = -1;
        int gamePadBattery = -1;
        for (BluetoothDevice bluetoothDevice : defaultAdapter.getBondedDevices()) {
            try {
                // isConnected is reached by reflection and gates both the GATT probe and the
                // battery read.
                boolean isConnected = ((Boolean) ReflectionUtils.callMethod(bluetoothDevice, "isConnected", null)).booleanValue();
                ParcelUuid[] deviceUuids = bluetoothDevice.getUuids();
                // Adapter UUIDs are fetched again for each device by reflection and used only by
                // isHeadset.
                ParcelUuid[] adapterUuids = (ParcelUuid[]) ReflectionUtils.callMethod(BluetoothAdapter.getDefaultAdapter(), "getUuids", null);
                ParcelUuid[] gattUuids = new ParcelUuid[0];
                // getGattServiceUuids relies on CompletableFuture, which needs API 24, so older
                // releases skip the probe and never detect a gamepad.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gattUuids = getGattServiceUuids(bluetoothDevice, isConnected).toArray(new ParcelUuid[0]);
                }
                boolean isHeadset = isHeadset(deviceUuids, adapterUuids);
                boolean isGamePad = isGamePad(gattUuids);
                // Headset detection wins: a headset is never checked as a gamepad. A headset
                // overwrites the result only when it is connected with a level other than -1, so
                // the last such headset in iteration order wins.
                if (isHeadset) {
                    int deviceBatteryLevel = getDeviceBatteryLevel(bluetoothDevice, isConnected);
                    if (isConnected && deviceBatteryLevel != -1) {
                        headsetBattery = deviceBatteryLevel;
                    }
                } else if (isGamePad) {
                    // The gamepad level is assigned even when it is -1, so a later disconnected
                    // gamepad replaces an earlier reading.
                    gamePadBattery = getDeviceBatteryLevel(bluetoothDevice, isConnected);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                sb.append(bluetoothDevice.getName());
                sb.append("] isConnected: ");
                sb.append(isConnected);
                sb.append(", isHead: ");
                sb.append(isHeadset);
                sb.append(", isGamePad: ");
                sb.append(isGamePad);
                Log.i(TAG, sb.toString());
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("[");
                sb2.append(bluetoothDevice.getName());
                sb2.append("] getHeadBattery failed");
                Log.e(TAG, sb2.toString(), e);
            }
        }
        return new Pair(Integer.valueOf(headsetBattery), Integer.valueOf(gamePadBattery));
    }

    /**
     * Connects to GATT and waits at most 1000 ms for the discovered service UUIDs, while a
     * disconnected device gets an empty list without a connection. getPeripheralBatteries calls
     * this once per bonded device, so each connected one can add up to a second to the peripheral
     * query.
     */
    private List<ParcelUuid> getGattServiceUuids(BluetoothDevice bluetoothDevice, boolean isConnected) {
        CompletableFuture future = GattFutureFactory.newFuture();
        if (!isConnected) {
            return new ArrayList();
        }
        BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
                String name = bluetoothGatt.getDevice().getName();
                Log.i(WidgetProvider.TAG, "[" + name + "] onConnectionStateChange status: " + status + ", newState: " + newState);
                // 2 is the connected state: discovery starts here and its result arrives in
                // onServicesDiscovered.
                if (newState == 2) {
                    if (!bluetoothGatt.discoverServices()) {
                        Log.w(WidgetProvider.TAG, "[" + name + "] gatt.discoverServices(): false");
                        FutureCompleter.cancelFuture(future, true);
                    }
                    return;
                }
                // Any other connection state cancels the wait and closes this connection.
                FutureCompleter.cancelFuture(future, true);
                bluetoothGatt.close();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                Log.i(WidgetProvider.TAG, "[" + bluetoothGatt.getDevice().getName() + "] onServicesDiscovered status: " + status);
                // A non-zero status means discovery failed, and cancelling makes the waiting call
                // return an empty list.
                if (status != 0) {
                    FutureCompleter.cancelFuture(future, true);
                    return;
                }
                List services = bluetoothGatt.getServices();
                ArrayList serviceUuids = new ArrayList();
                Iterator iterator = services.iterator();
                while (iterator.hasNext()) {
                    serviceUuids.add(new ParcelUuid(((BluetoothGattService) iterator.next()).getUuid()));
                }
                // Completes the waiting call with one ParcelUuid per discovered service.
                UuidListCompleter.completeFuture(future, serviceUuids);
            }
        };
        // autoConnect is true; the callback above drives the future to completion or cancellation.
        BluetoothGatt bluetoothGatt = bluetoothDevice.connectGatt(AppContextHolder.getContext(), true, bluetoothGattCallback);
        try {
            // A timeout, a cancellation and any other exception are each logged, and all three
            // fall through to the empty list.
            return (List) FutureAwaiter.awaitResult(future, 1000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException unused) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(bluetoothDevice.getName());
            sb.append("] getBluetoothDeviceServiceUUID timeout");
            Log.w(TAG, sb.toString());
        } catch (CancellationException unused2) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            sb2.append(bluetoothDevice.getName());
            sb2.append("] getBluetoothDeviceServiceUUID cancelled");
            Log.w(TAG, sb2.toString());
        } catch (Exception e) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("[");
            sb3.append(bluetoothDevice.getName());
            sb3.append("] Exception");
            Log.w(TAG, sb3.toString(), e);
        } finally {
            // Runs on every outcome, success included, so each probe closes its GATT connection.
            bluetoothGatt.close();
        }
        return new ArrayList();
    }

    /**
     * A headset is recognised by matching profile pairs across adapter and device: headset AG on
     * the adapter with headset on the device, hands-free AG on the adapter with hands-free on the
     * device, or the hands-free roles reversed. Any exception yields false.
     */
    private boolean isHeadset(ParcelUuid[] deviceUuids, ParcelUuid[] adapterUuids) {
        try {
            if ((UuidMatcher.contains(adapterUuids, HEADSET_AG_UUID) && UuidMatcher.contains(deviceUuids, HEADSET_UUID)) || (UuidMatcher.contains(adapterUuids, HANDSFREE_AG_UUID) && UuidMatcher.contains(deviceUuids, HANDSFREE_UUID))) {
                return true;
            }
            return UuidMatcher.contains(deviceUuids, HANDSFREE_AG_UUID) && UuidMatcher.contains(adapterUuids, HANDSFREE_UUID);
        } catch (Exception e) {
            Log.e(TAG, "get isHead failed", e);
            return false;
        }
    }

    private boolean isGamePad(ParcelUuid[] uuids) {
        return UuidMatcher.contains(uuids, GAMEPAD_UUID);
    }

    /**
     * Returns -1 for a disconnected device and otherwise the reflected getBatteryLevel value; for
     * headsets the caller ignores -1 from either path.
     */
    private int getDeviceBatteryLevel(BluetoothDevice bluetoothDevice, boolean isConnected) {
        if (!isConnected) {
            return -1;
        }
        int intValue = ((Integer) ReflectionUtils.callMethod(bluetoothDevice, "getBatteryLevel", null)).intValue();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(bluetoothDevice.getName());
        sb.append("] batteryLevel: ");
        sb.append(intValue);
        Log.d(TAG, sb.toString());
        return intValue;
    }

    /**
     * Passes true here for calls and false in getBlockedSmsCount for SMS; each returns a one-row
     * cursor with a count column.
     */
    private Cursor getBlockedCallCount() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"count"});
        matrixCursor.addRow(new Object[]{Integer.valueOf(BlockedCountProvider.getBlockedCount(getContext(), true))});
        return matrixCursor;
    }

    private Cursor getBlockedSmsCount() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"count"});
        matrixCursor.addRow(new Object[]{Integer.valueOf(BlockedCountProvider.getBlockedCount(getContext(), false))});
        return matrixCursor;
    }
}

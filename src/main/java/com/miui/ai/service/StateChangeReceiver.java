/*
 * Broadcast receiver that turns system state broadcasts into AutoTaskConditionMonitor
 * notifications on behalf of OperationListCollectService. Battery, Wi-Fi SSID and ringer cases
 * compare each broadcast with values cached on the service and only notify on a real change,
 * updating the cache as they go. Bluetooth connections of bonded devices go through
 * service.onBluetoothDeviceConnected, while adapter state and disconnects update the monitor
 * directly.
 */
package com.miui.ai.service;

import com.miui.common.utils.AsyncExecutor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import autotask.AutoTaskConditionMonitor;

import java.util.Set;

/**
 * Receives state broadcasts for OperationListCollectService and runs all handling on a worker
 * through AsyncExecutor.execute, so onReceive returns at once. The intent is read later on that
 * worker.
 */
class StateChangeReceiver extends BroadcastReceiver {
    /**
     * Owning service, used for its cached battery, SSID and ringer values and its helper methods.
     */
    final OperationListCollectService service;
    StateChangeReceiver(OperationListCollectService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no action cannot be dispatched and are dropped before any work is
        // queued.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Log.i("NewAutoTaskService", "onReceive: " + intent.getAction());
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int state;
                // A return inside this runnable only ends the current broadcast's handling; it
                // does not affect the receiver.
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        // Screen off records the current time in lastUnlockTime and starts the
                        // screen-off check; USER_PRESENT below resets it to 0 and stops the check.
                        AutoTaskConditionMonitor.getInstance().lastUnlockTime = System.currentTimeMillis();
                        AutoTaskConditionMonitor.getInstance().onScreenOff();
                        AutoTaskConditionMonitor.getInstance().startScreenOffCheck();
                        break;

                    case WifiManager.WIFI_STATE_CHANGED_ACTION:
                        state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                        // Only the settled enabled and disabled states notify; the enabling and
                        // disabling steps are ignored.
                        if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_ENABLED) {
                            AutoTaskConditionMonitor.getInstance().onWifiStateChanged();
                        }
                        break;

                    case Intent.ACTION_USER_PRESENT:
                        AutoTaskConditionMonitor.getInstance().lastUnlockTime = 0;
                        AutoTaskConditionMonitor.getInstance().onUserPresent();
                        AutoTaskConditionMonitor.getInstance().stopScreenOffCheck();
                        break;

                    case Intent.ACTION_HEADSET_PLUG:
                        // The headset plug state extra (0 when absent) is stored in
                        // lastScreenState before the monitor is notified.
                        state = intent.getIntExtra("state", 0);
                        AutoTaskConditionMonitor.getInstance().lastScreenState = state;
                        AutoTaskConditionMonitor.getInstance().onHeadsetStateChanged();
                        break;

                    case Intent.ACTION_BATTERY_CHANGED:
                        int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // True for any plug value other than wireless, including 0 when unplugged
                        // and -1 when the extra is missing.
                        boolean isAcCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) != BatteryManager.BATTERY_PLUGGED_WIRELESS;
                        boolean charging = (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                                batteryStatus == BatteryManager.BATTERY_STATUS_FULL);
                        // Status is collapsed to two values: CHARGING for charging or full,
                        // NOT_CHARGING for everything else. A move from charging to full therefore
                        // maps to the same value and does not notify.
                        int status = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
                        if (charging) {
                            status = BatteryManager.BATTERY_STATUS_CHARGING;
                        }
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Level and status are checked separately, so one broadcast can notify
                        // both a level change and a charge-state change.
                        if (level != service.getBatteryLevel()) {
                            Log.e("NewAutoTaskManager-battery", "change level = " + level);
                            AutoTaskConditionMonitor.getInstance().onBatteryLevelChanged();
                            service.setBatteryLevel(level);
                        }
                        // An unchanged collapsed status stops here, so the charging flags are only
                        // pushed to the monitor when the status flips.
                        if (status == service.getBatteryStatus()) {
                            break;
                        }
                        Log.e("NewAutoTaskManager-battery", "change status = " + status);
                        service.setBatteryStatus(status);
                        AutoTaskConditionMonitor.getInstance().setCharging(charging);
                        AutoTaskConditionMonitor.getInstance().setWiredCharging(isAcCharging);
                        AutoTaskConditionMonitor.getInstance().onChargeStateChanged();
                        break;

                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        // Only fully on and fully off are handled; the turning-on and turning-off
                        // states fall through to default.
                        switch (state) {
                            case BluetoothAdapter.STATE_ON:
                                AutoTaskConditionMonitor.getInstance().setBluetoothState(BluetoothAdapter.STATE_ON);
                                AutoTaskConditionMonitor.getInstance().onBluetoothStateChanged();
                                AutoTaskConditionMonitor.getInstance().setInactivePackage("");
                                break;

                            case BluetoothAdapter.STATE_OFF:
                                AutoTaskConditionMonitor.getInstance().setBluetoothState(BluetoothAdapter.STATE_OFF);
                                AutoTaskConditionMonitor.getInstance().onBluetoothStateChanged();
                                AutoTaskConditionMonitor.getInstance().setInactivePackage("");
                                AutoTaskConditionMonitor.getInstance().resetBluetoothConditions();
                                AutoTaskConditionMonitor.getInstance().onBluetoothDisconnected();
                                // Adapter off drops every tracked connected address, since none
                                // can remain connected.
                                AutoTaskConditionMonitor.getInstance().getConnectedBluetoothAddresses().clear();
                                break;

                            default:
                                break;
                        }
                        break;

                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (bluetoothDevice == null) {
                            return;
                        }
                        // A global setting value of 1 suppresses connection handling for this
                        // broadcast.
                        int restrictState = Settings.Global.getInt(context.getContentResolver(), "bluetooth_restricte_state", 0);
                        Log.i("NewAutoTaskService", "bluetoothDevice restrictState : " + restrictState);
                        if (restrictState == 1) {
                            return;
                        }
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        Set<BluetoothDevice> bluetoothDeviceSet = bluetoothAdapter.getBondedDevices();
                        // Only devices already bonded with the adapter count as connections; an
                        // unknown device is ignored.
                        if (bluetoothDeviceSet != null && bluetoothDeviceSet.size() > 0 && bluetoothDeviceSet.contains(bluetoothDevice)) {
                            Log.i("NewAutoTaskService", "onReceive: ACTION_ACL_CONNECTED connectDevice");
                            service.onBluetoothDeviceConnected(bluetoothDevice);
                        }
                        break;

                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        Log.i("NewAutoTaskService", "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECTED disConnectDevice");
                        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) {
                            return;
                        }
                        // With the adapter disabled the broadcast is ignored; adapter-off clean-up
                        // is done in the STATE_OFF branch instead.
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            final String address = device.getAddress();
                            final Set<String> blueIds = AutoTaskConditionMonitor.getInstance().getConnectedBluetoothAddresses();
                            // Only addresses the monitor tracks as connected trigger a disconnect,
                            // and each is removed first so a repeated broadcast does not notify
                            // twice.
                            if (blueIds.contains(address)) {
                                blueIds.remove(address);
                                AutoTaskConditionMonitor.getInstance().setInactivePackage(address);
                                AutoTaskConditionMonitor.getInstance().onBluetoothDisconnected();
                            }
                        }
                        break;

                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice bluetoothDevicenew = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (bluetoothDevicenew == null) {
                            return;
                        }
                        // A bond reaching BONDED is treated as a connection, so newly paired
                        // devices notify like an ACL connect.
                        if (bluetoothDevicenew.getBondState() == BluetoothDevice.BOND_BONDED) {
                            Log.i("NewAutoTaskService", "onReceive: BluetoothDevice.BOND_BONDED connectDevice");
                            service.onBluetoothDeviceConnected(bluetoothDevicenew);
                        }
                        break;

                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        String ssid = service.getConnectedSsid(intent);
                        // An empty SSID means not connected; the monitor is told only if it still
                        // held an SSID, so repeated disconnect broadcasts notify once.
                        if (TextUtils.isEmpty(ssid)) {
                            if (!TextUtils.isEmpty(AutoTaskConditionMonitor.getInstance().getWifiSsid())) {
                                AutoTaskConditionMonitor.getInstance().setWifiSsid("");
                                AutoTaskConditionMonitor.getInstance().onWifiDisconnected();
                            }
                            break;
                        }
                        // The same SSID within 1000 ms is dropped. Example: A handled at t=0, A
                        // again at t=500 skipped, A at t=1500 handled since only handled
                        // broadcasts update the time. A different SSID is always handled.
                        if (TextUtils.equals(ssid, service.getLastSsid())) {
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - service.getLastSsidTime() < 1000L) {
                                break;
                            }
                        }
                        service.setLastSsidTime(System.currentTimeMillis());
                        service.setLastSsid(ssid);
                        // The cache holds the Base64 form; the monitor is given the decoded plain
                        // SSID.
                        AutoTaskConditionMonitor.getInstance().setWifiSsid(new String(Base64.decode(service.getLastSsid(), Base64.NO_WRAP)));
                        AutoTaskConditionMonitor.getInstance().onWifiConnected();
                        break;

                    case AudioManager.RINGER_MODE_CHANGED_ACTION:
                        AudioManager mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                        int ringerMode = mAudioManager.getRingerMode();

                        switch (ringerMode) {
                            case AudioManager.RINGER_MODE_SILENT:
                                try {
                                    // When the global zen_mode setting reads 1, the silent
                                    // broadcast is dropped and the cached mode is left unchanged;
                                    // a missing setting is logged and handling continues.
                                    if (Settings.Global.getInt(service.getContentResolver(), "zen_mode") == 1) {
                                        return;
                                    }
                                } catch (Settings.SettingNotFoundException e) {
                                    Log.w("NewAutoTaskService", "SettingNotFoundException");
                                }
                                if (service.getRingerMode() == ringerMode) {
                                    return;
                                }
                                AutoTaskConditionMonitor.getInstance().onMuteStateChanged();
                                service.setRingerMode(ringerMode);
                                Log.e("NewAutoTaskService", "KEY_OPEN_MUTE");
                                break;

                            case AudioManager.RINGER_MODE_VIBRATE:
                                if (service.getRingerMode() == ringerMode) {
                                    return;
                                }
                                AutoTaskConditionMonitor.getInstance().onMuteStateChanged();
                                service.setRingerMode(ringerMode);
                                Log.e("NewAutoTaskService", "KEY_OPEN_MUTE_VIBRATE");
                                break;

                            // Returning to normal updates the cache but does not call
                            // onMuteStateChanged; only entering silent or vibrate notifies.
                            // Example: normal to silent notifies, silent to normal does not,
                            // normal to vibrate notifies.
                            case AudioManager.RINGER_MODE_NORMAL:
                                if (service.getRingerMode() == ringerMode) {
                                    return;
                                }
                                service.setRingerMode(ringerMode);
                                Log.e("NewAutoTaskService", "KEY_CLOSE_MUTE");
                                break;

                            default:
                                break;
                        }
                        break;

                    case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                        // The hotspot state is read from the "wifi_state" extra, defaulting to 0
                        // when missing.
                        state = intent.getIntExtra("wifi_state", 0);
                        // 11: hotspot disabled, 13: hotspot enabled
                        if (state == 11 || state == 13) {
                            AutoTaskConditionMonitor.getInstance().onHotspotStateChanged();
                        }
                        break;

                    default:
                        break;
                }

            }
        });

    }
}

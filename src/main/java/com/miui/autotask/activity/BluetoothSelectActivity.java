/*
 * Lets the user pick a Bluetooth device as an automation condition and returns it as either a
 * connect or a disconnect condition item carrying the device's address and name. initAdapter reads
 * the launch extras and registers a receiver. initViews then adds a switch row and the bonded
 * devices, and starts discovery. Discovered devices arrive through the receiver and are appended
 * to the shared items list, with addedAddresses stopping duplicates. Adapter state broadcasts
 * drive the selection and list refreshes, and onConfirm turns selectedPosition into the result;
 * addSwitchItem and refreshDevices dereference bluetoothAdapter, so initAdapter must set it first.
 */
package com.miui.autotask.activity;

import app.autotask.card.IconTextAdapter;
import app.autotask.card.SelectAdapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.autotask.bean.DeviceItem;
import com.miui.autotask.bean.HeaderItem;
import com.miui.autotask.bean.SwitchItem;
import com.miui.autotask.taskitem.BluetoothConnectDeviceConditionItem;
import com.miui.autotask.taskitem.BluetoothDeviceConditionItem;
import com.miui.autotask.taskitem.BluetoothDisconnectDeviceConditionItem;
import com.miui.common.utils.ReceiverUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.miui.securitycenter.R;

public class BluetoothSelectActivity extends BaseSelectActivity {
    private static final String TAG = "BluetoothSelectActivity";
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address passed at launch; the first listed device with this address is preselected.
     */
    private String targetAddress;
    /**
     * True yields a connect condition, false a disconnect one; defaults to true when the extra is
     * absent.
     */
    private boolean isConnect;

    /**
     * Addresses already listed from the bonded set or from discovery, so a bonded device found
     * again by a scan appears once; cleared when the adapter starts turning off.
     */
    private final HashSet addedAddresses = new HashSet<>();

    /**
     * str is the address to preselect, i the request code and z the connect flag; the chosen
     * condition comes back to the caller's onActivityResult.
     */
    public static void launch(Activity activity, String str, int i, boolean z) {
        Intent intent = new Intent(activity, BluetoothSelectActivity.class);
        intent.putExtra("macAddress", str);
        intent.putExtra("isConnect", z);
        activity.startActivityForResult(intent, i);
    }

    @Override
    protected String getTitleText() {
        return isConnect ? getString(R.string.bt_connect_device) : getString(R.string.bt_disconnect_device);
    }

    @Override
    protected SelectAdapter createAdapter() {
        return new IconTextAdapter((BaseSelectActivity) this.selfRef, this.items);
    }

    @Override
    protected void initViews() {
        addSwitchItem();
        refreshDevices();
    }

    @Override
    protected void onConfirm() {
        // A selectedPosition of -1 means nothing is chosen, and the size check keeps the get
        // within the list.
        int i = selectedPosition;
        if (i != -1 && this.items.size() > i) {
            DeviceItem deviceItem = (DeviceItem) this.items.get(i);
            Intent intent = new Intent();
            BluetoothDeviceConditionItem item;
            if (isConnect) {
                item = new BluetoothConnectDeviceConditionItem();
            } else {
                item = new BluetoothDisconnectDeviceConditionItem();
            }
            item.setMacAddress(deviceItem.getDeviceAddress());
            item.setDeviceName(deviceItem.getName());
            intent.putExtra("taskItem", item);
            // -1 is Activity.RESULT_OK; the caller reads the condition from the "taskItem" extra.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    protected void applySelectAll(boolean z) {
        // z comes from the switch row; the call only requests the change, and the outcome arrives
        // later as a STATE_CHANGED broadcast handled by the receiver.
        if (z) {
            bluetoothAdapter.enable();
        } else {
            // Discovery is cancelled before disabling so no scan is left running.
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.disable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initAdapter.
        unregisterReceiver(bluetoothReceiver);
        releaseAdapter();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        targetAddress = getIntent().getStringExtra("macAddress");
        isConnect = getIntent().getBooleanExtra("isConnect", true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Listens for discovery results, discovery start and finish, and adapter state changes.
        ReceiverUtils.registerReceiver(this, bluetoothReceiver, intentFilter, 2);
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    // Standard adapter states: 10 off, 11 turning on, 12 on, 13 turning off; a
                    // missing extra yields 0 and is ignored.
                    int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                    if (intExtra == 10) {
                        onDeselectAll();
                        return;
                    } else if (intExtra == 11) {
                        setFirstItemSelected();
                        return;
                    } else if (intExtra == 12) {
                        onSelectAll();
                        // Once on, bonded devices are listed again and a scan is started.
                        refreshDevices();
                        return;
                    } else if (intExtra == 13) {
                        // Clearing the set lets the same devices be added again after the adapter
                        // comes back on.
                        addedAddresses.clear();
                        resetSelection();
                        return;
                    } else {
                        return;
                    }
                case "android.bluetooth.device.action.FOUND":
                    // The first scan result adds the "all devices" header once; selectAllFlag
                    // keeps later results from adding another.
                    if (!selectAllFlag) {
                        selectAllFlag = true;
                        items.add(new HeaderItem(getString(R.string.bt_all_devices)));
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // refresh is true because the list is already on screen and needs a per-item
                    // insert notification.
                    addBluetoothDevice(bluetoothDevice, true);
                    return;
                default:
                    return;
            }
        }
    };

    private void addBluetoothDevice(BluetoothDevice device, boolean refresh) {
        // Devices with no address or no name are never listed.
        if (device == null || TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())) {
            return;
        }
        if (addedAddresses.contains(device.getAddress())) {
            return;
        }
        // set when the device is the LE-only member of a device group, which is not listed
        boolean bool = false;
        try {
            // The setting is read as "groupAddress#memberAddress"; a value like "AA#" splits into
            // one element, so splits[1] throws, the exception is caught and the device stays
            // listed.
            String str = Settings.Global.getString(selfRef.getContentResolver(), "GroupLeDeviceAdress");
            if (str != null && str.contains("#")) {
                String[] splits = str.split("#");
                String groupDeviceAddress = splits[0];
                String likeDeviceAddress = splits[1];
                BluetoothDevice groupLeDevice = null;
                if (BluetoothAdapter.checkBluetoothAddress(groupDeviceAddress)) {
                    BluetoothAdapter adapter = bluetoothAdapter;
                    if (adapter != null) {
                        groupLeDevice = adapter.getRemoteDevice(groupDeviceAddress);
                    }
                }
                // The device is hidden only if the group address resolves to a dual-mode device
                // (type 3), the member address equals this device's address and this device is
                // LE-only (type 2); any failed check leaves bool false.
                if (groupLeDevice == null) {
                }
                else if (groupLeDevice.getType() != 3) {
                }
                else if (likeDeviceAddress == null) {
                }
                else if (!likeDeviceAddress.equals(device.getAddress())) {
                }
                else if (device.getType() != 2) {
                }
                else {
                    bool = true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "addBluetoothDevice failed!", e);
        }
        if (bool) {
            Log.d(TAG, "Don't show device " + device.getName() + ", it is the LE only member device in the group");
        } else {
            addedAddresses.add(device.getAddress());
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setName(device.getName());
            deviceItem.setDeviceAddress(device.getAddress());
            deviceItem.setDeviceClass(DeviceItem.getBluetoothIcon(device));
            // Only the first device matching targetAddress is preselected; items.size() read
            // before the add equals the new item's index, e.g. 3 rows already present gives
            // position 3.
            if (selectedPosition == -1 && TextUtils.equals(targetAddress, device.getAddress())) {
                selectedPosition = items.size();
                deviceItem.setEnabled(true);
            }
            items.add(deviceItem);
            // Bonded loading passes false and relies on the notifyDataSetChanged in refreshDevices
            // instead.
            if (refresh) {
                adapter.notifyItemInserted(items.size() - 1);
            }
        }
    }

    private void addSwitchItem() {
        SwitchItem switchItem = new SwitchItem();
        switchItem.setSilent(true);
        // The switch row starts in the adapter's current enabled state and always sits at the top
        // of the list.
        switchItem.setVibrate(bluetoothAdapter.isEnabled());
        switchItem.setName(getString(R.string.bt_select_title));
        items.add(switchItem);
    }

    private void refreshDevices() {
        // Each call appends the bonded devices again, but only a header is added twice since known
        // addresses are skipped.
        loadBondedDevices();
        adapter.notifyDataSetChanged();
        // Discovery starts only when the adapter is on and no scan is already running.
        if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        if (bluetoothAdapter.isDiscovering()) {
            return;
        }
        bluetoothAdapter.startDiscovery();
    }

    private void loadBondedDevices() {
        try {
            BluetoothAdapter.class.getDeclaredMethod("getConnectionState", new Class[0]).setAccessible(true);
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            // With no bonded devices, no "paired devices" header is added.
            if (bondedDevices.isEmpty()) {
                return;
            }
            this.items.add(new HeaderItem(getString(R.string.bt_paired_devices)));
            Iterator it = bondedDevices.iterator();
            while (it.hasNext()) {
                addBluetoothDevice((BluetoothDevice) it.next(), false);
            }
        } catch (Exception e) {
            Log.e(TAG, "loadBondedDevice failed!", e);
        }
    }

    private void releaseAdapter() {
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter == null) {
            return;
        }
        // Discovery is cancelled only while it is running, and only in that case is the field
        // cleared.
        if (!bluetoothAdapter.isDiscovering()) {
            return;
        }
        this.bluetoothAdapter.cancelDiscovery();
        this.bluetoothAdapter = null;
    }
}

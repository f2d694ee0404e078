/*
 * Builds the "add condition" screen: each category of the preference XML is filled with one row
 * per condition key, and tapping a row either opens a picker activity with request code 102 or
 * shows a choice dialog. Each dialog gets two listeners: an item listener that writes the tapped
 * index into a cached condition item, and a confirm listener that builds a default item if nothing
 * was tapped and passes it to setResultAndFinish. Most dialog-backed items are reset to null each
 * time their dialog opens, so a choice never carries over between dialogs. onCreatePreferences
 * fills the rows and then seeds the address items from the fragment arguments.
 */
package com.miui.autotask.fragment;

import battery.health.BatteryUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.autotask.activity.AddTimeConditionActivity;
import com.miui.autotask.activity.AddressSelectActivity;
import com.miui.autotask.activity.BluetoothSelectActivity;
import com.miui.autotask.activity.SelectAppActivity;
import com.miui.autotask.activity.WlanSelectActivity;
import com.miui.autotask.taskitem.AbsorbedConditionItem;
import com.miui.autotask.taskitem.BatteryConditionItem;
import com.miui.autotask.taskitem.BluetoothConditionItem;
import com.miui.autotask.taskitem.ChargeConditionItem;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.HeadsetConditionItem;
import com.miui.autotask.taskitem.HotspotConditionItem;
import com.miui.autotask.taskitem.InCallConditionItem;
import com.miui.autotask.taskitem.LeaveAppConditionItem;
import com.miui.autotask.taskitem.LeaveConditionItem;
import com.miui.autotask.taskitem.LocationConditionItem;
import com.miui.autotask.taskitem.LockScreenConditionItem;
import com.miui.autotask.taskitem.MuteConditionItem;
import com.miui.autotask.taskitem.StartActivityConditionItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.taskitem.ToSomewhereConditionItem;
import com.miui.autotask.taskitem.WlanConditionItem;
import com.miui.securitycenter.R;

import app.autotask.AutoTaskDialogs;
import app.autotask.AutoTaskUtils;
import autotask.listener.AddConditionArrayListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miuix.preference.TextPreference;

/**
 * Uses the inherited unableKeys and taskItem fields. It keeps one field per condition type so the
 * dialog listeners and picker launches can share the item being built.
 */
public class AddConditionFragment extends AddBaseFragment {

    /**
     * These two are never reset here. The same object is passed to AddressSelectActivity on every
     * click, and it may come from the fragment arguments.
     */
    private LeaveConditionItem leaveItem;
    private ToSomewhereConditionItem toSomewhereItem;

    /**
     * Each of these is set to null when its dialog opens, except batteryItem. The item is then
     * created lazily by whichever listener fires first, the item listener or the confirm listener.
     */
    private AbsorbedConditionItem absorbedItem;
    private BatteryConditionItem batteryItem;
    private BluetoothConditionItem bluetoothItem;
    private ChargeConditionItem chargeItem;
    private HeadsetConditionItem headsetItem;
    private HotspotConditionItem hotspotItem;
    private InCallConditionItem inCallItem;
    private LocationConditionItem locationItem;
    private LockScreenConditionItem lockScreenItem;
    private MuteConditionItem muteItem;
    private WlanConditionItem wlanItem;

    /**
     * 根据配置表，给不同的类型的{@link Preference}填充数据
     * */

    private void populateConditionPreferences() {
        // Each map key is looked up as a PreferenceCategory key in the inflated XML. Entries whose
        // category is not found, or whose list is null, are skipped without changes.
        for (Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) AutoTaskUtils.buildConditionCategories()).entrySet()) {
            PreferenceCategory category = findPreference(entry.getKey());
            List<String> keys = entry.getValue();
            if (category != null && keys != null) {
                if (keys.isEmpty()) {
                    // An empty key list hides the category instead of leaving an empty header on
                    // the screen.
                    category.setVisible(false);
                } else {
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String itemKey = iterator.next();
                        // The TaskItem built for a key supplies the row title, both icon resources
                        // and the key that dispatchConditionItem switches on.
                        TaskItem itemData = AutoTaskUtils.createTaskItem(itemKey);
                        Context prefContext = getPreferenceManager().getContext();
                        TextPreference textPref = new TextPreference(prefContext);
                        textPref.setTitle(itemData.getTitle());
                        // Keys listed in the inherited unableKeys are shown disabled and use
                        // getImageResId instead of getIconResId. For example, if
                        // "key_mute_condition_item" is in unableKeys, its row uses the image
                        // resource and cannot be tapped.
                        boolean isSelected = this.unableKeys.contains(itemKey);
                        int iconResId = !isSelected ? itemData.getIconResId() : itemData.getImageResId();
                        textPref.setIcon(iconResId);
                        textPref.setOnPreferenceClickListener(preference -> onConditionItemClicked(itemData, preference));
                        textPref.setEnabled(!isSelected);
                        category.addPreference(textPref);
                    }
                }

            }
        }
    }

    /**
     * Returning true tells the preference framework that the click was handled.
     */
    private boolean onConditionItemClicked(TaskItem item, Preference pref) {
        dispatchConditionItem(item);
        return true;
    }

    /**
     * Routes on the item key. Any key without a case does nothing, so a key added to the
     * configuration also needs a case here to react to taps.
     */
    private void dispatchConditionItem(TaskItem item) {
        int requestCode;
        String key = item.getKey();
        switch (key) {
            case "key_leave_condition_item":
                // The item is created only once and then reused, so an address already on the item
                // is still there when the picker reopens.
                if (this.leaveItem == null) {
                    this.leaveItem = new LeaveConditionItem();
                }
                requestCode = 102;
                AddressSelectActivity.start(getActivity(), this.leaveItem, requestCode);
                break;
            case "key_to_somewhere_condition_item":
                if (this.toSomewhereItem == null) {
                    this.toSomewhereItem = new ToSomewhereConditionItem();
                }
                requestCode = 102;
                AddressSelectActivity.start(getActivity(), this.toSomewhereItem, requestCode);
                break;
            case "key_start_activity_condition_item":
                // Unlike the address items, a fresh item is built on every tap, so no earlier app
                // selection is passed along.
                StartActivityConditionItem conditionItem = new StartActivityConditionItem();
                requestCode = 102;
                SelectAppActivity.startForResult(getActivity(), conditionItem, requestCode);
                break;
            case "key_custom_time_condition_item":
                // If the fragment is editing a CustomTimeConditionItem, the time editor opens with
                // that item. Any other taskItem, or null, opens the editor blank.
                if (this.taskItem instanceof CustomTimeConditionItem) {
                    AddTimeConditionActivity.startWithItem(getActivity(), (CustomTimeConditionItem)this.taskItem, 102);
                } else {
                    AddTimeConditionActivity.start(getActivity(), 102);
                }
                break;
            case "key_leave_activity_condition_item":
                LeaveAppConditionItem leaveAppConditionItem = new LeaveAppConditionItem();
                SelectAppActivity.startForResult(getActivity(), leaveAppConditionItem, 102);
                break;
            case "key_wlan_condition_item":
                showWlanChoice();
                break;
            case "key_wlan_connect_specified_condition_item":
                // Both WLAN picker cases pass an empty string and request code 102. The boolean is
                // true for the connect key and false for the disconnect key; the Bluetooth cases
                // below follow the same pattern.
                WlanSelectActivity.launch(getActivity(), "", 102, true);
                break;
            case "key_wlan_disconnect_specified_condition_item":
                WlanSelectActivity.launch(getActivity(), "", 102, false);
                break;
            case "key_bluetooth_condition_item":
                showBluetoothChoice();
                break;
            case "key_bluetooth_connect_device_condition_item":
                BluetoothSelectActivity.launch(getActivity(), "", 102, true);
                break;
            case "key_bluetooth_disconnect_device_condition_item":
                BluetoothSelectActivity.launch(getActivity(), "", 102, false);
                break;
            case "key_hotspot_condition_item":
                showHotspotChoice();
                break;
            case "key_headset_condition_item":
                showHeadsetChoice();
                break;
            case "key_charge_condition_item":
                showChargeChoice();
                break;
            case "key_absorbed_condition_item":
                showAbsorbedChoice();
                break;
            case "key_lock_screen_condition_item":
                showLockScreenChoice();
                break;
            case "key_incall_condition_item":
                showInCallChoice();
                break;
            case "key_mute_condition_item":
                showMuteChoice();
                break;
            case "key_battery_condition_item":
                showBatteryChoice();
                break;
            case "key_location_condition_item":
                showLocationChoice();
                break;
        }

    }

    private void showBatteryChoice() {
        // batteryItem is not reset, unlike the other dialog items, so the second time the dialog
        // opens it starts from the range stored by the last applyBatteryRange call.
        if (this.batteryItem == null) {
            this.batteryItem = new BatteryConditionItem();
        }
        int[] range = this.batteryItem.getValues();
        AutoTaskDialogs.showBrightnessSliders(getActivity(), range, new AddConditionArrayListener(this));
    }

    /**
     * Precondition: showBatteryChoice must have run first, because that is the only place
     * batteryItem is created; otherwise this call dereferences null.
     */
    public void applyBatteryRange(int[] range) {
        this.batteryItem.setValues(range);
        setResultAndFinish(this.batteryItem);
    }

    private void showInCallChoice() {
        // Clearing the field drops an in-call choice left over from an earlier dialog. Index 0 is
        // passed as the initial selection.
        this.inCallItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showCallChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleInCallSwitch(dialog, which),
                (dialog, which) -> addInCallCondition(dialog, which));
    }

    private void addInCallCondition(DialogInterface dialog, int which) {
        // If the user confirms without tapping an option, the item gets code 0, which matches the
        // initial selection of index 0.
        if (this.inCallItem == null) {
            this.inCallItem = new InCallConditionItem();
            this.inCallItem.setInCallTypeFromCode(0);
        }

        this.setResultAndFinish(this.inCallItem);
    }

    private void handleInCallSwitch(DialogInterface dialog, int which) {
        if (this.inCallItem == null) {
            this.inCallItem = new InCallConditionItem();
        }
        // The tapped list index is stored directly as the in-call type code.
        this.inCallItem.setInCallTypeFromCode(which);
    }

    private void showLocationChoice() {
        this.locationItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showTimeChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleLocationSwitch(dialog, which),
                (dialog, which) -> addLocationCondition(dialog, which));
    }

    private void addLocationCondition(DialogInterface dialog, int which) {
        if (this.locationItem == null) {
            this.locationItem = new LocationConditionItem();
            // The default of true matches initial index 0, since handleLocationSwitch maps index 0
            // to true.
            this.locationItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.locationItem);
    }

    private void handleLocationSwitch(DialogInterface dialog, int which) {
        if (this.locationItem == null) {
            this.locationItem = new LocationConditionItem();
        }
        // Index 0 turns the condition on and any other index turns it off. For example, which = 1
        // gives false. The headset, hotspot, absorbed, mute, WLAN and Bluetooth handlers map the
        // index the same way.
        this.locationItem.setSwitchValue(which == 0);
    }

    private void showHeadsetChoice() {
        this.headsetItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showDataChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleHeadsetSwitch(dialog, which),
                (dialog, which) -> addHeadsetCondition(dialog, which));
    }

    private void addHeadsetCondition(DialogInterface dialog, int which) {
        if (this.headsetItem == null) {
            this.headsetItem = new HeadsetConditionItem();
            // Confirming without a tap gives switch value true, the same as tapping index 0.
            this.headsetItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.headsetItem);
    }

    private void handleHeadsetSwitch(DialogInterface dialog, int which) {
        if (this.headsetItem == null) {
            this.headsetItem = new HeadsetConditionItem();
        }
        this.headsetItem.setSwitchValue(which == 0);
    }

    private void showHotspotChoice() {
        this.hotspotItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showSilenceChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleHotspotSwitch(dialog, which),
                (dialog, which) -> addHotspotCondition(dialog, which));
    }

    private void addHotspotCondition(DialogInterface dialog, int which) {
        if (this.hotspotItem == null) {
            this.hotspotItem = new HotspotConditionItem();
            // This is the same default-on rule as the other switch-style conditions, so the result
            // matches the preselected index 0.
            this.hotspotItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.hotspotItem);
    }

    private void handleHotspotSwitch(DialogInterface dialog, int which) {
        if (this.hotspotItem == null) {
            this.hotspotItem = new HotspotConditionItem();
        }
        this.hotspotItem.setSwitchValue(which == 0);
    }

    private void showChargeChoice() {
        this.chargeItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showSoundPickerDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleChargeSwitch(dialog, which),
                (dialog, which) -> addChargeCondition(dialog, which));
    }

    private void addChargeCondition(DialogInterface dialog, int which) {
        if (this.chargeItem == null) {
            this.chargeItem = new ChargeConditionItem();
            // Only the switch value is set on this path. The charge state keeps whatever the new
            // item starts with, while handleChargeSwitch sets it explicitly.
            this.chargeItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.chargeItem);
    }

    private void handleChargeSwitch(DialogInterface dialog, int which) {
        if (this.chargeItem == null) {
            this.chargeItem = new ChargeConditionItem();
        }
        // Which list layout applies depends on BatteryUtils.isChargeTypeSupported. When it returns
        // true, indexes 0 to 2 also become the charge state. For example, which = 2 gives switch
        // true and state 2, and which = 3 gives state 0. When it returns false, only index 0 means
        // on.
        boolean chargeScreenSupport = BatteryUtils.isChargeTypeSupported();
        if (chargeScreenSupport) {
            // the last option (index 3) turns the condition off
            this.chargeItem.setSwitchValue(which != 3);
            this.chargeItem.setState(which == 3 ? 0 : which);
        } else {
            this.chargeItem.setSwitchValue(which == 0);
        }

    }

    private void showAbsorbedChoice() {
        // Reset so that confirming right away gives a new item with default values, not one left
        // from an earlier dialog.
        this.absorbedItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showPickerChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleAbsorbedSwitch(dialog, which),
                (dialog, which) -> addAbsorbedCondition(dialog, which));
    }

    private void addAbsorbedCondition(DialogInterface dialog, int which) {
        if (this.absorbedItem == null) {
            this.absorbedItem = new AbsorbedConditionItem();
            this.absorbedItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.absorbedItem);
    }

    private void handleAbsorbedSwitch(DialogInterface dialog, int which) {
        if (this.absorbedItem == null) {
            this.absorbedItem = new AbsorbedConditionItem();
        }
        this.absorbedItem.setSwitchValue(which == 0);
    }

    private void showLockScreenChoice() {
        this.lockScreenItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showMinuteChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleLockScreenSwitch(dialog, which),
                (dialog, which) -> addLockScreenCondition(dialog, which));
    }

    private void addLockScreenCondition(DialogInterface dialog, int which) {
        if (this.lockScreenItem == null) {
            this.lockScreenItem = new LockScreenConditionItem();
            // The default lock-screen index 0 matches the initial selection passed by
            // showLockScreenChoice.
            this.lockScreenItem.setLockScreenIndex(0);
        }

        this.setResultAndFinish(this.lockScreenItem);
    }

    private void handleLockScreenSwitch(DialogInterface dialog, int which) {
        if (this.lockScreenItem == null) {
            this.lockScreenItem = new LockScreenConditionItem();
        }
        // The raw list index is stored as the lock-screen index, without mapping it to a boolean.
        this.lockScreenItem.setLockScreenIndex(which);
    }

    private void showMuteChoice() {
        // Like the other dialogs, the mute dialog starts at index 0 with no item until a listener
        // fires.
        this.muteItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showDisplayChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleMuteSwitch(dialog, which),
                (dialog, which) -> addMuteCondition(dialog, which));
    }

    private void addMuteCondition(DialogInterface dialog, int which) {
        if (this.muteItem == null) {
            this.muteItem = new MuteConditionItem();
            this.muteItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.muteItem);
    }

    private void handleMuteSwitch(DialogInterface dialog, int which) {
        if (this.muteItem == null) {
            this.muteItem = new MuteConditionItem();
        }
        this.muteItem.setSwitchValue(which == 0);
    }

    private void showWlanChoice() {
        // This is the generic WLAN condition; the specific connect and disconnect WLAN cases go to
        // WlanSelectActivity instead.
        this.wlanItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showSoundModeDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleWlanSwitch(dialog, which),
                (dialog, which) -> addWlanCondition(dialog, which));
    }

    private void addWlanCondition(DialogInterface dialog, int which) {
        if (this.wlanItem == null) {
            this.wlanItem = new WlanConditionItem();
            this.wlanItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.wlanItem);
    }

    private void handleWlanSwitch(DialogInterface dialog, int which) {
        if (this.wlanItem == null) {
            this.wlanItem = new WlanConditionItem();
        }
        this.wlanItem.setSwitchValue(which == 0);
    }

    private void showBluetoothChoice() {
        // This is the generic Bluetooth condition; the device-specific Bluetooth cases go to
        // BluetoothSelectActivity instead.
        this.bluetoothItem = null;
        int checkedIndex = 0;
        AutoTaskDialogs.showNetworkChoiceDialog(getActivity(), checkedIndex,
                (dialog, which) -> handleBluetoothSwitch(dialog, which),
                (dialog, which) -> addBluetoothCondition(dialog, which));
    }

    private void addBluetoothCondition(DialogInterface dialog, int which) {
        if (this.bluetoothItem == null) {
            this.bluetoothItem = new BluetoothConditionItem();
            this.bluetoothItem.setSwitchValue(true);
        }

        this.setResultAndFinish(this.bluetoothItem);
    }

    private void handleBluetoothSwitch(DialogInterface dialog, int which) {
        if (this.bluetoothItem == null) {
            this.bluetoothItem = new BluetoothConditionItem();
        }
        this.bluetoothItem.setSwitchValue(which == 0);
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before populateConditionPreferences runs, because that method
        // looks up categories by key in it.
        setPreferencesFromResource(R.xml.add_condition_preferences, rootKey);
        this.populateConditionPreferences();
        // With no arguments, leaveItem and toSomewhereItem stay null and are created on first tap.
        if (this.getArguments() == null) {
            return;
        }

        // Only the two address condition types are taken from the "taskItem" argument. Any other
        // type is ignored here; a custom time item is read through the inherited taskItem instead.
        Serializable item = this.getArguments().getSerializable("taskItem");
        if (item instanceof LeaveConditionItem) {
            this.leaveItem = ((LeaveConditionItem)item);
        } else if (item instanceof ToSomewhereConditionItem) {
            this.toSomewhereItem = (ToSomewhereConditionItem) item;
        }
    }

}

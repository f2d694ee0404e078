/*
 * Shows the actions an automatic task can perform as a preference screen grouped into categories,
 * and turns the user's pick into a configured result item. AutoTaskUtils supplies the category
 * contents. Each entry becomes a TextPreference whose click goes through handleItemSelection to a
 * dialog from AutoTaskDialogs. Most dialogs take two callbacks: a choice listener that builds or
 * updates a cached item field, and a confirm listener that fills in a default when no choice was
 * made and then passes the item to setResultAndFinish. Typeface, screen brightness and eye care
 * items can be seeded from the "taskItem" argument, so an earlier value is reused when editing.
 */
package com.miui.autotask.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.autotask.activity.SelectAppActivity;
import com.miui.autotask.taskitem.AbsorbedResultItem;
import com.miui.autotask.taskitem.AdjustVolumeResultItem;
import com.miui.autotask.taskitem.AirplaneResultItem;
import com.miui.autotask.taskitem.AutoBrightnessResultItem;
import com.miui.autotask.taskitem.BluetoothResultItem;
import com.miui.autotask.taskitem.DarkResultItem;
import com.miui.autotask.taskitem.DialToneResultItem;
import com.miui.autotask.taskitem.DisturbResultItem;
import com.miui.autotask.taskitem.DriveResultItem;
import com.miui.autotask.taskitem.EyeCareResultItem;
import com.miui.autotask.taskitem.FlashlightResultItem;
import com.miui.autotask.taskitem.HotspotResultItem;
import com.miui.autotask.taskitem.LocationResultItem;
import com.miui.autotask.taskitem.LockScreenResultItem;
import com.miui.autotask.taskitem.MuteResultItem;
import com.miui.autotask.taskitem.NetworkResultItem;
import com.miui.autotask.taskitem.NfcResultItem;
import com.miui.autotask.taskitem.RotateOffResultItem;
import com.miui.autotask.taskitem.SaveBatteryResultItem;
import com.miui.autotask.taskitem.ScreenBrightnessResultItem;
import com.miui.autotask.taskitem.ScreenDisplayResultItem;
import com.miui.autotask.taskitem.StartActivityResultItem;
import com.miui.autotask.taskitem.SwitchResultItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.taskitem.TouchResultItem;
import com.miui.autotask.taskitem.TwinkleResultItem;
import com.miui.autotask.taskitem.TypefaceResultItem;
import com.miui.autotask.taskitem.WlanResultItem;
import com.miui.common.utils.BrightnessUtils;
import com.miui.fenrimex.autotask.HapticFeedbackHelper;
import com.miui.securitycenter.R;

import app.autotask.AutoTaskDialogs;
import app.autotask.AutoTaskUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import miuix.pickerwidget.widget.NumberPicker;
import miuix.preference.TextPreference;

/**
 * Relies on the parent AddBaseFragment for the unableKeys collection and for setResultAndFinish,
 * which every confirm path below ends in.
 */
public class AddResultFragment extends AddBaseFragment {

    /**
     * One cached result item per configurable action. Each field stays null until a dialog
     * callback or the fragment arguments create it. Most show methods reset their field to null
     * first, so a choice made in an earlier dismissed dialog is not carried into a new one.
     */
    private AbsorbedResultItem absorbedItem;
    private DarkResultItem darkItem;
    private BluetoothResultItem bluetoothItem;
    private WlanResultItem wlanItem;
    private LocationResultItem locationItem;
    private NetworkResultItem networkItem;
    private AirplaneResultItem airplaneItem;
    private NfcResultItem nfcItem;
    private HotspotResultItem hotspotItem;
    private SaveBatteryResultItem saveBatteryItem;
    private MuteResultItem muteItem;
    private DisturbResultItem disturbItem;
    private DialToneResultItem dialToneItem;
    private TouchResultItem touchItem;
    private AutoBrightnessResultItem autoBrightnessItem;
    private RotateOffResultItem rotateOffItem;
    private EyeCareResultItem eyeCareItem;
    private TwinkleResultItem twinkleItem;
    private ScreenDisplayResultItem screenDisplayItem;
    private DriveResultItem driveItem;
    private LockScreenResultItem lockScreenItem;
    private ScreenBrightnessResultItem screenBrightnessItem;
    private AdjustVolumeResultItem adjustVolumeItem;
    private TypefaceResultItem typefaceItem;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The XML must declare the PreferenceCategory keys returned by buildResultCategories,
        // because populateCategories skips any category it cannot find.
        setPreferencesFromResource(R.xml.add_result_item, s);
        // Runs before the arguments are read, so the list of entries never depends on a seeded
        // item.
        populateCategories();

        Bundle args = getArguments();
        if (args != null) {
            // Only three item types are recognised. A missing key, or any other serialized type,
            // leaves every cached field null.
            Serializable item = args.getSerializable("taskItem");
            if (item instanceof TypefaceResultItem) {
                // showTypefaceOptions passes these stored values to the font dialog as its
                // starting values.
                typefaceItem = (TypefaceResultItem) item;
            } else if (item instanceof ScreenBrightnessResultItem) {
                // Its brightness replaces the current system percentage as the starting value in
                // showScreenBrightnessOptions.
                screenBrightnessItem = (ScreenBrightnessResultItem) item;
            } else if (item instanceof EyeCareResultItem) {
                // showEyeCareOptions does not clear this field, so confirming without tapping a
                // choice returns this seeded item with its stored switch value.
                eyeCareItem = (EyeCareResultItem) item;
            }
        }
    }

    private void populateCategories() {
        // Maps a category preference key to the item keys listed under it. Categories are visited
        // in the map's iteration order.
        Map<String, List<String>> categories = AutoTaskUtils.buildResultCategories(getContext());
        for (Map.Entry<String, List<String>> e : categories.entrySet()) {
            String categoryKey = e.getKey();
            PreferenceCategory preCategory = (PreferenceCategory) findPreference(categoryKey);
            List<String> itemKeys = e.getValue();
            // A category absent from the XML, or one with no item list, is left exactly as
            // declared.
            if (preCategory == null || itemKeys == null) {
                continue;
            }

            if (itemKeys.isEmpty()) {
                // An empty list hides the whole category instead of showing a header with no
                // entries under it.
                preCategory.setVisible(false);
                continue;
            }
            // On devices without vibration support the sound-and-vibration category gets a
            // sound-only title. Its entries stay the same.
            if ("key_sound_and_vibration_result_category".equals(categoryKey)
                    && !HapticFeedbackHelper.getInstance(getContext()).isVibrationSupported()) {
                preCategory.setTitle(R.string.v12_autotask_category_sound);
            }
            for (String itemKey : itemKeys) {
                // The item is used at once for its description and icons, so createTaskItem must
                // return a non-null item for every key it is given.
                TaskItem taskItem = AutoTaskUtils.createTaskItem(itemKey);
                Context context = getPreferenceManager().getContext();
                TextPreference preference = new TextPreference(context);
                preference.setTitle(taskItem.getDescription());
                // Keys in unableKeys show the full image resource, and all other keys show the
                // small icon.
                preference.setIcon(unableKeys.contains(itemKey)
                        ? taskItem.getImageResId() : taskItem.getSmallIconResId());
                // The lambda captures this iteration's taskItem, so each preference dispatches its
                // own item rather than the last one built.
                preference.setOnPreferenceClickListener(clicked -> handleItemClick(taskItem, clicked));
                // Entries listed in unableKeys stay visible but cannot be clicked, so
                // handleItemClick never runs for them.
                preference.setEnabled(!unableKeys.contains(itemKey));
                preCategory.addPreference(preference);
            }
        }
    }

    /**
     * Returning true tells the preference framework the click was handled, so no further click
     * handling runs.
     */
    public boolean handleItemClick(TaskItem item, Preference preference) {
        handleItemSelection(item);
        return true;
    }

    /**
     * Dispatches on the item key, and each case opens the dialog that configures that action. A
     * key with no matching case does nothing, so a new result key needs a case here as well as its
     * own show, choice and confirm methods.
     */
    private void handleItemSelection(TaskItem item) {
        String key = item.getKey();
        switch (key) {
            case "key_flashlight_result_item":
                showFlashlightOptions();
                break;

            case "key_switch_result_item":
                showSwitchOptions();
                break;

            case "key_wlan_result_item":
                showWlanOptions();
                break;

            case "key_bluetooth_result_item":
                showBluetoothOptions();
                break;

            case "key_network_result_item":
                showNetworkOptions();
                break;

            case "key_airplan_result_item":
                showAirplaneOptions();
                break;

            case "key_hotspot_result_item":
                showHotspotOptions();
                break;

            case "key_nfc_result_item":
                showNfcOptions();
                break;

            case "key_save_battery_result_item":
                showSaveBatteryOptions();
                break;

            case "key_mute_result_item":
                showMuteOptions();
                break;

            case "key_disturb_result_item":
                showDisturbOptions();
                break;

            case "key_dial_tone_result_item":
                showDialToneOptions();
                break;

            case "key_touch_result_item":
                showTouchOptions();
                break;

            case "key_auto_brightness_result_item":
                showAutoBrightnessOptions();
                break;

            case "key_rotate_off_result_item":
                showRotateOffOptions();
                break;

            case "key_eye_care_result_item":
                showEyeCareOptions();
                break;

            case "key_twinkle_result_item":
                showTwinkleOptions();
                break;

            case "key_screen_display_result_item":
                showScreenDisplayOptions();
                break;

            case "key_drive_result_item":
                showDriveOptions();
                break;

            case "key_lock_screen_result_item":
                showLockScreenOptions();
                break;

            case "key_adjust_volume_result_item":
                showAdjustVolumeOptions();
                break;

            case "key_screen_brightness_result_item":
                showScreenBrightnessOptions();
                break;

            case "key_absorbed_result_item":
                showAbsorbedOptions();
                break;

            case "key_location_result_item":
                showLocationOptions();
                break;

            case "key_start_activity_result_item":
                // Starts app selection from the host activity with a fresh StartActivityResultItem
                // and request code 102. This class has no code that receives the result for that
                // request.
                SelectAppActivity.startForResult(getActivity(),new StartActivityResultItem(),
                        102);
                break;

            case "key_typeface_result_item":
                showTypefaceOptions();
                break;

            case "key_dark_result_item":
                showDarkOptions();
                break;

            default:break;
        }
    }



    private void showSwitchOptions() {
        // A confirm-only dialog keeps no choice state. The callback builds a brand-new item on
        // confirm.
        AutoTaskDialogs.showConfirmDialog(getActivity(), this::addSwitchItem);
    }


    private void showFlashlightOptions() {
        AutoTaskDialogs.showSaveBatteryDialog(getActivity(), this::addFlashlightItem);
    }

    private void showWlanOptions() {
        // Clears any earlier WLAN choice, then opens a two-way choice with index 0 pre-selected.
        // setWlanEnabled records taps and addWlanItem confirms.
        wlanItem = null;
        AutoTaskDialogs.showSoundModeDialog(getActivity(), 0, this::setWlanEnabled, this::addWlanItem);
    }

    private void showBluetoothOptions() {
        // Same reset-then-choose pattern as WLAN. The initial index 0 lines up with the default
        // true that addBluetoothItem applies.
        bluetoothItem = null;
        AutoTaskDialogs.showNetworkChoiceDialog(getActivity(), 0, this::setBluetoothEnabled, this::addBluetoothItem);
    }

    private void showNetworkOptions() {
        networkItem = null;
        AutoTaskDialogs.showAbsorbedChoiceDialog(getActivity(), 0, this::setNetworkEnabled, this::addNetworkItem);
    }

    private void showAirplaneOptions() {
        airplaneItem = null;
        AutoTaskDialogs.showWakeChoiceDialog2(getActivity(), 0, this::setAirplaneEnabled, this::addAirplaneItem);
    }

    private void showHotspotOptions() {
        hotspotItem = null;
        AutoTaskDialogs.showSilenceChoiceDialog(getActivity(), 0,
                this::setHotspotEnabled, this::addHotspotItem);
    }

    private void showNfcOptions() {
        nfcItem = null;
        AutoTaskDialogs.showNfcChoiceDialog(getActivity(), 0, this::setNfcEnabled, this::addNfcItem);
    }

    private void showSaveBatteryOptions() {
        saveBatteryItem = null;
        // The pre-selected index passed here must stay 0 for the confirm default of true to match
        // what the user sees checked.
        AutoTaskDialogs.showSaveBatteryChoiceDialog(getActivity(), 0,
                this::setSaveBatteryEnabled, this::addSaveBatteryItem);
    }

    private void showMuteOptions() {
        muteItem = null;
        AutoTaskDialogs.showSoundChoiceDialog(getActivity(), 0, this::setMuteEnabled, this::addMuteItem);
    }

    private void showDisturbOptions() {
        disturbItem = null;
        AutoTaskDialogs.showNotifyChoiceDialog(getActivity(), 0,
                this::setDisturbEnabled, this::addDisturbItem);
    }

    private void showDialToneOptions() {
        dialToneItem = null;
        AutoTaskDialogs.showHotspotChoiceDialog(getActivity(), 0,
                this::setDialToneEnabled, this::addDialToneItem);
    }

    private void showTouchOptions() {
        touchItem = null;
        AutoTaskDialogs.showModeChoiceDialog(getActivity(), 0, this::setTouchEnabled, this::addTouchItem);
    }

    private void showAutoBrightnessOptions() {
        autoBrightnessItem = null;
        AutoTaskDialogs.showAutoBrightnessDialog(getActivity(), 0,
                this::setAutoBrightnessEnabled, this::addAutoBrightnessItem);
    }

    private void showRotateOffOptions() {
        rotateOffItem = null;
        AutoTaskDialogs.showWlanChoiceDialog(getActivity(), 0,
                this::setRotateOffEnabled, this::addRotateOffItem);
    }

    private void showEyeCareOptions() {
        // Unlike its neighbours, this method keeps eyeCareItem. An item seeded from the arguments,
        // or one left by an earlier dismissed dialog in this fragment, carries into the new
        // dialog.
        AutoTaskDialogs.showTouchChoiceDialog(getActivity(), 0,
                this::setEyeCareEnabled, this::addEyeCareItem);
    }

    private void showTwinkleOptions() {
        twinkleItem = null;
        AutoTaskDialogs.showModeSelectDialog(getActivity(), 0,
                this::setTwinkleEnabled, this::addTwinkleItem);
    }

    private void showScreenDisplayOptions() {
        screenDisplayItem = null;
        AutoTaskDialogs.showWakeChoiceDialog(getActivity(), 0,
                this::setScreenDisplayEnabled, this::addScreenDisplayItem);
    }

    private void showDriveOptions() {
        driveItem = null;
        AutoTaskDialogs.showRotateChoiceDialog(getActivity(), 0,
                this::setDriveEnabled, this::addDriveItem);
    }

    private void showLockScreenOptions() {
        // The lock screen choice is a multi-way index rather than on/off, handled by
        // setLockScreenValue.
        lockScreenItem = null;
        AutoTaskDialogs.showSecondChoiceDialog(getActivity(), 0,
                this::setLockScreenValue, this::addLockScreenItem);
    }

    private void showTypefaceOptions() {
        // Passes the stored typeface values, or null when no item exists yet. addTypefaceItem
        // receives the array the dialog returns.
        int[] tmpTypefaceValue = typefaceItem != null ? typefaceItem.getDefineValues() : null;
        AutoTaskDialogs.showFontSettingsDialog(getActivity(), tmpTypefaceValue, this::addTypefaceItem);
    }

    private void showAdjustVolumeOptions() {
        // adjustVolumeItem is only assigned in addAdjustVolumeItem, which finishes immediately, so
        // here it is normally still null and the dialog gets null.
        int[] tmpVoiceValue = adjustVolumeItem != null ? adjustVolumeItem.getDefineVoice() : null;
        AutoTaskDialogs.showVolumeDialog(getActivity(), tmpVoiceValue, this::addAdjustVolumeItem);
    }

    private void showLocationOptions() {
        locationItem = null;
        AutoTaskDialogs.showTimeChoiceDialog(getActivity(), 0, this::setLocationEnabled, this::addLocationItem);
    }

    private void showScreenBrightnessOptions() {
        // Returns without showing anything when the fragment is not attached to an activity.
        if (getActivity() == null) {return;}
        // Starts from the stored value when editing, otherwise from the live system brightness
        // percentage. For example, a seeded item holding 40 opens the dialog at 40 whatever the
        // screen currently shows.
        int brightness = screenBrightnessItem == null
                ? BrightnessUtils.getBrightnessPercentage(getContext())
                : screenBrightnessItem.getBrightness();

        AutoTaskDialogs.showBrightnessDialog(getActivity(), brightness, this::setScreenBrightnessValue);
    }

    private void showAbsorbedOptions() {
        // Reopening starts at the stored preset index, or at 0 when there is no item yet.
        int index = absorbedItem != null ? absorbedItem.getFocusTimeIndex() : 0;
        AutoTaskDialogs.showBrightnessChoiceDialog(getActivity(), index,
                this::onAbsorbedClicked, this::addAbsorbedItem);
    }

    private void showAbsorbedDurationDialog() {
        // Creating the item at 30 before the picker opens guarantees setAbsorbedValue never sees
        // null. It uses the same default as addAbsorbedItem.
        if (absorbedItem == null) {
            absorbedItem = new AbsorbedResultItem();
            absorbedItem.setFocusTime(30);
        }

        // The picker starts at the current focus time. Each change goes to setAbsorbedValue, and
        // confirming goes to addAbsorbedResult.
        AutoTaskDialogs.showNumberPickerDialog(getActivity(), absorbedItem.getFocusTime(),
                this::setAbsorbedValue, this::addAbsorbedResult);
    }

    private void showDarkOptions() {
        darkItem = null;
        AutoTaskDialogs.showSyncChoiceDialog(getActivity(), 0, this::setDarkEnabled, this::addDarkItem);
    }

    private void setScreenBrightnessValue(String value) {
        // The dialog delivers the value as text. Integer.parseInt throws NumberFormatException for
        // anything that is not a plain integer.
        int brightness = Integer.parseInt(value);
        if (screenBrightnessItem == null) {
            screenBrightnessItem = new ScreenBrightnessResultItem();
        }

        screenBrightnessItem.setBrightness(brightness);
        // Brightness finishes straight from the value callback. There is no separate
        // choice-then-confirm step as with the switch items.
        setResultAndFinish(screenBrightnessItem);
    }

    private void setNetworkEnabled(DialogInterface dialogInterface, int which) {
        if (networkItem == null) {
            networkItem = new NetworkResultItem();
        }
        // Index 0 means on and any other index means off, so tapping index 1 stores false.
        // Repeated taps overwrite the same item.
        networkItem.setSwitchValue(which == 0);
    }

    private void addNetworkItem(DialogInterface dialogInterface, int which) {
        // Reached only when the user confirms without tapping a choice. The default true matches
        // index 0, which the dialog opened with.
        if (networkItem == null) {
            networkItem = new NetworkResultItem();
            networkItem.setSwitchValue(true);
        }

        setResultAndFinish(networkItem);
    }

    private void setWlanEnabled(DialogInterface dialogInterface, int which) {
        if (wlanItem == null) {
            wlanItem = new WlanResultItem();
        }
        // Same mapping as the other switch items: which 0 stores true, anything else false.
        wlanItem.setSwitchValue(which == 0);
    }

    private void addWlanItem(DialogInterface dialogInterface, int which) {
        if (wlanItem == null) {
            wlanItem = new WlanResultItem();
            wlanItem.setSwitchValue(true);
        }
        setResultAndFinish(wlanItem);
    }

    private void setAutoBrightnessEnabled(DialogInterface dialogInterface, int which) {
        if (autoBrightnessItem == null) {
            autoBrightnessItem = new AutoBrightnessResultItem();
        }
        // A later tap replaces the earlier one, so only the last tap before confirming counts.
        autoBrightnessItem.setSwitchValue(which == 0);
    }

    private void addAutoBrightnessItem(DialogInterface dialogInterface, int which) {
        if (autoBrightnessItem == null) {
            autoBrightnessItem = new AutoBrightnessResultItem();
            autoBrightnessItem.setSwitchValue(true);
        }
        setResultAndFinish(autoBrightnessItem);
    }

    private void setScreenDisplayEnabled(DialogInterface dialogInterface, int which) {
        if (screenDisplayItem == null) {
            screenDisplayItem = new ScreenDisplayResultItem();
        }
        screenDisplayItem.setSwitchValue(which == 0);
    }

    private void addScreenDisplayItem(DialogInterface dialogInterface, int which) {
        if (screenDisplayItem == null) {
            screenDisplayItem = new ScreenDisplayResultItem();
            screenDisplayItem.setSwitchValue(true);
        }
        setResultAndFinish(screenDisplayItem);
    }

    private void setDriveEnabled(DialogInterface dialogInterface, int which) {
        if (driveItem == null) {
            driveItem = new DriveResultItem();
        }
        driveItem.setSwitchValue(which == 0);
    }

    private void addDriveItem(DialogInterface dialogInterface, int which) {
        if (driveItem == null) {
            driveItem = new DriveResultItem();
            driveItem.setSwitchValue(true);
        }
        setResultAndFinish(driveItem);
    }

    private void setTwinkleEnabled(DialogInterface dialogInterface, int which) {
        if (twinkleItem == null) {
            twinkleItem = new TwinkleResultItem();
        }
        twinkleItem.setSwitchValue(which == 0);
    }

    private void addTwinkleItem(DialogInterface dialogInterface, int which) {
        if (twinkleItem == null) {
            twinkleItem = new TwinkleResultItem();
            twinkleItem.setSwitchValue(true);
        }
        setResultAndFinish(twinkleItem);
    }

    private void setEyeCareEnabled(DialogInterface dialogInterface, int which) {
        if (eyeCareItem == null) {
            eyeCareItem = new EyeCareResultItem();
        }
        eyeCareItem.setSwitchValue(which == 0);
    }

    private void addEyeCareItem(DialogInterface dialogInterface, int which) {
        if (eyeCareItem == null) {
            eyeCareItem = new EyeCareResultItem();
            eyeCareItem.setSwitchValue(true);
        }
        setResultAndFinish(eyeCareItem);
    }

    private void setRotateOffEnabled(DialogInterface dialogInterface, int which) {
        if (rotateOffItem == null) {
            rotateOffItem = new RotateOffResultItem();
        }
        rotateOffItem.setSwitchValue(which == 0);
    }

    private void addRotateOffItem(DialogInterface dialogInterface, int which) {
        if (rotateOffItem == null) {
            rotateOffItem = new RotateOffResultItem();
            rotateOffItem.setSwitchValue(true);
        }
        setResultAndFinish(rotateOffItem);
    }

    private void setAirplaneEnabled(DialogInterface dialogInterface, int which) {
        if (airplaneItem == null) {
            airplaneItem = new AirplaneResultItem();
        }
        airplaneItem.setSwitchValue(which == 0);
    }

    private void addAirplaneItem(DialogInterface dialogInterface, int which) {
        if (airplaneItem == null) {
            airplaneItem = new AirplaneResultItem();
            airplaneItem.setSwitchValue(true);
        }
        setResultAndFinish(airplaneItem);
    }

    private void setNfcEnabled(DialogInterface dialogInterface, int which) {
        if (nfcItem == null) {
            nfcItem = new NfcResultItem();
        }
        nfcItem.setSwitchValue(which == 0);
    }

    private void addNfcItem(DialogInterface dialogInterface, int which) {
        if (nfcItem == null) {
            nfcItem = new NfcResultItem();
            nfcItem.setSwitchValue(true);
        }
        setResultAndFinish(nfcItem);
    }

    private void setBluetoothEnabled(DialogInterface dialogInterface, int which) {
        if (bluetoothItem == null) {
            bluetoothItem = new BluetoothResultItem();
        }
        bluetoothItem.setSwitchValue(which == 0);
    }

    private void addBluetoothItem(DialogInterface dialogInterface, int which) {
        if (bluetoothItem == null) {
            bluetoothItem = new BluetoothResultItem();
            bluetoothItem.setSwitchValue(true);
        }
        setResultAndFinish(bluetoothItem);
    }

    private void setLocationEnabled(DialogInterface dialogInterface, int which) {
        if (locationItem == null) {
            locationItem = new LocationResultItem();
        }
        locationItem.setSwitchValue(which == 0);
    }

    private void addLocationItem(DialogInterface dialogInterface, int which) {
        if (locationItem == null) {
            locationItem = new LocationResultItem();
            locationItem.setSwitchValue(true);
        }
        setResultAndFinish(locationItem);
    }

    private void setTouchEnabled(DialogInterface dialogInterface, int which) {
        if (touchItem == null) {
            touchItem = new TouchResultItem();
        }
        touchItem.setSwitchValue(which == 0);
    }

    private void addTouchItem(DialogInterface dialogInterface, int which) {
        if (touchItem == null) {
            touchItem = new TouchResultItem();
            touchItem.setSwitchValue(true);
        }
        setResultAndFinish(touchItem);
    }

    private void setMuteEnabled(DialogInterface dialogInterface, int which) {
        if (muteItem == null) {
            muteItem = new MuteResultItem();
        }
        muteItem.setSwitchValue(which == 0);
    }

    private void addMuteItem(DialogInterface dialogInterface, int which) {
        if (muteItem == null) {
            muteItem = new MuteResultItem();
            muteItem.setSwitchValue(true);
        }
        setResultAndFinish(muteItem);
    }

    public void setAbsorbedValue(NumberPicker picker, int different, int current) {
        // Called on every picker change and keeps only the newest value. absorbedItem is non-null
        // here because showAbsorbedDurationDialog creates it before the picker opens.
        absorbedItem.setFocusTime(current);
    }

    private void addAbsorbedItem(DialogInterface dialogInterface, int whichButton) {
        // Confirming the preset dialog with nothing chosen yields an item with a focus time of 30.
        if (absorbedItem == null) {
            absorbedItem = new AbsorbedResultItem();
            absorbedItem.setFocusTime(30);
        }
        setResultAndFinish(absorbedItem);
    }

    private void setSaveBatteryEnabled(DialogInterface dialogInterface, int which) {
        if (saveBatteryItem == null) {
            saveBatteryItem = new SaveBatteryResultItem();
        }
        saveBatteryItem.setSwitchValue(which == 0);
    }

    private void addSaveBatteryItem(DialogInterface dialogInterface, int whichButton) {
        if (saveBatteryItem == null) {
            saveBatteryItem = new SaveBatteryResultItem();
            saveBatteryItem.setSwitchValue(true);
        }
        setResultAndFinish(saveBatteryItem);
    }

    private void setHotspotEnabled(DialogInterface dialogInterface, int which) {
        if (hotspotItem == null) {
            hotspotItem = new HotspotResultItem();
        }
        hotspotItem.setSwitchValue(which == 0);
    }

    private void addHotspotItem(DialogInterface dialogInterface, int which) {
        if (hotspotItem == null) {
            hotspotItem = new HotspotResultItem();
            hotspotItem.setSwitchValue(true);
        }
        setResultAndFinish(hotspotItem);
    }

    private void setDialToneEnabled(DialogInterface dialogInterface, int which) {
        if (dialToneItem == null) {
            dialToneItem = new DialToneResultItem();
        }
        dialToneItem.setSwitchValue(which == 0);
    }

    private void addDialToneItem(DialogInterface dialogInterface, int which) {
        if (dialToneItem == null) {
            dialToneItem = new DialToneResultItem();
            dialToneItem.setSwitchValue(true);
        }
        setResultAndFinish(dialToneItem);
    }

    private void setDisturbEnabled(DialogInterface dialogInterface, int which) {
        if (disturbItem == null) {
            disturbItem = new DisturbResultItem();
        }
        disturbItem.setSwitchValue(which == 0);
    }

    private void addDisturbItem(DialogInterface dialogInterface, int which) {
        if (disturbItem == null) {
            disturbItem = new DisturbResultItem();
            disturbItem.setSwitchValue(true);
        }
        setResultAndFinish(disturbItem);
    }

    private void setLockScreenValue(DialogInterface dialogInterface, int which) {
        if (lockScreenItem == null) {
            lockScreenItem = new LockScreenResultItem();
        }
        // Stores the raw index rather than an on/off flag, so tapping index 2 stores 2.
        lockScreenItem.setLockScreenIndex(which);
    }

    private void addLockScreenItem(DialogInterface dialogInterface, int whichButton) {
        if (lockScreenItem == null) {
            lockScreenItem = new LockScreenResultItem();
            // The default 0 matches the index the dialog opened with, so confirming without a tap
            // keeps what was shown.
            lockScreenItem.setLockScreenIndex(0);
        }
        setResultAndFinish(lockScreenItem);
    }

    private void addAbsorbedResult(DialogInterface dialogInterface, int whichButton) {
        // Confirms the custom picker. absorbedItem holds the last value the picker reported, or 30
        // if the picker was never moved.
        setResultAndFinish(absorbedItem);
    }

    private void onAbsorbedClicked(DialogInterface dialogInterface, int which) {
        // Choice 3 switches to the custom duration picker
        if (which == 3) {
            // Dismisses the preset dialog before opening the picker, and returning early keeps 3
            // from being stored as a preset index.
            dialogInterface.dismiss();
            showAbsorbedDurationDialog();
            return;
        }
        if (absorbedItem == null) {
            absorbedItem = new AbsorbedResultItem();
        }
        // Any other choice stores its preset index. For example, which 1 stores index 1, creating
        // the item first if this is the first tap.
        absorbedItem.setFocusTimeIndex(which);
    }

    private void setDarkEnabled(DialogInterface dialogInterface, int which) {
        if (darkItem == null) {
            darkItem = new DarkResultItem();
        }
        darkItem.setSwitchValue(which == 0);
    }

    private void addDarkItem(DialogInterface dialogInterface, int whichButton) {
        if (darkItem == null) {
            darkItem = new DarkResultItem();
            darkItem.setSwitchValue(true);
        }
        setResultAndFinish(darkItem);
    }

    private void addSwitchItem(DialogInterface dialogInterface, int whichButton) {
        // A new item on every confirm, with no cached field, so nothing carries over between uses.
        setResultAndFinish(new SwitchResultItem());
    }

    private void addFlashlightItem(DialogInterface dialogInterface, int whichButton) {
        // Like the switch action, the flashlight action needs no settings, so an empty item is
        // sent straight away.
        setResultAndFinish(new FlashlightResultItem());
    }

    private void addAdjustVolumeItem(int[] tmmValues) {
        // Reuses the cached item when present. The array it stores is exactly what the volume
        // dialog returned.
        if (adjustVolumeItem == null) {
            adjustVolumeItem = new AdjustVolumeResultItem();
        }
        adjustVolumeItem.setDefineVoice(tmmValues);
        setResultAndFinish(adjustVolumeItem);
    }

    private void addTypefaceItem(int[] values) {
        if (typefaceItem == null) {
            typefaceItem = new TypefaceResultItem();
        }
        // Overwrites any seeded typeface values with the ones the dialog returned, so the sent
        // item reflects the latest edit.
        typefaceItem.setDefineValues(values);
        setResultAndFinish(typefaceItem);
    }
}

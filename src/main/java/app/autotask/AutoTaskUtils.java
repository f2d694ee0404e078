/*
 * Maps string item keys to automatic-task condition and result items, groups those keys into
 * categories depending on device support, and builds ready-made TaskBean lists for suggestions,
 * preset scenes and tasks converted from the older AutoTask model. Keys are the common currency
 * throughout. createTaskItem and getItemClass turn a key into an item or its class. getPairedKey
 * and getAssociatedKeys link a key to its partners, and copyOppositeItem, syncPairedItem,
 * expandRelatedKeys and expandAssociatedKeys build on those links. Each method that builds a
 * TaskBean makes one random UUID, uses it as the task name and stamps it on every item it creates.
 * The scene methods all switch on the same scene strings, so a new scene needs a case in each of
 * them.
 */
package app.autotask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.analytics.AnalyticsUtil;
import com.miui.autotask.bean.NoticeBean;
import com.miui.autotask.bean.ToggleTaskBean;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.bean.DeviceTaskBean;
import com.miui.autotask.taskitem.AbsorbedConditionItem;
import com.miui.autotask.taskitem.AbsorbedResultItem;
import com.miui.autotask.taskitem.AdjustVolumeResultItem;
import com.miui.autotask.taskitem.AirplaneResultItem;
import com.miui.autotask.taskitem.AppUseConditionItem;
import com.miui.autotask.taskitem.AutoBrightnessResultItem;
import com.miui.autotask.taskitem.BatteryConditionItem;
import com.miui.autotask.taskitem.BluetoothConditionItem;
import com.miui.autotask.taskitem.BluetoothConnectDeviceConditionItem;
import com.miui.autotask.taskitem.BluetoothDeviceConditionItem;
import com.miui.autotask.taskitem.BluetoothDisconnectDeviceConditionItem;
import com.miui.autotask.taskitem.BluetoothResultItem;
import com.miui.autotask.taskitem.ChargeConditionItem;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.DarkResultItem;
import com.miui.autotask.taskitem.DefaultConditionItem;
import com.miui.autotask.taskitem.DefaultResultItem;
import com.miui.autotask.taskitem.DialToneResultItem;
import com.miui.autotask.taskitem.DisturbResultItem;
import com.miui.autotask.taskitem.DriveResultItem;
import com.miui.autotask.taskitem.EyeCareResultItem;
import com.miui.autotask.taskitem.FlashlightResultItem;
import com.miui.autotask.taskitem.HeadsetConditionItem;
import com.miui.autotask.taskitem.HotspotConditionItem;
import com.miui.autotask.taskitem.HotspotResultItem;
import com.miui.autotask.taskitem.InCallConditionItem;
import com.miui.autotask.taskitem.LeaveAppConditionItem;
import com.miui.autotask.taskitem.LeaveConditionItem;
import com.miui.autotask.taskitem.LocationConditionItem;
import com.miui.autotask.taskitem.LocationResultItem;
import com.miui.autotask.taskitem.LockScreenConditionItem;
import com.miui.autotask.taskitem.LockScreenResultItem;
import com.miui.autotask.taskitem.LunchAppItem;
import com.miui.autotask.taskitem.MeetingConditionItem;
import com.miui.autotask.taskitem.MuteConditionItem;
import com.miui.autotask.taskitem.MuteResultItem;
import com.miui.autotask.taskitem.NetworkResultItem;
import com.miui.autotask.taskitem.NfcConditionItem;
import com.miui.autotask.taskitem.NfcResultItem;
import com.miui.autotask.taskitem.RotateOffResultItem;
import com.miui.autotask.taskitem.SaveBatteryResultItem;
import com.miui.autotask.taskitem.ScreenBrightnessResultItem;
import com.miui.autotask.taskitem.ScreenDisplayResultItem;
import com.miui.autotask.taskitem.StartActivityConditionItem;
import com.miui.autotask.taskitem.StartActivityResultItem;
import com.miui.autotask.taskitem.SwitchResultItem;
import com.miui.autotask.taskitem.SwitchTypeItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.taskitem.ToSomewhereConditionItem;
import com.miui.autotask.taskitem.TouchResultItem;
import com.miui.autotask.taskitem.TwinkleResultItem;
import com.miui.autotask.taskitem.TypefaceResultItem;
import com.miui.autotask.taskitem.WlanConditionItem;
import com.miui.autotask.taskitem.WlanConnectSpecifiedConditionItem;
import com.miui.autotask.taskitem.WlanDisconnectSpecifiedConditionItem;
import com.miui.autotask.taskitem.WlanResultItem;
import com.miui.autotask.taskitem.WlanSpecifiedConditionItem;
import com.miui.common.utils.SystemPropUtils;
import com.miui.fenrimex.autotask.AutoTask;
import com.miui.fenrimex.autotask.AutoTaskHelper;
import com.miui.fenrimex.bootshutdown.DaysOfWeek;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import battery.health.BatteryUtils;
import app.cache2.AppInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import miui.util.FeatureParser;

/**
 * Abstract and made only of static methods with no fields, so it cannot be instantiated directly,
 * holds no state and its methods can be called in any order.
 */
public abstract class AutoTaskUtils {

    /**
     * Builds the condition categories as a map from category key to a list of item keys, where
     * each list keeps the insertion order written here. Entries that need device support are added
     * only when their check passes: arrival and departure need both geofencing and the resolvable
     * map activity, the absorbed condition needs focus mode, and the in-call condition needs
     * telephony. On a device without telephony the communication category still exists but maps to
     * an empty list.
     */
    public static Map buildConditionCategories() {
        Map map = new HashMap();
        List situationConditionList = new ArrayList();
        // Both checks must pass; isSecurityAddSupported resolves an activity and logs on every
        // call, because its result is not cached.
        if (com.miui.autotask.common.AddressGeofenceManager.PolarisSupport.isGeofenceAvailable() && isSecurityAddSupported()) {
            situationConditionList.add("key_to_somewhere_condition_item");
            situationConditionList.add("key_leave_condition_item");
        }
        // The custom time condition is added unconditionally, so the situation list is never empty
        // even when geofencing is unavailable.
        situationConditionList.add("key_custom_time_condition_item");

        List settingConditionList = new ArrayList();
        settingConditionList.add("key_bluetooth_condition_item");
        settingConditionList.add("key_wlan_condition_item");
        settingConditionList.add("key_location_condition_item");
        settingConditionList.add("key_headset_condition_item");
        settingConditionList.add("key_hotspot_condition_item");

        List eventConditionList = new ArrayList();
        eventConditionList.add("key_start_activity_condition_item");
        eventConditionList.add("key_leave_activity_condition_item");
        eventConditionList.add("key_bluetooth_connect_device_condition_item");
        eventConditionList.add("key_bluetooth_disconnect_device_condition_item");
        eventConditionList.add("key_wlan_connect_specified_condition_item");
        eventConditionList.add("key_wlan_disconnect_specified_condition_item");
        if (com.miui.common.utils.FocusModeUtils.isSupportFocusMode()) {
            eventConditionList.add("key_absorbed_condition_item");
        }
        eventConditionList.add("key_mute_condition_item");
        eventConditionList.add("key_charge_condition_item");
        eventConditionList.add("key_battery_condition_item");
        eventConditionList.add("key_lock_screen_condition_item");

        List communicationConditionList = new ArrayList();
        if (BatteryUtils.hasTelephony()) {
            communicationConditionList.add("key_incall_condition_item");
        }

        // The map is a HashMap, so the order of the four categories is not kept; only the order
        // inside each list is.
        map.put("key_situation_condition_category", situationConditionList);
        map.put("key_setting_item_condition_category", settingConditionList);
        map.put("key_event_condition_category", eventConditionList);
        map.put("key_comminication_condition_category", communicationConditionList);
        return map;
    }

    /**
     * True when the key contains "_condition_" anywhere, so item keys such as
     * key_mute_condition_item match and so does the list key key_condition_list, while
     * key_result_list and every result item key do not. Null and empty keys give false through
     * TextUtils.isEmpty before contains is reached.
     */
    public static boolean isConditionKey(String key) {
        boolean z = false;
        if (TextUtils.isEmpty(key) || !key.contains("_condition_")) {
            return z;
        } else {
            return true;
        }
    }

    /**
     * Creates a new item for a key on each call, so callers can set its values without touching
     * items of other tasks. A null key makes the string switch throw NullPointerException.
     */
    public static TaskItem createTaskItem(String key) {
        TaskItem taskItem;
        switch (key) {
            case "key_result_list":
                taskItem = new DefaultResultItem();
                break;
            case "key_custom_time_condition_item":
                taskItem = new CustomTimeConditionItem();
                break;
            case "key_to_somewhere_condition_item":
                taskItem = new ToSomewhereConditionItem();
                break;
            case "key_leave_condition_item":
                taskItem = new LeaveConditionItem();
                break;
            case "key_meeting_condition_item":
                taskItem = new MeetingConditionItem();
                break;
            case "key_bluetooth_condition_item":
                taskItem = new BluetoothConditionItem();
                break;
            case "key_hotspot_condition_item":
                taskItem = new HotspotConditionItem();
                break;
            case "key_headset_condition_item":
                taskItem = new HeadsetConditionItem();
                break;
            case "key_wlan_condition_item":
                taskItem = new WlanConditionItem();
                break;
            case "key_location_condition_item":
                taskItem = new LocationConditionItem();
                break;
            case "key_start_activity_condition_item":
                taskItem = new StartActivityConditionItem();
                break;
            case "key_leave_activity_condition_item":
                taskItem = new LeaveAppConditionItem();
                break;
            case "key_battery_condition_item":
                taskItem = new BatteryConditionItem();
                break;
            case "key_mute_condition_item":
                taskItem = new MuteConditionItem();
                break;
            case "key_bluetooth_connect_device_condition_item":
                taskItem = new BluetoothConnectDeviceConditionItem();
                break;
            case "key_bluetooth_disconnect_device_condition_item":
                taskItem = new BluetoothDisconnectDeviceConditionItem();
                break;
            case "key_wlan_connect_specified_condition_item":
                taskItem = new WlanConnectSpecifiedConditionItem();
                break;
            case "key_wlan_disconnect_specified_condition_item":
                taskItem = new WlanDisconnectSpecifiedConditionItem();
                break;
            case "key_charge_condition_item":
                taskItem = new ChargeConditionItem();
                break;
            case "key_nfc_condition_item":
                taskItem = new NfcConditionItem();
                break;
            case "key_absorbed_condition_item":
                taskItem = new AbsorbedConditionItem();
                break;
            case "key_lock_screen_condition_item":
                taskItem = new LockScreenConditionItem();
                break;
            case "key_incall_condition_item":
                taskItem = new InCallConditionItem();
                break;
            /***************
             * result items*
             ***************/
            // setting
            case "key_bluetooth_result_item":
                // Result keys follow the same rule as condition keys: each one offered by
                // buildResultCategories needs a case here and in getItemClass, or it falls to the
                // default branch.
                taskItem = new BluetoothResultItem();
                break;
            case "key_wlan_result_item":
                taskItem = new WlanResultItem();
                break;
            case "key_network_result_item":
                taskItem = new NetworkResultItem();
                break;
            case "key_airplan_result_item":
                taskItem = new AirplaneResultItem();
                break;
            case "key_location_result_item":
                taskItem = new LocationResultItem();
                break;
            case "key_disturb_result_item":
                taskItem = new DisturbResultItem();
                break;
            case "key_save_battery_result_item":
                taskItem = new SaveBatteryResultItem();
                break;
            case "key_hotspot_result_item":
                taskItem = new HotspotResultItem();
                break;
            case "key_nfc_result_item":
                taskItem = new NfcResultItem();
                break;
            // sound and vibration
            case "key_dial_tone_result_item":
                taskItem = new DialToneResultItem();
                break;
            case "key_mute_result_item":
                taskItem = new MuteResultItem();
                break;
            case "key_adjust_volume_result_item":
                taskItem = new AdjustVolumeResultItem();
                break;
            case "key_touch_result_item":
                taskItem = new TouchResultItem();
                break;
            // screen display
            case "key_auto_brightness_result_item":
                taskItem = new AutoBrightnessResultItem();
                break;
            case "key_screen_brightness_result_item":
                taskItem = new ScreenBrightnessResultItem();
                break;
            case "key_rotate_off_result_item":
                taskItem = new RotateOffResultItem();
                break;
            case "key_eye_care_result_item":
                taskItem = new EyeCareResultItem();
                break;
            case "key_dark_result_item":
                taskItem = new DarkResultItem();
                break;
            case "key_twinkle_result_item":
                taskItem = new TwinkleResultItem();
                break;
            case "key_typeface_result_item":
                taskItem = new TypefaceResultItem();
                break;
            case "key_screen_display_result_item":
                taskItem = new ScreenDisplayResultItem();
                break;
            // function
            case "key_lock_screen_result_item":
                taskItem = new LockScreenResultItem();
                break;
            case "key_flashlight_result_item":
                taskItem = new FlashlightResultItem();
                break;
            case "key_absorbed_result_item":
                taskItem = new AbsorbedResultItem();
                break;
            case "key_switch_result_item":
                taskItem = new SwitchResultItem();
                break;
            case "key_drive_result_item":
                taskItem = new DriveResultItem();
                break;
            case "key_start_activity_result_item":
                taskItem = new StartActivityResultItem();
                break;
            // Unknown keys produce a DefaultConditionItem, result keys included;
            // key_app_use_condition_item is one of them even though getItemClass maps it to
            // AppUseConditionItem.
            default:
                taskItem = new DefaultConditionItem();
                break;
        }
        return taskItem;
    }

    /**
     * Asks the package manager for the standard android.hardware.nfc feature;
     * buildResultCategories offers the NFC result only when it is present.
     */
    private static boolean hasNfcFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.nfc");
    }

    // Keys whose items conflict with or depend on the item of the given key
    private static List getAssociatedKeys(String key) {
        // Every group lists the key itself except the airplane result, whose list names the WLAN
        // and Bluetooth keys but not itself; expandAssociatedKeys adds the key itself anyway, so
        // the outcome there is the same. The relation is symmetric: each key in a group returns a
        // list naming the others, e.g. key_hotspot_condition_item and key_hotspot_result_item both
        // return the pair. A null key throws from the switch.
        switch (key) {
            case "key_leave_activity_condition_item":
                return Arrays.asList("key_leave_activity_condition_item",
                        "key_start_activity_condition_item",
                        "key_start_activity_result_item");
            case "key_start_activity_condition_item":
                return Arrays.asList("key_leave_activity_condition_item",
                        "key_start_activity_condition_item",
                        "key_start_activity_result_item");
            case "key_start_activity_result_item":
                return Arrays.asList("key_leave_activity_condition_item",
                        "key_start_activity_condition_item",
                        "key_start_activity_result_item");
            case "key_location_condition_item":
                return Arrays.asList("key_location_condition_item",
                        "key_location_result_item");
            case "key_location_result_item":
                return Arrays.asList("key_location_condition_item",
                        "key_location_result_item");
            case "key_wlan_connect_specified_condition_item":
                return Arrays.asList("key_wlan_disconnect_specified_condition_item",
                        "key_wlan_connect_specified_condition_item");
            case "key_wlan_disconnect_specified_condition_item":
                return Arrays.asList("key_wlan_disconnect_specified_condition_item",
                        "key_wlan_connect_specified_condition_item");
            case "key_wlan_condition_item":
                return Arrays.asList("key_wlan_result_item",
                        "key_wlan_condition_item", "key_airplan_result_item");
            case "key_wlan_result_item":
                return Arrays.asList("key_wlan_result_item",
                        "key_wlan_condition_item", "key_airplan_result_item");
            case "key_bluetooth_condition_item":
                return Arrays.asList("key_bluetooth_condition_item",
                        "key_bluetooth_result_item", "key_airplan_result_item");
            case "key_bluetooth_result_item":
                return Arrays.asList("key_bluetooth_condition_item",
                        "key_bluetooth_result_item", "key_airplan_result_item");
            case "key_airplan_result_item":
                return Arrays.asList("key_wlan_result_item",
                        "key_wlan_condition_item",
                        "key_bluetooth_condition_item",
                        "key_bluetooth_result_item");
            case "key_hotspot_condition_item":
                return Arrays.asList("key_hotspot_condition_item",
                        "key_hotspot_result_item");
            case "key_hotspot_result_item":
                return Arrays.asList("key_hotspot_condition_item",
                        "key_hotspot_result_item");
            case "key_disturb_result_item":
                return Arrays.asList("key_mute_condition_item",
                        "key_mute_result_item",
                        "key_disturb_result_item");
            case "key_mute_condition_item":
                return Arrays.asList("key_mute_condition_item",
                        "key_mute_result_item",
                        "key_disturb_result_item");
            case "key_mute_result_item":
                return Arrays.asList("key_mute_condition_item",
                        "key_mute_result_item",
                        "key_disturb_result_item");
            case "key_lock_screen_condition_item":
                return Arrays.asList("key_lock_screen_condition_item",
                        "key_lock_screen_result_item");
            case "key_lock_screen_result_item":
                return Arrays.asList("key_lock_screen_condition_item",
                        "key_lock_screen_result_item");
            case "key_absorbed_condition_item":
                return Arrays.asList("key_absorbed_condition_item",
                        "key_absorbed_result_item");
            case "key_absorbed_result_item":
                return Arrays.asList("key_absorbed_condition_item",
                        "key_absorbed_result_item");
            case "key_bluetooth_connect_device_condition_item":
                return Arrays.asList("key_bluetooth_connect_device_condition_item",
                        "key_bluetooth_disconnect_device_condition_item");
            case "key_bluetooth_disconnect_device_condition_item":
                return Arrays.asList("key_bluetooth_connect_device_condition_item",
                        "key_bluetooth_disconnect_device_condition_item");
            case "key_leave_condition_item":
                return Arrays.asList("key_to_somewhere_condition_item",
                        "key_leave_condition_item");
            case "key_to_somewhere_condition_item":
                return Arrays.asList("key_to_somewhere_condition_item",
                        "key_leave_condition_item");
            // Keys with no relation get a new empty list; expandAssociatedKeys tests the size
            // before adding.
            default:
                return new ArrayList();
        }
    }

    /**
     * Returns the given keys plus the keys associated with any of them, one level deep:
     * associations of added keys are not followed. For example [key_wlan_condition_item] gives the
     * WLAN result, the WLAN condition and the airplane result, but not the Bluetooth keys even
     * though the airplane key links to them. Duplicates collapse in the HashSet, so the returned
     * list has each key once and its order is not the input order.
     */
    public static ArrayList expandAssociatedKeys(List expandedKeys) {
        HashSet expandedKeySet = new HashSet();
        for (String key : (List<String>) expandedKeys) {
            expandedKeySet.add(key);
            List associatedKeys = getAssociatedKeys(key);
            if (associatedKeys.size() > 0) {
                expandedKeySet.addAll(associatedKeys);
            }
        }
        return new ArrayList(expandedKeySet);
    }

    /**
     * True if either the vendor or the generic display-type property reads "oled"; both default to
     * "lcd" when unset, so a device that sets neither counts as not OLED. Its only use is deciding
     * whether the screen display result is offered.
     */
    private static boolean isOledDisplay() {
        return "oled".equals(SystemPropUtils.get("ro.vendor.display.type", "lcd")) || "oled".equals(SystemPropUtils.get("ro.display.type", "lcd"));
    }

    /**
     * Three membership tests on an int type code: this one accepts 1, 3, 6 and 7, the next 1, 2, 5
     * and 6, the third 4, 5, 6 and 7. Value 6 passes all three, 1 passes the first two, 7 the
     * first and third, and 5 the second and third.
     */
    public static boolean isTypeOneThreeSixOrSeven(int type) {
        return type == 1 || type == 3 || type == 7 || type == 6;
    }

    public static boolean isTypeOneTwoFiveOrSix(int type) {
        return type == 1 || type == 2 || type == 5 || type == 6;
    }

    public static boolean isTypeFourFiveSixOrSeven(int type) {
        return type == 4 || type == 5 || type == 7 || type == 6;
    }

    /** Exit conditions of a task are keyed by the task's uuid with this suffix. */
    public static String getExitUuid(String uuid) {
        // Example: "abc" becomes "abc_exit", and getTaskUuid turns it back into "abc".
        return uuid + "_exit";
    }

    /** The task uuid behind a condition uuid, whether or not it is an exit uuid. */
    public static String getTaskUuid(String uuid) {
        // Strips one trailing "_exit", so "abc_exit" gives "abc", a uuid without the suffix comes
        // back unchanged and "abc_exit_exit" loses only the last suffix. A null uuid throws
        // NullPointerException.
        return uuid.endsWith("_exit") ? uuid.substring(0, uuid.length() - "_exit".length()) : uuid;
    }

    /**
     * Converts an older AutoTask into a TaskBean whose remark is the task's title, whose loop-once
     * flag takes the task's enabled flag and whose name is a new random UUID. Conditions and
     * operations are walked by name; names without a case hit continue and are dropped, as are
     * operations whose stored value is null, so the bean can end up with empty condition or action
     * lists. Every item that is kept receives the same uuid as the bean's name.
     */
    public static TaskBean convertAutoTask(AutoTask task) {
        Application application = Application.getInstance();
        TaskBean taskBean = new TaskBean();
        taskBean.setRemark(AutoTaskHelper.getTitle(application, task));
        taskBean.setLoopOnce(task.getEnabled());
        String mUUID = UUID.randomUUID().toString();
        taskBean.setName(mUUID);

        List conditionItemList = new ArrayList();
        List resultItemList = new ArrayList();
        for (String conditionName : task.getConditionNames()) {
            TaskItem item;
            switch (conditionName) {
                // The stored condition value becomes the exclude time, while start and end are
                // fixed at 1410 and 420 and the time type is 1; the repeat days come from the
                // task's repeat type.
                case "hour_minute": {
                    CustomTimeConditionItem timeItem = new CustomTimeConditionItem();
                    timeItem.setExcludeTime((Integer) task.getCondition(conditionName));
                    timeItem.setStartTime(1410);
                    timeItem.setEndTime(420);
                    timeItem.setRepeat(new DaysOfWeek(task.getRepeatType()));
                    timeItem.setTimeType(1);
                    item = timeItem;
                    break;
                }
                // The new int[3] starts at zero, so index 0 stays 0 here, whereas battery_level_up
                // below writes 1. Index 1 takes the stored level, or 30 when none is stored, and
                // index 2 is fixed at 60, so a stored 20 gives {0, 20, 60}.
                case "battery_level_down": {
                    BatteryConditionItem batteryItem = new BatteryConditionItem();
                    int[] range = new int[3];
                    Integer level = (Integer) task.getCondition(conditionName);
                    range[1] = level == null ? 30 : level;
                    range[2] = 60;
                    batteryItem.setValues(range);
                    item = batteryItem;
                    break;
                }
                case "hour_minute_duration": {
                    CustomTimeConditionItem timeItem = new CustomTimeConditionItem();
                    // start minute in the high 16 bits, end minute in the low 16 bits
                    int duration = (Integer) task.getCondition(conditionName);
                    // Example: a stored 5243000 is 80 * 65536 + 120, so the shift gives a start of
                    // 80 and the mask an end of 120. This type-2 item gets the fixed 1410 as its
                    // exclude time, the value the type-1 case uses as its start.
                    timeItem.setExcludeTime(1410);
                    timeItem.setStartTime(duration >> 16);
                    timeItem.setEndTime(duration & 0xffff);
                    timeItem.setRepeat(new DaysOfWeek(task.getRepeatType()));
                    timeItem.setTimeType(2);
                    item = timeItem;
                    break;
                }
                // Index 0 is 1 and index 1 is fixed at 30; index 2 takes the stored level or 60
                // when none is stored, so a stored 80 gives {1, 30, 80}.
                case "battery_level_up": {
                    BatteryConditionItem batteryItem = new BatteryConditionItem();
                    Integer level = (Integer) task.getCondition(conditionName);
                    batteryItem.setValues(new int[]{1, 30, level == null ? 60 : level});
                    item = batteryItem;
                    break;
                }
                // Unknown condition names skip the rest of the loop body, so no uuid is set and
                // nothing is added.
                default:
                    continue;
            }
            item.setUuid(mUUID);
            conditionItemList.add(item);
        }

        // Each case reads the stored Integer and skips the operation when it is null. For the
        // switch results a stored 1 means on and any other value, 0 included, means off.
        for (String operationName : task.getOperationNames()) {
            TaskItem item;
            Integer operation;
            switch (operationName) {
                case "auto_brightness":
                    item = new AutoBrightnessResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 1);
                    break;
                // The stored value is passed through as the brightness with no range check here.
                case "brightness":
                    item = new ScreenBrightnessResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((ScreenBrightnessResultItem) item).setBrightness(operation);
                    break;
                case "wifi":
                    item = new WlanResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 1);
                    break;
                case "internet":
                    item = new NetworkResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 1);
                    break;
                case "bluetooth":
                    item = new BluetoothResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 1);
                    break;
                // Unlike the other switches, location is on only for a stored 3; a stored 1 leaves
                // it off.
                case "gps":
                    item = new LocationResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 3);
                    break;
                case "airplane_mode":
                    item = new AirplaneResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 1);
                    break;
                case "mute":
                    item = new MuteResultItem();
                    operation = (Integer) task.getOperation(operationName);
                    if (operation == null) {
                        continue;
                    }
                    ((SwitchTypeItem) item).setSwitchValue(operation.intValue() == 1);
                    break;
                // Operations without a case are dropped the same way as unknown conditions.
                default:
                    continue;
            }
            item.setUuid(mUUID);
            resultItemList.add(item);
        }
        // Both lists are set even when empty, so the bean never keeps earlier condition or action
        // lists.
        taskBean.setConditions(conditionItemList);
        taskBean.setActions(resultItemList);
        return taskBean;
    }

    // Copies the given item's values onto its paired item in the list; returns the paired index or -1
    public static int syncPairedItem(TaskItem item, List items) {
        // Time, in-call and battery conditions are never synced and return -1 before any of the
        // type tests below, so their partners in the list stay untouched.
        if (item instanceof CustomTimeConditionItem || item instanceof InCallConditionItem
                || item instanceof BatteryConditionItem) {
            return -1;
        }
        int index;
        // For switch items getPairedKey returns the key itself unless it is one of the paired
        // condition keys, so the lookup finds the first list item with the same key. That item is
        // set to the opposite of the given item's state: a WLAN result switched on turns the
        // matching WLAN result in the list off.
        if (item instanceof SwitchTypeItem) {
            index = indexOfKey(items, getPairedKey(item.getKey()));
            if (index < 0) {
                return index;
            }
            ((SwitchTypeItem) items.get(index)).setSwitchValue(!((SwitchTypeItem) item).isSwitchOn());
        } else if (item instanceof LunchAppItem) {
            String pairedKey;
            if (item instanceof LeaveAppConditionItem) {
                pairedKey = "key_start_activity_condition_item";
            } else {
                pairedKey = "key_leave_activity_condition_item";
            }
            index = indexOfKey(items, pairedKey);
            if (index < 0) {
                return index;
            }
            LunchAppItem pairedItem = (LunchAppItem) items.get(index);
            pairedItem.setPackageNames(((LunchAppItem) item).getPackageNames());
            pairedItem.setUserIds(((LunchAppItem) item).getUserIds());
            pairedItem.setLabels(((LunchAppItem) item).getLabels());
            pairedItem.setActivityNames(((LunchAppItem) item).getActivityNames());
        } else if (item instanceof BluetoothDeviceConditionItem) {
            String pairedKey;
            if (item instanceof BluetoothConnectDeviceConditionItem) {
                pairedKey = "key_bluetooth_disconnect_device_condition_item";
            } else {
                pairedKey = "key_bluetooth_connect_device_condition_item";
            }
            index = indexOfKey(items, pairedKey);
            if (index < 0) {
                return index;
            }
            BluetoothDeviceConditionItem pairedItem = (BluetoothDeviceConditionItem) items.get(index);
            pairedItem.setDeviceName(((BluetoothDeviceConditionItem) item).getDeviceName());
            pairedItem.setMacAddress(((BluetoothDeviceConditionItem) item).getMacAddress());
        } else if (item instanceof WlanSpecifiedConditionItem) {
            String pairedKey;
            if (item instanceof WlanDisconnectSpecifiedConditionItem) {
                pairedKey = "key_wlan_connect_specified_condition_item";
            } else {
                pairedKey = "key_wlan_disconnect_specified_condition_item";
            }
            index = indexOfKey(items, pairedKey);
            if (index < 0) {
                return index;
            }
            WlanSpecifiedConditionItem pairedItem = (WlanSpecifiedConditionItem) items.get(index);
            pairedItem.setWlanSSID(((WlanSpecifiedConditionItem) item).getWlanSSID());
            pairedItem.setWlanKey(((WlanSpecifiedConditionItem) item).getWlanKey());
        } else {
            return -1;
        }
        return index;
    }

    /**
     * Linear scan that returns the first index whose key equals the given one, or -1 for no match
     * or an empty list. TextUtils.equals treats two nulls as equal, so a null key matches an item
     * whose key is null.
     */
    private static int indexOfKey(List items, String key) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(key, ((TaskItem) items.get(i)).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Class counterpart of createTaskItem; copyOppositeItem uses it to tell Gson which concrete
     * class to rebuild from JSON. Unknown keys and key_condition_list both give
     * DefaultConditionItem, and a null key throws from the switch.
     */
    public static Class getItemClass(String key) {
        Class taskItemCls = DefaultConditionItem.class;
        switch (key) {
            case "key_condition_list":
                taskItemCls = DefaultConditionItem.class;
                break;
            case "key_result_list":
                taskItemCls = DefaultResultItem.class;
                break;
            case "key_custom_time_condition_item":
                taskItemCls = CustomTimeConditionItem.class;
                break;
            case "key_to_somewhere_condition_item":
                taskItemCls = ToSomewhereConditionItem.class;
                break;
            case "key_leave_condition_item":
                taskItemCls = LeaveConditionItem.class;
                break;
            case "key_meeting_condition_item":
                taskItemCls = MeetingConditionItem.class;
                break;
            case "key_bluetooth_condition_item":
                taskItemCls = BluetoothConditionItem.class;
                break;
            case "key_hotspot_condition_item":
                taskItemCls = HotspotConditionItem.class;
                break;
            case "key_headset_condition_item":
                taskItemCls = HeadsetConditionItem.class;
                break;
            case "key_wlan_condition_item":
                taskItemCls = WlanConditionItem.class;
                break;
            case "key_location_condition_item":
                taskItemCls = LocationConditionItem.class;
                break;
            case "key_start_activity_condition_item":
                taskItemCls = StartActivityConditionItem.class;
                break;
            case "key_leave_activity_condition_item":
                taskItemCls = LeaveAppConditionItem.class;
                break;
            case "key_battery_condition_item":
                taskItemCls = BatteryConditionItem.class;
                break;
            case "key_mute_condition_item":
                taskItemCls = MuteConditionItem.class;
                break;
            case "key_bluetooth_connect_device_condition_item":
                taskItemCls = BluetoothConnectDeviceConditionItem.class;
                break;
            case "key_bluetooth_disconnect_device_condition_item":
                taskItemCls = BluetoothDisconnectDeviceConditionItem.class;
                break;
            case "key_wlan_connect_specified_condition_item":
                taskItemCls = WlanConnectSpecifiedConditionItem.class;
                break;
            case "key_wlan_disconnect_specified_condition_item":
                taskItemCls = WlanDisconnectSpecifiedConditionItem.class;
                break;
            case "key_charge_condition_item":
                taskItemCls = ChargeConditionItem.class;
                break;
            case "key_nfc_condition_item":
                taskItemCls = NfcConditionItem.class;
                break;
            case "key_absorbed_condition_item":
                taskItemCls = AbsorbedConditionItem.class;
                break;
            case "key_lock_screen_condition_item":
                taskItemCls = LockScreenConditionItem.class;
                break;
            case "key_incall_condition_item":
                taskItemCls = InCallConditionItem.class;
                break;
            case "key_app_use_condition_item":
                taskItemCls = AppUseConditionItem.class;
                break;
            /***********
             * results *
             ***********/
            //setting
            case "key_bluetooth_result_item":
                taskItemCls = BluetoothResultItem.class;
                break;
            case "key_wlan_result_item":
                taskItemCls = WlanResultItem.class;
                break;
            case "key_network_result_item":
                taskItemCls = NetworkResultItem.class;
                break;
            case "key_airplan_result_item":
                taskItemCls = AirplaneResultItem.class;
                break;
            case "key_location_result_item":
                taskItemCls = LocationResultItem.class;
                break;
            case "key_disturb_result_item":
                taskItemCls = DisturbResultItem.class;
                break;
            case "key_save_battery_result_item":
                taskItemCls = SaveBatteryResultItem.class;
                break;
            case "key_hotspot_result_item":
                taskItemCls = HotspotResultItem.class;
                break;
            case "key_nfc_result_item":
                taskItemCls = NfcResultItem.class;
                break;
            // sound and vibration
            case "key_dial_tone_result_item":
                taskItemCls = DialToneResultItem.class;
                break;
            case "key_mute_result_item":
                taskItemCls = MuteResultItem.class;
                break;
            case "key_adjust_volume_result_item":
                taskItemCls = AdjustVolumeResultItem.class;
                break;
            case "key_touch_result_item":
                taskItemCls = TouchResultItem.class;
                break;
            // screen display
            case "key_auto_brightness_result_item":
                taskItemCls = AutoBrightnessResultItem.class;
                break;
            case "key_screen_brightness_result_item":
                taskItemCls = ScreenBrightnessResultItem.class;
                break;
            case "key_rotate_off_result_item":
                taskItemCls = RotateOffResultItem.class;
                break;
            case "key_eye_care_result_item":
                taskItemCls = EyeCareResultItem.class;
                break;
            case "key_dark_result_item":
                taskItemCls = DarkResultItem.class;
                break;
            case "key_twinkle_result_item":
                taskItemCls = TwinkleResultItem.class;
                break;
            case "key_typeface_result_item":
                taskItemCls = TypefaceResultItem.class;
                break;
            case "key_screen_display_result_item":
                taskItemCls = ScreenDisplayResultItem.class;
                break;
            // function
            case "key_lock_screen_result_item":
                taskItemCls = LockScreenResultItem.class;
                break;
            case "key_flashlight_result_item":
                taskItemCls = FlashlightResultItem.class;
                break;
            case "key_absorbed_result_item":
                taskItemCls = AbsorbedResultItem.class;
                break;
            case "key_switch_result_item":
                taskItemCls = SwitchResultItem.class;
                break;
            case "key_drive_result_item":
                taskItemCls = DriveResultItem.class;
                break;
            case "key_start_activity_result_item":
                taskItemCls = StartActivityResultItem.class;
                break;
            default:
                break;
        }
        return taskItemCls;
    }

    /** Reminder mode 0: the task runs without reminders. */
    public static boolean isFirstModeGroup(int mode) {
        // Only 0 passes this test.
        return mode == 0;
    }

    /** Reminder modes 2 and 5 give notice around running the actions. */
    public static boolean isSecondModeGroup(int mode) {
        // Mode 5 passes both this test and the next, so a caller that checks both groups handles
        // it under each.
        return mode == 2 || mode == 5;
    }

    /** Reminder modes 4 and 5 give notice before the task exits. */
    public static boolean isThirdModeGroup(int mode) {
        return mode == 4 || mode == 5;
    }

    /** The keys of the given items together with their paired keys (connect/disconnect, arrive/leave, ...). */
    public static ArrayList<String> expandRelatedKeys(List<TaskItem> items) {
        // Builds a list, not a set: keys without a partner are added twice because getPairedKey
        // returns them unchanged. For example [key_leave_condition_item, key_mute_result_item]
        // gives key_leave_condition_item, key_to_somewhere_condition_item, key_mute_result_item
        // and key_mute_result_item.
        ArrayList<String> keys = new ArrayList<>();
        for (TaskItem item : items) {
            keys.add(item.getKey());
            keys.add(getPairedKey(item.getKey()));
        }
        return keys;
    }

    /** Ticks or unticks the list's item with the same key as the given one; returns its index, or -1. */
    public static int toggleMatchingItem(TaskItem item, List<TaskItem> items) {
        // Only the first item with an equal key is flipped; later items with the same key are left
        // as they are.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(item.getKey(), items.get(i).getKey())) {
                items.get(i).setActiveState(!items.get(i).isActive());
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the partner in the four two-way condition pairs: Bluetooth device connect and
     * disconnect, app start and leave, specified WLAN connect and disconnect, arrival and
     * departure. Every other key, result keys included, is its own partner, and both
     * syncPairedItem and expandRelatedKeys depend on that default. A null key throws from the
     * switch.
     */
    public static String getPairedKey(String key) {
        String str;
        switch (key) {
            case "key_bluetooth_connect_device_condition_item":
                str = "key_bluetooth_disconnect_device_condition_item";
                break;
            case "key_bluetooth_disconnect_device_condition_item":
                str = "key_bluetooth_connect_device_condition_item";
                break;
            case "key_start_activity_condition_item":
                str = "key_leave_activity_condition_item";
                break;
            case "key_leave_activity_condition_item":
                str = "key_start_activity_condition_item";
                break;
            case "key_wlan_connect_specified_condition_item":
                str = "key_wlan_disconnect_specified_condition_item";
                break;
            case "key_wlan_disconnect_specified_condition_item":
                str = "key_wlan_connect_specified_condition_item";
                break;
            case "key_leave_condition_item":
                str = "key_to_somewhere_condition_item";
                break;
            case "key_to_somewhere_condition_item":
                str = "key_leave_condition_item";
                break;
            default:
                str = key;
                break;
        }
        return str;
    }

    /**
     * Builds a new item that is the opposite of the given one, or null for a type with no
     * opposite. Switch items are copied through JSON and flipped; app, Bluetooth device and WLAN
     * items become their partner class with the same targets. In those cases the uuid is carried
     * over.
     */
    public static TaskItem copyOppositeItem(TaskItem item) {
        if (item instanceof SwitchTypeItem) {
            // The JSON round trip yields a separate object of the concrete class for the key with
            // the same serialised field values; transient fields are not carried over, and a key
            // mapping to a class that is not a SwitchTypeItem fails the cast.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(item);
            Class cls = getItemClass(item.getKey());
            SwitchTypeItem result = (SwitchTypeItem) gson.fromJson(jsonStr, cls);
            result.setSwitchValue(!((SwitchTypeItem) item).isSwitchOn());
            result.setUuid(item.getUuid());
            return result;
        }

        if (item instanceof InCallConditionItem) {
            // Only call state 103 has an opposite, a new item built from code 105; any other
            // in-call state gives null.
            if (((InCallConditionItem) item).getCallStateCode() == 103) {
                InCallConditionItem result = new InCallConditionItem();
                result.setInCallTypeFromCode(105);
                result.setUuid(item.getUuid());
                return result;
            } else {
                return null;
            }
        }

        // A leave-app item becomes a start-app condition and any other app item becomes a
        // leave-app condition, both built fresh rather than copied through JSON.
        if (item instanceof LunchAppItem) {
            LunchAppItem result = null;
            if (item instanceof LeaveAppConditionItem) {
                result = new StartActivityConditionItem();
            } else {
                result = new LeaveAppConditionItem();
            }

            result.setPackageNames(((LunchAppItem) item).getPackageNames());
            result.setUserIds(((LunchAppItem) item).getUserIds());
            result.setLabels(((LunchAppItem) item).getLabels());
            result.setActivityNames(((LunchAppItem) item).getActivityNames());
            result.setUuid(item.getUuid());
            return result;
        }

        if (item instanceof BluetoothDeviceConditionItem) {
            BluetoothDeviceConditionItem result = null;
            if (item instanceof BluetoothConnectDeviceConditionItem) {
                result = new BluetoothDisconnectDeviceConditionItem();
            } else {
                result = new BluetoothConnectDeviceConditionItem();
            }

            result.setDeviceName(((BluetoothDeviceConditionItem) item).getDeviceName());
            result.setMacAddress(((BluetoothDeviceConditionItem) item).getMacAddress());
            result.setUuid(item.getUuid());
            return result;
        }

        if (item instanceof WlanSpecifiedConditionItem) {
            WlanSpecifiedConditionItem result = null;
            if (item instanceof WlanDisconnectSpecifiedConditionItem) {
                result = new WlanConnectSpecifiedConditionItem();
            } else {
                result = new WlanDisconnectSpecifiedConditionItem();
            }

            result.setWlanSSID(((WlanSpecifiedConditionItem) item).getWlanSSID());
            result.setWlanKey(((WlanSpecifiedConditionItem) item).getWlanKey());
            result.setUuid(item.getUuid());
            return result;
        }

        if (item instanceof BatteryConditionItem) {
            BatteryConditionItem result = new BatteryConditionItem();
            int[] originalParam = ((BatteryConditionItem) item).getValues();
            // Unsupported battery items give null; the values read just above are then not used.
            if (!item.isSupported()) {
                return null;
            }
            // flip the direction and widen the range by 40 on both sides
            int direction = originalParam[0] == 0 ? 1 : 0;
            // Example: {0, 30, 60} gives direction 1, low max(60 - 40, 0) = 20 and high min(30 +
            // 40, 100) = 70, so {1, 20, 70}. The new low comes from the old index 2 and the new
            // high from the old index 1, and the clamps keep both within 0 to 100.
            int low = Math.max(originalParam[2] - 40, 0);
            int high = Math.min(originalParam[1] + 40, 100);
            result.setValues(new int[]{direction, low, high});
            return result;
        }
        return null;
    }

    /**
     * Builds a one-task list: a notifying, loop-once task at priority 3 whose time range holds the
     * given prefix id, with a type-2 time condition from 720 to 840 on repeat value 127 and a
     * DisturbResultItem switched on. The remark is the untitled-task hint string, and the returned
     * ArrayList is new and mutable.
     */
    public static List createDefaultCustomTimeTask(String prefixId) {
        Context context = Application.getInstance();
        TaskBean taskBean = new TaskBean();
        String mUUID = UUID.randomUUID().toString();
        taskBean.setName(mUUID);
        taskBean.setNotify(true);
        taskBean.setRemark(context.getResources().getString(R.string.auto_task_no_title_hint));
        taskBean.setLoopOnce(true);
        taskBean.setPriority(3);
        taskBean.setTimeRange(prefixId);

        List conditionItemList = new ArrayList();
        List resultItemList = new ArrayList();
        CustomTimeConditionItem timeItem = new CustomTimeConditionItem();
        timeItem.setUuid(mUUID);
        timeItem.setRepeat(new DaysOfWeek(127));
        timeItem.setStartTime(720);
        timeItem.setEndTime(840);
        timeItem.setTimeType(2);
        conditionItemList.add(timeItem);

        DisturbResultItem disturbItem = new DisturbResultItem();
        disturbItem.setUuid(mUUID);
        disturbItem.setSwitchValue(true);
        resultItemList.add(disturbItem);

        taskBean.setConditions(conditionItemList);
        taskBean.setActions(resultItemList);
        List list = new ArrayList();
        list.add(taskBean);
        return list;
    }

    /**
     * Sends one analytics event for each condition and each action key in shortened form, then one
     * key_task_map event whose parameters hold the shortened keys as list strings. Exit conditions
     * are counted only when the task itself is active, and then only the active ones;
     * exit_condition is left out when none qualify, while condition and action are always present,
     * possibly as "[]".
     */
    public static void trackTaskEvents(TaskBean taskBean) {
        Map params = new HashMap();
        List conEvents = new ArrayList<String>();
        for (int i = 0; i < taskBean.getConditions().size(); i++) {
            String conKey = shortenConditionKey(((TaskItem) taskBean.getConditions().get(i)).getKey());
            conEvents.add(conKey);
            AnalyticsUtil.trackEvent(conKey);
        }
        // List.toString gives a bracketed, comma-separated string such as "[mute_c, battery_c]".
        params.put("condition", conEvents.toString());

        List resEvents = new ArrayList<String>();
        for (int i = 0; i < taskBean.getActions().size(); i++) {
            String resKey = shortenActionKey(((TaskItem) taskBean.getActions().get(i)).getKey());
            resEvents.add(resKey);
            AnalyticsUtil.trackEvent(resKey);
        }
        params.put("action", resEvents.toString());

        if (taskBean.isActive()) {
            List extEvents = new ArrayList<String>();
            // Exit conditions live in the bean's tasks list; inactive ones are left out of both
            // the single events and the exit_condition parameter.
            for (int i = 0; i < taskBean.getTasks().size(); i++) {
                if (((TaskItem) taskBean.getTasks().get(i)).isActive()) {
                    String extKey = shortenExitKey(((TaskItem) taskBean.getTasks().get(i)).getKey());
                    extEvents.add(extKey);
                    AnalyticsUtil.trackEvent(extKey);
                }
            }
            if (extEvents.size() > 0) {
                params.put("exit_condition", extEvents.toString());
            }
        }

        // Sent after the per-key events, so for one task the single events go out first.
        AnalyticsUtil.trackEvent("key_task_map", params);
    }

    // e.g. key_mute_condition_item -> mute_e_c
    private static String shortenExitKey(String key) {
        // Keys of at most 18 characters are returned unchanged, which keeps the end index length -
        // 14 at or above the start index 4. Longer keys lose the "key_" prefix and their last 14
        // characters, which for a condition key is "condition_item", before "e_c" is appended.
        if (key.length() <= 18) {
            return key;
        } else {
            StringBuilder result = new StringBuilder(key.substring(4, key.length() - 14));
            result.append("e_c");
            return result.toString();
        }
    }

    // e.g. key_mute_condition_item -> mute_c
    private static String shortenConditionKey(String key) {
        // Same scheme with 13 trailing characters removed, so "ondition_item" goes and the "c"
        // stays: key_battery_condition_item gives battery_c.
        if (key.length() <= 17) {
            return key;
        } else {
            return key.substring(4, key.length() - 13);
        }
    }

    // e.g. key_mute_result_item -> mute_r
    private static String shortenActionKey(String key) {
        // Removes the last 10 characters, "esult_item" for a result key, leaving the "r"; keys of
        // at most 14 characters are returned unchanged.
        if (key.length() <= 14) {
            return key;
        } else {
            return key.substring(4, key.length() - 10);
        }
    }

    /**
     * Checks whether the map selection activity named in the intent resolves; a null resolve
     * result means its package or activity is absent. The result is logged at error level and not
     * cached, so every call repeats the lookup.
     */
    private static boolean isSecurityAddSupported() {
        boolean result;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securityadd", "com.miui.auto_task.MapSelectActivity"));
        if (Application.getInstance().getPackageManager().resolveActivity(intent, 0) != null) {
            result = true;
        } else {
            result = false;
        }
        Log.e("auto_task_tag", "isSecurityAddSupport : " + result);
        return result;
    }

    /**
     * Returns the preset trigger conditions for a scene string in a new list, without uuids.
     * DTT_GET_UP and DTT_MEET have none, while DTT_LISTENER_MUSIC and every unknown scene get an
     * app-start condition with no apps chosen. A null scene throws from the switch.
     */
    public static List getSceneConditions(String scene) {
        List conditions = new ArrayList();
        switch (scene) {
            case "DTT_SLEEP":
                CustomTimeConditionItem item = new CustomTimeConditionItem();
                item.setTimeType(2);
                // Start 22 * 60 = 1320 with end 8 * 60 = 480, an end below the start. Repeat 0x7f
                // is the same value as the 127 in createDefaultCustomTimeTask, whereas the noon
                // break below uses 128, a different bit pattern.
                item.setRepeat(new DaysOfWeek(0x7f));
                item.setStartTime(22 * 60);
                item.setEndTime(8 * 60);
                conditions.add(item);
                break;
            case "DTT_NOON_BREAK":
                CustomTimeConditionItem item2 = new CustomTimeConditionItem();
                item2.setTimeType(2);
                item2.setRepeat(new DaysOfWeek(128));
                item2.setStartTime(13 * 60);
                item2.setEndTime(14 * 60);
                conditions.add(item2);
                break;
            case "DTT_WATCH_VIDEO":
                StartActivityConditionItem item3 = new StartActivityConditionItem();
                conditions.add(item3);
                break;
            case "DTT_SAVE_POWER":
                BatteryConditionItem batteryItem = new BatteryConditionItem();
                // The same {0, 30, 60} that convertAutoTask builds for a battery_level_down
                // condition with no stored level.
                batteryItem.setValues(new int[]{0, 30, 60});
                conditions.add(batteryItem);
                break;
            case "DTT_GET_UP":
            case "DTT_MEET":
                break;
            case "DTT_DRIVER_CAR":
                BluetoothConnectDeviceConditionItem item4 = new BluetoothConnectDeviceConditionItem();
                conditions.add(item4);
                break;
            case "DTT_LISTENER_MUSIC":
            default:
                StartActivityConditionItem item5 = new StartActivityConditionItem();
                conditions.add(item5);
                break;
        }
        return conditions;
    }

    /**
     * Returns the preset result items for a scene, without uuids. Items that are only constructed,
     * such as the WLAN and network results for DTT_SLEEP and the DisturbResultItem for DTT_GET_UP,
     * keep whatever switch state their classes start with. DTT_MEET and unknown scenes get an
     * empty list, unlike getSceneConditions, which gives unknown scenes an app-start condition.
     */
    public static List getSceneItems(String scene) {
        List items = new ArrayList();
        switch (scene) {
            case "DTT_SLEEP":
                DisturbResultItem disturbResultItem = new DisturbResultItem();
                disturbResultItem.setSwitchValue(true);
                items.add(disturbResultItem);

                DarkResultItem darkResultItem = new DarkResultItem();
                darkResultItem.setSwitchValue(true);
                items.add(darkResultItem);

                WlanResultItem wlanResultItem = new WlanResultItem();
                items.add(wlanResultItem);

                NetworkResultItem networkResultItem = new NetworkResultItem();
                items.add(networkResultItem);

                ScreenBrightnessResultItem screenItem = new ScreenBrightnessResultItem();
                screenItem.setBrightness(40);
                items.add(screenItem);

                SaveBatteryResultItem saveBatteryResultItem = new SaveBatteryResultItem();
                saveBatteryResultItem.setSwitchValue(true);
                items.add(saveBatteryResultItem);
                break;
            case "DTT_NOON_BREAK":
                DisturbResultItem disturbResultItem2 = new DisturbResultItem();
                disturbResultItem2.setSwitchValue(true);
                items.add(disturbResultItem2);
                break;
            case "DTT_WATCH_VIDEO":
                WlanResultItem wlanResultItem3 = new WlanResultItem();
                wlanResultItem3.setSwitchValue(true);
                items.add(wlanResultItem3);

                RotateOffResultItem rotateOffResultItem = new RotateOffResultItem();
                rotateOffResultItem.setSwitchValue(false);
                items.add(rotateOffResultItem);

                int[] volumesPercents;
                AdjustVolumeResultItem adjustVolumeResultItem = new AdjustVolumeResultItem();
                AudioManager audioManager = Application.getInstance().getSystemService(AudioManager.class);
                if (audioManager == null) {
                    volumesPercents = new int[]{50, 50, 50};
                } else {
                    // With an AudioManager each value is half the stream's maximum index, rounded
                    // down by integer division, so a ring maximum of 15 gives 7. The array order
                    // is ring, alarm, media, which differs from the order the maximums are read
                    // in; without a manager each entry is 50.
                    int ringVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    int mediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int alarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

                    volumesPercents = new int[]{ringVolume / 2, alarmVolume / 2, mediaVolume / 2};
                }
                adjustVolumeResultItem.setDefineVoice(volumesPercents);
                items.add(adjustVolumeResultItem);
                break;
            case "DTT_SAVE_POWER":
                SaveBatteryResultItem saveBatteryResultItem2 = new SaveBatteryResultItem();
                saveBatteryResultItem2.setSwitchValue(true);
                items.add(saveBatteryResultItem2);
                break;
            case "DTT_DRIVER_CAR":
                HotspotResultItem hotspotResultItem = new HotspotResultItem();
                hotspotResultItem.setSwitchValue(true);
                items.add(hotspotResultItem);
                break;
            case "DTT_GET_UP":
                items.add(new DisturbResultItem());

                BluetoothResultItem btResultItem3 = new BluetoothResultItem();
                btResultItem3.setSwitchValue(true);
                items.add(btResultItem3);

                WlanResultItem wlanResultItem4 = new WlanResultItem();
                wlanResultItem4.setSwitchValue(true);
                items.add(wlanResultItem4);

                NetworkResultItem networkResultItem3 = new NetworkResultItem();
                networkResultItem3.setSwitchValue(true);
                items.add(networkResultItem3);
                break;
            case "DTT_LISTENER_MUSIC":
                BluetoothResultItem bluetoothResultItem2 = new BluetoothResultItem();
                bluetoothResultItem2.setSwitchValue(true);
                items.add(bluetoothResultItem2);
                break;
        }
        return items;
    }

    /**
     * Result counterpart of buildConditionCategories: a HashMap from category key to ordered lists
     * of result keys, with device-dependent entries added only when their check passes. NFC needs
     * the platform NFC feature, network and dial tone need telephony, touch needs haptic support,
     * twinkle needs the support_dc_backlight flag, screen display needs an OLED panel, absorbed
     * needs focus mode and drive needs DriveModeGuide's check. The context is used only for the
     * NFC and haptic checks.
     */
    public static Map buildResultCategories(Context context) {
        Map map = new HashMap();
        List settingResultList = new ArrayList();
        settingResultList.add("key_bluetooth_result_item");
        settingResultList.add("key_wlan_result_item");
        settingResultList.add("key_airplan_result_item");
        settingResultList.add("key_location_result_item");
        settingResultList.add("key_hotspot_result_item");
        if (hasNfcFeature(context)) {
            settingResultList.add("key_nfc_result_item");
        }
        settingResultList.add("key_disturb_result_item");
        settingResultList.add("key_save_battery_result_item");
        if (BatteryUtils.hasTelephony()) {
            settingResultList.add("key_network_result_item");
        }

        List soundAndVibrationResultList = new ArrayList();
        soundAndVibrationResultList.add("key_adjust_volume_result_item");
        if (BatteryUtils.hasTelephony()) {
            soundAndVibrationResultList.add("key_dial_tone_result_item");
        }
        soundAndVibrationResultList.add("key_mute_result_item");
        if (com.miui.fenrimex.autotask.HapticFeedbackHelper.getInstance(context).isHapticSupported()) {
            soundAndVibrationResultList.add("key_touch_result_item");
        }

        List screenDisplayResultList = new ArrayList();
        if (FeatureParser.getBoolean("support_dc_backlight", false)) {
            screenDisplayResultList.add("key_twinkle_result_item");
        }
        screenDisplayResultList.add("key_auto_brightness_result_item");
        screenDisplayResultList.add("key_rotate_off_result_item");
        screenDisplayResultList.add("key_dark_result_item");
        screenDisplayResultList.add("key_typeface_result_item");
        screenDisplayResultList.add("key_screen_brightness_result_item");
        if (isOledDisplay()) {
            screenDisplayResultList.add("key_screen_display_result_item");
        }
        screenDisplayResultList.add("key_eye_care_result_item");
        screenDisplayResultList.add("key_lock_screen_result_item");

        List funcResultList = new ArrayList();
        funcResultList.add("key_flashlight_result_item");
        funcResultList.add("key_switch_result_item");
        funcResultList.add("key_start_activity_result_item");
        if (com.miui.common.utils.FocusModeUtils.isSupportFocusMode()) {
            funcResultList.add("key_absorbed_result_item");
        }
        // DriveModeGuide has its own isSecurityAddSupported, and that is the one called here, not
        // the private method of the same name in this class.
        if (DriveModeGuide.isSecurityAddSupported()) {
            funcResultList.add("key_drive_result_item");
        }

        map.put("key_setting_item_result_category", settingResultList);
        map.put("key_sound_and_vibration_result_category", soundAndVibrationResultList);
        map.put("key_screen_display_result_category", screenDisplayResultList);
        map.put("key_function_result_category", funcResultList);
        return map;
    }

    public static int getSceneIconRes(String scene) {
        // The four scene resource getters share one mapping from scene string to resource suffix,
        // and DTT_MEET and unknown scenes fall back to the _4 resources. A new scene needs a case
        // in each getter, and in the three preset methods if it has presets.
        switch (scene) {
            case "DTT_SLEEP":
                return R.drawable.auto_task_utils_scene_icon_res_7;
            case "DTT_GET_UP":
                return R.drawable.auto_task_utils_scene_icon_res_2;
            case "DTT_NOON_BREAK":
                return R.drawable.auto_task_utils_scene_icon_res_5;
            case "DTT_DRIVER_CAR":
                return R.drawable.auto_task_utils_scene_icon_res;
            case "DTT_SAVE_POWER":
                return R.drawable.auto_task_utils_scene_icon_res_6;
            case "DTT_WATCH_VIDEO":
                return R.drawable.auto_task_utils_scene_icon_res_8;
            case "DTT_LISTENER_MUSIC":
                return R.drawable.auto_task_utils_scene_icon_res_3;
        }
        // A null scene throws from the switch before it can reach this fallback.
        return R.drawable.auto_task_utils_scene_icon_res_4;
    }

    public static int getSceneImageRes(String scene) {
        // Same scene-to-suffix mapping as getSceneIconRes, for the drawable images.
        switch (scene) {
            case "DTT_SLEEP":
                return R.drawable.auto_task_utils_scene_image_res_7;
            case "DTT_GET_UP":
                return R.drawable.auto_task_utils_scene_image_res_2;
            case "DTT_NOON_BREAK":
                return R.drawable.auto_task_utils_scene_image_res_5;
            case "DTT_DRIVER_CAR":
                return R.drawable.auto_task_utils_scene_image_res;
            case "DTT_SAVE_POWER":
                return R.drawable.auto_task_utils_scene_image_res_6;
            case "DTT_WATCH_VIDEO":
                return R.drawable.auto_task_utils_scene_image_res_8;
            case "DTT_LISTENER_MUSIC":
                return R.drawable.auto_task_utils_scene_image_res_3;
        }
        return R.drawable.auto_task_utils_scene_image_res_4;
    }

    public static int getSceneTitleRes(String scene) {
        // Same mapping again for the title strings.
        switch (scene) {
            case "DTT_SLEEP":
                return R.string.auto_task_utils_scene_title_res_7;
            case "DTT_GET_UP":
                return R.string.auto_task_utils_scene_title_res_2;
            case "DTT_NOON_BREAK":
                return R.string.auto_task_utils_scene_title_res_5;
            case "DTT_DRIVER_CAR":
                return R.string.auto_task_utils_scene_title_res;
            case "DTT_SAVE_POWER":
                return R.string.auto_task_utils_scene_title_res_6;
            case "DTT_WATCH_VIDEO":
                return R.string.auto_task_utils_scene_title_res_8;
            case "DTT_LISTENER_MUSIC":
                return R.string.auto_task_utils_scene_title_res_3;
        }
        return R.string.auto_task_utils_scene_title_res_4;
    }

    public static int getSceneSummaryRes(String scene) {
        // Same mapping again for the summary strings.
        switch (scene) {
            case "DTT_SLEEP":
                return R.string.auto_task_utils_scene_summary_res_7;
            case "DTT_GET_UP":
                return R.string.auto_task_utils_scene_summary_res_2;
            case "DTT_NOON_BREAK":
                return R.string.auto_task_utils_scene_summary_res_5;
            case "DTT_DRIVER_CAR":
                return R.string.auto_task_utils_scene_summary_res;
            case "DTT_SAVE_POWER":
                return R.string.auto_task_utils_scene_summary_res_6;
            case "DTT_WATCH_VIDEO":
                return R.string.auto_task_utils_scene_summary_res_8;
            case "DTT_LISTENER_MUSIC":
                return R.string.auto_task_utils_scene_summary_res_3;
        }
        return R.string.auto_task_utils_scene_summary_res_4;
    }

    /**
     * Returns the preset exit list for a scene: a ToggleTaskBean first, then one DeviceTaskBean
     * wrapping the condition that ends the scene. Only DTT_SAVE_POWER builds its toggle with the
     * true argument and also calls setEnabled(true); the others use the no-argument constructor.
     * Scenes without exit presets get a new empty list.
     */
    public static List getSceneExitConditions(String scene) {
        switch (scene) {
            case "DTT_SAVE_POWER": {
                List list = new ArrayList();
                ToggleTaskBean switchBean = new ToggleTaskBean(true);
                switchBean.setEnabled(true);
                list.add(switchBean);
                BatteryConditionItem batteryItem = new BatteryConditionItem();
                // Index 0 is 1, the value convertAutoTask writes for battery_level_up, with 20 and
                // 80 as the other two values.
                batteryItem.setValues(new int[]{1, 20, 80});
                list.add(new DeviceTaskBean(batteryItem));
                return list;
            }
            case "DTT_LISTENER_MUSIC":
            case "DTT_WATCH_VIDEO": {
                List list = new ArrayList();
                list.add(new ToggleTaskBean());
                LeaveAppConditionItem leaveAppItem = new LeaveAppConditionItem();
                list.add(new DeviceTaskBean(leaveAppItem));
                return list;
            }
            case "DTT_DRIVER_CAR": {
                List list = new ArrayList();
                list.add(new ToggleTaskBean());
                BluetoothDisconnectDeviceConditionItem disconnectItem = new BluetoothDisconnectDeviceConditionItem();
                list.add(new DeviceTaskBean(disconnectItem));
                return list;
            }
            default:
                return new ArrayList();
        }
    }

    public static String appendSeparator(String key) {
        // Appends the two characters "/-", so "key" becomes "key/-"; trimSeparator removes exactly
        // two characters to turn it back.
        return key + "/-";
    }

    public static String trimSeparator(String key) {
        // Drops the last two characters whatever they are, so only strings produced by
        // appendSeparator come back unchanged; a string shorter than two characters throws
        // StringIndexOutOfBoundsException.
        return key.substring(0, key.length() - 2);
    }

    public static boolean getSystemBoolean(String key) {
        // Counts an unset key as true.
        return getSystemBooleanWithDefault(key, true);
    }

    public static boolean getSystemBooleanWithDefault(String key, boolean defaultValue) {
        // Reads through the shared Application's content resolver, so callers need no Context of
        // their own.
        return MiuiSettings.System.getBoolean(Application.getInstance().getContentResolver(), key, defaultValue);
    }

    public static boolean putSystemBoolean(String key, boolean value) {
        // Returns putBoolean's result as the success flag.
        return MiuiSettings.System.putBoolean(Application.getInstance().getContentResolver(), key, value);
    }

    /**
     * From a Bluetooth suggestion: the bean's package field holds the rule name, its content the
     * device address, its icon url the device name, its link url the app and its summary the
     * app's label.
     */
    public static List createBluetoothConnectTask(NoticeBean contactedBean) {
        Context context = Application.getInstance();
        TaskBean taskBean = new TaskBean();
        String mUUID = UUID.randomUUID().toString();
        taskBean.setName(mUUID);
        taskBean.setNotify(true);
        taskBean.setRemark(context.getResources().getString(R.string.auto_task_no_title_hint));
        taskBean.setLoopOnce(true);
        // Same task settings as the other builders but at priority 2, with the bean's package
        // field stored as the time range; the condition and the start-app result share the new
        // uuid.
        taskBean.setPriority(2);
        taskBean.setTimeRange(contactedBean.getPackageName());

        List conditionItemList = new ArrayList();
        List resultItemList = new ArrayList();
        BluetoothConnectDeviceConditionItem conditionItem = new BluetoothConnectDeviceConditionItem();
        conditionItem.setUuid(mUUID);
        conditionItem.setMacAddress(contactedBean.getContent());
        conditionItem.setDeviceName(contactedBean.getIconUrl());
        conditionItemList.add(conditionItem);

        StartActivityResultItem resultItem = new StartActivityResultItem();
        resultItem.setUuid(mUUID);
        // One package and one label in single-element lists from Collections.singletonList, which
        // cannot be modified; no user id or activity name is set.
        resultItem.setPackageNames(Collections.singletonList(contactedBean.getLinkUrl()));
        resultItem.setLabels(Collections.singletonList(contactedBean.getSummary()));
        resultItemList.add(resultItem);

        taskBean.setConditions(conditionItemList);
        taskBean.setActions(resultItemList);
        List list = new ArrayList();
        list.add(taskBean);
        return list;
    }

    /**
     * Builds a one-task list whose condition is the start of any given app with a readable label,
     * whose action turns the location result on, and whose single exit condition is leaving those
     * same apps. Priority 0 and the prefix id go into the task settings, and all three items share
     * one uuid. The bean is marked active with its exit list set, which is the state
     * trackTaskEvents checks before it counts exit conditions.
     */
    public static List createLocationTask(String prefixId, HashSet packInLauncherResult) {
        Context context = Application.getInstance();
        TaskBean taskBean = new TaskBean();
        String mUUID = UUID.randomUUID().toString();
        taskBean.setName(mUUID);
        taskBean.setNotify(true);
        taskBean.setRemark(context.getResources().getString(R.string.auto_task_no_title_hint));
        taskBean.setLoopOnce(true);
        taskBean.setPriority(0);
        taskBean.setTimeRange(prefixId);

        List conditionItemList = new ArrayList();
        List resultItemList = new ArrayList();
        List endTaskItemIdList = new ArrayList();
        StartActivityConditionItem conditionItem = createStartActivityCondition(packInLauncherResult);
        conditionItem.setUuid(mUUID);
        conditionItemList.add(conditionItem);

        LocationResultItem resultItem = new LocationResultItem();
        resultItem.setUuid(mUUID);
        resultItem.setSwitchValue(true);
        resultItemList.add(resultItem);

        LeaveAppConditionItem stopConditionItem = new LeaveAppConditionItem();
        stopConditionItem.setUuid(mUUID);
        // The exit item takes labels and package names from the filtered start condition, so both
        // cover the same apps; user ids and activity names are not copied.
        stopConditionItem.setExitCondition(true);
        stopConditionItem.setLabels(conditionItem.getLabels());
        stopConditionItem.setPackageNames(conditionItem.getPackageNames());
        endTaskItemIdList.add(stopConditionItem);

        taskBean.setActive(true);
        taskBean.setConditions(conditionItemList);
        taskBean.setActions(resultItemList);
        taskBean.setTasks(endTaskItemIdList);
        List list = new ArrayList();
        list.add(taskBean);
        return list;
    }

    /**
     * Same construction as createLocationTask, differing only in the EyeCareResultItem action and
     * priority 6.
     */
    public static List createEyeCareTask(String prefixId, HashSet packInLauncherResult) {
        Context context = Application.getInstance();
        TaskBean taskBean = new TaskBean();
        String mUUID = UUID.randomUUID().toString();
        taskBean.setName(mUUID);
        taskBean.setNotify(true);
        taskBean.setRemark(context.getResources().getString(R.string.auto_task_no_title_hint));
        taskBean.setLoopOnce(true);
        taskBean.setPriority(6);
        taskBean.setTimeRange(prefixId);

        List conditionItemList = new ArrayList();
        List resultItemList = new ArrayList();
        List endTaskItemIdList = new ArrayList();
        StartActivityConditionItem conditionItem = createStartActivityCondition(packInLauncherResult);
        conditionItem.setUuid(mUUID);
        conditionItemList.add(conditionItem);

        EyeCareResultItem resultItem = new EyeCareResultItem();
        resultItem.setUuid(mUUID);
        resultItem.setSwitchValue(true);
        resultItemList.add(resultItem);

        LeaveAppConditionItem stopConditionItem = new LeaveAppConditionItem();
        stopConditionItem.setUuid(mUUID);
        stopConditionItem.setExitCondition(true);
        stopConditionItem.setLabels(conditionItem.getLabels());
        stopConditionItem.setPackageNames(conditionItem.getPackageNames());
        endTaskItemIdList.add(stopConditionItem);

        taskBean.setActive(true);
        taskBean.setConditions(conditionItemList);
        taskBean.setActions(resultItemList);
        taskBean.setTasks(endTaskItemIdList);
        List list = new ArrayList();
        list.add(taskBean);
        return list;
    }

    // Keeps only packages whose app label can be resolved
    private static StartActivityConditionItem createStartActivityCondition(HashSet packInLauncherResult) {
        // The set is copied into a list first, so package order follows the HashSet's iteration
        // order, which is unspecified. Labels and packages are appended together, keeping index i
        // of one list matched to index i of the other. A lookup that throws, including a null app
        // info being dereferenced, leaves the label empty and drops the package after a stack
        // trace; an empty set gives a condition with two empty lists.
        StartActivityConditionItem con = new StartActivityConditionItem();
        List<String> packageList = new ArrayList<>(packInLauncherResult);
        List<String> labelList = new ArrayList();
        List<String> packList = new ArrayList();
        AppInfoHelper infoHelper = AppInfoHelper.getInstance(Application.getInstance());
        for (int i = 0; i < packageList.size(); i++) {
            String label = "";
            try {
                label = infoHelper.getAppInfoByPackageName(packageList.get(i)).getLabel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(label)) {
                labelList.add(label);
                packList.add(packageList.get(i));
            }
        }
        con.setLabels(labelList);
        con.setPackageNames(packList);
        return con;
    }

    /**
     * The power centre's entry opens this (new) task manager; the old power centre tasks are
     * imported into it once (AutoTaskDbHelper.importProviderTasks).
     */
    public static boolean isNewAutoTaskEnabled() {
        // A constant true, so every caller's check on it passes.
        return true;
    }

    /** Opens the task manager, reusing a running one (FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP). */
    public static void openAutoTask(Context context, String openFrom) {
        // The intent carries openFrom as an extra for the activity to read, and setFlags replaces
        // any flags instead of adding to them. No FLAG_ACTIVITY_NEW_TASK is set, and Android
        // expects that flag when the context is not an Activity, so callers should pass an
        // Activity.
        Intent intent = new Intent(context, com.miui.autotask.activity.TaskManagerActivity.class);
        intent.putExtra("openFrom", openFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}

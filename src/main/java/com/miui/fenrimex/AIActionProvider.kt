/*
 * Carries out assistant-style power, charging, privacy and warning actions. Each public method
 * either opens a settings screen or reads or changes a device setting, and returns an integer
 * status: 0 done, -1 bad input or nothing to change, -2 not supported, -10 already on that screen
 * or already in that state, -11 not voice capable. Setter methods parse a JSON string with
 * parseActionParams, parseExtraAction or parseInputMap. They then write the current state into the
 * caller's JSONObject before applying any change, so the caller gets the old state even when the
 * call fails. The single shared instance also holds a LiveData that carries a URN while the screen
 * mapped to it is resumed.
 */
package com.miui.fenrimex

import power.PowerFeatureUtils
import emergency.EmergencyUtils
import com.miui.powercenter.savemode.PowerSaveFragment
import charge.ChargeDataProvider
import charge.settings.ChargeModePrefs
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import battery.BatteryTimeEstimator
import battery.health.BatteryUtils
import battery.health.ChargeTimeUtilsV2
import FeatureFlags.DeviceTierUtils
import fastcharge.FeatureUtils
import charge.PowerChargeState
import app.account.AccountCallback
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningTaskInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.BatteryManager
import android.os.Build
import com.miui.common.AppContextHolder
import com.miui.earthquakewarning.utils.Utils
import com.miui.fenrimex.bootshutdown.DaysOfWeek
import com.miui.fenrimex.bootshutdown.PowerShutdownOnTime
import com.miui.fenrimex.charge.ChargeFeatureActivity
import com.miui.privacypassword.PrivacyPasswordAIActivity
import com.miui.privacypassword.PrivacyPasswordManager
import com.miui.privacypassword.PrivacyPasswordSetAccessControl
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import miui.yellowpage.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so callers go through sharedInstance. The only per-instance state is
 * liveData.
 */
class AIActionProvider private constructor() {
    /**
     * onActionChanged posts a URN here and clearLiveData posts an empty string. Outside code sees
     * it only through getLiveData as a read-only LiveData.
     */
    private val liveData = MutableLiveData<String>()

    /**
     * Builds the map that both schedule setters read. It holds "hour", "minute", "repeat", "week"
     * and "checkInput". A key missing from the JSON falls back to the matching default, and the
     * callers pass the stored schedule as those defaults. For example, input
     * {"hour":7,"week":["1","3","3"]} with defaults 22, 30 and 1 gives hour 7, minute 30, repeat 1
     * and week [1,3]. In that case checkInput is false because of the duplicate 3. Out-of-range
     * hour, minute or repeat values are still stored, but they turn checkInput false.
     */
    private fun parseInputMap(input: String, defaultHour: Int, defaultMinute: Int, defaultRepeat: Int): MutableMap<String?, Any?> {
        val map: MutableMap<String?, Any?> = LinkedHashMap()
        var isValidInput = true
        try {
            val jsonObject = JSONObject(input)
            map["hour"] = jsonObject.optInt("hour", defaultHour)
            // This is the first check, so a plain assignment is enough here. The later checks can
            // only clear the flag.
            isValidInput = map["hour"] in 0..23
            map["minute"] = jsonObject.optInt("minute", defaultMinute)
            if (map["minute"] !in 0..59) {
                isValidInput = false
            }

            map["repeat"] = jsonObject.optInt("repeat", defaultRepeat)
            if (map["repeat"] !in 0..4) {
                isValidInput = false
            }

            // When "week" is absent, the empty array gives an empty week list that still counts as
            // valid.
            val weeksArray = jsonObject.optJSONArray("week") ?: JSONArray()
            val weekList: MutableList<Int> = ArrayList()
            val uniqueWeeks: MutableSet<Int> = LinkedHashSet()

            Log.d("AIActionProvider_PowerAIManager", weeksArray.toString())
            for (i in 0 until weeksArray.length()) {
                // optString returns the string form of a number, so both 3 and "3" parse to the
                // same day.
                val optString = weeksArray.optString(i)
                Log.d("AIActionProvider_PowerAIManager", "for each $optString")
                // A non-numeric entry throws here and is caught below. In that case "week" is
                // never stored, and checkInput is set to false.
                val week = optString.toInt()
                // An out-of-range or repeated day is dropped from weekList and also marks the
                // whole input invalid.
                if (week in 1..7 && !uniqueWeeks.contains(week)) {
                    weekList.add(week)
                    uniqueWeeks.add(week)
                } else {
                    isValidInput = false
                }
            }
            // "week" is stored only when every entry parsed. A parse failure jumps to the catch
            // block before this line.
            map["week"] = weekList
        } catch (e: Exception) {
            PowerLog.INSTANCE.error("AIActionProvider_PowerAIManager", "input 参数解析异常：", e)
            isValidInput = false
        }
        // checkInput is always written, even after malformed JSON. Both setters cast it to Boolean
        // without a null check.
        map["checkInput"] = isValidInput
        PowerLog.INSTANCE.info("AIActionProvider_PowerAIManager", "inputMap = $map")
        return map
    }

    /**
     * Returns true when the parsed input asks for the schedule already stored. The stored start
     * time is in minutes since midnight, so 1350 compares as hour 22, minute 30. The week check
     * only needs each input day to be among the stored days. With stored days {1,2,3}, input [1,2]
     * or [] matches and [4] does not.
     */
    private fun matchesSchedule(inputMap: MutableMap<String?, Any?>, defaultStartTime: Int, defaultWeek: DaysOfWeek): Boolean {
        if (inputMap["hour"] != defaultStartTime / 60) return false
        if (inputMap["minute"] != defaultStartTime % 60) return false
        if (inputMap["repeat"] != defaultWeek.getType()) return false

        // 较验重复周是否相同
        val defaultArray: MutableSet<Int> = LinkedHashSet()
        defaultArray.addAll(defaultWeek.getSelectedDays())
        // This cast needs "week" to be present. Callers reach this only when checkInput is true,
        // which means parsing finished and stored the list.
        val inputArray = inputMap["week"] as List<*>
        for (week in inputArray) {
            if (week !is Int || week !in 1..7 || !defaultArray.contains(week)) {
                return false
            }
        }
        return true
    }

    /**
     * Returns the "type" value and the optional "action" flag. A missing type gives -1 and a
     * missing action gives null. If "action" is present but not a boolean, getBoolean throws. The
     * catch block then resets both values, so a valid type is discarded as well.
     */
    private fun parseActionParams(input: String): Pair<Int, Boolean?> {
        var actionType = -1
        var actionValue: Boolean? = null
        try {
            val jsonObject = JSONObject(input)
            actionType = jsonObject.optInt("type", -1)
            actionValue = if (jsonObject.has("action")) {
                jsonObject.getBoolean("action")
            } else {
                null
            }
        } catch (e: Exception) {
            PowerLog.INSTANCE.error("AIActionProvider_PowerAIManager", "参数解析异常：", e)
            actionType = -1
            actionValue = null
        }
        return Pair(actionType, actionValue)
    }

    /**
     * Reads only the "action" flag. Missing, unparsable or non-boolean input yields null, which
     * the callers turn into -1 or -10.
     */
    private fun parseExtraAction(input: String): Boolean? {
        var extraAction: Boolean? = null
        try {
            val jsonObject = JSONObject(input)
            if (jsonObject.has("action")) {
                extraAction = jsonObject.getBoolean("action")
            }
        } catch (e: Exception) {
            PowerLog.INSTANCE.error("AIActionProvider_PowerAIManager", "参数解析异常：", e)
        }
        PowerLog.INSTANCE.info("AIActionProvider_PowerAIManager", "extraAction = $extraAction")
        return extraAction
    }

    /**
     * Writes a stored schedule into the JSON. startTime is minutes since midnight: 450 gives hour
     * 7, minute 30. The "repeat" and "week" fields come from a DaysOfWeek built from scheduleType.
     */
    private fun putScheduleFields(json: JSONObject, startTime: Int, scheduleType: Int) {
        val week = DaysOfWeek(scheduleType)
        json.put("hour", startTime / 60)
        json.put("minute", startTime % 60)
        json.put("repeat", week.getType())
        val weeks = week.getSelectedDays()
        json.put("week", JSONArray(weeks))
    }

    companion object {
        /**
         * Maps each supported URN to the activity class that shows its setting. Two URNs share
         * PowerShutdownOnTime and two share ChargeFeatureActivity. onActionChanged uses this map
         * to decide whether the matching screen is in the resumed list.
         */
        private val actionUrnMap = mapOf(
            "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/fenrimex/wired_charging_type_switch]:0:1.0" to ChargeFeatureActivity::class.java.name,
            "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/fenrimex/toggle_timing_power_on]:0:1.0" to PowerShutdownOnTime::class.java.name,
            "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/fenrimex/toggle_timing_power_off]:0:1.0" to PowerShutdownOnTime::class.java.name,
            "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/fenrimex/wireless_reverse_charge_switch]:0:1.0" to ChargeFeatureActivity::class.java.name
        )
        /**
         * JvmStatic lets Java callers read the instance as a static property. The instance itself
         * is created in Holder.
         */
        @JvmStatic
        val sharedInstance: AIActionProvider = Holder.instance
    }

    private object Holder {
        val instance = AIActionProvider()
    }

    fun getLiveData(): LiveData<String> {
        return liveData
    }

    /**
     * Reacts only to action 0. The URN is posted when the class mapped to it appears in the
     * application's resumed-activity list. A URN not in the map gives a null class name, and an
     * empty resumed list posts nothing.
     */
    fun onActionChanged(action: Int, urn: String) {
        if (action != 0) {
            return
        }
        val className = actionUrnMap[urn]
        for (clasName in Application.getInstance().activityResumedClassNameList) {
            if (Application.getInstance().activityResumedClassNameList.contains(className)) {
                liveData.postValue(urn)
            }
        }
    }

    /**
     * Uses the default check in startIntentActivity, so it returns -10 when the current activity
     * already handles this action.
     */
    fun openBootShutdownOnTime(): Int {
        return startIntentActivity("miui.fenrimex.intent.action.BOOT_SHUTDOWN_ONTIME")
    }

    /**
     * Passing false skips the current-screen check, so this always starts the activity and returns
     * 0.
     */
    fun openPowerManager(): Int {
        return startIntentActivity("miui.intent.action.POWER_MANAGER", false)
    }

    /**
     * Starts the app manager with no current-screen check. NEW_TASK is needed because the start
     * goes through the application context rather than an Activity.
     */
    fun openAppManager(): Int {
        val intent = Intent("miui.intent.action.APP_MANAGER")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        AppContextHolder.getContext().startActivity(intent)
        return 0
    }

    /**
     * Reports the wired charge mode without changing it. The stored mode string maps
     * WIRED_TOP_SPEED_FAST to 1, and WIRED_STANDARD or any other value to 0. Past the guard,
     * support is true, so supportTypeList is always [0,1]. For example, {"type":1} returns 0,
     * {"type":2} returns -1, and a missing type returns -1.
     */
    fun getWiredChargeMode(json: String, result: JSONObject): Int {
        val isSupportTwoDlr = FeatureUtils.isWiredFastChargeSupported()
        if (!isSupportTwoDlr) {
            return -2
        }
        val type = ChargeModePrefs.getWiredChargeMode()
        val oldTypeInt = if (type == "WIRED_STANDARD") 0 else if (type == "WIRED_TOP_SPEED_FAST") 1 else 0
        result.put("openType", oldTypeInt)
        putSupportTypeList(result, isSupportTwoDlr)
        return checkWiredChargeType(parseActionParams(json).first, isSupportTwoDlr)
    }

    /**
     * Checks whether a requested wired type is valid: 0 is always valid, 1 only with fast-charge
     * support, and anything else returns -1.
     */
    private fun checkWiredChargeType(type: Int, isSupportTwoDlr: Boolean): Int {
        return when (type) {
            0 -> 0
            1 -> if (isSupportTwoDlr) 0 else -2
            else -> -1
        }
    }

    /**
     * Switches to the requested wired type. Asking for the type already active returns -1 and
     * leaves "openType" at the old value. For example, with oldType 0, type 1 writes openType 1,
     * calls setWiredChargeType with true as the second argument, and returns 0.
     */
    private fun applyWiredOpenType(type: Int, result: JSONObject, isSupportTwoDlr: Boolean, oldType: Int): Int {
        return when (type) {
            0 -> {
                if (oldType == 0) return -1
                result.put("openType", 0)
                BatteryUtils.setWiredChargeType(false, false)
                0
            }
            1 -> {
                if (!isSupportTwoDlr) return -2
                if (oldType == 1) return -1
                result.put("openType", 1)
                BatteryUtils.setWiredChargeType(false, true)
                0
            }
            else -> -1
        }
    }

    /**
     * Handles a turn-off request. Type 0 cannot be turned off, so it returns -1 and echoes the old
     * type. Type 1 is turned off only when it is active, which falls back to type 0. Otherwise it
     * returns -1 without changing anything.
     */
    private fun applyOpenTypeOff(targetType: Int, result: JSONObject, isSupportTwoDlr: Boolean, oldType: Int): Int {
        return when (targetType) {
            0 -> {
                result.put("openType", oldType)
                -1
            }
            1 -> {
                if (!isSupportTwoDlr) return -2
                if (oldType == 1) {
                    result.put("openType", 0)
                    BatteryUtils.setWiredChargeType(false, false)
                    0
                } else {
                    -1
                }
            }
            else -> -1
        }
    }

    /**
     * Lists the wired types the device accepts: [0], plus 1 when fast charge is supported.
     */
    fun putSupportTypeList(result: JSONObject, isSupportTwoDlr: Boolean) {
        val supportTypeList = JSONArray()
        supportTypeList.put(0)
        if (isSupportTwoDlr) {
            supportTypeList.put(1)
        }
        result.put("supportTypeList", supportTypeList)
    }

    /**
     * Returns -1 without a context, and -10 when one of the three app-lock screens is already the
     * current activity. Otherwise it records whether app lock is enabled and then starts the
     * TRANSITION action in a new, cleared task.
     */
    fun openAppLockActivity(context: Context?, queryResult: JSONObject): Int {
        if (context == null) {
            return -1
        }
        val activity: Activity? = Application.getInstance().currentActivity()
        val className: String? = activity?.componentName?.className
        if (className != null) {
            when (className) {
                "com.miui.applicationlock.FirstUseAppLockActivity", "com.miui.applicationlock.NewFirstUseAppLockActivity", "com.miui.applicationlock.PrivacyAndAppLockManageActivity" -> {
                    PowerLog.INSTANCE.debug("AIActionProvider_PowerAIManager", "openOrSetAppLockActivity = $className")
                    return -10
                }
            }
        }
        queryResult.put("appLockStatus", AccountCallback.getInstance(context).isEnabled())
        PowerLog.INSTANCE.debug(
            "AIActionProvider_PowerAIManager",
            "appLockStatus = " + AccountCallback.getInstance(context).isEnabled()
        )
        val intent = Intent("com.miui.securitycenter.action.TRANSITION")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        AppContextHolder.getContext().startActivity(intent)
        return 0
    }

    /**
     * Returns -11 on devices that are not voice capable. Otherwise it opens the SOS settings
     * fragment inside the Settings SubSettings host.
     */
    fun openEmergencySettings(): Int {
        if (!Utils.isVoiceCapable()) {
            return -11
        }
        //当前页面判断
        val am: ActivityManager = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info: RunningTaskInfo = am.getRunningTasks(1)[0]
        val cn: ComponentName? = info.topActivity
        val className: String? = cn?.className
        // The check looks only at the host class. Any SubSettings page on top, not just the SOS
        // one, returns -10.
        if ("com.android.settings.SubSettings" == className) {
            return -10
        }
        // The URI form sets an explicit component plus a string extra naming the fragment to show.
        // The fragment title is added as a separate extra below.
        val intent = Intent.parseUri(
            "#Intent;component=com.android.settings/.SubSettings;S.:settings:show_fragment=" +
                    "com.android.settings.emergency.ui.SosSettings;end", 0
        )
        intent.putExtra(
            ":settings:show_fragment_title",
            AppContextHolder.getContext().getString(R.string.emergency_setting_title)
        ) // 设置Fragment标题
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // SINGLE_TOP with CLEAR_TOP reuses an existing Settings instance instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        AppContextHolder.getContext().startActivity(intent)
        return 0
    }

    fun openWarningCenter(): Int {
        return startIntentActivity("miui.intent.action.WARNINGCENTER_MAIN")
    }

    fun openDisasterWarning(): Int {
        return startIntentActivity("miui.intent.action.WARNINGCENTER_DISASTER")
    }

    fun openEarthquakeWarning(): Int {
        return startIntentActivity("miui.intent.action.EARTHQUAKE_WARNING_MAIN")
    }

    /**
     * Counts as supported when wired fast charge or wireless reverse charge is available. Passing
     * false skips the current-screen check. openWirelessReverseChargeList opens the same action,
     * but it gates on the reverse-charge source and keeps that check.
     */
    fun openWirelessReverseList(): Int {
        val isSupportWirelessReverseCharge =
            FeatureUtils.isWiredFastChargeSupported() || BatteryUtils.isWirelessReverseSupported()
        return if (!isSupportWirelessReverseCharge) {
            -2
        } else startIntentActivity("miui.intent.action.POWER_WIRELESS_REVERSE_LIST", false)
    }

    fun openWirelessReverseChargeList(): Int {
        // Support here comes from the reverse-charge source, the same test that
        // getWirelessReverseStatus and setWirelessReverseCharge use.
        val isSupportWirelessReverseCharge =
            ChargeDataProvider.getReverseChargeSource(AppContextHolder.getContext()).isSupported()
        Log.d("AIActionProvider_PowerAIManager", "isSupportWirelessReverseCharge = $isSupportWirelessReverseCharge")
        if (!isSupportWirelessReverseCharge) {
            return -2
        }
        return startIntentActivity("miui.intent.action.POWER_WIRELESS_REVERSE_LIST")
    }

    /**
     * Returns -10 when the privacy safety screen is already the current activity; otherwise it
     * opens it in a new, cleared task.
     */
    fun openPrivacySafetyActivity(context: Context?): Int {
        if (context == null) {
            return -1
        }
        val activity: Activity? = Application.getInstance()
            .currentActivity()
        val def = activity?.componentName?.className
        if ("com.miui.permcenter.privacycenter.PrivacySafetyActivity" == def) {
            return -10
        }
        val intent = Intent("miui.intent.action.PRIVACY_SAFETY")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        AppContextHolder.getContext().startActivity(intent)
        return 0
    }

    /**
     * Returns -1 without a context and -2 on device tiers below 3. It returns -10 when either the
     * set-access-control screen or the password-modify screen is showing. Otherwise it opens the
     * setup screen if no privacy password is enabled, or PrivacyPasswordAIActivity if one is.
     */
    fun openPrivacyPasswordActivity(context: Context?, queryResult: JSONObject): Int {
        if (context == null) {
            return -1
        }
        if (DeviceTierUtils.getTierLevel() < 3) {
            return -2
        }
        val privacyPasswordStatus: Boolean =
            PrivacyPasswordManager.getInstance(context).isPrivacyPasswordEnabled()
        PowerLog.INSTANCE.debug(
            "AIActionProvider_PowerAIManager",
            "privacyPasswordStatus = $privacyPasswordStatus"
        )
        val activity: Activity? = Application.getInstance()
            .currentActivity()
        val def = activity?.componentName?.className
        // Two sources are checked. currentActivity covers this app's own screens, and the
        // running-task top covers the Settings screen, which belongs to another package.
        val topActivityClassName: String? =
            getTopActivityClassName(context)
        PowerLog.INSTANCE.debug(
            "AIActionProvider_PowerAIManager",
            "openPrivacyPasswordActivity = $def , $topActivityClassName"
        )
        if ("com.miui.privacypassword.PrivacyPasswordSetAccessControl" == def || "com.android.settings.privacypassword.ModifyAndInstructionPrivacyPassword" == topActivityClassName) {
            return -10
        }
        if (!privacyPasswordStatus) {
            val intent = Intent(context, PrivacyPasswordSetAccessControl::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            AppContextHolder.getContext().startActivity(intent)
        } else {
            val intent = Intent(context, PrivacyPasswordAIActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            AppContextHolder.getContext().startActivity(intent)
        }
        return 0
    }

    /**
     * Writes the battery level as a string such as "85%". BATTERY_PROPERTY_STATUS only exists from
     * Android O, so older devices get only "result". On O and later, "type" is 1 while charging
     * and 0 otherwise. "time" then holds either the time left to full charge or the estimated
     * remaining use time.
     */
    fun getBatteryStatus(result: JSONObject): Int {
        val batManager: BatteryManager = AppContextHolder.getContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val battery: Int = batManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val isCharging: Boolean =
                batManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING
            PowerLog.INSTANCE.debug("AIActionProvider_PowerAIManager", "isCharging:$isCharging")
            result.put("type", if (isCharging) 1 else 0)
            val time: String = if (isCharging) {
                getCurrentTimeText()
            } else {
                getRemainingTimeText(battery)
            }
            result.put("time", time)
        }
        result.put("result", "$battery%")
        PowerLog.INSTANCE.debug("AIActionProvider_PowerAIManager", "result = $result")
        return 0
    }

    /**
     * These toggle readers use the key "modeStatue", while the schedule methods use "modeStatus".
     * Consumers read each key exactly as written.
     */
    fun getEarthquakeWarningToggle(result: JSONObject): Int {
        result.put(
            "modeStatue",
            Utils.isEarthquakeWarningOpen()
        )
        return 0
    }

    fun getSystemPushToggle(result: JSONObject): Int {
        result.put(
            "modeStatue",
            Utils.getSystemPushToggle()
        )
        return 0
    }

    fun getStrongPushToggle(result: JSONObject): Int {
        result.put(
            "modeStatue",
            Utils.getStrongPushToggle()
        )
        return 0
    }

    /**
     * Same context and tier gates as openPrivacyPasswordActivity, but this only reports whether a
     * privacy password is enabled.
     */
    fun getPrivacyPasswordStatus(context: Context?, queryResult: JSONObject): Int {
        if (context == null) {
            return -1
        }
        if (DeviceTierUtils.getTierLevel() < 3) {
            return -2
        }
        val staus: Boolean =
            PrivacyPasswordManager.getInstance(context).isPrivacyPasswordEnabled()
        queryResult.put("privacyPasswordStatus", staus)
        PowerLog.INSTANCE.debug("AIActionProvider_PowerAIManager", "privacyPasswordStatus = $staus")
        return 0
    }

    /**
     * Returns -2 when reverse charging is unsupported; otherwise it writes whether reverse
     * charging is currently on.
     */
    fun getWirelessReverseStatus(result: JSONObject): Int {
        val isSupport =
            ChargeDataProvider.getReverseChargeSource(AppContextHolder.getContext()).isSupported()
        if (!isSupport) {
            return -2
        }
        result.put(
            "modeStatue",
            ChargeDataProvider.getReverseChargeSource(AppContextHolder.getContext()).isOpen()
        )
        return 0
    }

    /**
     * Returns -2 when unsupported. It returns -10 when "action" is missing or already matches the
     * current state; for example, action true while already open gives -10. Otherwise the result
     * of setOpen is returned unchanged as the status.
     */
    fun setWirelessReverseCharge(status: String): Int {
        val provider = ChargeDataProvider.getReverseChargeSource(AppContextHolder.getContext())
        val isSupport = provider.isSupported()
        if (!isSupport) {
            return -2
        }
        val extraAction: Boolean? = parseExtraAction(status)
        if (extraAction != null) {
            if (provider.isOpen() == extraAction) {
                return -10
            }
            return provider.setOpen(extraAction, false)
        }
        return -10
    }

    /**
     * Reports the current power mode and the supported modes without changing anything. Only
     * "type" is read; "action" is ignored. It returns -1 for a missing type and -2 when the
     * requested mode is unsupported.
     */
    fun getPowerModeStatus(json: String, queryResult: JSONObject): Int {
        val param: Int = parseActionParams(json).first

        if (param == -1) {
            return -1
        }
        val isSupportWiredCharge = PowerChargeState.isSupportWiredCharge()
        val isSupportTwoDlr = PowerFeatureUtils.isSupportTwoDlr()
        val isSupportSuperPower =
            PowerFeatureUtils.isSupportSuperPower(AppContextHolder.getContext())
        val lastOpenModel: Int = getLastPowerMode(isSupportTwoDlr)
        putSupportModelList(
            queryResult,
            isSupportWiredCharge,
            isSupportTwoDlr,
            isSupportSuperPower
        )
        val resultCode: Int = putOpenModelResult(
            queryResult, lastOpenModel, param, isSupportWiredCharge,
            isSupportTwoDlr, isSupportSuperPower
        )
        return resultCode
    }

    /**
     * Returns -11 when the device is not voice capable; otherwise it writes whether the emergency
     * feature is enabled.
     */
    fun getVoiceCapableStatus(context: Context?, result: JSONObject): Int {
        if (!Utils.isVoiceCapable()) {
            return -11
        }
        result.put("modeStatue", EmergencyUtils.isEmergencyEnabled(context))
        return 0
    }

    /**
     * The schedule counts as open only when both the BatteryUtils flag and the stored config flag
     * are on. Time and week fields are added only in that case.
     */
    fun getPowerSaveScheduleStatus(result: JSONObject): Int {
        val powerSaveScheduleOn: Boolean = BatteryUtils.isPowerSaveScheduleOn()
        val isRegistering: Boolean = FenriMexConfig.isPowerSaveScheduleOpen()
        val isOpen = powerSaveScheduleOn && isRegistering
        result.put("modeStatus", isOpen)
        if (isOpen) {
            val startTime: Int = FenriMexConfig.getPowerSaveScheduleStartTime()
            val scheduleType: Int = FenriMexConfig.getPowerSaveScheduleRepeat()
            putScheduleFields(result, startTime, scheduleType)
        }
        return 0
    }

    /**
     * Same rule as the power-save schedule, using the balanced-schedule flags and stored values.
     */
    fun getBalancedScheduleStatus(result: JSONObject): Int {
        val isRegistering: Boolean = FenriMexConfig.isBalancedScheduleOpen()
        val balancedScheduleOn: Boolean = BatteryUtils.isBalancedScheduleOn()
        val isOpen = balancedScheduleOn && isRegistering
        result.put("modeStatus", isOpen)
        if (isOpen) {
            val startTime: Int = FenriMexConfig.getBalancedScheduleStartTime()
            val scheduleType: Int = FenriMexConfig.getBalancedScheduleRepeat()
            putScheduleFields(result, startTime, scheduleType)
        }
        return 0
    }

    /**
     * Both "type" and "action" are required, otherwise it returns -1. The current mode and
     * supported list are written first, so the caller sees the state before the change. action
     * true applies the target mode and false turns it off. For example, from save mode (1) with
     * {"type":2,"action":true}, lastOpenModel is 1, save is switched off, balanced is switched on,
     * and openModel becomes 2.
     */
    fun setPowerMode(json: String, confirmJson: JSONObject): Int {
        val actionParam: Pair<Int, Boolean?> = parseActionParams(json)
        val targetMode: Int = actionParam.first
        val isCloseAction: Boolean? = actionParam.second
        if (targetMode == -1 || isCloseAction == null) {
            return -1
        }
        val isSupportWiredCharge = PowerChargeState.isSupportWiredCharge()
        val isSupportTwoDlr = PowerFeatureUtils.isSupportTwoDlr()
        val isSupportSuperPower =
            PowerFeatureUtils.isSupportSuperPower(AppContextHolder.getContext())
        val lastMode: Int = getLastPowerMode(isSupportTwoDlr)
        confirmJson.put("lastOpenModel", lastMode)
        putSupportModelList(
            confirmJson,
            isSupportWiredCharge,
            isSupportTwoDlr,
            isSupportSuperPower
        )
        val resultStatus: Int = if (isCloseAction) {
            applyPowerMode(
                confirmJson, targetMode, isSupportWiredCharge,
                isSupportTwoDlr, isSupportSuperPower, lastMode
            )
        } else {
            applyPowerModeOff(
                confirmJson, lastMode, targetMode,
                isSupportWiredCharge, isSupportTwoDlr, isSupportSuperPower
            )
        }
        return resultStatus
    }

    /**
     * Returns -2 when fast charge is unsupported. It writes the current type and the supported
     * list, then applies or turns off the requested type. A missing or invalid "action" returns -1
     * after the current state has already been written.
     */
    fun setWiredChargeMode(json: String, confirmJson: JSONObject): Int {
        val isSupportTwoDlr = FeatureUtils.isWiredFastChargeSupported()
        if (!isSupportTwoDlr) {
            return -2
        }
        val type = ChargeModePrefs.getWiredChargeMode()
        val oldTypeInt = if (type == "WIRED_STANDARD") 0 else if (type == "WIRED_TOP_SPEED_FAST") 1 else 0
        PowerLog.INSTANCE.info("AIActionProvider_PowerAIManager", "currentWiredChargeMode:$oldTypeInt")
        confirmJson.put("openType", oldTypeInt)
        putSupportTypeList(confirmJson, isSupportTwoDlr)

        val actionParam: Pair<Int, Boolean?> = parseActionParams(json)
        val targetType: Int = actionParam.first
        val isCloseAction: Boolean? = actionParam.second
        return when(isCloseAction){
            true -> applyWiredOpenType(targetType,confirmJson,isSupportTwoDlr,oldTypeInt)
            false -> applyOpenTypeOff(targetType,confirmJson,isSupportTwoDlr,oldTypeInt)
            else -> -1
        }
    }

    /**
     * A missing "action" returns -1. Turning the schedule off only clears the config flag, and
     * returns -10 when it was already off. Turning it on first writes the stored schedule into
     * confirmJson. Those values become the defaults in parseInputMap, so fields the input leaves
     * out keep their stored values.
     */
    fun setPowerSaveSchedule(json: String, confirmJson: JSONObject): Int {
        val extraAction: Boolean? = parseExtraAction(json)
        return if (extraAction != null) {
            val isOpen: Boolean = extraAction
            confirmJson.put("modeStatus", isOpen)
            if (isOpen) {
                val startTime: Int = FenriMexConfig.getPowerSaveScheduleStartTime()
                val scheduleType: Int = FenriMexConfig.getPowerSaveScheduleRepeat()
                putScheduleFields(confirmJson, startTime, scheduleType)
                // put(String, int) stores a boxed Integer, so these casts read back the values
                // that putScheduleFields just wrote.
                val hour: Int = confirmJson.get("hour") as Int
                val minute: Int = confirmJson.get("minute") as Int
                val repeat: Int = confirmJson.get("repeat") as Int
                val inputMap: MutableMap<String?, Any?> = parseInputMap(json, hour, minute, repeat)
                val checkInput: Boolean = inputMap["checkInput"] as Boolean
                if (!checkInput) {
                    // On invalid input, confirmJson still holds modeStatus and the stored schedule
                    // fields written above.
                    return -1
                } else {
                    confirmJson.put("hour", inputMap["hour"])
                    confirmJson.put("minute", inputMap["minute"])
                    confirmJson.put("repeat", inputMap["repeat"])
                    confirmJson.put("week", inputMap["week"])
                }
                // Nothing has been saved yet at this point, so these are still the stored schedule
                // values used as defaults above.
                val defStartTime: Int = FenriMexConfig.getPowerSaveScheduleStartTime()
                val defScheduleType: Int = FenriMexConfig.getPowerSaveScheduleRepeat()
                val defaultWeek = DaysOfWeek(defScheduleType)
                val isDefaultRegistering: Boolean = FenriMexConfig.isPowerSaveScheduleOpen()
                // Returns -10 when the schedule is already on with an equal time and a compatible
                // week, so nothing is rewritten. This check uses only the config flag, not the
                // BatteryUtils flag that the status query also needs.
                if (isDefaultRegistering && matchesSchedule(inputMap, defStartTime, defaultWeek)) {
                    return -10
                }
                FenriMexConfig.setPowerSaveScheduleOpen(true)
                // The start time is saved as minutes since midnight: hour 7 and minute 30 store
                // 450.
                FenriMexConfig.setPowerSaveScheduleStartTime((inputMap["hour"] as Int) * 60 + (inputMap["minute"] as Int))
                val newRepeat: Int = inputMap["repeat"] as Int
                @Suppress("UNCHECKED_CAST")
                val newWeekList: List<Int>? = inputMap["week"] as? List<Int>
                // The chosen repeat and days are applied to defaultWeek. Its resulting type goes
                // back to the caller and its days value is saved.
                defaultWeek.applyPreset(newRepeat, newWeekList?.toTypedArray() ?: arrayOf())
                confirmJson.put("repeat", defaultWeek.getType())
                FenriMexConfig.setPowerSaveScheduleRepeat(defaultWeek.getDaysValue())
                // Called only after all schedule values are saved.
                PowerSaveFragment.applySchedule(AppContextHolder.getContext())
            } else {
                if (FenriMexConfig.isPowerSaveScheduleOpen()) {
                    FenriMexConfig.setPowerSaveScheduleOpen(false)
                } else {
                    return -10
                }
            }
            0
        } else {
            -1
        }
    }

    /**
     * Same flow and return codes as setPowerSaveSchedule, using the balanced-schedule config.
     */
    fun setBalancedSchedule(json: String, queryResult: JSONObject): Int {
        val extraAction: Boolean? = parseExtraAction(json)
        return if (extraAction != null) {
            val isOpen: Boolean = extraAction
            //默认值
            val isDefaultOpen: Boolean = FenriMexConfig.isBalancedScheduleOpen()
            queryResult.put("modeStatus", isOpen)
            if (isOpen) {
                val startTime: Int = FenriMexConfig.getBalancedScheduleStartTime()
                val scheduleType: Int = FenriMexConfig.getBalancedScheduleRepeat()
                putScheduleFields(queryResult, startTime, scheduleType)
                val hour: Int = queryResult.get("hour") as Int
                val minute: Int = queryResult.get("minute") as Int
                val repeat: Int = queryResult.get("repeat") as Int
                val inputMap: MutableMap<String?, Any?> = parseInputMap(json, hour, minute, repeat)
                val checkInput: Boolean = inputMap["checkInput"] as Boolean
                if (!checkInput) {
                    return -1
                } else {
                    queryResult.put("hour", inputMap["hour"])
                    queryResult.put("minute", inputMap["minute"])
                    queryResult.put("repeat", inputMap["repeat"])
                    queryResult.put("week", inputMap["week"])
                }
                val defStartTime: Int = FenriMexConfig.getBalancedScheduleStartTime()
                val defScheduleType: Int = FenriMexConfig.getBalancedScheduleRepeat()
                val defaultWeek = DaysOfWeek(defScheduleType)
                if (isDefaultOpen && matchesSchedule(inputMap, defStartTime, defaultWeek)) {
                    return -10
                }
                FenriMexConfig.setBalancedScheduleOpen(true)
                FenriMexConfig.setBalancedScheduleStartTime((inputMap["hour"] as Int) * 60 + (inputMap["minute"] as Int))
                val newRepeat: Int = inputMap["repeat"] as Int
                @Suppress("UNCHECKED_CAST")
                val newWeekList: List<Int>? = inputMap["week"] as? List<Int>
                defaultWeek.applyPreset(newRepeat, newWeekList?.toTypedArray() ?: arrayOf())
                // 更新重复设置
                queryResult.put("repeat", defaultWeek.getType())
                FenriMexConfig.setBalancedScheduleRepeat(defaultWeek.getDaysValue())
                PowerSaveFragment.applySchedule(AppContextHolder.getContext())
            } else {
                if (isDefaultOpen) {
                    FenriMexConfig.setBalancedScheduleOpen(false)
                } else {
                    return -10
                }
            }
            0
        } else {
            -1
        }
    }

    /**
     * postValue delivers on the main thread later, so observers may not see the empty string right
     * away.
     */
    fun clearLiveData() {
        liveData.postValue("")
    }

    /**
     * When knowLocation is true and a current activity exists, it returns -10 if that activity is
     * one of those resolving the action. MATCH_ALL includes activities that would otherwise be
     * filtered out. With no current activity, it only logs and continues.
     */
    private fun startIntentActivity(action: String, knowLocation: Boolean = true): Int {
        val intent = Intent(action)
        if (knowLocation) {
            val activity: Activity? = Application.getInstance().currentActivity()
            if (activity != null) {
                val resolveInfos: List<ResolveInfo> = AppContextHolder.getContext().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_ALL)
                for (resolveInfo in resolveInfos) {
                    if (activity.javaClass.name == resolveInfo.activityInfo.name) {
                        return -10
                    }
                }
            } else {
                Log.i("AIActionProvider_PowerAIManager", "resumeActivity = null")
            }
        }
        // NEW_TASK is required because the start goes through the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        AppContextHolder.getContext().startActivity(intent)
        return 0
    }

    /**
     * An empty task list or a missing top activity gives null rather than an exception.
     */
    private fun getTopActivityClassName(context: Context): String? {
        val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infos: List<RunningTaskInfo?> = am.getRunningTasks(1)
        val info: RunningTaskInfo? = infos.firstOrNull()
        val componentName: ComponentName? = if (info != null) info.topActivity else null
        return componentName?.className
    }

    /**
     * Gives the mode index used by the time estimator: 2 super save, 1 save, 3 performance, and 0
     * otherwise. The checks run in that order, so super save wins over save. Performance falls
     * back to 0 when wired charge is not supported. These numbers differ from the openModel
     * indices used in the JSON.
     */
    private fun getCurrentWiredMode(): Int {
        var wiredMode = 0
        if (BatteryUtils.isSuperSaveModeOn(AppContextHolder.getContext())) {
            wiredMode = 2
        } else if (BatteryUtils.isSaveModeOn(AppContextHolder.getContext())) {
            wiredMode = 1
        } else if (BatteryUtils.isPerformanceModeOn(AppContextHolder.getContext())) {
            if (!PowerChargeState.isSupportWiredCharge()) {
                return 0
            }
            wiredMode = 3
        }
        return wiredMode
    }

    /**
     * Asks the estimator for minutes from the stored start hour and minute under the given
     * estimator mode index, then formats the result.
     */
    private fun formatModeTime(modeType: Int): String {
        val minute: Int = BatteryUtils.getStartMinute(AppContextHolder.getContext())
        val hour: Int = BatteryUtils.getStartHour(AppContextHolder.getContext())
        val mode: Int = modeType
        val remainingMinutes: Int = BatteryTimeEstimator.getMinutesUntil(
            AppContextHolder.getContext(),
            hour, minute, mode
        )
        return formatDuration(remainingMinutes)
    }

    /**
     * Splits minutes into hours and minutes and leaves out zero parts. For example, 125 gives
     * "2小时5分钟" and 60 gives "1小时". Zero or negative input gives an empty string.
     */
    private fun formatDuration(minutes: Int): String {
        val hours = minutes / 60
        val leftoverMinutes = minutes % 60
        val hoursStr = if (hours > 0) "${hours}小时" else ""
        val minutesStr = if (leftoverMinutes > 0) "${leftoverMinutes}分钟" else ""
        return "$hoursStr$minutesStr"
    }

    /**
     * The remaining charge time is divided by 1000 and then by 60, giving whole minutes. For
     * example, 5,400,000 becomes 5400 and then 90, shown as "1小时30分钟". A value of zero or less, or
     * any time under a minute, ends up as an empty string.
     */
    private fun getCurrentTimeText(): String {
        var time = ChargeTimeUtilsV2.getLeftChargeTime()
        time /= 1000
        PowerLog.INSTANCE.debug("AIActionProvider_PowerAIManager", "time = $time")
        if (time > 0) {
            time /= 60
        } else {
            time = 0
        }
        return formatDuration(time)
    }

    /**
     * Passes the stored start hour, the current battery percentage and the current estimator mode
     * index to the estimator, then formats the minutes.
     */
    private fun getRemainingTimeText(currentPercent: Int): String {
        val hour: Int = BatteryUtils.getStartHour(AppContextHolder.getContext())
        val mode: Int = getCurrentWiredMode()
        val remainingMinutes: Int = BatteryTimeEstimator.getMinutesUntil(AppContextHolder.getContext(), hour, currentPercent, mode)
        return formatDuration(remainingMinutes)
    }

    /**
     * Returns the openModel index of the mode now active. The checks run in order: 5 super save, 1
     * save, 4 or 3 performance depending on support, and 2 otherwise. The balanced flag is read
     * only for the log. Balanced is therefore the result whenever none of the other three is on.
     */
    private fun getLastPowerMode(isSupportTwoDlr: Boolean): Int {
        val isSuperMode: Boolean = BatteryUtils.isSuperSaveModeOn(AppContextHolder.getContext())
        val isBalanaceMode: Boolean = BatteryUtils.isBalancedModeOn(AppContextHolder.getContext())
        val isSaveMode: Boolean = BatteryUtils.isSaveModeOn(AppContextHolder.getContext())
        val isPerformanceMode: Boolean = BatteryUtils.isPerformanceModeOn(AppContextHolder.getContext())
        PowerLog.INSTANCE.debug(
            "AIActionProvider_PowerAIManager",
            "getLastPowerMode isSaveModeOn:" + isSaveMode + ",isBalancedModeOn:" + isBalanaceMode + ", isPerformanceModeOn:" + isPerformanceMode + ", isSuperSaveModeOn:" + isSuperMode
        )

        return when {
            isSuperMode -> 5
            isSaveMode -> 1
            isPerformanceMode -> if (isSupportTwoDlr) 4 else 3
            else -> 2  // balanced mode
        }
    }

    /**
     * Turns the target mode on and writes "openModel". Indices 3 and 4 both mean performance,
     * reported as 4 with support and 3 without. An unsupported super-save or performance request
     * returns -2 and reports the old mode. An unknown index returns -1.
     */
    private fun applyPowerMode(cJson: JSONObject, targetModeIndex: Int, isWiredChargeSupported: Boolean, isTwoDlrSupported: Boolean, isSuperChargeSupported: Boolean, lastMode: Int): Int {
        when (targetModeIndex) {
            1 -> {
                cJson.put("openModel", 1)
                if (!BatteryUtils.isSaveModeOn(AppContextHolder.getContext())) {
                    BatteryUtils.setSaveMode(AppContextHolder.getContext(), true)
                }
            }

            5 -> {
                if (isSuperChargeSupported) {
                    if (!BatteryUtils.isSuperSaveModeOn(AppContextHolder.getContext())) {
                        BatteryUtils.setSuperSaveMode(AppContextHolder.getContext(), true, true)
                    }
                    cJson.put("openModel", 5)
                    return 0
                }
                cJson.put("openModel", lastMode)
                return -2
            }

            2 -> {
                cJson.put("openModel", 2)
                if (!BatteryUtils.isBalancedModeOn(AppContextHolder.getContext())) {
                    // Before enabling balanced, the mode currently on is turned off. That call
                    // also writes openModel 2, because lastMode equals itself.
                    applyPowerModeOff(cJson, lastMode, lastMode, isWiredChargeSupported, isTwoDlrSupported, isSuperChargeSupported)
                    BatteryUtils.setBalancedMode(AppContextHolder.getContext(), true, true)
                }
            }

            3, 4 -> {
                if (isTwoDlrSupported || isWiredChargeSupported) {
                    if (!BatteryUtils.isPerformanceModeOn(AppContextHolder.getContext())) {
                        BatteryUtils.setPerformanceMode(AppContextHolder.getContext(), true, true)
                    }
                    var performanceMode = 3
                    if (isTwoDlrSupported) {
                        performanceMode = 4
                    }
                    cJson.put("openModel", performanceMode)
                    return 0
                }
                cJson.put("openModel", lastMode)
                return -2
            }

            else -> return -1
        }
        // Reached only by the save and balanced branches, which always succeed.
        return 0
    }

    /**
     * Turns the given mode off if it is on. "openModel" is written first, so it is set even when
     * the result is -2 or -1. For example, with last mode 4 and input 3, openModel becomes 2 and
     * performance is switched off.
     */
    private fun applyPowerModeOff(cJson: JSONObject, lastMode: Int, inputPowerMode: Int, isWiredChargeSupported: Boolean, isTwoDlrSupported: Boolean, isSuperChargeSupported: Boolean): Int {
        putOpenModel(cJson, lastMode, inputPowerMode)
        when (inputPowerMode) {
            1 -> {
                if (BatteryUtils.isSaveModeOn(AppContextHolder.getContext())) {
                    BatteryUtils.setSaveMode(AppContextHolder.getContext(), false)
                }
            }

            5 -> {
                if (isSuperChargeSupported) {
                    if (BatteryUtils.isSuperSaveModeOn(AppContextHolder.getContext())) {
                        BatteryUtils.setSuperSaveMode(AppContextHolder.getContext(), false, true)
                    }
                } else {
                    return -2
                }
            }

            2 -> {
                if (BatteryUtils.isBalancedModeOn(AppContextHolder.getContext())) {
                    BatteryUtils.setBalancedMode(AppContextHolder.getContext(), false, true)
                }
            }

            3, 4 -> {
                if (isTwoDlrSupported || isWiredChargeSupported) {
                    if (BatteryUtils.isPerformanceModeOn(AppContextHolder.getContext())) {
                        BatteryUtils.setPerformanceMode(AppContextHolder.getContext(), false, true)
                    }
                } else {
                    return -2
                }
            }

            else -> return -1
        }
        return 0
    }

    /**
     * Each entry is "index_time": the openModel index, then the estimated time under that mode.
     * Entries run in this order: performance if supported, balanced, save, then super save if
     * supported. The formatModeTime arguments use the estimator numbering from
     * getCurrentWiredMode, for example "2_3小时20分钟".
     */
    private fun putSupportModelList(subJsonObject: JSONObject, isSupportWiredCharge: Boolean, isSupportTwoDlr: Boolean, isSupportSuperPower: Boolean) {
        val supportModelList = JSONArray()
        if (isSupportTwoDlr || isSupportWiredCharge) {
            supportModelList.put("${if (isSupportTwoDlr) 4 else 3}_${formatModeTime(3)}")
        }
        supportModelList.put("2_${formatModeTime(0)}")
        supportModelList.put("1_${formatModeTime(1)}")
        if (isSupportSuperPower) {
            supportModelList.put("5_${formatModeTime(2)}")
        }
        subJsonObject.put("supportModelList", supportModelList)
    }

    /**
     * Reports the current mode as "openModel" and checks the requested index. Indices 0, 1 and 2
     * are accepted; 5 and 3/4 give -2 when unsupported; anything else gives -1. Index 0 passes
     * here, but applyPowerMode and applyPowerModeOff return -1 for it.
     */
    private fun putOpenModelResult(queryResult: JSONObject, lastopenModel: Int, targetModelIndex: Int, isWiredChargeSupported: Boolean, isTwoDlrSupported: Boolean, isSuperChargeSupported: Boolean): Int {
        var resultStatus = 0
        queryResult.put("openModel", lastopenModel)
        when (targetModelIndex) {
            0, 1 -> {
            }

            5 -> {
                if (!isSuperChargeSupported) {
                    resultStatus = -2
                }
            }

            2 -> {}
            3, 4 -> if (!isTwoDlrSupported && !isWiredChargeSupported) {
                resultStatus = -2
            }

            else -> return -1
        }
        return resultStatus
    }

    // Turning a mode off falls back to balanced (2) when that mode is the one currently on.
    private fun putOpenModel(cJson: JSONObject, lastModelIndex: Int, targetModelIndex: Int) {
        // Indices 3 and 4 count as the same mode. With last mode 3 and target 4, the result is 2.
        // With last mode 1 and target 2, last mode 1 stays.
        var result = if (targetModelIndex != 3 && targetModelIndex != 4) {
            if (lastModelIndex == targetModelIndex) 2 else lastModelIndex
        } else {
            if (lastModelIndex == 3 || lastModelIndex == 4) 2 else lastModelIndex
        }
        cJson.put("openModel", result)
    }
}

/*
 * Collects analytics events for the game toolbox and sends them through AnalyticsUtil, mostly on a
 * background coroutine. enterGame records the current package, app label and entry time in shared
 * fields. Later events read those fields for their public points and for per-package preference
 * keys, so enterGame has to run for a game before its events carry that game's data. Some values,
 * such as the AI settings list, AI support level and last stay page, are written to preferences by
 * one call and read back by trackBooleanPair. trackBooleanPair sends the switch-status snapshot at
 * most once per game per calendar day. Stay time on pages is measured from window attach to detach
 * by listener objects tied to the views.
 */
package com.miui.soltezo.aihelper

import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import app.display.DisplayCompat
import app.audio.GameAudioUtils
import booster.BoosterKeys
import booster.BoosterSettings
import com.miui.soltezo.utils.GameSettingsHelper
import gamemode.GameModeManager
import com.miui.soltezo.utils.PreferenceUtils
import app.calnonex.SollaLioManager
import app.sollalio.NetAccelerateView
import app.sollalio.SollaLioView
import com.miui.common.utils.ActivityLauncher
import seldetix.SeldeTixSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.analytics.AnalyticsUtil
import com.miui.common.utils.CustFeatureUtils
import com.miui.common.utils.DeviceUtils
import com.miui.common.utils.SystemPropUtils
import com.miui.common.utils.UserUtils
import com.miui.soltezo.model.DisplayEnhanceFunctionModel
import com.miui.soltezo.model.FunctionItem
import com.miui.soltezo.model.GameAudioFunctionModel
import com.miui.soltezo.model.GameNetworkFunctionModel
import com.miui.soltezo.model.MotionEnhanceFunctionModel
import com.miui.soltezo.customview.VoiceChangerView
import com.miui.soltezo.utils.AppSupportUtils
import com.miui.soltezo.utils.SolteZoConfig
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils
import com.miui.soltezo.utils.GameTitleStore
import com.miui.soltezo.utils.TurboUtils
import com.miui.soltezo.utils.ProtectEyeManager
import com.miui.soltezo.windowmanager.newbox.GameDisplayEnhanceView
import com.miui.soltezo.windowmanager.newbox.GameAudioEffectView
import com.miui.soltezo.windowmanager.newbox.MoreToolsView
import com.miui.soltezo.windowmanager.newbox.BaseChildView
import com.miui.soltezo.aihelper.AiHelperView
import com.miui.soltezo.utils.HardwareSupportUtils
import com.miui.gamebooster.windowmanager.newbox.PerformancePanelView
import com.miui.securitycenter.Application
import java.text.DateFormat
import java.util.Date
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 游戏工具箱2.0埋点
 */
@Keep
object GameToolBox2BuryPoint {
    private const val TAG = "GameToolBox2BuryPoint"

    /**
     * Event keys passed to AnalyticsUtil; each event also carries its own PARAM_TIP identifier
     * from the TIP_ constants.
     */
    private const val KEY_CLICK = "click"
    private const val KEY_EXPOSE = "expose"
    private const val KEY_STATUS = "status"

    /**
     * Offset added to zero-based list indices so reported positions start at 1.
     */
    private const val LIST_ITEM_POSITION_START = 1

    private const val PARAM_AI_DATA_STATUS = "AI_data_status"
    private const val PARAM_AI_FUNCTION_LIST = "AI_function_list"
    private const val PARAM_APP_ACTIVITY_IN_USE = "app_activity_in_use"
    private const val PARAM_APP_ORIENTATION = "app_orientation"
    private const val PARAM_APP_PKG_NAME_IN_USE = "app_pkg_name_in_use"
    private const val PARAM_AVRS_STATUS = "AVRS_status"
    private const val PARAM_BUTTON_TYPE = "button_type"
    private const val PARAM_CELL_STATUS = "cell_status"
    private const val PARAM_CLICK_SOURCE_TYPE = "click_source_type"
    private const val PARAM_EDGE_ANTI_TOUCH_STATUS = "edge_anti_touch_status"
    private const val PARAM_EYE_PROTECTION_STATUS = "game_eyeprotetion"
    private const val PARAM_FUNCTION_LIST = "function_list"
    private const val PARAM_GAME_SCENE_APP_LIST = "game_scene_app_list"
    private const val PARAM_GAME_TOOLBOX_STATUS = "game_toolbox_status"
    const val PARAM_GYROSCOPE_OFF = "game_gyroscope_off"
    const val PARAM_GYROSCOPE_ON = "game_gyroscope_on"
    private const val PARAM_IMMERSION_SOUND_STATUS = "immersion_sound_status"
    private const val PARAM_INTELLIGENT_ANTI_SHAKE_STATUS = "Intelligent_anti_shake_status"
    private const val PARAM_INTELLIGENT_HOT_ZONE_STATUS = "Intelligent_hot_zone_status"
    private const val PARAM_INTELLIGENT_INSERTION_STATUS = "Intelligent_insertion_status"
    private const val PARAM_IS_SUPPORT_DISPLAY_ENHANCE = "is_support_display_enhance"
    private const val PARAM_IS_SUPPORT_GAME_SOUND = "is_support_game_sound"
    private const val PARAM_IS_SUPPORT_NET_ACCELERATE = "is_support_net_accelerate"
    private const val PARAM_IS_SUPPORT_TOUCH_ENHANCE = "is_support_touch_enhance"
    private const val PARAM_ITEM_ID = "item_id"
    private const val PARAM_ITEM_POS = "item_pos"
    private const val PARAM_ITEM_STATUS = "item_status"
    private const val PARAM_MODE_STATUS = "mode_status"
    private const val PARAM_PERFORMANCE_POLICY_GEAR = "performance_policy_gear"
    private const val PARAM_PHONE_TYPE = "phone_type"
    private const val PARAM_PICTURE_STYLE = "picture_style"
    private const val PARAM_POSITION = "position"
    private const val PARAM_SCREEN_TYPE = "screen_type"
    private const val PARAM_SECONDARY_PAGE_NAME = "secondary_page_name"
    private const val PARAM_STAY_PAGE = "stay_page"
    private const val PARAM_STAY_TIME = "stay_time"
    private const val PARAM_SUPER_FOLLOW_HAND_STATUS = "super_follow_hand_status"
    private const val PARAM_SUPER_RESOLUTION_STATUS = "super_resolution_status"
    private const val PARAM_SUPPORT_AI_FUNCTION = "support_AI_function"
    private const val PARAM_TERTIARY_PAGE_NAME = "tertiary_page_name"
    private const val PARAM_TIP = "tip"
    private const val PARAM_VERSION_STATUS = "version_status"
    private const val PARAM_VIBRATOR_STATUS = "vibrator_status"
    private const val PARAM_WAITING_TIME = "waiting_time"
    private const val PARAM_WLAN_STATUS = "WLAN_status"

    /**
     * Preference key prefixes; each is joined with a package name so every game keeps its own
     * stored values.
     */
    private const val SP_KEY_AI_SERVICE_PREFIX = "GBAS_"
    private const val SP_KEY_LAST_STAY_PAGE_PREFIX = "GBLSP_"
    private const val SP_KEY_LAST_TRACK_PREFIX = "GBLT_"
    private const val SP_KEY_SUPPORT_AI_FUNCTION_PREFIX = "GBSAF_"

    /**
     * Fixed identifiers sent under PARAM_TIP to tell event types apart; they are passed through
     * unchanged.
     */
    private const val TIP_BUTTON_CLICK = "1513.2.9.1.39315"
    private const val TIP_FUNCTION_SWITCH_STATUS = "1513.2.4.1.39278"
    private const val TIP_GAME_TOOL_TAB_EXPOSE = "1513.2.6.1.39312"
    private const val TIP_MAIN_VIEW_EXPOSE = "1513.2.5.1.39311"
    private const val TIP_SECONDARY_PAGE_EXPOSE = "1513.2.7.1.39313"
    private const val TIP_SETTING_STATUS = "1513.2.4.1.39274"
    private const val TIP_TERTIARY_PAGE_EXPOSE = "1513.2.8.1.39314"

    /**
     * Reported values are mostly Chinese labels; the _EN variants are used only for the vibrator
     * status.
     */
    private const val VALUE_AI_DEFAULT = "暂无"
    private const val VALUE_APP_ORIENTATION_LANDSCAPE = "横向"
    private const val VALUE_APP_ORIENTATION_PORTRAIT = "纵向"
    private const val VALUE_COMMON_HIGH = "开_高"
    private const val VALUE_COMMON_LOW = "开_低"
    private const val VALUE_COMMON_MID = "开_中"
    private const val VALUE_COMMON_NO = "否"
    private const val VALUE_COMMON_OFF = "关"
    private const val VALUE_COMMON_OFF_EN = "off"
    private const val VALUE_COMMON_ON = "开"
    private const val VALUE_COMMON_ON_EN = "on"
    private const val VALUE_COMMON_UNSUPPORTED = "不支持"
    private const val VALUE_COMMON_UNSUPPORTED_EN = "not_support"
    private const val VALUE_COMMON_YES = "是"
    const val VALUE_GYROSCOPE_OFF = "game_gyroscope_off"
    const val VALUE_GYROSCOPE_ON = "game_gyroscope_on"
    private const val VALUE_MAIN_STAY_PAGE_GAME_CENTER = "游戏中心"
    private const val VALUE_MAIN_STAY_PAGE_GAME_TOOL = "游戏工具"
    private const val VALUE_MAIN_STAY_PAGE_SIMPLIFY = "精简状态页面"
    private const val VALUE_MAIN_STAY_PAGE_WILD = "狂暴引擎"
    private const val VALUE_MODE_STATUS_BALANCE = "均衡模式"
    private const val VALUE_MODE_STATUS_WILD = "狂暴模式"
    private const val VALUE_PERFORMANCE_POLICY_GEAR_CUSTOM = "自定义"
    private const val VALUE_PERFORMANCE_POLICY_GEAR_FRAME_RATE = "帧率优先"
    private const val VALUE_PERFORMANCE_POLICY_GEAR_RESOLUTION = "画质优先"
    private const val VALUE_PHONE_TYPE_FLIP = "flip"
    private const val VALUE_PHONE_TYPE_FOLD = "fold"
    private const val VALUE_PHONE_TYPE_NORMAL = "直板"
    private const val VALUE_PICTURE_STYLE_BRIGHT = "明亮画面"
    private const val VALUE_PICTURE_STYLE_BRIGHT_AND_COLORFUL = "明艳画面"
    private const val VALUE_PICTURE_STYLE_COLORFUL = "鲜艳画面"
    private const val VALUE_PICTURE_STYLE_HDR = "游戏HDR"
    private const val VALUE_PICTURE_STYLE_ORI = "原始画面"
    private const val VALUE_SCREEN_TYPE_INNER = "内屏"
    private const val VALUE_SCREEN_TYPE_OUTER = "外屏"
    private const val VALUE_SOURCE_TYPE_MORE = "更多功能"
    private const val VALUE_SUPPORT_AI_FUNCTION_BOTH = "AI攻略+AI游戏服务"
    private const val VALUE_SUPPORT_AI_FUNCTION_QA = "AI攻略"
    private const val VALUE_SUPPORT_AI_FUNCTION_SERVICE = "AI游戏服务"
    private const val VALUE_VERSION_STATUS_FULL = "完整状态"
    private const val VALUE_VERSION_STATUS_SIMPLIFY = "精简模式"

    /**
     * These values are computed once, on first use, and then reused for the life of the process.
     */
    private val context by lazy(SharedContextSupplier())
    private val advanceSettingsUtil by lazy(SharedAdvanceSettingsUtilSupplier())
    private val versionStatus by lazy(VersionStatusSupplier())
    private val phoneType by lazy(PhoneTypeSupplier())
    /**
     * Controls only debug logging; errors are logged whatever this value is.
     */
    private val needLog by lazy(NeedLogEnabledSupplier())

    private val gson by lazy { Gson() }

    private val sollaLioManager by lazy(SharedMotionManagerSupplier())

    @JvmStatic
    fun sharedContext(): Application = Application.get()

    @JvmStatic
    fun sharedAdvanceSettingsUtil(): SolteZoConfig = SolteZoConfig.getInstance()

    /**
     * Reported as version_status in every event that includes public points.
     */
    @JvmStatic
    fun detectVersionStatus(): String =
        if (GameTitleStore.isGameToolsSupported()) VALUE_VERSION_STATUS_FULL else VALUE_VERSION_STATUS_SIMPLIFY

    @JvmStatic
    fun detectPhoneType(): String =
        if (DeviceUtils.isFoldable()) {
            VALUE_PHONE_TYPE_FOLD
        } else if (DeviceUtils.isFlipDevice()) {
            VALUE_PHONE_TYPE_FLIP
        } else {
            VALUE_PHONE_TYPE_NORMAL
        }

    /**
     * Reads a system property and returns false when it is not set.
     */
    @JvmStatic
    fun needLogEnabled(): Boolean = SystemPropUtils.getBoolean("persist.security.gbbplog", false)

    @JvmStatic
    fun sharedMotionManager(): SollaLioManager = SollaLioManager.getInstance()

    /**
     * Shared by all events; enterGame sets the package and label, and gameToolboxShown sets
     * latestStayPage, which functionClick reports as the click source.
     */
    private var latestPkgName = ""
    private var latestAppName = ""
    private var latestStayPage = ""

    /**
     * Formats today's date in the default locale; enterGame compares this string with the stored
     * one to decide whether a new day has started.
     */
    private val dataFormat = DateFormat.getDateInstance()

    /**
     * Holds the elapsedRealtime at which each package was last entered; trackFloatMapEvent uses it
     * to compute waiting_time.
     */
    private val enterGameTimeMap = mutableMapOf<String, Long>()
    /**
     * Caches one ExposeTracker per view, so repeated calls for the same view do not add more
     * attach listeners; weak keys let detached views be collected.
     */
    private val exposeTrackerMap = WeakHashMap<View, ExposeTracker>()

    /**
     * Uses elapsedRealtime, so the durations built from it are not affected by wall-clock changes.
     */
    private val currentTime: Long
        get() = SystemClock.elapsedRealtime()

    private val uid: Int
        get() = GameTitleStore.getUid()

    /**
     * The key under which trackSettingsEvent stores the JSON list of AI settings for the current
     * package.
     */
    private val aiFunctionKey: String
        get() = "$SP_KEY_AI_SERVICE_PREFIX$latestPkgName"

    /**
     * Defaults to an empty JSON array when nothing has been saved, so parsing gives an empty list.
     */
    private val aiFunctionList: String?
        get() = get(aiFunctionKey, "[]")

    private val aiFunctionSupport: String?
        get() = get("$SP_KEY_SUPPORT_AI_FUNCTION_PREFIX$latestPkgName", VALUE_AI_DEFAULT)

    // 上次保存的停留页面
    private val stayPage: String?
        get() = get("$SP_KEY_LAST_STAY_PAGE_PREFIX$latestPkgName", "")

    /**
     * Reports the wild-engine page when wild mode is on, and the game-tool page otherwise.
     */
    private val stayPageByUtil: String
        get() = if (GameModeManager.isWildModeOn()) VALUE_MAIN_STAY_PAGE_WILD else VALUE_MAIN_STAY_PAGE_GAME_TOOL

    /**
     * Rotations of 90 and 270 count as landscape; any other rotation, or no display at all, counts
     * as portrait.
     */
    private val screenOrientation: String
        get() {
            val display = DisplayCompat.getDisplay(context)
            return when (display?.rotation) {
                Surface.ROTATION_90, Surface.ROTATION_270 -> VALUE_APP_ORIENTATION_LANDSCAPE
                else -> VALUE_APP_ORIENTATION_PORTRAIT
            }
        }

    /**
     * Passes the view to doInBackground wrapped in a function object, so the work runs off the
     * caller's thread.
     */
    @JvmStatic
    fun enterChildView(pageView: View) {
        doInBackground(BuryPointViewFunction(pageView))
    }

    /**
     * Runs on the caller's thread. For secondary pages the tracker only registers attach/detach
     * reporting, and for known tertiary pages it sends an expose event right away.
     */
    @JvmStatic
    fun trackViewEvent(pageView: View): Unit? {
        exposeTrackerMap.getOrPut(pageView) { ExposeTracker(pageView) }.trackTertiaryPage()
        return Unit
    }

    /**
     * Every step runs in the background, including setting latestPkgName, so events started right
     * after this call may still see the previous package.
     */
    @JvmStatic
    fun enterGame(pkgName: String) {
        doInBackground {
            latestPkgName = pkgName
            latestAppName = ActivityLauncher.getAppLabel(context, pkgName)
            enterGameTimeMap[pkgName] = currentTime
            // The date string is stored under the per-package GBLT_ key. A second entry on the
            // same day finds an equal string and skips the switch-status report.
            val today = dataFormat.format(Date(System.currentTimeMillis()))
            val lastEnterTheGameDate = getLastEnterTheGameDate(pkgName)
            // 每个游戏每天只上报一次开关状态
            if (get(lastEnterTheGameDate, null) != today) {
                trackSwitchStatus()
                save(lastEnterTheGameDate, today)
            }
        }
    }

    /**
     * Forwards with no item position or status, so neither field appears in the event.
     */
    @JvmStatic
    fun functionClick(item: FunctionItem, index: Int, fromMore: Boolean = false) {
        functionClick(item, index, fromMore, null, null)
    }

    @JvmStatic
    fun functionClick(
        item: FunctionItem,
        index: Int,
        fromMore: Boolean = false,
        itemPos: String? = null,
        itemStatus: String? = null
    ) {
        doInBackground {
            // Example: with index 0 and fromMore false, position is 1 and the source is the page
            // last set by gameToolboxShown.
            val map = mutableMapOf<String, Any?>(
                PARAM_TIP to TIP_BUTTON_CLICK,
                PARAM_BUTTON_TYPE to if (item.title == "AI变声") "变声器" else item.title,
                PARAM_ITEM_ID to if (item.functionId == 0) item.dataId else item.functionId,
                PARAM_POSITION to getItemBpPosition(index),
                PARAM_CLICK_SOURCE_TYPE to if (fromMore) VALUE_SOURCE_TYPE_MORE else latestStayPage
            )
            // Position and status are added only as a pair; if either is null or empty, both are
            // left out.
            if (!itemPos.isNullOrEmpty() && !itemStatus.isNullOrEmpty()) {
                map[PARAM_ITEM_POS] = itemPos
                map[PARAM_ITEM_STATUS] = itemStatus
            }
            track(KEY_CLICK, map)
        }
    }

    /**
     * Chooses the stay page and starts timing. The main-view expose event is sent only when
     * toolboxView detaches.
     */
    @JvmStatic
    fun gameToolboxShown(
        map: Map<String, Any?>,
        supportGameCenter: Boolean,
        showGameCenter: Boolean,
        toolboxView: View
    ) {
        doInBackground {
            // Without game-center support the simplified page always wins; otherwise the game
            // center if it is shown, and then the page chosen by wild mode.
            val stayPage = if (!supportGameCenter) {
                VALUE_MAIN_STAY_PAGE_SIMPLIFY
            } else if (showGameCenter) {
                VALUE_MAIN_STAY_PAGE_GAME_CENTER
            } else {
                stayPageByUtil
            }
            latestStayPage = stayPage
            // Kept alive by the view's listener list; on detach it hands the stay time to the
            // wrapped function along with the stay page and map.
            StayTimeTracker(toolboxView, BuryPointFloatMapFunction(stayPage, map))
        }
    }

    /**
     * Waiting time is the time since enterGame for the current package, or 0 if no entry time is
     * recorded. Example: entered at 10000 ms and exposed at 13500 ms gives 3.5.
     */
    @JvmStatic
    fun trackFloatMapEvent(stayPage: String, map: Map<String, Any?>, stayTime: Float): Unit? {
        val waitingTime = enterGameTimeMap[latestPkgName]?.let { currentTime - it } ?: 0L
        // The caller's map is added after the fixed keys, so its entries replace any fixed key
        // with the same name; track then puts these entries over the public points.
        track(
            KEY_EXPOSE,
            mapOf<String, Any?>(
                PARAM_TIP to TIP_MAIN_VIEW_EXPOSE,
                PARAM_STAY_PAGE to stayPage,
                PARAM_WAITING_TIME to waitingTime.toStayTime(),
                PARAM_STAY_TIME to stayTime
            ) + map
        )
        return Unit
    }

    /**
     * The settings are stored for later reporting rather than sent now; trackBooleanPair reads
     * them back.
     */
    @JvmStatic
    fun saveAIFunctionStatus(dto: GameAISettingsDTO?) {
        doInBackground(BuryPointSettingsFunction(dto))
    }

    /**
     * Flattens the DTO's settings into entities and saves them as JSON for the current package. A
     * null DTO or settings list produces null, and that null is saved as JSON.
     */
    @JvmStatic
    fun trackSettingsEvent(dto: GameAISettingsDTO?): Unit? {
        val addTransformed = BuryPointListSettingFunction()
        val list = dto?.settings?.let { settings ->
            val result = ArrayList<AIFunctionBuryPointEntity>()
            settings.forEach { setting ->
                addTransformed(result, setting)
                // Child settings are included only when the parent does not show a mutually
                // exclusive choice; in that case the parent's gear carries the choice instead.
                if (!setting.needShowMutexSelectable()) {
                    setting.secondSettings?.forEach { addTransformed(result, it) }
                }
            }
            result
        }
        save(aiFunctionKey, gson.toJson(list))
        return Unit
    }

    /**
     * An operateValue of -1 means off and any other value, including null, means on. The gear is
     * null when off. For mutually exclusive settings it is one of two fixed labels, chosen from
     * operateValue or, if that is null, defaultValue. Otherwise it is the text form of thirdValue.
     */
    @JvmStatic
    fun trackSettingListEvent(list: MutableList<Any?>, element: AISettingDTO): Unit? {
        log("addTransformed element = $element")
        val status = if (element.operateValue == -1) VALUE_COMMON_OFF else VALUE_COMMON_ON
        val name = element.name ?: ""
        val gearMode = if (status == VALUE_COMMON_OFF) {
            null
        } else if (element.needShowMutexSelectable()) {
            // Example: operateValue null and defaultValue 1 gives status on and the first label;
            // defaultValue 2 would give the second.
            if ((element.operateValue ?: element.defaultValue) == 1) "语音提醒" else "弹幕通知"
        } else {
            element.thirdValue?.toString()
        }
        list.add(AIFunctionBuryPointEntity(name, status, gearMode))
        return Unit
    }

    @JvmStatic
    fun saveAIFunctionSupport(functionList: List<FunctionItem>) {
        doInBackground(BuryPointListFunction(functionList))
    }

    /**
     * Sets two flags from two specific function IDs and saves one combined label per package.
     * Duplicate items change nothing, and a list with neither ID saves the unsupported value.
     */
    @JvmStatic
    fun trackListEvent(functionList: List<FunctionItem>): Unit? {
        var supportQa = false
        var supportService = false
        functionList.forEach {
            when (it.functionId) {
                10020200 -> supportQa = true
                10020201 -> supportService = true
            }
        }
        // Both flags give the combined label; exactly one gives its own label.
        val value = if (supportQa and supportService) {
            VALUE_SUPPORT_AI_FUNCTION_BOTH
        } else if (supportQa) {
            VALUE_SUPPORT_AI_FUNCTION_QA
        } else if (supportService) {
            VALUE_SUPPORT_AI_FUNCTION_SERVICE
        } else {
            VALUE_COMMON_UNSUPPORTED
        }
        save("$SP_KEY_SUPPORT_AI_FUNCTION_PREFIX$latestPkgName", value)
        return Unit
    }

    /**
     * Stored per package and reported later as the stay_page of the switch-status event.
     */
    @JvmStatic
    fun saveStayPage(stayPage: String) {
        doInBackground {
            save("$SP_KEY_LAST_STAY_PAGE_PREFIX$latestPkgName", stayPage)
        }
    }

    /**
     * Returns a one-shot task that measures time from this call until the task runs.
     */
    @JvmStatic
    fun switchTab(list: List<FunctionItem>): Runnable {
        return TabExposeTask(list)
    }

    @JvmStatic
    fun textButtonClick(button: TextView) {
        doInBackground(BuryPointTextViewFunction(button))
    }

    /**
     * Runs on the caller's thread and reports the button's current text as the button type.
     */
    @JvmStatic
    fun trackTextViewEvent(button: TextView): Unit? {
        track(KEY_CLICK, mapOf(PARAM_TIP to TIP_BUTTON_CLICK, PARAM_BUTTON_TYPE to button.text))
        return Unit
    }

    /**
     * Prepends the click tip; entries in the caller's map with the same key take its place.
     */
    @JvmStatic
    @JvmOverloads
    fun trackClick(map: Map<String, Any?>, includePublicPoints: Boolean = true) {
        doInBackground {
            track(KEY_CLICK, mapOf<String, Any?>(PARAM_TIP to TIP_BUTTON_CLICK) + map, includePublicPoints)
        }
    }

    /**
     * Sends the global toolbox and eye-protection settings without public points, because this
     * event is not tied to the game in use.
     */
    @JvmStatic
    fun trackDaily() {
        doInBackground {
            val toolboxEnabled = BoosterSettings.isGameToolboxEnabled()
            val eyeProtectionEnabled = ProtectEyeManager.getInstance()
                .isProtectEyeEnabled(GameTitleStore.getCurrentPackage(), UserUtils.getUserId(uid))
            val eyeProtectionSupported = CustFeatureUtils.isGameEyeCareEnabled()
            val map = mutableMapOf<String, Any?>(
                PARAM_TIP to TIP_SETTING_STATUS,
                PARAM_GAME_TOOLBOX_STATUS to if (toolboxEnabled) VALUE_COMMON_ON else VALUE_COMMON_OFF,
                PARAM_EYE_PROTECTION_STATUS to if (!eyeProtectionSupported) {
                    VALUE_COMMON_UNSUPPORTED
                } else if (eyeProtectionEnabled) {
                    VALUE_COMMON_ON
                } else {
                    VALUE_COMMON_OFF
                }
            )
            // The game list is included only when the toolbox is on; each package becomes a map
            // holding just its name.
            if (toolboxEnabled) {
                map[PARAM_GAME_SCENE_APP_LIST] =
                    GameSettingsHelper.getGameList(context).map { it.toBpEntity() }
            }
            track(KEY_STATUS, map, false)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackExpose(map: Map<String, Any?>, includePublicPoints: Boolean = true) {
        doInBackground {
            track(KEY_EXPOSE, mapOf<String, Any?>(PARAM_TIP to TIP_MAIN_VIEW_EXPOSE) + map, includePublicPoints)
        }
    }

    /**
     * OnceModeCallback passes on only the first mode-status result, so later callbacks for the
     * same request do not send duplicate snapshots.
     */
    private fun trackSwitchStatus() {
        GameModeManager.getInstance().requestModeStatus(OnceModeCallback(BuryPointBooleanPairFunction()))
    }

    /**
     * Builds the full switch-status snapshot and sends it with public points. The stay page, AI
     * support and AI list come from per-package preferences written earlier, so they show the
     * state as of the last save.
     */
    @JvmStatic
    fun trackBooleanPair(status: Boolean, isWildMode: Boolean): Unit? {
        val statusMap = mutableMapOf<String, Any?>(
            PARAM_TIP to TIP_FUNCTION_SWITCH_STATUS,
            PARAM_MODE_STATUS to if (isWildMode) VALUE_MODE_STATUS_WILD else VALUE_MODE_STATUS_BALANCE,
            // 上次保存的页面名称
            PARAM_STAY_PAGE to stayPage,
            // 性能调配档位
            PARAM_PERFORMANCE_POLICY_GEAR to if (!GameTitleStore.isPerformanceSupported()) VALUE_COMMON_UNSUPPORTED else getPerformancePolicyGear(),
            PARAM_SUPPORT_AI_FUNCTION to aiFunctionSupport,
            PARAM_AI_FUNCTION_LIST to aiFunctionList.let { jsonStr ->
                val listType = object : TypeToken<List<AIFunctionBuryPointEntity?>>() {}.type
                // Parses the stored JSON back into entities. A stored null or a failed cast gives
                // a null value instead of a list.
                @Suppress("UNCHECKED_CAST")
                val list = gson.fromJson<Any>(jsonStr, listType) as? List<AIFunctionBuryPointEntity?>
                list?.map { it?.toBpMap() }
            }
        )

        // 显示增强
        statusMap[PARAM_IS_SUPPORT_DISPLAY_ENHANCE] =
            if (DisplayEnhanceFunctionModel().isSupported()) {
                // Detail keys are written while the support flag is being computed, so they appear
                // in the map only when the feature group is supported; otherwise only the no flag
                // is written.
                statusMap[PARAM_SUPER_RESOLUTION_STATUS] =
                    if (!GameBoxVisionEnhanceUtils.getInstance().isSuperResolutionSupported()) {
                        VALUE_COMMON_UNSUPPORTED
                    } else if (GameBoxVisionEnhanceUtils.Status.getInstance().isSuperResolutionEnabled()) {
                        VALUE_COMMON_ON
                    } else {
                        VALUE_COMMON_OFF
                    }
                statusMap[PARAM_INTELLIGENT_INSERTION_STATUS] =
                    if (!GameBoxVisionEnhanceUtils.getInstance().isIntelligentInsertionSupported()) {
                        VALUE_COMMON_UNSUPPORTED
                    } else if (GameBoxVisionEnhanceUtils.Status.getInstance().isIntelligentInsertionEnabled()) {
                        VALUE_COMMON_ON
                    } else {
                        VALUE_COMMON_OFF
                    }
                // Display style is parsed as an integer. Values 1 to 4 map to named styles, and
                // any other value, or text that is not a number, reports the original picture.
                statusMap[PARAM_PICTURE_STYLE] = if (!AppSupportUtils.isDisplayEnhanceSupported()) {
                    VALUE_COMMON_UNSUPPORTED
                } else {
                    when (TurboUtils.getDisplayStyle(latestPkgName).toIntOrNull()) {
                        1 -> VALUE_PICTURE_STYLE_COLORFUL
                        2 -> VALUE_PICTURE_STYLE_BRIGHT
                        3 -> VALUE_PICTURE_STYLE_BRIGHT_AND_COLORFUL
                        4 -> VALUE_PICTURE_STYLE_HDR
                        else -> VALUE_PICTURE_STYLE_ORI
                    }
                }
                VALUE_COMMON_YES
            } else {
                VALUE_COMMON_NO
            }

        // Fetched before the support check so the touch-enhance block below can read the follow,
        // hot area, shake, restrain and vibrator fields.
        val sollaLioModel = SollaLioManager.getInstance().getModel(latestPkgName, uid)
        log("sollaLioModel is $sollaLioModel")

        // 手感增强
        statusMap[PARAM_IS_SUPPORT_TOUCH_ENHANCE] = if (MotionEnhanceFunctionModel().isSupported()) {
            // Whether each feature supports several levels depends on a config version check, or
            // is fixed to true; that decides between low/mid/high labels and a plain on.
            statusMap[PARAM_SUPER_FOLLOW_HAND_STATUS] =
                getTouchEnhanceValue(
                    sollaLioManager.isSuperCoreSupported(),
                    advanceSettingsUtil.isAboveVersion(4f),
                    sollaLioModel.follow
                )
            statusMap[PARAM_INTELLIGENT_HOT_ZONE_STATUS] = getTouchEnhanceValue(
                sollaLioManager.isSuperHotAreaSupported(),
                true,
                sollaLioModel.hotArea
            )
            statusMap[PARAM_INTELLIGENT_ANTI_SHAKE_STATUS] = getTouchEnhanceValue(
                sollaLioManager.isSuperAlgoSupported(),
                advanceSettingsUtil.isAboveVersion(3.5f),
                sollaLioModel.shake
            )
            // Here support requires both the version check and the mistouch support, and levels
            // are always reported.
            statusMap[PARAM_EDGE_ANTI_TOUCH_STATUS] = getTouchEnhanceValue(
                advanceSettingsUtil.isAboveVersion(3.5f) and
                        sollaLioManager.isSuperMistouchSupported(),
                true,
                sollaLioModel.restrain
            )
            // Only the vibrator reports English values, and only a value of 1 counts as on.
            statusMap[PARAM_VIBRATOR_STATUS] =
                if (sollaLioManager.isSuperVibratorSupported()) {
                    if (sollaLioModel.vibrator == 1) VALUE_COMMON_ON_EN else VALUE_COMMON_OFF_EN
                } else {
                    VALUE_COMMON_UNSUPPORTED_EN
                }
            VALUE_COMMON_YES
        } else {
            VALUE_COMMON_NO
        }

        // 网络加速
        statusMap[PARAM_IS_SUPPORT_NET_ACCELERATE] = if (GameNetworkFunctionModel().isSupported()) {
            // The setting defaults to 0 when absent, so a missing value reports off.
            statusMap[PARAM_AI_DATA_STATUS] = if (!AppSupportUtils.isNetAccelerateSupported(uid)) {
                VALUE_COMMON_UNSUPPORTED
            } else if (Settings.System.getInt(context.contentResolver, "linkturbo_ai_mode_enable", 0) == 1) {
                VALUE_COMMON_ON
            } else {
                VALUE_COMMON_OFF
            }
            // WLAN is on only when both settings are enabled.
            statusMap[PARAM_WLAN_STATUS] =
                if (SeldeTixSettings.isSeldeTixEnabled() and BoosterSettings.isNetAccelerateEnabled()) VALUE_COMMON_ON else VALUE_COMMON_OFF
            // This setting defaults to 1 when absent, so a missing value reports on.
            statusMap[PARAM_CELL_STATUS] =
                if (!AppSupportUtils.isCellularSupported()) {
                    VALUE_COMMON_UNSUPPORTED
                } else if (Settings.Secure.getInt(
                        context.contentResolver,
                        BoosterKeys.CELL_ACCELERATE_KEY,
                        1
                    ) == 1
                ) VALUE_COMMON_ON else VALUE_COMMON_OFF
            VALUE_COMMON_YES
        } else {
            VALUE_COMMON_NO
        }

        // 游戏音效
        statusMap[PARAM_IS_SUPPORT_GAME_SOUND] = if (GameAudioFunctionModel().isSupported()) {
            // On requires both immersion-sound support and the sound effect being enabled; either
            // one missing reports off, never unsupported.
            statusMap[PARAM_IMMERSION_SOUND_STATUS] =
                if (GameAudioUtils.isGameImmersionSoundSupported() && GameAudioUtils.isGameSoundEffectEnabled()) VALUE_COMMON_ON else VALUE_COMMON_OFF
            VALUE_COMMON_YES
        } else {
            VALUE_COMMON_NO
        }

        track(KEY_STATUS, statusMap)
        return Unit
    }

    private fun buryPointsWhenSupportAndGetSupportBPValue(
        isSupport: Boolean,
        buryPointsProcedure: () -> Unit
    ): String {
        return if (isSupport) {
            buryPointsProcedure()
            VALUE_COMMON_YES
        } else {
            VALUE_COMMON_NO
        }
    }

    private fun getSwitchBuryPointValueIncludingUnsupported(
        isSupport: Boolean,
        valueGetter: () -> String
    ): String {
        return if (!isSupport) VALUE_COMMON_UNSUPPORTED else valueGetter()
    }

    /**
     * Each call makes its own scope and cancels it when the work ends. Any Throwable is caught and
     * logged, so failures do not reach the caller, and the procedure's return value is discarded.
     */
    private fun doInBackground(procedure: () -> Any?) {
        // The scope's default is Main, but launch overrides it with IO, so the procedure runs on
        // the IO pool.
        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        scope.launch(Dispatchers.IO) {
            try {
                procedure()
                log("doInBackground finish")
            } catch (e: Throwable) {
                log("an error occurred in doInBackground", e)
            } finally {
                // Cancelling in finally ends the scope whether the work succeeded or failed.
                scope.cancel()
            }
        }
    }

    /**
     * Fields added to most events. They read the shared package and label, so they reflect the
     * last enterGame that completed.
     */
    private fun generatePublicPoints(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>(
            PARAM_APP_ACTIVITY_IN_USE to latestAppName,
            PARAM_APP_PKG_NAME_IN_USE to latestPkgName,
            PARAM_VERSION_STATUS to versionStatus,
            PARAM_PHONE_TYPE to phoneType,
            PARAM_APP_ORIENTATION to screenOrientation
        )
        // Screen type applies only to fold and flip devices; normal phones have no screen_type key
        // at all.
        val screenType = when (phoneType) {
            VALUE_PHONE_TYPE_FOLD ->
                if (HardwareSupportUtils.isOuterScreen(context)) VALUE_SCREEN_TYPE_OUTER else VALUE_SCREEN_TYPE_INNER
            VALUE_PHONE_TYPE_FLIP ->
                if (DeviceUtils.isFlipDeviceFolded()) VALUE_SCREEN_TYPE_OUTER else VALUE_SCREEN_TYPE_INNER
            else -> null
        }
        if (screenType != null) {
            map[PARAM_SCREEN_TYPE] = screenType
        }
        return map
    }

    /**
     * All preference reads and writes go through these two helpers so that they are logged when
     * debug logging is on.
     */
    private fun get(key: String, defaultValue: String?): String? {
        val value = PreferenceUtils.getPreferenceString(key, defaultValue)
        log("get(key: $key, defaultValue: $defaultValue): $value")
        return value
    }

    private fun save(key: String, value: String?) {
        PreferenceUtils.setPreferenceString(key, value)
        log("save(key: $key, value: $value)")
    }

    /**
     * Example: index 0 gives position 1 and index 4 gives position 5.
     */
    private fun getItemBpPosition(index: Int): Int {
        return index + LIST_ITEM_POSITION_START
    }

    /**
     * Builds the per-package key under which enterGame stores the date of the last switch-status
     * report.
     */
    private fun getLastEnterTheGameDate(pkgName: String): String {
        return "$SP_KEY_LAST_TRACK_PREFIX$pkgName"
    }

    /**
     * Levels 0 to 2 map to named gears, and any other level is reported as its number, for example
     * 3 gives "3".
     */
    private fun getPerformancePolicyGear(): String {
        return when (val gear = GameTitleStore.getPerformanceConfigLevel(GameTitleStore.getCurrentPackage())) {
            0 -> VALUE_PERFORMANCE_POLICY_GEAR_RESOLUTION
            1 -> VALUE_PERFORMANCE_POLICY_GEAR_CUSTOM
            2 -> VALUE_PERFORMANCE_POLICY_GEAR_FRAME_RATE
            else -> gear.toString()
        }
    }

    /**
     * Example: with support, level 2 gives the mid label when supportLevel is true and plain on
     * when it is false; level 5 gives high or on; null or 0 gives off either way.
     */
    private fun getTouchEnhanceValue(
        support: Boolean,
        supportLevel: Boolean,
        level: Int?
    ): String {
        // support: 是否支持该功能 supportLevel: 是否支持分档 level: 当前档位
        if (!support) {
            return VALUE_COMMON_UNSUPPORTED
        }
        return when (level) {
            null, 0 -> VALUE_COMMON_OFF
            1 -> if (supportLevel) VALUE_COMMON_LOW else VALUE_COMMON_ON
            2 -> if (supportLevel) VALUE_COMMON_MID else VALUE_COMMON_ON
            else -> if (supportLevel) VALUE_COMMON_HIGH else VALUE_COMMON_ON
        }
    }

    /**
     * Errors are always logged at error level; other messages go out only when the debug property
     * is set.
     */
    private fun log(msg: String, e: Throwable? = null) {
        if (e != null) {
            Log.e(TAG, msg, e)
        } else if (needLog) {
            Log.d(TAG, msg)
        }
    }

    /**
     * Shapes one entry of the game scene list in trackDaily.
     */
    private fun String.toBpEntity(): Map<String, Any?> {
        return mapOf("game_package_name" to this)
    }

    /**
     * Shapes one tool entry of the tab expose list, with a one-based position.
     */
    private fun FunctionItem.toBpEntity(index: Int): Map<String, Any?> {
        return mapOf("tool_name" to title, PARAM_POSITION to getItemBpPosition(index))
    }

    /**
     * Converts milliseconds to seconds, for example 2500 ms to 2.5.
     */
    private fun Long.toStayTime(): Float {
        return this / 1000f
    }

    /**
     * Event entries are put after the public points, so an event key with the same name as a
     * public point replaces it.
     */
    private fun track(key: String, event: Map<String, Any?>, includingPublicPoints: Boolean = true) {
        val map = if (includingPublicPoints) {
            generatePublicPoints().apply { putAll(event) }
        } else {
            event
        }
        log("track(key: $key, event: $map)")
        AnalyticsUtil.trackGameTurboEvent(key, map, "game_turbo_new")
    }

    /**
     * Serialized to JSON by trackSettingsEvent and read back by trackBooleanPair; the field names
     * are part of that stored format.
     */
    private data class AIFunctionBuryPointEntity(
        val name: String,
        val status: String,
        val gearMode: String?
    ) {
        /**
         * gear_mode is left out when it is null, which happens when the function is off or has no
         * gear.
         */
        fun toBpMap(): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>("function_name" to name, "function_status" to status)
            if (gearMode != null) {
                map["gear_mode"] = gearMode
            }
            return map
        }
    }

    // 记录页面从attach到detach的停留时长
    private class StayTimeTracker(
        pageView: View,
        private val buryPoint: (Float) -> Any?
    ) : View.OnAttachStateChangeListener {
        private var attachedTime = 0L

        init {
            if (pageView.isAttachedToWindow) {
                attachedTime = currentTime
            }
            pageView.addOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View) {
            attachedTime = currentTime
        }

        /**
         * Removes itself before reporting, so each tracker reports only the first detach after it
         * was created.
         */
        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            buryPoint((currentTime - attachedTime).toStayTime())
        }
    }

    /**
     * Decides once, at creation, whether the view is a secondary page, timed by StayTimeTracker,
     * or a tertiary page, which is reported by trackTertiaryPage. The type checks run in order, so
     * a view that matches several types takes the first match.
     */
    private class ExposeTracker(pageView: View) {
        /**
         * Curried so each secondary page keeps its own name and receives the stay time later from
         * StayTimeTracker.
         */
        private val secondaryPageBuryPoint: (String) -> (Float) -> Unit = { pageName ->
            { stayTime ->
                track(
                    KEY_EXPOSE,
                    mapOf(
                        PARAM_TIP to TIP_SECONDARY_PAGE_EXPOSE,
                        PARAM_SECONDARY_PAGE_NAME to pageName,
                        PARAM_STAY_TIME to stayTime
                    )
                )
            }
        }
        private val pageName: String
        private val stayTimeTracker: StayTimeTracker?

        init {
            if (pageView is PerformancePanelView) {
                pageName = "性能配置"
                stayTimeTracker = StayTimeTracker(pageView, secondaryPageBuryPoint("性能配置"))
            } else if (pageView is AiHelperView) {
                pageName = "AI游戏服务"
                stayTimeTracker = StayTimeTracker(pageView, secondaryPageBuryPoint("AI游戏服务"))
            } else if (pageView is VoiceChangerView) {
                pageName = "变声器"
                stayTimeTracker = StayTimeTracker(pageView, secondaryPageBuryPoint("变声器"))
            } else if (pageView is MoreToolsView) {
                pageName = "更多工具"
                stayTimeTracker = StayTimeTracker(pageView, secondaryPageBuryPoint("更多工具"))
            } else if (pageView is BaseChildView) {
                // 三级页面由内容视图决定页面名称
                pageName = when (pageView.contentView?.getChildAt(0)) {
                    is GameDisplayEnhanceView -> "显示增强"
                    is SollaLioView -> "触控增强"
                    is NetAccelerateView -> "网络加速"
                    is GameAudioEffectView -> "游戏音效"
                    else -> UNKNOWN_PAGE
                }
                stayTimeTracker = null
            } else {
                pageName = UNKNOWN_PAGE
                stayTimeTracker = null
            }
        }

        fun trackTertiaryPage() {
            // Unrecognized views send nothing.
            if (pageName == UNKNOWN_PAGE) {
                return
            }
            // Secondary pages report through their StayTimeTracker on detach, so only tertiary
            // pages send an expose event here, once for each call.
            if (stayTimeTracker == null) {
                track(
                    KEY_EXPOSE,
                    mapOf(PARAM_TIP to TIP_TERTIARY_PAGE_EXPOSE, PARAM_TERTIARY_PAGE_NAME to pageName)
                )
            }
        }

        companion object {
            private const val UNKNOWN_PAGE = "unknown"
        }
    }

    // 只转发第一次回调
    private class OnceModeCallback(
        private val realCallback: (Boolean, Boolean) -> Any?
    ) : GameModeManager.ModeStatusCallback {
        /**
         * Reset only by construction; each trackSwitchStatus call creates a new instance, so the
         * once-only rule applies per request.
         */
        private var firstCall = true

        override fun onModeStatus(status: Boolean, isWildMode: Boolean) {
            if (firstCall) {
                firstCall = false
                realCallback(status, isWildMode)
            }
        }
    }

    /**
     * Runs on whatever thread calls run, not through doInBackground; only the stay-page save at
     * the end goes to the background.
     */
    private class TabExposeTask(private val list: List<FunctionItem>) : Runnable {
        /**
         * Captured when switchTab creates the task, so the reported stay time spans from that call
         * to the first run.
         */
        private val startTime = currentTime
        private var tracked = false

        override fun run() {
            // Later runs return early, so the tab expose is reported at most once per task.
            if (tracked) {
                return
            }
            tracked = true
            // Read once, so the event and the saved stay page use the same value.
            val stayPage = stayPageByUtil
            track(
                KEY_EXPOSE,
                mapOf(
                    PARAM_TIP to TIP_GAME_TOOL_TAB_EXPOSE,
                    PARAM_STAY_PAGE to stayPage,
                    PARAM_STAY_TIME to (currentTime - startTime).toStayTime(),
                    PARAM_FUNCTION_LIST to list.mapIndexed { index, item -> item.toBpEntity(index) }
                )
            )
            // Saves this page as the last stay page for the current game, which the next
            // switch-status snapshot reports.
            saveStayPage(stayPage)
        }
    }
}

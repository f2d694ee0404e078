/*
 * Caches, per game package, which filters it supports and which filter it currently uses, loaded
 * from two content provider tables, and serves them to the settings UI as filter rows followed by
 * one switch row and one strength row. initFilter must run first: it loads the filter catalogue
 * and then the per-package rows on an IO coroutine, and starts the collector that forwards every
 * updateFilterModel change to FilterUpdatePersister. Support checks also record in preferences
 * which packages were seen on the current day, so the applied filter is tracked once per package
 * per day. The single instance is reached through instance.
 */
package com.miui.soltezo.utils

import app.appswitch.FilterAdapter.FilterItem
import app.appswitch.FilterAdapter.FilterItemModel
import app.appswitch.FilterAdapter.FilterStrengthModel
import app.appswitch.FilterAdapter.FilterSwitchModel
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.miui.common.AppContextHolder
import java.io.PrintWriter
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import app.turbo.util.DateUtils

class GameFilterUtils private constructor() {
    /** 应用包名与支持的滤镜ID */
    private val supportIdMap: MutableMap<String, String> by lazy { mutableMapOf() }

    /** 支持的滤镜ID与相关配置 */
    private val filterMap: MutableMap<String, FilterItemModel> by lazy { mutableMapOf() }

    /** 应用包名与当前所用的滤镜配置 */
    private val supportFilterMap: MutableMap<String, FilterItemModel> by lazy { mutableMapOf() }

    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * Holds the collector started by observeFilterUpdates; cancelJob stops further updates from
     * being persisted.
     */
    private var job: Job? = null
    private val updateFlow by lazy {
        // No replay and one buffer slot with DROP_OLDEST, so tryEmit never fails: a lagging
        // collector sees only the newest pending update, and updates emitted while no collector is
        // subscribed are lost.
        MutableSharedFlow<HashMap<String, Any>>(0, 1, BufferOverflow.DROP_OLDEST)
    }

    /**
     * 记录当天启用的滤镜。当天首次启用滤镜会清空之前的所有记录
     * @param packageName 应用包名
     */
    private fun recordSameDayFilter(packageName: String) {
        // The set holds a marker for the start of today plus the packages already recorded today;
        // on a new day a set like {oldMarker, a.b} is cleared to {todayMarker} before the package
        // is added.
        val record = GameBoxPreferenceHelper
            .getInstance().getPreferenceStringSet(KEY_SAME_DAY_FILTER, mutableSetOf<String>())
        val startOfDay = DateUtils.startOfDayMillis()
        if (!record.contains(startOfDay)) {
            record.clear()
            record.add(startOfDay)
        }
        // Tracking happens only on the first support check of a package each day; later checks
        // that day change nothing but still write the set back.
        if (!record.contains(packageName)) {
            record.add(packageName)
            applySupportFilter(packageName)
        }
        GameBoxPreferenceHelper.getInstance().setPreferenceStringSet(KEY_SAME_DAY_FILTER, record)
    }

    /**
     * 应用当前的滤镜配置
     */
    private fun applySupportFilter(pkg: String) {
        // Does nothing if no current config is loaded for the package; a null switch is reported
        // as false and a null strength as 0.
        supportFilterMap[pkg]?.let {
            val path = getPreviewPath(it.id)
            ToolboxEventTracker.trackFilterApplied(pkg, path, it.openSwitch ?: false, it.strength ?: 0)
        }
    }

    /**
     * 判断应用是否支持滤镜
     * @param pkg 应用包名
     */
    fun isSupported(pkg: String): Boolean {
        // Stays false for every package until initSupportFilter has filled the map on its
        // background coroutine.
        val isSupport = supportIdMap.containsKey(pkg)
        Log.i(TAG, "$pkg isSupport $isSupport")
        if (isSupport) {
            recordSameDayFilter(pkg)
        }
        return isSupport
    }


    fun cancelJob() {
        job?.cancel()
    }

    /**
     * 展示滤镜应用的Toast。 该提示最多展示三次
     * @param msg 提示信息
     */
    fun showApplyToast(msg: String) {
        val maxNotifyTimes = GameBoxPreferenceHelper.getInstance()
            .getPreferenceInt(KEY_FILTER_APPLY_TOTAL, 0)
        // The counter starts at 0, so the toast shows for stored values 0, 1 and 2, each showing
        // increments it, and from the fourth call on only a log line is written.
        if (maxNotifyTimes < 3) {
            GameBoxToastHelper.showToast(msg, Toast.LENGTH_LONG)
            GameBoxPreferenceHelper.getInstance()
                .setPreferenceInt(KEY_FILTER_APPLY_TOTAL, maxNotifyTimes + 1)
        } else {
            Log.i(TAG, "The maximum number of times has been reached！")
        }
    }

    fun updateFilterModel(pkg: String, filterModel: FilterItemModel) {
        // The cache is updated synchronously so getFilterList and isFilterOpen see the change at
        // once, while the provider write happens later on the IO collector.
        supportFilterMap[pkg] = filterModel
        updateFlow.tryEmit(hashMapOf(Pair("pkg", pkg), Pair("model", filterModel)))
    }

    fun dump(pw: PrintWriter) {
        pw.println("GameFilter dump start")
        try {
            pw.println("filter list")
            filterMap.map {
                it.value
            }.forEach {
                val id = it.id
                val openSwitch = it.openSwitch
                val strength = it.strength
                pw.println("$id, $openSwitch,$strength")
            }
            pw.println("game filter support list")
            supportIdMap.map {
                it
            }.forEach {
                pw.println("${it.key}, ${it.value}")
            }
        } catch (e: Exception) {
        }
        pw.println("GameFilter dump end")
    }

    fun getPreviewPath(id: Int): String {
        // Returns an empty string for ids not in the catalogue, including before it has loaded.
        return filterMap[id.toString()]?.path ?: ""
    }

    fun observeGameScene(onGameSceneChange: (pkg: String, state: Boolean) -> Unit) {
        val sceneValue = Settings.Global.getString(
            AppContextHolder.getApplication().contentResolver,
            "JOYOSE_GAME_SCENE"
        )
        // The value must split into exactly three parts: the first is the package, the second is
        // parsed by toBoolean so anything but true (ignoring case) is false, and the third is
        // ignored; a;true;x calls back with (a, true).
        val sceneList = sceneValue?.split(";")
        Log.d(TAG, "game filter scene value = $sceneList")
        if (sceneList?.size == 3) {
            try {
                onGameSceneChange(sceneList[0], sceneList[1].toBoolean())
            } catch (e: Exception) {
                Log.e(TAG, "get gameScene format error!", e)
            }
        }
    }

    /**
     * 获取指定游戏的滤镜表。 滤镜表的构成为[滤镜ID表][滤镜开关项][滤镜强度项]，
     * 滤镜开关项有值的条件为 滤镜ID非0.
     * 滤镜强度项同上
     * @param pkg 应用包名
     * @return 滤镜表
     */
    fun getFilterList(pkg: String): List<FilterItem> {
        val list = mutableListOf<FilterItem>()
        // Keeps the order of the support string and skips ids that are missing from filterMap.
        supportIdMap[pkg]?.split(";")?.forEach { fileId ->
            filterMap[fileId]?.let {
                list.add(FilterItemModel(it))
            }
        }
        val currentFilterModel: FilterItemModel? = supportFilterMap[pkg]
        var selectFilterItemModel: FilterItemModel? = null
        if (currentFilterModel != null) {
            for (item in list) {
                if (item is FilterItemModel) {
                    if (currentFilterModel.id == item.id) {
                        // 应用当前滤镜
                        if (item.openSwitch != null) item.openSwitch =
                            currentFilterModel.openSwitch
                        if (item.strength != null) item.strength = currentFilterModel.strength
                        item.select = true
                        selectFilterItemModel = currentFilterModel
                    } else {
                        item.select = false
                    }
                }
            }
        }

        // The list always ends with one switch row and one strength row; their values are null
        // when nothing matched or the selected id is 0. Selected id 3 with switch true and
        // strength 60 appends switch(3, true) and strength(3, 60).
        if (selectFilterItemModel != null) {
            list.add(
                FilterSwitchModel(
                    selectFilterItemModel.id,
                    if (isNoFilter(selectFilterItemModel.id)) null else selectFilterItemModel.openSwitch
                )
            )
            list.add(
                FilterStrengthModel(
                    selectFilterItemModel.id,
                    if (isNoFilter(selectFilterItemModel.id)) null else selectFilterItemModel.strength
                )
            )
        } else {
            list.add(FilterSwitchModel(0, null))
            list.add(FilterStrengthModel(0, null))
        }
        return list
    }

    fun initFilter() {
        Log.i(TAG, "initFilter")
        // Support rows are read after the catalogue within one coroutine; the collector below
        // starts at once without waiting for either load.
        scope.launch {
            initFilterMap()
            initSupportFilter()
        }
        observeFilterUpdates()
    }


    private fun observeFilterUpdates() {
        // Collecting a shared flow never completes on its own, so this runs until cancelJob or the
        // scope is cancelled.
        job = scope.launch {
            updateFlow.onStart {
                Log.i(TAG, "start update filter job")
            }.onCompletion {
                Log.i(TAG, "end update filter job")
            }.collect(FilterUpdatePersister)
        }
    }

    private fun initFilterMap() {
        Log.i(TAG, "initFilterMap")
        try {
            AppContextHolder.getApplication().contentResolver.query(
                Uri.parse("content://com.xiaomi.Joyose.provider/game_filter_config"),
                null, null, null, null
            )?.use {
                while (it.moveToNext()) {
                    val filterId = it.getInt(it.getColumnIndexOrThrow("filter_id"))
                    val filterName = it.getString(it.getColumnIndexOrThrow("filter_name"))
                    val dynamicStrength = it.getInt(it.getColumnIndexOrThrow("dynamic_strength"))
                    val previewPath = it.getString(it.getColumnIndexOrThrow("preview_path")) ?: ""
                    // Filter id 0 gets no switch and every other filter starts switched off;
                    // strength starts at 100 only when dynamic_strength is 1, otherwise it is null
                    // and the filter has no strength control.
                    val openSwitch: Boolean? = if (isNoFilter(filterId)) null else false
                    val strength: Int? = if (dynamicStrength == 1) 100 else null
                    val item =
                        FilterItemModel(
                            filterName,
                            filterId,
                            previewPath,
                            openSwitch,
                            strength = strength
                        )
                    filterMap[filterId.toString()] = item
                }
            } ?: Log.i(TAG, "init filter return empty")
        } catch (e: Exception) {
            Log.e(TAG, "initFilterMap fail $e")
        }
    }

    private fun initSupportFilter() {
        Log.i(TAG, "initSupportFilter")
        AppContextHolder.getApplication().contentResolver.query(
            Uri.parse("content://com.xiaomi.Joyose.provider/game_supported_effects"),
            null, null, null, null
        )?.let {
            while (it.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; it
                // is caught per row, so the loop logs and moves on.
                try {
                    val packageName = it.getString(it.getColumnIndexOrThrow("package_name"))
                    val supportId = it.getString(it.getColumnIndexOrThrow("support_ids"))
                    val currentId = it.getInt(it.getColumnIndexOrThrow("current_id"))
                    val currentStrength = it.getInt(it.getColumnIndexOrThrow("current_strength"))
                    val vignettingSwitch = it.getInt(it.getColumnIndexOrThrow("vignetting_switch"))
                    supportIdMap[packageName] = supportId
                    supportFilterMap[packageName] = FilterItemModel(
                        currentId,
                        if (vignettingSwitch == -1) null else(vignettingSwitch == 1),
                        if (currentStrength == -1) null else currentStrength
                    )
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "get support filter error!", e)
                }
            }
            it.close()
        } ?: Log.i(TAG, "SupportFilter return empty")
    }

    fun isFilterOpen(pkg: String): Boolean {
        // A package with no stored config counts as id 0, so the result is false both for unknown
        // packages and for the no-filter choice.
        val openFilterId = supportFilterMap[pkg]?.id ?: 0
        Log.i(TAG, "$pkg openFilter id = $openFilterId")
        return !isNoFilter(openFilterId)
    }

    /**
     * 判断当前滤镜项是否无滤镜
     */
    fun isNoFilter(id: Int): Boolean {
        return id == 0
    }

    companion object {
        private const val TAG = "GameFilter_Utils"
        private const val KEY_SAME_DAY_FILTER = "same_day_filter"
        private const val KEY_FILTER_APPLY_TOTAL = "game_filter_apply_total"

        /**
         * Set by the first construction; the init block throws on any later one, so
         * SingletonHolder is where the instance comes from.
         */
        private var attached = false

        @JvmStatic
        val instance: GameFilterUtils
            get() = SingletonHolder.instance

    }

    init {
        if (attached) {
            throw Throwable("SingleTon is begin attached!")
        }
        attached = true
    }

    /**
     * Built on first access to instance, with JVM class initialization making that creation happen
     * once.
     */
    private object SingletonHolder {
        val instance = GameFilterUtils()
    }
}

/*
 * Builds and sends analytics events for toolbox pages. setScenario records the toolbox label,
 * package and activity and clears the set of reported pages, so it should run before a scene's
 * report calls. reportFeatures and reportFilteredFeatures keep the features whose key passes a
 * check (visibility, for views) and pass them to reportFeatureInitialized, which reports each page
 * at most once per scenario. Each event merges its own fields with the shared parameters from
 * getEventParams and is sent from a GlobalScope coroutine, with the tracking call on the IO
 * dispatcher.
 */
package com.miui.soltezo.utils

import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.View
import com.miui.analytics.AnalyticsUtil
import com.miui.common.AppContextHolder
import com.miui.securitycenter.Application
import app.display.DisplayCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ## 埋点统计器。
 * 
 * ### 使用方式如下:
 * 1. 在界面打开时设定场景；
 * 2. 调用[reportFilteredFeatures]或[reportFeatureInitialized]上报功能初始化。
 */
object StatTracker {

  enum class ToolboxType(private val label: String) {
    GAME("game"),
    VIDEO("video"),
    COMMUNICATION("communication");

    fun getLabel() = label
  }

  private var appPackageName = ""
  private var appActivityName = ""
  private var toolboxName = ""

  /**
   * Fold state and version status are computed on first use and then cached for the life of the
   * process, unlike orientation and screen type, which are read for every event.
   */
  private val phoneTypeLazy = lazy {
    detectFoldState()
  }

  private val versionStatusLazy = lazy {
    detectVersionStatus()
  }

  // 一些易于统计的事件，  首次进入某个界面时进行上传
  private val reportedPages = mutableSetOf<String?>()

  /**
   * Below API R this returns the string "null", not a null value. Rotations of 90 and 270 count as
   * landscape, and 0 and 180 count as portrait.
   */
  private fun getOrientation(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      with(DisplayCompat.getDisplay(AppContextHolder.getContext().applicationContext)) {
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
          "landscape"
        } else {
          "portrait"
        }
      }
    } else {
      "null"
    }
  }

  /**
   * This runs inside the coroutines, so it reads the scenario fields as they are when the event is
   * built, not when the report was called.
   */
  private fun getEventParams(): MutableMap<String, String?> {
    return mutableMapOf(
      "app_pkg_name_in_use" to appPackageName,
      "app_activity_in_use" to appActivityName,
      "screen_type" to getScreenType(),
      "phone_type" to getPhoneType(),
      "toolbox_in_use" to toolboxName,
      "version_status" to getVersionStatus(),
      "app_orientation" to getOrientation(),
    )
  }

  private fun getPhoneType() = phoneTypeLazy.value

  /**
   * 获取屏幕类型
   * @return outer 外屏，inner 内屏
   */
  private fun getScreenType(): String {
    return if (HardwareSupportUtils.isOuterScreen(Application.getInstance())) {
      "outer"
    } else {
      "inner"
    }
  }

  private fun getVersionStatus() = versionStatusLazy.value

  /**
   * 手机类型
   * @return fold 折叠屏，normal 普通机型
   */
  @JvmStatic
  private fun detectFoldState(): String {
    return if (HardwareSupportUtils.isFoldDevice()) "fold" else "normal"
  }

  /**
   * 手机的版本状态
   * @return full 标准版，simplified 简化版
   */
  @JvmStatic
  private fun detectVersionStatus(): String {
    return if (!GameTitleStore.isGameCenterSupported()) {
      "simplified"
    } else {
      "full"
    }
  }

  /**
   * 设定相关场景信息
   */
  @JvmStatic
  fun setScenario(
    toolbox: ToolboxType, appPackageName: String?, appActivityName: String?
  ) {
    // Clearing makes every page reportable again under the new scenario.
    reportedPages.clear()

    Log.i(
      "StatisticsAnalytics",
      "setScenario: toolbox = ${toolbox.getLabel()}, appPackage: $appPackageName, appActivity: $appActivityName"
    )
    this.toolboxName = toolbox.getLabel()
    this.appPackageName = appPackageName ?: ""
    this.appActivityName = appActivityName ?: ""
  }

  private suspend fun trackEventSuspend(params: Map<String, String?>) {
    withContext(Dispatchers.IO) {
      // 通用自动构建参数，涵盖App信息
      AnalyticsUtil.trackGameTurboEvent("statistics", params, "game_turbo_new")
    }
  }

  /**
   * 上报功能模块初始化事件
   * @param page 功能模块名称
   * @param features 已初始化的特性
   */
  @JvmStatic
  fun reportFeatureInitialized(page: String, features: List<String>) {
    // The page is marked before the coroutine starts, so a repeat call returns at once. An empty
    // feature list still marks the page and sends the toolbox event.
    if (reportedPages.contains(page)) return
    reportedPages.add(page) // 上报了就不再上报

    // This runs in its own coroutine, so it has no set order relative to the feature events below.
    reportToolboxInitialized(page)

    GlobalScope.launch {
      val statisticsData = features.toList()

      Log.i("StatisticsAnalytics", "featureInitialized: $statisticsData")

      val baseMap = getEventParams()
      // One event is sent per feature, so features ["a", "b"] produce two events that differ only
      // in content_type.
      statisticsData.forEach {
        val expandMap = mutableMapOf<String, String?>(
          "statistics_type" to "feature_initialized",
          "content_type" to it,
          "page_type" to page
        ) + baseMap
        // The sends run one after another, because each call suspends until its IO block finishes.
        trackEventSuspend(expandMap)
      }
    }
  }

  /**
   * 以对应View是否可见为条件，调用[reportFilteredFeatures]
   * @param page 功能模块名称
   * @param views 对应相应特性的View
   * @param features 预先选定的特性
   */
  @JvmStatic
  fun reportFeatures(page: String, views: List<View?>, features: List<String>) {
    reportFilteredFeatures(page, views, features) { isVisible(it) }
  }


  /**
   * 过滤特定项目，上传符合要求的对象列表。
   * @param page 功能模块名称
   * @param keys  对应相应特性的Key值，用来映射结果
   * @param features 预先选定的特性
   * @param prediction  预测器
   */
  @JvmStatic
  fun <T> reportFilteredFeatures(
    page: String,
    keys: List<T>,
    features: List<String>,
    prediction: (T) -> Boolean
  ) {
    if (reportedPages.contains(page)) return
    // A mismatch drops the report without marking the page, so a later call with matching lists
    // can still report it.
    if (keys.size != features.size) {
      Log.w("StatisticsAnalytics", "Warning: size of keys is not match with features, ignoring!")
      return
    }

    val validList = mutableListOf<String>()
    // For example, keys that pass [true, false, true] with features [x, y, z] give validList [x,
    // z].
    features.forEachIndexed { index, feature ->
      if (prediction(keys[index])) {
        validList.add(feature)
      }
    }

    reportFeatureInitialized(page, validList)
  }

  /**
   * 判断是否在显示
   */
  @JvmStatic
  private fun isVisible(view: View?): Boolean {
    // A null view counts as not visible, and so do both INVISIBLE and GONE.
    return view?.visibility == View.VISIBLE
  }

  /**
   * 工具箱初始化
   */
  @JvmStatic
  fun reportToolboxInitialized(panel: String) {
    // This does not check reportedPages, so callers that use it directly send an event on every
    // call.
    GlobalScope.launch {
      Log.i("StatisticsAnalytics", "toolboxInitialized: $panel")
      val expandMap = mutableMapOf<String, String?>(
        "statistics_type" to "toolbox_initialized",
        "content_type" to panel
      ) + getEventParams()
      trackEventSuspend(expandMap)
    }
  }
}

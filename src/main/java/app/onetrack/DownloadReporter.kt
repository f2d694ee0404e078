/*
 * Reports download and game-launch analytics events through one shared OneTrack instance held by a
 * process-wide singleton. Call initialize first: until then the initialized flag is false, and
 * every tracking method and setPrivacyAccepted returns without doing anything. Each event helper
 * launches an IO coroutine that builds a parameter map, adds "preload_from_app" = "gs", and passes
 * the map to track. track is the single point that calls the SDK, and it swallows any Throwable.
 */
package app.onetrack

import android.content.Context
import app.download.model.PreDownloadTask
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadReporter {
    private val tag = "OneTrackImpl"

    private constructor()

    companion object {
        // SYNCHRONIZED mode makes concurrent first reads of instance build only one
        // DownloadReporter, and the private constructor leaves instance as the only way to get
        // one.
        val lazyInstance: Lazy<DownloadReporter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadReporter() }
        val instance: DownloadReporter by lazyInstance
    }

    private var oneTrack: OneTrack? = null

    /**
     * Only initialize sets this, and nothing resets it, so once initialize has run every later
     * call goes through to the SDK.
     */
    private var initialized: Boolean = false

    /**
     * Calling this again creates a new OneTrack instance and replaces the previous one. The
     * privacy-accepted flag is applied to the new instance after it is created.
     */
    fun initialize(context: Context, accepted: Boolean) {
        val build =
            Configuration.Builder()
                .setAppId("YOUR_ONETRACK_APP_ID")
                .setMode(OneTrack.Mode.SDK)
                .setInternational(false)
                .setUseCustomPrivacyPolicy(true)
                .build()
        oneTrack = OneTrack.createInstance(context, build)

        initialized = true

        oneTrack?.setCustomPrivacyPolicyAccepted(accepted)
    }

    /**
     * Catching Throwable means a failure inside the SDK never reaches callers, including the
     * coroutines launched below.
     */
    fun track(eventName: String?, map: Map<String, Any?>?) {
        if (!initialized) return
        try {
            oneTrack?.track(eventName, map)
        } catch (e: Throwable) {
        }
    }

    fun trackTaskEvent(
        task: PreDownloadTask,
        eventName: String,
        extraParam: HashMap<String, Any> = HashMap(),
    ) {
        if (!initialized) return
        // Each call starts its own scope on Dispatchers.IO, so the caller does not wait. Events
        // from separate calls may reach track in any order.
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_task_id"] = task.taskId
            map["preload_package_name"] = task.packageName
            map["preload_from_app"] = "gs"
            // extraParam entries are added last, so they overwrite the three default keys. For
            // example, passing "preload_from_app" = "x" sends "x" instead of "gs".
            map.putAll(extraParam)
            track(eventName, map)
        }
    }

    fun trackDownloadFail(pkgName: String, errorCode: Int, taskId: Long) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_package_name"] = pkgName
            map["preload_task_id"] = taskId
            map["preload_source_error_code"] = errorCode
            map["preload_from_app"] = "gs"
            track("EVENT_DOWNLOAD_FAIL", map)
        }
    }

    fun trackDownloadPause(pkgName: String, errorCode: Int, taskId: Long) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_package_name"] = pkgName
            map["preload_task_id"] = taskId
            map["preload_source_error_code"] = errorCode
            map["preload_from_app"] = "gs"
            track("EVENT_DOWNLOAD_PAUSE", map)
        }
    }

    fun trackDownloadSuccess(pkgName: String, taskId: Long) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_package_name"] = pkgName
            map["preload_task_id"] = taskId
            map["preload_from_app"] = "gs"
            track("EVENT_DOWNLOAD_SUCCESS", map)
        }
    }

    fun trackGameLaunchSuccess(pkgName: String, taskId: Long) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_package_name"] = pkgName
            map["preload_task_id"] = taskId
            map["preload_from_app"] = "gs"
            track("EVENT_GAME_LAUNCH_SUCCESS", map)
        }
    }

    fun trackDownload(num: Int, errorCode: Int?, errMsg: String?) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            // The value type is Any? so that a null errorCode or errMsg is stored as a null entry
            // rather than rejected.
            val map = HashMap<String, Any?>(4)
            map["preload_num"] = num
            map["preload_from_app"] = "gs"
            map["preload_source_error_code"] = errorCode
            map["preload_err_msg"] = errMsg
            track("EVENT_DOWNLOAD", map)
        }
    }

    /**
     * Always reports error code 0 and passes errMsg through unchanged, so the event sent is
     * EVENT_DOWNLOAD.
     */
    fun trackDownloadError(num: Int, errMsg: String? = "") {
        trackDownload(num, 0, errMsg)
    }

    fun trackStartDownload(pkgName: String, taskId: Long) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_package_name"] = pkgName
            map["preload_task_id"] = taskId
            map["preload_from_app"] = "gs"
            track("EVENT_START_DOWNLOAD", map)
        }
    }

    fun trackStartGameLaunch(pkgName: String, taskId: Long) {
        if (!initialized) return
        CoroutineScope(Dispatchers.IO).launch {
            val map = HashMap<String, Any>(4)
            map["preload_package_name"] = pkgName
            map["preload_task_id"] = taskId
            map["preload_from_app"] = "gs"
            track("EVENT_START_GAME_LAUNCH", map)
        }
    }

    /**
     * Before initialize has run, this call is ignored, not stored. The flag then comes only from
     * initialize's accepted argument.
     */
    fun setPrivacyAccepted(accepted: Boolean) {
        if (!initialized) return
        oneTrack?.setCustomPrivacyPolicyAccepted(accepted)
    }
}

/*
 * Tracks battery temperature and level, screen state and default-network state in StateFlows that
 * callers read or collect. It also offers one-shot checks for test mode and power saving, and
 * keeps a stored set of packages being downloaded. Each monitor object is a process-wide
 * singleton. Its register installs one receiver or network callback and seeds the flow with the
 * current value; later system events overwrite that value, and unregister removes the receiver or
 * callback. A second register without an unregister in between does nothing, and the flows keep
 * their last value after unregister.
 */
package service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.PowerManager
import android.os.SystemProperties
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import monitor.NetworkState

// The device conditions that the predownload job checks before and watches during a run.

/** Battery temperature (tenths of a degree) and level (percent), from the battery broadcast. */
object BatteryMonitor {
    /**
     * Both flows start at 0 until an update arrives; a missing extra also reads as 0.
     */
    private val temperature = MutableStateFlow(0)
    private val level = MutableStateFlow(0)
    /**
     * Non-null while registered; read checks it and skips its one-shot query, since the receiver
     * already keeps the flows current.
     */
    private var receiver: BroadcastReceiver? = null

    private fun update(intent: Intent?) {
        intent ?: return
        temperature.value = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
        // A missing scale counts as 100, and a scale of 0 or less is also replaced by 100 so the
        // division below never divides by zero.
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Example: level 45 with scale 50 gives 45 * 100 / 50 = 90; integer division truncates, so
        // level 1 of scale 3 gives 33.
        level.value = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / if (scale > 0) scale else 100
    }

    private fun read(context: Context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing. This gives a current value when nothing is registered; the result
        // may be null, which update ignores.
        if (receiver == null) update(context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)))
    }

    /**
     * When no receiver is registered the current battery state is read first, so a caller that
     * never called register still sees a fresh value and not the initial 0.
     */
    fun temperatureFlow(context: Context): StateFlow<Int> = temperature.also { read(context) }

    fun batteryLevelFlow(context: Context): StateFlow<Int> = level.also { read(context) }

    @Synchronized
    fun register(context: Context) {
        if (receiver != null) return
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = update(intent)
        }
        receiver = r
        // The receiver is registered on the application context. Because the broadcast is sticky,
        // the call returns the last battery intent at once, so the flows are filled before the
        // first callback.
        update(context.applicationContext.registerReceiver(r, IntentFilter(Intent.ACTION_BATTERY_CHANGED)))
    }

    @Synchronized
    fun unregister(context: Context) {
        val r = receiver ?: return
        receiver = null
        // receiver is cleared before unregistering and any failure is swallowed, so a later
        // register always starts again.
        runCatching { context.applicationContext.unregisterReceiver(r) }
    }
}

/** Whether the screen is on, from the power manager and the screen broadcasts. */
object BatteryInfo {
    private val screenOn = MutableStateFlow(false)
    /**
     * The application context the receiver was registered on, kept so that unregister, which takes
     * no context, removes it from that same context.
     */
    private var context: Context? = null
    private var receiver: BroadcastReceiver? = null

    fun isScreenOn(context: Context) = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    fun screenStateFlow(): StateFlow<Boolean> = screenOn

    @Synchronized
    fun register(context: Context) {
        if (receiver != null) return
        val app = context.applicationContext
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only the screen-on and screen-off actions are subscribed, so any action other
                // than screen on means off.
                screenOn.value = intent.action == Intent.ACTION_SCREEN_ON
            }
        }
        // The flow is seeded before the receiver goes in, so it holds the real state even before
        // the first broadcast.
        screenOn.value = isScreenOn(app)
        app.registerReceiver(r, IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) })
        this.context = app
        receiver = r
    }

    @Synchronized
    fun unregister() {
        val r = receiver ?: return
        receiver = null
        runCatching { context?.unregisterReceiver(r) }
    }
}

/** The default network: connected, and free (not metered). */
object PreferenceUtils {
    private val state = MutableStateFlow(NetworkState(false, false))
    private var manager: ConnectivityManager? = null
    private var callback: ConnectivityManager.NetworkCallback? = null

    /**
     * A null capability set, as when there is no active network, maps to not connected and not
     * free; a metered connection gives (true, false).
     */
    private fun stateOf(caps: NetworkCapabilities?) = NetworkState(
        caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true,
        caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) == true
    )

    fun networkState(): NetworkState = state.value

    fun networkStateFlow(): StateFlow<NetworkState> = state

    @Synchronized
    fun register(context: Context) {
        if (callback != null) return
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork may be null; getNetworkCapabilities then gives null, and stateOf turns
        // that into both flags false.
        state.value = stateOf(cm.getNetworkCapabilities(cm.activeNetwork))
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                state.value = stateOf(caps)
            }

            override fun onLost(network: Network) {
                // Losing the default network clears both flags; the next default network arrives
                // through onCapabilitiesChanged.
                state.value = NetworkState(false, false)
            }
        }
        cm.registerDefaultNetworkCallback(cb)
        manager = cm
        callback = cb
    }

    @Synchronized
    fun unregister() {
        val cb = callback ?: return
        callback = null
        runCatching { manager?.unregisterNetworkCallback(cb) }
    }
}

/**
 * Reads device modes fresh on every call; nothing is cached or registered.
 */
object DeviceStateChecker {
    /** MIUI optimization switched off (persist.sys.miui_optimization false) is the CTS mode. */
    fun isCtsMode() = !SystemProperties.getBoolean("persist.sys.miui_optimization", true)

    fun isPowerSaveMode(context: Context) =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
}

/** Keeps the packages whose predownload runs now, in the "predownload_state" preferences. */
object DownloadNotifier {
    private const val KEY = "downloading"

    private fun prefs(context: Context) = context.getSharedPreferences("predownload_state", Context.MODE_PRIVATE)

    private fun edit(context: Context?, change: (MutableSet<String>) -> Unit) {
        // A null context makes every edit do nothing.
        context ?: return
        synchronized(this) {
            // The stored set is copied before it is changed, because the set getStringSet returns
            // must not be modified in place, and a new set is what lets putStringSet record the
            // change.
            val set = prefs(context).getStringSet(KEY, emptySet())!!.toMutableSet()
            // The lock spans read, change and write, so two concurrent edits cannot drop each
            // other's package; apply writes to disk later.
            change(set)
            prefs(context).edit().putStringSet(KEY, set).apply()
        }
    }

    /**
     * Adding a package that is already in the set leaves the set unchanged, and removing one that
     * is absent does nothing.
     */
    fun markDownloading(context: Context?, packageName: String) = edit(context) { it.add(packageName) }

    fun clearDownloading(context: Context?, packageName: String) = edit(context) { it.remove(packageName) }

    fun clearAll(context: Context?) = edit(context) { it.clear() }
}

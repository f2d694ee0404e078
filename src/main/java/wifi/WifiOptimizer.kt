/*
 * Holds at most one low-latency Wi-Fi lock in a process-wide object. Enabling twice keeps the same
 * lock, and disabling releases the lock and forgets it.
 */
package wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log

/**
 * Wi-Fi optimization for a game in battle: a low-latency Wi-Fi lock held while it is on.
 */
object WifiOptimizer {
    private const val TAG = "WifiOptimizer"
    private var lock: WifiManager.WifiLock? = null

    @JvmStatic
    @Synchronized
    fun setEnabled(context: Context, enabled: Boolean) {
        if (enabled) {
            if (lock == null) {
                val wifiManager = context.applicationContext.getSystemService(WifiManager::class.java) ?: return
                lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, TAG).also {
                    // The lock is not reference counted, so one release frees it however many
                    // acquires happened.
                    it.setReferenceCounted(false)
                    it.acquire()
                }
            }
        } else {
            lock?.let { if (it.isHeld) it.release() }
            lock = null
        }
        Log.d(TAG, "setEnabled: $enabled")
    }
}

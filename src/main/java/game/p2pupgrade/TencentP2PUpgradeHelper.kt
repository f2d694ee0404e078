/*
 * Decides whether the boosted game uses a p2p upgrade path for Wi-Fi optimization, which only the
 * two packages in GAME_PACKAGES do. interceptWifiOptimize checks that support once. When the game
 * is supported, it restores the cached in-battle state and registers a BoosterCallback with the
 * Joyose service, which it finds by reflection on ServiceManager. The callback reacts to event 4
 * by switching Wi-Fi optimization on or off and storing the flag under a per-package key. release
 * unregisters that same lazily created callback instance.
 */
package game.p2pupgrade

import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.miui.soltezo.service.DockWindowManagerService
import com.miui.securitycenter.Application
import com.xiaomi.joyose.IJoyoseInterface
import com.xiaomi.joyose.IMiGameBoosterCallback
import app.settings.AppSettingsPrefs
import wifi.WifiOptimizer

class TencentP2PUpgradeHelper(private val serviceManager : DockWindowManagerService) {

    /**
     * Computed on first use from the booster package name and fixed afterwards, for example
     * "in_battle_com.tencent.tmgp.sgame".
     */
    private val inBattleKey by lazy { buildInBattleKey() }

    /**
     * Lazy, so registerCallback and release pass the same instance to the service.
     */
    private val callback by lazy { newCallback() }


    private val supportsP2PUpgrade by lazy {
        checkGameSupported()
    }

    /**
     * The service is looked up again on every access. The static getService is invoked with a null
     * receiver, and if it returns null the cast to IBinder throws; both callers catch that
     * exception and log it.
     */
    private val joyoseInterface: IJoyoseInterface? get() {
        return IJoyoseInterface.Stub.asInterface(
            Class.forName("android.os.ServiceManager")
                .getDeclaredMethod("getService", String::class.java)
                .invoke(null, "xiaomi.joyose") as IBinder
        )
    }

    fun newCallback(): BoosterCallback {
        return createCallback()
    }

    private fun isSupportP2PUpgrade(): Boolean {
        return supportsP2PUpgrade
    }

    /**
     * Each call while the game is supported registers again. The result is the cached support
     * check.
     */
    fun interceptWifiOptimize(): Boolean {
        val isSupport = isSupportP2PUpgrade()
        logError("interceptWifiOptimize isSupportP2PUpgrade = $isSupport")
        if (isSupport) registerCallback()
        return isSupport
    }

    fun buildInBattleKey(): String {
        return logInBattleKey()
    }

    fun release() {
        logError("release")
        if (isSupportP2PUpgrade()) try {
            joyoseInterface?.unRegisterCallbackInner(
                "com.miui.securitycenter",
                callback
            )
        } catch (e: java.lang.Exception) {
            logError("unRegisterCallbackInner failed", e)
        }
    }

    /**
     * Logs at error level with this instance's hashCode so output from different helpers can be
     * told apart.
     */
    private fun logError(message: String, e: Throwable? = null) {
        val hashCode = hashCode()
        val line = "hash: $hashCode $message"
        if (e != null) {
            Log.e("TencentP2PUpgradeHelper", line, e)
        } else {
            Log.e("TencentP2PUpgradeHelper", line)
        }
    }

    private fun registerCallback() {
        logError("registerJoyoseCallback")
        try {
            // A cold start forces optimization off and stores false. Otherwise, a cached true
            // turns it back on, and a cached false changes nothing.
            if (serviceManager.mColdStart) {
                logError("the game is cold start, turn wifi optimization off")
                setWifiOptimize(inBattleKey, false)
            } else if (AppSettingsPrefs.getBoolean(inBattleKey, false)) {
                logError("cached in battle is true, start wifi optimization")
                setWifiOptimize(inBattleKey, true)
            }
            // Registers for event id 4, the same id that BoosterCallback.onEvent handles.
            joyoseInterface?.registerCallbackInner(
                4, "com.miui.securitycenter",
                callback
            )
        } catch (e: Throwable) {
            logError("registerJoyoseCallback failed", e)
        }
    }

    private fun createCallback(): BoosterCallback {
        return BoosterCallback(inBattleKey)
    }

    fun checkGameSupported(): Boolean {
        // An exact match on the package name, so any other package, even a similar one, is
        // unsupported.
        val isSupport = GAME_PACKAGES.contains(serviceManager.getBoosterPkgName())
        logError(
            "this game " + serviceManager.getBoosterPkgName() + (if (isSupport) "" else " not")
                    + " supports p2p upgrade"
        )
        return isSupport
    }

    private fun logInBattleKey(): String {
        val inBattleKey = inBattleKeyOf(serviceManager.getBoosterPkgName())
        logError("inBattleKey is $inBattleKey")
        return inBattleKey
    }




    class BoosterCallback(private val inBattleKey: String) : IMiGameBoosterCallback.Stub() {
        override fun onEvent(eventId: Int, bundle: Bundle?) {
            // Other event ids and a null bundle are ignored. A missing "game_start" key reads as
            // false and turns optimization off.
            if (eventId == 4) {
                bundle?.let { b ->
                    val gameStart = b.getBoolean("game_start", false)
                    Log.d(
                        TAG,
                        "IMiGameBoosterCallback.onEvent(gameStart: $gameStart)"
                    )
                    setWifiOptimize(inBattleKey, gameStart)
                }
            }
        }

        /**
         * Nothing is done for synchronous events; the bundle is returned unchanged.
         */
        override fun onEventSync(i: Int, bundle: Bundle?): Bundle? {
            return bundle
        }
    }

    companion object {
        private const val TAG = "TencentP2PUpgradeHelper"

        private fun inBattleKeyOf(packageName: String): String {
            return "in_battle_$packageName"
        }

        /**
         * Packages of the games that support p2p upgrade
         */
        private val GAME_PACKAGES = arrayOf(
            "com.tencent.tmgp.sgame",
            "com.tencent.tmgp.sgamece"
        )

        private fun setWifiOptimize(inBattleKey: String, isOn: Boolean) {
            turnWifiOptimize(inBattleKey, isOn)
        }

        private fun turnWifiOptimize(inBattleKey: String, isOn: Boolean) {
            // The flag is stored before the optimizer is switched, so registerCallback can read
            // the last state on a later run.
            AppSettingsPrefs.putBoolean(inBattleKey, isOn)
            WifiOptimizer.setEnabled(Application.getInstance(), isOn)
            Log.d(
                TAG,
                "turnWifiOptimize(inBattleKey: $inBattleKey, isOn: $isOn)"
            )
        }
    }
}

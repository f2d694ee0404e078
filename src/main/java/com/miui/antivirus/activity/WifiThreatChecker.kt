/*
 * Checks the connected Wi-Fi network against a JSON report from AntiFraudAppList and posts
 * progress text to the shared state flow. checkWifi tests four flags in a fixed order and stops at
 * the first one set, returning a WifiResult with that message; invoking the result removes the
 * current network. If the check cannot run, it returns the local marker.
 */
package com.miui.antivirus.activity

import android.content.Context
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log
import app.antivirus.accessibility.AntiFraudAppList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.Continuation
import org.json.JSONException
import org.json.JSONObject
import com.miui.securitycenter.R

class WifiThreatChecker(
    private val context: Context,
    private val _progress: MutableStateFlow<ScanItemContent>
) {

    private fun removeCurrentNetwork() {
        val wifiManager = context.getSystemService(WifiManager::class.java)
        val wifiInfo = wifiManager.connectionInfo
        wifiManager.removeNetwork(wifiInfo.networkId)
    }

    suspend fun checkWifi(): ScanTypeMarker {
        // Both the anti-fraud service and Wi-Fi must be available; if either is not, the local
        // marker is returned instead of the none marker.
        if (AntiFraudAppList.isAvailable() && context.getSystemService(WifiManager::class.java).isWifiEnabled) {
            val wifiJson = AntiFraudAppList.getWifiInfo()
            Log.d("VirusScanActivity", "wifi: $wifiJson")
            if (TextUtils.isEmpty(wifiJson)) {
                return ScanTypeMarker.ScanTypeNoneHolder.INSTANCE
            }
            try {
                val wifiInfo = JSONObject(wifiJson)
                _progress.emit(TextItem(context.getString(R.string.wifi_threat_checker_progress_emit_1)))
                val encryptionResult = context.getString(R.string.wifi_encrypt_content)
                // This order sets priority, so a report with both the encryption and DNS flags set
                // yields only the encryption message. optBoolean treats a missing key as false.
                if (wifiInfo.optBoolean("wifi_item_encryption")) {
                    _progress.emit(TextItem(encryptionResult))
                    return WifiResult(encryptionResult)
                }
                val dnsResult = context.getString(R.string.wifi_dns_content)
                if (wifiInfo.optBoolean("wifi_item_dns")) {
                    _progress.emit(TextItem(dnsResult))
                    return WifiResult(dnsResult)
                }
                val fakeResult = context.getString(R.string.wifi_fake_content)
                if (wifiInfo.optBoolean("wifi_item_fake")) {
                    _progress.emit(TextItem(fakeResult))
                    return WifiResult(fakeResult)
                }
                val arpResult = context.getString(R.string.wifi_arp_content)
                if (wifiInfo.optBoolean("wifi_item_arp")) {
                    _progress.emit(TextItem(arpResult))
                    return WifiResult(arpResult)
                }
            } catch (e: JSONException) {
                // A malformed report is treated like an empty one.
                return ScanTypeMarker.ScanTypeNoneHolder.INSTANCE
            }
        } else {
            Log.i("VirusScanActivity", "WiFi check was skipped.")
            return ScanTypeMarker.ScanTypeLocalHolder.INSTANCE
        }
        // Reached when all four flags are false or absent.
        return ScanTypeMarker.ScanTypeNoneHolder.INSTANCE
    }

    inner class WifiResult(val type: String) : ScanTypeMarker.ScanTypeCallback {

        /**
         * Ignores the continuation and removes whichever network is connected when call runs,
         * which may differ from the one that was scanned.
         */
        override fun call(continuation: Continuation<*>?): Any {
            removeCurrentNetwork()
            return Unit
        }

        override fun toString(): String {
            // The message string is also the display text.
            return type
        }
    }
}

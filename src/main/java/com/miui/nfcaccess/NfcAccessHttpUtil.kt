/*
 * Requests the remote config and parses the JSON reply into a Response of ConfigData. The result
 * is null when the request returns null or when parsing throws.
 */
package com.miui.nfcaccess

import app.device.HttpUtils
import app.device2.RequestTag
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NfcAccessHttpUtil {
    private val logger = NfcLogger("NfcAccessHttpUtil")

    @JvmStatic
    fun fetchConfig(dataVersion: Int): Response<ConfigData>? {
        // Sends the device name and the caller's current data version as parameters.
        return HttpUtils.request(
            mapOf(
                "deviceModel" to Build.DEVICE,
                "appDataVersion" to dataVersion.toString()
            ),
            "https://fraud-detection.engine.example/nfc/antifraud/config",
            RequestTag("")
        )?.also {
            logger.debug("getConfig result = $it")
        }?.fromJsonTypeToken<Response<ConfigData>>()
    }

    private inline fun <reified T> String.fromJsonTypeToken() = try {
        Gson().fromJson<T>(
            this,
            object : TypeToken<T>() {}.type // 必须用它，不能用T::class.java，因为有泛型
        )
    } catch (e: Exception) {
        // A parse failure is logged and yields null, so callers cannot tell it apart from a failed
        // request.
        logger.error("fromJsonTypeToken error", e); null
    }
}

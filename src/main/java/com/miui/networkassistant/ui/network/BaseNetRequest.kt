/*
 * Sends HTTP requests off the UI thread and hands the results back on the UI thread. Every public
 * entry point goes through call, which runs makeHttpRequest on the pool and then posts the outcome
 * to the caller's Callback through ThreadPool.runOnUi. When a class is given, call also parses the
 * body with Gson. makeHttpRequest merges the lazily built device and app parameters into the
 * caller's map, points the URL's path at a configurable server, and chooses POST for type 2 and
 * GET otherwise. Any exception there yields a null body, which the callback sees as onFailure.
 */
package com.miui.networkassistant.ui.network

import app.device.HttpUtils
import app.device2.RequestTag
import com.miui.networkassistant.utils.AppInfoUtils
import android.util.Log
import com.google.gson.Gson
import com.miui.networkassistant.ui.thread.ThreadPool
import com.miui.networkassistant.utils.DeviceUtil
import com.miui.securitycenter.Application
import flags.DebugFlags

object BaseNetRequest {
    private const val TAG = "BH-BaseNetRequest"

    private const val TIME_OUT: Int = 20000

    /**
     * Results arrive through two onResponse overloads, one for the parsed object and one for the
     * raw body text, and through onFailure when there is no body or the parse gives nothing.
     */
    interface Callback<T> {
        fun onResponse(response: T?)
        fun onResponse(response: String?)
        fun onFailure()
    }

    /**
     * Device and app parameters sent with every request.
     */
    val mNetworkFixedParamMap: HashMap<String, String>? by lazy {
        val paramsMap = HashMap<String, String>(30)
        // If reading any value throws, the entries put before it stay and the rest are omitted, so
        // the map can be partial but the block never returns null.
        try {
            buildFixedPhoneParams(paramsMap);
        } catch (e: Throwable) {
            // parameters that could not be read are left out
        }
        paramsMap
    }

    private fun buildFixedPhoneParams(paramsMap: HashMap<String, String>) {
        paramsMap.put(
            "appVersionCode",
            AppInfoUtils.versionCode(Application.I(), Application.I().packageName)
                .toString()
        );
        paramsMap.put(
            "appVersionName",
            AppInfoUtils.versionName(Application.I(), Application.I().packageName)
        );
        paramsMap.put(
            "networkAssistantVersion",
            AppInfoUtils.metaData(
                Application.I(),
                Application.I().packageName,
                "net_assistant_version"
            )
        );
        paramsMap.put("osVersion", DeviceUtil.MIUI_VERSION);
    }

    fun <T> call(
        url: String,
        params: HashMap<String, String>?,
        httpType: Int,
        sid: String?,
        clazz: Class<T>?,
        callback: Callback<T>
    ) {
        ThreadPool.runOnPool {
            val response = makeHttpRequest(url, params, httpType, true)
            // deliver the result on the UI thread
            ThreadPool.runOnUi {
                if (response == null) {
                    callback.onFailure()
                } else {
                    if (clazz != null) {
                        var result: Any? = null
                        try {
                            val gson = Gson()
                            result = gson.fromJson(response, clazz)
                        } catch (e: Exception) {
                            Log.e(TAG, "call : ", e)
                        }
                        if (result == null) {
                            callback.onFailure()
                        } else {
                            callback.onResponse(result as T?)
                        }
                    }
                    // The raw body reaches this overload whenever it is non-null, whether or not
                    // clazz was given.
                    callback.onResponse(response)
                }
            }
        }
    }

    fun <T> get(
        url: String,
        params: HashMap<String, String>?,
        clazz: Class<T>?,
        callback: Callback<T>
    ) {
        call(url, params, 1, null, clazz, callback)
    }

    fun makeHttpRequest(
        url: String,
        params: HashMap<String, String>?,
        httpType: Int,
        retry: Boolean
    ): String? {
        var response:String? = null
        try {
            // Fixed entries overwrite caller keys with the same name and are written into the
            // caller's own map; when params is null nothing is merged.
            mNetworkFixedParamMap?.let { fixedParams ->
                params?.putAll(fixedParams)
            }
            // The service's hosts are a setting: the path goes to the server that the system
            // property "netassist.server" names (by default one on this machine).
            val target = System.getProperty("netassist.server", "http://127.0.0.1:8766") + java.net.URI(url).rawPath
            response = if (httpType == 2) {
                HttpUtils.post(target, params, RequestTag("query_micard_info"))
            } else {
                HttpUtils.get(target, params, RequestTag("query_micard_info"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "makeHttpRequest: url=$url", e)
        }

        if (DebugFlags.enabled) {
            Log.d("$TAG.makeHttpRequest", "url=$url ,params=$params ,response=$response")
        }

        return response
    }

    fun <T> post(
        url: String,
        params: HashMap<String, String>?,
        clazz: Class<T>?,
        callback: Callback<T>
    ) {
        call(url, params, 2, null as String?, clazz, callback)
    }


    fun <T> securityGet(
        url: String,
        params: HashMap<String, String>?,
        sid: String?,
        clazz: Class<T>?,
        callback: Callback<T>
    ) {
        call(url, params, 1, sid, clazz, callback)
    }

    fun <T> securityPost(
        url: String,
        params: HashMap<String, String>?,
        sid: String?,
        clazz: Class<T>?,
        callback: Callback<T>
    ) {
        call(url, params, 2, sid, clazz, callback)
    }
}

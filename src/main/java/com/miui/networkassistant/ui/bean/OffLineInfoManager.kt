/*
 * Fetches the offline configuration from the network, caches the raw response string in
 * CommonConfig, and serves per-operator data by parsing that cache on demand. getOffLineData runs
 * the request on a pool thread and hands the result back on the UI thread, where handleResponse
 * stores it before notifying the callback. Reads go through getCachedData, which parses the stored
 * JSON again on every call.
 */
package com.miui.networkassistant.ui.bean

import app.device2.ApiUrls
import android.content.Context
import com.google.gson.GsonBuilder
import com.miui.networkassistant.config.CommonConfig
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.thread.ThreadPool

object OffLineInfoManager {
    private const val TAG = "OffLineInfoManager"

    private fun handleResponse(response: String?, context: Context, callback: OnResponseCallback?) {
        // A null or empty response leaves the previous cache intact, and the callback just
        // receives null.
        if (response == null || response == "") {
            callback?.onComplete(null)
            return
        }
        CommonConfig.getInstance(context).offlineCacheData = response
        callback?.onComplete(response)
    }

    /**
     * Registers the JumpConfigInfo adapter so polymorphic entries parse; any failure, including a
     * malformed cache, yields null.
     */
    private fun getCachedData(context: Context): OffLineData? {
        try {
            val data = CommonConfig.getInstance(context).offlineCacheData
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    OffLineData.JumpConfigInfo::class.java,
                    JumpConfigInfoTypeAdapter()
                )
                .create()
            return if (data == null) {
                null
            } else {
                gson.fromJson(data, OffLineData::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取运营商对应的离线缓存数据
     */
    fun getMnoOffLineCacheData(mnoCode: String, context: Context): OffLineData.BaseData? {
        // An unrecognized operator code, for example "CM", returns null without reading the cache.
        return when (mnoCode) {
            "CT" -> getCachedData(context)?.data?.CTCCData
            "CU" -> getCachedData(context)?.data?.CUCCData
            "CBN" -> getCachedData(context)?.data?.CBNData
            "CMCC" -> getCachedData(context)?.data?.CMCCData
            else -> {
                null
            }
        }
    }

    fun getOffLineData(context: Context, callback: OnResponseCallback?) {
        val map = HashMap<String, String>()
        ThreadPool.runOnPool {
            val offLineUrl = ApiUrls.offlineConfigUrl
            val offLineResponse =
                BaseNetRequest.makeHttpRequest(offLineUrl, map, 1, true)
            // Because this runs on the UI thread, the cache write and the callback both happen
            // there.
            ThreadPool.runOnUi { handleResponse(offLineResponse, context, callback) }
        }
    }

    // 操作完成接口
    interface OnResponseCallback {
        fun onComplete(response: String?)
    }
}

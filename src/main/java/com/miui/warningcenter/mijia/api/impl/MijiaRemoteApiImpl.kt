/*
 * Reports closed warnings to a remote server. notifyWindowClose builds a JSON payload whose header
 * fields come from the first warning and has one entry per warning. genSign hashes the uid, sorted
 * message ids and salt into a signature for the query string. The request is then POSTed
 * synchronously through the injected OkHttpClient and the outcome is logged.
 */
package com.miui.warningcenter.mijia.api.impl

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import android.util.Log
import com.google.gson.Gson
import com.miui.common.utils.Md5Utils
import com.miui.warningcenter.mijia.api.MijiaRemoteApi
import com.miui.warningcenter.mijia.pojo.MijiaAlertWarning
import java.io.IOException

class MijiaRemoteApiImpl(private val client: OkHttpClient) : MijiaRemoteApi {

    // sign = hash(uid of the first warning + sorted message ids + salt)
    private fun genSign(warnings: List<MijiaAlertWarning>): String {
        // Message ids are sorted as strings, so the sign ignores list order; e.g. uid "10001" with
        // ids "9","10" becomes "10001" + "109" + SALT before hashing.
        val buff = StringBuilder().apply {
            append(warnings.first().uid)
            append(warnings.map { it.msgId }.sorted().joinToString(""))
            append(MijiaRemoteApi.SALT)
        }.toString()
        return Md5Utils.md5(buff)
    }

    override fun notifyWindowClose(warnings: List<MijiaAlertWarning>) {
        // Requires a non-empty list, because first() here and in genSign throws
        // NoSuchElementException otherwise.
        val messageAlertList = warnings.map { RequestBodyMessageAlertList(it.msgId, it.did, it.alertType) }
        val payload = RequestPayload(
            RequestBodyWarning(
                uid = warnings.first().uid,
                createTime = InstantProvider.currentInstant().toEpochSecond(),
                srv = warnings.first().srv
            ),
            messageAlertList = messageAlertList
        )
        val json = Gson().toJson(payload)
        val requestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            json
        )
        val request = Request.Builder()
            .url("${MijiaRemoteApi.BASE_URL}${MijiaRemoteApi.CLEAR_ALERT_API}?sign=${genSign(warnings)}")
            .post(requestBody)
            .build()
        try {
            // execute() blocks the calling thread; only IOException is caught, so a response with
            // any HTTP status reaches the success log.
            val response = client.newCall(request).execute()
            val result = response.body?.string()
            Log.i(TAG, "request close window api success:$result")
        } catch (e: IOException) {
            Log.e(TAG, "request close window api failed: ", e)
        }
    }

    companion object {
        private const val TAG = "CloseWindowApiImpl"
    }

}

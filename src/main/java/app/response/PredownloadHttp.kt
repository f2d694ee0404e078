/*
 * Runs one blocking OkHttp call on Dispatchers.IO and folds every outcome into a
 * PredownloadResult. A 2xx answer becomes PredownloadSuccess with the body text and status, any
 * other status becomes a PredownloadError with that status, and an IOException becomes a
 * PredownloadError without a status.
 */
package app.response

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import predownload.config.PredownloadClientProvider
import predownload.config.PredownloadResult

/**
 * The predownload server's requests go to the address in the system property
 * "predownload.server" (by default a local server on 127.0.0.1). A JSON body is posted, no body
 * is a GET; the answer's text is the success data, any other outcome an error.
 */
internal suspend fun predownloadCall(path: String, json: String?): PredownloadResult =
    withContext(Dispatchers.IO) {
        val base = System.getProperty("predownload.server", "http://127.0.0.1:8765")
        val builder = Request.Builder().url(base + path)
        if (json != null) builder.post(json.toRequestBody("application/json".toMediaType()))
        try {
            // use closes the response once its body is read; a success with no body yields null
            // data.
            PredownloadClientProvider.INSTANCE.client.newCall(builder.build()).execute().use { response ->
                if (response.isSuccessful) {
                    PredownloadResult.PredownloadSuccess(response.body?.string(), response.code)
                } else {
                    PredownloadResult.PredownloadError(response.code, IOException("HTTP " + response.code))
                }
            }
        } catch (e: IOException) {
            PredownloadResult.PredownloadError(null, e)
        }
    }

/*
 * Turns pushed alert payloads from the datasource into a flow of parsed MijiaAlertWarning objects,
 * and reports closed alert windows back through the remote API. Both the parsing and the server
 * call run on the injected I/O dispatcher.
 */
package com.miui.warningcenter.mijia.repo

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.miui.warningcenter.mijia.api.MijiaRemoteApi
import com.miui.warningcenter.mijia.datasource.MijiaDatasource
import com.miui.warningcenter.mijia.di.Dependencies
import com.miui.warningcenter.mijia.pojo.MijiaAlertWarning
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

private const val TAG = "AlertWindowRepository"

class AlertWindowRepository(
    private val datasource: MijiaDatasource,
    private val api: MijiaRemoteApi,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * A push whose content key is absent, or whose JSON fails to parse, becomes null and is
     * dropped by mapNotNull. A malformed push is therefore skipped rather than thrown to the
     * collector.
     */
    val warnings: Flow<MijiaAlertWarning> =
        datasource.alertPush.mapNotNull {
            val t: MijiaAlertWarning? = if (it.opt(Dependencies.warningContentKey) == null) {
                null
            } else {
                // The pushed content arrives with escaped quotes; strip the backslashes before parsing
                try {
                    // Gson returns null for an empty string, so an empty content value is dropped
                    // like a missing one.
                    Gson().fromJson(
                        it.optString(Dependencies.warningContentKey).replace("\\", ""),
                        MijiaAlertWarning::class.java
                    )
                } catch (e: JsonParseException) {
                    null
                }
            }
            t
        }.flowOn(ioDispatcher)

    /**
     * Moves the network call onto the I/O dispatcher and returns whatever notifyWindowClose
     * returns.
     */
    suspend fun notifyServer(warnings: List<MijiaAlertWarning>) = withContext(ioDispatcher){
       api.notifyWindowClose(warnings)
    }
}

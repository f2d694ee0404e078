/*
 * Sends no body, so predownloadCall makes it a GET on the global config path.
 */
package app.response

/** Fetches the predownload global config (package whitelist and common switches). */
class GlobalConfigRequest {
    suspend fun request() = predownloadCall("/predownload/globalConfig", null)
}

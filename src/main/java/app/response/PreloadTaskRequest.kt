/*
 * Sends one JSON object per game with its package name and version code. An empty list still sends
 * "[]", so the call stays a POST.
 */
package app.response

import app.download.model.PreDownloadNotice
import org.json.JSONArray
import org.json.JSONObject

/** Asks for the predownload tasks of the stored games, sent with their installed versions. */
class PreloadTaskRequest {
    suspend fun request(games: List<PreDownloadNotice>) = predownloadCall(
        "/predownload/tasks",
        JSONArray(games.map { JSONObject().put("packageName", it.packageName).put("versionCode", it.versionCode) }).toString()
    )
}

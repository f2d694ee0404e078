/*
 * Posts a single JSON object with the game's package name, its version code and the task's taskId,
 * so the call is always a POST.
 */
package app.response

import app.download.model.PreDownloadNotice
import app.download.model.PreDownloadTask
import org.json.JSONObject

/** Checks one task's resources against the server for the game's installed version. */
class TaskResourceRequest {
    suspend fun request(game: PreDownloadNotice, task: PreDownloadTask) = predownloadCall(
        "/predownload/taskResource",
        JSONObject().put("packageName", game.packageName).put("versionCode", game.versionCode)
            .put("taskId", task.taskId).toString()
    )
}

package com.miui.warningcenter.mijia.api.impl

import com.google.gson.annotations.SerializedName

/**
 * RequestBody like:
 * ```json
 * {
 *  "warning": {
 *      "uid": "10001",
 *      "ctime":1600000000,
 *      "srv":"service"
 *  },
 *  "messageAlertList": [
 *      {
 *          "msgId": "1600000000",
 *          "did":"device-id",
 *          "alertType":"alert-type"
 *      }
 *  ]
 * }
 * ```
 */
internal data class RequestBodyWarning(val uid: String, @SerializedName("ctime") val createTime: Long, val srv: String)

/*
 * Remote NFC access config: an on/off switch, black and white app lists, and a data version.
 */
package com.miui.nfcaccess

import androidx.annotation.Keep

@Keep
data class ConfigData(
    // 远程开关
    val enable: Boolean?,
    val blackList: List<AppInfo>?,
    val whiteList: List<AppInfo>?,
    // 数据版本
    val dataVersion: Int?
)

/*
 * Wraps a service reply: retCode is compared with the companion codes, errMsg carries the message,
 * and data carries a GameAISettingsDTO.
 */
package com.miui.soltezo.aihelper

import androidx.annotation.Keep

@Keep
data class GameAIHttpResp(
    val retCode: Int?,
    val errMsg: String?,
    val data: GameAISettingsDTO?
) {
    companion object {

        const val CODE_SUCCEED = 0

        const val CODE_UNKNOWN = 999

        const val CODE_PARAM_ERROR = 801

        const val CODE_HIGH_ENERGY_APK_OUTDATED = 1501

    }
}

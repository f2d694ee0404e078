/*
 * Groups one game's id, notice text and its setting entries.
 */
package com.miui.soltezo.aihelper

import androidx.annotation.Keep

@Keep
data class GameAISettingsDTO (

    val gameId: String?,
    val noticeText: String?,
    val settings: List<AISettingDTO>?
)

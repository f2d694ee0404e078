/*
 * Sends earthquake-warning analytics events through StatManager under the "earthquake_warning"
 * category; the vararg and legacy overloads both end in the Map overload.
 */
package com.miui.earthquakewarning.analytics

import com.miui.analytics.StatManager
import kotlin.jvm.JvmStatic

object NewTracker {
    const val EVENT_RECEIVE = "receive"
    const val EVENT_EXPOSE = "expose"
    const val EVENT_JUMP = "jump"

    const val PARAM_NO_POPUP_REASON = "NO_POPUP_REASON"
    const val PARAM_LEVEL_BY_ALGORITHM = "LEVEL_BY_ALGORITHM"
    const val PARAM_ALERT_STYLE = "ALERT_STYLE"
    const val PARAM_USER_SUBSCRIBE_REGION = "USER_SUBSCRIBE_REGION"
    const val PARAM_USER_DEFINED_THRESHOLD = "USER_DEFINED_THRESHOLD"
    const val PARAM_PUSH_MSG_DELAY_SECONDS = "PUSH_MSG_DELAY_SECONDS"

    @SafeVarargs
    @JvmStatic
    fun track(event: String, vararg params: Pair<String, Any?>) {
        // The pairs become a map, so a repeated key keeps its last value.
        track(event, mapOf(*params))
    }

    @JvmStatic
    fun track(event: String, params: Map<String, Any?>) {
        StatManager.getInstance().track(
            event,
            params,
            "earthquake_warning",
        )
    }

    @JvmStatic
    fun legacyTrack(key: String, params: Map<String, Any?>) {
        // The replace runs on the whole joined name, key included. For example, key "a.b" yields
        // the event "com_miui_earthquakewarning_a_b".
        track("com.miui.earthquakewarning".plus("_").plus(key).replace('.', '_'), params)
    }
}

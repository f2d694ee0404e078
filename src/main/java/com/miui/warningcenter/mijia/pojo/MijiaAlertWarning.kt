/*
 * Describes one smart-home alert message as a serializable data class, and Gson maps the JSON keys
 * ctime and third_type onto two of its fields. The device id is not stored; it is parsed from the
 * query string of url each time it is read. The companion holds the JSON key names and the known
 * alertType values.
 */
package com.miui.warningcenter.mijia.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.net.URI

data class MijiaAlertWarning(
    val id: String,
    @field:SerializedName(JSON_PROPERTY_CREATE_TIME)
    val createTime: Long,
    @field:SerializedName(JSON_PROPERTY_THIRD_TYPE)
    val thirdType: String,
    val uid: String,
    val srv: String,
    val url: String,
    val alertType: String,
    val homeName: String,
    val roomName: String,
    val msgId: String,
    val icon: String,
    val content: String,
    val locale: String,
    val msgType: String
): Serializable {
    /**
     * Computed on every read, not cached, and throws IllegalArgumentException when no query pair
     * contains did.
     */
    val did: String
        /**
         * uri中的`did`是设备id
         */
        get() {
            val query = URI(url).query
            // Takes the first key=value pair whose text contains did; for the query
            // a=1&did=abc&b=2 the chosen pair is did=abc.
            val s = query.split("&").find { it.contains("did") }
            if (s != null) {
                // Splitting did=abc on = gives [did, abc], so index 1 is the device id abc.
                val list = s.split("=")
                return list[1]
            }
            throw IllegalArgumentException("The parameter 'did' not found in uri query string:$url")
        }

    companion object {
        /**
         * 消息唯一id
         */
        const val JSON_PROPERTY_ID: String = "id"

        /**
         * 创建时间
         */
        const val JSON_PROPERTY_CREATE_TIME: String = "ctime"

        /**
         * 第三方类型
         */
        const val JSON_PROPERTY_THIRD_TYPE: String = "third_type"

        /**
         * 用户id
         */
        const val JSON_PROPERTY_UID: String = "uid"

        /**
         * 服务器
         */
        const val JSON_PROPERTY_SRV: String = "srv"

        /**
         * 设备和用户家庭房间信息
         */
        const val JSON_PROPERTY_URL: String = "url"

        /**
         * 消息映射类型
         */
        const val JSON_PROPERTY_ALERT_TYPE: String = "alertType"

        /**
         * 家庭名字
         */
        const val JSON_PROPERTY_HOME_NAME: String = "homeName"

        /**
         * 房间名字
         */
        const val JSON_PROPERTY_ROOM_NAME: String = "roomName"

        /**
         * 消息id
         */
        const val JSON_PROPERTY_MESSAGE_ID: String = "msgId"

        const val ALERT_TYPE_WATER_LEAK: String = "water_leak"
        const val ALERT_TYPR_WATER_CONTACT: String = "water_contact"
        const val ALERT_TYPE_BREAK_LOCK: String = "break_lock"
        const val ALERT_TYPE_SMOKE: String = "smoke"
        const val ALERT_TYPE_GAS_LEAK: String = "gas_leak"
    }
}

/*
 * Lets Gson turn a JumpConfigInfo JSON object into one of three concrete subtypes by checking
 * which keys are present, then asking the context to deserialize it as that subtype. Register it
 * on a GsonBuilder for OffLineData.JumpConfigInfo so that fields of that type resolve.
 */
package com.miui.networkassistant.ui.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class JumpConfigInfoTypeAdapter : JsonDeserializer<OffLineData.JumpConfigInfo> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): OffLineData.JumpConfigInfo {
        // A null element is rejected outright rather than mapped to a default.
        if (json == null) throw JsonParseException("JSON is not an object")

        val jsonObject = json.asJsonObject ?: throw JsonParseException("JSON is not an object")

        return when {
            // The checks run in order, so an object with all four title and content keys becomes
            // Type1 even if it also has app_link or tip_item_config.
            jsonObject.has("top_title") &&
                    jsonObject.has("top_content") &&
                    jsonObject.has("sub_title") &&
                    jsonObject.has("sub_content") -> {
                // A null context also ends in JsonParseException through the elvis.
                context?.deserialize<OffLineData.JumpConfigInfoType1>(
                    json,
                    OffLineData.JumpConfigInfoType1::class.java
                ) ?: throw JsonParseException("Failed to deserialize JumpConfigInfoType1")
            }

            jsonObject.has("app_link") -> {
                context?.deserialize<OffLineData.JumpConfigInfoType2>(
                    json,
                    OffLineData.JumpConfigInfoType2::class.java
                ) ?: throw JsonParseException("Failed to deserialize JumpConfigInfoType2")
            }

            jsonObject.has("tip_item_config") -> {
                context?.deserialize<OffLineData.JumpConfigInfoType3>(
                    json,
                    OffLineData.JumpConfigInfoType3::class.java
                ) ?: throw JsonParseException("Failed to deserialize JumpConfigInfoType3")
            }

            else ->
                throw JsonParseException("Unknown JumpConfigInfo type")

        }
    }
}

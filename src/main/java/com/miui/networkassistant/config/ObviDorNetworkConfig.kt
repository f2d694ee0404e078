/*
 * Saves lists of RegulationCommand objects and lists of package-name strings as Gson JSON text in
 * a ConfigFile named risk_app_network_config, each under a key the caller chooses. Each setter
 * serializes a list, and the matching getter parses it back.
 */
package com.miui.networkassistant.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ObviDorNetworkConfig(context: Context) : ConfigFile(context) {

    private val mGson = Gson()

    override fun getFileName(): String = "risk_app_network_config"

    fun getList(key: String): List<RegulationCommand> {
        val value = get(key)
        if (value == null) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<RegulationCommand>>() {}.type
        // A missing key and malformed JSON both give an empty list rather than an exception, and a
        // parsed list is copied into a mutable list.
        return runCatching {
            mGson.fromJson<List<RegulationCommand>>(value, listType).toMutableList()
        }.getOrDefault(ArrayList())
    }

    fun setList(key: String, list: List<RegulationCommand>) {
        set(key, mGson.toJson(list))
    }

    fun getBlockPackageNameList(key: String): List<String> {
        val value = get(key)
        if (value == null) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<String>>() {}.type
        return runCatching {
            mGson.fromJson<List<String>>(value, listType).toMutableList()
        }.getOrDefault(ArrayList())
    }

    fun setBlockPackageNameList(key: String, list: List<String>) {
        set(key, mGson.toJson(list))
    }
}

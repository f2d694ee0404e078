/*
 * Returns the OaidProvider key for the application context, or an empty string when that key is
 * null or empty.
 */
package com.miui.networkassistant.identifer

import melveNo.OaidProvider
import com.miui.securitycenter.Application

object IdentiferImpl : Identifer {
    override fun getIdentifer(): String {
        var random: String? = OaidProvider.getKey(Application.getContext()) ?: return ""
        if (random!!.isNotEmpty()) {
        } else {
            random = ""
        }
        return random
    }
}

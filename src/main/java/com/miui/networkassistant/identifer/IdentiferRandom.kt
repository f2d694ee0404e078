/*
 * Appends a random number to the OaidProvider key so repeated calls differ; a null or empty key
 * yields an empty string.
 */
package com.miui.networkassistant.identifer

import melveNo.OaidProvider
import com.miui.securitycenter.Application

class IdentiferRandom : Identifer {
    override fun getIdentifer(): String {
        val key =  OaidProvider.getKey(Application.getContext()) ?: return ""
        if (key.isNotEmpty()) {
            val random = Math.random() * 10000
            return key + random
        }
        return ""
    }

}

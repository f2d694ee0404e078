/*
 * Payload of regulation commands plus an optional signature, kept from minification.
 */
package com.miui.networkassistant.monitor

import androidx.annotation.Keep
import com.miui.networkassistant.config.RegulationCommand

@Keep
data class Data(val regulationCommandVOList: List<RegulationCommand>?, val sign: String?)

/*
 * Data record for one regulation command, with every field a nullable string.
 */
package com.miui.networkassistant.config

import androidx.annotation.Keep

@Keep
data class RegulationCommand(
    val appBeianNum: String?,
    val appName: String?,
    val bundleId: String?,
    val commandSequence: String?,
    val operateEffectTime: String?,
    val operateExpiredTime: String?,
    val operateOrderAgency: String?,
    val operateOrderConInfo: String?,
    val operateOrderContact: String?,
    val operateReason: String?,
    val operateType: String?,
    val packageName: String?,
    val timeStamp: String?
) {
    /**
     * Equality and hashing use packageName alone, so two commands for one package match in sets
     * and in contains() even when other fields differ, and two null names also match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RegulationCommand) {
            return false
        }
        return other.packageName == this.packageName
    }

    override fun hashCode(): Int {
        return packageName?.hashCode() ?: 0
    }
}

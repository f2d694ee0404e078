/*
 * Mutable phone number record; name defaults to null, other fields to empty strings.
 */
package com.miui.networkassistant.ui.base

data class PhoneNumberInfo(
    var phoneNumber: String = "",
    var name: String? = null,
    var mnoCode: String = "",
    var locationAndOperation: String = ""
)

/*
 * Holds a needAgree flag and a policyTitle that may be null.
 */
package com.miui.networkassistant.ui.bean

data class PolicyData(
    val needAgree: Boolean,
    val policyTitle: String?
)

/*
 * Declares the two strings a risk finding contributes: its name and description.
 */
package com.miui.antivirus.activity

/**
 * A risky finding that is not a virus: a risk name and description added to ProxyTarget.
 */
@Tag
interface RiskTag : ProxyTarget {

    val name: String

    val desc: String

}

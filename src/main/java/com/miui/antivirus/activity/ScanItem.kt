package com.miui.antivirus.activity

/**
 * Every scan item adds a display name and description to ProxyTarget.
 */
@Tag
interface ScanItem : ProxyTarget {

    val name: String

    val desc: String

}

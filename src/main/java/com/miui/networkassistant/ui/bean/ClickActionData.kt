/*
 * Nullable product title, redirect type, URL, title, native target and package name.
 */
package com.miui.networkassistant.ui.bean

data class ClickActionData(
    val productTitle: String?,
    val redirectType: String?,
    val redirectURL: String?,
    val redirectTitle: String?,
    val redirectNative: String?,
    val packageName: String?
)

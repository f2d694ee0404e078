/*
 * Immutable product record of icon URL, index, ID, title and redirect fields; redirectNative and
 * packageName may be null.
 */
package com.miui.networkassistant.ui.bean

data class Product(
    val iconURL: String,
    val index: Int,
    val productId: String,
    val productTitle: String,
    val redirectTitle: String,
    val redirectType: String,
    val redirectURL: String,
    val redirectNative: String?,
    val packageName: String?
)

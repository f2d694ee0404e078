/*
 * Carries product details as fourteen nullable strings, with prices and sizes kept as text rather
 * than numbers.
 */
package com.miui.networkassistant.ui.bean

data class CardSData(
    var dataFlag: String?,
    val dataSize: String?,
    val originalPrice: String?,
    val productDesc1: String?,
    val salePriceDesc: String?,
    val productDesc2: String?,
    val productId: String?,
    val productTitle1: String?,
    val productTitle2: String?,
    val productTitle3: String?,
    val salePrice: String?,
    val activityTag: String?,
    val validityPeriod: String?,
    val carrier: String?
)

/*
 * Immutable value holding the non-null text, image URLs and redirect target for one recommended
 * product card.
 */
package com.miui.networkassistant.ui.bean

data class SecondaryCardRec(
    val bottomSubTitle: String,
    val buttonDesc: String,
    val iconURL: String,
    val pictureURL: String,
    val productId: String,
    val productTitle: String,
    val redirectTitle: String,
    val redirectType: String,
    val redirectURL: String,
    val topSubTitle: String
)

/*
 * Holds nullable display and redirect fields: titles, subtitle, picture URL, button text and
 * redirect target.
 */
package com.miui.networkassistant.ui.bean

data class Home(
    val redirectTitle: String?,
    val redirectUrl: String?,
    val redirectType: String?,
    val pictureUrl: String?,
    val buttonText: String?,
    val subTitle: String?,
    val title: String?
)

/*
 * Value type for one tool entry, in which every field is a nullable string, showIndex included.
 */
package com.miui.networkassistant.ui.bean

data class Tool(

    val buttonText: String?,

    val iconUrl: String?,

    val redirectTitle: String?,

    val redirectType: String?,

    val redirectUrl: String?,

    val showIndex: String?,

    val subTitle: String?,

    val title: String?
)

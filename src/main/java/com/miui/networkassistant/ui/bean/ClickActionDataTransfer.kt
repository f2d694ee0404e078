/*
 * Copies a Product's six same-named fields into a new ClickActionData, callable from Java through
 * ClickActionDataKt.
 */
@file:JvmName("ClickActionDataKt")

package com.miui.networkassistant.ui.bean

fun Product.transferClickData() : ClickActionData= ClickActionData(
    productTitle,
    redirectType,
    redirectURL,
    redirectTitle,
    redirectNative,
    packageName
)

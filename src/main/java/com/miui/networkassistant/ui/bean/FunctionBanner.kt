/*
 * Non-null nested product lists paired with a SecondaryCardRec value.
 */
package com.miui.networkassistant.ui.bean

data class FunctionBanner(
    val productList: List<List<Product>>,
    val secondaryCardRec: SecondaryCardRec
)

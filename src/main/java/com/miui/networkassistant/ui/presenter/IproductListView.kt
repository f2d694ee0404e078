/*
 * View callbacks that display a Card or show an error.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.Card

interface IproductListView: IView {
    fun showData(data: Card)
    fun showError()
}

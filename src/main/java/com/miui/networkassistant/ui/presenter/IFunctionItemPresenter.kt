/*
 * Contract for a presenter that loads function items for a numbered slot.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IFunctionItemPresenter : IPresenter {
    fun fetchFunctionItem(slot: Int);
}

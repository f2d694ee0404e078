/*
 * Callbacks a view implements to receive function item data for a slot, or an error.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.FunctionData

interface IFunctionItemView: IView {
    fun showData(data: FunctionData,slot: Int);
    fun showError();
}

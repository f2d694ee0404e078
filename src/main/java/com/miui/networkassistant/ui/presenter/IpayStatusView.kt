/*
 * View callbacks that display OrderSuccessData or show an error.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.OrderSuccessData

interface IpayStatusView: IView {
    fun showData(data: OrderSuccessData);
    fun showError();
}

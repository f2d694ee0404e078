/*
 * View callbacks that receive PayData to store, or show an error dialog.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.PayData

interface IpayOrderView: IView {
    fun saveOrderInfo(data: PayData);
    fun showErrorDialog();
}

/*
 * Presenter contract with one call that starts fetching payment status.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IpayStatusPresenter: IPresenter {
    fun fetchPayStatus();
}

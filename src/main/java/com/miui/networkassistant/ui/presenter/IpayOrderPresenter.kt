package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

/**
 * Presenter contract with one call that starts fetching payment information.
 */
interface IpayOrderPresenter : IPresenter {
    fun fetchPayInfo();
}

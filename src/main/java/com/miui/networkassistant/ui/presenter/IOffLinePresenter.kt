/*
 * Presenter contract with one call that starts the offline status check.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IOffLinePresenter : IPresenter {
    fun fetchOffLine()
}

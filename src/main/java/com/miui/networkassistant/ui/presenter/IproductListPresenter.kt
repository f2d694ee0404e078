/*
 * Presenter contract with one call that starts fetching the product list.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IproductListPresenter : IPresenter {
    fun fetchProductList();
}

/*
 * Presenter contract with one call that starts loading recommendation data.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IRecommendDataPresenter : IPresenter {
    fun fetchRecommend();
}

/*
 * Presenter contract for fetching policy update state and for posting policy agreement.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IGetPolicyUpdatePresenter : IPresenter {
    fun fetchPolicyUpdate();
    fun postPolicyAgree();

}

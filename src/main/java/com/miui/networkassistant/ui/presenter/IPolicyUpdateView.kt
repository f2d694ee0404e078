/*
 * View callbacks that receive success with the PolicyCode reply, or failure, kept separate for the
 * fetch request and the agree request.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.PolicyCode

interface IPolicyUpdateView: IView {
    fun getPolicyUpdateSuccess(data: PolicyCode);
    fun getPolicyUpdateFail();
    fun postPolicySuccess(data: PolicyCode);
    fun postPolicyFail();
}

/*
 * View callbacks for the offline check: either not offline, or offline with the server reply.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.PolicyCode

interface IOffLineView: IView {
    fun notOffLine()
    fun offLineTraffic(data: PolicyCode);
}

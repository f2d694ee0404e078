/*
 * Checks a server-side system status over GET and tells an IOffLineView whether the offline
 * condition applies. fetchOffLine takes the shared parameter map from ParamsUtils.getPayParams,
 * adds the app version, system version and device name, and sends it to a preview or production
 * host. The callback treats only rtnCode 64001 as offline. onDestroy clears the view, so later
 * replies are ignored.
 */
package com.miui.networkassistant.ui.presenter

import android.content.Context
import android.util.Log

import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.DeviceWindowUtils
import com.miui.networkassistant.ui.bean.ParamsUtils
import com.miui.networkassistant.ui.bean.PolicyCode
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.DeviceUtil

class OffLinePresenter(private var iOrderView: IOffLineView?,
                            private val context: Context) : IOffLinePresenter {

    private var mOrderID: String = ""
    private var mNonce: String = ""
    private var mCarrier: String = ""

    override fun fetchOffLine() {
        val callback: BaseNetRequest.Callback<PolicyCode> = object : BaseNetRequest.Callback<PolicyCode> {
            override fun onResponse(data: String?) {}

            // Only rtnCode 64001 passes the reply to offLineTraffic, even when data.data is null.
            // A null reply, any other code and a null data field all call notOffLine.
            override fun onResponse(data: PolicyCode?) {
                if (data == null) {
                    iOrderView?.notOffLine()
                    return
                }
                if (data.rtnCode == 64001) {
                    iOrderView?.offLineTraffic(data)
                    return
                }
                if (data.data == null) {
                    iOrderView?.notOffLine()
                    return
                }
                iOrderView?.notOffLine()
            }

            override fun onFailure() {
                iOrderView?.notOffLine()
                Log.i("bh-fetchRecorder", "onFailure")
            }
        }
        // The !! assertion throws a NullPointerException if getPayParams returns null. The
        // returned map is written to directly.
        val param = ParamsUtils.getPayParams()!!

        param["appVersion"] = ActivityLauncher.getVersionCode(context, context.packageName).toString()
        param["miuiVersion"] = DeviceWindowUtils.getMiuiVersion().toString()
        param["deviceID"] = DeviceUtil.DEVICE_NAME

        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.get("https://preview.netassist.example/system/flow_system_status", param, PolicyCode::class.java, callback)
        } else {
            NetRequest.get("https://netassist.example/system/flow_system_status", param, PolicyCode::class.java, callback)
        }
    }

    fun setCarrier(carrier: String) {
        this.mCarrier = carrier
    }

    override fun onDestroy() {
        iOrderView = null
    }
}

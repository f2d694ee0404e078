/*
 * Requests the details of one product order and reports the outcome to an IpayStatusView.
 * fetchPayStatus starts from ParamsUtils.getPayParams and adds a fresh productOrderId, a nonce and
 * a millisecond timestamp. It signs the joined parameter string and sends a GET, and its callback
 * routes the parsed OrderSuccessData to showData or showError. onDestroy clears the view
 * reference, after which replies still in flight update nothing.
 */
package com.miui.networkassistant.ui.presenter

import android.content.Context
import android.util.Log
import com.miui.networkassistant.ui.bean.OrderSuccessData
import com.miui.networkassistant.ui.bean.ParamsUtils
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.IDPhoneNumberUtil
import com.miui.networkassistant.utils.SignatureUtils

class PayStatusPresenter(private var iOrderView: IpayStatusView?, private val context: Context) :
    IpayStatusPresenter {

    private var mOrderID: String = ""

    private var mCarrier: String = ""

    private var mNonce: String = ""

    override fun fetchPayStatus() {
        val callBack = object: BaseNetRequest.Callback<OrderSuccessData> {
            override fun onFailure() {
                iOrderView?.showError()
                Log.i("bh-fetchRecorder", "onFailure")
            }

            override fun onResponse(response: String?) {

            }

            // Three cases fail (no body, a nonzero rtnCode, missing data), and each ends at
            // showError. Only a response that passes all three reaches showData.
            override fun onResponse(response: OrderSuccessData?) {
                if (response == null) {
                    iOrderView?.showError()
                    return
                }

                if (response.rtnCode != 0) {
                    iOrderView?.showError()
                    return
                }

                if (response.data == null) {
                    iOrderView?.showError()
                    return
                }

                iOrderView?.showData(response)
            }
        }

        // The !! throws NullPointerException if getPayParams returns null, and the returned map is
        // then changed in place.
        val params = ParamsUtils.getPayParams()!!
        params["productOrderId"] = ParamsUtils.getNonce("productOrderId")
        params["nonce"] = ParamsUtils.getNonce("nonce")
        params["timestamp"] = System.currentTimeMillis().toString()
        // The string is built before sign is added, so the sign value is never part of its own
        // input, and any parameter put after this line would go unsigned.
        val params_string = IDPhoneNumberUtil.createLinkString(params)
        // The signature covers the sorted parameter string
        params["sign"] = SignatureUtils.getSignatureResults(context, params_string)

        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.get("https://preview-api-flow.example/order/product_order_details", params, OrderSuccessData::class.java, callBack)
        } else {
            NetRequest.get("https://api-flow.example/order/product_order_details", params, OrderSuccessData::class.java, callBack)
        }
    }

    override fun onDestroy() {
        iOrderView = null
    }

    fun setCarrier(carrier: String) {
        mCarrier = carrier
    }
}

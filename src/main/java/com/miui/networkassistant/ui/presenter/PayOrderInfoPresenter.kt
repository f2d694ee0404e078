/*
 * Requests payment information for a chosen traffic product and reports it to an IpayOrderView.
 * Callers set the product id, data size, validity period, fee and phone number through the setters
 * before calling fetchPayInfo. fetchPayInfo reads those fields into a signed form, together with a
 * commonParameters JSON string and a timestamp, then posts it to a preview or production endpoint.
 * The reply goes to saveOrderInfo only when it is non-null, has rtnCode 0 and carries data. Every
 * other outcome, including a transport failure, shows the error dialog.
 */
package com.miui.networkassistant.ui.presenter

import melveNo.OaidProvider

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.preference.PreferenceManager

import com.miui.networkassistant.ui.bean.ParamsUtils
import com.miui.networkassistant.ui.bean.PayData
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.IDPhoneNumberUtil
import com.miui.networkassistant.utils.SettingsUtils
import com.miui.networkassistant.utils.SignatureUtils

import org.json.JSONObject

class PayOrderInfoPresenter(private var iOrderView: IpayOrderView?,
                                 private val context: Context) : IpayOrderPresenter {

    private var mProductId: String = ""
    private var mDataSize: String = ""
    private var mValidityPeriod: String = ""
    private var mPhoneNum: String = ""
    private var mCarrier: String = ""
    private var mFee: String = ""

    private fun saveInfoToPre(key: String, data: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        sp.edit().putString(key, data).apply()
    }

    override fun fetchPayInfo() {
        val callback: BaseNetRequest.Callback<PayData> = object : BaseNetRequest.Callback<PayData> {
            override fun onResponse(data: String?) {}

            override fun onResponse(data: PayData?) {
                if (data == null) {
                    iOrderView?.showErrorDialog()
                    return
                }
                if (data.rtnCode != 0) {
                    iOrderView?.showErrorDialog()
                    return
                }
                if (data.data == null) {
                    iOrderView?.showErrorDialog()
                    return
                }
                iOrderView?.saveOrderInfo(data)
            }

            override fun onFailure() {
                iOrderView?.showErrorDialog()
                Log.i("bh-fetchRecorder", "onFailure")
            }
        }

        // Fields left unset are sent as empty strings, because each one starts as "" and no check
        // runs before the request.
        val param: HashMap<String, String> = HashMap()
        param["productType"] = "trafficProduct"

        // Drop the leading zero after the +62 country code
        if (this.mPhoneNum.startsWith("+620")) {
            // Removes the character at index 3, so "+62081234" becomes "+6281234". The trimmed
            // value is stored back into mPhoneNum, so a second fetch with the same number does not
            // trim it again unless another zero follows +62.
            var first: String = this.mPhoneNum.substring(0, 3)
            var last: String = this.mPhoneNum.substring(4, this.mPhoneNum.length)
            this.mPhoneNum = first + last
        }

        param["phoneNumber"] = this.mPhoneNum
        param["productId"] = this.mProductId
        param["dataSize"] = this.mDataSize
        param["validityPeriod"] = this.mValidityPeriod
        param["salePrice"] = mFee
        val jsonObject = JSONObject()
        jsonObject.put("language", context.resources.configuration.locale.displayLanguage)

        // Unlike GetPolicyUpdatePresenter, this puts the OAID or UUID only into commonParameters.
        // No accountType or accountValue field is sent.
        val oaId = OaidProvider.getOaid(context)
        if (!TextUtils.isEmpty(oaId)) {
            jsonObject.put("oaid", oaId)
        } else {
            jsonObject.put("uuid", SettingsUtils.getUUID())
        }
        jsonObject.put("country", "Indonesia")
        jsonObject.put("pageIndex", "home")

        param["commonParameters"] = jsonObject.toString()
        param["timestamp"] = System.currentTimeMillis().toString()
        var stringA: String= IDPhoneNumberUtil.createLinkString(param)
        // sign is computed after every other field is in the map, and it is not itself part of the
        // signed string.
        param["sign"] = SignatureUtils.getSignatureResults(context, stringA)

        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.post("https://preview.netassist.example/product/product_pay_info", param, PayData::class.java, callback)
        } else {
            NetRequest.post("https://netassist.example/product/product_pay_info", param, PayData::class.java, callback)
        }
    }

    fun setCarrier(carrier: String) {
        this.mCarrier = carrier
    }

    fun setProductID(num: String) {
        mProductId = num
    }

    fun setDataSize(num: String) {
        mDataSize = num
    }

    fun setPeriod(num: String) {
        mValidityPeriod = num
    }

    fun setFee(num: String) {
        mFee = num
    }

    fun setPhoneNum(num: String) {
        mPhoneNum = num
    }

    override fun onDestroy() {
        iOrderView = null
    }
}

/*
 * Requests recommended products for location all and passes a valid result to an
 * IRecommendDataView through saveRecommend rather than a display call. fetchRecommend assembles
 * the carrier, a JSON block of identity, app, OS, device and display data, and a timestamp. It
 * signs these and sends a GET whose callback reports any failure through showErrorMessage.
 * setCarrier must run before fetchRecommend to affect the request, and onDestroy detaches the
 * view.
 */
package com.miui.networkassistant.ui.presenter

import melveNo.OaidProvider
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.DeviceWindowUtils
import com.miui.common.utils.ConfigUtils
import com.miui.networkassistant.ui.bean.ParamsUtils
import com.miui.networkassistant.ui.bean.RecommendBean
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.DeviceUtil
import com.miui.networkassistant.utils.IDPhoneNumberUtil
import com.miui.networkassistant.utils.SettingsUtils
import com.miui.networkassistant.utils.SignatureUtils
import org.json.JSONObject

class RecommendDataPresenter(private var iOrderView: IRecommendDataView?, private val context: Context) : IRecommendDataPresenter {
    private var mCarrier: String =""

    override fun fetchRecommend() {
        val callBack = object: BaseNetRequest.Callback<RecommendBean> {
            override fun onFailure() {
                iOrderView?.showErrorMessage()
                Log.i("bh-fetchRecorder", "onFailure")
            }

            override fun onResponse(response: String?) {

            }

            // A null body, a nonzero rtnCode and absent data are treated alike. The guards run in
            // that order, so the later checks never touch a null response.
            override fun onResponse(response: RecommendBean?) {
                if (response == null) {
                    iOrderView?.showErrorMessage()
                    return
                }

                if (response.rtnCode != 0) {
                    iOrderView?.showErrorMessage()
                    return
                }

                if (response.data == null) {
                    iOrderView?.showErrorMessage()
                    return
                }

                iOrderView?.saveRecommend(response)

            }
        }

        val params = HashMap<String, String>()
        params["location"] = "all"
        params["carrier"] = mCarrier
        val json = JSONObject()
        // For identity, the OAID is used when it is non-empty; otherwise the UUID from
        // SettingsUtils is used.
        json.put("language", context.resources.configuration.locale.displayLanguage)
        val oaid = OaidProvider.getOaid(context)
        if (!TextUtils.isEmpty(oaid)) {
            json.put("oaid", oaid)
        } else {
            json.put("uuid", SettingsUtils.getUUID())
        }
        json.put("appVersion", ActivityLauncher.getVersionName(this.context, this.context.packageName))
        json.put("miuiVersion", DeviceWindowUtils.getMiuiVersion())
        json.put("device", ConfigUtils.getDevice(context))
        // Unlike language, country is a fixed literal here and does not follow the device locale.
        json.put("country","Indonesia")
        json.put("pageIndex", "home")
        // apiVersion and darkMode are stored as a JSON number and a JSON boolean, not as strings,
        // so they appear unquoted in commonParameters.
        json.put("apiVersion", 1)
        json.put("darkMode", DeviceUtil.isDarkMode(context))
        params["commonParameters"] = json.toString()
        params["timestamp"] = System.currentTimeMillis().toString()
        // Signing follows every other put into params. The sign entry itself is added afterwards
        // and is not covered.
        val params_string = IDPhoneNumberUtil.createLinkString(params)
        params["sign"] = SignatureUtils.getSignatureResults(context, params_string)

        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.get("https://preview-api-flow.example/product/recommend_product", params, RecommendBean::class.java, callBack)
        } else {
            NetRequest.get("https://api-flow.example/product/recommend_product", params, RecommendBean::class.java, callBack)
        }
    }

    override fun onDestroy() {
        iOrderView = null
    }

    fun setCarrier(carrier: String) {
        mCarrier = carrier
    }
}

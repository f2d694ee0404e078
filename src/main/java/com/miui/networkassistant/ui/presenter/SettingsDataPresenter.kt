/*
 * Requests data from the recommend endpoint with location toolList and pageIndex settings, and
 * reports the parsed RecommendBean to an ISettingsDataView. fetchSettings builds the parameters,
 * signs them and sends a GET to the preview or production host. The callback calls showData for a
 * valid reply and showError otherwise. No carrier is sent and the class has no carrier setter.
 * onDestroy clears the view so that replies after teardown are dropped.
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
import com.miui.networkassistant.utils.IDPhoneNumberUtil
import com.miui.networkassistant.utils.SettingsUtils
import com.miui.networkassistant.utils.SignatureUtils
import java.util.Locale
import org.json.JSONObject

class SettingsDataPresenter(private var iOrderView: ISettingsDataView?, private val context: Context) : IsettingsDataPresenter {


    /**
     * Wraps SettingsUtils.getUUID, which serves as the identity fallback when no OAID is
     * available.
     */
    private fun getUuid(): String {
        return SettingsUtils.getUUID()
    }

    override fun fetchSettings() {
        val callBack = object: BaseNetRequest.Callback<RecommendBean> {
            override fun onFailure() {
                iOrderView?.showError()
                Log.i("bh-fetchRecorder", "onFailure")
            }

            override fun onResponse(response: String?) {

            }

            // These are the same three guards as in the other presenters, but success goes to
            // showData and failure to showError.
            override fun onResponse(response: RecommendBean?) {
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

        val params = HashMap<String, String>()
        params["location"] = "toolList"
        val json = JSONObject()
        // Language is a fixed literal here, whereas country is read from the default locale.
        json.put("language", "ID")
        val oaid = OaidProvider.getOaid(this.context)
        if (!TextUtils.isEmpty(oaid)) {
            json.put("oaid", oaid)
        } else {
            json.put("uuid", getUuid())
        }
        json.put("appVersion", ActivityLauncher.getVersionName(this.context, this.context.packageName))
        json.put("miuiVersion", DeviceWindowUtils.getMiuiVersion())
        json.put("device", ConfigUtils.getDevice(context))
        json.put("country", Locale.getDefault().country)
        json.put("pageIndex", "settings");
        params["commonParameters"] = json.toString()
        params["timestamp"] = System.currentTimeMillis().toString()
        // sign is computed over the joined string of location, commonParameters and timestamp, the
        // only three entries present at this point.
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
}

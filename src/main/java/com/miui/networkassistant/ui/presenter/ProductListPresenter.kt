/*
 * Fetches the list of traffic products for the current carrier and hands it to an
 * IproductListView. fetchProductList fills a parameter map with the product type, the carrier set
 * through setCarrier, a JSON block of locale and identity data, and a timestamp. It signs the
 * key-sorted string from createLinkString and sends a GET to the preview or production host that
 * ParamsUtils selects. The typed callback checks the parsed Card and calls showData or showError.
 * onDestroy drops the view so that late replies have no target.
 */
package com.miui.networkassistant.ui.presenter

import melveNo.OaidProvider
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import com.miui.networkassistant.ui.bean.Card
import com.miui.networkassistant.ui.bean.ParamsUtils
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.SettingsUtils
import com.miui.networkassistant.utils.SignatureUtils
import java.util.Collections
import java.util.Locale
import org.json.JSONObject

class ProductListPresenter(private var iOrderView: IproductListView?, private val context: Context) : IproductListPresenter {
    // Joins the parameters as key=value pairs sorted by key, separated by '&'
    fun createLinkString(params:Map<String, String>?): String? {
        var result = ""
        if (params == null) {
            return result
        }
        val keys: MutableList<String> = ArrayList(params.keys)
        Collections.sort(keys)
        var i = 0
        val size = keys.size
        while (i < size) {
            val key: String? = keys[i]
            val value = params[key]
            // The last key gets no trailing '&'. For example, {productType=trafficProduct,
            // carrier=X} sorts to "carrier=X&productType=trafficProduct". A null map returns "",
            // and so does an empty one, because the loop never runs.
            if (i == keys.size - 1) {
                result = (result + key + "=") + value
            } else {
                result = ((result + key + "=") + value) + "&"
            }
            i++
        }
        return result
    }

    /**
     * This is read when fetchProductList runs, so setCarrier must be called first, or an empty
     * carrier is sent.
     */
    private var mCarrier: String =""

    /**
     * The annotation limits callers to API level 26 and above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun fetchProductList() {
        val callBack = object: BaseNetRequest.Callback<Card> {
            override fun onFailure() {
                iOrderView?.showError()
                Log.i("bh-fetchRecorder", "onFailure")
            }

            override fun onResponse(response: String?) {
                Log.d("bh-fetchRecorder", "onResponse: ")
            }

            override fun onResponse(response: Card?) {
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
        params["productType"] = "trafficProduct"
        params["carrier"] = mCarrier
        val json = JSONObject()
        // displayLanguage is the language's name rendered in the default locale, for example
        // English, not a language code.
        json.put("language", context.resources.configuration.locale.displayLanguage)
        val oaid = OaidProvider.getOaid(context)
        // TextUtils.isEmpty treats null and "" alike, so the UUID is the fallback whenever no OAID
        // is available. Exactly one of the two identifiers is sent.
        if (!TextUtils.isEmpty(oaid)) {
            json.put("oaid", oaid)
        } else {
            json.put("uuid", SettingsUtils.getUUID())
        }
        json.put("country", Locale.getDefault().country)
        json.put("pageIndex", "home")
        params["commonParameters"] = json.toString()
        params["timestamp"] = System.currentTimeMillis().toString()
        // Every entry except sign is in params by this point, so all of them are covered by the
        // signature.
        val params_string = createLinkString(params)
        params["sign"] = SignatureUtils.getSignatureResults(context, params_string)
        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.get("https://preview-api-flow.example/product/product_list", params, Card::class.java, callBack)
        } else {
            NetRequest.get("https://api-flow.example/product/product_list", params, Card::class.java, callBack)
        }
    }

    override fun onDestroy() {
        iOrderView = null
    }

    fun setCarrier(carrier: String) {
        mCarrier = carrier
    }
}

/*
 * Queries and records a user's agreement to a privacy policy over HTTP, and reports the outcome to
 * an IPolicyUpdateView. fetchPolicyUpdate and postPolicyAgree build the same signed form. The form
 * holds an account type and value, taken from the OAID when one exists and from
 * SettingsUtils.getUUID otherwise, plus a JSON commonParameters string, a timestamp and a sign
 * computed over those fields. Each method posts to a preview or production endpoint chosen by
 * ParamsUtils.isPreviewEnv, and its callback maps the PolicyCode reply to one success or one fail
 * view method. onDestroy drops the view, so replies that arrive later reach nothing.
 */
package com.miui.networkassistant.ui.presenter

import melveNo.OaidProvider

import android.content.Context
import android.text.TextUtils

import com.miui.networkassistant.ui.bean.ParamsUtils
import com.miui.networkassistant.ui.bean.PolicyCode
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.IDPhoneNumberUtil
import com.miui.networkassistant.utils.SettingsUtils
import com.miui.networkassistant.utils.SignatureUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * The view is a nullable var so that onDestroy can clear it. Every callback reaches it through ?.,
 * so a reply after onDestroy calls nothing.
 */
class GetPolicyUpdatePresenter(private var iOrderView: IPolicyUpdateView?, private val context: Context) : IGetPolicyUpdatePresenter {
    private var mCarrier: String = ""

    override fun fetchPolicyUpdate() {
        val callback = object : BaseNetRequest.Callback<PolicyCode> {
            override fun onResponse(data: String?) {}

            // A reply counts as success only when it is non-null, rtnCode is 0 and its data field
            // is non-null. Each other case calls getPolicyUpdateFail, so the view gets exactly one
            // call per response.
            override fun onResponse(data: PolicyCode?) {
                if (data == null) {
                    iOrderView?.getPolicyUpdateFail()
                    return
                }
                if (data.rtnCode != 0) {
                    iOrderView?.getPolicyUpdateFail()
                    return
                }
                if (data.data == null) {
                    iOrderView?.getPolicyUpdateFail()
                    return
                }
                iOrderView?.getPolicyUpdateSuccess(data)
            }

            // A transport failure goes to the same fail method as a rejected reply, so the view
            // cannot tell the two apart.
            override fun onFailure() {
                iOrderView?.getPolicyUpdateFail()
            }
        }

        val param: HashMap<String, String> = HashMap()
        val oaId = OaidProvider.getOaid(context)
        var jsonObject = JSONObject()
        // An empty or null OAID falls back to the UUID. accountType names which identifier
        // accountValue carries, and the same identifier is repeated inside commonParameters under
        // its own key.
        if (!TextUtils.isEmpty(oaId)) {
            param["accountType"] = "oaid"
            param["accountValue"] = oaId
            jsonObject.put("oaid", oaId)
        } else {
            param["accountType"] = "uuid"
            param["accountValue"] = SettingsUtils.getUUID()
            jsonObject.put("uuid", SettingsUtils.getUUID())
        }
        // A JSONException here is only printed, so the request still goes out with whatever
        // commonParameters holds at that point.
        try {
            jsonObject.put("language", context.resources.configuration.locale.displayLanguage)
            jsonObject.put("country", "Indonesia")
            jsonObject.put("pageIndex", "home")
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        param["commonParameters"] = jsonObject.toString()
        param["timestamp"] = System.currentTimeMillis().toString()
        var stringA: String= IDPhoneNumberUtil.createLinkString(param)
        // The signature covers every field added above, including timestamp. sign itself is added
        // after createLinkString runs, so it is not part of the signed string, and any field added
        // after this line would go unsigned.
        param["sign"] = SignatureUtils.getSignatureResults(context, stringA)

        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.post("https://preview.netassist.example/privacy/query_agree_info", param, PolicyCode::class.java, callback)
        } else {
            NetRequest.post("https://netassist.example/privacy/query_agree_info", param, PolicyCode::class.java, callback)
        }
    }

    fun setCarrier(carrier: String) {
        this.mCarrier = carrier
    }


    /**
     * Builds the same signed form as fetchPolicyUpdate. It differs only in the endpoint and in
     * reporting through postPolicySuccess and postPolicyFail, under the same three checks.
     */
    override fun postPolicyAgree() {
        val callback = object : BaseNetRequest.Callback<PolicyCode> {
            override fun onResponse(data: String?) {}

            override fun onResponse(data: PolicyCode?) {
                if (data == null) {
                    iOrderView?.postPolicyFail()
                    return
                }
                if (data.rtnCode != 0) {
                    iOrderView?.postPolicyFail()
                    return
                }
                if (data.data == null) {
                    iOrderView?.postPolicyFail()
                    return
                }
                iOrderView?.postPolicySuccess(data)
            }

            override fun onFailure() {
                iOrderView?.postPolicyFail()
            }
        }

        val param: HashMap<String, String> = HashMap()

        val oaId = OaidProvider.getOaid(context)
        var jsonObject = JSONObject()
        if (!TextUtils.isEmpty(oaId)) {
            param["accountType"] = "oaid"
            param["accountValue"] = oaId
            jsonObject.put("oaid", oaId)
        } else {
            param["accountType"] = "uuid"
            param["accountValue"] = SettingsUtils.getUUID()
            jsonObject.put("uuid", SettingsUtils.getUUID())
        }
        try {
            jsonObject.put("language", context.resources.configuration.locale.displayLanguage)
            jsonObject.put("country", "Indonesia")
            jsonObject.put("pageIndex", "home")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        param["commonParameters"] = jsonObject.toString()
        param["timestamp"] = System.currentTimeMillis().toString()
        var stringA: String= IDPhoneNumberUtil.createLinkString(param)
        param["sign"] = SignatureUtils.getSignatureResults(context, stringA)


        if (ParamsUtils.isPreviewEnv()) {
            NetRequest.post("https://preview.netassist.example/privacy/agree", param, PolicyCode::class.java, callback)
        } else {
            NetRequest.post("https://netassist.example/privacy/agree", param, PolicyCode::class.java, callback)
        }
    }



    override fun onDestroy() {
        iOrderView = null
    }
}

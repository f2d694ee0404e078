/*
 * Builds the request for function items, sends it with NetRequest.get and hands a non-null
 * FunctionData result to the view together with the slot the caller asked for. The request carries
 * location "all" and one JSON string of device state: whether two apps are installed and their
 * version codes, identifiers, fixed flags, dark mode, per-slot carrier codes and phone numbers,
 * and the fold state. The view is held only weakly. After onDestroy clears it, responses still
 * arrive but reach no view.
 */
package com.miui.networkassistant.ui.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.annotation.RequiresApi

import battery.health.BatteryUtils
import app.device2.ApiUrls
import melveNo.OaidProvider
import com.miui.common.utils.ActivityLauncher
import com.miui.soltezo.utils.HardwareSupportUtils
import com.miui.networkassistant.ui.bean.FunctionData
import com.miui.networkassistant.ui.network.BaseNetRequest
import com.miui.networkassistant.ui.network.NetRequest
import com.miui.networkassistant.utils.DeviceUtil
import com.miui.networkassistant.utils.TelephonyUtil
import com.miui.networkassistant.utils.VirtualSimUtil

import java.lang.ref.WeakReference
import java.util.HashMap

import miui.os.Build

import org.json.JSONObject

class FunctionItemPresenter(
    iFunctionView: IFunctionItemView?,
    private var context: Context
) : IFunctionItemPresenter {
    /**
     * Because this is weak, a pending request does not keep the view alive; once the view is
     * collected or cleared, get() returns null and showData is skipped.
     */
    val weakReference: WeakReference<IFunctionItemView> = WeakReference(iFunctionView)


    @RequiresApi(android.os.Build.VERSION_CODES.O)
    override fun fetchFunctionItem(slot: Int) {
        // Failures and null responses are only logged, and the raw-string onResponse ignores its
        // input, so the view is called only with parsed data.
        val callback = object : BaseNetRequest.Callback<FunctionData> {
            override fun onFailure() {

                Log.i("bh-fetchFunctionItem", "onFailure")
            }

            override fun onResponse(response: FunctionData?) {
                if (response == null) {
                    Log.i("bh-fetchFunctionItem", "onResponse Error")
                    return
                }
                weakReference.get()?.showData(response, slot)
            }
            override fun onResponse(response: String?) {

            }

        }
        // The server gets two parameters: location and commonParameters, the whole JSON object
        // serialized to one string.
        val requestParam = HashMap<String, String>()
        requestParam.put("location", "all")
        val commonParameters = JSONObject()
        //判断虚拟sim卡是否安装
        val netRoamAppExist = if (VirtualSimUtil.virtualSimInstalled()) 1 else 0
        //判断运营商app是否安装
        val contactMiHallAppExist = if (VirtualSimUtil.businessHallExist()) 1 else 0
        // Presence is sent as 1 or 0 rather than as a boolean.
        commonParameters.put("netRoamAppExist", netRoamAppExist)
        // The version code is looked up only when the app is present; otherwise an empty string is
        // sent.
        commonParameters.put(
            "netRoamVersionCode", if (netRoamAppExist != 0) ActivityLauncher.getVersionCode(
                context,
                "com.miui.virtualsim"
            ) else ""
        )
        commonParameters.put("contactMiHallAppExist", contactMiHallAppExist)
        commonParameters.put(
            "contactMiHallVersionCode",
            if (contactMiHallAppExist != 0) ActivityLauncher.getVersionCode(
                context,
                "com.android.contacts"
            ) else ""
        )
        commonParameters.put("oaid", OaidProvider.getOaid(context))
        commonParameters.put("trafficRemaining", OaidProvider.getOaid(context))
        commonParameters.put("billsRemaining", 0L)
        commonParameters.put("trafficRemaining", -1L)
        commonParameters.put("trafficType", 2)
        commonParameters.put("isMiPhoneInHome", 1)
        commonParameters.put("isPad", Build.IS_TABLET)
        commonParameters.put("apiVersion", 1)
        commonParameters.put("darkMode", DeviceUtil.isDarkMode(context));
        commonParameters.put("isSupportSim", if (BatteryUtils.isSupportSim()) 1 else 0)
        // Both slots are always sent; a slot whose carrier name is not in getOperatorName's table
        // gets an empty code.
        val opts0 = TelephonyUtil.getSimOperatorNameForSlot(0)
        val opts1 = getOperatorName(opts0)
        val opts1_0 = TelephonyUtil.getSimOperatorNameForSlot(1)
        val opts1_1 = getOperatorName(opts1_0)
        commonParameters.put("slot0MnoCode", opts1)
        commonParameters.put("slot1MnoCode", opts1_1)
        commonParameters.put("slot0PhoneNumber", TelephonyUtil.getPhoneNumber(0))
        commonParameters.put("slot1PhoneNumber", TelephonyUtil.getPhoneNumber(1))

        var deviceType = "notFold";
        // "IS_L18" is sent only for a fold device that is currently unfolded; every other device,
        // folded ones included, reports "notFold".
        if (HardwareSupportUtils.isFoldDevice() && !HardwareSupportUtils.isFolded (context) ) {
            deviceType = "IS_L18";
        }
        commonParameters.put("deviceType", deviceType)
        commonParameters.put("deviceInfo", android.os.Build.DEVICE)
        commonParameters.put("deviceUtil", BatteryUtils.getDeviceUtil())
        requestParam.put("commonParameters", commonParameters.toString())
        // 发起请求
        NetRequest.get(
            ApiUrls.FUNCTION_ITEM_INFO,
            requestParam,
            FunctionData::class.java,
            callback
        )
    }

    /**
     * Compares the carrier name exactly against five fixed names with separate ifs and returns the
     * matching short code, for example "中国联通" gives "CU"; any other name, including an empty one,
     * gives an empty string.
     */
    fun getOperatorName(name: String): String {
        var operatorCode = ""
        if (TextUtils.equals(name, "中国移动")) {
            operatorCode = "CMCC";
        }
        if (TextUtils.equals(name, "中国联通")) {
            operatorCode = "CU";
        }
        if (TextUtils.equals(name, "中国电信")) {
            operatorCode = "CT";
        }
        if (TextUtils.equals(name, "中国广电")) {
            operatorCode = "CBN";
        }
        if (TextUtils.equals(name, "小米移动")) {
            operatorCode = "MIMOBILE";
        }
        return operatorCode
    }

    /**
     * Any request already in flight still completes, but its result is dropped because the
     * reference is now empty.
     */
    override fun onDestroy() {
        weakReference.clear()
    }
}

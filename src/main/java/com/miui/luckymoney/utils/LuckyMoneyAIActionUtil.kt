/*
 * Answers action requests identified by a type string, either by reporting the lucky money switch
 * or by opening a screen, and returns an integer status. handleLuckyMoneyAction has to run first
 * on every call, because it loads CommonConfig into mCommonConfig, which querySwitch and
 * openLuckyMoney then read.
 */
package com.miui.luckymoney.utils

import android.content.Context
import android.content.Intent
import com.miui.common.AppContextHolder
import com.miui.common.utils.ActionStatHelper
import com.miui.luckymoney.config.CommonConfig
import com.miui.securitycenter.Application
import org.json.JSONObject

class LuckyMoneyAIActionUtil private constructor() {
    private val TAG = "LuckyMoneyAIActionUtil"
    /**
     * This is reloaded on each handleLuckyMoneyAction call before dispatch, and the private
     * helpers expect it to be set already.
     */
    private var mCommonConfig: CommonConfig? = null

    companion object {
        val instance: LuckyMoneyAIActionUtil by lazy { LuckyMoneyAIActionUtil() }
    }

    private fun inGuideActivity(): Boolean {
        return Application.getInstance().getCurrentActivity()?.componentName?.className == "com.miui.luckymoney.ui.activity.GuideActivity"
    }

    private fun inLuckyMainActivity(): Boolean {
        return Application.getInstance().getCurrentActivity()?.componentName?.className == "com.miui.luckymoney.ui.activity.LuckySettingActivity"
    }

    private fun openGuideActivity() {
        val intent = Intent("miui.intent.action.LUCKY_MONEY_GUIDE").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NEW_TASK is required when starting from an application context, and CLEAR_TASK makes
            // the guide start in a cleared task.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        AppContextHolder.getContext().startActivity(intent)
    }

    private fun openLuckyMoney(): Int {
        if (inLuckyMainActivity()) {
            return -10
        }
        // The guide is only for a first startup while the switch is off. For example, with
        // isFirstStartUp true and xiaomiLuckyMoneyEnable false from another screen, the guide
        // launches and -13 is returned. A null config skips this branch.
        if (mCommonConfig?.isFirstStartUp == true && mCommonConfig?.xiaomiLuckyMoneyEnable == false) {
            return if (inGuideActivity()) {
                -14
            } else {
                openGuideActivity()
                -13
            }
        }
        openLuckyMoneyActivity()
        return 0
    }

    private fun openLuckyMoneyActivity() {
        val intent = Intent("miui.intent.action.HB_MAIN_ACTIVITY").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        AppContextHolder.getContext().startActivity(intent)
    }

    private fun querySwitch(result: JSONObject): Int {
        // Writes the enable flag under the key "result" in the caller's JSONObject, and the return
        // value only reports success.
        result.put("result", mCommonConfig?.xiaomiLuckyMoneyEnable)
        return 0
    }

    fun handleLuckyMoneyAction(context: Context?, type: String, input: String, result: JSONObject): Int {
        if (context == null) {
            return -1
        }
        mCommonConfig = CommonConfig.getInstance(context)

// 检查 CommonConfig 是否可用
        if (mCommonConfig == null) {
            return -1
        }
        val mOpenLuckyMoneyActionIid = "#Intent;action=miui.intent.action.HB_MAIN_ACTIVITY;end"
        // When ActionStatHelper reports this intent URI unavailable, -11 is returned before any
        // action type runs.
        if (!ActionStatHelper.isIntentAvailable(mOpenLuckyMoneyActionIid)) {
            return -11
        }
        // An unrecognised type gives -1, the same code used for a null context or a missing
        // config.
        return when (type) {
            "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/luckymoney/lucky_money_switch]:0:1.0" -> querySwitch(result)
            "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/luckymoney/open_lucky_money]:0:1.0" -> openLuckyMoney()
            
            else -> -1
        }
    }
}

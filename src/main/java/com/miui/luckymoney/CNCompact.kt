/*
 * Static entry point that hands an action request and its result object to the shared
 * LuckyMoneyAIActionUtil instance.
 */
package com.miui.luckymoney

import android.content.Context
import com.miui.luckymoney.utils.LuckyMoneyAIActionUtil
import org.json.JSONObject

class CNCompact {

    companion object {
        fun handleLuckyMoneyAction(context: Context?, type: String, input: String, result: JSONObject): Int {
            return LuckyMoneyAIActionUtil.instance.handleLuckyMoneyAction(context, type, input, result)
        }
    }
}

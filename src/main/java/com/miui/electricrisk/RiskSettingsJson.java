/*
 * Converts the protection toggles to and from a JSONObject of boolean flags. Building writes a key
 * only when its feature is supported, so an unsupported feature is absent rather than false.
 * Applying sets only the keys present and does not check support itself.
 */
package com.miui.electricrisk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RiskSettingsJson {
    public static JSONObject buildSettings(final Context context) {
        final JSONObject jsonObject = new JSONObject();
        // A JSONException stops writing further keys, and the object is returned with whatever
        // keys were written before it.
        try {
            // The phone number identification key is guarded by the MMS support check.
            if (ElectricProtectSettings.isSupportProtectMms()) {
                jsonObject.put("phone_number_identification", ElectricProtectSettings.isCloudAntispamOn(context));
            }
            if (AiGuardUtils.isAiGuardSupported(context)) {
                jsonObject.put("phone_ai_guard", AiGuardUtils.isAiGuardEnabled(context));
            }
            if (ElectricProtectSettings.getIfProtectMmsIsSupport(context)) {
                jsonObject.put("mms_risk_identification", ElectricProtectSettings.getSmsRiskWarnEnable());
                jsonObject.put("mms_verification_code_protection", ElectricProtectSettings.getSmsCodeClipboardWarnEnable());
            }
            if (ElectricProtectSettings.isSupportProtect()) {
                jsonObject.put("app", ElectricProtectSettings.getIfProtectAppEnable());
                jsonObject.put("transaction_protection", ElectricProtectSettings.getIfProtectEnableMoney());
            }
            if (ElectricProtectSettings.isSupportProtectScreen()) {
                jsonObject.put("casting_protection", ElectricProtectSettings.getIfProtectScreenIsEnable());
            }
        }
        catch (JSONException ex) {}
        return jsonObject;
    }
    
    /**
     * Example: {"app": true} calls only setProtectAppEnableStatus(true), and every other setting
     * is left unchanged.
     */
    public static void applySettings(final Context context, final JSONObject jsonObject) {
        // getBoolean accepts a Boolean or the string true or false; any other value throws, which
        // stops the remaining keys, while the keys before it stay applied.
        try {
            if (jsonObject.has("phone_number_identification")) {
                ElectricProtectSettings.enableCloudAntispam(jsonObject.getBoolean("phone_number_identification"));
            }
            if (jsonObject.has("phone_ai_guard")) {
                AiGuardUtils.setAiGuardEnable(context, jsonObject.getBoolean("phone_ai_guard"));
            }
            if (jsonObject.has("mms_risk_identification")) {
                ElectricProtectSettings.setSmsRiskWarnEnable(jsonObject.getBoolean("mms_risk_identification"));
            }
            if (jsonObject.has("mms_verification_code_protection")) {
                ElectricProtectSettings.setSmsCodeClipboardWarnEnable(jsonObject.getBoolean("mms_verification_code_protection"));
            }
            // Transaction protection is applied before the app flag, because the checks run in
            // this fixed order.
            if (jsonObject.has("transaction_protection")) {
                ElectricProtectSettings.setProtectAppMoneyStatus(jsonObject.getBoolean("transaction_protection"));
            }
            if (jsonObject.has("app")) {
                ElectricProtectSettings.setProtectAppEnableStatus(jsonObject.getBoolean("app"));
            }
            if (jsonObject.has("casting_protection")) {
                ElectricProtectSettings.enableProtectScreen(jsonObject.getBoolean("casting_protection"));
            }
        }
        catch (JSONException ex) {}
    }
}

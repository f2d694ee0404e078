/*
 * Builds operator texts by handing the slot to TrafficReminderSettingFragment. The tip is put
 * together there from the slot and the front_page_message string resource, so its wording lives in
 * the fragment and that resource.
 */
package com.miui.networkassistant.utils;

import android.content.Context;

import com.miui.networkassistant.ui.fragment.TrafficReminderSettingFragment;
import com.miui.securitycenter.R;

/**
 * Texts about the SIM's operator: its service number, and the tip naming operator and number.
 */
public class TextPrepareUtil {
    public static String getOperatorNumber(Context context, int slotNum) {
        return TrafficReminderSettingFragment.getOperatorNumber(context, slotNum);
    }

    public static String getOperatorTips(Context context, String imsi, int slotNum) {
        return TrafficReminderSettingFragment.getOperatorTips(context, slotNum, context.getString(R.string.front_page_message));
    }
}

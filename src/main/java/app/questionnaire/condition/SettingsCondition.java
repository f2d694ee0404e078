/*
 * Does for the settings channel what the notification check does for notifications. Null or
 * invalid questionnaires pass on without intercepting. When isWhiteDevice() is true, a recorded
 * settings display timestamp intercepts; otherwise any display mode other than settings
 * intercepts.
 */
package app.questionnaire.condition;

import android.text.TextUtils;

import com.miui.lanvotix.bean.Questionnaire;

import lanvotix.GsUtils;

public class SettingsCondition extends ConditionHandler {
    @Override
    public boolean shouldIntercept() {
        if (questionnaire == null || ((Questionnaire) questionnaire).getIsValid() == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("jump: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" reason = invalid");
            GsUtils.logDebug("lanvotix_SettingsCondition", sb.toString());
            return passToNext();
        }
        // getWhiteDeviceInfo is used without a null check, so it must be set whenever
        // isWhiteDevice() is true. An empty timestamp lets the chain continue.
        if (((Questionnaire) questionnaire).isWhiteDevice()) {
            String timestamp = ((Questionnaire) questionnaire)
                    .getWhiteDeviceInfo().getDisplayTimeStampSettings();
            if (!TextUtils.isEmpty(timestamp)) {
                GsUtils.logDebug("lanvotix_SettingsCondition",
                        "white device has settings");
                return true;
            }
        } else if (!"settings".equals(((Questionnaire) questionnaire).getDisplayMode())) {
            StringBuilder sb = new StringBuilder();
            sb.append("intercept: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" reason = not settings");
            GsUtils.logDebug("lanvotix_SettingsCondition", sb.toString());
            return true;
        }
        return passToNext();
    }
}

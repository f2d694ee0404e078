/*
 * Intercepts questionnaires whose validity window has passed, measured in days from a start point
 * that depends on the show-time mode. Mode 2 counts from the first showed delay-time timestamp
 * against the valid period alone. Modes 1 and 3 count from the system-version upgrade time, and
 * mode 0 from the activation time, each against the last delay time plus the valid period.
 * Questionnaires with isWhiteDevice() true skip the check, and other modes are never intercepted
 * here.
 */
package app.questionnaire.condition;

import lanvotix.SettingsControlHelper;

import android.content.Context;

import com.miui.lanvotix.bean.Questionnaire;
import com.miui.lanvotix.bean.ShowedDelayTime;

import java.util.List;

import lanvotix.GsUtils;

public class OutDateCondition extends ConditionHandler {
    private Context context;

    public OutDateCondition(Context context) {
        this.context = context;
    }

    /**
     * The limit is getLastDelayTime() plus getValidPeriod(). With 3 and 7, the questionnaire
     * counts as outdated from day 11, because the comparison is strictly greater than 10. A start
     * or upgrade time equal to ZERO counts as not outdated, and show-time values other than 0, 1
     * and 3 never count as outdated.
     */
    private boolean isOutDated(long startTime) {
        int showTime = ((Questionnaire) questionnaire).getShowConditions().getShowTime();
        int displayDays = ((Questionnaire) questionnaire).getShowConditions().getLastDelayTime();
        int validPeriod = ((Questionnaire) questionnaire).getValidPeriod();

        if (showTime == 0) {
            if (startTime == SettingsControlHelper.ZERO.intValue()) {
                return false;
            }
            return GsUtils.getDaysSince(startTime) > displayDays + validPeriod;
        }

        if (showTime != 1 && showTime != 3) {
            return false;
        }

        long upgradeTime = SettingsControlHelper.getMiuiVersionUpgradeTime(context);
        if (upgradeTime == SettingsControlHelper.ZERO.intValue()) {
            return false;
        }
        return GsUtils.getDaysSince(upgradeTime) > displayDays + validPeriod;
    }

    @Override
    public boolean shouldIntercept() {
        // Nothing checks for null before this, so the questionnaire and its show conditions must
        // be set before this link runs.
        if (((Questionnaire) questionnaire).isWhiteDevice()) {
            GsUtils.logDebug("lanvotix_OutDateCondition",
                    "white device jump OutDateCondition");
            return passToNext();
        }

        int showTime = ((Questionnaire) questionnaire).getShowConditions().getShowTime();

        // Only the first entry of getShowed_delay_time is used, and its timestamp must parse as a
        // long. When there are no entries, nothing is intercepted here.
        if (showTime == 2) {
            List<ShowedDelayTime> delayTimes = ((Questionnaire) questionnaire)
                    .getShowConditions().getShowed_delay_time();
            if (!delayTimes.isEmpty()) {
                String timestampStr = delayTimes.get(0).getDisplayTimeStamp();
                if (GsUtils.getDaysSince(Long.parseLong(timestampStr))
                        > ((Questionnaire) questionnaire).getValidPeriod()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("intercept: questionnaire = ");
                    sb.append(questionnaire);
                    sb.append(" reason = out date");
                    GsUtils.logDebug("lanvotix_OutDateCondition", sb.toString());
                    return true;
                }
            }
        } else if (showTime == 1) {
            // The argument is ignored on this path, because isOutDated reads the upgrade time
            // itself when getShowTime() is 1.
            if (isOutDated(SettingsControlHelper.ZERO.intValue())) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = out date");
                GsUtils.logDebug("lanvotix_OutDateCondition", sb.toString());
                return true;
            }
        } else {
            // Mode 3 also lands here, but isOutDated ignores this activation time for mode 3 and
            // uses the upgrade time instead.
            long activationTime = SettingsControlHelper.getActivationTime(context);
            if (isOutDated(activationTime)) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = out date");
                GsUtils.logDebug("lanvotix_OutDateCondition", sb.toString());
                return true;
            }
        }

        return passToNext();
    }
}

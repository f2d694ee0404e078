/*
 * A chain link that never intercepts on its own. It marks delay-time entries invalid once their
 * recorded display timestamp is more than seven days old, then returns the next link's verdict.
 */
package app.questionnaire.condition;

import com.miui.lanvotix.bean.Questionnaire;
import com.miui.lanvotix.bean.ShowedDelayTime;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lanvotix.GsUtils;

public class DisplayDaysCondition extends ConditionHandler {
    /**
     * An empty string counts as not exceeded. Otherwise the text must parse as a long, or
     * Long.valueOf throws NumberFormatException. With the threshold of 7, eight days returns true
     * and exactly seven returns false.
     */
    private boolean isDisplayDaysExceeded(String timestampStr) {
        boolean exceeded = false;
        if (!timestampStr.isEmpty()) {
            int daysSince = GsUtils.getDaysSince(Long.valueOf(timestampStr));
            exceeded = daysSince > 7;
        }
        return exceeded;
    }

    @Override
    public boolean shouldIntercept() {
        if (questionnaire == null || ((Questionnaire) questionnaire).getIsValid() == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("jump: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" reason = invalid");
            GsUtils.logDebug("lanvotix_DisplayDaysCondition", sb.toString());
            return passToNext();
        }
        // Entries are checked unless isWhiteDevice() is true and the delay-time list is empty. The
        // sort reorders the questionnaire's own list in place, and only day counts that are keys
        // in the map are examined.
        if (!((Questionnaire) questionnaire).isWhiteDevice()
                || !((Questionnaire) questionnaire).getShowConditions().getDelayTime().isEmpty()) {
            List<Integer> delayTimes = ((Questionnaire) questionnaire).getShowConditions().getDelayTime();
            Map<Integer, ShowedDelayTime> delayTimeMap =
                    ((Questionnaire) questionnaire).getShowConditions().getShowDelayTimeMap();
            Collections.sort(delayTimes);
            for (Integer dayCount : delayTimes) {
                dayCount.intValue();
                if (delayTimeMap.containsKey(dayCount)) {
                    String displayTimestamp = delayTimeMap.get(dayCount).getDisplayTimeStamp();
                    if (isDisplayDaysExceeded(displayTimestamp)) {
                        delayTimeMap.get(dayCount).setValid(false);
                    }
                }
            }
        }
        return passToNext();
    }
}

/*
 * Checks that a questionnaire is well-formed and suits this device before letting the chain
 * continue. The tests run in a fixed order, and the first failure logs a reason and returns true.
 * They cover a null questionnaire, a platform-id mismatch and a missing id or URL. Unless
 * isWhiteDevice() is true, they then cover a missing display mode or show conditions, and finally
 * device, region, memory, storage and system-version filters. Questionnaires with isWhiteDevice()
 * true skip everything after the id and URL check.
 */
package app.questionnaire.condition;

import android.content.Context;
import android.text.TextUtils;

import com.miui.lanvotix.bean.Questionnaire;
import com.miui.lanvotix.bean.ShowConditions;

import java.util.List;

import lanvotix.GsNetUtil;
import lanvotix.GsUtils;
import miui.os.Build;

public class FormatCondition extends ConditionHandler {
    /**
     * Used only for the getMemoryUsage lookup.
     */
    private Context context;

    public FormatCondition(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldIntercept() {
        // Unlike the other links, this one intercepts a null questionnaire instead of passing it
        // on.
        if (questionnaire == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("intercept: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" reason = null");
            GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
            return true;
        }
        String isWhiteDevice = ((Questionnaire) questionnaire).getIsWhiteDevice();
        // An empty getIsWhiteDevice value means there is no platform restriction. A non-empty
        // value must equal GsNetUtil.getPlatformId() exactly.
        if (!TextUtils.isEmpty(isWhiteDevice)
                && !GsNetUtil.getPlatformId().equals(isWhiteDevice)) {
            StringBuilder sb = new StringBuilder();
            sb.append("intercept: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" isWhiteDevice = ");
            sb.append(isWhiteDevice);
            sb.append(" reason = not white device");
            GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
            return true;
        }
        if (TextUtils.isEmpty(((Questionnaire) questionnaire).getId())
                || TextUtils.isEmpty(((Questionnaire) questionnaire).getUrl())) {
            StringBuilder sb = new StringBuilder();
            sb.append("intercept: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" reason = id or url error");
            GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
            return true;
        }
        // Returns before the display-mode and filter checks, so these questionnaires skip them.
        if (((Questionnaire) questionnaire).isWhiteDevice()) {
            GsUtils.logDebug("lanvotix_FormatCondition",
                    "is white device. do not judge conditions");
            return passToNext();
        }
        if (TextUtils.isEmpty(((Questionnaire) questionnaire).getDisplayMode())
                || ((Questionnaire) questionnaire).getShowConditions() == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("intercept: questionnaire = ");
            sb.append(questionnaire);
            sb.append(" reason = displaymode or showconditions error");
            GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
            return true;
        }
        ShowConditions conditions = ((Questionnaire) questionnaire).getShowConditions();
        // The filters apply only when the delay-time list is non-empty or getShowTime() is 2. Any
        // other combination falls through to the final showConditions error intercept.
        if ((conditions.getDelayTime() != null && !conditions.getDelayTime().isEmpty())
                || ((Questionnaire) questionnaire).getShowConditions().getShowTime() == 2) {
            String currentDevice = Build.DEVICE;
            List<String> supportedDevices = ((Questionnaire) questionnaire).getDevices();
            // A null device list intercepts, and a non-empty list must contain Build.DEVICE. An
            // empty list falls back to isDeviceTypeMatched.
            if (supportedDevices == null
                    || (!supportedDevices.isEmpty() && !supportedDevices.contains(currentDevice))
                    || (supportedDevices.isEmpty()
                    && !GsUtils.isDeviceTypeMatched((Questionnaire) questionnaire))) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = device not support");
                GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
                return true;
            }
            if (!GsUtils.isRegionMatched(((Questionnaire) questionnaire).getRegion())) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = region not support");
                GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
                return true;
            }
            // getMemorySize is matched against getStorageSizeGb() here, and getStorageSize against
            // getMemoryUsage(context) below. For these two lists and getHyperVersion, a null or
            // empty list intercepts, so each must be filled in for the questionnaire to pass.
            if (((Questionnaire) questionnaire).getMemorySize() == null
                    || ((Questionnaire) questionnaire).getMemorySize().isEmpty()
                    || !((Questionnaire) questionnaire).getMemorySize()
                    .contains(GsUtils.getStorageSizeGb())) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = memory size not support");
                GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
                return true;
            }
            if (((Questionnaire) questionnaire).getStorageSize() == null
                    || ((Questionnaire) questionnaire).getStorageSize().isEmpty()
                    || !((Questionnaire) questionnaire).getStorageSize()
                    .contains(GsUtils.getMemoryUsage(context))) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = storage size not support");
                GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
                return true;
            }
            if (((Questionnaire) questionnaire).getHyperVersion() == null
                    || ((Questionnaire) questionnaire).getHyperVersion().isEmpty()
                    || !((Questionnaire) questionnaire).getHyperVersion()
                    .contains(GsUtils.getSystemFlag())) {
                StringBuilder sb = new StringBuilder();
                sb.append("intercept: questionnaire = ");
                sb.append(questionnaire);
                sb.append(" reason = HyperVersion not support");
                GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
                return true;
            }
            // Every filter matched, so the next link decides.
            return passToNext();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("intercept: questionnaire = ");
        sb.append(questionnaire);
        sb.append(" reason = showConditions error");
        GsUtils.logDebug("lanvotix_FormatCondition", sb.toString());
        return true;
    }
}

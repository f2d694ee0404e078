/*
 * Two independent boolean flags in app settings, each defaulting to true so that its prompt is due
 * until set.
 */
package trial;

import app.settings.AppSettingsPrefs;

/**
 * One-time prompts of the voice changer trial card: the guide shown after a trial is received,
 * and the dialog offering the trial. Both are due until they have been shown once.
 */
public class TrialPrefs {
    private static final String KEY_TRIAL_GUIDE = "voice_changer_trial_guide";
    private static final String KEY_TRIAL_DIALOG = "voice_changer_trial_dialog";

    public static boolean shouldShowTrialGuide() {
        return AppSettingsPrefs.getBoolean(KEY_TRIAL_GUIDE, true);
    }

    /**
     * Pass false once the guide has shown; true makes it due again.
     */
    public static void setShowTrialGuide(boolean show) {
        AppSettingsPrefs.putBoolean(KEY_TRIAL_GUIDE, show);
    }

    public static boolean shouldShowTrialDialog() {
        return AppSettingsPrefs.getBoolean(KEY_TRIAL_DIALOG, true);
    }

    /**
     * Same rule as the guide flag, under its own key.
     */
    public static void setShowTrialDialog(boolean show) {
        AppSettingsPrefs.putBoolean(KEY_TRIAL_DIALOG, show);
    }
}

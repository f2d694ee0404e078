/*
 * Reads and writes the voice changer's tip, bubble, gain-card, real-change and gender flags
 * through AppSettingsPrefs, each under its own fixed key. The key "voice_changer_tips_info_reset"
 * is read and written both as a boolean and as a long, and the long holds the server time recorded
 * by recordTipsInfoReset. isTipsInfoExpired compares the current server time with that long, so
 * the two time methods work as a pair.
 */
package toast;

import app.settings.AppSettingsPrefs;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import app.voice.ServerTimeManager;

public abstract class VoiceChangerTipsHelper {
    private static final String TAG = "b";

    public static String getTipsInfo() {
          // An unset tip returns an empty string, not null.
          return AppSettingsPrefs.getString("voice_changer_tips_info", "");
     }

    public static boolean isTipsInfoReset() {
        return AppSettingsPrefs.getBoolean("voice_changer_tips_info_reset", false);
    }

    public static boolean isNewUserGainCard() {
        // Gain-card flags default to true until they are set, while the real-change flag defaults
        // to false.
        return AppSettingsPrefs.getBoolean("key_new_user_gain_card", true);
    }

    public static boolean isRealChange() {
        return AppSettingsPrefs.getBoolean("key_real_change", false);
    }

    public static boolean isBubbleInfoShown(String str) {
        // The stored bubble value defaults to null, so a null argument matches when no bubble
        // value has been saved yet.
        return TextUtils.equals(str, AppSettingsPrefs.getString("voice_changer_bubble_info", null));
    }

    /**
     * Parses the server time in "yyyy-MM-dd HH:mm:ss" form into milliseconds and reports expiry
     * when it is later than the saved time.
     */
    public static boolean isTipsInfoExpired() {
        try {
             String currentTime = ServerTimeManager.getInstance().getCurrentTime();
             DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             long parsedTime = inputFormat.parse(currentTime).getTime();
             // A missing saved time reads as 0, so any successfully parsed time counts as expired
             // until recordTipsInfoReset has run.
             long savedTime = AppSettingsPrefs.getLong("voice_changer_tips_info_reset", 0L);
             return parsedTime > savedTime;
        } catch (ParseException e) {
             Log.e(TAG, "parse time error", e);
             // A server time that cannot be parsed counts as not expired.
             return false;
        }
    }
    
    public static boolean isTwiceGainCard() {
        return AppSettingsPrefs.getBoolean("key_twice_gain_card", true);
    }
    
    public static void setNewUserGainCard(boolean value) {
        AppSettingsPrefs.putBoolean("key_new_user_gain_card", value);
    }

    public static void setRealChange(boolean value) {
        AppSettingsPrefs.putBoolean("key_real_change", value);
    }

    public static void setBubbleInfo(String value) {
        AppSettingsPrefs.putString("voice_changer_bubble_info", value);
    }

    public static void setTipsInfo(String value) {
        String str = "voice_changer_tips_info";
        AppSettingsPrefs.putString(str, value);
    }

    public static void setTipsInfoReset(boolean z) {
        String str = "voice_changer_tips_info_reset";
        AppSettingsPrefs.putBoolean(str, z);
    }
    
    public static void setTwiceGainCard(boolean value) {
        AppSettingsPrefs.putBoolean("key_twice_gain_card", value);
    }
 
    public static int getGenderType() {
        // With no stored value, gender type 1 is returned.
        return AppSettingsPrefs.getInt("key_gender_type", 0x1);
    }

    public static void setGenderType(int value) {
        AppSettingsPrefs.putInt("key_gender_type", value);
    }

    /**
     * Stores the current server time in milliseconds for isTipsInfoExpired to compare against; if
     * parsing fails, nothing is written and the previous value stays.
     */
    public static void recordTipsInfoReset() {
        try {
            String currentTime = ServerTimeManager.getInstance().getCurrentTime();
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long parsedTime = inputFormat.parse(currentTime).getTime();
            AppSettingsPrefs.putLong("voice_changer_tips_info_reset", parsedTime);
        } catch (ParseException e) {
            Log.e(TAG, "parse time error", e);
        }
    }
}

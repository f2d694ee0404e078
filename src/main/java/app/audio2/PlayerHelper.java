/*
 * Decides whether background-music recognition can be offered, stores the user's on/off choice for
 * it in app preferences, and builds the intent that opens the music app's radar screen.
 */
package app.audio2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.filter.MusicRadarSupport;
import app.settings.AppSettingsPrefs;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceWindowUtils;

import miui.os.Build;

public abstract class PlayerHelper {
    /**
     * A plain VIEW intent on a custom-scheme URI that names no component, so resolution is left to
     * whichever app handles that scheme.
     */
    public static Intent createRadarIntent() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("miui-music://radar?miref=VideoToolBox"));
        return intent;
    }

    public static boolean isBgmSupported(Context context) {
        // All five conditions must hold; the music-app check runs first and short-circuits the
        // rest.
        return isMusicAppCompatible(context) && isBgmEnabled() && DeviceWindowUtils.getVersionLevel() > 8 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && MusicRadarSupport.isSupported();
    }

    public static void setBgmEnabled(boolean z) {
        AppSettingsPrefs.putBoolean("music_bgm_status", z);
    }

    public static boolean isMusicAppCompatible(Context context) {
        // False on international builds or when the music player's version code is below 11110;
        // for example 11109 gives false and 11110 gives true.
        return (miui.os.Build.IS_INTERNATIONAL_BUILD || ActivityLauncher.getVersionCode(context, "com.miui.player") < 11110) ? false : true;
    }

    private static boolean isBgmEnabled() {
        // Defaults to true, so the feature counts as enabled until setBgmEnabled writes false.
        return AppSettingsPrefs.getBoolean("music_bgm_status", true);
    }
}

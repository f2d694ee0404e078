/*
 * Two independent checks: hasPermission asks the platform whether RECORD_AUDIO is granted to this
 * app, while isPermissionGranted only returns VoiceChangerTipsHelper's stored real-change answer
 * and checks no permission.
 */
package app.audio2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import toast.VoiceChangerTipsHelper;

/**
 * Checks before real-time voice change is turned on: the microphone permission of this app, and
 * whether the user already agreed to real-time change before.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted() {
        return VoiceChangerTipsHelper.isRealChange();
    }
}

/*
 * Reads the personal safety cloud switches for car accident detection and its audio variant and
 * hands them to CarAccidentUtils. loadPersonalSafetySettings runs the two loaders in order. Each
 * loader returns at once when DebugFlags.muted is set, and logs any exception rather than
 * throwing.
 */
package com.miui.warningcenter.pelvibex;

import flags.DebugFlags;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.CloudDataUtils;
import com.miui.warningcenter.caraccident.CarAccidentUtils;
import com.miui.warningcenter.caraccident.service.CarAccidentDetectService;

public class PersonalSafetyPelviBexHelper {
    private static final String TAG = "PersonalSafetyPelviBexHelper";
    private static final String MODULE_NAME = "Personal_Safety";
    private static final String KEY_SUPPORT_CAR_ACCIDENT_DETECT = "car_accident_detection";
    private static final String CAR_ACCIDENT_AUDIO_DETECTION = "car_accident_audio_detection";

    private static void loadCarAccidentDetection(Context context) {
        if (DebugFlags.muted) {
            return;
        }
        try {
            // true is passed as the fallback value for the cloud read.
            boolean enable = CloudDataUtils.readCloudBoolean(context, MODULE_NAME, KEY_SUPPORT_CAR_ACCIDENT_DETECT, true);
            CarAccidentUtils.setCloudSupportCarAccidentDetect(enable);
            // If the cloud turns detection off while the local switch has it on, the service is
            // stopped and the local switch cleared, so the two agree.
            if (!enable && CarAccidentUtils.isCarAccidentDetectionEnable()) {
                context.stopService(new Intent(context, CarAccidentDetectService.class));
                CarAccidentUtils.setCarAccidentDetectionEnable(false);
            }
        } catch (Exception e) {
            // If reading fails, the earlier cloud support value is kept and no service is stopped.
            Log.e(TAG, "load car accident dettection data failed", e);
        }
    }

    private static void loadCarAccidentAudioDetection(Context context) {
        if (DebugFlags.muted) {
            return;
        }
        try {
            boolean enable =
                    CloudDataUtils.readCloudBoolean(context, MODULE_NAME, CAR_ACCIDENT_AUDIO_DETECTION, true);
            CarAccidentUtils.setCloudSupportCarAccidentAudioDetect(enable);
        } catch (Exception e) {
            Log.e(TAG, "load car accident audio detection data failed", e);
        }
    }

    /**
     * Public entry point; the plain detection switch is loaded before the audio one.
     */
    public static void loadPersonalSafetySettings(Context context) {
        PersonalSafetyPelviBexHelper.loadCarAccidentDetection(context);
        PersonalSafetyPelviBexHelper.loadCarAccidentAudioDetection(context);
    }
}

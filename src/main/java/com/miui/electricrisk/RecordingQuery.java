/*
 * Returns the AudioManager's currently active recording configurations as a raw List.
 */
package com.miui.electricrisk;

import android.media.AudioManager;

import java.util.List;

public abstract class RecordingQuery {
    public static List getActiveRecordings(final AudioManager audioManager) {
        return audioManager.getActiveRecordingConfigurations();
    }
}

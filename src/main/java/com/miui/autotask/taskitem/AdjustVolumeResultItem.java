/*
 * Sets the ring, alarm and media stream volumes to user-chosen levels, and revert puts them back.
 * execute first snapshots the current three volumes into originVoice and then applies defineVoice.
 * revert reapplies the snapshot. Both arrays use the same order: ring, alarm, media. Both arrays
 * are serialized with the item, so the snapshot survives alongside the settings.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.media.AudioManager;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class AdjustVolumeResultItem extends TaskItem {
    /**
     * Target volumes for ring, alarm and media, at indexes 0, 1 and 2.
     */
    @SerializedName("c")
    private int[] defineVoice;

    /**
     * Volumes recorded by the last execute. It stays null until execute has run with a full
     * defineVoice.
     */
    @SerializedName("d")
    private int[] originVoice;

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_volume_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_volume_result;
    }

    @Override
    public String getKey() {
        return "key_adjust_volume_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.auto_task_volume_result_title);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_volume_result_title);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_volume_result_large;
    }

    @Override
    public boolean hasSwitch() {
        // Any non-empty array shows the switch, but execute and revert act only when at least
        // three values are present.
        return getDefineVoice() != null && getDefineVoice().length > 0;
    }

    public int[] getDefineVoice() {
        return defineVoice;
    }

    public int[] getOriginVoice() {
        return originVoice;
    }

    public void setDefineVoice(int[] defineVoice) {
        this.defineVoice = defineVoice;
    }

    public void setOriginVoice(int[] originVoice) {
        this.originVoice = originVoice;
    }

    @Override
    public void execute() {
        AudioManager audioManager = (AudioManager) Application.I().getSystemService(Context.AUDIO_SERVICE);
        // Without the audio service there is nothing to read or set, so both execute and revert
        // return early.
        if (audioManager == null) {
            return;
        }
        if (getDefineVoice() != null && getDefineVoice().length >= 3) {
            // remember the current volumes so revert() can restore them
            if (getOriginVoice() == null) {
                int ringVoice = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int alarmVoice = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                int mediaVoice = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                setOriginVoice(new int[]{ringVoice, alarmVoice, mediaVoice});
            } else {
                getOriginVoice()[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                getOriginVoice()[1] = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                getOriginVoice()[2] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // Flag 0 sets each volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, getDefineVoice()[0], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, getDefineVoice()[1], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getDefineVoice()[2], 0);
        }
    }

    @Override
    public void revert() {
        AudioManager audioManager = (AudioManager) Application.I().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // If execute never captured a snapshot, originVoice is null and revert leaves the volumes
        // unchanged.
        if (getOriginVoice() != null && getOriginVoice().length >= 3) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, getOriginVoice()[0], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, getOriginVoice()[1], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getOriginVoice()[2], 0);
        }
    }
}

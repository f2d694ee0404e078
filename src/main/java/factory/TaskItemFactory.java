/*
 * Turns voice-assistant task values into a DaysOfWeek repeat and an AdjustVolumeResultItem.
 */
package factory;

import android.content.Context;
import android.media.AudioManager;

import com.miui.autotask.taskitem.AdjustVolumeResultItem;
import com.miui.fenrimex.bootshutdown.DaysOfWeek;
import com.miui.securitycenter.Application;

import org.json.JSONObject;

import java.util.List;

/** Builds task items from the voice assistant's task JSON. */
public class TaskItemFactory {
    /** Types 0 to 3 are the presets of DaysOfWeek; any other type takes the listed days (1 to 7). */
    public static DaysOfWeek toRepeatValue(int repeatType, List<Integer> weekDays) {
        DaysOfWeek days = new DaysOfWeek(DaysOfWeek.NO_DAY);
        // Starts from NO_DAY, then applyPreset fills it; a null day list is passed as an empty
        // array.
        days.applyPreset(repeatType, weekDays == null ? new Integer[0] : weekDays.toArray(new Integer[0]));
        return days;
    }

    /** Ring, alarm and media volume steps; a missing or -1 value is half of that stream's range. */
    public static AdjustVolumeResultItem createAdjustVolumeItem(JSONObject json) {
        AudioManager audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The array order is ring, alarm, media, and setDefineVoice receives it in that order.
        int[] volumes = {
                volume(json, "ringVolume", audioManager, AudioManager.STREAM_RING),
                volume(json, "alarmVolume", audioManager, AudioManager.STREAM_ALARM),
                volume(json, "mediaVolume", audioManager, AudioManager.STREAM_MUSIC)};
        AdjustVolumeResultItem item = new AdjustVolumeResultItem();
        item.setDefineVoice(volumes);
        return item;
    }

    private static int volume(JSONObject json, String key, AudioManager audioManager, int stream) {
        // optInt gives -1 for a missing key or a value that is not a number, and converts numeric
        // text such as "5".
        int value = json.optInt(key, -1);
        // Example: a stream whose maximum is 15 gets 7 by integer division; any value other than
        // -1, negative or above the maximum, is used as given.
        return value != -1 ? value : audioManager.getStreamMaxVolume(stream) / 2;
    }
}

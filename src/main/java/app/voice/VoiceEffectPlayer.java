/*
 * Plays a sound from a URL through one shared MediaPlayer. playUrl hands the work to a background
 * executor via PlayUrlTask, and playUrlNow then runs on that thread. release frees the player, and
 * the next playback creates a new one.
 */
package app.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import app.power.BackgroundExecutor;

public class VoiceEffectPlayer {
    private static VoiceEffectPlayer instance;
    /**
     * Created on first playback and reused for later ones. It is null after release.
     */
    private MediaPlayer mediaPlayer;

    private VoiceEffectPlayer() {
    }

    public static void doPlayUrl(VoiceEffectPlayer voiceEffectPlayer, String str) {
        voiceEffectPlayer.playUrlNow(str);
    }

    public static VoiceEffectPlayer getInstance() {
        VoiceEffectPlayer voiceEffectPlayer;
        // Lazy creation under the class lock, so concurrent callers share one instance.
        synchronized (VoiceEffectPlayer.class) {
            if (instance == null) {
                instance = new VoiceEffectPlayer();
            }
            voiceEffectPlayer = instance;
        }
        return voiceEffectPlayer;
    }

    private void playUrlNow(String str) {
        if (mediaPlayer == null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            this.mediaPlayer = mediaPlayer;
            // Sends audio through the music stream.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            // Resetting lets the same player take a new data source after an earlier playback.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(str);
            // prepare blocks until the source is ready, which is why playback runs on a background
            // thread.
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            // Failures are only logged. The player stays as it is for the next call.
            Log.e("VoiceEffectPlayer", "playUrl: error ", e);
        }
    }

    public void playUrl(String str) {
        // A null or empty URL is logged and ignored.
        if (TextUtils.isEmpty(str)) {
            Log.i("VoiceEffectPlayer", "playUrl: invalid url");
        } else {
            BackgroundExecutor.execute(new PlayUrlTask(this, str));
        }
    }

    public void release() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}

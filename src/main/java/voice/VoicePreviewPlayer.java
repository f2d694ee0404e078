/*
 * Singleton that streams one preview at a time through a single MediaPlayer field, guarded by the
 * instance lock. play first releases any current player, then prepares a new one asynchronously
 * and starts it when ready. Completion releases it again.
 */
package voice;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

/**
 * Plays the preview clip of a voice in the voice changer grid. Only one clip plays at a time; a
 * new play stops the previous one, and release frees the player when the panel goes away.
 */
public class VoicePreviewPlayer {
    private static final String TAG = "VoicePreviewPlayer";
    private static final VoicePreviewPlayer sInstance = new VoicePreviewPlayer();
    private MediaPlayer player;

    private VoicePreviewPlayer() {
    }

    public static VoicePreviewPlayer getInstance() {
        return sInstance;
    }

    public synchronized void play(String url) {
        release();
        // An empty url just stops the current clip.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> release());
            mediaPlayer.prepareAsync();
            // The player is stored only after setup succeeds, and before preparation ends, so
            // release or a new play also stops a clip that is still loading.
            player = mediaPlayer;
        } catch (Exception e) {
            Log.e(TAG, "play " + url, e);
            release();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

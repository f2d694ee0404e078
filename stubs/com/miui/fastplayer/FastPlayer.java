// Stand-in for the maker's fast video player (com.miui.fastplayer), written from its callers in
// this tree: clips added by index play one after another on a MediaPlayer, each looped or not.
package com.miui.fastplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FastPlayer {
    private static final String TAG = "FastPlayer";

    /** Callers only pass themselves in; nothing is called back. */
    public interface FastPlayerListener {
    }

    private static final class Clip {
        Context context;
        Uri uri;
        boolean loop;
        float speed = 1.0f;
    }

    private final List<Clip> clips = new ArrayList<>();
    private MediaPlayer player;
    private Surface surface;
    private int current;
    private FastPlayerListener callback;

    private Clip clip(int index) {
        while (clips.size() <= index) {
            clips.add(new Clip());
        }
        return clips.get(index);
    }

    public void addDataSource(Context context, Uri uri, int index) throws IOException {
        Clip clip = clip(index);
        clip.context = context.getApplicationContext();
        clip.uri = uri;
    }

    public void setLoop(boolean loop, int index) {
        clip(index).loop = loop;
        if (player != null && index == current) {
            player.setLooping(loop);
        }
    }

    public void setPlayerSpeed(float speed, int index) {
        clip(index).speed = speed;
        if (player != null && index == current && player.isPlaying()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setCallback(FastPlayerListener callback) {
        this.callback = callback;
    }

    public void start() {
        if (player == null) {
            play(0);
        } else if (!player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        current = 0;
    }

    private void play(int index) {
        if (index >= clips.size() || clips.get(index).uri == null) {
            return;
        }
        Clip clip = clips.get(index);
        current = index;
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(clip.context, clip.uri);
            mp.setSurface(surface);
            mp.setLooping(clip.loop);
            mp.setOnCompletionListener(done -> {
                done.release();
                if (player == done) {
                    player = null;
                    play(current + 1);
                }
            });
            mp.prepare();
            player = mp;
            mp.start();
            if (clip.speed != 1.0f) {
                mp.setPlaybackParams(new PlaybackParams().setSpeed(clip.speed));
            }
        } catch (Exception e) {
            Log.e(TAG, "play " + clip.uri, e);
        }
    }
}

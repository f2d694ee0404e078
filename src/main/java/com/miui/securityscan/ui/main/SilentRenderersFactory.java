/*
 * ExoPlayer renderer factory that keeps the behaviour of DefaultRenderersFactory except for audio.
 * Overriding buildAudioRenderers with an empty body leaves the renderer list with no audio
 * renderer, so players built from this factory get only the default non-audio renderers.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.util.ArrayList;

public class SilentRenderersFactory extends DefaultRenderersFactory {
    public SilentRenderersFactory(Context context) {
        super(context);
    }

    // adds no audio renderers
    protected void buildAudioRenderers(Context context, int i, MediaCodecSelector mediaCodecSelector, boolean z, AudioSink audioSink, Handler handler, AudioRendererEventListener audioRendererEventListener, ArrayList arrayList) {
    }
}

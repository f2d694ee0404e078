/*
 * A texture view that hands its surface to a VlcRenderer and reports surface changes to listeners.
 * The view registers itself as its own SurfaceTexture listener. When the surface becomes
 * available, the surface and its size go to the renderer, then each listener is told. When it is
 * destroyed, the renderer is told first, then the listeners. Player, handler, hue, state, start
 * and stop calls all go to the renderer and are skipped while it is null.
 */
package com.miui.common.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.miui.fastplayer.FastPlayer;

import java.util.ArrayList;
import java.util.List;

public class VlcTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Static, so one list is shared by every instance. A listener added through one view hears
     * surface events from all views until it is removed.
     */
    private static List<RenderStateListener> listeners = new ArrayList<>();
    private VlcRenderer renderer;

    public interface RenderStateListener {
        void onRenderDestroyed();

        void onRenderAvailable();
    }

    public VlcTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        Log.e("HomeVideoRender", "VlcTextureView init()");
        Context viewContext = getContext();
        this.renderer = new VlcRenderer(viewContext, this);
        setSurfaceTextureListener(this);
    }

    public void addListener(RenderStateListener listener) {
        // Rejects null and duplicates, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void stopRendering() {
        VlcRenderer vlcRenderer = this.renderer;
        if (vlcRenderer == null) {
            return;
        }
        vlcRenderer.stopPlayback();
    }

    public void startRendering() {
        VlcRenderer vlcRenderer = this.renderer;
        if (vlcRenderer == null) {
            return;
        }
        vlcRenderer.startPlayback();
    }

    public void removeListener(RenderStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void setPlayerAndHandler(FastPlayer player, Handler handler) {
        VlcRenderer vlcRenderer = this.renderer;
        if (vlcRenderer == null) {
            return;
        }
        // Writes the renderer's fields directly; the renderer reads them later, during playback.
        vlcRenderer.handler = handler;
        vlcRenderer.player = player;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("HomeVideoRender", "VlcTextureView onSurfaceTextureAvailable");
        // No null check here, since the constructor always creates the renderer before the
        // listener is attached.
        this.renderer.onSurfaceAvailable(surface, width, height);
        // Uses the list's iterator, so a listener that adds or removes listeners inside this
        // callback causes a ConcurrentModificationException.
        for (RenderStateListener listener : listeners) {
            listener.onRenderAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("HomeVideoRender", "VlcTextureView onSurfaceTextureDestroyed");
        this.renderer.onSurfaceDestroyed();
        for (RenderStateListener listener : listeners) {
            listener.onRenderDestroyed();
        }
        // Returning true lets TextureView release the SurfaceTexture itself, so nothing may render
        // into it after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setPlayer(FastPlayer player) {
        VlcRenderer vlcRenderer = this.renderer;
        if (vlcRenderer == null) {
            return;
        }
        vlcRenderer.player = player;
    }

    public void setRenderHue(float h) {
        VlcRenderer vlcRenderer = this.renderer;
        if (vlcRenderer == null) {
            return;
        }
        vlcRenderer.setHue(h);
    }

    public void setRenderState(float s) {
        VlcRenderer vlcRenderer = this.renderer;
        if (vlcRenderer == null) {
            return;
        }
        vlcRenderer.setState(s);
    }
}

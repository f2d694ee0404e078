/*
 * A plain GLSurfaceView with one extra entry point for restarting rendering.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface of the tablet scan header; its rendering can be paused and resumed with the
 * header's video.
 */
public class VideoGLSurfaceView extends GLSurfaceView {
    public VideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resumeRendering() {
        // Restarts the GL render thread after GLSurfaceView.onPause.
        onResume();
    }
}

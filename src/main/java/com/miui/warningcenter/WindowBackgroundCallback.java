/*
 * Receives the bitmap from WallpaperBackgroundLoader and passes it to
 * AlertWindowHelper.applyBackground for its window; a null drawable there gives a black
 * background.
 */
package com.miui.warningcenter;

import account.WallpaperBackgroundLoader;

import android.graphics.drawable.BitmapDrawable;
import android.view.Window;

public final class WindowBackgroundCallback implements WallpaperBackgroundLoader.CodecProvider {
    public final Window window;

    public WindowBackgroundCallback(Window window) {
        this.window = window;
    }

    @Override
    public final void onBackgroundLoaded(BitmapDrawable drawable) {
        AlertWindowHelper.applyBackground(this.window, drawable);
    }
}

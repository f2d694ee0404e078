/*
 * Click listener tied to a MainActivity and one ImageView. A click passes both, together with the
 * view Android reports, to MainActivity.onImageClick.
 */
package com.miui.antivirus.activity;

import android.view.View;
import android.widget.ImageView;

public final class MainActivityImageClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ImageView imageView;

    public MainActivityImageClickListener(MainActivity mainActivity, ImageView imageView) {
        this.activity = mainActivity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.onImageClick(this.activity, this.imageView, view);
    }
}

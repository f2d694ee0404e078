/*
 * Click handler that forwards a tap to the detail activity's onImageClick, passing both the
 * ImageView it was built with and the view that was actually clicked.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.View;
import android.widget.ImageView;

public final class DisasterDetailImageClickListener implements View.OnClickListener {
    public final WarningCenterDisasterDetailActivity activity;
    public final ImageView imageView;

    public DisasterDetailImageClickListener(WarningCenterDisasterDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        activity.onImageClick(imageView, view);
    }
}

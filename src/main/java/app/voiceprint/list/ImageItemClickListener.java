/*
 * Per-row click listener that captures the delegate, the bound LightTemperatureModel and its
 * adapter position at bind time, and forwards them with the clicked view to
 * ImageItemDelegate.handleItemClick.
 */
package app.voiceprint.list;

import android.view.View;

import app.effect.model.LightTemperatureModel;

public final class ImageItemClickListener implements View.OnClickListener {
    public final ImageItemDelegate delegate;
    public final LightTemperatureModel item;
    public final int position;

    public ImageItemClickListener(ImageItemDelegate delegate, LightTemperatureModel model, int position) {
        this.delegate = delegate;
        this.item = model;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ImageItemDelegate.handleItemClick(this.delegate, this.item, this.position, view);
    }
}

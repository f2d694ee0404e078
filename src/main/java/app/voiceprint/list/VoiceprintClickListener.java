/*
 * Per-row click listener that captures the delegate, the bound DenoiseConfig and its adapter
 * position, and forwards them with the clicked view to VoiceprintItemDelegate.handleItemClick.
 */
package app.voiceprint.list;

import android.view.View;

import app.effect.model.DenoiseConfig;

public final class VoiceprintClickListener implements View.OnClickListener {
    public final VoiceprintItemDelegate delegate;
    public final DenoiseConfig item;
    public final int position;

    public VoiceprintClickListener(VoiceprintItemDelegate delegate, DenoiseConfig config, int position) {
        this.delegate = delegate;
        this.item = config;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        VoiceprintItemDelegate.handleItemClick(this.delegate, this.item, this.position, view);
    }
}

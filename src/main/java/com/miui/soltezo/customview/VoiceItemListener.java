/*
 * Handles taps on voice tiles in the grid. A tap goes ahead when the voice type needs no
 * permission or audio permission is already held. In primary mode with no network it only shows a
 * toast; otherwise the selection moves to the tapped tile, the voice is applied through the view,
 * and the preview plays. Without permission it opens an alert activity inside this app's own
 * package.
 */
package com.miui.soltezo.customview;

import android.content.Intent;
import android.view.View;

import com.miui.gamebooster.customview.PositionRunnable;

import soltezo.ui.ItemViewHolder;
import app.device2.NetworkStateUtils;
import toolitem.VoiceModeItemDelegate;
import voice.VoicePreviewPlayer;
import voice.VoiceToast;

import com.miui.soltezo.utils.VoiceChangerUtils;
import com.miui.soltezo.voicechanger.model.VoiceModel;
import com.miui.securitycenter.R;

public class VoiceItemListener extends VoiceModeItemDelegate {

    final VoiceChangerView outer;

    VoiceItemListener(VoiceChangerView outer) {
        this.outer = outer;
    }

    public void announceItem(int position) {
        View view = outer.layoutManager.findViewByPosition(position);
        if (view != null) {
            // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED, so the row at that position is announced
            // if it is laid out.
            view.sendAccessibilityEvent(8);
        }
    }

    @Override
    public void onVoiceItemClick(int position, ItemViewHolder viewHolder, View view, VoiceModel model) {
        if (VoiceChangerUtils.isPermissionFree(model.getType()) || VoiceChangerUtils.hasAudioPermission()) {
            // The network check applies only to the online list; default voices work offline.
            if (outer.isPrimaryMode() && !NetworkStateUtils.isNetworkConnected(outer.getContext())) {
                VoiceToast.getInstance().showToast(outer, R.string.no_network_tip);
                return;
            }

            // Selection is reset before selectModeView runs, so that call sees the tapped tile as
            // selectedModeView.
            outer.clearSelection();
            outer.selectedModeView = (VoiceModeView) view;
            model.setSelected(true);
            outer.voiceAdapter.notifyDataSetChanged();
            outer.recyclerView.post(new PositionRunnable(this, position));
            outer.selectModeView((VoiceModeView) view, model.getType(), true);
            VoicePreviewPlayer.getInstance().play(model.getPreviewUrl());
        } else {
            Intent intent = new Intent("com.miui.soltezo.action.XUNYOU_ALERT_ACTIVITY");
            // Setting the package keeps the intent inside this app.
            intent.setPackage(outer.getContext().getPackageName());
            intent.putExtra("alertType", "voice_changer_permission_dialog");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            outer.getContext().startActivity(intent);
        }
    }
}

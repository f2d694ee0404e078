/*
 * Compact view with four beauty toggles. Their visibility depends on both device-wide and
 * ForCurrent support checks in BeautyUtils, and their selected state mirrors the current settings.
 * All wiring happens in onFinishInflate: children are looked up, hidden when unsupported, the
 * light item's margins are adjusted, and selection is refreshed. updateSelectedStates can then be
 * called again to resync.
 */
package com.miui.soltezo.beauty;

import app.common.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.beauty.BeautyUtils;

import com.miui.securitycenter.R;

public class BeautySmallView extends ConstraintLayout {
    private View faceView;
    private View lightView;
    private View privacyView;
    private View pcView;

    public BeautySmallView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
    }

    /**
     * Relies on the child views found in onFinishInflate, so it is meant to run only after
     * inflation finishes; hidden views are updated too.
     */
    public void updateSelectedStates() {
        this.faceView.setSelected(BeautyUtils.isVcbEnabled());
        this.lightView.setSelected(BeautyUtils.getInstance().isFrontLightOn());
        this.privacyView.setSelected(BeautyUtils.isPrivacyCameraOpen(BeautyUtils.getInstance().getCurrentInfo()));
        this.pcView.setSelected(BeautyUtils.isPortraitCenterOn());
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.faceView = findViewById(R.id.beauty_small_face);
        this.lightView = findViewById(R.id.beauty_small_front_light);
        this.privacyView = findViewById(R.id.beauty_small_privacy);
        this.pcView = findViewById(R.id.beauty_small_pc);
        ViewUtils.setVisibilityAll(BeautyUtils.isVcbAvailable() && BeautyUtils.getInstance().isFaceSupportedForCurrent() ? View.VISIBLE : View.GONE, this.faceView);
        ViewUtils.setVisibilityAll(BeautyUtils.getInstance().isLightSupportedForCurrent() ? View.VISIBLE : View.GONE, this.lightView);
        boolean privacyVisible = BeautyUtils.isPrivacyCameraAvailable() && BeautyUtils.getInstance().isPcSupportedForCurrent();
        // 0 and 8 are View.VISIBLE and View.GONE. When the privacy item is gone, the light item
        // drops its left, right and bottom margins and keeps only its top margin.
        ViewUtils.setVisibilityAll(privacyVisible ? 0 : 8, this.privacyView);
        ViewUtils.setVisibilityAll((BeautyUtils.isFacetrackerSupported() && BeautyUtils.getInstance().isPortraitSupportedForCurrent()) ? 0 : 8, this.pcView);
        if (!privacyVisible && this.lightView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.lightView.getLayoutParams();
            layoutParams.setMargins(0, layoutParams.topMargin, 0, 0);
            this.lightView.setLayoutParams(layoutParams);
        }
        updateSelectedStates();
    }
}

/*
 * Three-option soft light picker that keeps the selected option index in selectedLevel and mirrors
 * it onto the option groups. Inflation seeds the level from the stored color value and attaches
 * this view as the click listener. A click sets the level, then reapplies the front light using
 * the current on state, the current brightness and the new level. Finally it refreshes the
 * selection.
 */
package com.miui.soltezo.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.beauty.BeautyUtils;

import com.miui.securitycenter.R;

public class BeautySoftLightView extends LinearLayout implements View.OnClickListener {
    private ViewGroup faceGroup;
    private ViewGroup lightGroup;
    private ViewGroup privacyGroup;
    /**
     * Index of the chosen option: 0, 1 or 2 for the face, light and privacy option groups. It is
     * the color value passed to applyFrontLight.
     */
    private int selectedLevel;

    public BeautySoftLightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
    }

    /**
     * Marks the group and each direct child as selected only when selected equals level; for
     * example, selectedLevel 1 selects just the light group. Missing or empty groups are skipped.
     */
    private void updateOptionSelection(ViewGroup viewGroup, int selected, int level) {
        if (viewGroup == null || viewGroup.getChildCount() == 0) {
            return;
        }
        boolean isSelected = selected == level;
        viewGroup.setSelected(isSelected);
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            viewGroup.getChildAt(index).setSelected(isSelected);
        }
    }

    private void refreshSelection() {
        updateOptionSelection(this.faceGroup, this.selectedLevel, 0);
        updateOptionSelection(this.lightGroup, this.selectedLevel, 1);
        updateOptionSelection(this.privacyGroup, this.selectedLevel, 2);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // An unknown id keeps the previous level, but the front light is still reapplied.
        int id = view.getId();
        if (id == R.id.beauty_soft_light_face_option) {
            this.selectedLevel = 0;
        } else if (id == R.id.beauty_soft_light_light_option) {
            this.selectedLevel = 1;
        } else if (id == R.id.beauty_soft_light_privacy_option) {
            this.selectedLevel = 2;
        }
        BeautyUtils.getInstance().applyFrontLight(BeautyUtils.getInstance().isFrontLightOn(), BeautyUtils.getInstance().getLightValueForCurrent(), this.selectedLevel);
        refreshSelection();
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.selectedLevel = BeautyUtils.getVcfColorValue();
        this.faceGroup = (ViewGroup) findViewById(R.id.beauty_soft_light_face_option);
        this.lightGroup = (ViewGroup) findViewById(R.id.beauty_soft_light_light_option);
        this.privacyGroup = (ViewGroup) findViewById(R.id.beauty_soft_light_privacy_option);
        this.faceGroup.setOnClickListener(this);
        this.lightGroup.setOnClickListener(this);
        this.privacyGroup.setOnClickListener(this);
        refreshSelection();
    }
}

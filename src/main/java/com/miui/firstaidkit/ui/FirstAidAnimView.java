/*
 * Supplies DualModeView with its two modes: a spinning DoubleCircleAnimView created in code and a
 * FirstAidVideoView inflated from a layout.
 */
package com.miui.firstaidkit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.common.ui.DualModeView;
import com.miui.securitycenter.R;

public class FirstAidAnimView extends DualModeView {
    public FirstAidAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    protected DoubleCircleAnimView getAnimView() {
        return new DoubleCircleAnimView(getContext());
    }

    @NonNull
    @Override
    protected FirstAidVideoView getVideoView() {
        // Inflated without a parent; the layout's root must be a FirstAidVideoView, or the cast
        // fails.
        return (FirstAidVideoView) LayoutInflater.from(getContext()).inflate(R.layout.first_aid_video_view_layout, null);
    }
}

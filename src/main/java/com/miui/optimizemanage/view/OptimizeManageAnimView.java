/*
 * Gives DualModeView its two views, a new OptimizeAnimView and an OptimizeMainView inflated from
 * om_main_view. Progress is forwarded to whichever view the current mode selects.
 */
package com.miui.optimizemanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.common.ui.DualModeView;
import com.miui.securitycenter.R;

public class OptimizeManageAnimView extends DualModeView {

    public OptimizeManageAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    protected OptimizeAnimView getAnimView() {
        return new OptimizeAnimView(getContext());
    }

    @NonNull
    @Override
    protected OptimizeMainView getVideoView() {
        return (OptimizeMainView) LayoutInflater.from(getContext()).inflate(R.layout.om_main_view,null);
    }

    /**
     * Progress is dropped in any other mode. The casts hold only while videoView and animView are
     * the objects the two factory methods return.
     */
    public void setAnimProgress(float progress){
        if (mode == Mode.VIDEO){
            ((OptimizeMainView)videoView).setAnimProgress(progress);
        } else if (mode == Mode.ANIM) {
            ((OptimizeAnimView)animView).setAnimProgress(progress);
        }
    }
}

/*
 * Forwards each frame of a ValueAnimator to the held PrivacyRiskVideoView, which updates its
 * render state from that animator.
 */
package app.risk;

import android.animation.ValueAnimator;

import com.miui.permcenter.detection.PrivacyRiskVideoView;

public final class RenderStateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PrivacyRiskVideoView videoView;

    public RenderStateUpdateListener(PrivacyRiskVideoView view) {
        this.videoView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.videoView.updateRenderState(animation);
    }
}

/*
 * Drives the selected voice tile's progress during an audition. On play start it animates the tile
 * from 0 to 1 over the clip's duration, and on play end it resets the progress. The tile is looked
 * up again from the adapter's selected model on each event, and a null lookup skips the event.
 */
package com.miui.soltezo.customview;

import android.animation.ValueAnimator;

import voice.AuditionCallback;

class VoiceChangerCallback extends AuditionCallback {

    final VoiceChangerView outer;

    VoiceChangerCallback(VoiceChangerView outer) {
        this.outer = outer;
    }

    @Override
    public void onPlayStart(long time) {
        outer.selectedModeView = outer.getSelectView();
        // No selected item, or a selected row that is not laid out, leaves the tile untouched.
        if (outer.selectedModeView == null) return;

        outer.selectedModeView.setIonBgStatus(2);
        outer.ionAnimator = ValueAnimator.ofFloat(0, 100);
        outer.ionAnimator.setDuration(time);
        outer.ionAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (outer.selectedModeView != null) {
                            float value = (float) animation.getAnimatedValue();
                            // Values 0 to 100 are scaled to 0.0 to 1.0; for example 50 becomes
                            // 0.5.
                            value /= 100;
                            outer.selectedModeView.setProgress(value);
                        }
                    }
                });
        outer.ionAnimator.start();
    }

    @Override
    public void onPlayEnd(int voiceNumber) {
        outer.selectedModeView = outer.getSelectView();
        if (outer.selectedModeView == null) return;
        outer.selectedModeView.resetProgress();
    }

    @Override
    public void setSelectEnabled(boolean enable) {
        // While false, selectModeView ignores every tap.
        outer.callbackEnabled = enable;
    }
}

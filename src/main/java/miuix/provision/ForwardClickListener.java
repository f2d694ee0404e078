/*
 * Handles taps on the primary button. When interceptClick is set, the tap goes only to
 * onSkipRequested. When animation cannot run, onPrimaryAction2 is called at once. Otherwise the
 * helper animation starts with index 0, sized to the current Lottie height. Except on
 * skip-animation devices, a tap is refused while the previous animation is still unfinished.
 */
package miuix.provision;

import android.util.Log;
import android.view.View;

import oobe.ProvisionDeviceUtils;

class ForwardClickListener implements View.OnClickListener {

    final ProvisionBaseFragment fragment;

    ForwardClickListener(ProvisionBaseFragment fragment) {
        this.fragment = fragment;
    }

    private void enableButtons() {
        this.fragment.setButtonsEnabled(true);
    }

    /**
     * 主按钮点击事件处理，直接执行主按钮操作或者在有动画的情况下开启动画
     *
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        // This check comes before the orientation and animation checks, so an intercepting page
        // never runs the primary action from here.
        if (this.fragment.interceptClick) {
            this.fragment.onSkipRequested();
            return;
        }
        if (ProvisionDeviceUtils.isLandscapeMode(this.fragment.getActivity())) {
            this.fragment.onPrimaryAction2();
            return;
        }
        // Without animation (landscape, feature off or animation disabled) the action runs at
        // once.
        if (!ProvisionDeviceUtils.isFeatureEnabled()) {
            this.fragment.onPrimaryAction2();
            return;
        }
        if (!this.fragment.animEnabled) {
            this.fragment.onPrimaryAction2();
            return;
        }

        // Skip-animation devices lock all buttons for 5000 ms instead of waiting for the animation
        // to end, because the fragment's onAnimStart and onAnimEnd ignore those devices.
        if (ProvisionDeviceUtils.isSkipAnimDevice()) {
            this.fragment.setButtonsEnabled(false);
            this.fragment.handler.postDelayed(() -> enableButtons(), 5000L);
        } else if (!this.fragment.isAnimFinished()) {
            Log.w("OobeUtil2", "video anim not end");
            return;
        }

        Log.d("OobeUtil2", "begin start OOBSETTINGS");

        if (this.fragment.animHelper != null) {
            this.fragment.animHelper.setHeight(this.fragment.getAnimHeight());
            // The argument is 0 here, where the secondary listener passes 1. Without a helper
            // (onStart skipped creating it, or onStop released it) the tap has no further effect.
            this.fragment.animHelper.startAnimation(0);
        }

    }
}

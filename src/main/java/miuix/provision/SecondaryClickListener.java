/*
 * Handles taps on the secondary button. When animation cannot run, onSecondaryAction is called at
 * once. Otherwise the helper animation starts with index 1, sized to the current Lottie height. On
 * skip-animation devices, every button is locked for 5000 ms first. On other devices, a tap is
 * refused while the previous animation has not finished. Unlike the primary listener,
 * interceptClick is not consulted.
 */
package miuix.provision;

import android.util.Log;
import android.view.View;

import oobe.ProvisionDeviceUtils;

class SecondaryClickListener implements View.OnClickListener {

    final ProvisionBaseFragment fragment;

    SecondaryClickListener(ProvisionBaseFragment fragment) {
        this.fragment = fragment;
    }

    private void enableButtons() {
        this.fragment.setButtonsEnabled(true);
    }

    /**
     * 次按钮点击事件处理，直接执行次按钮操作或者在有动画的情况下开启动画
     *
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        // Landscape, feature off or animation disabled runs the secondary action at once.
        if (ProvisionDeviceUtils.isLandscapeMode(this.fragment.getActivity())) {
            this.fragment.onSecondaryAction();
            return;
        }

        if (!ProvisionDeviceUtils.isFeatureEnabled()) {
            this.fragment.onSecondaryAction();
            return;
        }
        if (!this.fragment.animEnabled) {
            this.fragment.onSecondaryAction();
            return;
        }

        // The timed lock is needed because the fragment's animation callbacks return early on
        // skip-animation devices and would never re-enable the buttons.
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
            // The argument is 1 here, where the primary listener passes 0. When the helper is
            // null, because onStart did not create it or onStop released it, the tap has no
            // further effect.
            this.fragment.animHelper.startAnimation(1);
        }

    }
}

/*
 * Handles taps on the back button. Taps are ignored while the fragment's back flag is off. In
 * landscape, with the feature off, or with animation disabled, the page goes back at once.
 * Otherwise the helper's back animation starts, sized to the current Lottie view height. On
 * skip-animation devices, every button is first locked and unlocked 5000 ms later through the
 * fragment's main-looper handler.
 */
package miuix.provision;

import android.util.Log;
import android.view.View;

import oobe.ProvisionDeviceUtils;

class BackClickListener implements View.OnClickListener {

    final ProvisionBaseFragment fragment;

    BackClickListener(ProvisionBaseFragment fragment) {
        this.fragment = fragment;
    }

    private void enableButtons() {
        this.fragment.setButtonsEnabled(true);
    }

    /**
     * 返回按钮点击事件处理，点击返回按钮会触发页面的返回操作或者在有动画的情况下开启返回动画
     *
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        // The flag is cleared by setButtonsEnabled(false) and setBackEnabled(false), for example
        // during the one-second lock after inflation, so repeated fast taps are dropped here.
        if (!this.fragment.backEnabled) {
            Log.i("OobeUtil2", " mBackListener fast click ");
            return;
        }

        if (ProvisionDeviceUtils.isLandscapeMode(fragment.getActivity())) {
            fragment.onBackRequested();
            return;
        } else if (!ProvisionDeviceUtils.isFeatureEnabled()) {
            fragment.onBackRequested();
            return;
        } else if (!fragment.animEnabled) {
            fragment.onBackRequested();
            return;
        }

        if (ProvisionDeviceUtils.isSkipAnimDevice()) {
            fragment.setButtonsEnabled(false);
            // The lock is timed because onAnimStart and onAnimEnd return early on skip-animation
            // devices, so no animation callback would re-enable the buttons.
            fragment.handler.postDelayed(() -> enableButtons(), 5000L);
        }

        Log.d("OobeUtil2", "begin start OOBSETTINGS");

        // With no helper (provision off in onStart) the click does nothing further.
        if (fragment.animHelper != null) {
            fragment.animHelper.setHeight(fragment.getAnimHeight());
            fragment.animHelper.startBackAnimation();
        }
    }
}

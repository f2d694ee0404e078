/*
 * Preference that, when bound, sizes the description image to the screen class. Where the privacy
 * camera is available, it also loads a Lottie animation matching the host activity's dark mode.
 * The context captured in the constructors drives both the dimension lookups and the dark-mode
 * check. Only a BeautySettingsActivity host can get the dark asset; under any other host the light
 * asset is always chosen.
 */
package com.miui.soltezo.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.beauty.BeautyUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.common.utils.ActivityLauncher;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;

public class BeautyDescPreference extends Preference {
    private Context context;
    private ImageView imageView;
    private LottieAnimationView privacyAnimationView;

    public BeautyDescPreference(Context context) {
        super(context);
        this.context = context;
    }

    public BeautyDescPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Returns false unless the context is a BeautySettingsActivity whose dark mode is on, so any
     * other host falls back to the light animation.
     */
    public boolean isDarkMode() {
        Context context = this.context;
        return (context instanceof BeautySettingsActivity) && ((BeautySettingsActivity) context).isDarkModeEnable();
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.imageView = (ImageView) holder.itemView.findViewById(R.id.beauty_desc_imageView);
        ImageView imageView = this.imageView;
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Large screen is checked before foldable, so a device reporting both gets the
            // large-screen width. In each of these two branches a tablet uses a different
            // dimension than a phone.
            if (ActivityLauncher.isLargeScreen()) {
                layoutParams.width = this.context.getResources().getDimensionPixelOffset(ScreenUtils.isTablet(this.context) ? R.dimen.game_mode_flood_screen_checkbox_left_padding_change : R.dimen.beauty_desc_image_width_large);
            } else if (ActivityLauncher.isFoldable()) {
                layoutParams.width = this.context.getResources().getDimensionPixelOffset(ScreenUtils.isTablet(this.context) ? R.dimen.game_mode_flood_screen_checkbox_left_padding : R.dimen.beauty_desc_image_width_fold);
            } else {
                layoutParams.width = this.context.getResources().getDimensionPixelOffset(R.dimen.beauty_desc_image_width);
            }
            this.imageView.setLayoutParams(layoutParams);
        }
        this.privacyAnimationView = (LottieAnimationView) holder.itemView.findViewById(R.id.beauty_desc_animationView);
        // Without the view or privacy camera support, the animation view keeps whatever the layout
        // gave it.
        if (this.privacyAnimationView == null || !BeautyUtils.isPrivacyCameraAvailable()) {
            return;
        }
        this.privacyAnimationView.setImageAssetsFolder("privacy_camera");
        this.privacyAnimationView.setAnimation(isDarkMode() ? "privacy_camera/privacycamera_dark.json" : "privacy_camera/privacycamera_light.json");
    }
}

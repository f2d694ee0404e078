/*
 * Header preference that, when bound, sets the background and shows one image per supported beauty
 * feature. A spacer follows each shown item except the last. Images and spacers are packed into
 * two arrays in feature order, so gaps appear only between shown items. When
 * DeviceUtils.isTaoyao() holds, only the second image is shown.
 */
package com.miui.soltezo.beauty;

import app.common.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.beauty.BeautyUtils;

import com.miui.common.utils.ActivityLauncher;
import com.miui.soltezo.utils.DeviceUtils;
import com.miui.securitycenter.R;

public class BeautyTopPreference extends Preference {
    private Context context;
    private ImageView imageViewFour;
    private ImageView imageViewOne;
    private ImageView imageViewThree;
    private ImageView imageViewTwo;
    private Space spaceOne;
    private Space spaceThree;
    private Space spaceTwo;

    public BeautyTopPreference(Context context) {
        super(context);
        this.context = context;
    }

    public BeautyTopPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View findViewById = holder.itemView.findViewById(R.id.beauty_top_bg);
        boolean lightSupported = true;
        findViewById.setBackgroundResource(ActivityLauncher.isLargeScreen() ? R.drawable.beauty_top_bg_tablet_dark : R.drawable.beauty_top_bg_tablet_light);
        this.spaceOne = (Space) holder.itemView.findViewById(R.id.beauty_space_one);
        this.spaceTwo = (Space) holder.itemView.findViewById(R.id.beauty_space_two);
        this.spaceThree = (Space) holder.itemView.findViewById(R.id.beauty_space_three);
        this.imageViewOne = (ImageView) holder.itemView.findViewById(R.id.beauty_top_image);
        this.imageViewTwo = (ImageView) holder.itemView.findViewById(R.id.beauty_top_image1);
        this.imageViewThree = (ImageView) holder.itemView.findViewById(R.id.beauty_top_image2);
        this.imageViewFour = (ImageView) holder.itemView.findViewById(R.id.beauty_top_image3);
        // This path makes only imageViewTwo visible and returns before any spacer is touched.
        if (DeviceUtils.isTaoyao()) {
            ViewUtils.setVisibilityAll(0, this.imageViewTwo);
            return;
        }
        // Each array holds at most four entries. count is the next free slot, so shown items fill
        // slots from index 0 with no gaps.
        View[] imageViews = new View[4];
        View[] spaceViews = new View[4];
        int count = 0;
        if (BeautyUtils.isVcbAvailable()) {
            imageViews[0] = this.imageViewOne;
            spaceViews[0] = this.spaceOne;
            count = 1;
        }
        if (!BeautyUtils.getInstance().isAlwaysSupported()) {
            lightSupported = false;
        }
        if (lightSupported) {
            imageViews[count] = this.imageViewTwo;
            spaceViews[count] = this.spaceTwo;
            count++;
        }
        if (BeautyUtils.isPrivacyCameraAvailable()) {
            imageViews[count] = this.imageViewThree;
            spaceViews[count] = this.spaceThree;
            count++;
        }
        // the last shown item needs no trailing space
        if (BeautyUtils.isFacetrackerSupported()) {
            // The face tracker image takes slot count without a spacer of its own, so the previous
            // item's spacer becomes the gap before it. For example, with VCB and privacy available
            // and light unsupported, the images shown are One, Three and Four, and the spacers are
            // One and Three.
            imageViews[count] = this.imageViewFour;
        } else if (count > 0) {
            // For example, with count 3, spaceViews[2] is cleared and only the first two spacers
            // are shown.
            spaceViews[count - 1] = null;
        }
        ViewUtils.setVisibilityAll(0, imageViews);
        ViewUtils.setVisibilityAll(0, spaceViews);
    }
}

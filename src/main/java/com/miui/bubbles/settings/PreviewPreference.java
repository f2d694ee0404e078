/*
 * Preference whose bound row plays a Lottie animation, with the file chosen from the display style
 * and the current night-mode setting each time the row is bound.
 */
package com.miui.bubbles.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.bubbles.R;
import com.miui.common.utils.DisplayUtils;

public class PreviewPreference extends Preference {
    public PreviewPreference(Context context) {
        super(context);
    }

    public PreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks in order: pop-notice style first, then a fold device on its inner screen, else the
     * external variant, each with a dark and light file; for example, a fold device on its inner
     * screen in night mode gets popNoticeDarkFold.json.
     */
    private static String getAnimName(Context context) {
        if (DisplayUtils.isPopNoticeStyle()) {
            return isDarkMode(context) ? "popNoticeDark.json" : "popNoticeLight.json";
        } else if (DisplayUtils.isFoldDevice() && !DisplayUtils.isOuterScreen(context)) {
            return isDarkMode(context) ? "popNoticeDarkFold.json" : "popNoticeLightFold.json";
        } else {
            return isDarkMode(context) ? "externalDark.json" : "externalLight.json";
        }
    }

    /**
     * Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES counts as dark; the undefined
     * and no-night states both count as light.
     */
    private static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LottieAnimationView imageView = holder.itemView.findViewById(R.id.image_view);
        // If the layout has no R.id.image_view, binding leaves the row without an animation.
        if (imageView != null) {
            imageView.setAnimation(getAnimName(imageView.getContext()));
        }
    }
}

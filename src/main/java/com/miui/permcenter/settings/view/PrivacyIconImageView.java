/*
 * Shows a fixed privacy overview icon chosen by the default locale's language instead of whatever
 * drawable callers pass in. The three constructors only chain to the ImageView constructor, so the
 * icon swap happens entirely inside the setImageDrawable override, which runs on every image
 * update.
 */
package com.miui.permcenter.settings.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.miui.securitycenter.R;

import java.util.Locale;

public class PrivacyIconImageView extends ImageView {
    public PrivacyIconImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PrivacyIconImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public PrivacyIconImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        int iconRes;
        String language = Locale.getDefault().getLanguage();
        // Any language code that contains "en", such as "en", picks the English icon; an empty or
        // other language code falls through to the other icon.
        if (!TextUtils.isEmpty(language) && language.contains("en")) {
            iconRes = R.drawable.privacy_overview_icon_en;
        } else {
            iconRes = R.drawable.privacy_overview_icon_cn;
        }
        // The passed drawable is never used; the resource lookup replaces it on every call.
        super.setImageDrawable(getContext().getResources().getDrawable(iconRes));
    }
}

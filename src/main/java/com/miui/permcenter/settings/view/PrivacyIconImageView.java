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

    public PrivacyIconImageView(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public PrivacyIconImageView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The incoming drawable is always ignored, so even a null argument never clears the view;
        // the icon depends only on the default locale's language.
        int i;
        String language = Locale.getDefault().getLanguage();
        // The substring test matches any language code containing "en", not just exactly "en"; an
        // empty language falls back to the cn icon.
        if (!TextUtils.isEmpty(language) && language.contains("en")) {
            i = R.drawable.privacy_overview_icon_en;
        } else {
            i = R.drawable.privacy_overview_icon_cn;
        }
        super.setImageDrawable(getContext().getResources().getDrawable(i));
    }
}

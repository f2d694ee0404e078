/*
 * A plain ImageView subclass that adds no behaviour; only its type marks the view, and it inflates
 * from layout attributes.
 */
package com.miui.securitycenter.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of an offered app; the cards tell an ad's image from a plain one by this type.
 */
public class AdImageView extends ImageView {
    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Rounded button background whose corner radius is set when inflated from XML: init reads a
 * regular radius and a capsule radius, the base drawable inflates, and a device-tier flag then
 * decides which of the two is applied.
 */
package miuix.appcompat.app;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import miuix.appcompat.R;
import miuix.smooth.SmoothContainerDrawable2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdaptRoundButtonDrawable extends SmoothContainerDrawable2 {
    private float mRadius;
    private float mCapsuleRadius;

    private void init(Resources res, AttributeSet attrs, Resources.Theme theme) {
        TypedArray a = obtainAttributes(res, theme, attrs, R.styleable.AdaptRoundButtonDrawable);
        // Defaults are density-scaled to pixels, so on a density-2.0 screen the fallback radius is
        // 32 px and the capsule radius 72 px.
        mRadius = a.getDimension(R.styleable.AdaptRoundButtonDrawable_buttonRadius, 16 * res.getDisplayMetrics().density);
        mCapsuleRadius = a.getDimension(R.styleable.AdaptRoundButtonDrawable_buttonCapsuleRadius, 36 * res.getDisplayMetrics().density);
        a.recycle();
    }

    @Override
    public void inflate(@NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The radii must be read here because the flag check below uses them after base inflation.
        init(r, attrs, theme);
        super.inflate(r, parser, attrs, theme);
        // Choose between the regular corner radius and the capsule radius
        if (FeatureFlags.DeviceTierUtils.useButtonRadius())
            setCornerRadius(mRadius);
        else
            setCornerRadius(mCapsuleRadius);
    }
}

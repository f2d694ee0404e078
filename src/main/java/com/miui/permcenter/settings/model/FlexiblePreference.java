/*
 * A non-clickable, non-focusable row whose image container height and lazy stub inflation are read
 * from styled attributes at construction. On bind it resizes the image container when a nonzero
 * height was given. When lazy inflation is on, it keeps the flexible_stub ViewStub and inflates it
 * if inflateStub was called before any bind. The pendingInflate flag carries an early inflateStub
 * request until a view exists.
 */
package com.miui.permcenter.settings.model;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout.LayoutParams;

import androidx.preference.PreferenceViewHolder;

import miuix.preference.CardStylePreference;
import com.miui.securitycenter.R;

public class FlexiblePreference extends NoClickEffectPreference implements CardStylePreference {
    /**
     * Zero is the default when the attribute is absent, and it leaves the container's layout
     * height untouched.
     */
    private float imageHeight;
    private boolean lazyInflate;
    private boolean pendingInflate;
    private ViewStub stub;

    public FlexiblePreference(Context context) {
        this(context, null);
    }

    public FlexiblePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public FlexiblePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.pendingInflate = false;
        // Index 1 of the attribute array is read as a dimension and index 0 as a boolean, and the
        // TypedArray is recycled once both are read.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.flexiblePreferenceAttrs);
        this.imageHeight = obtainStyledAttributes.getDimension(1, 0.0f);
        this.lazyInflate = obtainStyledAttributes.getBoolean(0, false);
        obtainStyledAttributes.recycle();
    }

    @Override // miuix.preference.CardStylePreference
    public boolean enabledCardStyle() {
        return false;
    }

    /**
     * Before a bind has found the stub there is nothing to inflate, so the request is only
     * recorded for onBindViewHolder to replay.
     */
    public void inflateStub() {
        ViewStub viewStub = this.stub;
        if (viewStub == null) {
            this.pendingInflate = true;
        } else {
            viewStub.inflate();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        view.setClickable(false);
        preferenceViewHolder.itemView.setFocusable(false);
        if (this.imageHeight != 0.0f) {
            View findViewById = view.findViewById(R.id.image_container);
            if (findViewById == null) {
                // Returning here also skips the stub lookup, so a layout without image_container
                // gets no lazy inflation when a height is set.
                return;
            }
            LayoutParams layoutParams = (LayoutParams) findViewById.getLayoutParams();
            // The float dimension is truncated to whole pixels, e.g. 120.7 becomes 120.
            layoutParams.height = (int) this.imageHeight;
            findViewById.setLayoutParams(layoutParams);
        }
        if (this.lazyInflate) {
            this.stub = (ViewStub) view.findViewById(R.id.flexible_stub);
            // A stub found on this bind is inflated at once if inflateStub ran while no stub was
            // known.
            if (this.pendingInflate) {
                inflateStub();
            }
        }
    }
}

/*
 * Preference row that shows a value text and an optional right arrow beside the usual title. The
 * arrow setting comes from the constructor or from the first styleable attribute; init sets the
 * layout and, when the arrow is on and nothing handles clicks, attaches a placeholder intent.
 * onBindViewHolder shows the value text only when it is non-empty and the arrow only when enabled,
 * and performClick drops an unresolvable intent before clicking.
 */
package com.miui.permcenter.permissions;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class ValuePreference extends Preference {
    private CharSequence summaryText;
    private boolean showArrow;
    private Drawable icon;
    private int valueRes;

    public ValuePreference(Context context) {
        super(context);
        this.showArrow = false;
        init(context, null);
    }

    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showArrow = false;
        init(context, attrs);
    }

    public ValuePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.showArrow = false;
        init(context, attrs);
    }

    public ValuePreference(Context context, boolean showArrow) {
        super(context);
        this.showArrow = showArrow;
        init(context, null);
    }

    /**
     * The first styleable attribute is read only as a boolean: any other type, or false, turns the
     * arrow off, while a missing attribute keeps the constructor's value.
     */
    private void init(Context context, AttributeSet attrs) {
        setLayoutResource(R.layout.value_preference_layout_resource);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.valuePreferenceAttrs);
            boolean z = false;
            TypedValue tv = a.peekValue(0);
            if (tv != null) {
                // A boolean attribute that is set to true enables the arrow
                if (tv.type != 18 || tv.data == 0) {
                } else {
                    z = true;
                }
                this.showArrow = z;
            }
            a.recycle();
        }
        // A row with an arrow but no intent, fragment or click listener gets a placeholder action
        // intent; performClick clears it again when no activity resolves it.
        if (this.showArrow && getIntent() == null && getFragment() == null && getOnPreferenceClickListener() == null) {
            setIntent(new Intent("com.android.settings.TEST_ARROW"));
        }
    }

    public CharSequence getSummaryText() {
        return this.summaryText;
    }

    /**
     * Only stores the flag, without notifyChanged, so it takes effect the next time the row is
     * bound.
     */
    public void setArrowVisible(boolean visible) {
        this.showArrow = visible;
    }

    /**
     * A value equal to the current text is ignored and triggers no rebind; otherwise the text is
     * stored, valueRes is cleared and the row is asked to rebind.
     */
    public void setSummaryText(String resId) {
        if (!TextUtils.equals(resId, this.summaryText)) {
            this.valueRes = 0;
            this.summaryText = resId;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView textView = (TextView) holder.findViewById(R.id.value);
        if (textView != null) {
            CharSequence summary = getSummaryText();
            if (!TextUtils.isEmpty(summary)) {
                textView.setText(summary);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        ImageView imageView = (ImageView) holder.findViewById(R.id.arrow_right);
        if (imageView != null) {
            imageView.setVisibility(this.showArrow ? View.VISIBLE : View.GONE);
            if (this.showArrow) {
                imageView.setVisibility(View.VISIBLE);
                Drawable drawable = this.icon;
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void performClick() {
        // An intent that no activity resolves is cleared so the base click does not try to start
        // it; the click then proceeds as usual.
        if (getIntent() != null && getIntent().resolveActivityInfo(getContext().getPackageManager(), 65536) == null) {
            setIntent(null);
        }
        super.performClick();
    }
}

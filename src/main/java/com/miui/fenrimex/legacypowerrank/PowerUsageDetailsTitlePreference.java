/*
 * Non-clickable preference row that shows an icon, title, summary, extra text and a progress bar,
 * all taken from its own cached fields. Each setter compares the new value with the cached one and
 * calls notifyChanged only when it differs. The list then rebinds, and onBindViewHolder pushes
 * every field into the layout's views and hides empty text views.
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class PowerUsageDetailsTitlePreference extends Preference {
    private CharSequence extraText;
    private Drawable icon;
    private int progress;
    private CharSequence summary;
    /**
     * Field initialisers run after the super constructor, so this copies whatever title the base
     * Preference holds at that point. Later setTitle calls update only this copy, and this copy is
     * what gets bound.
     */
    private CharSequence title = getTitle();

    public PowerUsageDetailsTitlePreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public PowerUsageDetailsTitlePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PowerUsageDetailsTitlePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setLayoutResource(R.layout.preference_panel_power_detail);
    }

    public void setExtraText(CharSequence charSequence) {
        // Change check that handles null: null to null, or a value equal to the current one, does
        // nothing, so repeated identical calls cause no rebind.
        if ((charSequence == null && this.extraText != null) || (charSequence != null && !charSequence.equals(this.extraText))) {
            this.extraText = charSequence;
            notifyChanged();
        }
    }

    /**
     * The raw value goes to the ProgressBar unchanged; no clamping is done here.
     */
    public void setProgress2(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The row is display-only, so clicks and long clicks are turned off on every bind.
        preferenceViewHolder.itemView.setClickable(false);
        preferenceViewHolder.itemView.setLongClickable(false);
        ((ImageView) preferenceViewHolder.findViewById(R.id.app_icon)).setImageDrawable(this.icon);
        TextView textView = (TextView) preferenceViewHolder.findViewById(R.id.title);
        TextView textView2 = (TextView) preferenceViewHolder.findViewById(R.id.summary);
        TextView textView3 = (TextView) preferenceViewHolder.findViewById(R.id.extra_text);
        // Null or empty text hides its view with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(this.title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(this.summary)) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(this.extraText)) {
            textView3.setVisibility(View.GONE);
        } else {
            textView3.setVisibility(View.VISIBLE);
        }
        textView.setText(this.title);
        textView2.setText(this.summary);
        textView3.setText(this.extraText);
        ((ProgressBar) preferenceViewHolder.findViewById(R.id.loading_progress_bar)).setProgress(this.progress);
    }

    @Override
    public void setIcon(Drawable drawable) {
        // Compares by reference, so a different Drawable object showing the same image still
        // triggers a rebind.
        if (this.icon != drawable) {
            this.icon = drawable;
            notifyChanged();
        }
    }

    @Override
    public void setSummary(int resId) {
        // The resource-id overloads resolve the string and then call the CharSequence setter, so
        // the change check still applies.
        setSummary((CharSequence) getContext().getResources().getString(resId));
    }

    @Override
    public void setSummary(CharSequence charSequence) {
        if ((charSequence == null && this.summary != null) || (charSequence != null && !charSequence.equals(this.summary))) {
            this.summary = charSequence;
            notifyChanged();
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle((CharSequence) getContext().getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if ((charSequence == null && this.title != null) || (charSequence != null && !charSequence.equals(this.title))) {
            this.title = charSequence;
            notifyChanged();
        }
    }
}

/*
 * Preference that installs its own row layout and keeps direct handles to the title, summary and
 * extra_info stub found at bind time, so callers can rewrite the text or reveal the stub on the
 * row that is currently bound.
 */
package com.miui.securityscan.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.securitycenter.R;

public class CreateIconPreference extends Preference {
    private ViewStub viewStub;
    private TextView summary;
    private TextView title;

    public CreateIconPreference(Context context) {
        this(context, null);
    }

    public CreateIconPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here, so the custom layout is set on every construction path.
     */
    public CreateIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.icon_preference);
    }

    /**
     * Must run after onBindViewHolder, since summary is used without a null check; the stub is
     * inflated only when the bound row contained one.
     */
    public void hideSummaryAndInflate() {
        summary.setVisibility(View.GONE);
        if(viewStub != null) {
            viewStub.inflate();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        viewStub = holder.itemView.findViewById(R.id.extra_info);
        title = holder.itemView.findViewById(android.R.id.title);
        summary = holder.itemView.findViewById(android.R.id.summary);
    }

    /**
     * Writes straight to the bound view without calling super, so nothing is stored in the
     * preference and calls made before the first bind are dropped.
     */
    @Override
    public void setSummary(int summaryResId) {
        if(summary != null) {
            summary.setText(summaryResId);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        if(title != null) {
            title.setText(titleResId);
        }
    }
}

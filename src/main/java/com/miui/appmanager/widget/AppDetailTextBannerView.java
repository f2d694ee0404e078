/*
 * Inflates a banner layout into this responsive linear layout and keeps references to its title
 * and summary text views. The setters write to those views, and the summary can also be shown or
 * hidden on its own.
 */
package com.miui.appmanager.widget;

import app.ui.widget.ResponsiveLinearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.miui.securitycenter.R;

public class AppDetailTextBannerView extends ResponsiveLinearLayout {
    private TextView summaryView;
    private TextView titleView;

    public AppDetailTextBannerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AppDetailTextBannerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(R.layout.app_detail_text_banner_view, this, true);
        // The title is bound to this id and the summary to the next one. Both must exist in the
        // inflated layout, or the setters throw on a null view.
        this.titleView = (TextView) findViewById(R.id.image_card_view_summary_view);
        this.summaryView = (TextView) findViewById(R.id.app_detail_text_banner_view_summary_view);
    }

    public void setSummary(int i) {
        this.summaryView.setText(i);
    }

    public void setSummary(String str) {
        this.summaryView.setText(str);
    }

    /**
     * Takes a View visibility constant and applies it to the summary only; the title is not
     * affected.
     */
    public void setSummaryVisible(int i) {
        this.summaryView.setVisibility(i);
    }

    public void setTitle(int i) {
        this.titleView.setText(i);
    }
}

/*
 * Each setter stores its value and calls notifyChanged, which makes the preference rebind.
 * onBindViewHolder then pushes the stored icon uri, label and version into whichever of the three
 * views the layout has. Views missing from the layout are skipped.
 */
package com.miui.applicationmanagement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

/**
 * Header row of the app-management screen: the app icon (loaded from a pkg_icon:// uri), its label
 * and its version name. Display only.
 */
public class AppIconTitlePreference extends Preference {
    private String iconUri;
    private String label;
    private String version;

    public AppIconTitlePreference(Context context) {
        this(context, null);
    }

    public AppIconTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.app_detail_title_preference_layout_resource);
        // The row cannot be selected, so taps on it do nothing.
        setSelectable(false);
    }

    public void setIconUri(String uri) {
        this.iconUri = uri;
        // Every setter rebinds, so setting all three values binds the row three times.
        notifyChanged();
    }

    public void setLabel(String label) {
        this.label = label;
        notifyChanged();
    }

    public void setVersion(String version) {
        this.version = version;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView icon = (ImageView) holder.findViewById(R.id.app_detail_title_preference_icon_view);
        // When no uri is set, the icon view is left as it was.
        if (icon != null && iconUri != null) {
            ImageLoader.displayImage(iconUri, icon);
        }
        TextView labelView = (TextView) holder.findViewById(R.id.app_detail_title_preference_label_view);
        if (labelView != null) {
            // A null label or version clears the text view rather than leaving old text.
            labelView.setText(label);
        }
        TextView versionView = (TextView) holder.findViewById(R.id.app_detail_title_preference_version_view);
        if (versionView != null) {
            versionView.setText(version);
        }
    }
}

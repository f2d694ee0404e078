/*
 * Inflates the privacy notice that PaFloatWindowManager shows while the police-assist toggle is
 * off, and makes its detail text open a privacy page in a browser. The page address ends with the
 * default locale's language and country joined by an underscore, for example en_US. isAdded is
 * only a flag that the manager sets and reads.
 */
package com.miui.policeassist.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;
import com.miui.securitycenter.R;

public class PaPrivacyFloatingView extends LinearLayout {
    private boolean isAdded;

    public PaPrivacyFloatingView(Context context) {
        super(context);

        init(context);
    }

    public PaPrivacyFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PaPrivacyFloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        View mPrivacyFloatingView = LayoutInflater.from(context)
                .inflate(R.layout.pa_privacy_floatingview, null);
        TextView detailText = mPrivacyFloatingView.findViewById(R.id.privacy_detail);
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentLanguage = Locale.getDefault().getLanguage();
                String currentCountry = Locale.getDefault().getCountry();
                // Built at click time, so a locale change after the view was created still shows
                // up in the link.
                String url = "https://privacy.provider.example/emergency_location/" + currentLanguage + "_" + currentCountry;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // The context here need not be an Activity, and starting an activity from a
                // non-Activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        addView(mPrivacyFloatingView);
    }

    public boolean isAdded() {
        return isAdded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }
}

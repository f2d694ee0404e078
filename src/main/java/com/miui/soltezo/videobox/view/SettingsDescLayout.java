/*
 * Shows a description panel for a tool feature. After inflation the layout looks up its title,
 * back button and row panels, and setFunctionType then records the feature and picks which panels
 * are visible. Pressing the back button hides the whole layout and passes the stored feature to
 * the registered OnDescBackListener.
 */
package com.miui.soltezo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycenter.R;

import app.feature2.ToolFeature;
import app.audio2.FpsHelper;

public class SettingsDescLayout extends LinearLayout {
    private View primaryPanel;
    private OnDescBackListener backListener;
    private ImageView closeButton;
    private View advancedPanel;
    private View secondaryPanel;
    private TextView titleView;
    /**
     * Feature last passed to setFunctionType. It is null until then and is handed to the listener
     * as is.
     */
    private ToolFeature functionType;

    public SettingsDescLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.desc_title);
        this.closeButton = (ImageView) findViewById(R.id.iv_back_btn);
        this.primaryPanel = findViewById(R.id.first_row_layout);
        this.secondaryPanel = findViewById(R.id.second_row_layout);
        this.advancedPanel = findViewById(R.id.desc_image_button);
        // The third row is made invisible rather than gone, so it still takes its space in the
        // layout while showing nothing.
        View thirdPanel = findViewById(R.id.third_row_layout);
        if (thirdPanel != null) {
            thirdPanel.setVisibility(View.INVISIBLE);
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout hides itself before notifying, so the listener already sees it gone.
                SettingsDescLayout.this.setVisibility(View.GONE);
                if (SettingsDescLayout.this.backListener != null) {
                    SettingsDescLayout.this.backListener.onBack(SettingsDescLayout.this.functionType);
                }
            }
        });
        if (this.closeButton.getDrawable() != null) {
            // Auto-mirroring flips the back icon in right-to-left layouts.
            this.closeButton.getDrawable().setAutoMirrored(true);
        }
        // Consumes clicks so they do not reach views underneath.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }



    public SettingsDescLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Must be called after onFinishInflate, since it uses the views found there. The feature must
     * not be null, because switching on a null enum throws. Features other than the two handled
     * cases only reset the title and leave panel visibility as it was.
     */
    public void setFunctionType(ToolFeature feature) {
        this.functionType = feature;

        this.titleView.setText(R.string.video_box_shortcut_notice);
        switch (feature) {
            case DISPLAY_STYLE: {
                this.primaryPanel.setVisibility(View.VISIBLE);
                this.advancedPanel.setVisibility(View.GONE);
                // The second row appears only when FpsHelper reports support; otherwise it takes
                // no space.
                this.secondaryPanel.setVisibility(FpsHelper.isSupported() ? View.VISIBLE : View.GONE);
                return;
            }
            // Falls through to default, which does nothing.
            case ADVANCED_SETTINGS: {
                this.primaryPanel.setVisibility(View.GONE);
                this.secondaryPanel.setVisibility(View.GONE);
                this.advancedPanel.setVisibility(View.VISIBLE);
            }
            default: {
                break;
            }
        }

    }


    public void setOnDescBackListener(OnDescBackListener backListener) {
        this.backListener = backListener;
    }

    public interface OnDescBackListener {
        void onBack(ToolFeature feature);
    }

}

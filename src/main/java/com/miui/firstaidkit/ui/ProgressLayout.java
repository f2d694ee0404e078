/*
 * Shows one row per diagnostic category, each with a label, a spinning progress bar and a result
 * icon, above an action button. onFinishInflate looks up the five rows and stores their icon and
 * progress views, so showProgressBars and setStatus only work after inflation has finished. A scan
 * is meant to call showProgressBars first, which puts every row in its spinning state, then
 * setStatus once per category as results arrive, which swaps that row's spinner for a normal or
 * exception icon. Clicks on the button are forwarded as a bare message to the Handler given
 * through setHandler.
 */
package com.miui.firstaidkit.ui;

import power.PowerFeatureUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.firstaidkit.FirstAidCategory;
import com.miui.securitycenter.R;

import miuix.androidbasewidget.widget.ProgressBar;

public class ProgressLayout extends RelativeLayout implements View.OnClickListener {
    private Context context;

    /**
     * Spinners for the five rows; each is visible while its category is pending and is hidden by
     * setStatus.
     */
    private ProgressBar performanceProgress;
    private ProgressBar internetProgress;
    private ProgressBar operationProgress;
    private ProgressBar consumePowerProgress;
    private ProgressBar otherProgress;

    /**
     * Result icons, one per row, shown in place of the spinner once setStatus reports that
     * category.
     */
    private ImageView performanceIcon;
    private ImageView internetIcon;
    private ImageView operationIcon;
    private ImageView consumePowerIcon;
    private ImageView otherIcon;

    private Button actionButton;

    /**
     * Receives the button's click message; it must be set before the button can be clicked, since
     * onClick uses it without a null check.
     */
    private Handler handler;

    private Configuration savedConfiguration;

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Resets every row to pending, with icons hidden and spinners shown, undoing any earlier
     * setStatus results.
     */
    public void showProgressBars() {
        performanceIcon.setVisibility(View.GONE);
        internetIcon.setVisibility(View.GONE);
        operationIcon.setVisibility(View.GONE);
        consumePowerIcon.setVisibility(View.GONE);
        otherIcon.setVisibility(View.GONE);

        performanceProgress.setVisibility(View.VISIBLE);
        internetProgress.setVisibility(View.VISIBLE);
        operationProgress.setVisibility(View.VISIBLE);
        consumePowerProgress.setVisibility(View.VISIBLE);
        otherProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Ends one row's pending state: the spinner goes and the icon appears, drawn as
     * firstaid_normal_icon when ok is true and as firstaid_exception_icon when it is false. A
     * category without a case here changes nothing.
     */
    public void setStatus(FirstAidCategory category, boolean ok) {
        switch (category) {
            case PERFORMANCE:
                performanceIcon.setVisibility(View.VISIBLE);
                performanceProgress.setVisibility(View.GONE);
                if (ok) {
                    performanceIcon.setImageResource(R.drawable.firstaid_normal_icon);
                } else {
                    performanceIcon.setImageResource(R.drawable.firstaid_exception_icon);
                }
                break;
            case INTERNET:
                internetIcon.setVisibility(View.VISIBLE);
                internetProgress.setVisibility(View.GONE);
                if (ok) {
                    internetIcon.setImageResource(R.drawable.firstaid_normal_icon);
                } else {
                    internetIcon.setImageResource(R.drawable.firstaid_exception_icon);
                }
                break;
            case OPERATION:
                operationIcon.setVisibility(View.VISIBLE);
                operationProgress.setVisibility(View.GONE);
                if (ok) {
                    operationIcon.setImageResource(R.drawable.firstaid_normal_icon);
                } else {
                    operationIcon.setImageResource(R.drawable.firstaid_exception_icon);
                }
                break;
            case CONSUME_POWER:
                consumePowerIcon.setVisibility(View.VISIBLE);
                consumePowerProgress.setVisibility(View.GONE);
                if (ok) {
                    consumePowerIcon.setImageResource(R.drawable.firstaid_normal_icon);
                } else {
                    consumePowerIcon.setImageResource(R.drawable.firstaid_exception_icon);
                }
                break;
            case OTHER:
                otherIcon.setVisibility(View.VISIBLE);
                otherProgress.setVisibility(View.GONE);
                if (ok) {
                    otherIcon.setImageResource(R.drawable.firstaid_normal_icon);
                } else {
                    otherIcon.setImageResource(R.drawable.firstaid_exception_icon);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the action button's id sends the message, which carries just the code 200 and no
        // data.
        if (view.getId() == R.id.firstaid_btn) {
            handler.sendEmptyMessage(200);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-reads the horizontal margin from resources under the new configuration so the row
        // padding follows it; all five rows get the same padding on both sides.
        int margin = getResources().getDimensionPixelSize(R.dimen.firstaid_tab_hor_margin);
        findViewById(R.id.firstaid_progress_performance).setPadding(margin, 0, margin, 0);
        findViewById(R.id.firstaid_progress_internet).setPadding(margin, 0, margin, 0);
        findViewById(R.id.firstaid_progress_operation).setPadding(margin, 0, margin, 0);
        findViewById(R.id.firstaid_progress_consumepower).setPadding(margin, 0, margin, 0);
        findViewById(R.id.firstaid_progress_other).setPadding(margin, 0, margin, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Configuration config = getResources().getConfiguration();
        savedConfiguration = new Configuration(config);

        actionButton = findViewById(R.id.firstaid_btn);
        actionButton.setOnClickListener(this);
        // The button's layout params are changed in place, adding the extra bottom margin on top
        // of the margin from the layout. Since onFinishInflate runs once per inflation, it is
        // added once, and only when PowerFeatureUtils.needExtraBottomMargin returns true.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        layoutParams.bottomMargin += !PowerFeatureUtils.needExtraBottomMargin(getContext()) ? 0 : getResources().getDimensionPixelSize(R.dimen.firstaid_progresslayout_bottom_margin);

        // The five rows share one item layout, so each lookup of label, icon and progress bar is
        // scoped to its own row view rather than to this layout, which would return the first
        // matching child.
        View performanceView = findViewById(R.id.firstaid_progress_performance);
        View internetView = findViewById(R.id.firstaid_progress_internet);
        View operationView = findViewById(R.id.firstaid_progress_operation);
        View consumePowerView = findViewById(R.id.firstaid_progress_consumepower);
        View otherView = findViewById(R.id.firstaid_progress_other);

        ((TextView) performanceView.findViewById(R.id.firstaid_textview_type)).setText(R.string.boots_title);
        performanceIcon = performanceView.findViewById(R.id.firstaid_category_item_icon);
        performanceProgress = performanceView.findViewById(R.id.firstaid_category_item_progress);

        ((TextView) internetView.findViewById(R.id.firstaid_textview_type)).setText(R.string.riskapps_title);
        internetIcon = internetView.findViewById(R.id.firstaid_category_item_icon);
        internetProgress = internetView.findViewById(R.id.firstaid_category_item_progress);

        ((TextView) operationView.findViewById(R.id.firstaid_textview_type)).setText(R.string.strange_apps_title);
        operationIcon = operationView.findViewById(R.id.firstaid_category_item_icon);
        operationProgress = operationView.findViewById(R.id.firstaid_category_item_progress);

        ((TextView) consumePowerView.findViewById(R.id.firstaid_textview_type)).setText(R.string.excessive_battery_consumption_title);
        consumePowerIcon = consumePowerView.findViewById(R.id.firstaid_category_item_icon);
        consumePowerProgress = consumePowerView.findViewById(R.id.firstaid_category_item_progress);

        ((TextView) otherView.findViewById(R.id.firstaid_textview_type)).setText(R.string.other_title);
        otherIcon = otherView.findViewById(R.id.firstaid_category_item_icon);
        otherProgress = otherView.findViewById(R.id.firstaid_category_item_progress);
    }
}

/*
 * Wraps the activity in a View.OnClickListener. A click passes the activity and the clicked view
 * to the activity's static settings entry point, which opens the settings.
 */
package callbacks;

import android.view.View;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * The settings button: opens the widget settings.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final AppClassificationActivity activity;

    public SettingsClickListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppClassificationActivity.callOpenWidgetSettings(this.activity, view);
    }
}

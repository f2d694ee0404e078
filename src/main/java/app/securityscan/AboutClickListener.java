/*
 * View click listener that passes the activity and the clicked view to
 * AboutActivity.handleViewClick.
 */
package app.securityscan;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.securityscan.ui.settings.AboutActivity;

public final class AboutClickListener implements OnClickListener {
    public final AboutActivity aboutActivity;

    public AboutClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity.handleViewClick(this.aboutActivity, view);
    }
}

/*
 * Builds the About screen: it shows the app's version name and a testing-or-online label, and
 * gives the beian container an AboutClickListener, while handleViewClick is the static entry that
 * opens a web page with ACTION_VIEW.
 */
package com.miui.securityscan.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityLauncher;
import com.miui.securitycenter.R;

import app.securityscan.AboutClickListener;

import flags.DebugFlags;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView versionView = findViewById(R.id.version);
        String verName = ActivityLauncher.getVersionName(this);
        versionView.setText(getString(R.string.about_view_version_num_tip, verName));

        TextView codeView = findViewById(R.id.version_code);
        // DebugFlags.DEBUG picks the label: true shows the testing string and false the online
        // one.
        codeView.setText(DebugFlags.DEBUG? R.string.app_version_testing : R.string.app_version_online);

        findViewById(R.id.beian_container).setOnClickListener(new AboutClickListener(this));
    }

    /**
     * Static, so callers outside the class can reach the private openBeianWebsite on a given
     * instance.
     */
    public static void handleViewClick(AboutActivity aboutActivity, View view) {
        aboutActivity.openBeianWebsite(view);
    }

    private void openBeianWebsite(View view) {
        Uri uri = Uri.parse("https://beian.miit.gov.cn");
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }
}

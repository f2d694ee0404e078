package com.miui.soltezo.ui;

import android.os.Bundle;

import com.miui.soltezo.utils.ActivityHelper;
import com.miui.soltezo.utils.ThemeUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.LocalConfigReader;

import miui.os.Build;

public class WonderfulMomentActivity extends EntertainmentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and views created there use it.
        setTheme(2131952098);
        super.onCreate(savedInstanceState);

        // Only available on domestic builds with the feature turned on, and for supported games
        if (!Build.IS_INTERNATIONAL_BUILD && AppSupportUtils.isFeatureEnabled()) {
            String stringExtra = getIntent().getStringExtra("gamePkg");
            // A rejected package closes the activity before any content view is set.
            if (!LocalConfigReader.isSgameOrPubgMhd(stringExtra)) {
                finish();
                return;
            }
            setContentView(2131624414);
            ThemeUtils.setFullscreenUi(this);
            ActivityHelper.setup(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TouchPrefUtils.refresh();
    }
}

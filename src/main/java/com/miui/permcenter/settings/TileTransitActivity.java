/*
 * Receives the Quick Settings tile preferences action and forwards it to the screen for that tile,
 * then finishes at once so it never shows a screen of its own. The tile's ComponentName extra
 * picks the target. On non-international builds, the invisible mode tile goes to
 * InvisibleModeActivity; the power and super power tiles go to PowerMainActivity, and any other
 * tile starts nothing.
 */
package com.miui.permcenter.settings;

import battery.health.BatteryUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.fenrimex.PowerMainActivity;

import miui.os.Build;

public class TileTransitActivity extends BaseActivity {
    /**
     * Builds an explicit intent to cls that carries the tile's component and its state extra, and
     * adds entrance 4 only for the invisible mode tile.
     */
    private Intent buildTileIntent(Intent intent, ComponentName componentName, Class cls) {
        Intent tileIntent = new Intent(this, cls);
        // With FLAG_ACTIVITY_CLEAR_TOP an existing target instance is reused with the activities
        // above it cleared.
        tileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tileIntent.putExtra("android.intent.extra.COMPONENT_NAME", componentName);
        if (componentName.getClassName().equals("com.miui.permcenter.settings.InvisibleModeTileService")) {
            tileIntent.putExtra("entrance", "4");
        }
        // A missing state extra on the incoming intent becomes 0.
        tileIntent.putExtra("state", intent.getIntExtra("state", 0));
        return tileIntent;
    }

    private void handleTileTransit() {
        Intent intent = getIntent();
        if (intent != null
                && TextUtils.equals("android.service.quicksettings.action.QS_TILE_PREFERENCES", intent.getAction())) {
            ComponentName componentName = (ComponentName) intent.getParcelableExtra("android.intent.extra.COMPONENT_NAME");
            // Without the component extra there is no way to tell which tile was used.
            if (componentName == null) {
                return;
            }
            String className = componentName.getClassName();
            Log.i("TileTransitActivity", "Transit for: " + className);
            if ("com.miui.permcenter.settings.InvisibleModeTileService".equals(className)
                    && !Build.IS_INTERNATIONAL_BUILD) {
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    startActivity(buildTileIntent(intent, componentName, InvisibleModeActivity.class));
                } catch (ClassNotFoundException e) {
                    Log.e("TileTransitActivity", "ClassNotFoundException: " + e.getMessage());
                }
            } else if (BatteryUtils.getPowerTileClassName().equals(className) || "com.miui.superpower.notification.SuperPowerTileService".equals(className)) {
                startActivity(buildTileIntent(intent, componentName, PowerMainActivity.class));
            }
        }
    }

    @Override // com.miui.common.base.BaseActivity, miuix.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() right after dispatch keeps this activity off the back stack between the tile
        // panel and the target screen.
        handleTileTransit();
        finish();
    }
}

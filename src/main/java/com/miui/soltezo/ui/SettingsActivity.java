/*
 * Settings screen that sets its theme and fullscreen mode, binds two services, and reads
 * launch-intent extras into flags and a starting fragment index. Both bindings complete
 * asynchronously, so fragments calling the getters see null services and a thermal value of 0
 * until the matching connection callback has run. The in-app connection starts a boost once bound.
 * The feedback-control connection reads a thermal value and sends it as a local broadcast so
 * listeners in this process learn when it arrives. onDestroy unbinds both connections.
 */
package com.miui.soltezo.ui;

import melveNo.SystemVersion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.miui.soltezo.service.ISolteZo;
import com.miui.soltezo.utils.ActivityHelper;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.powerkeeper.feedbackcontrol.IFeedbackControl;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.miui.securitycenter.R;

/**
 * 游戏百宝箱设置界面
 */
public class SettingsActivity extends EntertainmentBaseActivity {
    /**
     * Stays 0 until the feedback service connects; on system versions below 12 it holds 1 or 0
     * from isActive, otherwise whatever getState returns.
     */
    private int thermalSupported = 0;
    private LocalBroadcastManager intentBroadcaster;
    private boolean forceShowSettings = false;
    private boolean forceShowGameAward = false;

    private ISolteZo solteZo;

    private IFeedbackControl feedbackControl;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it; only API 26
        // exactly gets the Settings1 style.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.AppTheme_Theme_Settings1);
        } else {
            setTheme(R.style.AppTheme_Theme_Settings);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        ScreenUtils.setFullscreenUi(this);

        intentBroadcaster = LocalBroadcastManager.getInstance(this);

        // Binding returns before the connection exists, so solteZo is still null when onCreate
        // finishes.
        bindService(new Intent().setClassName(this, "com.miui.gamebooster.service.SolteZoService"), solteZoConnection, Context.BIND_AUTO_CREATE);

        Intent serviceIntent = new Intent();
        // Targets a component in another package by explicit class name rather than an in-app
        // service.
        serviceIntent.setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.feedbackcontrol.FeedbackControlService");
        (this).bindService(serviceIntent, feedbackControlConnection, Context.BIND_AUTO_CREATE);

        ActivityHelper.initActivity(this);

        Intent intent = getIntent();
        if (intent != null) {
            forceShowSettings = intent.getBooleanExtra("force_show_settings", false);
            forceShowGameAward = intent.getBooleanExtra("force_show_game_award", false);
            // Runs after setContentView so the fragment declared in the layout can already be
            // found.
            applyFragmentIndex(intent.getStringExtra("extra_fragment_index"));
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(solteZoConnection);
        if (feedbackControlConnection != null) {
            this.unbindService(feedbackControlConnection);
        }
        super.onDestroy();
    }

    /**
     * Acts only when the fragment at decor_content_parent is a SettingsLandFragment; a null extra
     * gives index 0, "2" gives 2, and a non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private void applyFragmentIndex(String extra) {
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.decor_content_parent);
        if (!(mainFragment instanceof SettingsLandFragment)) {
            return;
        }
        ((SettingsLandFragment) mainFragment).setFragmentIndex(extra == null ? 0 : Integer.parseInt(extra));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Fullscreen is reapplied on every regain of focus, not only once in onCreate.
            ScreenUtils.setFullscreenUi(this);
        }
    }

    public IFeedbackControl getFeedbackControl() {
        return feedbackControl;
    }

    public ISolteZo getSolteZo() {
        return solteZo;
    }

    public int getThermalSupported() {
        return thermalSupported;
    }

    public boolean getForceShowSettings() {
        return forceShowSettings;
    }

    public boolean getForceShowGameAward() {
        return forceShowGameAward;
    }

    /**
     * Lets callers overwrite the flag first read from the launch intent.
     */
    public void setForceShowGameAward(boolean forceShow) {
        forceShowGameAward = forceShow;
    }

    private ServiceConnection solteZoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            solteZo = ISolteZo.Stub.asInterface(iBinder);
            // Logs true when the binder could not be turned into an ISolteZo.
            Log.i("SettingsActivity", "solteZo :" + (solteZo == null));
            if (solteZo != null) {
                try {
                    // Called on every connection callback, so a rebind after the service restarts
                    // starts the boost again.
                    solteZo.startBoost();
                } catch (RemoteException ex) {
                    Log.i("SettingsActivity", ex.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i("SettingsActivity", "onServiceDisconnected");
        }
    };

    private ServiceConnection feedbackControlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            feedbackControl = IFeedbackControl.Stub.asInterface(service);
            if (feedbackControl != null) {
                // Older system versions only report whether thermal control is active
                if (SystemVersion.getVersion() < 12) {
                    try {
                        // Maps the boolean to 1 or 0 so both branches store an int in the same
                        // field.
                        thermalSupported = feedbackControl.isActive() ? 1 : 0;
                    } catch (RemoteException ex) {
                        Log.i("SettingsActivity", ex.toString());
                    }
                } else {
                    try {
                        thermalSupported = feedbackControl.getState();
                    } catch (RemoteException ex) {
                        Log.i("SettingsActivity", ex.toString());
                    }
                }
                // Sent whenever the binder converts, even after a RemoteException, in which case
                // the broadcast carries the previous value, 0 on a first connect.
                Intent intent = new Intent();
                intent.setAction("gb_thermal_supported_action");
                intent.putExtra("gb_thermal_supported", thermalSupported);
                intentBroadcaster.sendBroadcast(intent);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, getFeedbackControl returns null while thermalSupported keeps its last
            // value.
            feedbackControl = null;
        }
    };
}

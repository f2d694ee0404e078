/*
 * Reads the SIM slot from the launching intent, then either starts the traffic correction at once,
 * when sending the query SMS was granted earlier, or shows the grant dialog first. execute() binds
 * the traffic manage service through TmBinderCacher. The connection callback then calls
 * startCorrection for that slot and finishes the activity, so each launch makes one attempt.
 * onDestroy unbinds only when a bind was requested, because declining finishes without ever
 * binding.
 */
package com.miui.networkassistant.ui.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.service.wrapper.TmBinderCacher;
import com.miui.networkassistant.ui.dialog.GrantSendMessageDialogUtil;
import com.miui.networkassistant.utils.AnalyticsHelperNew;

/**
 * Asks once for leave to send the operator's usage query SMS, then runs the slot's traffic
 * correction ("sim_slot_num_tag") and closes. Declining closes without a correction.
 */
public class AskGrantAndExecuteActivity extends BaseActivity {
    private static final String TAG = "AskGrantAndExecute";
    /** The traffic correction, as the reminder settings start it. */
    private static final int CORRECTION_TYPE_TRAFFIC = 1;
    /**
     * Set in onCreate before any bind can happen, and read later by the connection callback.
     */
    private int mSlotNum;
    /**
     * Set to true just before binding and never cleared, so onDestroy unbinds exactly when
     * execute() ran.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ITrafficManageBinder.Stub.asInterface(service).startCorrection(false, mSlotNum, true, CORRECTION_TYPE_TRAFFIC);
            } catch (RemoteException e) {
                Log.i(TAG, "start correction failed", e);
            }
            // Runs whether or not the remote call threw, so the activity always closes after its
            // single attempt.
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without the extra falls back to slot 0.
        mSlotNum = getIntent().getIntExtra("sim_slot_num_tag", 0);
        if (CommonConfig.getInstance(this).isEnableToSendMsgToCorrect()) {
            execute();
            return;
        }
        GrantSendMessageDialogUtil.setDialogParams(GrantSendMessageDialogUtil.makeDialog(this)
                .setPositiveButton(android.R.string.ok, new AskGrantFirstClickListener(this))
                .setNegativeButton(android.R.string.cancel, new AskGrantSecondClickListener(this))
                .create()).show();
    }

    /** Granted: the choice is kept, so later corrections no longer ask. */
    void dispatchFirstDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsHelperNew.trackClickGrantSendSms(AnalyticsHelperNew.TRACK_KEY_SCENCE_OPEN_TRAFFIC_REMINDER);
        CommonConfig.getInstance(this).setEnableToSendMsgToCorrect(true);
        execute();
    }

    /**
     * Declining leaves the stored grant untouched and finishes without binding, so onDestroy has
     * nothing to release.
     */
    void dispatchSecondDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void execute() {
        // Set before the bind call, so onDestroy pairs its unbind with this bind even if the
        // connection has not arrived yet.
        mBound = true;
        TmBinderCacher.getInstance().bindTmService(mConnection);
    }

    @Override
    protected void onDestroy() {
        if (mBound) {
            TmBinderCacher.getInstance().unbindTmService(mConnection);
        }
        super.onDestroy();
    }
}

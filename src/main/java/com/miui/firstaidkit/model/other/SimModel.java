/*
 * Backs a first-aid check item about the SIM: scan() sets the state to DANGER when
 * SelvaZaUtils.isSimLocked is true for the model's context and SAFE otherwise, and optimize()
 * tries to start the activity from SelvaZaUtils.getSelvaZaIntent with request code 100. Title,
 * summary and button text come from string resources.
 */
package com.miui.firstaidkit.model.other;

import android.content.Context;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ActivityUtils;
import com.miui.securityscan.model.AbsModel;
import com.miui.selvaza.SelvaZaUtils;
import com.miui.securitycenter.R;

public class SimModel extends AbsModel {
    private static final String TAG = "SimModel";

    public SimModel(String str, Integer num) {
        super(str, num);
        setDelayOptimized(true);
    }

    @Override
    public String getButtonTitle() {
        return getContext().getString(R.string.sim_model_button_title);
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        return getContext().getResources().getString(R.string.sim_model_summary);
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.sim_model_title);
    }

    @Override
    public void optimize(Context context) {
        // Exceptions from building the intent or starting the activity are logged, not thrown, so
        // optimize never fails its caller.
        try {
            Log.d("SimModel", "optimize: sim model");
            // Open the SIM lock screen; tell the user when it cannot be started
            if (!ActivityLauncher.startActivityForResult(context, SelvaZaUtils.getSelvaZaIntent(context), 100)) {
                ActivityUtils.showToast(context, R.string.sim_model_optimize_message);
            }
        } catch (Exception e) {
            Log.e("SimModel", "sim model optimize error : ", e);
        }
    }

    @Override
    public void scan() {
        // Each scan re-reads the lock status, so the state reflects only the latest check.
        setSafe(SelvaZaUtils.isSimLocked(getContext()) ? AbsModel.State.DANGER : AbsModel.State.SAFE);
    }
}

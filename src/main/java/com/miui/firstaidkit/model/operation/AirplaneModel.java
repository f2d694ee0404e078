/*
 * A check that reads the global airplane-mode setting during scan. To put it right, it opens the
 * system airplane-mode settings for result 100, and returning from there makes the first-aid
 * screen scan again.
 */
package com.miui.firstaidkit.model.operation;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ActivityUtils;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

/**
 * First-aid check: airplane mode cuts every network, so it is a danger while it is on.
 */
public class AirplaneModel extends AbsModel {

    public AirplaneModel(String str, Integer num) {
        super(str, num);
        setDelayOptimized(true);
    }

    /** The network changed: the check is made again. */
    public static void handleNetChange(AirplaneModel airplaneModel) {
        // Only rescans; redrawing is left to the caller.
        airplaneModel.scan();
    }

    @Override
    public String getButtonTitle() {
        return getContext().getString(R.string.first_aid_kit_airplane_button);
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
        return getContext().getString(R.string.first_aid_kit_airplane_summary);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.first_aid_kit_airplane_title);
    }

    @Override
    public void optimize(Context context) {
        // A false return means no screen could be started, and a toast says so.
        if (!ActivityLauncher.startActivityForResult(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 100)) {
            ActivityUtils.showToast(context, R.string.activity_not_found);
        }
    }

    @Override
    public void scan() {
        // An absent setting reads as 0, so only the value 1 counts as on.
        boolean on = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        setSafe(on ? AbsModel.State.DANGER : AbsModel.State.SAFE);
    }
}

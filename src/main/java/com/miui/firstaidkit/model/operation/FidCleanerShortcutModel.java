/*
 * Adapts the cleaner shortcut for the first-aid kit: stats are tagged "fid", the button has its
 * own label, and notifyOptimize sends message 201 to the first-aid event handler when one exists,
 * then shows a go-to-clean toast.
 */
package com.miui.firstaidkit.model.operation;

import android.content.Context;
import android.os.Handler;

import com.miui.common.utils.ActivityUtils;
import com.miui.securityscan.model.manualitem.CleanerShortcutModel;
import com.miui.securitycenter.R;

public class FidCleanerShortcutModel extends CleanerShortcutModel {
    public FidCleanerShortcutModel(String str, Integer num) {
        super(str, num);
        this.stat = "fid";
    }

    public String getButtonTitle() {
        return getContext().getResources().getString(R.string.firstaidkit_to_clean);
    }

    protected void notifyOptimize(Context context) {
        Handler eventHandler = getFirstAidEventHandler();
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(201);
        }
        ActivityUtils.showToast(context, R.string.firstaidkit_go_to_clean);
    }
}

/*
 * Scan item for the install monitor setting. scan maps InstallMonitorHelper.isEnabled to SAFE or
 * DANGER and dispatches a SYSTEM result only when the item is safe. optimize enables the setting,
 * forces SAFE and always dispatches with the true flag. Title and summary depend on the current
 * state, so they must be read after setSafe.
 */
package com.miui.securityscan.model.system;

import installmonitor.InstallMonitorHelper;

import android.content.Context;

import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import scanresult.ScanEventDispatcher;
import scanresult.ScanItemResult;

public class InstallMonitorModel extends AbsModel {
    public InstallMonitorModel(String modelName, Integer modelLogo) {
        super(modelName, modelLogo);
    }

    @Override
    public String getTitle() {
        // The string is chosen from the current state: the safe text for SAFE, the danger text for
        // any other state.
        return getContext().getString(isSafe() == State.SAFE ? R.string.system_install_monitor_safe : R.string.system_install_monitor_danger);
    }

    @Override
    public String getDesc() {
        return getContext().getString(R.string.system_install_monitor_desc);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        // This returns null when safe, so callers must handle a null summary.
        return isSafe() == State.SAFE ? null : getContext().getString(R.string.install_monitor_summary);
    }

    @Override
    public void scan() {
        setSafe(InstallMonitorHelper.isEnabled(getContext()) ? State.SAFE : State.DANGER);
        // A DANGER result dispatches nothing from scan and is visible only through the title and
        // summary.
        if (isSafe() == State.SAFE) {
            String scanResultsText = getTitle();
            ScanItemResult scanItemResult = new ScanItemResult(scanResultsText, false);
            ScanEventDispatcher.getInstance()
                    .dispatch(ScanEventDispatcher.ScanCategory.SYSTEM,
                            getItemKey(),
                            scanItemResult);

        }
    }

    @Override
    public void optimize(Context context) {
        InstallMonitorHelper.setEnabled(getContext(), true);
        // The state is set without reading the setting back after setEnabled.
        setSafe(State.SAFE);
        // The title is read after setSafe, so the dispatched text is always the safe string.
        String scanResultsText = getTitle();
        ScanItemResult scanItemResult = new ScanItemResult(scanResultsText, true);
        ScanEventDispatcher.getInstance()
                .dispatch(ScanEventDispatcher.ScanCategory.SYSTEM,
                        getItemKey(),
                        scanItemResult);
    }

}

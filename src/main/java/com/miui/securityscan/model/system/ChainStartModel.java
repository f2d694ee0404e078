/*
 * Scan item that never sets its own safety state. scan only reports when the model already holds
 * SAFE, sending its title under the CLEANUP category. Title and description come from string
 * resources, the summary is empty, and optimize does nothing.
 */
package com.miui.securityscan.model.system;

import android.content.Context;

import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import scanresult.ScanEventDispatcher;
import scanresult.ScanItemResult;

public class ChainStartModel extends AbsModel {
    public ChainStartModel(String modelName, Integer modelLogo) {
        super(modelName, modelLogo);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.system_chain_start_title);
    }

    @Override
    public String getDesc() {
        return getContext().getString(R.string.system_chain_start_desc);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void scan() {
        // scan never calls setSafe, so whether anything is dispatched depends entirely on the
        // state the model already holds.
        if (isSafe() == State.SAFE) {
            String scanResultsText = getTitle();
            // The scan paths in these models pass false here, while the optimize paths pass true.
            ScanItemResult scanItemResult = new ScanItemResult(scanResultsText, false);
            ScanEventDispatcher.getInstance()
                    .dispatch(ScanEventDispatcher.ScanCategory.CLEANUP,
                            getItemKey(),
                            scanItemResult);

        }
    }

    @Override
    public void optimize(Context context) {

    }
}

/*
 * Scan item whose scan marks it SAFE unconditionally, without checking anything. optimize also
 * sets SAFE and dispatches the title under the SECURITY category with the true flag. The title and
 * summary switch on state like the other system items.
 */
package com.miui.securityscan.model.system;

import android.content.Context;

import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import scanresult.ScanEventDispatcher;
import scanresult.ScanItemResult;

public class MmsModel extends AbsModel {
    public MmsModel(String modelName, Integer modelLogo) {
        super(modelName, modelLogo);
    }

    @Override
    public String getTitle() {
        return getContext().getString(isSafe() == State.SAFE ? R.string.system_mms_intercept_safe : R.string.system_mms_intercept_danger);
    }

    @Override
    public String getDesc() {
        // This reuses the chain-start description resource rather than an item-specific one.
        return getContext().getString(R.string.system_chain_start_desc);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        // Because scan always sets SAFE, this returns null after any scan has run.
        return isSafe() == State.SAFE ? null : getContext().getString(R.string.mms_intercept_summary);
    }

    @Override
    public void scan() {
        setSafe(State.SAFE);
    }

    @Override
    public void optimize(Context context) {
        setSafe(State.SAFE);
        // The title is read after setSafe, so the dispatched text is the safe string.
        String scanResultsText = getTitle();
        ScanItemResult scanItemResult = new ScanItemResult(scanResultsText, true);
        ScanEventDispatcher.getInstance()
                .dispatch(ScanEventDispatcher.ScanCategory.SECURITY,
                        getItemKey(),
                        scanItemResult);
    }
}

/*
 * Scan item for antivirus database readiness. The manager instance is fetched once in the
 * constructor and reused by both paths. scan sets SAFE or DANGER from isDatabaseReady and
 * dispatches a SYSTEM result only when safe. optimize calls updateDatabase, marks SAFE and always
 * dispatches the title with the true flag.
 */
package com.miui.securityscan.model.system;

import android.content.Context;

import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import app.antivirus.accessibility.AntiVirusManager;

import scanresult.ScanEventDispatcher;
import scanresult.ScanItemResult;

public class VirusDbModel extends AbsModel {
    private AntiVirusManager antiVirusManager;

    public VirusDbModel(String modelName, Integer modelLogo) {
        super(modelName, modelLogo);

        // The lookup runs once, right after super, so later scans reuse this instance instead of
        // calling getInstance again.
        antiVirusManager = AntiVirusManager.getInstance(getContext());
    }

    @Override
    public String getTitle() {
        return getContext().getString(isSafe() == State.SAFE ? R.string.system_virus_db_safe : R.string.system_virus_db_danger);
    }

    @Override
    public String getDesc() {
        return getContext().getString(R.string.system_virus_db_desc);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        return isSafe() == State.SAFE ? null : getContext().getString(R.string.virus_db_summary);

    }

    @Override
    public void scan() {
        // Readiness is re-queried on every scan, so a state forced by optimize is replaced here.
        setSafe(antiVirusManager.isDatabaseReady() ? State.SAFE : State.DANGER);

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
        antiVirusManager.updateDatabase();
        // SAFE is set without calling isDatabaseReady again; the next scan re-derives the real
        // state.
        setSafe(State.SAFE);
        // The title is read after setSafe, so the dispatched text is the safe string.
        String scanResultsText = getTitle();
        ScanItemResult scanItemResult = new ScanItemResult(scanResultsText, true);
        ScanEventDispatcher.getInstance()
                .dispatch(ScanEventDispatcher.ScanCategory.SYSTEM,
                        getItemKey(),
                        scanItemResult);
    }
}

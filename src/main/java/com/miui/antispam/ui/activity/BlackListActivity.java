package com.miui.antispam.ui.activity;

import android.os.Bundle;

import app.selection.CallListAdapter;

import miui.provider.ExtraTelephony;

import sms.antispam.TelephonyUtils;

/**
 * Lists blacklist entries (type "1") for the current SIM, as WhiteListActivity does for type "2".
 */
public class BlackListActivity extends BaseListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        String selection = "type = ? AND sim_id = ? AND sync_dirty <> ? ";
        String[] selectionArgs = {"1", String.valueOf(this.simId), String.valueOf(1)};
        if (TelephonyUtils.isStateSupported() && !TelephonyUtils.isStateIgnored()) {
            selection += "AND state != ?";
            selectionArgs = new String[]{"1", String.valueOf(this.simId), String.valueOf(1), String.valueOf(2)};
        }
        return new androidx.loader.content.CursorLoader(this, ExtraTelephony.Phonelist.CONTENT_URI, null, selection, selectionArgs, null);
    }

    @Override
    public CallListAdapter createAdapter() {
        return new CallListAdapter(this, true);
    }
}

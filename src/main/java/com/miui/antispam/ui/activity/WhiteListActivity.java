/*
 * Shows Phonelist rows matching type "2" for the current simId through a CursorLoader, using a
 * CallListAdapter built with a false flag.
 */
package com.miui.antispam.ui.activity;

import android.os.Bundle;

import app.selection.CallListAdapter;

import miui.provider.ExtraTelephony;

import sms.antispam.TelephonyUtils;

public class WhiteListActivity extends BaseListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initLoader so the superclass sees the flag when loading starts.
        this.isBlacklist = false;
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs;
        // The state clause is added only when TelephonyUtils reports the state supported and not
        // ignored; with simId 1 the args become {"2", "1", "1", "2"}, otherwise {"2", "1", "1"}.
        if (TelephonyUtils.isStateSupported() && !TelephonyUtils.isStateIgnored()) {
            selection = "type = ? AND sim_id = ? AND sync_dirty <> ? AND state != ?";
            selectionArgs = new String[]{"2", String.valueOf(this.simId), String.valueOf(1), String.valueOf(2)};
        } else {
            selection = "type = ? AND sim_id = ? AND sync_dirty <> ? ";
            selectionArgs = new String[]{"2", String.valueOf(this.simId), String.valueOf(1)};
        }
        // A null projection and null sort order request all columns in the provider's default
        // order.
        return new androidx.loader.content.CursorLoader(this, ExtraTelephony.Phonelist.CONTENT_URI, null, selection, selectionArgs, null);
    }

    @Override
    public CallListAdapter createAdapter() {
        return new CallListAdapter(this, false);
    }
}

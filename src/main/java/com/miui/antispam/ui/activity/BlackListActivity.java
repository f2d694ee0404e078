/*
 * Adds a "remove all" button beside the add button and starts loader 0, whose query onCreateLoader
 * builds from the SIM id and, when TelephonyUtils allows, a state filter. The rows reach the
 * adapter through BaseListActivity.onLoadFinished, and listedNumbers reads them back for the
 * removal screen.
 */
package com.miui.antispam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.miui.antispam.R;

import app.selection.CallListAdapter;

import miui.provider.ExtraTelephony;

import sms.antispam.TelephonyUtils;

/**
 * Lists blacklist entries (type "1") for the current SIM, as WhiteListActivity does for type "2";
 * "remove all" hands the listed numbers to RemoveBlacklistActivity.
 */
public class BlackListActivity extends BaseListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button removeAll = new Button(this);
        removeAll.setId(R.id.antispam_list_remove_all);
        removeAll.setText(R.string.antispam_remove_all);
        removeAll.setOnClickListener(v -> startActivity(new Intent(this, RemoveBlacklistActivity.class)
                .putExtra("numbers", listedNumbers()).putExtra("needConfirm", true)));
        ((ViewGroup) findViewById(R.id.antispam_list_add).getParent()).addView(removeAll, 1);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The trailing space lets the optional state clause be appended without adding another
        // separator.
        String selection = "type = ? AND sim_id = ? AND sync_dirty <> ? ";
        String[] selectionArgs = {"1", String.valueOf(this.simId), String.valueOf(1)};
        if (TelephonyUtils.isStateSupported() && !TelephonyUtils.isStateIgnored()) {
            selection += "AND state != ?";
            // For example, SIM 2 with state filtering gives the args "1", "2", "1", "2": black
            // list, SIM 2, sync_dirty not 1, state not 2.
            selectionArgs = new String[]{"1", String.valueOf(this.simId), String.valueOf(1), String.valueOf(2)};
        }
        return new androidx.loader.content.CursorLoader(this, ExtraTelephony.Phonelist.CONTENT_URI, null, selection, selectionArgs, null);
    }

    private String[] listedNumbers() {
        // Reads the names the adapter holds at this moment, so before the first load finishes the
        // array is empty.
        String[] numbers = new String[adapter.getItemCount()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = ((CallListAdapter.ListItem) adapter.getItem(i)).name;
        }
        return numbers;
    }

    @Override
    public CallListAdapter createAdapter() {
        return new CallListAdapter(this, true);
    }
}

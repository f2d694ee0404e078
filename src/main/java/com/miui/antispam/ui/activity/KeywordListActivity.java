/*
 * Reuses the number-list screen for keyword rows. It reads the black/white choice from the intent,
 * names rows by the "data" column, swaps in KeywordListItemClickListener, and queries the keyword
 * table by type and SIM. addIntent and contentUri send additions and deletions to the keyword
 * table as well.
 */
package com.miui.antispam.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.selection.CallListAdapter;

import miui.provider.ExtraTelephony;

/**
 * The black (keyword type 1) or, with "is_black" false, white (type 4) keywords of a SIM: an
 * SMS whose text holds a black keyword is blocked.
 */
public class KeywordListActivity extends BaseListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBlacklist = getIntent().getBooleanExtra("is_black", true);
        // Set before initLoader so that onLoadFinished reads the keyword text rather than
        // "number".
        column = "data";
        adapter.setListener(new KeywordListItemClickListener(this));
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private int keywordType() {
        return isBlacklist ? 1 : 4;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new androidx.loader.content.CursorLoader(this, ExtraTelephony.Keyword.CONTENT_URI, null,
                "type = ? AND sim_id = ?", new String[]{String.valueOf(keywordType()), String.valueOf(simId)}, null);
    }

    @Override
    protected Intent addIntent() {
        // A nonzero keyword type sends AddAntiSpamActivity down its keyword branch; for example,
        // white keywords send type 2 and keyword type 4.
        return super.addIntent().putExtra(AddAntiSpamActivity.EXTRA_KEYWORD_TYPE, keywordType());
    }

    @Override
    protected android.net.Uri contentUri() {
        return ExtraTelephony.Keyword.CONTENT_URI;
    }

    static void callOnItemClick(KeywordListActivity activity, int position) {
        BaseListActivity.callOnItemClick(activity, position);
    }

    @Override
    public CallListAdapter createAdapter() {
        return new CallListAdapter(this, isBlacklist);
    }
}

/*
 * Builds a scrolling screen in code with five entries that each start a fixed intent, a
 * blocked-SMS count and a list of blocked calls. Two loaders feed it, and onCreateLoader and
 * onLoadFinished tell them apart by id. LOADER_CALLS queries the call log for calls of the blocked
 * type, newest first. LOADER_SMS queries the blocked-conversation table, and only its row count is
 * shown. The call rows are rebuilt from scratch on each load.
 */
package com.miui.antispam.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miui.antispam.R;
import com.miui.common.base.BaseActivity;

import miui.provider.ExtraTelephony;

import sms.antispam.BlacklistUtils;
import sms.antispam.SmsLoader;

/**
 * The spam-blocking screen (action miui.intent.action.SET_FIREWALL): the blocked calls, the
 * blocked conversations, and the way to the black and white lists, the keywords and the regions.
 */
public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader ids; onCreateLoader treats any id other than LOADER_CALLS as the SMS loader.
     */
    private static final int LOADER_CALLS = 0;
    private static final int LOADER_SMS = 1;
    private LinearLayout callLog;
    private TextView smsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.antispam_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addEntry(root, R.id.antispam_entry_blacklist, R.string.antispam_blacklist, new Intent(this, BlackListActivity.class));
        addEntry(root, R.id.antispam_entry_whitelist, R.string.antispam_whitelist, new Intent(this, WhiteListActivity.class));
        addEntry(root, R.id.antispam_entry_keywords, R.string.antispam_keywords, new Intent(this, KeywordListActivity.class));
        // The keyword list opens in white mode only when "is_black" is false; the black keyword
        // entry sends no extra and relies on the default true.
        addEntry(root, R.id.antispam_entry_white_keywords, R.string.antispam_white_keywords,
                new Intent(this, KeywordListActivity.class).putExtra("is_black", false));
        addEntry(root, R.id.antispam_entry_regions, R.string.antispam_block_regions,
                new Intent(this, AntiSpamSelectAddressesActivity.class).putExtra("is_black", true).putExtra(AddAntiSpamActivity.EXTRA_TYPE, 1));
        smsCount = new TextView(this);
        smsCount.setId(R.id.antispam_blocked_sms);
        root.addView(smsCount);
        TextView callsTitle = new TextView(this);
        callsTitle.setText(R.string.antispam_blocked_calls);
        root.addView(callsTitle);
        callLog = new LinearLayout(this);
        callLog.setId(R.id.antispam_blocked_calls);
        callLog.setOrientation(LinearLayout.VERTICAL);
        root.addView(callLog);
        // The ScrollView wraps the whole layout, so the call rows are plain views, not a recycled
        // list, and everything scrolls together.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // Both loaders start with the activity and deliver their results independently of each
        // other.
        getSupportLoaderManager().initLoader(LOADER_CALLS, null, this);
        getSupportLoaderManager().initLoader(LOADER_SMS, null, this);
    }

    private void addEntry(LinearLayout root, int id, int title, Intent target) {
        TextView entry = new TextView(this);
        entry.setId(id);
        entry.setText(title);
        // Padding is in raw pixels: 24 above and 24 below each entry.
        entry.setPadding(0, 24, 0, 24);
        // The intent is built once, when the entry is added, and reused on every tap.
        entry.setOnClickListener(v -> startActivity(target));
        root.addView(entry);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_CALLS) {
            // Projection order matters: onLoadFinished reads column 0 as the number and column 1
            // as the date.
            return new SmsLoader(this, CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                    CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(CallLog.Calls.BLOCKED_TYPE)}, CallLog.Calls.DATE + " DESC");
        }
        return new SmsLoader(this, ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_SMS) {
            // A null cursor counts as 0 blocked conversations; count is passed twice, once to pick
            // the plural form and once as the format argument.
            int count = cursor == null ? 0 : cursor.getCount();
            smsCount.setText(getResources().getQuantityString(R.plurals.antispam_blocked_sms_count, count, count));
            return;
        }
        // Old rows are removed first, so a reload replaces the list instead of appending to it.
        callLog.removeAllViews();
        while (cursor != null && cursor.moveToNext()) {
            TextView row = new TextView(this);
            // Each row shows the number, two spaces, then the date as BlacklistUtils.formatDate
            // renders it with false as its last argument.
            row.setText(cursor.getString(0) + "  " + BlacklistUtils.formatDate(this, cursor.getLong(1), false));
            callLog.addView(row);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

/*
 * Builds a list screen in code, with an add button, an empty-state text and a RecyclerView, and
 * fills it from the cursor that the subclass's loader delivers. For each row it reads the id, the
 * column named by column and an optional state. Subclasses choose the adapter, start the loader,
 * and may override addIntent and contentUri to point at another table. A row tap stores the item
 * in clickedItem and asks for confirmation; OK deletes that row's id under contentUri.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.antispam.R;
import com.miui.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.selection.CallListAdapter;
import miui.provider.ExtraTelephony;

/**
 * A black or white list of numbers of one SIM: the subclass loads the rows; a tap offers to
 * remove a number, the add button opens AddAntiSpamActivity.
 */
public abstract class BaseListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Picks the list type sent to AddAntiSpamActivity (1 when true, 2 when false) and the wording
     * of the removal prompt.
     */
    protected boolean isBlacklist = true;
    /**
     * Read from "key_sim_id" with default 1, and passed on to the add screen.
     */
    protected int simId;
    protected CallListAdapter adapter;
    /** The column that names a row: the number, or the keyword text. */
    protected String column = "number";
    private TextView emptyView;
    /**
     * Set on each tap and read when the prompt's OK is pressed; it is not cleared afterwards.
     */
    private CallListAdapter.ListItem clickedItem;

    public abstract CallListAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simId = getIntent().getIntExtra("key_sim_id", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setId(R.id.antispam_list_add);
        add.setText(R.string.antispam_add_number);
        add.setOnClickListener(v -> startActivity(addIntent()));
        root.addView(add);
        emptyView = new TextView(this);
        emptyView.setId(android.R.id.empty);
        emptyView.setText(R.string.antispam_list_empty);
        root.addView(emptyView);
        RecyclerView list = new RecyclerView(this);
        list.setId(android.R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, inside super.onCreate, so it is built before any subclass
        // code that follows its super call.
        adapter = createAdapter();
        adapter.setListener(new BaseListItemClickListener(this));
        list.setAdapter(adapter);
        // -1 is MATCH_PARENT for both width and height.
        root.addView(list, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    protected Intent addIntent() {
        return new Intent(this, AddAntiSpamActivity.class)
                .putExtra(AddAntiSpamActivity.EXTRA_TYPE, isBlacklist ? 1 : 2).putExtra("key_sim_id", simId);
    }

    protected android.net.Uri contentUri() {
        return ExtraTelephony.Phonelist.CONTENT_URI;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<CallListAdapter.ListItem> items = new ArrayList<>();
        // A null cursor gives an empty list, which shows the empty text.
        while (cursor != null && cursor.moveToNext()) {
            // getColumnIndex returns -1 when the table has no state column, and such rows get
            // state 0, so keyword rows load the same way as number rows.
            int state = cursor.getColumnIndex("state");
            // _id and the naming column are required: getColumnIndexOrThrow throws
            // IllegalArgumentException if either is missing.
            items.add(new CallListAdapter.ListItem(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), 0,
                    cursor.getString(cursor.getColumnIndexOrThrow(column)),
                    state < 0 ? 0 : cursor.getInt(state), null, 0));
        }
        adapter.setData(items);
        if (items.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.setData(null);
    }

    static void callOnItemClick(BaseListActivity activity, int position) {
        // position indexes the adapter's current items, which are the list that onLoadFinished
        // last set.
        activity.clickedItem = (CallListAdapter.ListItem) activity.adapter.getItem(position);
        new AlertDialog.Builder(activity).setTitle(activity.clickedItem.name)
                .setMessage(activity.isBlacklist ? R.string.confirm_remove_from_blacklist : R.string.antispam_confirm_remove_from_whitelist)
                .setPositiveButton(android.R.string.ok, new BaseListClickListener(activity))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    static void callOnDialogClick(BaseListActivity activity, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && activity.clickedItem != null) {
            // The row is addressed by appending its _id to contentUri; for example, id 7 deletes
            // the content URI ending in /7, so subclasses that override contentUri delete from
            // their own table.
            activity.getContentResolver().delete(
                    ContentUris.withAppendedId(activity.contentUri(), activity.clickedItem.id), null, null);
        }
        // Dismiss runs for every button, so the prompt closes whether or not anything was deleted.
        dialog.dismiss();
    }
}

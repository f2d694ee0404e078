/*
 * Tests the region picker: it is opened from the spam-blocking main screen through
 * AntiSpamTest.entry and waits for the region list bundled with the app to load. Checking a
 * province, or tapping a single-city province, enables the action bar's confirm view. Confirming
 * shows a dialog with two check boxes, and its positive button writes one phone_list row per
 * chosen city through the "antispam" provider. PhoneListProvider keeps only those inserts in
 * memory so savedRows can read them back. Each test registers the provider itself before opening
 * the screen.
 */
package com.miui.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import miuix.appcompat.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.miui.antispam.ui.activity.AntiSpamSelectAddressesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Spam blocking by region: picking a province's cities and saving them as region entries of the black list. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressesTest {

    /** The phone's "antispam" phone list, absent under Robolectric: one table in memory. */
    public static class PhoneListProvider extends ContentProvider {
        /**
         * Read directly by savedRows. It is set in onCreate and is new for each provider instance.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only the columns the region save writes and the test reads, plus sync_dirty.
            db.execSQL("CREATE TABLE phone_list (_id INTEGER PRIMARY KEY, number TEXT, display_name TEXT, state INTEGER, type TEXT, sync_dirty INTEGER)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert goes into phone_list whatever the URI, and the row id is appended to
            // the returned URI. No change is notified, since nothing here watches the table.
            return ContentUris.withAppendedId(uri, db.insert("phone_list", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Each row becomes "number display_name state type". Ordering by number makes the list order
     * fixed, so whole lists can be compared with assertEquals.
     */
    private static List<String> savedRows(PhoneListProvider provider) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = provider.db.rawQuery("SELECT number, display_name, state, type FROM phone_list ORDER BY number", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getString(3));
            }
        }
        return rows;
    }

    /** Opens region blocking from spam blocking's main screen and waits for the region list shipped with the app. */
    private static AntiSpamSelectAddressesActivity open() throws Exception {
        // entry asserts that the regions entry of the main screen starts
        // AntiSpamSelectAddressesActivity, then builds it with that intent.
        AntiSpamSelectAddressesActivity activity = AntiSpamTest.entry(R.id.antispam_entry_regions, AntiSpamSelectAddressesActivity.class);
        ExpandableListView list = activity.findViewById(R.id.listView);
        // The regions load asynchronously. This polls up to 300 times, 10 ms apart, until the
        // adapter has groups. It does not fail on its own; the group count check in the test does.
        for (int i = 0; i < 300 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A fixed layout is needed before getChildAt returns row views for the tap helpers.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** Taps the row of a single-city province, which checks its one city. */
    private static void tapRow(AntiSpamSelectAddressesActivity activity, int row) {
        ExpandableListView list = activity.findViewById(R.id.listView);
        // Passing the row view, its flat position and its id goes through the list's item click
        // handling, as a real tap would. With all groups collapsed, the flat position is the
        // province index.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    /** Taps the check box of the province in the given row. */
    private static void checkProvince(AntiSpamSelectAddressesActivity activity, int row) {
        ExpandableListView list = activity.findViewById(R.id.listView);
        // Clicks only the province's check box, which selects all of that province's cities.
        list.getChildAt(row).findViewById(android.R.id.checkbox).performClick();
    }

    @Test
    public void checkedProvinceIsSavedAsRegionEntriesForCallsAndSms() throws Exception {
        // Registered before open so the screen's save reaches this instance and not one from
        // another test.
        PhoneListProvider provider = Robolectric.setupContentProvider(PhoneListProvider.class, "antispam");
        AntiSpamSelectAddressesActivity activity = open();
        // The confirm view sits at the end of the action bar and stays disabled until a city is
        // selected.
        View confirm = activity.getAppCompatActionBar().getEndView();
        assertEquals(2, ((ExpandableListView) activity.findViewById(R.id.listView)).getExpandableListAdapter().getGroupCount());
        assertFalse(confirm.isEnabled());

        // Province 1 holds two cities, so the title shows 2 and two rows are saved.
        checkProvince(activity, 1);
        assertTrue(confirm.isEnabled());
        assertEquals(activity.getString(R.string.address_select_title_tips, 2), activity.getAppCompatActionBar().getTitle().toString());
        confirm.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first kind is checked by default. With both kinds left checked, each saved row gets
        // state 0 and type "1".
        assertTrue(((CheckBox) dialog.findViewById(R.id.first_check_box)).isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // One row per city: number, city name, state 0 and type "1".
        assertEquals(List.of("***440100 广州 0 1", "***440300 深圳 0 1"), savedRows(provider));
    }

    @Test
    public void onlyTheCheckedKindIsSavedAndNothingWithNeither() throws Exception {
        PhoneListProvider provider = Robolectric.setupContentProvider(PhoneListProvider.class, "antispam");
        AntiSpamSelectAddressesActivity activity = open();
        tapRow(activity, 0);
        activity.getAppCompatActionBar().getEndView().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.first_check_box)).setChecked(false);
        // With the first box unchecked and the second left checked, the saved row gets state 2
        // instead of 0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("***110100 北京 2 1"), savedRows(provider));

        // A new activity with the same provider, so the row from the first pass is still in the
        // table.
        activity = open();
        tapRow(activity, 0);
        activity.getAppCompatActionBar().getEndView().performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.first_check_box)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.second_check_box)).setChecked(false);
        // With neither kind checked the screen still finishes but inserts nothing, so only the
        // first pass's row remains.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, savedRows(provider).size());
    }
}
